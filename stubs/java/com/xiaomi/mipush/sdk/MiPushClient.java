// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): no push service here, calls are logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + context.getPackageName() + " appId=" + appId);
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
    }
}
