package sense.support.v1.Tools;

public class StringUtils {

    // null 或服务器送来的 "null" 变成空串
    public static String filterNull(String text) {
        return text == null || "null".equals(text) ? "" : text;
    }

    // null、空串或 "null" 为空；数字等对象按其文本判断
    public static boolean isNull(Object obj) {
        return obj == null || filterNull(obj.toString()).isEmpty();
    }
}
