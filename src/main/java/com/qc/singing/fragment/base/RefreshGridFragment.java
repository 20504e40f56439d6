/*
 * Base for fragments that show items of type T in a pull-to-refresh grid. onCreateView builds or
 * reuses the content view and wires pull gestures to startLoad and item taps to onItemClick.
 * startLoad here only sets the refreshing and loading flags; results come back through showItems.
 * showItems merges them into items, decides whether pulling up is allowed and refreshes the
 * adapter. Grid cells come from the subclass through getItemView.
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
import android.widget.GridView;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.PullToRefreshBase;
import com.qc.singing.pullrefresh.PullToRefreshGridView;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshGridFragment<T> extends QCBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

	public PullToRefreshGridView refreshView;
	public GridView gridView;
	public RefreshGridFragment<T>.MyAdapter adapter;
	public List<T> items;
	public int pageSize;
	public View contentView;
	public long lastUpdateTime;
	public boolean hasMore = true;
	public boolean refreshing = false;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content view is kept when the fragment's view is recreated. It is first detached
		// from its old parent, because Android refuses to add a view that already has one.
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
			refreshView = (PullToRefreshGridView) contentView
					.findViewById(R.id.refresh_view);
		}
		if (gridView == null) {
			gridView = refreshView.getRefreshableView();
			// setOverScrollMode exists from API level 9; Build.VERSION.SDK holds the version
			// number as a string.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
				gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
		refreshView.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
		if (items == null) {
			items = new ArrayList<T>();
		}
		initView(contentView);
		return contentView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		startLoad(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			startLoad(true, true);
		} else {
			// The Handler posts to the calling thread's looper. After one second it shows a
			// no-more-items toast and completes the pull.
			Handler handler = new Handler();
			handler.postDelayed(new NoMoreItemsTask(this), 1000);
		}
	}

	public void startLoad(boolean loadMore, boolean showTips) {
		// A pull-down sets refreshing, so the next showItems replaces the list instead of
		// appending to it.
		refreshing = !loadMore;
		loading = true;
	}

	public void showItems(List<T> items) {
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
		if (refreshing) {
			this.items.clear();
		}
		// a full page of 30 means more may follow
		hasMore = items != null && items.size() >= 30;
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		refreshView.onRefreshComplete();
		refreshView.setMode(hasMore?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter keeps a reference to this.items, not a copy, so changes show after
		// notifyDataSetChanged. Reassigning items after this point would leave the adapter on the
		// old list.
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
			return RefreshGridFragment.this.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return RefreshGridFragment.this.getViewTypeCount();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onStatusClick(int status) {
	}

	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(final View contentView);

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	static class NoMoreItemsTask implements Runnable {
		final RefreshGridFragment fragment;

		NoMoreItemsTask(final RefreshGridFragment fragment) {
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
