// Stand-in for the Xiaomi push SDK's log settings (com.xiaomi.mipush.sdk.Logger): MiPushClient writes to the set logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }

    static void log(String text) {
        if (logger != null) logger.log(text);
    }
}
