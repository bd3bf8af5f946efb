/*
 * Builds and immediately shows a two-button AlertDialog with the given title, message, button
 * texts, listeners and cancelable flag, and returns it.
 */
package sense.support.v1.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    // 确定/取消对话框
    public static AlertDialog Confirm(Context context, String title, String message,
                                      String okText, DialogInterface.OnClickListener okListener,
                                      String cancelText, DialogInterface.OnClickListener cancelListener,
                                      boolean cancelable) {
        // A null listener is allowed; the button then only dismisses the dialog, as AlertDialog
        // does after any button click.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(cancelable)
                .create();
        // The dialog is shown before it is returned, so callers get one already on screen that
        // they can dismiss.
        dialog.show();
        return dialog;
    }
}
