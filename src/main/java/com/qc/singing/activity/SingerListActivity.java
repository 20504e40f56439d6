/*
 * Shows the singers of one category as an alphabetical list, with a letter side bar and a header
 * above the list that tracks the initials of the top visible row. initView reads the intent extras
 * and wires the views. loadData asks HttpConnomRealization for the category's singers,
 * parseSingers turns the response into Singer objects, and sortSingers passes them to an AsyncTask
 * that prepares image keys and uppercase initials off the main thread and sorts them. When that
 * task finishes, a new SingerAdapter is installed and the loading indicator is dismissed. The
 * scroll listener, side bar and item clicks all read that adapter, so each of them checks it for
 * null first.
 */
package com.qc.singing.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Singer;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PinyinUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SingerListActivity extends
		QCBaseActivity implements OnClickListener, OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	private static final String TAG = SingerListActivity.class.getSimpleName();

	private ListView listView;
	private String type;
	private String singerType;
	SingerAdapter adapter;
	int itemSize;
	private PinyinComparator pinyinComparator;
	TextView pinyinTitle;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_singer_list);
		// Pixel size of a 50dp square; processSingers uses it as both width and height when it
		// builds each singer's thumbnail.
		itemSize = UiUtil.dip2px(this, 50);
		String name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		singerType = getIntent().getStringExtra("singerType");
		// A missing or empty "type" extra closes the screen and returns before any view or
		// listener is wired.
		if (!StringUtils.isNotEmpty(type)) {
			finish();
			return;
		} else if (type.equals("1") || type.equals("2")) {
			ChatUtil.addActivity(this);
		}
		
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText(name);
		TextView dialogTextView = (TextView) findViewById(R.id.sidebar_hint);
		pinyinTitle = (TextView) findViewById(R.id.title_py);
		SideBar mSideBar = (SideBar) findViewById(R.id.sidebar);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mSideBar.setTextView(dialogTextView);

		listView = (ListView) findViewById(R.id.refresh_view);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(this);
        pinyinComparator = new PinyinComparator();
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Scroll callbacks can arrive before the first load, while adapter is still null; the
			// range check keeps getSinger inside the list.
			if (adapter == null || firstVisibleItem < 0 || firstVisibleItem >= adapter.getCount()) {
				return;
			}
			Singer singer = adapter.getSinger(firstVisibleItem);
			// Copies the top visible row's initials into the header above the list, so the header
			// follows scrolling.
			pinyinTitle.setText(singer.initials);
		}
	};

	@Override
	protected void loadData() {
		UiShowUtil.getInstance().showLoading(this, true);
		// The callback splits the work: parseResponse builds the list through parseSingers, and
		// onSuccess casts that result back to List<Singer> for sorting.
		HttpConnomRealization.listSingers(singerType, this, new QcHttpCallback() {
			@Override
			public Object parseResponse(NetworkResponse response, String responseBody, Class cl) {
				return parseSingers(response, responseBody, cl);
			}

			@Override
			public void onSuccess(Object object) {
				sortSingers((List<Singer>) object);
			}
		});

	}

	public void sortSingers(List<Singer> datas) {
		// Each call starts a new AsyncTask, so image preparation and sorting happen off the main
		// thread.
		new AnsyTrySinger().execute(datas);
	}

	public List<Singer> parseSingers(NetworkResponse response, String datas, Class cl) {
		List<Singer> singerList = null;
		try {
			// Expects a body of the form {"resp": {"singers": [...]}}. Any failure is reported and
			// null is returned, which processSingers turns into an empty list, so the adapter is
			// still installed and the loading indicator still dismissed.
			JSONObject jsonObject = JSON.parseObject(datas).getJSONObject("resp");
			singerList = JsonObjectModule.parseList(jsonObject.getJSONArray("singers"), Singer.class);
		} catch (Exception e) {
			e.printStackTrace();
			CountUtil.reportError(SingerListActivity.this, e);
		}
		return singerList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Side bar touches made before data arrives are ignored, and only the first character of
		// the touched letter is used.
		if (adapter == null || listView == null) {
			return;
		}
		// 该字母首次出现的位置
		int position = adapter.getPositionForLetter(s.charAt(0));
		// -1 means no singer starts with that letter, so the list stays where it is.
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * Wraps the sorted singers. A null list becomes an empty one, and the list header is hidden
	 * while there are no rows.
	 */
	class SingerAdapter extends BaseAdapter {
		private List<Singer> singers;

		public SingerAdapter(List<Singer> singers) {
			this.singers = singers;
			if (this.singers == null) {
				this.singers = new ArrayList<Singer>();
			}
			pinyinTitle.setVisibility(this.singers.size() > 0 ? View.VISIBLE : View.GONE);
		}

		/**
		 * 根据首字母获取其第一次出现的位置，没有则返回-1
		 */
		public int getPositionForLetter(int letter) {
			for (int i = 0; i < getCount(); i++) {
				String py = singers.get(i).initials;
				// A linear scan that compares the uppercased first character of the initials with
				// the letter's code. For example, touching "B" (66) returns the index of the first
				// singer whose initials begin with 'B'.
				if (StringUtils.isNotEmpty(py) && py.toUpperCase().charAt(0) == letter) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getCount() {
			return singers.size();
		}

		public Singer getSinger(int position) {
			return singers.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getSinger(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only when its tag is a ViewHolder; any other row is
			// inflated again.
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				convertView = View.inflate(SingerListActivity.this, R.layout.item_singer_list, null);
				holder.pinyinView = (TextView) convertView.findViewById(R.id.item_singer_list_py);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_singer_list_name);
				holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_singer_list_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The previous singer, or null for the first row, so the first row always shows its
			// letter row.
			Singer lastSinger = position - 1 < 0 || position - 1 >= getCount() ? null : getSinger(position - 1);
			Singer singer = getSinger(position);
			// The letter row is hidden when the previous singer has the same non-empty initials.
			// For rows with initials "A", "B", "B", only the second "B" row hides it.
			boolean pinyinNotShow = lastSinger != null && StringUtils.isNotEmpty(lastSinger.initials) && lastSinger.initials.equals(singer.initials);
			holder.pinyinView.setVisibility(pinyinNotShow ? View.GONE : View.VISIBLE);
			// The first row keeps a visible but blank letter row; its letter appears in the header
			// above the list instead.
			holder.pinyinView.setText(position == 0 ? "" : singer.initials);
			holder.nameView.setText(singer.name);
			// The cache key is the imageKey set in processSingers, with the image URL used as the
			// key when no imageKey was set.
			ImageShow.loadImageWithType(holder.imageView, singer.image, StringUtils.isNotEmpty(singer.imageKey) ? singer.imageKey : singer.image, ImageRequest.ImageType.SMALL);
			return convertView;
		}
	}

	// 属性持有者
	private class ViewHolder {
		public TextView pinyinView;
		public TextView nameView;
		public SimpleDraweeView imageView;
	}

	/**
	 * 拼音比较器
	 */
	private class PinyinComparator implements Comparator {

		/**
		 * 根据首字母排序，"@" 排在前面，"#" 排在后面
		 */
		public int compare(Object arg0, Object arg1) {
			Singer contact1 = (Singer) arg0;
			Singer contact2 = (Singer) arg1;
			return comparePinyin(contact1, contact2);
		}

		/**
		 * Equal initials give 0. "@" sorts before everything and "#" after everything; other
		 * values use String.compareTo. A null on the first singer gives 1 and a null only on the
		 * second gives -1, so nulls move to the end. For example, "@" vs "A" gives -1, "#" vs "Z"
		 * gives 1, and "B" vs "C" gives -1.
		 */
		public int comparePinyin(Singer contact1, Singer contact2) {
			int initialResult = 1;
			if (contact1.initials != null) {
				if (contact2.initials != null) {
					if (contact1.initials.equals(contact2.initials)) {
						initialResult = 0;
					} else if (contact1.initials.equals("@") || contact2.initials.equals("#")) {
						initialResult = -1;
					} else if (contact1.initials.equals("#") || contact2.initials.equals("@")) {
						initialResult = 1;
					} else {
						initialResult = contact1.initials.compareTo(contact2.initials);
					}
				} else {
					initialResult = -1;
				}
			}
			return initialResult;
		}
	}
	
	class AnsyTrySinger extends AsyncTask<List<Singer>, List<Singer>, List<Singer>> {
		@Override
		protected List<Singer> doInBackground(List<Singer>... params) {
			return processSingers(params);
		}

		@Override
		protected void onPostExecute(List<Singer> mTrySingerDetailBeans) {
			onSingersLoaded(mTrySingerDetailBeans);
		}

		/**
		 * Runs on the main thread through onPostExecute. It replaces the whole adapter rather than
		 * updating the old one.
		 */
		protected void onSingersLoaded(List<Singer> datas) {
			super.onPostExecute(datas);
			adapter = new SingerAdapter(datas);
			listView.setAdapter(adapter);
			UiShowUtil.getInstance().dismissLoading();
		}

		protected List<Singer> processSingers(List<Singer>... params) {
			List<Singer> singerList = new ArrayList<>();
			// Null or empty input skips the loop and produces an empty list, which still reaches
			// onPostExecute.
			if (params != null && params.length > 0 && params[0] != null && params[0].size() > 0) {
				List<Singer> datas = params[0] ;
				if (datas != null && datas.size() > 0) {
					for (Singer singer : datas) {
						try {
							// If the thumbnail cannot be built, the error is reported and the
							// singer keeps its original image, with no imageKey set.
							PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(singer.image, itemSize, itemSize, false);
							assert photosBean != null;
							singer.imageKey = photosBean.cacheKey;
							singer.image = photosBean.photo;
						} catch (Exception e) {
							e.printStackTrace();
							CountUtil.reportError(SingerListActivity.this, e);
						}
						// 汉字转换成拼音
			            singer.initials = PinyinUtils.getInitial(singer.name).toUpperCase();
			            singerList.add(singer);
						
					}
				}
			}
			//排序
	        // 根据a-z进行排序源数据
			if (singerList.size() > 0) {
				// Sorts in place with the "@" first and "#" last order.
				Collections.sort(singerList, pinyinComparator);
			}
			return singerList;
		}
	}

	@Override
	public void onStatusIconClick(int id) {}

	@Override
	public int getContentViewId() {
		// The layout is set directly in initView through setContentView.
		return 0;
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against clicks made before the adapter exists and against positions outside the
		// list; a valid click passes this screen's type and the singer on.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return ;
		}
		Singer singer = adapter.getSinger(position);
		if (singer == null) {
			return ;
		}
		SingerSingingActivity.start(this, type, singer);
	}
}
