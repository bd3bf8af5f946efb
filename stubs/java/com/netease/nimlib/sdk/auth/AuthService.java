// Stand-in for the NetEase IM SDK's auth service (com.netease.nimlib.sdk.auth.AuthService): login state kept in the process.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    /** The SDK's code for a wrong account or token. */
    private static final int CODE_PWD_ERROR = 302;

    /** Accepts any non-empty account and token; the result reaches the callback and the observers on the main thread. */
    public AbortableFuture<LoginInfo> login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
                AuthServiceObserver.setStatus(ok ? StatusCode.LOGINED : StatusCode.PWD_ERROR);
                if (callback == null) return;
                if (ok) callback.onSuccess(info);
                else callback.onFailed(CODE_PWD_ERROR);
            }
        });
        return new AbortableFuture<LoginInfo>() {
        };
    }

    public void logout() {
        AuthServiceObserver.setStatus(StatusCode.UNLOGIN);
    }
}
