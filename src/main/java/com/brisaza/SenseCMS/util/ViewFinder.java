/*
 * Wraps a root view so callers can look up descendants by id, with the result cast to the type the
 * caller expects.
 */
package com.brisaza.SenseCMS.util;

import android.view.View;

/**
 * 在给定视图中按 id 查找子视图
 */
public class ViewFinder {
    private final View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    public <T extends View> T find(int id) {
        return view.findViewById(id);
    }
}
