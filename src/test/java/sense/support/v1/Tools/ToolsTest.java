package sense.support.v1.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cms.CmsServer;
import sense.support.v1.DataProvider.BaseData;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolsTest {

    static class CachedData extends BaseData {
    }

    @Test
    public void datesAndMd5() {
        assertEquals(119, DateTimeHelper.MinutesBetween(DateTimeHelper.ParseStringToDate("2020-06-18 10:30:00"),
                DateTimeHelper.ParseStringToDate("2020-06-18 12:29:59")));
        assertEquals("06-18", DateTimeHelper.FormatToString(DateTimeHelper.ParseStringToDate("2020-06-18 10:30:00"), "MM-dd"));
        assertNull(DateTimeHelper.ParseStringToDate(""));
        assertNull(DateTimeHelper.ParseStringToDate("2020/06/18"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", FormatObject.MD5("123456"));
    }

    @Test
    public void desDecryptsWhatJavaxEncrypts() throws Exception {
        String text = "{\"wifi_ssid\":\"会议室\",\"wifi_password\":\"12345678\",\"manage_meeting_id\":3}";
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes("UTF-8"), "DES"));
        String qr = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        assertEquals(text, DesUtils.decrypt(qr, "YOUR_KEY"));
    }

    @Test
    public void attachForManageAddsDeviceAndManager() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("manage_user", Context.MODE_PRIVATE).edit()
                .putInt("ManageUserId", 7).putString("ManageUserName", "张 三").commit();
        DeviceInfoHelper.getInstance().mangeInit(app, "key1", "secret1", "3");
        Uri uri = Uri.parse(DeviceInfoHelper.getInstance().attachForManage("http://127.0.0.1:18080/default.php?mod=x"));
        assertEquals("x", uri.getQueryParameter("mod"));
        assertEquals("7", uri.getQueryParameter("manage_user_id"));
        assertEquals("张 三", uri.getQueryParameter("manage_user_name"));
        assertEquals(new DeviceUtils(app).getDeviceCode(), uri.getQueryParameter("device_code"));
        assertEquals("android", uri.getQueryParameter("platform"));
        assertEquals("1.1.8", uri.getQueryParameter("app_version"));
        assertEquals("3", uri.getQueryParameter("api_version"));
        assertTrue(DeviceInfoHelper.getInstance().attachForManage("http://h/p").startsWith("http://h/p?device_code="));
        HashMap<String, Object> post = new HashMap<>();
        DeviceInfoHelper.getInstance().attachForPublic(post);
        assertEquals("key1", post.get("manage_key"));
        assertNull(post.get("manage_user_id"));
    }

    @Test
    public void clearDirCacheSendsNextRequestToServer() throws Exception {
        JsonObject record = CmsServer.start().data.getAsJsonArray("client_apps").get(0).getAsJsonObject();
        ACache.getInstance().init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:18080/default.php?mod=client_app&f=start_check&site_id=1&client_app_type=2";
        CachedData data = new CachedData();
        data.clearDirCache();
        String first = data.RunGet(url, null, true);
        String name = record.get("VersionName").getAsString();
        try {
            record.addProperty("VersionName", "9.9.9");
            assertEquals(first, data.RunGet(url, null, true));
            data.clearDirCache();
            assertTrue(data.RunGet(url, null, true).contains("9.9.9"));
            record.addProperty("VersionName", "8.8.8");
            assertTrue(data.RunGet(url, null, false).contains("8.8.8"));
        } finally {
            record.addProperty("VersionName", name);
        }
    }
}
