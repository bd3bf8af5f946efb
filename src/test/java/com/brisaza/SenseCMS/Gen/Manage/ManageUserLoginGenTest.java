/*
 * Covers ManageUserLoginGen: the checks for empty fields, a rejected password, and a successful
 * login that stores the manager and sets the auto-login flag. It also covers a login that first
 * asks to bind the device, and the call and SMS help buttons. Each test gets a freshly set-up
 * activity from the field initializer, and login fills both fields before clicking the button. The
 * binder test clears that user's DeviceCode again at its end.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Gen.DefaultGen;
import com.brisaza.SenseCMS.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.Tools.DeviceUtils;

public class ManageUserLoginGenTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test, so each test starts with its own activity.
     */
    private ManageUserLoginGen gen = Robolectric.buildActivity(ManageUserLoginGen.class).setup().get();

    /**
     * Empty strings are entered as they are, which lets the empty-field checks be reached.
     */
    private void login(String name, String pass) {
        ((TextView) gen.findViewById(R.id.et_manage_user_name)).setText(name);
        ((TextView) gen.findViewById(R.id.et_manage_user_pass)).setText(pass);
        gen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyFieldsWrongPasswordThenSuccess() throws Exception {
        login("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("editor", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("editor", "654321");
        // Only the prefix is compared, since the failure text can carry more after 登录失败.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));

        login("editor", "123456");
        waitFor(gen::isFinishing);
        // A successful login starts DefaultGen and finishes the login screen.
        next(gen, DefaultGen.class);
        // editor is stored as manager 1, and the auto-login flag is set to 1.
        assertEquals(1, new ManageUserData(null).GetManageUserFromSharedPreferences(gen).getManageUserId());
        assertEquals(1, new ManageUserConfig(gen).getAutoLoginFlagFromSharedPreferences());
    }

    @Test
    public void needBindAsksThenBindsAndOpensMainScreen() throws Exception {
        login("binder", "123456");
        // The bind question appears only after the server replies, so the test polls for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog binds the device and continues like a normal login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(gen::isFinishing);
        next(gen, DefaultGen.class);
        assertEquals("binder", new ManageUserData(null).GetManageUserFromSharedPreferences(gen).getManageUserName());
        for (JsonElement user : cms.data.getAsJsonArray("manage_users")) {
            if (user.getAsJsonObject().get("ManageUserName").getAsString().equals("binder")) {
                // Clearing DeviceCode leaves binder unbound again in cms.data.
                user.getAsJsonObject().addProperty("DeviceCode", "");
            }
        }
    }

    @Test
    public void dialAndSmsHelpers() {
        gen.findViewById(R.id.btn_by_call).performClick();
        // The dial button starts an intent for a fixed number.
        assertEquals("tel:55500100", shadowOf(gen).getNextStartedActivity().getData().toString());
        gen.findViewById(R.id.btn_by_sms).performClick();
        // The SMS button first needs a user name.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((TextView) gen.findViewById(R.id.et_manage_user_name)).setText("editor");
        // With READ_PHONE_STATE granted, the second click builds the SMS body from the user name
        // and the device code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        gen.findViewById(R.id.btn_by_sms).performClick();
        Intent sms = shadowOf(gen).getNextStartedActivity();
        assertEquals("smsto:12300000000", sms.getData().toString());
        // The body is the name, a comma and the device code, for example "editor," followed by the
        // code.
        assertEquals("editor," + new DeviceUtils(gen).getDeviceCode(), sms.getStringExtra("sms_body"));
    }
}
