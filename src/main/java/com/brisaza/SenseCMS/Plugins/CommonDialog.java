/*
 * Dialog with a title, an HTML message, and positive and negative buttons. The constructor builds
 * the layout and routes both buttons to the listener. The setters return the dialog for chaining.
 * The buttons do not dismiss the dialog, so the listener must, and a touch outside does not cancel
 * it.
 */
package com.brisaza.SenseCMS.Plugins;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brisaza.SenseCMS.R;

/**
 * 通用提示对话框：标题、可含链接的 HTML 内容、确定/取消按钮（setSingle(true) 时只有确定）
 */
public class CommonDialog extends Dialog {
    private final TextView titleTv, messageTv;
    private final Button negtiveBn, positiveBn;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.common_dialog_title);
        messageTv = findViewById(R.id.common_dialog_message);
        // Makes links inside the HTML message respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        negtiveBn = findViewById(R.id.common_dialog_negative);
        positiveBn = findViewById(R.id.common_dialog_positive);
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public CommonDialog setMessage(String message) {
        // The text is parsed as HTML, so a literal "<" or "&" in plain text is read as markup.
        messageTv.setText(Html.fromHtml(message));
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        // true hides the negative button; false shows it again.
        negtiveBn.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
