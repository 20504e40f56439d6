/*
 * Shows a fixed menu of singer categories that is built in code rather than fetched. initView
 * styles the list and calls loadData(false, true), which builds eleven entries, hands them to
 * onDataLoaded and turns off pull-to-refresh. Three of those entries are separators: their type
 * starts with "null11", getItemView draws them as grey bands and onItemClick ignores them.
 * Clicking a real category opens the singer list through ActivityUtil.openSingerList, passing this
 * screen's type and the category's type and name. The type and row layout params are set in
 * loadData(), and both getItemView and onItemClick read them.
 */
package com.qc.singing.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.activity.base.RefreshListActivity;
import com.qc.singing.module.SingerType;
import com.qc.singing.pullrefresh.PullToRefreshBase;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SingerTypeActivity extends RefreshListActivity<SingerType> {

	private static final String TAG = SingerTypeActivity.class.getSimpleName();
	private AbsListView.LayoutParams layoutParams;
	private String type;

	@Override
	protected void initView() {
		setLayoutId(R.layout.activity_common_list);
		super.initView();
		findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView) findViewById(R.id.title_txt)).setText("歌星点歌");
		
		
		listView.setDivider(getResources().getDrawable(R.drawable.drawable_eeeeee));
		listView.setSelector(getResources().getDrawable(R.drawable.drawable_null));
		listView.setCacheColorHint(0);
		refreshView.setBackgroundColor(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		// A divider exactly one dp high, converted with the inherited density.
		listView.setDividerHeight((int) (1 * density));
		// Starts from an empty list before the single local load.
		items = new ArrayList<SingerType>();
		loadData(false, true);
	}

	@Override
	protected void loadData() {
		type = getIntent().getStringExtra("type");
		// One shared LayoutParams (full width, height wrapping the content) is applied to every
		// row in getItemView.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// As in SingerListActivity, only types "1" and "2" register with ChatUtil.
		if (type.equals("1") || type.equals("2")) {
			ChatUtil.addActivity(this);
		}
	}

	@Override
	public void loadData(boolean ghost, boolean more) {
		super.loadData(ghost, more);
		List<SingerType> tempList = new ArrayList<>();
		// A separator entry: empty name and a type with the "null11" prefix. The three separators
		// split the categories into groups of three, three and two.
		SingerType singerType0 = new SingerType();
		singerType0.name = "";
		singerType0.type = "null110";
		tempList.add(singerType0);

		SingerType singerType1 = new SingerType();
		singerType1.name = "大陆男歌手";
		singerType1.type = "19878338055110656";
		tempList.add(singerType1);

		SingerType singerType2 = new SingerType();
		singerType2.name = "大陆女歌手";
		singerType2.type = "19879502398095360";
		tempList.add(singerType2);

		SingerType singerType3 = new SingerType();
		singerType3.name = "大陆组合";
		singerType3.type = "19880493193363456";
		tempList.add(singerType3);

		SingerType singerType11 = new SingerType();
		singerType11.name = "";
		singerType11.type = "null111";
		tempList.add(singerType11);

		SingerType singerType4 = new SingerType();
		singerType4.name = "港台男歌手";
		singerType4.type = "19876754671796224";
		tempList.add(singerType4);

		SingerType singerType5 = new SingerType();
		singerType5.name = "港台女歌手";
		singerType5.type = "19877379023306752";
		tempList.add(singerType5);

		SingerType singerType6 = new SingerType();
		singerType6.name = "港台组合";
		singerType6.type = "19878083494412288";
		tempList.add(singerType6);

		SingerType singerType12 = new SingerType();
		singerType12.name = "";
		singerType12.type = "null112";
		tempList.add(singerType12);

		SingerType singerType7 = new SingerType();
		singerType7.name = "欧美歌手";
		singerType7.type = "19880765298835456";
		tempList.add(singerType7);

		SingerType singerType8 = new SingerType();
		singerType8.name = "日韩歌手";
		singerType8.type = "19881141603401728";
		tempList.add(singerType8);

		refreshing = true;
		onDataLoaded(tempList, null);
		// The list never changes, so pull-to-refresh is turned off after the data is delivered.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		// The clicked position is reduced by one before indexing items. For example, position 2
		// reads items[1], the first real category after the leading separator.
		position = position - 1;
		// Rejects out-of-range positions, null entries and separator rows.
		if (items == null || position < 0 || position >= items.size() || items.get(position) == null || items.get(position).type.startsWith("null11")) {
			return;
		}
		ActivityUtil.openSingerList(this, type, items.get(position).type, items.get(position).name);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews, so only a recycled TextView is reused.
		TextView textView = (convertView != null && convertView instanceof TextView) ? (TextView) convertView : new TextView(this);
		SingerType singerType = items.get(position);
		// 类型为空或以 "null11" 开头的项是分隔条
		boolean divider = StringUtils.isEmpty(singerType.type) || singerType.type.startsWith("null11");
		textView.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, divider ? 0 : R.drawable.next_icon, 0);
		textView.setBackgroundColor(divider ? Color.parseColor("#eeeeee") : Color.WHITE);
		// Separator rows keep their 10dp padding but get no text and zero text size, so they
		// appear as grey bands with no arrow.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, divider ? 0 : 16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(divider ? "" : singerType.name);
		textView.setLayoutParams(layoutParams);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
