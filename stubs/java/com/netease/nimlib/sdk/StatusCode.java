// Stand-in for the NetEase IM SDK's online status (com.netease.nimlib.sdk.StatusCode).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, PWD_ERROR;

    /** Only a logged-in client reconnects by itself; after a logout or a refused login it stays out. */
    public boolean wontAutoLogin() {
        return this != LOGINED;
    }
}
