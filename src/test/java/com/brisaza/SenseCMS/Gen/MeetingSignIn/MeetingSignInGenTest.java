/*
 * Drives the meeting sign-in screen under Robolectric against the CMS server that AppTestBase
 * provides. open logs in as "editor", reports a connection to "Office" through connect, and opens
 * the screen from a home item, so each test starts with a known SSID, BSSID and user in the page
 * URL. scan grants the camera, clicks the scan button and returns a code as CaptureActivity's
 * result; qr builds such codes by DES-encrypting meeting JSON. The second test also plays the
 * Wi-Fi system's part: once a code is accepted, it calls connect with the id of the network the
 * screen enabled, so the sign-in request can go out.
 */
package com.brisaza.SenseCMS.Gen.MeetingSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Control.zxing.android.CaptureActivity;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.home.ItemIntent;
import com.brisaza.SenseCMS.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

public class MeetingSignInGenTest extends AppTestBase {

    /**
     * Looked up from the application on each call; the screen and the assertions both act on this
     * one service and its shadow state.
     */
    private WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** What the system does once a network is enabled: it is the connection. */
    private void connect(String ssid, int netId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // This BSSID comes back as mac=0a:1b:2c:3d:4e:5f in the URL that the first test checks.
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        // The network id ties the connection to a configuration: open passes 0, and the sign-in
        // test passes the id taken from getLastEnabledNetwork.
        shadowOf(info).setNetworkId(netId);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** The meeting's QR code: its Wi-Fi and id as JSON, DES-encrypted with the key the screen uses. */
    private static String qr(int meetingId, String ssid, String key) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("wifi_ssid", ssid);
        // The sign-in test compares the stored preSharedKey with the server's WifiPassword, not
        // with this literal.
        json.addProperty("wifi_password", "meeting123");
        json.addProperty("manage_meeting_id", meetingId);
        // The key's UTF-8 bytes become the DES key. Both keys the tests pass are 8 ASCII
        // characters, which is the DES key size.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
        // The Base64 text is what a scanner would read; scan delivers it unchanged.
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toString().getBytes("UTF-8")));
    }

    /**
     * Login and connection come before BaseGen is built, so that the URL the screen loads can
     * carry the user, the SSID and the BSSID.
     */
    private MeetingSignInGen open() throws Exception {
        loggedIn("editor");
        connect("Office", 0);
        BaseGen home = Robolectric.buildActivity(BaseGen.class).setup().get();
        ItemIntent item = new ItemIntent(home, ItemIntent.TAG_MEETING_SIGN_IN, 0, "会议签到");
        // The screen appends ssid, mac, device_code and user parameters to this local URL, as the
        // first test checks.
        item.setH5Url("http://127.0.0.1:" + cms.port + "/default.php?secu=manage&mod=manage_meeting&m=sign_in_view");
        item.goItem();
        // next, from AppTestBase, returns the MeetingSignInGen that goItem started from home.
        return next(home, MeetingSignInGen.class);
    }

    /** Scans the code (camera granted) and hands it back as CaptureActivity's result. */
    private void scan(MeetingSignInGen gen, String code) {
        // Granting first makes the click start CaptureActivity at once. Without the grant, the
        // first test shows the click asks for permission with request code 1003.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        gen.findViewById(R.id.tv_meeting_sao).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(gen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // codedContent is the extra the screen reads as the scanned text.
        shadowOf(gen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    @Test
    public void opensWithWifiInUrlRefreshesAsksCameraAndGoesBack() throws Exception {
        MeetingSignInGen gen = open();
        TextView wifiText = gen.findViewById(R.id.tv_meeting_wifi);
        // The SSID keeps the quotes that WifiInfo reports around it, and the same quotes appear
        // URL-encoded as %22 in the page URL.
        assertEquals("当前wifi：\"Office\"", wifiText.getText().toString());
        WebView webView = gen.findViewById(R.id.web_details);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("&m=sign_in_view&ssid=%22Office%22&mac=0a:1b:2c:3d:4e:5f&device_code="));
        assertTrue(url, url.contains("&manage_user_id=1&manage_user_name=editor"));
        // Refresh reloads the current page instead of loading a new URL, as the shadow's reload
        // count shows.
        gen.findViewById(R.id.web_page_refresh_btn).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Without camera permission, the click leads to a permission request with code 1003.
        // Delivering a granted result for that code then starts CaptureActivity.
        gen.findViewById(R.id.tv_meeting_sao).performClick();
        assertEquals(1003, shadowOf(gen).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        gen.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(gen).getNextStartedActivity().getComponent().getClassName());
        // Back finishes the screen.
        gen.findViewById(R.id.back_btn).performClick();
        assertTrue(gen.isFinishing());
    }

    @Test
    public void scannedCodeJoinsTheMeetingWifiSignsInThenLeavesIt() throws Exception {
        MeetingSignInGen gen = open();
        JsonObject meeting = cms.data.getAsJsonArray("meetings").get(0).getAsJsonObject();
        String ssid = meeting.get("WifiSsid").getAsString();
        ShadowWifiManager shadowWifi = shadowOf(wifi());
        // Wi-Fi is switched off first, so the assertions below can tell whether a scan turned it
        // on.
        wifi().setWifiEnabled(false);

        // a code that does not decrypt changes nothing but says so
        scan(gen, qr(1, ssid, "OTHERKEY"));
        assertFalse(wifi().isWifiEnabled());
        assertTrue(wifi().getConfiguredNetworks().isEmpty());
        assertEquals("无效的签到二维码", ShadowToast.getTextOfLatestToast());

        // The sign table may not exist before the first sign-in; in that case the count before is
        // 0.
        JsonArray signs = cms.data.has("manage_meeting_signs") ? cms.data.getAsJsonArray("manage_meeting_signs") : null;
        int before = signs == null ? 0 : signs.size();
        // With the matching key and the meeting's own id and SSID, the screen enables Wi-Fi and
        // adds exactly one network with the quoted SSID and password.
        scan(gen, qr(meeting.get("ManageMeetingId").getAsInt(), ssid, "YOUR_KEY"));
        assertTrue(wifi().isWifiEnabled());
        assertEquals(1, wifi().getConfiguredNetworks().size());
        // The first element of the pair is the id of the network the screen enabled last.
        int netId = shadowWifi.getLastEnabledNetwork().first;
        assertEquals("\"" + ssid + "\"", wifi().getConfiguredNetworks().get(netId).SSID);
        assertEquals("\"" + meeting.get("WifiPassword").getAsString() + "\"", wifi().getConfiguredNetworks().get(netId).preSharedKey);
        // The shadow never connects by itself, so the test reports the connection. Idling the main
        // looper for 3 seconds runs any work the screen posted for that span.
        connect(ssid, netId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful sign-in the screen disables the meeting network again.
        assertFalse(shadowWifi.isNetworkEnabled(netId));
        signs = cms.data.getAsJsonArray("manage_meeting_signs");
        assertEquals(before + 1, signs.size());
        // The new sign belongs to user 1, the editor. Removing it brings the count back to before,
        // which the final assertion relies on.
        JsonObject sign = signs.remove(signs.size() - 1).getAsJsonObject();
        assertEquals(1, sign.get("ManageUserId").getAsInt());

        // the code of meeting 1 with another Wi-Fi: the server refuses it
        scan(gen, qr(1, "Meeting-Room-2", "YOUR_KEY"));
        // Meeting 1 paired with another SSID still decrypts, so a network is enabled and connected
        // as before.
        netId = shadowWifi.getLastEnabledNetwork().first;
        connect("Meeting-Room-2", netId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused sign-in the network stays enabled and no sign is stored.
        assertTrue(shadowWifi.isNetworkEnabled(netId));
        assertEquals(before, signs.size());
    }
}
