/*
 * ViewHolder whose getView finds a child of the item view by id, cast to the type the caller
 * expects.
 */
package com.brisaza.SenseCMS.Gen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
