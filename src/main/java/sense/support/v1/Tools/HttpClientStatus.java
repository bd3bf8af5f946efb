package sense.support.v1.Tools;

/**
 * 网络请求的状态，数据类以 ordinal() 作为 msg.what 发给 Handler
 */
public enum HttpClientStatus {
    START_GET,
    FINISH_GET,
    ERROR_GET
}
