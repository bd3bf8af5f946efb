/*
 * Wraps the system WifiManager to turn Wi-Fi on, build a network config from SSID, password and
 * security type, add and connect to that network, read the current SSID and drop a network. The
 * usual order is openWifi, then CreateWifiInfo, then addNetwork with the config it returns.
 */
package com.brisaza.SenseCMS.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 管理：打开 WiFi、按 SSID 与密码加入网络、断开网络
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        // Uses the application context so the manager does not keep an Activity alive.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * @param type 1 无密码，2 WEP，3 WPA/WPA2
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The framework takes a text SSID wrapped in double quotes. The WEP and WPA keys below are
        // quoted the same way.
        config.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 2) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    // 添加网络并连接
    public boolean addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure. Passing true to enableNetwork disables the other
        // networks so this one is tried.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Returns the SSID as the framework reports it, which may include surrounding quotes.
        // Returns an empty string when there is no connection info.
        return info == null ? "" : info.getSSID();
    }

    public boolean disconnectWifi(int netId) {
        boolean disabled = wifiManager.disableNetwork(netId);
        // Only the result of disabling the network is returned; the result of disconnect is
        // ignored.
        wifiManager.disconnect();
        return disabled;
    }
}
