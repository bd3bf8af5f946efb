// Stand-in for the Aliyun video SDK core (com.aliyun.sys.AlivcSdkCore): registration and log level are only logged.
package com.aliyun.sys;

import android.content.Context;
import android.util.Log;

public class AlivcSdkCore {
    public enum AlivcLogLevel {
        AlivcLogWarn
    }

    public static void register(Context context) {
        Log.i("AlivcSdkCore", "register " + context.getPackageName());
    }

    public static void setLogLevel(AlivcLogLevel level) {
        Log.i("AlivcSdkCore", "log level " + level);
    }
}
