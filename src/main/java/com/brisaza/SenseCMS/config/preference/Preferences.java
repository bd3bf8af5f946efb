/*
 * Saves and reads the account and token in the private "YunXin" preferences file; the getters
 * return null when nothing has been saved.
 */
package com.brisaza.SenseCMS.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisaza.SenseCMS.config.YunXinCache;

/**
 * 云信登录账号与令牌
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        // apply writes to disk in the background, but getters see the new value at once.
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    static SharedPreferences getSharedPreferences() {
        // Throws if YunXinCache.setContext has not been called, because the context is then null.
        return YunXinCache.getContext().getSharedPreferences("YunXin", Context.MODE_PRIVATE);
    }
}
