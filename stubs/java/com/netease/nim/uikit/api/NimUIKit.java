// Stand-in for the NetEase IM UIKit entry point (com.netease.nim.uikit.api.NimUIKit): login goes through the SDK stand-in.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;

public class NimUIKit {
    public static void init(Context context, UIKitOptions options) {
        new File(options.appCacheDir).mkdirs();
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        return NIMClient.getService(AuthService.class).login(loginInfo, callback);
    }
}
