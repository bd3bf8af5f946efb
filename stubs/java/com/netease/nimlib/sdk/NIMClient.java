// Stand-in for the NetEase IM SDK entry point (com.netease.nimlib.sdk.NIMClient): keeps its services in the process.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static final AuthService authService = new AuthService();
    private static final AuthServiceObserver authServiceObserver = new AuthServiceObserver();

    /** A stored LoginInfo logs in again at once, as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        if (info != null) {
            authService.login(info, null);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) return clazz.cast(authService);
        if (clazz == AuthServiceObserver.class) return clazz.cast(authServiceObserver);
        throw new IllegalArgumentException("no service " + clazz.getName());
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
