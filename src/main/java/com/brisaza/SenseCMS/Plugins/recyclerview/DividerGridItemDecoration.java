/*
 * Draws a 1px grid line on the right and bottom edges of each item. getItemOffsets reserves that
 * space for every item, and onDraw paints into it beneath the items.
 */
package com.brisaza.SenseCMS.Plugins.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：每个格子的右边和下边画一条细线。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        // Opaque light gray, given as ARGB.
        paint.setColor(0xffe5e5e5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, including the last column and the last row.
        outRect.set(0, 0, SIZE, SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right line runs SIZE past the bottom to fill the corner where it meets the
            // bottom line.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + SIZE, child.getBottom() + SIZE, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + SIZE, paint);
        }
    }
}
