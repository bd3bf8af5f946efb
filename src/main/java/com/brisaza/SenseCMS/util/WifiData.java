/*
 * Gson target for the decoded meeting QR content. The field names are the JSON keys, and any
 * absent key leaves null or 0.
 */
package com.brisaza.SenseCMS.util;

/**
 * 会议二维码解密后的内容（Gson 解析）：会议 WiFi 与会议 id
 */
public class WifiData {
    private String wifi_ssid;
    private String wifi_password;
    private int manage_meeting_id;

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public String getWifi_password() {
        return wifi_password;
    }

    public int getManage_meeting_id() {
        return manage_meeting_id;
    }
}
