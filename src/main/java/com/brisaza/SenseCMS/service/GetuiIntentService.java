/*
 * A Service with no binding: onBind returns null, so it can be started but never bound.
 */
package com.brisaza.SenseCMS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推消息接收服务（清单中注册）
 */
public class GetuiIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
