/*
 * LinearLayout that wraps its first child with header and footer text bars. onFinishInflate adds
 * the header above the content and the footer below it. track watches drags: once movement passes
 * the touch slop while the content cannot scroll further that way, pullMode is set and
 * onInterceptTouchEvent takes over the gesture. On release, onTouchEvent starts a header or footer
 * refresh if the drag passed triggerDistance. The bars stay visible until the owner calls the
 * matching *RefreshComplete method.
 */
package com.brisaza.SenseCMS.Plugins.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多：包住一个列表（布局里的第一个子View），
 * 列表在顶部时下拉显示头部并回调 OnHeaderRefreshListener，在底部时上拉显示尾部并回调 OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView header, footer;
    /**
     * triggerDistance is 48dp in pixels, for example 144 at density 3.
     */
    private final int touchSlop, triggerDistance;
    private View content;
    private float downY;
    private int pullMode; // 1 下拉，-1 上拉，0 无
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The cast truncates: density 2.75 gives 132.
        triggerDistance = (int) (48 * getResources().getDisplayMetrics().density);
        header = newBar("下拉刷新");
        footer = newBar("上拉加载更多");
    }

    private TextView newBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        bar.setPadding(0, 24, 0, 24);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must supply at least one child, or content is null and the next line throws.
        content = getChildAt(0);
        // 列表占满头尾之外的空间，头尾显示时不会被挤出
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Index 0 puts the header above the content.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    /** 显示头部并开始刷新 */
    public void headerRefreshing() {
        // Public so the owner can start a refresh in code; the header stays until
        // onHeaderRefreshComplete.
        header.setVisibility(VISIBLE);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footer.setVisibility(VISIBLE);
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footer.setVisibility(GONE);
    }

    /** 记下按下位置，移动超过阈值且列表已到顶（底）时进入下拉（上拉） */
    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullMode = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pullMode == 0 && content != null) {
            float dy = event.getY() - downY;
            // canScrollVertically(-1) being false means the list is at its top, so pulling down is
            // allowed.
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                pullMode = 1;
            } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                pullMode = -1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        // While pullMode is 0, children keep the events; once it is set, the rest of the gesture
        // goes to onTouchEvent.
        return pullMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also called when no child consumed the down event, so downY is recorded here too.
        track(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Multiplying by pullMode makes a drag in the pulled direction positive. Pulling up
            // from 500 to 300 gives (300-500)*-1 = 200, which exceeds 144 and refreshes the
            // footer; with pullMode 0 the distance is 0.
            float distance = (event.getY() - downY) * pullMode;
            // A cancelled gesture never triggers a refresh.
            if (action == MotionEvent.ACTION_UP && distance > triggerDistance) {
                if (pullMode == 1) {
                    headerRefreshing();
                } else {
                    footerRefreshing();
                }
            }
            pullMode = 0;
        }
        // Returns true to keep receiving the rest of the gesture.
        return true;
    }
}
