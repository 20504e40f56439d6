/*
 * Base fragment for a pull-to-refresh waterfall list that loads data page by page and shows it
 * through one shared adapter. Subclasses supply the content view, the item views and a loadData
 * override. The XListView calls onRefresh and onLoadMore, which call loadData, and loadData
 * records whether this is a refresh. The fetched page is handed to updateList, which replaces or
 * extends the shared items list, sets hasMore and stops the list indicators. onCreateView reuses
 * one rootView when the view is recreated, so items, hasMore and the adapter persist for the life
 * of the fragment.
 */
package com.qc.singing.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.waterfall.XListView;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshWaterfallFragment<T> extends QCBaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	
	public int page;
	
	/**
	 * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
	 */
	public List<T> items;
	
	public MyAdapter adapter;
	public XListView listView;
	/**
	 * Starts false, so pull-up loading stays disabled until a full page has arrived.
	 */
	public boolean hasMore = false;
	public boolean isRefreshing = false;
	public View rootView;
	
	public long lastRefreshTime; 
	
	/**
	 * 加载数据
	 */
	public void loadData(boolean isLoadMore, boolean forceFetch){
		// Sets the mode for updateList: a refresh clears the old items and a load-more appends to
		// them.
		isRefreshing = !isLoadMore;
		loading = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained rootView may still be attached to the previous container, and a view can have
		// only one parent, so it is detached before being returned again.
		if(rootView != null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
		}else{
			rootView = createContentView(inflater, container, savedInstanceState);
		}
		if(listView == null){
    		listView = (XListView) rootView.findViewById(R.id.refresh_view);
    	}
    	if(items == null){
    		items = new ArrayList<T>();
    	}
    	// The listener and pull-load state are applied again on every creation, so a reused list
    	// reflects the current hasMore.
    	listView.setXListViewListener(this);
        listView.setPullLoadEnable(hasMore);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onRefresh() {
		hasMore = true;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// With no more pages, no updateList call will follow, so both indicators are stopped here.
		if(hasMore){
			loadData(true, true);
		}else{
			listView.stopRefresh();
			listView.stopLoadMore();
			UiShowUtil.getInstance().showToast(getActivity(), "已无更多");
		}
		
	}
	
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
	
	public abstract void initViews(View rootView);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
	}
	
	public void updateList(List<T> data){
		if(items == null){
    		items = new ArrayList<T>();
    	}
		if(isRefreshing){
			items.clear();
		}
		// a full page (30 items) means more may follow
		hasMore = data == null ? false : data.size() >= 30;
		if (data != null && data.size() > 0) {
			items.addAll(data);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(hasMore);
        // The adapter is built once, on the first data. Later calls only notify it, because it
        // shares the items list.
        if (adapter == null) {
        	adapter = new MyAdapter(items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        loading = false;
        UiShowUtil.getInstance().dismissLoading();
	}
	
	/**
	 * Passes view types and item views to the outer fragment, so subclasses do not write their own
	 * adapter.
	 */
	public class MyAdapter extends BaseAdapter {  
		
		private List<T> items;
		
		public MyAdapter(List<T> items){
			if(items == null){
				this.items = new ArrayList<T>();
			}else{
				this.items = items;
			}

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
		public long getItemId(int position) {
			// The id is the position, not a value tied to the item.
			return position;
		}  
		  
		@Override
		public int getItemViewType(int position) {
			return getItemViewTypeAt(position);
		}
		  
		@Override
		public int getViewTypeCount() {
			return getItemViewTypeCount();
		}
		  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
		   
	} 
	
	/**
	 * The defaults give one view type. Override both methods together, and keep each returned type
	 * between 0 and the count minus 1.
	 */
	public int getItemViewTypeAt(int position){
		return 0;
	}
	
	public int getItemViewTypeCount(){
		return 1;
	}

	@Override
	public void onStatusClick(int mAuthID) {
		
	}
	
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
	
}
