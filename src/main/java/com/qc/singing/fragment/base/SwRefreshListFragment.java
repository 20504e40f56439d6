package com.qc.singing.fragment.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.OnRcvScrollListener;
import com.qc.singing.view.recycler.RcvAdapter;
import com.qc.singing.view.recycler.RcvListView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView list fragment with pull to refresh and paging. The view (createView or
 * createContentView) holds the list (R.id.list) inside a SwipeRefreshLayout (R.id.refresh). A
 * subclass loads a page in loadData (or loadOrders) after calling super, and hands the result to
 * onDataLoaded; scrolling to the last row loads the next page.
 */
public abstract class SwRefreshListFragment<T> extends QCBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public RcvListView listView;
    public SwipeRefreshLayout refreshView;
    public RcvAdapter<T> adapter;

    /**
     * The rows shown; listData and items are the same list.
     */
    public final List<T> dataList = new ArrayList<>();
    public final List<T> listData = dataList;
    public final List<T> items = dataList;

    /**
     * Page numbers are worked out by the subclasses.
     */
    public int page;
    public int pageIndex;

    /**
     * True from loadData until onDataLoaded, like QCBaseFragment.loading.
     */
    public boolean isLoading;
    /**
     * True while the first page is loading.
     */
    public boolean isRefresh;
    /**
     * False once a page came back empty; hasMore is the same flag under its other name.
     */
    public boolean canLoadMore = true;
    public boolean hasMore = true;

    public abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract AdapterItem<T> createItem(Object type);

    /**
     * Row kind of a data item, passed to createItem.
     */
    protected Object getItemViewType(Object t) {
        return 0;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return createContentView(inflater, container);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sw_refresh_list, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A createView that returns null leaves the view to createContentView.
        return view != null ? view : createContentView(inflater, container);
    }

    /**
     * Binds the views and wires the list before initViews runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        listView.setLayoutManager(createLayoutManager());
        adapter = new RcvAdapter<T>(dataList) {
            @Override
            protected AdapterItem<T> createItem(Object type) {
                return SwRefreshListFragment.this.createItem(type);
            }

            @Override
            protected Object getItemType(T t) {
                return SwRefreshListFragment.this.getItemViewType(t);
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
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        initView();
        setupViews();
        setUp();
        initData();
        onInitData();
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void setUp() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    @Override
    public String getTitle() {
        return getPageTag();
    }

    public String getPageTag() {
        return getFragmentName();
    }

    public String getFragmentName() {
        return getLogTag();
    }

    public String getLogTag() {
        return null;
    }

    /**
     * Starts a load: of the next page when loadMore is true, else of the first page.
     */
    public void loadData(boolean loadMore) {
        loadOrders(loadMore);
    }

    public void loadOrders(boolean loadMore) {
        isLoading = true;
        loading = true;
        isRefresh = !loadMore;
    }

    /**
     * Ends a load. A page (null after a failure) replaces the rows after a first-page load and is
     * appended after a next-page load; an empty page ends paging.
     */
    public void onDataLoaded(List<T> list) {
        isLoading = false;
        loading = false;
        if (list != null) {
            if (isRefresh) {
                dataList.clear();
            }
            dataList.addAll(list);
        }
        canLoadMore = list != null ? list.size() > 0 : canLoadMore;
        hasMore = canLoadMore;
        adapter.notifyDataSetChanged();
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        UiShowUtil.getInstance().dismissLoading();
    }

    public void onLoadFinished(List<T> list) {
        onDataLoaded(list);
    }

    public void setListData(List<T> list) {
        onDataLoaded(list);
    }

    public void showItems(List<T> list) {
        onDataLoaded(list);
    }

    /**
     * Shows the status view (see QCBaseFragment.showStatus): 0 none, 1 empty, 2 network error,
     * else loading.
     */
    public void setLoadState(int status) {
        showStatus(status);
    }

    public void showStateView(int status) {
        showStatus(status);
    }

    public void showEmptyView(int status) {
        showStatus(status);
    }

    public void setEmptyState(int status) {
        showStatus(status);
    }

    public void setLoadingStatus(int status) {
        showStatus(status);
    }

    /**
     * Pull to refresh: the page hooks first, then the first page unless one of them already
     * started loading.
     */
    @Override
    public void onRefresh() {
        onPageChange(dataList.size());
        if (!isLoading) {
            loadData(false);
        }
    }

    public void onPageChange(int count) {
        onPageChanged(count);
    }

    public void onPageChanged(int count) {
        onPageLoad(count);
    }

    public void onPageLoad(int count) {
        onLoadMore(count);
    }

    public void onLoadMore(int count) {
        loadMore(count);
    }

    public void loadMore(int count) {
    }

    @Override
    public void onStatusClick(int status) {
        onRetry(status);
    }

    public void onRetry(int status) {
    }
}
