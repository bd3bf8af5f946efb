/*
 * Static date helpers that use the server's pattern with the Chinese locale. Each call creates a
 * new SimpleDateFormat, so no formatter is shared between threads.
 */
package sense.support.v1.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    // 服务器的时间格式
    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 空串或格式不对时返回null
    public static Date ParseStringToDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // 从 from 到 to 的整分钟数
    public static int MinutesBetween(Date from, Date to) {
        // Integer division truncates toward zero: 90 seconds gives 1, and -90 seconds gives -1.
        // Neither argument may be null.
        return (int) ((to.getTime() - from.getTime()) / 60000L);
    }

    public static String FormatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
