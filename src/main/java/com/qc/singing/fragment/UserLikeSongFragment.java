/*
 * A paged list of the user's songs, fetched from the server 30 at a time, converted on a
 * background thread into MediaBean rows and played inline. loadData requests a page, AnsyTry maps
 * each SongBean to a MediaBean and hands the rows to onLoadFinished, then publishes dataList as
 * the application playlist. Every row compares its song id with the playing-song id stored in
 * playerUtil: tapping a row starts, stops or switches playback, and the matching row is tinted.
 * The "more" button opens a menu that toggles show status or deletes the song. Player completion
 * or error events, hiding the page and destroying the fragment all clear the playing id and stop
 * the player. initData registers with EventBus and onDestroy unregisters.
 */
package com.qc.singing.fragment;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.AlertItem;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的歌
 */
public class UserLikeSongFragment extends SwRefreshListFragment<MediaBean> implements View.OnClickListener{
    /**
     * Set in onCreate so that setUserVisibleHint, which can be called before the fragment is
     * created, only stops playback once the fragment exists.
     */
    protected boolean created = false;
    private final static String logTag = UserLikeSongFragment.class.getSimpleName();
    /**
     * Thumbnail edge in pixels (50dp). initData sets it before its first loadData, and
     * convertSongs passes it as both width and height.
     */
    int thumbSize;

    @Override
    public View createView(LayoutInflater mInflater,ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.fragment_user_like_song, null);
        // The add button is handled by this fragment's onClick.
        view.findViewById(R.id.user_like_song_add).setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(){
        return LayoutManagerUtil.create(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }
    // 初始化数据
    @Override
    public void initData() {
        // Lets playAction receive player events. onDestroy undoes this.
        EventBus.getDefault().register(this);
        thumbSize = UiUtil.dp2px(getActivity(), 50f);
        // Loads only when the list is empty, so coming back to an initialized page keeps the rows
        // already fetched.
        if (dataList.size() <= 0) {
            loadData(false);
        }
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    public void loadData(boolean more) {
        // Ignores the call while the base class reports a request in flight, so scrolling cannot
        // queue duplicate page requests.
        if (loading)return;
        super.loadData(more);
        if (more) {
            // Derives the next page from the row count with a page size of 30. With 60 rows: 60/30
            // = 2, no remainder, plus 1 gives page 3. With 65 rows: 2, remainder 5 makes 3, plus 1
            // gives page 4.
            page = dataList.size()/ 30;
            if(dataList.size() % 30 != 0)
                page++;
            page++;
        } else {
            // A refresh restarts at page 1 and shows the blocking loading indicator.
            page = 1;
            UiShowUtil.getInstance().showLoading(getActivity(), true);
        }

        // The page size of 30 must match the divisor used above, or the page arithmetic skips or
        // repeats songs.
        HttpConnomRealization.getMySongs(page, 30, this, new QcHttpCallback<List<SongBean>>() {
            @Override
            public List<SongBean> parseResponse(NetworkResponse response, String s, Class c) {
                List<SongBean> songBeans = new ArrayList<>();
                JSONObject json = JSON.parseObject(s);
                JSONArray como = json.getJSONObject("resp").getJSONArray("songs");
                // An absent or empty "songs" array yields an empty list rather than null.
                if (como != null && como.size() > 0) {
                    songBeans = JsonObjectModule.parseList(como, SongBean.class);
                }
                return songBeans;
            }

            @Override
            public void onSuccess(List<SongBean> result) {
                // Conversion runs off the main thread. A new AsyncTask is created per response
                // because an AsyncTask instance can only execute once.
                AnsyTry an = new AnsyTry();
                an.execute(result);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // Passing null ends the load state without adding rows. The empty-list status
                // differs by outcome: 3 for a server error, 2 for a Volley failure, 1 after a
                // successful empty load, and 0 whenever rows already exist so they stay visible.
                onLoadFinished(null);
                UiShowUtil.getInstance().showMessage(getActivity(),errorMsg);
                setLoadingStatus(dataList.size() <= 0? 3: 0);
            }
            @Override
            public void onVolleyError(VolleyError error){
                // The base Volley handling runs first, then the load state is closed the same way
                // as onError.
                super.onVolleyError(error);
                onLoadFinished(null);
                setLoadingStatus(dataList.size() <= 0? 2: 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_like_song_add:
                // Opens the song list screen. If a song is playing, it is stopped and the playing
                // id cleared, and the refresh removes the tint from its row.
                SingingListActivity.start(getActivity(), "2",
                        false, null);
                MediaPlayer mp = MainApplication.getInstance().obtainMediaPlayer();
                if(mp != null && mp.isPlaying()){
                    PlayerControl.getInstance().stop();
                    MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
                    refreshAdapter();
                }
                break;
        }
    }
    /**
     * 异步数据转换
     */
    class AnsyTry extends AsyncTask<List<SongBean>,List<MediaBean>,List<MediaBean>>{

        @Override
        protected List<MediaBean> doInBackground(List<SongBean>... param) {
            return convertSongs(param);
        }

        @Override
        protected void onPostExecute(List<MediaBean> result) {
            onPostResult(result);
        }

        /**
         * onLoadFinished adds the page. The whole dataList, not just the new page, then becomes
         * the application playlist. Status is set only after the append so an empty first page
         * reports 1.
         */
        protected void onPostResult(List<MediaBean> result){
            super.onPostExecute(result);
            onLoadFinished(result);
            MainApplication.getInstance().setPlaylist(dataList);
            setLoadingStatus(dataList.size() <= 0? 1: 0);
        }

        protected List<MediaBean> convertSongs(List<SongBean>...param){
            List<MediaBean> musicBeanList = new ArrayList<>();
            // Null input, an empty varargs array or an empty list all give an empty result instead
            // of failing.
            if(param != null && param.length > 0 && param[0] != null && param[0].size() > 0){
                for(SongBean songBean:param[0]){
                    MediaBean musicBean = new MediaBean();
                    musicBean.songId = songBean.id;
                    musicBean.singerId = songBean.singerId;
                    musicBean.singerName = songBean.singerName;
                    musicBean.songName = songBean.name;
                    // createDate must hold a decimal long. bindData later passes this value to
                    // formatTimeAgoMillis.
                    musicBean.songCreateTime = Long.valueOf(songBean.createDate);
                    musicBean.isShow = songBean.isShow;
                    // A failure while building the image or OSS URLs is reported, and the bean is
                    // still added with the fields set so far. For example, if buildPhotosBean
                    // throws, the icon key, icon URL, audio URL and lyric URL all stay unset.
                    try {
                        PhotosBean pb = ImageAnalyticalUtils.buildPhotosBean(songBean.surface, thumbSize, thumbSize, false);
                        musicBean.songIconKey = pb.cacheKey;
                        musicBean.songIconUrl = pb.photo;
                        musicBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(songBean.fileUrl, false);
                        musicBean.songLrcUrl = ImageAnalyticalUtils.toOssUrl(songBean.lyricUrl, false);
                    }catch (Exception e){
                        e.printStackTrace();
                        CountUtil.reportError(getActivity(),e);
                    }
                    musicBeanList.add(musicBean);
                }
            }
            return musicBeanList;
        }

    }
    /**
     * View holder for one song row. Its fields are filled by the matching ViewBinder, and bindData
     * refreshes them for each position.
     */
    class UserLikeSongItem extends SimpleItem<MediaBean> {
        @Bind(R.id.item_user_like_song_image)
        QCImageView mItemUserLikeSongImage;
        @Bind(R.id.item_user_like_song_name)
        TextView mItemUserLikeSongName;
        @Bind(R.id.item_user_like_song_show)
        CircleAngleTitleView mItemUserLikeSongShow;
        @Bind(R.id.item_user_like_song_date)
        TextView mItemUserLikeSongDate;//日期
        @Bind(R.id.item_user_like_song_more)
        ImageButton mItemUserLikeSongMore;//更多
        @Bind(R.id.item_user_like_song)
        RelativeLayout mItemUserLikeSong;

        @Override
        public int getLayoutId() {
            return R.layout.item_user_like_song;
        }

        @Override
        public void bindData(MediaBean mMediaBean, int position) {
            mItemUserLikeSongName.setText(mMediaBean.songName);
            mItemUserLikeSongDate.setText(DateUtils.getInstance().formatTimeAgoMillis(mMediaBean.songCreateTime));
            PointF focusPoint = new PointF();
            // A focus point of (0,0) anchors the top-left corner of the image when the drawee uses
            // focus-crop scaling.
            focusPoint.set(0.0f, 0.0f);
            mItemUserLikeSongImage.getHierarchy().setActualImageFocusPoint(focusPoint);
            ImageShow.loadImageWithType(mItemUserLikeSongImage, mMediaBean.songIconUrl, mMediaBean.songIconKey, ImageRequest.ImageType.SMALL);
            // The row keeps its adapter position as the tag for viewClicks. The "more" button
            // keeps the bean itself instead.
            mItemUserLikeSong.setTag(position);
            // The badge shows only when isShow equals "2". toggleShow flips the value between "1"
            // and "2".
            mItemUserLikeSongShow.setVisibility(StringUtils.isNotEmpty(mMediaBean.isShow) && mMediaBean.isShow.equals("2") ? View.VISIBLE : View.GONE);
            mItemUserLikeSongMore.setTag(mMediaBean);
            // The playing id is "" when nothing plays, so no row matches and every name keeps the
            // default gray.
            String songId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
            if (songId.equals(mMediaBean.songId)) {
                mItemUserLikeSongName.setTextColor(getActivity().getResources().getColor(R.color.main_color));
            } else {
                mItemUserLikeSongName.setTextColor(getActivity().getResources().getColor(R.color.gray_383838));
            }
        }

        @OnClick({R.id.item_user_like_song_more, R.id.item_user_like_song})
        public void viewClicks(View view) {
            switch (view.getId()) {
                case R.id.item_user_like_song:
                    // The position comes from the last bind, so it is checked against the current
                    // size in case rows were deleted since.
                    int position = (int) view.getTag();
                    if (position < dataList.size()) {
                        MediaBean mMediaBean = dataList.get(position);
                        MediaPlayer playerIcon = MainApplication.getInstance().obtainMediaPlayer();
                        String songId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
                        // Four outcomes. With no playing id, the row plays. If this row's song is
                        // playing, it stops and the id is cleared. If this row's song is the
                        // current id but the player is idle, it plays again. If another song is
                        // current, this one replaces it.
                        if (TextUtils.isEmpty(songId)) {    //播放列表刚初始化,  点击则开始播放
                            if (mMediaBean != null) {
                                PlayerControl.getInstance().play(mMediaBean);
                                MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), mMediaBean.songId);
                            }
                        } else {
                            if (songId.equals(dataList.get(position).songId)) {
                                if (playerIcon != null && playerIcon.isPlaying()) {
                                    PlayerControl.getInstance().stop();
                                    MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
                                }else {
                                    PlayerControl.getInstance().play(mMediaBean);
                                    MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), dataList.get(position).songId);
                                }
                            } else {
                                PlayerControl.getInstance().play(mMediaBean);
                                MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), dataList.get(position).songId);
                            }
                        }
                        // A full refresh is needed because both the previously tinted row and the
                        // newly playing row change color.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.item_user_like_song_more:
                    if (view.getTag() != null) {
                        if (view.getTag() instanceof MediaBean) {
                            if (dataList != null) {
                                final MediaBean tag = (MediaBean) view.getTag();
                                boolean toggle = StringUtils.isNotEmpty(tag.isShow) && tag.isShow.equals("2");
                                // Menu indices are 0 for toggle, 1 for delete and 2 for cancel.
                                // With a single song the delete entry is dropped, so index 1
                                // becomes cancel. The which == 1 branch also requires more than
                                // one row, so the last song cannot be deleted from this menu.
                                String[] items = {toggle ? "取消展示" : "设置为展示歌曲", "删除这首歌", "取消"};
                                String[] singleItems;
                                if (dataList.size() == 1) {
                                    singleItems = new String[]{toggle ? "取消展示" : "设置为展示歌曲", "取消"};
                                } else {
                                    singleItems = items;
                                }
                                new AlertItem.Builder(getActivity())
                                        .setItems(singleItems, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == 0) {
                                                    toggleShow(tag);
                                                } else if(which == 1 && (dataList != null && dataList.size() > 1)){
                                                    new Alert.Builder(getActivity())
                                                            .setMessage("确定要删除该歌曲？")
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Any playing song is stopped before deletion,
                                                                    // whichever row it belongs to.
                                                                    MediaPlayer playerIcon = MainApplication.getInstance().obtainMediaPlayer();
                                                                    if(playerIcon != null && playerIcon.isPlaying()){
                                                                        PlayerControl.getInstance().stop();
                                                                        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
                                                                    }
                                                                    deleteSong(tag);
                                                                }
                                                            })
                                                            .setNegativeButton("取消", null)
                                                            .show();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 设置音乐展示非展示
     */
    private void toggleShow(final MediaBean show){
        if(show != null){
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            // The new value is the opposite of the current one: "2" becomes "1", and null, empty
            // or "1" becomes "2".
            final String newShow = StringUtils.isNotEmpty(show.isShow) && show.isShow.equals("2")? "1":"2";
            HttpConnomRealization.setSongVisibility(show.songId, newShow, this, new QcHttpCallback<Boolean>() {
                @Override
                public Boolean parseResponse(NetworkResponse response, String s, Class c) {
                    // The body is ignored, so any response that reaches parsing counts as success.
                    return true;
                }

                @Override
                public void onSuccess(Boolean o) {
                    UiShowUtil.getInstance().hideLoading();
                    // The bean changes only after the server accepts the change. indexOf finds
                    // this same object in dataList, so only its row is redrawn.
                    show.isShow = newShow;
                    adapter.notifyItemChanged(dataList.indexOf(show));
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    UiShowUtil.getInstance().hideLoading();
                    UiShowUtil.getInstance().showMessage(getActivity(), errorMsg);
                }
            });
        }
    }
    /**
     * 删除歌曲
     */
    private void deleteSong(final MediaBean mediaBean){
        UiShowUtil.getInstance().showLoading(getActivity(), true);
        HttpConnomRealization.deleteSong(mediaBean.songId, this, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean parseResponse(NetworkResponse response, String s, Class c) {
                return true;
            }

            @Override
            public void onSuccess(Boolean o) {
                UiShowUtil.getInstance().hideLoading();
                // The removal is notified before the bean leaves the list, because indexOf needs
                // the object still present to find its position.
                adapter.notifyItemRemoved(dataList.indexOf(mediaBean));
                dataList.remove(mediaBean);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showMessage(getActivity(), errorMsg);
            }
        });

    }
    private void refreshAdapter(){
        // Tolerates a fragment whose adapter has not been created yet.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Clears the playing id and stops the player before unregistering from EventBus and
        // destroying the fragment.
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        PlayerControl.getInstance().stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    // 播放器动作的广播
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void playAction(Message mM) {
        // Completion and error both end playback, and an error also shows a toast. Other event
        // codes are ignored.
        switch (mM.what) {
            case PlayerControl.EVENT_COMPLETE:
                stopPlayback();
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(getActivity(), "播放出错，请检查网络！");
                stopPlayback();
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page stops playback, but only after onCreate has run.
        if(created){
            if(!isVisibleToUser){
                stopPlayback();
            }
        }
    }

    public void stopPlayback(){
        // The id is cleared before the refresh so that no row is drawn as playing, then the player
        // is stopped.
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        refreshAdapter();
        PlayerControl.getInstance().stop();
    }

    @Override
    protected AdapterItem<MediaBean> createItem(Object type) {
        // The type is ignored because every row uses the same item.
        return new UserLikeSongItem();
    }

    /**
     * 重试
     */
    @Override
    public void onRetry(int loadingStatus) {
        // Every retry reloads from page 1, whatever the failure status was.
        loadData(false);
    }
}
