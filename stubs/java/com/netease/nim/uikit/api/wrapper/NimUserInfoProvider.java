// Stand-in for the NetEase IM UIKit's user-info provider (com.netease.nim.uikit.api.wrapper.NimUserInfoProvider).
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }
}
