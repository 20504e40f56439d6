/*
 * Shows a paged list of one user's publications, with a playback bar that plays a post's song or
 * voice recording in place. loadData fetches pages of 30 over HTTP, AnsyTry resolves avatar and
 * image data in the background, and updateList hands the rows to DynamicItem, which fills each row
 * and wires its clicks. A play click builds a one-item MediaBean list in playAsyncTask, then
 * playSong decides whether to toggle the current track or start a new one. Player events reach
 * eventAction and drive the bar, the row icons and progressRunnable. The playing song id held by
 * playerUtil, playType and progressStopped are state shared by these paths; closePlayBar and
 * resetPlayback clear them together.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.adapter.AwardListAdapter;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.DynamicBean;
import com.qc.singing.bean.DynamicMainBean;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.toolVIew.DynamicMorePopWindow;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.AlertLikeMoney;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.LinearListView;
import com.qc.singing.view.NineImages;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Rows are DynamicMainBean items; the base class owns dataList, adapter, pageIndex, isLoading,
 * updateList and showState, which this class uses without redefining.
 */
public class MyDynamicActivity extends SwRefreshListActivity<DynamicMainBean> {
    private static final String TAG = MyDynamicActivity.class.getSimpleName();
    /**
     * The same ratio and column values go to initImages during background preparation and to
     * NineImages.setPhotos when a row is bound. A post with at most one image uses 0.7; a post
     * with two or more uses 0.8.
     */
    private final double smallImageRatio = 0.7;
    private final double largeImageRatio = 0.8;
    private final int imageColumns = 6;
    /**
     * Pixel edge used when resolving avatars in the background tasks; set to 36 dp in initViews,
     * and still 0 if a task reads it before that.
     */
    private int avatarSize = 0;
    private String userId;

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.common_cur_play)
    ImageView commonCurPlay;
    @Bind(R.id.common_cur_name)
    TextView commonCurName;
    @Bind(R.id.common_cur_time)
    TextView commonCurTime;
    @Bind(R.id.common_cur_seekBar)
    HintSeekBar commonCurSeekBar;
    @Bind(R.id.common_play_layout)
    RelativeLayout commonPlayLayout;
    @Bind(R.id.dynamic_mask)
    View dynamicMask;

    /**
     * Computed in initView; used as the height of the reward-count badge and passed to
     * AwardListAdapter as the avatar cell size.
     */
    int gridImageSize = 0;
    /**
     * -1 until the first play click, then 0 for a song and 1 for a voice recording. It is set on
     * the UI thread before playAsyncTask starts and read by that task's background step and by
     * bindData when choosing icons. One field serves the whole activity, so the most recent play
     * click decides which icon the playing row shows.
     */
    int playType = -1;
    /**
     * One pair of fade animations is shared by every row, because all rows use the single mask
     * view.
     */
    AlphaAnimation showAnimation;
    AlphaAnimation hideAnimation;

    /**
     * The "id" and "title" extras written here are read back in initView as the user whose
     * publications load and as the title text.
     */
    public static void start(Context context, String userId, String userName) {
        Intent starter = new Intent(context, MyDynamicActivity.class);
        starter.putExtra("id", userId);
        starter.putExtra("title", userName);
        context.startActivity(starter);
    }

    /**
     * Reads the intent extras, sizes the reward cells and prepares the mask fades. Example: on a
     * 1080 px wide screen where dip2px returns three times its argument, the four margins total
     * 186+48+225+108 = 567 px, and (1080 − 567) / 6 = 85 px per cell with integer division.
     */
    @Override
    protected void initView() {
        // screen width minus the fixed margins and badge, split into six cells
        gridImageSize = (UiUtil.getScreenWidth(this) - (UiUtil.dip2px(this, 62.0F) + UiUtil.dip2px(this, 16.0F) + UiUtil.dip2px(this, 75.0F) + UiUtil.dip2px(this, 36.0F))) / imageColumns;
        userId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        titleTxt.setText(title);

        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(500);
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(500);
        // The hide fade leaves the mask in place while it runs and sets it GONE only at the end,
        // so it goes on catching touches until it has faded out.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dynamicMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Tapping the dimmed area fades the mask out; the popup's dismiss listener uses the same
        // hide animation.
        dynamicMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicMask.startAnimation(hideAnimation);
            }
        });
    }

    /**
     * Reloads page 1 on every resume, including the first start. If a request is already running,
     * the isLoading check in loadData drops this call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(false);
    }

    /**
     * The isLoading check runs before super.loadData, so a second call made during a request
     * neither changes pageIndex nor sends another request.
     */
    @Override
    public void loadData(boolean loadMore) {
        if (isLoading) {
            return;
        }
        super.loadData(loadMore);

        // Derives the next page from how many rows are held, assuming pages of 30. With 30 rows:
        // 30/30 = 1, no remainder, then ++ gives 2. With 45 rows: 45/30 = 1, remainder 15 raises
        // it to 2, then ++ gives 3. A refresh always goes back to page 1.
        if (loadMore) {
            pageIndex = dataList.size() / 30;
            if (dataList.size() % 30 != 0) {
                pageIndex++;
            }
            ++pageIndex;
        } else {
            pageIndex = 1;
        }

        // The loading indicator shown here is hidden again in onListParsed, onFailure and onError,
        // so every way the request can end clears it.
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.getPublicationListV2(userId, pageIndex, 30, this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String body, Class target) {
                return parseResult(response, body, target);
            }

            @Override
            public void onSuccess(Object obj) {
                List<DynamicMainBean> dynamicList = (List<DynamicMainBean>) obj;
                onListParsed(dynamicList);
            }

            // Hides the indicator first, then moves avatar and image preparation off the main
            // thread; the rows reach the list only when AnsyTry finishes.
            public void onListParsed(List<DynamicMainBean> dynamicList) {
                UiShowUtil.getInstance().hideLoading();
                AnsyTry task = new AnsyTry();
                task.execute(new List[]{dynamicList});
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showMessage(MyDynamicActivity.this, msg);
                // State 0 is used whenever rows are already held, so a failed refresh keeps the
                // existing list on screen; state 3 is used only when the list is empty.
                showState(dataList.size() > 0 ? 0 : 3);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().hideLoading();
                // A network error passes null to updateList before choosing state 0 if rows are
                // held, otherwise 2.
                updateList(null);
                showState(dataList.size() > 0 ? 0 : 2);
            }

            // Reads the publications array under "resp". If that array is absent or empty, it
            // returns an empty list rather than null, so onSuccess always receives a list.
            public List<DynamicMainBean> parseResult(NetworkResponse response, String body, Class target) {
                List<DynamicMainBean> list = new ArrayList<DynamicMainBean>();
                JSONObject json = JSON.parseObject(body);
                JSONObject resp = json.getJSONObject("resp");
                JSONArray array = resp.getJSONArray("publications");
                if (array != null && array.size() > 0) {
                    list = JsonObjectModule.parseList(array, DynamicMainBean.class);
                }
                return list;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarSize = UiUtil.dip2px(this, 36f);
        // The hint text formats the current progress as a duration; progressRunnable sets the
        // bar's max to the player duration and its progress to the position, so progress is in
        // milliseconds.
        commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                return String.valueOf(TimeUtils.formatDuration((long) progress));
            }
        });
        commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The player seeks only when the user lets go of the thumb, not on every progress
            // change during a drag. Nothing happens if no player exists.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Every row uses the same item type, whatever object the adapter passes.
     */
    @Override
    protected AdapterItem<DynamicMainBean> createItem(Object o) {
        return new DynamicItem();
    }

    /**
     * The play button toggles according to the player's state at the moment of the click. A pause
     * shows the play icon and a resume shows the pause icon. eventAction sets the same icons again
     * when the player event arrives.
     */
    @OnClick({R.id.title_left, R.id.common_cur_close, R.id.common_cur_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.common_cur_close:
                closePlayBar();
                break;
            case R.id.common_cur_play:
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (player != null && player.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
                break;
        }
    }

    /**
     * Hides the bar and clears the playing song id to "", so on the following refresh no row id
     * matches and every row falls back to play icons. progressStopped is set before stopping, so
     * the next progressRunnable run removes itself instead of reposting. Called before opening
     * most other screens from a row.
     */
    final void closePlayBar() {
        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        adapter.refresh();
        progressStopped = true;
        PlayerControl.getInstance().stop();
    }

    /**
     * Raw AsyncTask whose single argument is the page's list, passed as a one-element List array
     * by onListParsed.
     */
    class AnsyTry extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadHeadPortraits((List<DynamicMainBean>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            List<DynamicMainBean> dynamicList = (List<DynamicMainBean>) o;
            showResult(dynamicList);
        }

        /**
         * Returns an empty list when there is no argument or the page is empty. For each post, it
         * replaces headPortrait with the resolved photo and stores its cache key at avatarSize,
         * then precomputes image layout with the shared ratios. An exception on one post is
         * printed and that post is still added, so the output keeps the input's count and order.
         */
        protected List<DynamicMainBean> loadHeadPortraits(List<DynamicMainBean>... params) {
            List<DynamicMainBean> list = new ArrayList<DynamicMainBean>();
            if (params == null || params.length <= 0) {
                return list;
            }
            List<DynamicMainBean> dynamicList = params[0];
            if (dynamicList == null || dynamicList.size() <= 0) {
                return list;
            }
            for (DynamicMainBean dynamicBean : dynamicList) {
                try {
                    PhotosBean headPortrait = ImageAnalyticalUtils.buildPhotosBean(dynamicBean.publication.headPortrait,
                            avatarSize, avatarSize, false);
                    if (headPortrait != null) {
                        dynamicBean.publication.headPortraitKey = headPortrait.cacheKey;
                        dynamicBean.publication.headPortrait = headPortrait.photo;
                    }
                    dynamicBean.publication.initImages(smallImageRatio, largeImageRatio, imageColumns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(dynamicBean);
            }
            return list;
        }

        /**
         * Runs on the main thread: it appends or replaces rows through updateList, then chooses
         * state 0 if any rows are held, otherwise 1.
         */
        protected void showResult(List<DynamicMainBean> dynamicList) {
            super.onPostExecute(dynamicList);
            updateList(dynamicList);
            showState(dataList.size() > 0 ? 0 : 1);
        }
    }

    /**
     * Row holder for one publication; its fields are filled by the item ViewBinder before bindData
     * runs.
     */
    class DynamicItem extends SimpleItem<DynamicMainBean> {
        @Bind(R.id.dynamic_usericon_img)
        QCImageView mDynamicUsericonImg;
        @Bind(R.id.dynamic_nickname_txt)
        TextView mDynamicNicknameTxt;
        @Bind(R.id.dynamic_gender_img)
        ImageView mDynamicGenderImg;
        @Bind(R.id.dynamic_content_txt)
        TextView mDynamicContentTxt;
        @Bind(R.id.dynamic_iamges_grid)
        NineImages mDynamicIamgesGrid;
        @Bind(R.id.dynamic_music_play_img)
        ImageView mDynamicMusicPlayImg;
        @Bind(R.id.dynamic_music_time_txt)
        TextView mDynamicMusicTimeTxt;
        @Bind(R.id.dynamic_music_name_txt)
        TextView mDynamicMusicNameTxt;
        @Bind(R.id.dynamic_music_layout)
        RelativeLayout mDynamicMusicLayout;
        @Bind(R.id.dynamic_record_play_img)
        ImageView mDynamicRecordPlayImg;
        @Bind(R.id.dynamic_record_time_txt)
        TextView mDynamicRecordTimeTxt;
        @Bind(R.id.dynamic_record_layout)
        RelativeLayout mDynamicRecordLayout;
        @Bind(R.id.dynamic_award_txt)
        TextView mDynamicAwardTxt;
        @Bind(R.id.dynamic_comment_txt)
        TextView mDynamicCommentTxt;
        @Bind(R.id.dynamic_more_img)
        ImageView mDynamicMoreImg;
        @Bind(R.id.dynamic_scanNum_txt)
        TextView mDynamicScanNumTxt;
        @Bind(R.id.item_view)
        RelativeLayout mLayout0;
        @Bind(R.id.dynamic_award_num)
        CircleAngleTitleView dynamicAwardNum;
        @Bind(R.id.dynamic_award_list)
        LinearListView dynamicAwardList;
        @Bind(R.id.dynamic_award_layout)
        RelativeLayout dynamicAwardLayout;

        @Override
        public int getLayoutId() {
            return R.layout.item_dynamic;
        }

        @Override
        public void bindData(final DynamicMainBean bean, int position) {
            final DynamicBean dynamic = bean.publication;
            // A tap anywhere on the row counts a view, opens the detail screen with null as the
            // third argument and stops playback here.
            mLayout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordView(dynamic.id);
                    DynamicDetailActivity.start(MyDynamicActivity.this, bean, null);
                    closePlayBar();
                }
            });
            ImageShow.loadImage(mDynamicUsericonImg, dynamic.headPortrait, dynamic.headPortraitKey);
            mDynamicNicknameTxt.setText(dynamic.nickname);
            // Only "male" and "female" get an icon; any other value, including null, clears the
            // drawable so a recycled row keeps no earlier icon.
            if ("male".equals(dynamic.gender)) {
                mDynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_man);
            } else if ("female".equals(dynamic.gender)) {
                mDynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_women);
            } else {
                mDynamicGenderImg.setImageDrawable(null);
            }
            if (StringUtils.isNotEmpty(dynamic.text)) {
                mDynamicContentTxt.setText(dynamic.text);
                mDynamicContentTxt.setVisibility(View.VISIBLE);
            } else {
                mDynamicContentTxt.setVisibility(View.GONE);
            }
            // Example: a post with one image or none lays out with 0.7, and a post with three
            // images uses 0.8, matching the values initImages received in AnsyTry.
            if (dynamic.imageList.size() <= 1) {
                mDynamicIamgesGrid.setPhotos(dynamic.imageList, true, smallImageRatio, imageColumns);
            } else {
                mDynamicIamgesGrid.setPhotos(dynamic.imageList, true, largeImageRatio, imageColumns);
            }
            // The song block appears only when songUrl is non-empty, and the voice block below
            // only when voice is non-empty; a post can show both, either or neither.
            if (StringUtils.isNotEmpty(dynamic.songUrl)) {
                mDynamicMusicLayout.setVisibility(View.VISIBLE);
                mDynamicMusicTimeTxt.setText(dynamic.songLength);
                mDynamicMusicNameTxt.setText(dynamic.songName);
            } else {
                mDynamicMusicLayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(dynamic.voice)) {
                mDynamicRecordLayout.setVisibility(View.VISIBLE);
                mDynamicRecordTimeTxt.setText(dynamic.voiceLength);
            } else {
                mDynamicRecordLayout.setVisibility(View.GONE);
            }
            // The view count is formatted with %d, so scanNum must be an integer type or
            // String.format throws.
            mDynamicScanNumTxt.setText(String.format("%d人看过", dynamic.scanNum));
            // The post id is handed to the grid, which passes it back when an image is tapped;
            // that tap counts a view and stops playback.
            mDynamicIamgesGrid.setActionListener(new NineImages.ActionListener() {
                @Override
                public void onAction(String dynamicId) {
                    recordView(dynamicId);
                    closePlayBar();
                }
            }, dynamic.id);

            // Opens the reward dialog for this post. After a successful payment that returns a
            // user, page 1 is reloaded so the reward count and avatar strip refresh.
            mDynamicAwardTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordView(dynamic.id);
                    new AlertLikeMoney.Builder(MyDynamicActivity.this)
                            .setUserInfo(dynamic.id, dynamic.headPortrait, dynamic.headPortraitKey, 0.0)
                            .setOnPayTypeSelectListener(new AlertLikeMoney.OnPayTypeSelectListener() {
                                @Override
                                public void onPayResult(boolean success, AwardUserBean user) {
                                    if (success && user != null) {
                                        loadData(false);
                                    }
                                }
                            }).show();
                }
            });
            // A count of 0 shows the plain label; any other count is shown in brackets after it.
            if (bean.commentNum != 0) {
                mDynamicCommentTxt.setText("评论（" + bean.commentNum + "）");
            } else {
                mDynamicCommentTxt.setText("评论");
            }
            // Opens the detail screen with "" as the third argument, where the whole-row click
            // passes null.
            mDynamicCommentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicDetailActivity.start(MyDynamicActivity.this, bean, "");
                    recordView(dynamic.id);
                    closePlayBar();
                }
            });
            // Opens the profile only when nobody is logged in or the post belongs to someone else;
            // a view is counted in every case.
            mDynamicUsericonImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBean user = MainApplication.getInstance().getUserBean();
                    if (user == null || !user.id.equals(dynamic.userId)) {
                        OtherUserActivity.start(MyDynamicActivity.this, dynamic.userId, false);
                        closePlayBar();
                    }
                    recordView(dynamic.id);
                }
            });
            // playType is set to 0 before the task runs because its background step reads the
            // field to pick the song URL. A non-empty result becomes the app playlist and its
            // first item goes to playSong; an empty result closes the bar. The voice icon in this
            // row is reset because only one track plays at a time.
            mDynamicMusicPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playType = 0;
                    new playAsyncTask() {
                        @Override
                        protected void onPostExecute(Object o) {
                            List<MediaBean> list = (List<MediaBean>) o;
                            onMediaBuilt(list);
                        }

                        protected void onMediaBuilt(List<MediaBean> list) {
                            super.onPostExecute(list);
                            if (list != null && list.size() > 0) {
                                MainApplication.getInstance().setPlaylist(list);
                                playSong(list.get(0));
                            } else {
                                closePlayBar();
                            }
                        }
                    }.execute(new DynamicBean[]{dynamic});
                    recordView(dynamic.id);
                    mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                }
            });
            // Mirror of the song button with playType 1, so the background step builds the voice
            // recording's media and the song icon is reset.
            mDynamicRecordPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playType = 1;
                    new playAsyncTask() {
                        @Override
                        protected void onPostExecute(Object o) {
                            List<MediaBean> list = (List<MediaBean>) o;
                            onMediaBuilt(list);
                        }

                        protected void onMediaBuilt(List<MediaBean> list) {
                            super.onPostExecute(list);
                            if (list != null && list.size() > 0) {
                                MainApplication.getInstance().setPlaylist(list);
                                playSong(list.get(0));
                            } else {
                                closePlayBar();
                            }
                        }
                    }.execute(new DynamicBean[]{dynamic});
                    recordView(dynamic.id);
                    mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                }
            });

            // The badge is 75 dp wide, the same 75 dp subtracted in initView, and its height is
            // gridImageSize, the cell size also given to AwardListAdapter.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) dynamicAwardNum.getLayoutParams();
            lp2.width = UiUtil.dip2px(MyDynamicActivity.this, 75f);
            lp2.height = gridImageSize;
            dynamicAwardNum.setLayoutParams(lp2);
            dynamicAwardNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BountyListActivity.start(MyDynamicActivity.this, dynamic.id, 2, dynamic.headPortrait, dynamic.headPortraitKey);
                }
            });
            // The reward strip appears only when bounties is non-empty. Its avatars are resolved
            // in the background on every bind, and a new adapter is set when that finishes.
            if (bean.bounties != null && bean.bounties.size() > 0) {
                dynamicAwardLayout.setVisibility(View.VISIBLE);
                dynamicAwardNum.setText(bean.bountyNum + "人打赏");

                AwardImageAsyncTask task = new AwardImageAsyncTask() {
                    @Override
                    protected void onPostExecute(Object o) {
                        List<AwardUserBean> list = (List<AwardUserBean>) o;
                        onAvatarsLoaded(list);
                    }

                    protected void onAvatarsLoaded(List<AwardUserBean> list) {
                        super.onPostExecute(list);
                        AwardListAdapter adapter = new AwardListAdapter(MyDynamicActivity.this, list, gridImageSize);
                        dynamicAwardList.setAdapter(adapter);
                    }
                };
                task.execute(new List[]{bean.bounties});
            } else {
                dynamicAwardLayout.setVisibility(View.GONE);
            }

            // Picks play or stop icons for a row whose id matches the playing song id. Example:
            // the voice of this post is playing with playType 1, so the voice icon shows stop.
            // When playType is still -1, neither icon is changed in the matching branch; a
            // non-matching row resets both to play.
            String playingId = MainApplication.getInstance().playerUtil.getPlayingSongId(MyDynamicActivity.this);
            if (playingId.equals(dynamic.id)) {
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (playType == 0) {
                    if (player != null && player.isPlaying()) {
                        mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                    } else {
                        mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    }
                } else if (playType == 1) {
                    if (player != null && player.isPlaying()) {
                        mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                    } else {
                        mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    }
                }
            } else {
                mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
            }
            // isSelf is true only when a user is logged in, the post exists and the two user ids
            // are equal; it decides the menu's contents and what onReport does.
            mDynamicMoreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isSelf;
                    UserBean user = MainApplication.getInstance().getUserBean();
                    if (user != null && bean.publication != null) {
                        isSelf = bean.publication.userId.equals(user.id);
                    } else {
                        isSelf = false;
                    }
                    DynamicMorePopWindow pop = new DynamicMorePopWindow();
                    pop.setActionListener(new DynamicMorePopWindow.ActionListener() {
                        @Override
                        public void onChat() {
                            // Chat opens only when the post has a non-empty user id; a view is
                            // then counted and playback stops.
                            if (bean.publication != null && StringUtils.isNotEmpty(bean.publication.userId)) {
                                ActivityUtil.openChat(MyDynamicActivity.this, bean.publication.userId, new GotyeUser(bean.publication.userId));
                                recordView(bean.publication.id);
                                closePlayBar();
                            }
                        }

                        @Override
                        public void onShare() {
                            shareDynamic(dynamic);
                        }

                        // For the viewer's own post this action deletes after confirmation; for
                        // anyone else's it opens the report screen with type 1 and the post id.
                        @Override
                        public void onReport() {
                            if (isSelf) {
                                confirmDelete(dynamic.id);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                bundle.putString("dynamicId", dynamic.id);
                                ReportOrderActivity.start(MyDynamicActivity.this, bundle);
                                closePlayBar();
                            }
                        }
                    });
                    // The mask is made visible and faded in together with the popup. Dismissing
                    // the popup fades it out, and the hide animation's listener then sets it GONE.
                    pop.show(MyDynamicActivity.this, isSelf, findViewById(android.R.id.content), false);
                    dynamicMask.setVisibility(View.VISIBLE);
                    dynamicMask.startAnimation(showAnimation);
                    pop.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dynamicMask.startAnimation(hideAnimation);
                        }
                    });
                }
            });
        }
    }

    /**
     * Prepares reward-user avatars off the main thread, in the same way AnsyTry prepares post
     * avatars.
     */
    class AwardImageAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objs) {
            return loadAvatars((List<AwardUserBean>[]) objs);
        }

        /**
         * Returns an empty list for no input. Users with a blank avatar are skipped for resolving
         * but still added. A failure on one user is printed and that user is kept, so count and
         * order match the input.
         */
        protected List<AwardUserBean> loadAvatars(List<AwardUserBean>... params) {
            List<AwardUserBean> list = new ArrayList<AwardUserBean>();
            if (params == null || params.length <= 0) {
                return list;
            }
            List<AwardUserBean> data = params[0];
            if (data == null || data.size() <= 0) {
                return list;
            }
            for (AwardUserBean user : data) {
                if (StringUtils.isNotEmpty(user.avatar)) {
                    try {
                        PhotosBean avatar = ImageAnalyticalUtils.buildPhotosBean(user.avatar, avatarSize, avatarSize, false);
                        if (avatar != null) {
                            user.avatarKey = avatar.cacheKey;
                            user.avatar = avatar.photo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                list.add(user);
            }
            return list;
        }
    }

    /**
     * The title depends on TimeUtils.isSingleDay; the image is the post's headPortrait as prepared
     * by AnsyTry. The link appends the id directly, then the uid parameter: for id "a1" and user
     * "u9" it is PUBLISH_URL + "a1&uid=u9".
     */
    private void shareDynamic(DynamicBean dynamic) {
        ShareBean share = new ShareBean();
        if (TimeUtils.isSingleDay()) {
            share.setTitle("拯救单身汪，献唱有礼暖心登场。");
        } else {
            share.setTitle("唱出来的朋友圈。");
        }
        share.setContent("音乐新动态，等你来发声。");
        share.setImageUrl(dynamic.headPortrait);
        String linkUrl = Constants.PUBLISH_URL + dynamic.id + "&uid=" + dynamic.userId;
        share.setLinkUrl(linkUrl);
        ShareActivity.start(MyDynamicActivity.this, share);
    }

    /**
     * The left button confirms and the right button closes without action. Nothing is removed
     * locally unless the server call reports success.
     */
    private void confirmDelete(final String dynamicId) {
        new Alert.Builder(this)
                .setMessage("确定要删除该动态？")
                .setLeftButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpConnomRealization.deletePublication(dynamicId, MyDynamicActivity.this, new QcHttpCallback() {
                            @Override
                            public Object parseResponse(NetworkResponse response, String body, Class target) {
                                return parseResult(response, body, target);
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                Boolean result = (Boolean) obj;
                                onDeleteSuccess(result);
                            }

                            // Removes every row with the deleted id through the iterator, which
                            // avoids ConcurrentModificationException while walking dataList. It
                            // then stops playback and refreshes the adapter.
                            public void onDeleteSuccess(Boolean result) {
                                Iterator<DynamicMainBean> iterator = dataList.iterator();
                                while (iterator.hasNext()) {
                                    DynamicMainBean dynamicBean = iterator.next();
                                    if (dynamicId.equals(dynamicBean.publication.id)) {
                                        iterator.remove();
                                    }
                                }
                                closePlayBar();
                                adapter.refresh();
                                ToastUtil.show(MyDynamicActivity.this, "删除成功!");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                            }

                            public Boolean parseResult(NetworkResponse response, String body, Class target) {
                                return null;
                            }
                        });
                    }
                })
                .setRightButton("取消", null)
                .show();
    }

    /**
     * Builds the media entry for one post off the main thread; what it builds depends on the
     * activity's playType at the moment the background step reads it.
     */
    class playAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objs) {
            return buildMediaList((DynamicBean[]) objs);
        }

        /**
         * Returns an empty list when there is no post, which makes the caller close the bar. Both
         * kinds use the post id as songId. Example: with playType 1 and nickname "Ann", the name
         * is "Ann" plus the recording suffix and the URL comes from voice. With playType 0,
         * songName is used when present, otherwise a nickname-based name, and the URL comes from
         * songUrl. For any other playType, only the id and singer are set.
         */
        protected List<MediaBean> buildMediaList(DynamicBean... params) {
            List<MediaBean> list = new ArrayList<MediaBean>();
            try {
                if (params == null || params.length <= 0 || params[0] == null) {
                    return list;
                }
                DynamicBean dynamic = params[0];
                MediaBean bean = new MediaBean();
                bean.songId = dynamic.id;
                if (playType == 1) {
                    bean.songName = dynamic.nickname + "的录音";
                    bean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(dynamic.voice, false);
                } else if (playType == 0) {
                    if (StringUtils.isNotEmpty(dynamic.songName)) {
                        bean.songName = dynamic.songName;
                    } else {
                        bean.songName = dynamic.nickname + "的音乐";
                    }
                    bean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(dynamic.songUrl, false);
                }
                bean.singerName = dynamic.nickname;
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Decides between toggling the current track and starting this one. Because a post's song and
     * voice share one songId, a matching id alone is not enough; the current media's name must
     * also equal this bean's name. Example: the voice of post P is playing and the song of P is
     * clicked, so the ids match but the names differ, and the song starts.
     */
    private void playSong(MediaBean bean) {
        String songId = MainApplication.getInstance().playerUtil.getPlayingSongId(this);
        // With no song id stored, an existing player is toggled and the given bean is not started;
        // the bean starts only when there is no player.
        if (TextUtils.isEmpty(songId)) {
            MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
            if (player != null) {
                if (player.isPlaying()) {
                    PlayerControl.getInstance().pause();
                } else {
                    PlayerControl.getInstance().resume();
                }
            } else {
                startPlayback(bean);
            }
        } else if (songId.equals(bean.songId)) {
            String songName = bean.songName;
            MediaBean playingMedia = MainApplication.getInstance().getCurrentMedia();
            if (playingMedia != null) {
                songName = playingMedia.songName;
            }
            if (StringUtils.isNotEmpty(songName) && songName.equals(bean.songName)) {
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (player != null) {
                    if (player.isPlaying()) {
                        PlayerControl.getInstance().pause();
                    } else {
                        PlayerControl.getInstance().resume();
                    }
                } else {
                    startPlayback(bean);
                }
            } else {
                startPlayback(bean);
            }
        } else {
            startPlayback(bean);
        }
    }

    /**
     * A null bean only shows an error toast. The song id is stored before play so that row
     * refreshes find the playing row. progressStopped is cleared so progressRunnable keeps
     * rescheduling once EVENT_PLAY posts it. The play icon set here switches to pause when
     * EVENT_PLAY arrives.
     */
    private void startPlayback(MediaBean bean) {
        if (bean == null) {
            ToastUtil.show(this, "播放出错，请重试！");
            return;
        }
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, bean.songId);
        PlayerControl.getInstance().play(bean);
        commonCurSeekBar.setProgress(0);
        commonCurTime.setText("00:00");
        commonCurName.setText(bean.songName);
        commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
        commonPlayLayout.setVisibility(View.VISIBLE);
        progressStopped = false;
    }

    /**
     * Sends a request to increment the post's view count and ignores the outcome; callers do not
     * wait for it before navigating.
     */
    private void recordView(String dynamicId) {
        HttpConnomRealization.incrementPublicationScan(dynamicId, MyDynamicActivity.this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String body, Class target) {
                return parseResult(response, body, target);
            }

            @Override
            public void onSuccess(Object obj) {
                Boolean result = (Boolean) obj;
                onScanRecorded(result);
            }

            public void onScanRecorded(Boolean result) {
            }

            public Boolean parseResult(NetworkResponse response, String body, Class target) {
                return null;
            }
        });
    }

    /**
     * The list has no header rows, so adapter positions map directly to dataList.
     */
    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Stops playback started from this screen, clears the stored song id, and removes every
     * pending handler message and callback so progressRunnable cannot touch views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        PlayerControl.getInstance().stop();
        progressStopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Any page change reloads page 1 rather than fetching the given page.
     */
    @Override
    public void onPageChanged(int page) {
        super.onPageChanged(page);
        loadData(false);
    }

    /**
     * Receives player events posted under PlayerControl.EVENT_TAG. On play, it shows the pause
     * icon, refreshes the row icons and starts the progress loop. On pause, the loop ends by
     * itself because it reposts only while the player is playing.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message msg) {
        switch (msg.what) {
            case PlayerControl.EVENT_PLAY:
                commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                adapter.refresh();
                if (handler != null && progressRunnable != null) {
                    handler.post(progressRunnable);
                }
                break;
            case PlayerControl.EVENT_PAUSE:
                commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                adapter.refresh();
                break;
            // Completion and playback errors both go through resetPlayback; an error also shows a
            // toast first.
            case PlayerControl.EVENT_COMPLETE:
                resetPlayback();
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(this, "播放出错，请检查网络！");
                resetPlayback();
                break;
            case PlayerControl.EVENT_RESUME:
                // After 100 ms, if the activity is not finishing, it restarts the progress loop
                // that ended at the pause and refreshes the icons.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!MyDynamicActivity.this.isFinishing()) {
                            if (handler != null && progressRunnable != null) {
                                handler.post(progressRunnable);
                            }
                            adapter.refresh();
                            commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                        }
                    }
                }, 100);
                break;
            case 4113:
                closePlayBar();
                break;
            case 4352:
                loadData(false);
                break;
        }
    }

    /**
     * Does nothing when no player exists or its position is 0. Otherwise it clears the bar and
     * state like closePlayBar, and also zeroes the seek bar.
     */
    public void resetPlayback() {
        MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
        if (player == null || player.getCurrentPosition() == 0) {
            return;
        }
        commonCurSeekBar.setProgress(0);
        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        adapter.refresh();
        progressStopped = true;
        PlayerControl.getInstance().stop();
    }

    /**
     * Created with the activity, so it posts to the thread that built it, and progressRunnable
     * updates views from there.
     */
    Handler handler = new Handler();
    /**
     * Set true by closePlayBar, resetPlayback and onDestroy, and false by startPlayback;
     * progressRunnable reads it to decide whether to continue.
     */
    boolean progressStopped = false;
    /**
     * Every 500 ms while the player is playing, it copies position and duration to the bar.
     * Example: at position 65000 of 200000 ms, max becomes 200000 and progress 65000, with the
     * time text formatted from 65000. If the player is not playing, it simply stops reposting;
     * when stopped, removeCallbacks drops any queued copy.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!progressStopped) {
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (player != null) {
                    if (player.isPlaying()) {
                        int position = player.getCurrentPosition();
                        int duration = player.getDuration();
                        commonCurSeekBar.setMax(duration);
                        commonCurSeekBar.setProgress(position);
                        String text = TimeUtils.formatDuration((long) position);
                        commonCurTime.setText(text);
                        handler.postDelayed(progressRunnable, 500);
                    }
                }
            } else {
                handler.removeCallbacks(this);
            }
        }
    };
}
