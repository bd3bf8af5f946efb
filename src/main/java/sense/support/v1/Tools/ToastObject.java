/*
 * Shows a short toast as a side effect of construction; the object holds nothing.
 */
package sense.support.v1.Tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 构造时即显示一个短提示
 */
public class ToastObject {

    public ToastObject(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
