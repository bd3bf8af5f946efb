// Stand-in for the NetEase IM UIKit's thumbnail view holder (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public class MsgViewHolderThumbBase {
    /** Thumbnails are at most half the screen width. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
