/*
 * Base for fragments that show items of type T in a pull-to-refresh list. onCreateView builds or
 * reuses the content view, wires pull gestures to startLoad and taps to onItemClick, then calls
 * initViews2 on every view creation. showItems takes two lists. On a refresh it rebuilds items
 * from refreshItems before appending the new page; it then decides whether pulling up is allowed
 * and refreshes the adapter.
 */
package com.qc.singing.fragment.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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

public abstract class RefreshListFragment<T> extends QCBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView refreshView;
	public ListView listView;
	public ArrayList<T> items;
	public int pageSize;
	public RefreshListFragment<T>.MyAdapter adapter;
	public View contentView;
	public boolean hasMore = true;
	public boolean refreshing = false;
	public long lastUpdateTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained contentView is removed from its previous parent before being returned, since
		// a view may have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = createContentView(inflater, container,
					savedInstanceState);
		}
		if (refreshView == null) {
			refreshView = (PullToRefreshListView) contentView
					.findViewById(R.id.refresh_view);
		}
		if (listView == null) {
			listView = refreshView.getRefreshableView();
			// Overscroll is turned off only on API 9 and above, where setOverScrollMode exists.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
				listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
		if (items == null) {
			items = new ArrayList<T>();
		}
		refreshView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		initViews2();
		return contentView;
	}

	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		startLoad(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			startLoad(true, true);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new NoMoreItemsTask(this), 1000);
		}
	}

	public void startLoad(boolean loadMore, boolean showTips) {
		// The refreshing flag set here decides in showItems whether the list is cleared first.
		refreshing = !loadMore;
		loading = true;
	}

	public void showItems(List<T> items,List<T> refreshItems) {
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
		// Example: a refresh with 2 refreshItems and a page of 30 items leaves the list holding
		// those 2 followed by the 30. hasMore is true because only the page's size is counted.
		if (refreshing) {
			this.items.clear();
			if(refreshItems!=null && refreshItems.size()>0)
				this.items.addAll(refreshItems);
		}
		// a full page of 30 means more may follow
		hasMore = items != null && items.size() >= 30;
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		refreshView.onRefreshComplete();
		refreshView.setMode(hasMore?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter shares this.items, so items must not be reassigned once the adapter exists,
		// or updates would not reach it.
		if (adapter == null) {
			adapter = new MyAdapter(this.items);
			refreshView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		loading = false;
		UiShowUtil.getInstance().dismissLoadingDialog();
	}

	public class MyAdapter extends BaseAdapter {

		private List<T> items;

		public MyAdapter(List<T> items) {
			this.items = items;
			if (this.items == null)
				this.items = new ArrayList<T>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			return RefreshListFragment.this.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return RefreshListFragment.this.getViewTypeCount();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	public abstract void initViews2();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onStatusClick(int status) {
	}

	static class NoMoreItemsTask implements Runnable {
		final RefreshListFragment fragment;

		NoMoreItemsTask(final RefreshListFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void run() {
			UiShowUtil.getInstance().showToast(fragment.getActivity(), "已无更多");
			fragment.refreshView.onRefreshComplete();
		}
	}
}
