/*
 * Custom top bar for PDF screens. The XML constructor inflates pdf_top_bar into this view as its
 * children, while the one-argument constructor only calls the superclass and inflates nothing.
 */
package com.brisaza.SenseCMS.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisaza.SenseCMS.R;

public class PdfTopBar extends LinearLayout {
    private LinearLayout topBarLayout;

    private Context _context;

    public PdfTopBar(Context context) {
        super(context);
    }

    public PdfTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        LayoutInflater.from(context).inflate(R.layout.pdf_top_bar, this);
        initViews();
        initListener();
    }

    private void initViews(){

    }

    private void initListener(){

    }
}
