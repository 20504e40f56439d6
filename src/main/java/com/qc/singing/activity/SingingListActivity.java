/*
 * Shows accompaniments in pages, filtered by a type tab or a search keyword. label and key
 * together pick what accompanyList returns. A tab click or a search sets them and calls
 * loadData(false), and scrolling to the last row calls loadData(true). loadData() asks for the
 * type labels, which become tabs after the built-in one, and also loads the first page. The
 * request counter lets a newer first-page load win over an older one still in flight, so only the
 * latest selection's results reach the list.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.adapter.SingingListAdapter;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏列表：按类型浏览或搜索。from "1" 点歌（为聊天对象下单，SingOrderPayActivity），"2" 选歌演唱
 * （SingingActivity 录好后以 AddSongFragment_on_add_song 事件交回发起的界面），"3" 加入自己的歌单。
 */
public class SingingListActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = SingingListActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    private String from;
    private ListView listView;
    private EditText searchEdit;
    private LinearLayout typesLayout;
    private final List<SingingBean> songs = new ArrayList<>();
    private SingingListAdapter adapter;
    /**
     * accompanyList label: -1 all, -2 search by key, else the type.
     */
    private int label = -1;
    private String key;
    private int page;
    private boolean isLoading;
    private boolean canLoadMore;
    /**
     * Counts first-page loads: a type or a search started while a page was loading replaces it.
     */
    private int request;

    /**
     * pickMode: picking a song to record also closes this list. chatUser (may be null) is the
     * singer an order is for; without one the singer ChatActivity saved in ChatUtil is used.
     */
    public static void start(Context context, String from, boolean pickMode, UserBean chatUser) {
        Intent intent = new Intent(context, SingingListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("pickMode", pickMode);
        // The cast picks Intent's Parcelable overload; a null chatUser is stored as null and read
        // back as null in initView.
        intent.putExtra("chatUser", (Parcelable) chatUser);
        context.startActivity(intent);
    }

    /**
     * Same as start, with the same extras.
     */
    public static void launch(Context context, String from, boolean pickMode, UserBean chatUser) {
        start(context, from, pickMode, chatUser);
    }

    /**
     * Row layout for SingingListAdapter: its action reads "点歌" for an order, else "演唱" (the
     * adapter relabels it for "3").
     */
    public static int itemLayout(String from) {
        // Any from other than "1", null included, gets the plain row: itemLayout("1") is the order
        // row and itemLayout("3") the plain one.
        return "1".equals(from) ? R.layout.activity_singing_list_item_order : R.layout.activity_singing_list_item;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_singing_list);
        from = getIntent().getStringExtra("from");
        UserBean chatUser = getIntent().getParcelableExtra("chatUser");
        // Same rule as the singer screens: these are closed once an order is paid.
        if ("1".equals(from) || "2".equals(from)) {
            ChatUtil.addActivity(this);
        }
        if (chatUser != null) {
            // Only a given chatUser overwrites the saved singer; otherwise the one already saved
            // in ChatUtil stays.
            ChatUtil.saveNowSinger(this, chatUser.id, chatUser.nickname, chatUser.price);
        }
        TextView title = (TextView) findViewById(R.id.title_txt);
        if ("1".equals(from)) {
            // For "1", a chat user puts that user's nickname in the title; without one a plain
            // label is used.
            title.setText(chatUser != null ? String.format("为%s点歌", chatUser.nickname) : "点歌");
        } else if ("3".equals(from)) {
            title.setText("添加歌曲");
        } else {
            title.setText("选择歌曲");
        }
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.singing_list_search).setOnClickListener(this);
        findViewById(R.id.singing_list_singers).setOnClickListener(this);
        findViewById(R.id.singing_list_feedback).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.singing_list_search_et);
        typesLayout = (LinearLayout) findViewById(R.id.singing_list_types);
        // The built-in tab for all types. label starts at -1, so this tab is added already
        // selected.
        addType("全部", -1);

        adapter = new SingingListAdapter(this, songs, itemLayout(from), from);
        // pickMode defaults to false when the extra is missing.
        adapter.setFinishOnSelect(getIntent().getBooleanExtra("pickMode", false));
        listView = (ListView) findViewById(R.id.singing_list_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The same end-of-list trigger as the singer screen: it fires only when rows
                // exist, the last one is visible and the last page was full.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore) {
                    loadData(true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Type tabs come from the first page of labels, with PAGE_SIZE asked for. Only success is
        // handled, so on failure just the built-in tab remains. Each id is parsed to the int label
        // that accompanyList takes, and tabs are appended in the order returned.
        HttpConnomRealization.labelList(1, PAGE_SIZE, this, new QcHttpCallback<List<LabelBean>>("labels") {
            @Override
            public void onSuccess(List<LabelBean> labels) {
                for (LabelBean labelBean : labels) {
                    addType(labelBean.name, Integer.parseInt(labelBean.id));
                }
            }
        });
        // The first page of songs is requested without waiting for the labels.
        loadData(false);
    }

    /**
     * A type tab: tapping it lists that type's accompaniments.
     */
    private void addType(String name, final int type) {
        TextView typeView = (TextView) View.inflate(this, R.layout.activity_singing_list_type, null);
        typeView.setText(name);
        // A tab is marked selected if its type is the current label, which keeps a tab added late
        // in step with a selection made before it arrived.
        typeView.setSelected(type == label);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects only the tapped tab. key is cleared so a type load is not narrowed by an
                // earlier search.
                for (int i = 0; i < typesLayout.getChildCount(); i++) {
                    typesLayout.getChildAt(i).setSelected(typesLayout.getChildAt(i) == v);
                }
                label = type;
                key = null;
                loadData(false);
            }
        });
        typesLayout.addView(typeView);
    }

    /**
     * Loads the first page, or the next one when loadMore is true.
     */
    public void loadData(final boolean loadMore) {
        // Only next-page loads are dropped while one is in flight. A first-page load always starts
        // and bumps request, so whatever response is still pending is ignored when it arrives.
        if (loadMore && isLoading) {
            return;
        }
        isLoading = true;
        page = loadMore ? page + 1 : 1;
        if (!loadMore) {
            // For example, tab A starts request 1 and tab B starts request 2 before A returns. A's
            // callback carries 1 and is dropped in onSongsLoaded, leaving isLoading and the
            // spinner to B.
            request++;
            UiShowUtil.getInstance().showLoading(this, true);
        }
        // Captured per call, so each callback knows which request it answers. A next-page load
        // shares the current number, so it is dropped too if a first-page load starts meanwhile.
        final int current = request;
        HttpConnomRealization.accompanyList(page, PAGE_SIZE, label, key, this, new QcHttpCallback<List<SingingBean>>("accompanies") {
            @Override
            public void onSuccess(List<SingingBean> list) {
                onSongsLoaded(list, loadMore, current);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onSongsLoaded(null, loadMore, current);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSongsLoaded(null, loadMore, current);
            }
        });
    }

    private void onSongsLoaded(List<SingingBean> list, boolean loadMore, int current) {
        // A stale response leaves isLoading, the spinner and the list to the newer request.
        if (current != request) {
            return;
        }
        isLoading = false;
        UiShowUtil.getInstance().dismissLoading();
        if (!loadMore) {
            songs.clear();
        }
        if (list != null) {
            songs.addAll(list);
        }
        // 20 of 20 items allow another page. Fewer items, or a failed page, stop the scroll
        // trigger until the next first-page load.
        canLoadMore = list != null && list.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
        showState(songs.size() <= 0 ? STATE_EMPTY : STATE_NONE);
    }

    @Override
    public void onRetry(int state) {
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.singing_list_search:
                String input = searchEdit.getText().toString().trim();
                // An empty or blank input only shows a toast; label, key and the list stay as they
                // were.
                if (StringUtils.isEmpty(input)) {
                    ToastUtil.show(this, "请输入内容！");
                    return;
                }
                UiShowUtil.getInstance().hideSoftInput(this);
                // No tab matches a keyword search, so every tab is deselected; label -2 makes
                // accompanyList search by key.
                for (int i = 0; i < typesLayout.getChildCount(); i++) {
                    typesLayout.getChildAt(i).setSelected(false);
                }
                label = -2;
                key = input;
                loadData(false);
                break;
            case R.id.singing_list_singers:
                // from is passed on so the singer screens keep the same mode.
                ActivityUtil.openSingerType(this, from);
                break;
            case R.id.singing_list_feedback:
                SearchFeedbackActivity.start(this);
                break;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
