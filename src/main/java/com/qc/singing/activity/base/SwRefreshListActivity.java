package com.qc.singing.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.qc.singing.R;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.OnRcvScrollListener;
import com.qc.singing.view.recycler.RcvAdapter;
import com.qc.singing.view.recycler.RcvListView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView list with pull to refresh and paging. The layout (getLayoutId) holds the list
 * (R.id.list) inside a SwipeRefreshLayout (R.id.refresh). A subclass loads a page in loadData (or
 * loadList, loadPage, loadComments) after calling super, and hands the result to onDataLoaded;
 * scrolling to the last row loads the next page.
 */
public abstract class SwRefreshListActivity<T> extends QCBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RcvListView listView;
    public SwipeRefreshLayout refreshView;
    public RcvAdapter<T> adapter;

    /**
     * The rows shown; items is the same list.
     */
    public final List<T> dataList = new ArrayList<>();
    public final List<T> items = dataList;

    /**
     * Page numbers are worked out by the subclasses.
     */
    public int pageIndex;
    public int page;
    public int curPageNo;

    /**
     * True from loadData until onDataLoaded; loading is the same flag under its other name.
     */
    public boolean isLoading;
    public boolean loading;
    /**
     * False once a page came back empty, so scrolling to the end asks for no further page.
     */
    public boolean canLoadMore = true;
    public boolean loadDisabled;
    private boolean loadingMore;

    /**
     * Sets the layout and wires the list: layout manager, adapter, pull to refresh and paging.
     */
    @Override
    protected void initContentView() {
        setContentView(getLayoutId());
        listView.setLayoutManager(createLayoutManager());
        adapter = new RcvAdapter<T>(dataList) {
            @Override
            protected AdapterItem<T> createItem(Object type) {
                return SwRefreshListActivity.this.createItem(type);
            }

            @Override
            public int getHeaderCount() {
                return SwRefreshListActivity.this.getHeaderCount();
            }
        };
        listView.setAdapter(adapter);
        if (refreshView != null) {
            refreshView.setOnRefreshListener(this);
        }
        // A subclass that sets its own OnRcvScrollListener takes paging over.
        listView.setOnRcvScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (canLoadMore && !isLoading) {
                    loadData(true);
                }
            }
        });
    }

    /**
     * Extras first, then the views; setupTitle runs last.
     */
    @Override
    protected void initHooks() {
        initData();
        init();
        initView();
        initViews();
        setupTitle();
    }

    protected void init() {
    }

    protected void setupTitle() {
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return R.layout.activity_sw_refresh_list;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return getLayoutManager();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    protected AdapterItem<T> createItem(Object type) {
        return createAdapterItem(type);
    }

    protected AdapterItem<T> createAdapterItem(Object type) {
        return null;
    }

    /**
     * Rows above the data rows: the adapter's header views.
     */
    public int getHeaderCount() {
        return adapter.getHeaderViewCount();
    }

    public int getFirstPage() {
        return 1;
    }

    /**
     * Starts a load: of the next page when loadMore is true, else of the first page.
     */
    public void loadData(boolean loadMore) {
        loadList(loadMore);
    }

    public void loadList(boolean loadMore) {
        loadPage(loadMore);
    }

    public void loadPage(boolean loadMore) {
        loadComments(loadMore);
    }

    public void loadComments(boolean loadMore) {
        isLoading = true;
        loading = true;
        loadingMore = loadMore;
    }

    /**
     * Ends a load. A page (null after a failure) replaces the rows after a first-page load and is
     * appended after a next-page load; an empty page ends paging.
     */
    public void onDataLoaded(List<T> list) {
        isLoading = false;
        loading = false;
        if (list != null) {
            if (!loadingMore) {
                dataList.clear();
            }
            dataList.addAll(list);
        }
        canLoadMore = list != null && list.size() > 0;
        adapter.notifyDataSetChanged();
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        UiShowUtil.getInstance().dismissLoading();
    }

    public void onLoadFinished(List<T> list) {
        onDataLoaded(list);
    }

    public void onLoadComplete(List<T> list) {
        onDataLoaded(list);
    }

    public void setItems(List<T> list) {
        onDataLoaded(list);
    }

    public void setData(List<T> list) {
        onDataLoaded(list);
    }

    public void updateList(List<T> list) {
        onDataLoaded(list);
    }

    /**
     * Shows the status view: 0 none, 1 empty (getEmptyViewResId), 2 no network, 3 failure.
     */
    public void showLoadState(int state) {
        if (state == STATE_EMPTY) {
            showStatusIcon(state, getEmptyViewResId());
        } else {
            showState(state);
        }
    }

    public void setEndType(int state) {
        showLoadState(state);
    }

    public void showErrorView(int state) {
        showLoadState(state);
    }

    public int getEmptyViewResId() {
        return R.drawable.wesing_default_icon_nothing;
    }

    /**
     * Pull to refresh: onPageChanged first, then the first page unless a subclass hook already
     * started loading.
     */
    @Override
    public void onRefresh() {
        onPageChanged(getFirstPage());
        if (!isLoading) {
            loadData(false);
        }
    }

    public void onPageChanged(int page) {
    }

    /**
     * A tap on the status view (see QCBaseActivity.onStatusIconClick).
     */
    @Override
    public void onRetry(int state) {
        reload(state);
    }

    public void reload(int state) {
        onReload(state);
    }

    public void onReload(int state) {
    }

    /**
     * Analytics name from getTag when a subclass names its page there.
     */
    @Override
    public String getLogTag() {
        return getTag();
    }

    public String getTag() {
        return null;
    }
}
