/*
 * Shared single instance, created when the class loads; init only logs the register flag it
 * receives.
 */
package com.brisaza.SenseCMS;

import android.util.Log;

/**
 * 云信初始化后的登记：主进程初始化 UIKit 之后调用 init(true)
 */
public class NIMInitManager {
    private static final NIMInitManager instance = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return instance;
    }

    public void init(boolean register) {
        Log.i("NIMInitManager", "init " + register);
    }
}
