// Stand-in for the Huawei push agent (com.huawei.android.pushagent.api.PushManager): no push service here, calls are logged.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Calls only log; the real agent contacts its push service.
 */
public class PushManager {
    private static final String TAG = "HuaweiPush";

    public static void requestToken(Context context) {
        Log.i(TAG, "requestToken " + context.getPackageName());
    }

    public static void setTags(Context context, Map<String, String> tags) {
        Log.i(TAG, "setTags " + tags);
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        Log.i(TAG, "enableReceiveNotifyMsg " + enable);
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
        Log.i(TAG, "enableReceiveNormalMsg " + enable);
    }
}
