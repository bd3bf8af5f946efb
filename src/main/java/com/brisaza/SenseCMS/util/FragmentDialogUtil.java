/*
 * Shows one view at a time in a full-width dialog pinned to the bottom of the screen. The static
 * dialog and its context are shared state. Each show first dismisses the previous dialog, and
 * removeDialog only dismisses when it is given the same context that opened the dialog.
 */
package com.brisaza.SenseCMS.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 在屏幕底部的对话框中显示一个视图
 */
public class FragmentDialogUtil {
    private static Dialog dialog;
    private static Context dialogContext;

    public static void showFragment(View view) {
        removeDialog(dialogContext);
        // A view still attached to another parent cannot become dialog content, so it is detached
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialogContext = view.getContext();
        dialog = new Dialog(dialogContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    // 关闭该界面显示的对话框
    public static void removeDialog(Context context) {
        // The contexts are compared by identity, so one screen cannot close a dialog opened from
        // another. A null context never dismisses anything.
        if (dialog != null && context == dialogContext) {
            dialog.dismiss();
            dialog = null;
            dialogContext = null;
        }
    }
}
