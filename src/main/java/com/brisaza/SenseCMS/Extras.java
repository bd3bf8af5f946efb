package com.brisaza.SenseCMS;

/**
 * 轉發、接口之間的Intent所需要使用的KEY預設
 */
public interface Extras {

    /**
     * 起源於某個IntentAction
     */
    public static final String EXTRA_FROM = "from";

    /**
     * 起源於某個對話或者消息Id
     */
    public static final String EXTRA_ACCOUNT = "account";

    /**
     * 普通數據源
     */
    public static final String EXTRA_DATA = "data";

    /**
     * 從通知欄進入
     */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * 點對點聊天跳轉標記
     */
    final static public String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

}
