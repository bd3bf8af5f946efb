package sense.support.v1.DataProvider.Manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sense.support.v1.DataProvider.Manage.ManageUserDataOperateType.BindDevice;
import static sense.support.v1.DataProvider.Manage.ManageUserDataOperateType.Login;

import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import sense.support.v1.DataProvider.CmsTestBase;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.FileHelper;
import sense.support.v1.Tools.FormatObject;
import sense.support.v1.Tools.HttpClientStatus;

public class ManageUserDataTest extends CmsTestBase {

    private static JsonObject user(String name) {
        for (JsonElement user : cms.data.getAsJsonArray("manage_users")) {
            if (user.getAsJsonObject().get("ManageUserName").getAsString().equals(name)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void loginStoresManagerAndEachErrorHasItsCode() {
        Message ok = login("editor", "123456", Login);
        assertEquals(ManageUserData.ManageUserLoginResultCode.MANAGE_LOGIN_RESULT_SUCCESS, ManageUserData.ManageUserLoginResultCode.valueOf(ok.what));
        ManageUser editor = (ManageUser) ok.obj;
        assertEquals(1, editor.getManageUserId());
        assertEquals(FormatObject.MD5("123456"), editor.getManageUserPass());
        assertEquals("im_editor", editor.getWyyxId());
        assertEquals("token_editor", editor.getWyyxToken());
        assertEquals(user("editor").get("AvatarUploadFilePath").getAsString(), editor.getAvatarUploadFilePath());

        ManageUserData store = new ManageUserData(null);
        assertNull(store.GetManageUserFromSharedPreferences(context));
        store.SaveManageUserToSharedPreferences(context, editor);
        assertEquals("editor", store.GetManageUserFromSharedPreferences(context).getManageUserName());
        assertEquals("token_editor", store.GetManageUserFromSharedPreferences(context).getWyyxToken());
        store.DeleteManageUserFromSharedPreferences(context);
        assertNull(store.GetManageUserFromSharedPreferences(context));

        assertEquals(-1, login("editor", "", Login).what);
        assertEquals(-2, login("editor", "654321", Login).what);
        assertEquals(-2, login("stopped", "123456", Login).what);
        assertEquals(-2, login("expired", "123456", Login).what);
        assertEquals(-3, login("bound", "123456", Login).what);
        assertEquals(ManageUserData.ManageUserLoginResultCode.MANAGE_LOGIN_NEED_BIND_DEVICE_FIRST,
                ManageUserData.ManageUserLoginResultCode.valueOf(login("binder", "123456", Login).what));
        assertNull(ManageUserData.ManageUserLoginResultCode.valueOf(HttpClientStatus.ERROR_GET.ordinal()));
    }

    @Test
    public void bindDeviceCodes() {
        assertEquals(-1, login("binder", "", BindDevice).what);
        assertEquals(-2, login("binder", "654321", BindDevice).what);
        assertEquals(-3, login("bound", "123456", BindDevice).what);
        Message bound = login("binder", "123456", BindDevice);
        assertEquals(ManageUserData.ManageUserBindDeviceResultCode.MANAGE_BIND_DEVICE_RESULT_SUCCESS,
                ManageUserData.ManageUserBindDeviceResultCode.valueOf(bound.what));
        assertEquals("binder", ((ManageUser) bound.obj).getManageUserName());
        assertEquals(1, login("binder", "123456", Login).what);
        assertEquals(-4, login("writer", "123456", BindDevice).what);
        assertNull(ManageUserData.ManageUserBindDeviceResultCode.valueOf(7));
        user("binder").addProperty("DeviceCode", "");
    }

    @Test
    public void smsCodeThenPasswordChange() {
        assertEquals(-13, sms(site(9)));
        assertEquals(-12, sms(site(2)));
        assertEquals(1, sms(site(1)));
        String code = cms.data.getAsJsonObject("sms_codes").get("13800000006").getAsString();

        assertEquals(-2, modify(code.equals("000000") ? "111111" : "000000"));
        assertEquals(1, modify(code));
        assertEquals(1, login("writer", "new-pass", Login).what);
        assertEquals(-2, login("writer", "123456", Login).what);
        user("writer").addProperty("ManageUserPass", FormatObject.MD5("123456"));
    }

    private int sms(Site site) {
        Capture capture = new Capture();
        ManageUserData data = new ManageUserData(capture);
        data.setSite(site);
        data.setMobile("13800000006");
        data.RequestFromHttp(ManageUserDataOperateType.ResetPasswordSendSmsCode);
        return capture.await(1).get(0).what;
    }

    private int modify(String code) {
        Capture capture = new Capture();
        ManageUserData data = new ManageUserData(capture);
        data.setSite(site(1));
        data.setMobile("13800000006");
        data.setNewUserPass("new-pass");
        data.setSms_code(code);
        data.RequestFromHttp(ManageUserDataOperateType.ModifyManageUserPassWithSmsCode);
        return capture.await(1).get(0).what;
    }

    @Test
    public void oneTimePasswordIsKeptForTheStoredManager() {
        Capture none = new Capture();
        ManageUserData data = new ManageUserData(none);
        data.setSite(site(1));
        data.RequestFromHttp(ManageUserDataOperateType.AsyncGetOneTimePassWord);
        assertNull(none.await(1).get(0).obj);

        loginAndStore("editor");
        Capture capture = new Capture();
        data = new ManageUserData(capture);
        data.setSite(site(1));
        data.RequestFromHttp(ManageUserDataOperateType.AsyncGetOneTimePassWord);
        String password = (String) capture.await(1).get(0).obj;
        assertTrue(password.matches("\\d{6}"));
        assertEquals(password, user("editor").get("OneTimePassword").getAsString());
    }

    @Test
    public void locationSwitchIsSetThenRead() {
        loginAndStore("editor");
        for (int state : new int[]{1, 0}) {
            Capture set = new Capture();
            ManageUserData data = new ManageUserData(set);
            data.setSite(site(1));
            data.setOpenLocation(state);
            data.RequestFromHttp(ManageUserDataOperateType.SetOpenLocation);
            assertEquals(state, set.await(1).get(0).obj);

            Capture get = new Capture();
            data = new ManageUserData(get);
            data.setSite(site(1));
            data.RequestFromHttp(ManageUserDataOperateType.IsOpenLocation);
            assertEquals(state, get.await(1).get(0).obj);
        }
    }

    @Test
    public void avatarUploadIsStoredAndServed() throws Exception {
        loginAndStore("editor");
        File picture = new File(context.getCacheDir(), "avatar.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', 4, (byte) 0xff, (byte) 0xd9};
        Files.write(picture.toPath(), bytes);
        Capture capture = new Capture();
        ManageUserData data = new ManageUserData(capture);
        data.setSite(site(1));
        data.setManageUser(new ManageUser());
        data.setAvatarUploadFilePath(picture.getPath());
        data.RequestFromHttp(ManageUserDataOperateType.UpdateAvatar);
        Message reply = capture.await(1).get(0);
        assertEquals(1, reply.what);
        String path = (String) reply.obj;
        assertEquals(path, user("editor").get("AvatarUploadFilePath").getAsString());
        try (InputStream in = new URL("http://127.0.0.1:18080" + path).openStream()) {
            assertArrayEquals(bytes, FileHelper.readAll(in));
        }
    }

    @Test
    public void positionUploadIsKept() {
        loginAndStore("editor");
        Capture capture = new Capture();
        ManageUserPositionData data = new ManageUserPositionData(capture);
        data.setSite(site(1));
        data.setManageUser(new ManageUserPosition(116.39, 39.91, "北京市东城区"));
        data.RequestFromHttp(ManageUserPositionDataOperateType.UPLOADPOSITION);
        int id = capture.await(1).get(0).what;
        JsonObject position = cms.data.getAsJsonArray("manage_user_positions").get(id - 1).getAsJsonObject();
        assertEquals(1, position.get("ManageUserId").getAsInt());
        assertEquals(39.91, position.get("Latitude").getAsDouble(), 0);
        assertEquals("北京市东城区", position.get("Address").getAsString());
    }

    @Test
    public void meetingSignInNeedsTheMeetingsWifi() {
        loginAndStore("editor");
        assertTrue(signIn(1, "Meeting-Room-1") > 0);
        assertTrue(signIn(1, "Meeting-Room-2") <= 0);
        assertTrue(signIn(9, "Meeting-Room-1") <= 0);
    }

    private int signIn(int meetingId, String ssid) {
        Capture capture = new Capture();
        ManageMeetingSignData data = new ManageMeetingSignData(capture);
        data.setSite(site(1));
        data.setManageMeetingSign(new ManageMeetingSign());
        data.setManage_meeting_id(meetingId);
        data.setWifi_ssid(ssid);
        data.RequestFromHttp(ManageMettingSignDataOperateType.SIGN_IN);
        return capture.await(1).get(0).what;
    }
}
