/*
 * Runs manager-account requests on the thread pool and keeps the signed-in manager in the
 * "manage_user" preferences file. Callers set the site and the inputs for an operation, then
 * RequestFromHttp stores the operation and submits this Runnable. run posts to mod=manage_user
 * with an endpoint f and reads the reply object "manage_user_" + f. It reports to the Handler,
 * mostly with the server's "result" code as msg.what. Most operations pass ERROR_GET on through
 * BaseData, while the location operations stay silent on failure.
 */
package sense.support.v1.DataProvider.Manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ThreadPoolUtils;

/**
 * 管理员的请求（mod=manage_user），在线程池里运行，结果通过Handler返回；
 * 以及保存在SharedPreferences "manage_user" 里的当前管理员
 */
public class ManageUserData extends BaseData implements Runnable {

	/**
	 * One preferences file holds the whole stored manager.
	 */
	private static final String SHARED_PREFERENCES_NAME = "manage_user";

	/**
	 * 登录结果，服务器返回的代码作为msg.what
	 */
	public enum ManageUserLoginResultCode {
		MANAGE_LOGIN_RESULT_SUCCESS(1),
		MANAGE_LOGIN_RESULT_PARAM_ERROR(-1),
		MANAGE_LOGIN_RESULT_PASSWORD_ERROR_OR_ACCOUNT_EXPIRED(-2),
		MANAGE_LOGIN_NOT_BIND_DEVICE_ID(-3),
		MANAGE_LOGIN_NEED_BIND_DEVICE_FIRST(-4);

		private final int value;

		ManageUserLoginResultCode(int value) {
			this.value = value;
		}

		// 未知的代码返回null
		public static ManageUserLoginResultCode valueOf(int value) {
			for (ManageUserLoginResultCode code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return null;
		}
	}

	/**
	 * 绑定设备结果，服务器返回的代码作为msg.what
	 */
	public enum ManageUserBindDeviceResultCode {
		MANAGE_BIND_DEVICE_RESULT_SUCCESS(1),
		MANAGE_BIND_DEVICE_RESULT_PARAM_ERROR(-1),
		MANAGE_uSER_BIND_DEVICE_ERROR(-2),
		MANAGE_BIND_DEVICE_HAS_BINDED_BEAFORE(-3),
		MANAGE_BIND_DEVICE_HAS_BINDED_OTHER(-4);

		private final int value;

		ManageUserBindDeviceResultCode(int value) {
			this.value = value;
		}

		// 未知的代码返回null
		public static ManageUserBindDeviceResultCode valueOf(int value) {
			for (ManageUserBindDeviceResultCode code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return null;
		}
	}

	private Handler MyHandler = null;

	private ManageUserDataOperateType MyOperateType;

	public ManageUserData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	private ManageUser manageUser;

	public void setManageUser(ManageUser manageUser) {
		this.manageUser = manageUser;
	}

	// 手机号
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	// 新密码
	private String newUserPass;

	public void setNewUserPass(String newUserPass) {
		this.newUserPass = newUserPass;
	}

	// 短信验证码
	private String sms_code;

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	// 是否开启定位 1开启 0关闭
	private int openLocation;

	public void setOpenLocation(int openLocation) {
		this.openLocation = openLocation;
	}

	// 要上传的头像文件
	private String avatarUploadFilePath;

	public void setAvatarUploadFilePath(String avatarUploadFilePath) {
		this.avatarUploadFilePath = avatarUploadFilePath;
	}

	@Override
	public void run() {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		DeviceInfoHelper.getInstance().attachForPublic(postData);
		// site must be set before run, because every operation sends site_id.
		postData.put("site_id", site.getSiteId());

		JSONObject result;
		switch (MyOperateType) {
			case Login:
			case BindDevice:
				// manageUser must be set for Login and BindDevice.
				postData.put("manage_user_name", manageUser.getManageUserName());
				postData.put("manage_user_pass", manageUser.getManageUserPass());
				result = Post(MyOperateType == ManageUserDataOperateType.Login ? "login" : "bind_device", postData, MyHandler);
				if (result != null) {
					ManageUser user = null;
					// The reply may have no manage_user object, for example with a failure code;
					// obj is then null.
					if (result.has("manage_user")) {
						user = new ManageUser();
						user.ParseJson(result.optJSONObject("manage_user"));
					}
					// what is the raw result code, to be matched against ManageUserLoginResultCode
					// or ManageUserBindDeviceResultCode. A missing "result" gives 0.
					MyHandler.sendMessage(MyHandler.obtainMessage(result.optInt("result"), user));
				}
				break;
			case ResetPasswordSendSmsCode:
				postData.put("mobile", mobile);
				result = Post("reset_password_send_sms_code", postData, MyHandler);
				if (result != null) {
					// what is the raw result code, or 0 when "result" is absent.
					MyHandler.sendEmptyMessage(result.optInt("result"));
				}
				break;
			case ModifyManageUserPassWithSmsCode:
				postData.put("mobile", mobile);
				postData.put("new_user_pass", newUserPass);
				postData.put("sms_code", sms_code);
				result = Post("modify_pass_with_sms_code", postData, MyHandler);
				if (result != null) {
					MyHandler.sendEmptyMessage(result.optInt("result"));
				}
				break;
			case AsyncGetOneTimePassWord:
				result = Post("get_one_time_password", postData, MyHandler);
				if (result != null) {
					// 没有口令时obj为null
					MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(),
							result.isNull("one_time_password") ? null : result.optString("one_time_password")));
				}
				break;
			case IsOpenLocation:
			case SetOpenLocation:
				// 出错时不通知：接收方把obj当作int
				if (MyOperateType == ManageUserDataOperateType.SetOpenLocation) {
					postData.put("open_location", openLocation);
				}
				// Passing a null handler stops BaseData from sending ERROR_GET for these two
				// operations.
				result = Post(MyOperateType == ManageUserDataOperateType.SetOpenLocation ? "set_open_location" : "get_open_location", postData, null);
				// Only result 1 notifies the handler; obj is then an Integer holding the location
				// flag.
				if (result != null && result.optInt("result") == 1) {
					MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(), result.optInt("open_location")));
				}
				break;
			case UpdateAvatar:
				String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=manage_user&f=update_avatar");
				// RunPostFile reports its own errors and returns null, and Parse then returns null
				// too.
				String respond = super.RunPostFile(url, MyHandler, postData, "file", avatarUploadFilePath);
				result = Parse(respond, "update_avatar");
				if (result != null) {
					// what is the result code. obj is the new avatar path, or an empty string when
					// the key is absent.
					MyHandler.sendMessage(MyHandler.obtainMessage(result.optInt("result"), result.optString("avatar_upload_file_path")));
				}
				break;
		}
	}

	// POST到 mod=manage_user&f=<f>（附加当前管理员身份），返回应答中的 manage_user_<f>；出错时返回null
	private JSONObject Post(String f, HashMap<String, Object> postData, Handler errorHandler) {
		// f is both the endpoint and the reply key: "login" posts to f=login and reads
		// "manage_user_login".
		String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=manage_user&f=" + f);
		try {
			// An encoding exception from RunPost is caught here and returns null without notifying
			// the handler.
			return Parse(super.RunPost(url, errorHandler, postData, false), f);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONObject Parse(String respond, String f) {
		// A null reply means the request already failed and was reported.
		if (respond == null) {
			return null;
		}
		try {
			// A malformed reply or a missing key returns null. run then sends nothing, so the
			// handler gets no message at all.
			return new JSONObject(respond).getJSONObject("manage_user_" + f);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void RequestFromHttp(ManageUserDataOperateType operateType) {
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}

	/**
	 * 当前管理员，没有时返回null
	 */
	public ManageUser GetManageUserFromSharedPreferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The ManageUserId key marks a saved manager; the other keys fall back to their defaults
		// when absent.
		if (!preferences.contains("ManageUserId")) {
			return null;
		}
		ManageUser user = new ManageUser();
		user.setManageUserId(preferences.getInt("ManageUserId", 0));
		user.setManageUserName(preferences.getString("ManageUserName", ""));
		user.setManageUserPass(preferences.getString("ManageUserPass", ""));
		user.setWyyxId(preferences.getString("WyyxId", ""));
		user.setWyyxToken(preferences.getString("WyyxToken", ""));
		user.setAvatarUploadFilePath(preferences.getString("AvatarUploadFilePath", ""));
		return user;
	}

	public void SaveManageUserToSharedPreferences(Context context, ManageUser manageUser) {
		// commit writes to disk before returning, so the saved manager persists as soon as this
		// call ends.
		context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putInt("ManageUserId", manageUser.getManageUserId())
				.putString("ManageUserName", manageUser.getManageUserName())
				.putString("ManageUserPass", manageUser.getManageUserPass())
				.putString("WyyxId", manageUser.getWyyxId())
				.putString("WyyxToken", manageUser.getWyyxToken())
				.putString("AvatarUploadFilePath", manageUser.getAvatarUploadFilePath())
				.commit();
	}

	public void DeleteManageUserFromSharedPreferences(Context context) {
		// Clears every key in the file, including any that SaveManageUserToSharedPreferences did
		// not write.
		context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
