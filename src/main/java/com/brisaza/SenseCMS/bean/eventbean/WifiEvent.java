/*
 * Carries two independent strings, wifiName and wifiSSID, each with its own getter and setter;
 * both read null until set.
 */
package com.brisaza.SenseCMS.bean.eventbean;

public class WifiEvent {

    // wifi名称
    private String wifiName;
    private String wifiSSID;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }
}
