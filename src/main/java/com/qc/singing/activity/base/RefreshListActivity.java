/*
 * Base for activities showing a pull-to-refresh list of T. initUI inflates the layout from
 * setLayoutId and wires the list, and pull gestures call loadData. Subclasses deliver results to
 * onDataLoaded, which merges them into items shared with MyAdapter. loadData also sets a loading
 * flag that onDataLoaded clears, and a refresh can place cached items ahead of the fresh ones.
 * Taps on the status icon go through to onRetry.
 */
package com.qc.singing.activity.base;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.PullToRefreshBase;
import com.qc.singing.pullrefresh.PullToRefreshListView;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * listView下拉刷新基类
 */
public abstract class RefreshListActivity<T> extends QCBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView refreshView;
	public ListView listView;
	public List<T> items;
	private int layoutId;
	public RefreshListActivity<T>.MyAdapter adapter;

	public long lastUpdateTime;
	public int page;
	public boolean hasMore = true;
	public boolean refreshing = false;
	/**
	 * Set by loadData and cleared by onDataLoaded; while it is true, further loadData calls leave
	 * refreshing unchanged.
	 */
	public boolean loading = false;

	public void setLayoutId(int id) {
		this.layoutId = id;
	}

	@Override
	protected void initView() {
		initUI();
	}

	/**
	 * Sets the layout given to setLayoutId and wires the pull-to-refresh list.
	 */
	protected void initUI() {

		// setLayoutId must run first with a positive id; the layout needs a PullToRefreshListView
		// with id refresh_view.
		if (layoutId > 0) {
			setContentView(layoutId);
		} else {
			finish();
		}

		refreshView = (PullToRefreshListView) this.findViewById(R.id.refresh_view);
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		// setOverScrollMode exists from API level 9.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9)
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		items = new ArrayList<T>();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset so a full reload can page again after the end was reached.
		hasMore = true;
		loadData(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			this.loadData(true, true);
		} else {
			// With no more pages, the toast and onRefreshComplete run one second later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UiShowUtil.getInstance().showToast(RefreshListActivity.this, "已无更多");
					RefreshListActivity.this.refreshView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	public void loadData(boolean loadMore, boolean showDialog) {
		// Subclass overrides should call this first. A call made while a load is pending keeps the
		// earlier refreshing value, so a pull-up during a refresh still counts as a refresh.
		if (!loading) {
			refreshing = !loadMore;
			loading = true;
		}
	}

	/**
	 * 加载完数据之后刷新数据
	 */
	public void onDataLoaded(List<T> data, List<T> cacheData) {
		// Cleared first so the next gesture can start a new load.
		loading = false;
		if (items == null) {
			items = new ArrayList<T>();
		}
		// On refresh the list becomes cacheData followed by data; 5 cached and 30 fresh items give
		// 35 items.
		if (refreshing) {
			items.clear();
			if (cacheData != null && cacheData.size() > 0) {
				items.addAll(cacheData);
			}
		}
		// Paging ends when fewer than 30 fresh items arrive; cacheData is not counted.
		hasMore = (data != null && data.size() >= 30);
		if (data != null && data.size() > 0) {
			items.addAll(data);
		}
		refreshView.onRefreshComplete();
		// BOTH keeps pull-up available, while PULL_FROM_START allows only refresh.
		refreshView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

		if (adapter == null) {
			adapter = new MyAdapter(items);
			// Attached through refreshView rather than directly to listView.
			refreshView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		UiShowUtil.getInstance().dismissLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	public class MyAdapter extends BaseAdapter {
		private List<T> data;

		public MyAdapter(List<T> data) {
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<T>();
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 可以返回多类型
		 */
		@Override
		public int getItemViewType(int position) {
			return getItemType(position);
		}

		/**
		 * 默认是1 如果返回多 还需要重写item
		 */
		@Override
		public int getViewTypeCount() {
			return getItemViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	public int getItemType(int position) {
		// 返回多类型,再重多ITEM类型重写item layout
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshView != null) {
			refreshView.destroyDrawingCache();
		}
		System.gc();
	}

	/**
	 * A tap on the status icon here reaches onRetry with the tagged state.
	 */
	@Override
	public void onStatusIconClick(int cuttentState) {
		// 点击 错误图标 事件
		onRetry(cuttentState);
	}
}
