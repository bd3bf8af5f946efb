/*
 * In-memory static values shared across the process and lost when the process restarts.
 * Preferences opens its store through the context kept here, so setContext must run before any
 * Preferences call.
 */
package com.brisaza.SenseCMS.config;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信相关的进程内缓存：应用上下文、当前账号、在线状态与通知栏配置
 */
public class YunXinCache {
    private static Context context;
    private static String account;
    private static String login;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        // Keeps the application context rather than the caller's, so holding it statically does
        // not keep an activity alive.
        YunXinCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        YunXinCache.account = account;
    }

    // "LOGIN" 或 "NOTLOGIN"
    public static void setLogin(String login) {
        YunXinCache.login = login;
    }

    public static String getLogin() {
        return login;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        YunXinCache.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
