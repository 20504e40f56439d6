/*
 * Shows the results for one search key: matching singers as rows in a list header, with the
 * matching accompaniments below them, loaded page by page. loadData() asks for the singers once
 * and builds their rows into the header, then starts the song pages through loadSongs. page holds
 * the last page asked for. loadSongs increments it before each request, and onSongsLoaded undoes
 * that on failure. Songs are only ever appended, never cleared.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.adapter.SingerListAdapter;
import com.qc.singing.adapter.SingingListAdapter;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.Singer;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：与关键字相符的歌手（打开其伴奏）和伴奏。from 与 SingingListActivity 相同：1 点歌，
 * 2 演唱，3 加入歌单。
 */
public class SingingListDetailsActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = SingingListDetailsActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    private String key;
    private String from;
    private LinearLayout singersLayout;
    private final List<SingingBean> songs = new ArrayList<>();
    private SingingListAdapter adapter;
    private int page;
    private boolean isLoading;
    private boolean canLoadMore;

    /**
     * Searches key from page firstPage on. chatUser (may be null) is whom an order is for; title
     * names the results and defaults to the key.
     */
    public static void start(Activity activity, String key, int firstPage, int from, UserBean chatUser, String title) {
        Intent intent = new Intent(activity, SingingListDetailsActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("page", firstPage);
        // from travels as a String, so this screen compares "1", "2" and "3" the same way as the
        // other song lists; e.g. 1 becomes "1".
        intent.putExtra("from", String.valueOf(from));
        intent.putExtra("chatUser", (Parcelable) chatUser);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_singing_list_details);
        key = getIntent().getStringExtra("key");
        from = getIntent().getStringExtra("from");
        // page is kept one below the first page because loadSongs increments it before asking.
        // firstPage 3 gives 2, so the first request is page 3; with no extra it is 0, so the first
        // request is page 1.
        page = getIntent().getIntExtra("page", 1) - 1;
        UserBean chatUser = getIntent().getParcelableExtra("chatUser");
        if ("1".equals(from) || "2".equals(from)) {
            ChatUtil.addActivity(this);
        }
        if (chatUser != null) {
            ChatUtil.saveNowSinger(this, chatUser.id, chatUser.nickname, chatUser.price);
        }
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_txt)).setText(StringUtils.isNotEmpty(title) ? title : key);
        findViewById(R.id.title_left).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.singing_list_details_list);
        // Singer rows go into a header LinearLayout, added before setAdapter, so they scroll with
        // the songs. The header counts as one item in the list.
        singersLayout = new LinearLayout(this);
        singersLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(singersLayout);
        adapter = new SingingListAdapter(this, songs, SingingListActivity.itemLayout(from), from);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header, so > 1 means at least one song row exists
                // before a next page is asked for.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore) {
                    loadSongs(true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        HttpConnomRealization.searchSingers(key, this, new QcHttpCallback<List<Singer>>("singers") {
            @Override
            public void onSuccess(List<Singer> singers) {
                // The adapter is used only to build rows: getView is called for each index with no
                // convertView, and each row is added to the header, so nothing is recycled. A
                // failed request adds no rows, and the songs still load.
                SingerListAdapter singerAdapter = new SingerListAdapter(SingingListDetailsActivity.this, singers, R.layout.activity_singing_list_details_singer, from);
                for (int i = 0; i < singerAdapter.getCount(); i++) {
                    singersLayout.addView(singerAdapter.getView(i, null, singersLayout));
                }
            }
        });
        loadSongs(false);
    }

    /**
     * Loads the first page, or the next one when loadMore is true.
     */
    private void loadSongs(final boolean loadMore) {
        // Any call while a page is in flight is dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Both first and next loads increment page, e.g. 0 to 1 for the first request, then 1 to
        // 2.
        page++;
        if (!loadMore) {
            UiShowUtil.getInstance().showLoading(this, true);
        }
        // -2 is the accompanyList label for searching by key.
        HttpConnomRealization.accompanyList(page, PAGE_SIZE, -2, key, this, new QcHttpCallback<List<SingingBean>>("accompanies") {
            @Override
            public void onSuccess(List<SingingBean> list) {
                onSongsLoaded(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onSongsLoaded(null);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSongsLoaded(null);
            }
        });
    }

    /**
     * Clears isLoading and the spinner and appends a page. canLoadMore is true only for a full
     * page of 20, so 13 items or a failure stop the scroll trigger.
     */
    private void onSongsLoaded(List<SingingBean> list) {
        isLoading = false;
        UiShowUtil.getInstance().dismissLoading();
        if (list != null) {
            songs.addAll(list);
        } else {
            // The failed page is asked for again by the next load.
            page--;
        }
        canLoadMore = list != null && list.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
