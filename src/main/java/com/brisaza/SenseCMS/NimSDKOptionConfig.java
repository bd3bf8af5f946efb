/*
 * Builds the SDKOptions that AppApplication passes to NIMClient.init. getSDKOptions fills the
 * notification config, points SDK storage at <cache root>/nim, sets the thumbnail and read-ack
 * flags, and then applies the privatization appKey and server addresses when they exist. The
 * notification config starts from built-in defaults, is overlaid by any config the user has
 * persisted, and is saved back. Several steps read YunXinCache.getContext(), so that context must
 * be set before getSDKOptions or getAppCacheDir is called.
 */
package com.brisaza.SenseCMS;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.brisaza.SenseCMS.Gen.StartGen;
import com.brisaza.SenseCMS.config.YunXinCache;
import com.brisaza.SenseCMS.config.preference.UserPreferences;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

/**
 * IM SDK配置類
 */
class NimSDKOptionConfig {

    /**
     * One static instance is shared by every options object this class builds.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        initStatusBarNotificationConfig(options);

        // 配置保存圖片，文件，log等數據的目錄
        String sdkPath = getAppCacheDir(context) + "/nim";
        // For example, an external cache dir of /storage/x/cache gives the path
        // /storage/x/cache/nim.
        options.sdkStorageRootPath = sdkPath;
        //数据库加密 key
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(YunXinCache.getContext());

        // 通知栏显示提供者
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 是否启用收到消息已读回执
        options.sessionReadAck = true;

        options.animatedImageThumbnailEnabled = true; // 动图使用缩略图，否则显示原图

        // 异步初始化SDK
        options.asyncInitSDK = true;

        // 不启用精简IM模式
        options.reducedIM = false;

        // 不检查Manifest配置
        options.checkManifestConfig = false;

        // Runs last, so a privatization appKey or server config overrides anything set earlier on
        // the options.
        configServerAddress(options);

        return options;
    }

    /**
     * Prefers the app's external cache dir, which is removed on uninstall. If that dir is missing
     * or its path cannot be resolved, this falls back to a folder named after the package on
     * shared external storage, e.g. <external storage>/com.brisaza.SenseCMS, which survives
     * uninstall.
     */
    static String getAppCacheDir(Context context) {
        // Stays null if getExternalCacheDir() is null or getCanonicalPath throws, which sends
        // control to the fallback below.
        String storageRootPath = null;

        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除)
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // TextUtils.isEmpty treats null as empty, so both failure cases above take the
        // shared-storage fallback.
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区(APP卸载后，该目录不会被清除)
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + YunXinCache.getContext().getPackageName();
        }
        return storageRootPath;
    }

    /**
     * Each field is overwritten only when a value is present; an empty appKey or a null address
     * set leaves the options untouched.
     */
    private static void configServerAddress(final SDKOptions options) {
        ServerAddresses serverAddresses;

        // 私有化配置的appKey
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    /**
     * 配置通知欄顯示和提示屬性
     *
     * @param options
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 应用的状态栏配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();

        // load配置本地的持久化配置
        StatusBarNotificationConfig configPersist = UserPreferences.getStatusConfig();
        // When a persisted config exists it is used, except that the entrance, folding and color
        // are always taken from the fresh defaults.
        if (configPersist != null) {
            // 在这里替换一些配置中三方无法设置的项目
            // 新消息通知欄顯示跳轉到哪個Activity入口
            configPersist.notificationEntrance = config.notificationEntrance;
            // 是否折疊顯示
            configPersist.notificationFolded = config.notificationFolded;
            // 通知欄顏色
            configPersist.notificationColor = config.notificationColor;
            // After the swap, the same config object is cached through setStatusConfig and
            // assigned to the options.
            config = configPersist;
        }

        // save cache，留做切换账号备用
        UserPreferences.setStatusConfig(config);

        // 配置保存
        options.statusBarNotificationConfig = config;
    }

    /**
     * Besides returning the defaults, this also stores them in YunXinCache on every call.
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知欄跳轉到該Activity
        config.notificationEntrance = StartGen.class;
        // 通知欄顯示的小圖標
        config.notificationSmallIconId = R.drawable.app_icon;

        // 通知欄顏色
        config.notificationColor = YunXinCache.getContext().getResources().getColor(R.color.color_blue_3a9efb);
        // 通知欄顯示通知铃音
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        // 折疊显示
        config.notificationFolded = true;
        // 呼吸灯颜色及闪烁时间
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms, a 2.5 s blink cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 桌面角标
        config.showBadge = true;

        YunXinCache.setNotificationConfig(config);

        return config;
    }


}
