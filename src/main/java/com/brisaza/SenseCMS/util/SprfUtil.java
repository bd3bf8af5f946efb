/*
 * Reads and writes ints in the "sprf" preferences file. setInt uses apply(), so the disk write is
 * asynchronous, but getInt in the same process sees the new value at once.
 */
package com.brisaza.SenseCMS.util;

import android.content.Context;

/**
 * 整数设置的存取（如协议对话框是否已显示）
 */
public class SprfUtil {
    private static final String FILE_NAME = "sprf";

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
