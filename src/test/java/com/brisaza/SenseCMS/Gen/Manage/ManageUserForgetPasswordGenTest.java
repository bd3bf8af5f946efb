/*
 * Walks through the forgot-password screen opened from the login screen. Sending the SMS needs a
 * mobile number and then starts a countdown. The reset needs matching passwords and the code
 * recorded in cms.data, and success finishes the screen and stores the new password. At the end,
 * the stored password of "writer" is set back to the MD5 of "123456".
 */
package com.brisaza.SenseCMS.Gen.Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sense.support.v1.Tools.FormatObject;

public class ManageUserForgetPasswordGenTest extends AppTestBase {

    @Test
    public void smsCodeCountdownChecksAndReset() throws Exception {
        ManageUserLoginGen login = Robolectric.buildActivity(ManageUserLoginGen.class).setup().get();
        login.findViewById(R.id.btn_forget_password).performClick();
        ManageUserForgetPasswordGen gen = next(login, ManageUserForgetPasswordGen.class);
        TextView send = gen.findViewById(R.id.btnSendSMS);
        send.performClick();
        // An empty mobile number is rejected on the screen before any request is sent.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((TextView) gen.findViewById(R.id.textUserMobile)).setText("13800000006");
        send.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the send succeeds, while all 60 seconds are still left.
        assertEquals("60秒后可重发", send.getText().toString());

        ((TextView) gen.findViewById(R.id.textUserPassword)).setText("new-pass");
        ((TextView) gen.findViewById(R.id.textUserConfirmPassword)).setText("other");
        TextView code = gen.findViewById(R.id.textVerificationCode);
        code.setText("0"); // mistyped
        gen.findViewById(R.id.btnModifyUserPass).performClick();
        // The confirm mismatch is caught on the screen before the code is checked.
        assertEquals("确认密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) gen.findViewById(R.id.textUserConfirmPassword)).setText("new-pass");
        gen.findViewById(R.id.btnModifyUserPass).performClick();
        // With the passwords matching, the wrong code reaches the server, whose answer is shown as
        // 参数错误.
        waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gen.findViewById(R.id.btnModifyUserPass).isEnabled()); // the user may correct it and retry
        // The correct code is read from cms.data's sms_codes, keyed by the mobile number.
        code.setText(cms.data.getAsJsonObject("sms_codes").get("13800000006").getAsString());
        gen.findViewById(R.id.btnModifyUserPass).performClick();
        waitFor(gen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The reset changed the user named "writer". Its stored ManageUserPass must be the MD5 of
        // "new-pass" and is then restored to the MD5 of "123456".
        for (JsonElement user : cms.data.getAsJsonArray("manage_users")) {
            if (user.getAsJsonObject().get("ManageUserName").getAsString().equals("writer")) {
                assertEquals(FormatObject.MD5("new-pass"), user.getAsJsonObject().get("ManageUserPass").getAsString());
                user.getAsJsonObject().addProperty("ManageUserPass", FormatObject.MD5("123456"));
            }
        }
    }
}
