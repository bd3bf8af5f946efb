/*
 * Reads and writes the auto-login switch, 0 for off and 1 for on, kept under the key
 * "autoLoginFlag" in the private SharedPreferences file "MANAGE_USER_CONFIG".
 */
package com.brisaza.SenseCMS.Gen.Manage;

import android.content.Context;
import android.content.SharedPreferences;

public class ManageUserConfig {

	private Context _context;

	/**
	 * MANAGE_USER_CONFIG 配置用户登录相关信息
	 * 
	 * @param context
	 */
	public ManageUserConfig(Context context) {
		_context = context;
	}

	// ----------------------------------------MANAGE_USER_CONFIG
	/**
	 * 用户自动登录开关状态:0不自动登录/1自动登录
	 * 
	 * @return 0不自动登录/1自动登录 默认自动登录
	 */

	public int getAutoLoginFlagFromSharedPreferences() {
		SharedPreferences sharedPre = _context.getSharedPreferences(
				"MANAGE_USER_CONFIG", Context.MODE_PRIVATE);
		if (sharedPre != null) {
			// An unset key reads as 1, so auto-login stays on until something stores 0.
			return sharedPre.getInt("autoLoginFlag", 1);
		} else {
			return 1;
		}
	}

	public void setAutoLoginFlagFromSharedPreferences(int autoLoginFlag) {
		SharedPreferences.Editor editor = _context.getSharedPreferences("MANAGE_USER_CONFIG",
				Context.MODE_PRIVATE).edit();
		editor.putInt("autoLoginFlag", autoLoginFlag);
		// commit() writes synchronously on the calling thread; its boolean result is not checked.
		editor.commit();
	}

}
