/*
 * Base for activities showing a waterfall list of T in an XListView. initView inflates the layout
 * set by setLayoutAndPageSize and registers this as the refresh and load-more listener. It then
 * calls onDataLoaded(null) once, attaching an empty adapter with load-more off. onRefresh and
 * onLoadMore call loadData, whose override fetches data and passes it to onDataLoaded. A page
 * shorter than pageSize ends paging.
 */
package com.qc.singing.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.waterfall.XListView;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流下拉刷新基类
 */
public abstract class RefreshWaterfallActivity<T> extends QCBaseActivity implements XListView.IXListViewListener {

	public XListView waterfallView;
	public List<T> items;
	private int layoutId;
	/**
	 * Page length that decides hasMore; it is 20 unless setLayoutAndPageSize changes it.
	 */
	public int pageSize = 20;
	public RefreshWaterfallActivity<T>.MyAdapter adapter;

	public long lastUpdateTime;
	public int page;
	public boolean refreshing = false;
	public boolean hasMore = true;

	/**
	 * Call before initView; layoutId must be positive, and the layout must hold an XListView with
	 * id refresh_view.
	 */
	public void setLayoutAndPageSize(int layoutId, int pageSize) {
		this.layoutId = layoutId;
		this.pageSize = pageSize;
	}

	@Override
	protected void initView() {

		if (layoutId > 0) {
			setContentView(layoutId);
		} else {
			finish();
		}

		waterfallView = (XListView) this.findViewById(R.id.refresh_view);
		waterfallView.setXListViewListener(this);
		// Off until a full page arrives; onDataLoaded turns it on.
		waterfallView.setPullLoadEnable(false);

		items = new ArrayList<T>();
		// refreshing is still false and data is null, so nothing is cleared, hasMore becomes false
		// and the adapter is created empty.
		onDataLoaded(null);
	}

	@Override
	public void onRefresh() {
		hasMore = true;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			this.loadData(true, true);
		} else {
			// Both indicators stop and the toast shows at once, with no delay.
			waterfallView.stopRefresh();
			waterfallView.stopLoadMore();
			UiShowUtil.getInstance().showToast(this, "已无更多");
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
		// With pageSize 20, 20 items keep hasMore true and load-more on, while 7 items end paging.
		hasMore = (data != null && data.size() >= pageSize);
		if (data != null && data.size() > 0) {
			items.addAll(data);
		}

		waterfallView.stopRefresh();
		waterfallView.stopLoadMore();
		waterfallView.setPullLoadEnable(hasMore);

		// The adapter is built once and shares items, so later loads only notify it.
		if (adapter == null) {
			adapter = new MyAdapter(items);
			waterfallView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		UiShowUtil.getInstance().dismissLoading();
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
		if (waterfallView != null) {
			waterfallView.destroyDrawingCache();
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
