/*
 * Stores the notification on/off flag and the status-bar notification config in shared
 * preferences. The config is kept as Gson JSON. A Gson instance with its own adapter writes any
 * Class-typed field as its fully qualified name and loads it back with Class.forName, so the
 * stored config can carry an Activity class reference.
 */
package com.brisaza.SenseCMS.config.preference;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.IOException;

/**
 * 云信消息提醒设置：通知开关与通知栏配置（Gson JSON）
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    // 配置中的 Activity 类按类名保存
    private static final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
        @Override
        public void write(JsonWriter out, Class<?> value) throws IOException {
            out.value(value.getName());
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            try {
                // A stored name that no longer resolves fails the whole fromJson call; it does not
                // leave just that field null.
                return Class.forName(in.nextString());
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }.nullSafe()).create();

    public static boolean getNotificationToggle() {
        // Defaults to true, so notifications count as on until something writes this key.
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    // 未保存时为 null
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        return json == null ? null : gson.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // apply() writes asynchronously. Gson turns a null config into the text "null", which
        // getStatusConfig reads back as null.
        Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, gson.toJson(config)).apply();
    }
}
