/*
 * Stacks a SwipeRefreshLayout around a horizontal PageRecyclerView. Each time scrolling comes to
 * rest, the list snaps to its centered card, and checkLoadMore then decides whether to call the
 * listener. The fields loadingMore, countBeforeLoad and lastLoadEmpty carry one load-more request
 * from checkLoadMore to loadComplete. Because of this, only one request is pending at a time, and
 * the next request becomes a retry when the last one did not grow the adapter's item count.
 */
package com.qc.singing.view.onecodepageview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one card per page, paged sideways. Pulling down asks the listener to refresh; reaching
 * the last card asks it to load more (or to retry, when the previous load added nothing). The
 * listener ends each request with loadComplete.
 */
public class OneCodePageView extends FrameLayout {
    private SwipeRefreshLayout refreshLayout;
    private PageRecyclerView contentView;
    private OneCodeLoadListener loadListener;
    /**
     * True from the moment checkLoadMore calls the listener until loadComplete runs; while it is
     * set, no further load-more request starts.
     */
    private boolean loadingMore;
    /**
     * Set by loadComplete when a load-more left the adapter's item count no higher than
     * countBeforeLoad. It turns the next end-of-list request into onLoadMoreRetry.
     */
    private boolean lastLoadEmpty;
    /**
     * Item count when the pending load-more began; loadComplete compares the new count against it.
     */
    private int countBeforeLoad;

    public OneCodePageView(Context context) {
        this(context, null);
    }

    public OneCodePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneCodePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLayout = new SwipeRefreshLayout(context);
        contentView = new PageRecyclerView(context);
        contentView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        refreshLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadListener != null) {
                    loadListener.onRefresh();
                } else {
                    // With no listener, nothing would ever call loadComplete, so the spinner is
                    // stopped at once.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snapping first moves the nearest card to the center. Its smooth scroll ends
                    // in another idle state, which runs this block again with nothing left to
                    // snap, and loadingMore blocks a second request while the first is pending.
                    contentView.snapToNearest();
                    checkLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        contentView.setAdapter(adapter);
    }

    public void setLoadListener(OneCodeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public PageRecyclerView getContentView() {
        return contentView;
    }

    /**
     * Redraws every card from the adapter's current data.
     */
    public void refreshContent() {
        if (contentView.getAdapter() != null) {
            contentView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Ends the running refresh or load-more.
     */
    public void loadComplete() {
        refreshLayout.setRefreshing(false);
        if (loadingMore) {
            loadingMore = false;
            // Example: the load began with 10 cards and the adapter still has 10, so lastLoadEmpty
            // becomes true; with 13 cards it becomes false. A missing adapter counts as empty.
            lastLoadEmpty = contentView.getAdapter() == null
                    || contentView.getAdapter().getItemCount() <= countBeforeLoad;
        } else {
            // A finished refresh clears the retry state, so the next end-of-list request is a
            // plain onLoadMore.
            lastLoadEmpty = false;
        }
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        // Loads only when a listener is set, nothing is pending, no refresh is running, and the
        // centered card is the last one. With 5 cards, position 4 passes and position 3 returns
        // here. An empty list never asks for more.
        if (loadListener == null || loadingMore || refreshLayout.isRefreshing() || adapter == null
                || adapter.getItemCount() == 0 || contentView.getCurrentPosition() < adapter.getItemCount() - 1) {
            return;
        }
        loadingMore = true;
        countBeforeLoad = adapter.getItemCount();
        if (lastLoadEmpty) {
            loadListener.onLoadMoreRetry();
        } else {
            loadListener.onLoadMore();
        }
    }

    /**
     * The horizontal list of cards. After each scroll it settles on the card nearest the center.
     */
    public static class PageRecyclerView extends RecyclerView {
        public PageRecyclerView(Context context) {
            super(context);
        }

        /**
         * Position of the card nearest the center, or 0 when there is none.
         */
        public int getCurrentPosition() {
            View child = findCenterChild();
            return child == null ? 0 : getChildAdapterPosition(child);
        }

        void snapToNearest() {
            View child = findCenterChild();
            if (child != null) {
                // Distance from the child's center to the list's center. Example: left 100 and
                // right 500 on a 400-wide list gives 300 - 200 = 100, and a positive dx scrolls
                // toward later cards until the child is centered.
                int dx = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
                if (dx != 0) {
                    smoothScrollBy(dx, 0);
                }
            }
        }

        private View findCenterChild() {
            View best = null;
            int center = getWidth() / 2;
            int bestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
                // Strict less-than keeps the first of two equally near children, the one with the
                // lower child index.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = child;
                }
            }
            return best;
        }
    }

    public interface OneCodeLoadListener {
        void onRefresh();

        void onLoadMore();

        void onLoadMoreRetry();
    }
}
