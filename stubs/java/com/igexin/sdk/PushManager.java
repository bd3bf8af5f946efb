// Stand-in for the Getui push manager (com.igexin.sdk.PushManager): starts the app's push service, logs the rest.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Only initialize acts; registration and alias binding only log, reaching no server.
 */
public class PushManager {
    private static final String TAG = "GetuiPush";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentServiceClass) {
        Log.i(TAG, "registerPushIntentService " + intentServiceClass.getName());
    }

    public void bindAlias(Context context, String alias) {
        Log.i(TAG, "bindAlias " + alias);
    }
}
