/*
 * Base for activities showing a pull-to-refresh grid of T. initView inflates the layout set
 * through setLayoutId and wires the grid. A pull down calls loadData(false, true), and a pull up
 * calls loadData(true, true) while hasMore holds. Subclass loadData overrides call this one to set
 * refreshing, fetch the data, and hand the results to onDataLoaded, which merges them into items
 * and updates the pull mode. MyAdapter shares the items list and delegates view creation to
 * getItemView.
 */
package com.qc.singing.activity.base;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.PullToRefreshBase;
import com.qc.singing.pullrefresh.PullToRefreshGridView;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * gridView下拉刷新基类
 */
public abstract class RefreshGridActivity<T> extends QCBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

	public PullToRefreshGridView refreshView;
	public GridView gridView;
	/**
	 * Shared with MyAdapter by reference, so changes show after notifyDataSetChanged.
	 */
	public List<T> items;
	private int layoutId;
	public RefreshGridActivity<T>.MyAdapter adapter;

	public long lastUpdateTime;
	public int page;
	/**
	 * True while the last page held at least 30 items; it gates pull-up loading.
	 */
	public boolean hasMore = true;
	public boolean refreshing = false;

	/**
	 * Must be called with a positive layout id before initView; the layout needs a
	 * PullToRefreshGridView with id refresh_view.
	 */
	public void setLayoutId(int id) {
		this.layoutId = id;
	}

	@Override
	protected void initView() {

		if (layoutId > 0) {
			setContentView(layoutId);
		} else {
			finish();
		}

		refreshView = (PullToRefreshGridView) this.findViewById(R.id.refresh_view);
		gridView = refreshView.getRefreshableView();
		gridView.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);

		// setOverScrollMode exists from API level 9.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9)
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		items = new ArrayList<T>();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Reset so a full reload can page again after the end was reached.
		hasMore = true;
		loadData(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			this.loadData(true, true);
		} else {
			// With no more pages, the toast and onRefreshComplete run one second later, and the
			// pull indicator stays shown until then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UiShowUtil.getInstance().showToast(RefreshGridActivity.this, "已无更多");
					RefreshGridActivity.this.refreshView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	public void loadData(boolean loadMore, boolean showDialog) {
		// A refresh (loadMore false) makes the next onDataLoaded replace items instead of
		// appending to them.
		refreshing = !loadMore;
	}

	/**
	 * 加载完数据之后刷新数据
	 */
	public void onDataLoaded(List<T> data) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		if (refreshing) {
			items.clear();
		}
		// Fewer than 30 items marks the last page. 30 items give hasMore true and Mode.BOTH, while
		// 12 items or null give false and PULL_FROM_START, which disables pull-up.
		hasMore = (data != null && data.size() >= 30);
		if (data != null && data.size() > 0) {
			items.addAll(data);
		}
		refreshView.onRefreshComplete();
		refreshView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

		// The adapter is built on the first load only; later loads just notify it.
		if (adapter == null) {
			adapter = new MyAdapter(items);
			gridView.setAdapter(adapter);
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
	 * Overridden empty, so tapping the status icon here does not call onRetry.
	 */
	@Override
	public void onStatusIconClick(int cuttentState) {
		// 点击 错误图标 事件
	}
}
