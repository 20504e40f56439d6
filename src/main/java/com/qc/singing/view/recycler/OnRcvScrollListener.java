package com.qc.singing.view.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener with simpler callbacks: onScrolled gets the list's total scroll offset,
 * onScrollUp/onScrollDown the direction of each move, onScrollStart/onScrollIdle the start and the
 * end of a scroll, and onBottom (then onLoadMore, then onScrollEnd) when the last row comes into
 * view while scrolling down.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onScrollStart();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolled(recyclerView.computeHorizontalScrollOffset(), recyclerView.computeVerticalScrollOffset());
        if (dy > 0) {
            onScrollDown();
            if (!recyclerView.canScrollVertically(1)) {
                onBottom();
            }
        } else if (dy < 0) {
            onScrollUp();
        }
    }

    public void onScrolled(int scrollX, int scrollY) {
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    public void onScrollStart() {
    }

    public void onScrollIdle() {
    }

    public void onBottom() {
        onLoadMore();
    }

    public void onLoadMore() {
        onScrollEnd();
    }

    public void onScrollEnd() {
    }
}
