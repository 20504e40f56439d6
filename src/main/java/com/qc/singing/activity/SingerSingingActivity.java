/*
 * Lists one singer's accompaniments page by page. start puts the type and singer into the Intent.
 * initView reads them back, closes the screen when the singer is missing, and sets up the list,
 * whose scroll listener asks for the next page once the last row shows. First-page and next-page
 * loads both go through loadData(boolean), which sets page and isLoading. Every response, failed
 * or not, ends in onSongsLoaded, which clears isLoading and decides canLoadMore.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.adapter.SingingListAdapter;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.module.Singer;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手的伴奏列表。type 与 SingingListActivity 的 from 相同："1" 点歌，"2" 演唱，"3" 加入歌单
 * （此时标题右侧可把歌手本身加入歌单）。
 */
public class SingerSingingActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = SingerSingingActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    private Singer singer;
    private final List<SingingBean> songs = new ArrayList<>();
    private SingingListAdapter adapter;
    private int page;
    private boolean isLoading;
    private boolean canLoadMore;

    /**
     * initView reads these back with getStringExtra and getParcelableExtra under the same keys, so
     * renaming a key here needs the same change there.
     */
    public static void start(Context context, String type, Singer singer) {
        Intent intent = new Intent(context, SingerSingingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("singer", singer);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_singer_singing);
        String type = getIntent().getStringExtra("type");
        singer = getIntent().getParcelableExtra("singer");
        // Without a singer no page can be asked for. loadData() checks singer too, so a screen
        // finishing here sends no request.
        if (singer == null) {
            finish();
            return;
        }
        // Same rule as the other singer screens: these are closed once an order is paid.
        if ("1".equals(type) || "2".equals(type)) {
            ChatUtil.addActivity(this);
        }
        ((TextView) findViewById(R.id.title_txt)).setText(singer.name);
        findViewById(R.id.title_left).setOnClickListener(this);
        View addSinger = findViewById(R.id.title_right);
        // The add-singer view is shown only for type "3". Its click listener is set for every type
        // but can only be tapped when visible.
        addSinger.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
        addSinger.setOnClickListener(this);

        // itemLayout chooses the order row for type "1" and the plain row otherwise.
        adapter = new SingingListAdapter(this, songs, SingingListActivity.itemLayout(type), type);
        ListView listView = (ListView) findViewById(R.id.singer_singing_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. onScroll repeats while scrolling, so
                // loadData's isLoading check drops the extra calls. totalItemCount > 0 keeps an
                // empty list from loading, and canLoadMore stays false until a full page has
                // arrived.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore) {
                    loadData(true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (singer != null) {
            loadData(false);
        }
    }

    /**
     * Loads the first page, or the next one when loadMore is true.
     */
    public void loadData(final boolean loadMore) {
        // Any call made while a request is in flight is dropped, first-page calls included.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A first load sets page to 1, and each next-page load adds one, e.g. 1 then 2 then 3.
        page = loadMore ? page + 1 : 1;
        if (!loadMore) {
            UiShowUtil.getInstance().showLoading(this, true);
        }
        // Page, size and singer id select the slice. Success, server failure and network error all
        // feed into onSongsLoaded; the two failure paths pass a null list after the base callback
        // has run.
        HttpConnomRealization.getSingerAccompanyList(page, PAGE_SIZE, singer.id, this, new QcHttpCallback<List<SingingBean>>("accompanies") {
            @Override
            public void onSuccess(List<SingingBean> list) {
                onSongsLoaded(list, loadMore);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onSongsLoaded(null, loadMore);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSongsLoaded(null, loadMore);
            }
        });
    }

    /**
     * Ends every request: it clears isLoading and the spinner, then replaces the list on a
     * first-page result or appends to it on a next page. canLoadMore is true only for a full page.
     * For example, 20 items of a PAGE_SIZE of 20 allow another load, while 7 items or a null list
     * stop it. A failed first page leaves the list empty and shows the empty state.
     */
    private void onSongsLoaded(List<SingingBean> list, boolean loadMore) {
        isLoading = false;
        UiShowUtil.getInstance().dismissLoading();
        if (!loadMore) {
            songs.clear();
        }
        if (list != null) {
            songs.addAll(list);
        }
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
            case R.id.title_right:
                addSingerToList((TextView) v);
                break;
        }
    }

    /**
     * Adds the singer (music type 1) to the user's sing list; the button then reads "已加入".
     */
    private void addSingerToList(final TextView button) {
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.setMusicUser(singer.id, 1, this, new QcHttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                UiShowUtil.getInstance().dismissLoading();
                button.setText("已加入");
                button.setEnabled(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                UiShowUtil.getInstance().dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().dismissLoading();
            }
        });
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
