/*
 * Lets a management user reset a forgotten password with an SMS code. The send button checks that
 * a mobile number was typed and asks the server to text a code. It then disables itself and starts
 * a 60-second countdown that relabels it each second and re-enables it at the end. The modify
 * button checks four inputs, locks itself and submits the mobile number, new password and code;
 * its handler unlocks it again and closes the screen on success. Both requests build a Site from
 * productConfig and replace manageUserData with a new object bound to their own Handler.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.R;

import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Manage.ManageUserDataOperateType;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.StringUtils;
import sense.support.v1.Tools.ToastObject;

public class ManageUserForgetPasswordGen extends BaseGen {

	private ToastObject toastObject;

	private TextView textTitle;

	private TextView textUserMobile;

	private TextView textUserPassWord;

	private TextView textUserConfirmPassword;

	private TextView textVerificationCode;

	private Button btnSendSMS;

	private Button btnModifyUserPass;

	private ManageUserData manageUserData;

	/**
	 * Counts down 60000 ms in 1000 ms steps, and integer division trims the remainder, so 45300 ms
	 * left shows "45秒后可重发". The timer uses btnSendSMS, which is assigned only in initView, so it
	 * must not run before that.
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			btnSendSMS.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {

			btnSendSMS.setEnabled(true);
			btnSendSMS.setText("点击获取验证码");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_forget_password_by_sms);

		// 视图初始化
		initView();

	}

	@Override
	protected void onDestroy() {
		// 页面关闭时停止倒计时
		timer.cancel();
		super.onDestroy();
	}

	private void initView() {

		// 返回按钮
		TextView backBtn = findViewById(R.id.back_btn);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		textTitle = findViewById(R.id.title_txt);

		textTitle.setText("找回密码");

		textUserMobile = findViewById(R.id.textUserMobile);

		btnSendSMS = findViewById(R.id.btnSendSMS);

		btnSendSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 重设密码操作前检查
				if (!StringUtils.isNull(textUserMobile.getText().toString())) {

					// The request goes out first. The send button then stays locked until the
					// countdown's onFinish, whatever the server replies. The modify button is
					// enabled here, which relies on initView having assigned it before any click.
					ResetPasswordSendSmsCode();
					btnSendSMS.setEnabled(false);
					btnModifyUserPass.setEnabled(true);
					timer.start();
				} else {

					toastObject = new ToastObject(
							ManageUserForgetPasswordGen.this, "请输入手机号码");

				}
			}

		});

		textUserPassWord = findViewById(R.id.textUserPassword);

		textUserConfirmPassword = findViewById(R.id.textUserConfirmPassword);

		textVerificationCode = findViewById(R.id.textVerificationCode);// 短信验证码

		btnModifyUserPass = findViewById(R.id.btnModifyUserPass);// 重置密码(验证短信验证码)

		// The checks run in a fixed order: mobile, password, code, then confirmation. Only the
		// first failure is toasted; for example, password "abc" with confirmation "abd" and
		// everything else filled gives "确认密码错误".
		btnModifyUserPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 修改用户密码操作前检查
				if (StringUtils.isNull(textUserMobile.getText().toString())) {

					toastObject = new ToastObject(
							ManageUserForgetPasswordGen.this, "请输入手机号码");

				} else if (StringUtils
						.isNull(textUserPassWord.getText().toString())) {

					toastObject = new ToastObject(
							ManageUserForgetPasswordGen.this, "请输入密码");

				} else if (StringUtils.isNull(textVerificationCode.getText()
						.toString())) {

					toastObject = new ToastObject(
							ManageUserForgetPasswordGen.this, "请输入验证码");

				} else if (StringUtils.isNull(textUserConfirmPassword.getText()
						.toString())
						|| !textUserPassWord.getText().toString()
								.equals(textUserConfirmPassword.getText()
										.toString())) {

					toastObject = new ToastObject(
							ManageUserForgetPasswordGen.this, "确认密码错误");

				} else {

					// Locked before the request to block double submits; the reply handler
					// re-enables it.
					btnModifyUserPass.setEnabled(false);

					ModifyManageUserPassWithSmsCode();

				}
			}
		});

	}

	/**
	 * 向指定站点发送重置密码短信
	 */
	private void ResetPasswordSendSmsCode() {

		String siteUrl = productConfig.getSiteUrl();

		Site site = new Site();

		site.setSiteId(productConfig.getSiteId());

		site.setSiteUrl(siteUrl);

		ManageUserResetPasswordSendSmsCodeHandler sendSmsCodeHandler = new ManageUserResetPasswordSendSmsCodeHandler();

		// manageUserData is replaced on each request, so the field refers to the most recent
		// request and its handler.
		manageUserData = new ManageUserData(sendSmsCodeHandler);

		manageUserData.setSite(site);

		// 用户手机
		manageUserData.setMobile(textUserMobile.getText().toString());

		// 发送重置密码短信
		manageUserData.RequestFromHttp(ManageUserDataOperateType.ResetPasswordSendSmsCode);
	}

	/**
	 * 重置用户密码
	 */
	private void ModifyManageUserPassWithSmsCode() {

		// --------------开始获取需要的站点信息
		String siteUrl = productConfig.getSiteUrl();

		Site site = new Site();

		site.setSiteId(productConfig.getSiteId());

		site.setSiteUrl(siteUrl);

		ManageUserModifyManageUserPassWithSmsCodeHandler modifyManageUserPassHandler = new ManageUserModifyManageUserPassWithSmsCodeHandler();

		manageUserData = new ManageUserData(modifyManageUserPassHandler);

		manageUserData.setSite(site);

		// 用户手机
		manageUserData.setMobile(textUserMobile.getText().toString());

		// 新密码
		manageUserData.setNewUserPass(textUserPassWord.getText().toString());

		// 短信验证码
		manageUserData.setSms_code(textVerificationCode.getText().toString());

		// 提交短信验证码修改密码
		manageUserData.RequestFromHttp(ManageUserDataOperateType.ModifyManageUserPassWithSmsCode);

	}

	// 发送重设密码短信Handler
	private class ManageUserResetPasswordSendSmsCodeHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {

			// Only codes 1, -13 and -12 are shown to the user; any other what value is ignored,
			// and nothing here re-enables the send button.
			if (msg.what == 1) {
				// 发送成功

				toastObject = new ToastObject(ManageUserForgetPasswordGen.this,
						"发送成功");

			} else if (msg.what == -13) {
				// 站点授权错误
				toastObject = new ToastObject(ManageUserForgetPasswordGen.this,
						"站点授权错误");

			} else if (msg.what == -12) {

				// 无站点授权
				toastObject = new ToastObject(ManageUserForgetPasswordGen.this,
						"没有站点授权");

			}

		}
	}

	// 以短信验证码修改用户密码Handler
	private class ManageUserModifyManageUserPassWithSmsCodeHandler extends
			Handler {

		@Override
		public void dispatchMessage(Message msg) {

			// 未修改成功时可改正后再次提交
			btnModifyUserPass.setEnabled(true);

			// Any code other than 1 keeps the screen open with the button already re-enabled; only
			// -2 gets a message.
			if (msg.what == 1) {
				// 修改成功

				toastObject = new ToastObject(ManageUserForgetPasswordGen.this,
						"修改成功");

				// finish() runs after the success toast, returning the user to the screen that
				// opened this one.
				finish();

			} else if (msg.what == -2) {
				// 参数错误

				toastObject = new ToastObject(ManageUserForgetPasswordGen.this,
						"参数错误");

			}

		}
	}

}
