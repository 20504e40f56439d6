/*
 * Shows a paged list of one user's songs, fetched by the userId intent extra, and lets each row
 * start, pause or resume playback by sending broadcasts to the player. initData reads userId,
 * creates items and asks for page 1. loadData sends the request, and the callback parses the JSON
 * into SongBean objects. AnsyTry then turns them into MediaBean entries off the main thread and
 * hands them to onDataLoaded and the shared playlist. The playing song's id, kept through
 * playerUtil, decides which row is highlighted; it is cleared when playback ends or fails, or when
 * the activity is destroyed.
 */
package com.qc.singing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calderia.xpimageloader.image.XPImageView;
import com.calderia.xposslibrary.XPOSSManager;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.RefreshListActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.pullrefresh.PullToRefreshListView;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSongsActivity extends RefreshListActivity<MediaBean> {
    /**
     * Sent to the server as the page size and also used to work out the next page number from
     * items.size().
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.refresh_view)
    PullToRefreshListView refreshView;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    /**
     * Read from the "userId" extra in initData and sent with every song-list request; it is null
     * until then.
     */
    private String userId = null;
    /**
     * Created in initUI; onDestroy unregisters it only when it is non-null.
     */
    private OnFinishReceiver finishReceiver = null;

    /**
     * Starts this screen with the given extras; the bundle should carry a "userId" string, because
     * initData reads it.
     */
    public static UserSongsActivity start(Context context, Bundle bundle) {
        UserSongsActivity activity = new UserSongsActivity();
        Intent intent = new Intent(context, activity.getClass());
        intent.putExtras(bundle);
        context.startActivity(intent);
        return activity;
    }

    /**
     * Listens for four player actions, but OnFinishReceiver acts only on PLAY_ERROR and PLAY_END.
     */
    private void registerPlayReceiver() {
        finishReceiver = new OnFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qc.singing.player.action.PLAY_START");
        intentFilter.addAction("com.qc.singing.player.action.PLAY_END");
        intentFilter.addAction("com.qc.singing.player.action.PAUSE");
        intentFilter.addAction("com.qc.singing.player.action.PLAY_ERROR");
        registerReceiver(finishReceiver, intentFilter);
    }
    @Override
    protected void initUI() {
        // The layout id is set before super.initUI(), and listView and refreshView are used only
        // after that call returns.
        setLayoutId(R.layout.activity_usersongs);
        super.initUI();
        listView.setSelector(getResources().getDrawable(R.drawable.drawable_eeeeee));
        listView.setDivider(getResources().getDrawable(R.drawable.drawable_eeeeee));
        refreshView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        this.listView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        // Registered here so that it stays active until onDestroy unregisters it.
        registerPlayReceiver();
    }

    @Override
    public void loadData(boolean pagination, boolean directly_load) {
        super.loadData(pagination, directly_load);

        if (pagination) {
            // next page after the pages already loaded, counting a partly filled one
            page = items.size() / PAGE_SIZE;
            // For example, 20 items give page 1 and then 2. 25 items give 1, then 2 for the partly
            // filled page, then 3.
            if (items.size() % PAGE_SIZE != 0) {
                page++;
            }
            page++;
        } else {
            page = 1;
        }

        // The loading indicator is dismissed in each error callback and, on success, in
        // AnsyTry.showSongs.
        UiShowUtil.showLoading(this, true);

        HttpConnomRealization.getSongList(userId, page, PAGE_SIZE, 2, this, new QcHttpCallback<List<SongBean>>() {

            @Override
            public List<SongBean> disposeResponse(NetworkResponse response, String jsonStr, Class<List<SongBean>> tClass) {

                List<SongBean> songs = null;

                JSONObject jsonObject = JSON.parseObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONObject("resp").getJSONArray("songs");
                if (jsonArray != null && jsonArray.size() > 0) {
                    songs = JsonObjectModule.parseList(jsonArray, SongBean.class);
                }
                return songs;
            }

            @Override
            public void onSuccess(List<SongBean> tResp) {

                // Conversion to MediaBean runs in AnsyTry.doInBackground to keep it off the main
                // thread, and the list is wrapped in an array as the task's single parameter.
                new AnsyTry().execute(new List[]{tResp});
            }

            @Override
            public void onNetworkError(VolleyError error) {

                super.onNetworkError(error);
                UiShowUtil.dismissLoading();
                // Passing null still reports the load as finished; showState gets 2 when items is
                // empty, otherwise 0.
                onDataLoaded(null, null);
                showState(items.size() <= 0 ? 2 : 0);
            }

            @Override
            public void onBusinessError(int type, String errorStr) {


                UiShowUtil.dismissLoading();
                // Shows the server's error text; the state is 3 if items is empty, otherwise 0.
                UiShowUtil.showMessage(UserSongsActivity.this,errorStr);

                onDataLoaded(null, null);
                showState(items.size() <= 0 ? 3 : 0);
            }


        });
    }

    /**
     * A raw AsyncTask: doInBackground builds MediaBean entries on a worker thread, and
     * onPostExecute hands them to showSongs on the main thread.
     */
    class AnsyTry extends AsyncTask {

        protected void showSongs(List<MediaBean> songs) {

            super.onPostExecute(songs);
            UiShowUtil.dismissLoading();

            onDataLoaded(songs, null);
            // The player list is the whole items list. That is the same list whose index getItemView
            // sends as "position".
            MainApplication.getInstance().setPlaylist(items);
            // State 1 is chosen when items is still empty after the load, otherwise 0.
            showState(items.size() <= 0 ? 1 : 0);
        }

        /**
         * Only the first list in tResp is read; null, missing or empty input gives an empty list,
         * never null.
         */
        protected List<MediaBean> convertSongs(List<SongBean>... tResp) {

            List<MediaBean> songs = new ArrayList<>();
            if (tResp != null && tResp.length > 0 && tResp[0] != null && tResp[0].size() > 0) {
                for (SongBean song : tResp[0]) {
                    // An exception while converting one song drops only that song, and the rest
                    // are still added.
                    try {
                        MediaBean bean = new MediaBean();
                        bean.songId = song.id;
                        bean.singerId = song.singerId;
                        bean.singerName = song.singerName;
                        bean.songName = song.name;

                        // Each file URL (audio, cover and lyrics) is split into a bucket and an
                        // object key, and XPOSSManager then builds a URL for that object.
                        String songPath = ImageAnalyticalUtils.getObjectKey(song.fileUrl);
                        String songBucket = ImageAnalyticalUtils.getBucket(song.fileUrl);
                        bean.songOriginalUrl = XPOSSManager.getUrlForSTSToken(XPOSSManager.getFile(new OSSBucket(songBucket), songPath), 216000);
                        String songIconPath = ImageAnalyticalUtils.getObjectKey(song.surface);
                        String songIconBucket = ImageAnalyticalUtils.getBucket(song.surface);
                        bean.songIconUrl = XPOSSManager.getUrlForSTSToken(XPOSSManager.getFile(new OSSBucket(songIconBucket), songIconPath), 216000);

                        String songLrcPath = ImageAnalyticalUtils.getObjectKey(song.lyricUrl);
                        String songLrcBucket = ImageAnalyticalUtils.getBucket(song.lyricUrl);
                        bean.songLrcUrl = XPOSSManager.getUrlForSTSToken(XPOSSManager.getFile(new OSSBucket(songLrcBucket), songLrcPath), 216000);
                        bean.songCreateTime = Long.valueOf(song.createDate);
                        bean.isShow = song.isShow;
                        songs.add(bean);
                    } catch (Exception e) {

                    }

                }
            }
            return songs;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return convertSongs((List<SongBean>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSongs((List<MediaBean>) o);
        }
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final UserSongsHolder holder;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof UserSongsHolder) {
            holder = (UserSongsHolder) convertView.getTag();
        } else {

            holder = new UserSongsHolder();
            convertView = View.inflate(UserSongsActivity.this, R.layout.activity_usersongs_item, null);
            holder.songIcon = (XPImageView) convertView.findViewById(R.id.song_icon_img);
            holder.songName = (TextView) convertView.findViewById(R.id.song_name_txt);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
            convertView.setTag(holder);
        }

        final MediaBean bean = items.get(position);
        holder.songName.setText(bean.songName);
        holder.timeText.setText(TimeUtils.formatDate(bean.songCreateTime));
        // The listener is replaced on every bind, so it always refers to this row's position and
        // holder.
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                String curPlaySongId = MainApplication.getInstance().playerUtil.getPlayingSongId(UserSongsActivity.this);
                // If no song is marked as playing, the player jumps to this position, this song is
                // marked, and every row is redrawn so that only this one is highlighted.
                if (TextUtils.isEmpty(curPlaySongId)) {

                    Intent intent = new Intent("com.qc.singing.player.action.JUMP");
                    intent.putExtra("position", position);
                    intent.putExtra("is_break_next",true);
                    sendBroadcast(intent);
                    MainApplication.getInstance().playerUtil.setPlayingSongId(UserSongsActivity.this, items.get(position).songId);
                    UserSongsActivity.this.adapter.notifyDataSetChanged();
                } else if(curPlaySongId.equals(items.get(position).songId)) {
                    if (player != null && player.isPlaying()) {
                        Intent intent = new Intent("com.qc.singing.player.action.PAUSE");
                        sendBroadcast(intent);
                        holder.playButton.setImageResource(R.drawable.wesing_listplay_play);
                    } else {
                        Intent intent = new Intent("com.qc.singing.player.action.PLAY");
                        sendBroadcast(intent);
                        holder.playButton.setImageResource(R.drawable.wesing_listplay_stop);
                    }
                } else {
                    Intent intent = new Intent("com.qc.singing.player.action.JUMP");
                    intent.putExtra("position", position);
                    intent.putExtra("is_break_next",true);
                    sendBroadcast(intent);
                    MainApplication.getInstance().playerUtil.setPlayingSongId(UserSongsActivity.this, items.get(position).songId);
                    UserSongsActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
        // The cover is loaded from the URL built in convertSongs.
        holder.songIcon.setImageURI(Uri.parse(bean.songIconUrl));

        // The highlight and stop icon go only to the row whose songId matches the stored playing
        // id; every other row gets the gray name and the play icon.
        if(MainApplication.getInstance().playerUtil.getPlayingSongId(this).equals(bean.songId)){
            holder.songName.setTextColor(getResources().getColor(R.color.main_color));
            holder.playButton.setImageResource(R.drawable.wesing_listplay_stop);
        } else {
            holder.songName.setTextColor(getResources().getColor(R.color.gray_383838));
            holder.playButton.setImageResource(R.drawable.wesing_listplay_play);
        }

        return convertView;
    }

    @Override
    protected void initData() {

        userId = getIntent().getStringExtra("userId");
        titleTxt.setText("擅长歌曲");

        // items must exist before loadData, which reads its size.
        items = new ArrayList<>();

        loadData(false, true);
    }

    public int fragmentRoot() {
        return 0;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @OnClick(R.id.title_left)
    public void onClick(View view) {

        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the playing id, stops PlayerControl and broadcasts RELEASE, all before
        // super.onDestroy().
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        PlayerControl.getInstance().stop();
        sendBroadcast(new Intent("com.qc.singing.player.action.RELEASE"));
        if(finishReceiver != null){
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(int event) {

        // A retry always reloads from page 1, whatever event is passed.
        loadData(false, true);
    }

    private class OnFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a playback error the user is told to check the network, the playing id is
            // cleared, and the list is redrawn so no row stays highlighted.
            if ("com.qc.singing.player.action.PLAY_ERROR".equals(intent.getAction())) {
                Toast.makeText(context,"播放出错，请检查网络！",Toast.LENGTH_SHORT).show();
                MainApplication.getInstance().playerUtil.setPlayingSongId(UserSongsActivity.this,"");
                UserSongsActivity.this.adapter.notifyDataSetChanged();
            } else if("com.qc.singing.player.action.PLAY_END".equals(intent.getAction())){
                MainApplication.getInstance().playerUtil.setPlayingSongId(UserSongsActivity.this,"");
                UserSongsActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the row views found when a row is inflated, so getItemView does not search for them
     * again when the row is reused.
     */
    class UserSongsHolder {

        private XPImageView songIcon;
        private TextView songName;
        private TextView timeText;
        ImageView playButton;
    }
}
