/*
 * Another Service without binding: onBind returns null, so it can only be started.
 */
package com.brisaza.SenseCMS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务（清单中注册，由个推 SDK 启动）
 */
public class GetuiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
