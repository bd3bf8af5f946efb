/*
 * Holds one manager account: id, name, password value, messaging account id and token, and avatar
 * path. ParseJson fills it from a server JSON object. ManageUserData saves these fields to shared
 * preferences and loads them back under keys with the same names.
 */
package sense.support.v1.DataProvider.Manage;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.StringUtils;

/**
 * 管理员，登录和绑定设备的应答里带回
 */
public class ManageUser {

	// 管理员ID
	private int ManageUserId;

	public int getManageUserId() {
		return this.ManageUserId;
	}

	public void setManageUserId(int value) {
		this.ManageUserId = value;
	}

	// 管理员帐号
	private String ManageUserName;

	public String getManageUserName() {
		return this.ManageUserName;
	}

	public void setManageUserName(String value) {
		this.ManageUserName = value;
	}

	// 管理员密码（MD5）
	private String ManageUserPass;

	public String getManageUserPass() {
		return this.ManageUserPass;
	}

	public void setManageUserPass(String value) {
		this.ManageUserPass = value;
	}

	// 网易云信帐号
	private String WyyxId;

	public String getWyyxId() {
		return this.WyyxId;
	}

	public void setWyyxId(String value) {
		this.WyyxId = value;
	}

	// 网易云信token
	private String WyyxToken;

	public String getWyyxToken() {
		return this.WyyxToken;
	}

	public void setWyyxToken(String value) {
		this.WyyxToken = value;
	}

	// 头像路径
	private String AvatarUploadFilePath;

	public String getAvatarUploadFilePath() {
		return this.AvatarUploadFilePath;
	}

	public void setAvatarUploadFilePath(String value) {
		this.AvatarUploadFilePath = value;
	}

	/**
	 * Keys are read in order, and the first missing or mistyped key stops parsing; the error is
	 * only logged. Example: without "WyyxId", id, name and password are set, but the messaging id,
	 * token and avatar path stay null.
	 */
	public void ParseJson(JSONObject jsonObject) {
		try {
			setManageUserId(jsonObject.getInt("ManageUserId"));
			setManageUserName(StringUtils.filterNull(jsonObject.getString("ManageUserName")));
			setManageUserPass(StringUtils.filterNull(jsonObject.getString("ManageUserPass")));
			setWyyxId(StringUtils.filterNull(jsonObject.getString("WyyxId")));
			setWyyxToken(StringUtils.filterNull(jsonObject.getString("WyyxToken")));
			setAvatarUploadFilePath(StringUtils.filterNull(jsonObject.getString("AvatarUploadFilePath")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
