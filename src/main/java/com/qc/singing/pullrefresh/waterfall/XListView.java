/*
 * Builds a ListView whose header and footer are TextViews, each wrapped in a LinearLayout and
 * added as an unselectable row. onTouchEvent adds up downward finger travel in pulled while the
 * first row is visible. On release, a pull past the threshold starts a refresh and a shorter one
 * hides the header. onScroll starts load-more once the last row is visible. The refreshing flag
 * blocks new pulls and load-more, and the loadingMore flag blocks a second load-more, until
 * stopRefresh or stopLoadMore clears them.
 */
package com.qc.singing.pullrefresh.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and, when enabled, a load-more footer. Pulling the
 * list down from its top past a threshold calls onRefresh; scrolling to the footer (or tapping
 * it) calls onLoadMore. stopRefresh and stopLoadMore end each request.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * In dp and converted with the display density at each use; at density 2 the threshold is 120
     * px.
     */
    private static final float PULL_THRESHOLD_DP = 60;

    private IXListViewListener listener;
    private LinearLayout headerContainer;
    private TextView headerView;
    private TextView footerView;
    private boolean pullLoadEnable;
    private boolean refreshing, loadingMore;
    /**
     * lastY of -1 means no previous finger position; pulled is the downward distance in px
     * gathered during the current gesture.
     */
    private float lastY = -1, pulled;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerContainer = new LinearLayout(context);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setVisibility(GONE);
        headerContainer.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only headerView is shown and hidden; the container row stays in the list and has no
        // visible content while its child is GONE.
        addHeaderView(headerContainer, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText("查看更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);
        // Registers this list as its own scroll listener, which drives load-more; this class does
        // not override setOnScrollListener, so a later outside call replaces it and stops
        // automatic load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        // startLoadMore also checks the flag, so while load-more is disabled neither the footer
        // tap nor scrolling calls onLoadMore.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        // Restores only the label; the footer keeps its visibility.
        footerView.setText("查看更多");
    }

    private void startLoadMore() {
        // onScroll calls this on every scroll frame at the bottom; this guard means onLoadMore
        // runs once per load and never during a refresh or while disabled.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN seen (for example after a release reset lastY) takes the
                // current position as its start, so its delta is 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                // Raw screen coordinates are used.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull only counts while the first row is visible. Once pulled is above 0,
                // upward moves also count and shrink it, clamped at 0; for example 80 px down then
                // 30 px up leaves 50.
                if (!refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || pulled > 0)) {
                    pulled = Math.max(0, pulled + deltaY);
                    headerView.setVisibility(pulled > 0 ? VISIBLE : GONE);
                    headerView.setText(pulled > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density ? "松开刷新" : "下拉刷新");
                }
                break;
            // Any action other than DOWN and MOVE, including UP and CANCEL, ends the gesture here.
            default:
                lastY = -1;
                if (!refreshing && pulled > 0) {
                    // At density 3 the threshold is 180 px: a 200 px pull starts a refresh and the
                    // header stays shown with its refreshing text until stopRefresh.
                    if (pulled > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
                        refreshing = true;
                        headerView.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        headerView.setVisibility(GONE);
                    }
                }
                pulled = 0;
                break;
        }
        // The event always reaches ListView, so the list scrolls normally while being pulled.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer rows, so at least one data row is required.
        // With an empty adapter the total is 1 + 1 = 2, which is not above 2, so the
        // always-visible footer alone does not start load-more.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
