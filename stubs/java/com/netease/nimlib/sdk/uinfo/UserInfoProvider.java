// Stand-in for the NetEase IM SDK's user-info provider type (com.netease.nimlib.sdk.uinfo.UserInfoProvider).
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
