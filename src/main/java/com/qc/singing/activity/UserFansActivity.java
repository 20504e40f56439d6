/*
 * Shows a paged list of users fetched with getFollowList; the type extra picks which list the
 * server returns for userId, and scrolling to the end loads the next page. loadData starts each
 * request and tags it with a sequence number, and only the reply whose number is still the latest
 * reaches onUsersLoaded. That method clears the rows after a first-page load and appends them
 * otherwise. It also decides from the reply's size whether another page may follow. The fields
 * page, isLoading, canLoadMore and requestSeq carry this state between the scroll listener, the
 * request callbacks and retries.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.adapter.UserFansAdapter;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝 (type 0) 或关注 (type 1) 列表；每行打开该用户，可关注或取消关注 (UserFansAdapter)。
 */
public class UserFansActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = UserFansActivity.class.getSimpleName();
    /**
     * A full page: a reply with fewer rows than this ends paging, so 20 rows allow another request
     * and 7 do not.
     */
    private static final int PAGE_SIZE = 20;

    private String userId;
    private int type;
    private int avatarSize;
    /**
     * Backs the adapter directly; within this class it is changed only in onUsersLoaded, which
     * then calls notifyDataSetChanged.
     */
    private final List<UserBean> users = new ArrayList<>();
    private UserFansAdapter adapter;
    private int page;
    private boolean isLoading;
    /**
     * False until a full page arrives, so the scroll listener starts no next-page load before the
     * first page is in.
     */
    private boolean canLoadMore;
    /**
     * Incremented by every loadData call; each callback compares the value it captured with this
     * one, so a reply to an older request is dropped.
     */
    private int requestSeq;

    public static void start(Context context, String userId, String title, int type) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_fans);
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("type", 0);
        // Avatar edge in pixels, 50 scaled by the screen density, e.g. 100 at density 2.0; used as
        // both width and height of each user's image bean.
        avatarSize = (int) (50 * density);
        ((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_left).setOnClickListener(this);
        adapter = new UserFansAdapter(this, users);
        ListView listView = (ListView) findViewById(R.id.user_fans_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while the last row stays visible; the isLoading check
                // in loadData keeps this to one next-page request at a time, and totalItemCount >
                // 0 keeps an empty list from triggering it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore) {
                    loadData(true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    /**
     * Loads the first page, or the next one when loadMore is true. The adapter reloads the first
     * page after a follow or an unfollow.
     */
    public void loadData(final boolean loadMore) {
        // Only next-page loads are skipped while busy; a first-page load always goes ahead, and
        // its new sequence number makes any reply still in flight be ignored.
        if (loadMore && isLoading) {
            return;
        }
        isLoading = true;
        final int seq = ++requestSeq;
        // The page counter moves before the request is sent, e.g. from 2 to 3 on a next-page load,
        // and resets to 1 for a first-page load.
        page = loadMore ? page + 1 : 1;
        if (!loadMore) {
            // The loading dialog is shown for first-page loads only; onUsersLoaded dismisses it in
            // every case.
            UiShowUtil.getInstance().showLoading(this, true);
        }
        HttpConnomRealization.getFollowList(type, userId, page, PAGE_SIZE, this, new QcHttpCallback<List<UserBean>>("users") {
            @Override
            public List<UserBean> parseResponse(NetworkResponse response, String data, Class<List<UserBean>> clazz) {
                // Runs off the main thread: the avatars' URLs are built here.
                List<UserBean> list = super.parseResponse(response, data, clazz);
                for (UserBean user : list) {
                    // Each user gets an avatarSize square image bean from headPortrait before the
                    // list reaches onUsersLoaded.
                    user.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(user.headPortrait, avatarSize, avatarSize, true);
                }
                return list;
            }

            @Override
            public void onSuccess(List<UserBean> list) {
                if (seq == requestSeq) {
                    onUsersLoaded(list, loadMore);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failure still reaches onUsersLoaded, with null, so the flag, the dialog and
                // the empty view are updated as for a reply.
                if (seq == requestSeq) {
                    onUsersLoaded(null, loadMore);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (seq == requestSeq) {
                    onUsersLoaded(null, loadMore);
                }
            }
        });
    }

    /**
     * A null list keeps the rows on a next-page load but leaves them empty on a first-page load,
     * and stops paging either way.
     */
    private void onUsersLoaded(List<UserBean> list, boolean loadMore) {
        isLoading = false;
        UiShowUtil.getInstance().dismissLoading();
        if (!loadMore) {
            users.clear();
        }
        if (list != null) {
            users.addAll(list);
        }
        canLoadMore = list != null && list.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
        // The empty view shows whenever no rows remain, including after a failed first load.
        showState(users.size() <= 0 ? STATE_EMPTY : STATE_NONE);
    }

    @Override
    public void onRetry(int state) {
        // A tap on the status view reloads from page 1.
        loadData(false);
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
