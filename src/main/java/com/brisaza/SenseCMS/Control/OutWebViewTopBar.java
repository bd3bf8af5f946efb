/*
 * Custom top bar. The constructor used when inflating from XML adds the out_web_view_top_bar
 * layout as this view's children, while the one-argument constructor only calls the superclass and
 * adds nothing.
 */
package com.brisaza.SenseCMS.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisaza.SenseCMS.R;

public class OutWebViewTopBar extends LinearLayout {
    private LinearLayout topBarLayout;

    private Context _context;

    public OutWebViewTopBar(Context context) {
        super(context);
    }

    public OutWebViewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        LayoutInflater.from(context).inflate(R.layout.out_web_view_top_bar, this);
        initViews();
        initListener();
    }

    private void initViews(){

    }

    private void initListener(){

    }
}
