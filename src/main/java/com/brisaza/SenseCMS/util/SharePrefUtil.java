/*
 * Stores values as strings in the "share_data" preferences file. put converts any object with
 * toString, so readers must parse the string back themselves.
 */
package com.brisaza.SenseCMS.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的 SharedPreferences 存取：按字符串保存和读取
 */
public class SharePrefUtil {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A null value stores null, which SharedPreferences treats as removing the key.
        editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
