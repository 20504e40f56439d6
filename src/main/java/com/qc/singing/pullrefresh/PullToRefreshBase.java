/*
 * Puts a scrolling view built by the subclass inside a SwipeRefreshLayout, which sits inside this
 * vertical LinearLayout. Pull-down comes from the swipe layout's own gesture through its
 * OnRefreshListener. Pull-up is detected here in dispatchTouchEvent, by watching the finger rise
 * from where it went down while the inner view cannot scroll further. Both paths set the shared
 * refreshing flag, and only onRefreshComplete clears it and hides the indicator. setMode enables
 * or disables the swipe layout, so DISABLED turns pull-down off.
 */
package com.qc.singing.pullrefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view (V) with pull-to-refresh. Pulling down at the top of the content calls
 * onPullDownToRefresh; pushing up past the end, in Mode.BOTH, calls onPullUpToRefresh. The
 * indicator shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {
    private SwipeRefreshLayout refreshLayout;
    private V refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> refreshListener;
    private boolean refreshing;
    private float downY;
    private int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshLayout = new SwipeRefreshLayout(context);
        // createRefreshableView runs from the base constructor, before any field of the subclass
        // is initialised, so an implementation may use only the context and attrs passed in.
        refreshableView = createRefreshableView(context, attrs);
        refreshLayout.addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
        // Applies the default PULL_FROM_START so the swipe layout's enabled state matches mode
        // from the start.
        setMode(mode);
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public final V getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // The swipe layout handles only pull-down, so both BOTH and PULL_FROM_START enable it;
        // pull-up in BOTH is handled by dispatchTouchEvent whatever this says.
        refreshLayout.setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Clears the flag that either pull direction set, so that a later pull-up can fire again.
     */
    public void onRefreshComplete() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward travel since ACTION_DOWN must exceed three touch slops (with a slop of 8
                // px, more than 24 px), and canScrollVertically(view, 1) being false means the
                // content is at its end. The refreshing check stops the later MOVE events of the
                // same gesture from firing again.
                if (mode == Mode.BOTH && !refreshing && downY - ev.getY() > touchSlop * 3
                        && !ViewCompat.canScrollVertically(refreshableView, 1)) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        // The event always goes on to the children, so the inner view still scrolls and the swipe
        // layout still sees the pull.
        return super.dispatchTouchEvent(ev);
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
