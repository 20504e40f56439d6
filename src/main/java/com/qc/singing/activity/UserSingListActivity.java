/*
 * Shows one user's saved songs and favourite singers: either the signed-in user's own list or
 * another user's, chosen by the intent's uid extra. initView builds the header and, for an own
 * list only, a swipe-to-delete menu. Each onResume calls loadSongs, whose response refills the
 * shared songs list directly and hands the singers to a background task that rewrites their image
 * fields before refreshSingers redraws the header row. Deletes from the swipe menu or a singer's
 * delete badge both go through deleteSong, which reloads the whole list on success.
 */
package com.qc.singing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Singer;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.FilletBtView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人点歌单
 */
public class UserSingListActivity extends QCBaseActivity implements View.OnClickListener {
    private static final String TAG = UserSingListActivity.class.getSimpleName();
    private TextView singersAction;
    TextView nullHint, nullUserHint;
    FilletBtView nullOtherHint;
    SwipeMenuListView songList;
    private LinearLayout singersLayout;
    private View singerLayout;

    private String userId;
    /**
     * True when the uid extra is empty or equals the signed-in user's id; it decides the title,
     * the swipe menu, the header button, the row action label and which id loadSongs requests.
     */
    boolean isOwnList;
    /**
     * Shared with SingAdapter, which reads it live, so loadSongs clears and refills this same list
     * before setting a new adapter.
     */
    List<SingingBean> songs;
    /**
     * Flipped by each tap on the header action and reset to false in initView; it only controls
     * whether the singers' delete badges are shown.
     */
    boolean manageMode;
    /**
     * Stays null until the first AnsyTrySinger finishes; refreshSingers hides the whole singer row
     * while it is null or empty.
     */
    List<Singer> singers;
    /**
     * Pixel edge of the square singer image, 45 scaled by density: with density 3 this is 135,
     * used as both width and height in processSingers.
     */
    int singerImageSize;

    @Override
    protected void initView() {
        singerImageSize = (int) (45 * density);
        userId = getIntent().getStringExtra("uid");
        String userName = getIntent().getStringExtra("uName");
        boolean isSingingListPage = getIntent().getBooleanExtra("isSingingList", false);
        // An empty uid counts as the signed-in user's own list, as does a uid equal to that user's
        // id.
        isOwnList = StringUtils.isEmpty(userId) || userId.equals(MainApplication.getInstance().getUserBean().id);
        setContentView(R.layout.activity_user_sing_list);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_left).setOnClickListener(this);
        // The link to the full list shows only when viewing another user's list that was not
        // opened from the singing list page.
        findViewById(R.id.user_sing_go_all_list).setVisibility(isOwnList || isSingingListPage ? View.GONE : View.VISIBLE);
        if (isOwnList) {
            title.setText("我的歌单");
            findViewById(R.id.title_right).setOnClickListener(this);
            findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        } else {
            ChatUtil.addActivity(this);
            title.setText(String.format("%s的歌单", userName));
            findViewById(R.id.title_right).setVisibility(View.GONE);
            findViewById(R.id.user_sing_go_all_list).setOnClickListener(this);
        }

        findViewById(R.id.user_sing_list_null_layout).setOnClickListener(this);
        nullHint = (TextView) findViewById(R.id.user_sing_list_null_hint);
        nullUserHint = (TextView) findViewById(R.id.user_sing_list_null_user_hint);
        nullOtherHint = (FilletBtView) findViewById(R.id.user_sing_list_null_other_hint);
        nullOtherHint.setOnClickListener(this);

        songList = (SwipeMenuListView) findViewById(R.id.user_sing_list_songs);
        // The swipe menu is built only for an own list, so another user's songs have no delete
        // action here.
        if (isOwnList) {
            // create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void a(SwipeMenu menu) {

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.f(R.color.main_color);
                    deleteItem.c(Color.WHITE);
                    deleteItem.g((int) (80 * density));
                    deleteItem.b(16);
                    deleteItem.setTitle("删除");
                    menu.a(deleteItem);
                }
            };
            // set creator
            songList.setMenuCreator(creator);
            songList.setSwipeDirection(1);

            // listener item click event
            songList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean a(int position, SwipeMenu menu, int index) {
                    // Index 0 is the only item the creator adds, the delete entry.
                    switch (index) {
                        case 0:
                            // delete
                            if (songs != null && songs.size() > 0 && position >= 0 && position < songs.size()) {
                                SingingBean bean = songs.get(position);
                                deleteSong(bean.id);
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        manageMode = false;
        // The header is added here, before loadSongs first sets an adapter on songList.
        initHeader();
    }

    private void initHeader() {
        View head = View.inflate(this, R.layout.head_user_sing_list, null);
        singerLayout = head.findViewById(R.id.user_sing_list_singer_layout);
        singersAction = (TextView) head.findViewById(R.id.user_sing_list_singers_action);
        singersAction.setVisibility(isOwnList ? View.VISIBLE : View.GONE);
        singersAction.setOnClickListener(this);
        singersLayout = (LinearLayout) head.findViewById(R.id.user_sing_list_singers);
        // The header becomes the first row of the list and scrolls with the songs.
        songList.addHeaderView(head);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again every time the screen returns to the foreground, so changes
        // made in other screens show up.
        loadSongs();
    }

    @Override
    protected void afterInit() {

    }

    final void loadSongs() {
        UiShowUtil.getInstance().showLoading(this, true);
        // An own list sends the signed-in user's id rather than userId, which may be empty in that
        // case.
        HttpConnomRealization.getMusicUser(isOwnList ? MainApplication.getInstance().getUserBean().id : userId, this, new QcHttpCallback() {

            @Override
            public JSONObject parseResponse(NetworkResponse response, String data, Class classz) {
                // Only the "resp" object of the body is kept; onSuccess receives it.
                return JSON.parseObject(data).getJSONObject("resp");
            }

            @Override
            public void onSuccess(Object temp) {
                handleResponse((JSONObject) temp);
            }

            public void handleResponse(JSONObject result) {
                UiShowUtil.getInstance().dismissLoading();
                List<Singer> singerList = null;
                List<SingingBean> songList = null;
                if (result != null) {
                    if (result.getJSONArray("singers") != null) {
                        singerList = JsonObjectModule.parseList(result.getJSONArray("singers"), Singer.class);
                    }
                    if (result.getJSONArray("accompanies") != null) {
                        songList = JsonObjectModule.parseList(result.getJSONArray("accompanies"), SingingBean.class);
                    }
                }
                // Singers are reprocessed only when either side is null or the count changed, so a
                // response with the same number of singers leaves the current header as is; a null
                // singer list still runs the task, which returns an empty list and hides the row.
                if (singers == null || singerList == null || singers.size() != singerList.size()) {
                    new AnsyTrySinger().execute(new List[]{singerList});
                }
                // The same size rule applies to songs; when it triggers, the list is cleared in
                // place and a new adapter is set.
                if (songs == null || songList == null || songs.size() != songList.size()) {
                    if (songs == null) {
                        songs = new ArrayList<>();
                    } else {
                        songs.clear();
                    }
                    if (songList != null && songList.size() > 0) songs.addAll(songList);
                    // Qualified with the activity because the local songList above shadows the
                    // list-view field.
                    UserSingListActivity.this.songList.setAdapter(new SingAdapter());
                }
                // The empty hint appears only when both singers and songs are missing or empty;
                // its text and which extra hint shows depend on isOwnList.
                if ((singerList == null || singerList.size() <= 0) && (songList == null || songList.size() <= 0)) {
                    nullHint.setText(isOwnList ? "添加你擅长的歌曲和歌星,在TA的\n聊天窗口可快捷点歌" : "TA还没有添加歌单,提醒TA\n添加歌单,\n实现快捷点歌吧~");
                    nullOtherHint.setVisibility(isOwnList ? View.GONE : View.VISIBLE);
                    nullUserHint.setVisibility(isOwnList ? View.VISIBLE : View.GONE);
                    findViewById(R.id.user_sing_list_null_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.user_sing_list_null_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                SingingListActivity.start(this, "3", false, null);
                break;
            case R.id.user_sing_go_all_list:
                SingingListActivity.start(this, "1", false, null);
                break;
            case R.id.user_sing_list_null_other_hint:
                // Finishes with RESULT_OK and an isSendSingList flag for the calling activity to
                // read.
                setResult(RESULT_OK, new Intent().putExtra("isSendSingList", true));
                finish();
                break;
            case R.id.user_sing_list_singers_action:
                // Toggling redraws the whole singer row so every delete badge follows the new
                // mode.
                manageMode = !manageMode;
                refreshSingers();
                break;
        }
    }

    private void refreshSingers() {
        // Every call rebuilds all singer views from scratch.
        singersLayout.removeAllViews();
        if (singers == null || singers.size() <= 0) {
            // With no singers the manage button is hidden even on an own list; the branch below
            // shows it again once singers exist.
            singersAction.setVisibility(View.GONE);
            singerLayout.setVisibility(View.GONE);
            return;
        }
        singerLayout.setVisibility(View.VISIBLE);
        singersAction.setText(manageMode ? "取消" : "管理");
        singersAction.setVisibility(isOwnList ? View.VISIBLE : View.GONE);
        for (Singer s : singers) {
            View sView = View.inflate(this, R.layout.item_user_singer, null);
            SimpleDraweeView sImgView = (SimpleDraweeView) sView.findViewById(R.id.item_user_singer_image);
            TextView sNameView = (TextView) sView.findViewById(R.id.item_user_singer_name);
            View deleteView = sView.findViewById(R.id.item_user_singer_delete);
            // A focus point of (0, 0) anchors any cropping at the image's top-left corner.
            PointF curver = new PointF();
            curver.set(0, 0);
            sImgView.getHierarchy().setActualImageFocusPoint(curver);
            // The cache key set by processSingers is used when present, otherwise the image string
            // serves as its own key.
            ImageShow.loadImageWithType(sImgView, s.image, StringUtils.isNotEmpty(s.imageKey) ? s.imageKey : s.image, ImageRequest.ImageType.DEFAULT);
            sNameView.setText(StringUtils.isNotEmpty(s.name) ? s.name : "");
            // The tag carries the singer so the click handler knows which one to delete.
            deleteView.setTag(s);
            deleteView.setVisibility(manageMode && isOwnList ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // manageMode is checked again at click time, so a badge does nothing once
                    // manage mode is off.
                    if (!manageMode || v.getTag() == null || !(v.getTag() instanceof Singer))
                        return;
                    Singer singer = (Singer) v.getTag();
                    // Singers are removed through the same deleteSong call as songs, passing the
                    // singer's id.
                    deleteSong(singer.id);
                }
            });
            // Only singers on another user's list open the singer page when tapped.
            if (!isOwnList) {
                sView.setTag(s);
                sView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null || !(v.getTag() instanceof Singer))
                            return;
                        Singer singer = (Singer) v.getTag();
                        SingerSingingActivity.start(UserSingListActivity.this, "1", singer);
                    }
                });
            }
            singersLayout.addView(sView);
        }
    }

    /**
     * Shows the loading indicator; on success the reload started by loadSongs dismisses it in
     * handleResponse.
     */
    private void deleteSong(String id) {
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.deleteMusicUser(id, this, new QcHttpCallback() {

            @Override
            public Boolean parseResponse(NetworkResponse response, String data, Class classz) {
                // The body is ignored; reaching the success path is taken as a completed delete.
                return true;
            }

            @Override
            public void onSuccess(Object result) {
                loadSongs();
            }

            @Override
            public void onError(int status, String errorMsg) {
                super.onError(status, errorMsg);
                UiShowUtil.getInstance().showToast(UserSingListActivity.this, errorMsg);
            }
        });
    }

    @Override
    public void onStatusIconClick(int mode) {

    }

    @Override
    public int getContentViewId() {
        // Returns 0 because initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /*   列表适配器   */
    class SingAdapter extends BaseAdapter {
        /**
         * Makes songs non-null so getCount and getSong can read it without a null check.
         */
        public SingAdapter() {
            if (songs == null) {
                songs = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return getSong(position);
        }

        public SingingBean getSong(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view is reused only when its tag really is a ViewHolder; otherwise a new
            // row is inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(UserSingListActivity.this, R.layout.item_user_sing, null);
                holder.actionView = (CircleAngleTitleView) convertView.findViewById(R.id.item_user_sing_action);
                holder.singerView = (TextView) convertView.findViewById(R.id.item_user_sing_singer);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_user_sing_name);
                convertView.setTag(holder);
            }
            SingingBean data = getSong(position);
            holder.nameView.setText(StringUtils.isNotEmpty(data.name) ? data.name : "");
            holder.singerView.setText(StringUtils.isNotEmpty(data.artist) ? data.artist : "");
            // The label follows ownership: singing on an own list, ordering on another user's.
            holder.actionView.setText(isOwnList ? "演唱" : "点歌");
            // The row's song goes in the tag because the click listener is replaced on each bind
            // and reads the song from the view.
            holder.actionView.setTag(data);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null || !(v.getTag() instanceof SingingBean))
                        return;
                    // Stored in a field because the alert's button handler runs later and reads it
                    // from there.
                    selectedSong = (SingingBean) v.getTag();
                    if (isOwnList) {
                        new Alert.Builder(UserSingListActivity.this)
                                .setMessage("您录制的歌曲将上传至\n 我的歌曲->擅长歌曲\n 戴上耳机录制，效果会更好哦")
                                .setCanceledOnTouchOutside(false)
                                .setLeftButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens recording for the chosen song only after the user
                                        // confirms the alert; the other button just closes it.
                                        SingingActivity.launch(UserSingListActivity.this, selectedSong, "", "3", null);
                                    }
                                })
                                .setRightButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    } else {
                        // On another user's list the tap goes straight to the order and pay flow
                        // for that song.
                        ActivityUtil.openSingOrderPay(UserSingListActivity.this, selectedSong);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Song last tapped in any row; set before the alert is shown.
     */
    SingingBean selectedSong;

    private class ViewHolder {
        public CircleAngleTitleView actionView;
        public TextView singerView, nameView;
    }

    /**
     * Raw AsyncTask started from handleResponse with a one-element array holding the parsed singer
     * list, which may be null.
     */
    class AnsyTrySinger extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            List<Singer> singers = null;
            singers = processSingers((List<Singer>[]) params);
            return singers;
        }

        @Override
        protected void onPostExecute(Object o) {
            List<Singer> singers = (List<Singer>) o;
            onSingersLoaded(singers);
        }

        protected void onSingersLoaded(List<Singer> singers) {
            super.onPostExecute(singers);
            if (UserSingListActivity.this.singers == null) {
                UserSingListActivity.this.singers = new ArrayList<>();
            }
            // Cleared and refilled in place so the activity keeps the same list object.
            UserSingListActivity.this.singers.clear();
            if (singers != null && singers.size() > 0) UserSingListActivity.this.singers.addAll(singers);
            refreshSingers();
        }

        protected List<Singer> processSingers(List<Singer>... params) {
            List<Singer> singers = new ArrayList<>();
            // Null or empty input yields an empty list, which clears the singers and hides the
            // header row.
            if (params == null || params.length <= 0 || params[0] == null || params[0].size() <= 0)
                return singers;
            List<Singer> propertys = params[0];
            if (propertys != null && propertys.size() > 0)
                for (Singer s : propertys) {
                    PhotosBean photo = null;
                    try {
                        // Each Singer is changed in place: the photo's cache key goes into
                        // imageKey and its photo value replaces image.
                        photo = ImageAnalyticalUtils.buildPhotosBean(s.image, singerImageSize, singerImageSize, false);
                        s.imageKey = photo.cacheKey;
                        s.image = photo.photo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CountUtil.reportError(UserSingListActivity.this, e);
                    }
                    singers.add(s);
                }
            return singers;
        }
    }

    /**
     * Same flow as AnsyTrySinger, but for songs: processSongs rewrites each song's cover fields in
     * the background and onSongsLoaded refills songs and sets a new adapter.
     */
    private class AnsyTrySing extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return processSongs((List<SingingBean>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            List<SingingBean> songs = (List<SingingBean>) o;
            onSongsLoaded(songs);
        }

        protected void onSongsLoaded(List<SingingBean> result) {
            super.onPostExecute(result);
            if (songs == null) {
                songs = new ArrayList<>();
            }
            songs.clear();
            if (result != null && result.size() > 0) songs.addAll(result);
            // A new adapter makes the list read the refilled songs.
            songList.setAdapter(new SingAdapter());
        }

        protected List<SingingBean> processSongs(List<SingingBean>... params) {
            List<SingingBean> songs = new ArrayList<>();
            if (params == null || params.length <= 0 || params[0] == null || params[0].size() <= 0)
                return songs;
            List<SingingBean> propertys = params[0];
            if (propertys != null && propertys.size() > 0)
                for (SingingBean house : propertys) {
                    PhotosBean photo = null;
                    try {
                        // Unlike singers, song covers are converted with no target size.
                        photo = ImageAnalyticalUtils.toPhotosBean(house.surfaceImage, false);
                        house.imageKey = photo.cacheKey;
                        house.surfaceImage = photo.photo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CountUtil.reportError(UserSingListActivity.this, e);
                    }
                    songs.add(house);
                }
            return songs;
        }
    }
}
