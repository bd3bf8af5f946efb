package com.brisaza.SenseCMS.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiAdminTest {
    @Test
    public void joinsTheMeetingWifiThenLeavesIt() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        wifiAdmin.openWifi();
        assertTrue(wifiManager.isWifiEnabled());

        assertTrue(wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("meeting-room", "secret88", 3)));
        int netId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"meeting-room\"", added.SSID);
        assertEquals("\"secret88\"", added.preSharedKey);
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(netId));

        assertTrue(wifiAdmin.disconnectWifi(netId));
        assertFalse(shadowOf(wifiManager).isNetworkEnabled(netId));
    }
}
