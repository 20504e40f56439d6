/*
 * Keeps a reference to the one OnRcvScrollListener it added, so setting a new listener, or null,
 * removes the old one first. Listeners added directly with addOnScrollListener are not touched.
 */
package com.qc.singing.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the refreshable lists; holds one OnRcvScrollListener at a time.
 */
public class RcvListView extends RecyclerView {

    private OnRcvScrollListener onRcvScrollListener;

    public RcvListView(Context context) {
        super(context);
    }

    public RcvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the listener set before, if any.
     */
    public void setOnRcvScrollListener(OnRcvScrollListener listener) {
        // Without this removal, the old listener would keep receiving scroll callbacks next to the
        // new one.
        if (onRcvScrollListener != null) {
            removeOnScrollListener(onRcvScrollListener);
        }
        onRcvScrollListener = listener;
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }
}
