/*
 * Both getters always return null, so callers receive neither an app key nor a private server
 * list.
 */
package com.brisaza.SenseCMS;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * 云信私有化部署配置。本应用未配置私有服务器：appKey 为 null，服务器地址为 null，SDK 使用默认设置
 */
public class PrivatizationConfig {
    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
