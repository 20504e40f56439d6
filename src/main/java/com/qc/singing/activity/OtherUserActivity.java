/*
 * Shows another user's profile, loaded by the id in the launching intent, and lets the viewer
 * follow or unfollow them, browse their photos and play their songs. initView sizes the header and
 * decides on a guide overlay. initData wires the adapters and calls loadUserInfo. parseUserJson
 * splits the response into photo, comment, label and song data, and onUserLoaded pushes that data
 * into the views. A background task turns songs into MediaBean rows for SingListAdapter, which
 * shares mediaList. Playback runs through the PlayerControl singleton; eventAction receives player
 * events, and progressUpdater polls the player while playbackStopped is false.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeUser;
import com.calderia.xpimageloader.image.FrescoConfigConstants;
import com.calderia.xpimageloader.image.XPImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.adapter.ImageFlowAdapter;
import com.qc.singing.bean.CommentBean;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.MyViewGroupForWrap;
import com.qc.singing.view.ParallaxScrollView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.ScorllListView;
import com.qc.singing.view.flow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Displays another user's profile: photos gallery (cover flow), song list,
 * and follow/unfollow via a toolbar button.
 */
public class OtherUserActivity extends QCBaseActivity {
    /**
     * Also returned by getPageName as this screen's page name.
     */
    private static final String TAG = OtherUserActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.other_user_img)
    QCImageView otherUserImg;
    @Bind(R.id.other_user_tx_age)
    TextView otherUserTxAge;
    @Bind(R.id.other_user_tx_constellation)
    TextView otherUserTxConstellation;
    @Bind(R.id.other_user_tx_name)
    TextView otherUserTxName;
    @Bind(R.id.other_user_tx_signature_content)
    TextView otherUserTxSignatureContent;
    @Bind(R.id.other_user_tx_emotion_content)
    TextView otherUserTxEmotionContent;
    @Bind(R.id.other_user_flowers_txt)
    TextView otherUserFlowersTxt;
    @Bind(R.id.other_user_follows_txt)
    TextView otherUserFollowsTxt;
    @Bind(R.id.other_user_tx_city_content)
    TextView otherUserTxCityContent;
    @Bind(R.id.other_user_tx_occupation_content)
    TextView otherUserTxOccupationContent;
    @Bind(R.id.other_user_star_img)
    ImageView otherUserStarImg;
    @Bind(R.id.other_user_floats_label_content)
    MyViewGroupForWrap otherUserFloatsLabelContent;
    @Bind(R.id.other_user_tx_sex)
    CircleAngleTitleView otherUserTxSex;
    @Bind(R.id.other_user_tx_evaluation_head)
    QCImageView otherUserTxEvaluationHead;
    @Bind(R.id.other_user_tx_evaluation_nickname)
    TextView otherUserTxEvaluationNickname;
    @Bind(R.id.other_user_tx_comment_time)
    TextView otherUserTxCommentTime;
    @Bind(R.id.other_user_tx_music_name)
    TextView otherUserTxMusicName;
    @Bind(R.id.comment_text)
    TextView commentText;
    @Bind(R.id.parallax_scrollView)
    ParallaxScrollView parallaxScrollView;
    @Bind(R.id.user_labs_status)
    TextView userLabsStatus;
    @Bind(R.id.title_line)
    View titleLine;
    @Bind(R.id.other_user_btn_sendout)
    FilletBtView otherUserBtnSendout;
    @Bind(R.id.other_user_btn_dynamic)
    FilletBtView otherUserBtnDynamic;
    @Bind(R.id.other_user_img_flow)
    FancyCoverFlow otherUserImgFlow;
    @Bind(R.id.more_music_txt)
    TextView moreMusicTxt;
    @Bind(R.id.refresh_view)
    ScorllListView refreshView;
    @Bind(R.id.no_songs_layout)
    RelativeLayout noSongsLayout;
    @Bind(R.id.have_comment_layout)
    RelativeLayout haveCommentLayout;
    @Bind(R.id.no_comment_layout)
    RelativeLayout noCommentLayout;
    @Bind(R.id.common_cur_close)
    ImageView otherUserCurClose;
    @Bind(R.id.common_cur_play)
    ImageView otherUserCurPlay;
    @Bind(R.id.common_cur_name)
    TextView otherUserCurName;
    @Bind(R.id.common_cur_time)
    TextView otherUserTimeTxt;
    /**
     * progressUpdater sets this bar's max to the track duration in milliseconds. Its progress is
     * therefore a millisecond position, which onStopTrackingTouch passes straight to seekTo.
     */
    @Bind(R.id.common_cur_seekBar)
    HintSeekBar otherUserCurSeekBar;
    @Bind(R.id.common_play_layout)
    RelativeLayout otherBottomLayout;
    /**
     * Last title bar alpha, from 0 to 255, computed from the scroll offset. It stays 0 until the
     * second translate callback.
     */
    int titleAlpha;
    UserBean user;
    /**
     * Size of the low-resolution head portrait used when the user has no photos. It is about half
     * the screen width and is set in initView.
     */
    int coverSize;
    /**
     * Screen width in pixels, used for both sides of the square header image and of the resized
     * photos. parseUserJson needs it, so initView must have run before a response is parsed.
     */
    int screenWidth2;
    int scrollY = 0;
    /**
     * The first onTranslate callback only sets this flag and reapplies the current alpha; later
     * callbacks compute a new alpha.
     */
    boolean scrollStarted = false;
    private int thumbSize;
    private String userId = "";
    /**
     * Resized copies of photoList for the cover flow adapter, one per entry. Both lists therefore
     * have the same size and matching positions.
     */
    private List<PhotosBean> photos = new ArrayList<>();
    private ImageFlowAdapter imageFlowAdapter = null;
    /**
     * Photos as parsed from the response. onItemSelected reads the full-size and thumbnail URLs
     * from here, using the flow position modulo this list's size.
     */
    List<PhotosBean> photoList = new ArrayList<>();
    private List<LabelBean> labels = new ArrayList<>();
    /**
     * Comment object from the response, or null if there is none. bindUser shows it only when it
     * has a head portrait.
     */
    CommentBean comment = null;
    private List<SongBean> songs = new ArrayList<>();
    /**
     * This same list instance is handed to SingListAdapter, so what AnsyTry appends here is what
     * the adapter renders after notifyDataSetChanged.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    SingListAdapter songListAdapter = null;
    /**
     * Created with the activity on its thread. It runs progressUpdater and is emptied in
     * onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Set to true by the stop paths (reset, completion handling and destroy) and to false by
     * playMedia. progressUpdater checks it on each tick.
     */
    boolean playbackStopped = false;
    /**
     * Reposts itself every 500 ms, but only while not stopped and while the player reports
     * isPlaying. Once playback pauses it simply stops reposting, and EVENT_PLAY or EVENT_RESUME in
     * eventAction start it again.
     */
    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (!playbackStopped) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Both values are in milliseconds. For example, at 65000 of 180000 the bar
                    // sits at about 36%, and the label shows 65000 formatted as a duration.
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    otherUserCurSeekBar.setMax(duration);
                    otherUserCurSeekBar.setProgress(currentPosition);
                    String formatDuration = TimeUtils.formatDuration(currentPosition);
                    otherUserTimeTxt.setText(formatDuration);
                    handler.postDelayed(progressUpdater, 500);
                }
            } else {
                // Also drops any tick already queued, so the stopped state leaves nothing pending.
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * initData reads back the "id" extra, and the send button's click handler reads "hideSend".
     * When hideSend is true, that button closes this screen instead of opening a chat.
     */
    public static void start(Context mContext, String userId, boolean hideBtnSendout) {
        Intent intent = new Intent(mContext, OtherUserActivity.class);
        intent.putExtra("hideSend", hideBtnSendout);
        intent.putExtra("id", userId);
        mContext.startActivity(intent);
    }

    /**
     * Copies a loaded profile into the views and keeps it in user, which the click handlers read.
     * A null bean leaves everything unchanged. It also reads comment, so parseUserJson must have
     * set that field first.
     */
    private void bindUser(UserBean bean) {
        if (bean != null) {
            user = bean;

            otherUserTxName.setText(bean.nickname);
            otherUserTxConstellation.setText(bean.astrological);
            otherUserTxAge.setText(bean.age + "岁");
            // Only the exact strings male and female change the sex badge; any other gender leaves
            // its icon and color unchanged.
            if (bean.gender.equals("male")) {
                Drawable top = getResources().getDrawable(R.drawable.icon_other_user_male);
                if (top != null) {
                    // setCompoundDrawables uses the drawable's bounds as they are, and a drawable
                    // with empty bounds draws nothing. The bounds are therefore set to its minimum
                    // size first.
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                }
                otherUserTxSex.setCompoundDrawables(top, null, null, null);
                otherUserTxSex.setAllColor(getResources().getColor(R.color.blue_45adfc));
            } else if (bean.gender.equals("female")) {
                Drawable top = getResources().getDrawable(R.drawable.icon_other_user_female);
                if (top != null) {
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                }
                otherUserTxSex.setCompoundDrawables(top, null, null, null);
                otherUserTxSex.setAllColor(getResources().getColor(R.color.main_color));
            }
            if (TextUtils.isEmpty(bean.introduction)) {
                otherUserTxSignatureContent.setText(R.string.default_escription);
            } else {
                otherUserTxSignatureContent.setText(bean.introduction);
            }
            // Emotion arrives as a code string. The codes 1, 2 and 3 each map to their own label,
            // while an empty value or any other code falls back to one shared default text.
            if (TextUtils.isEmpty(bean.emotion)) {
                otherUserTxEmotionContent.setText("保密");
            } else if (bean.emotion.equals("1")) {
                otherUserTxEmotionContent.setText("单身");
            } else if (bean.emotion.equals("2")) {
                otherUserTxEmotionContent.setText("热恋");
            } else if (bean.emotion.equals("3")) {
                otherUserTxEmotionContent.setText("已婚");
            } else {
                otherUserTxEmotionContent.setText("保密");
            }

            // Follow button
            if (bean.isFollow == 1 || bean.isFollow == 2) {
                // isFollow values 1 and 2 both count as following, and 0 counts as not following.
                // Any other value leaves the title button untouched, and the title button's click
                // handler also ignores such values.
                updateFollowButton(true);
            } else if (bean.isFollow == 0) {
                updateFollowButton(false);
            }

            otherUserFlowersTxt.setText(String.format("粉丝 %d", bean.beFollowNum));
            otherUserFollowsTxt.setText(String.format("关注 %d", bean.followNum));

            String location;
            // If all three location parts are empty, the default text is shown. With no area,
            // province and city are joined, so A and B give A-B. Otherwise all three parts are
            // joined, for example A-B-C.
            if (TextUtils.isEmpty(user.province) && TextUtils.isEmpty(user.city) && TextUtils.isEmpty(user.area)) {
                location = "保密";
            } else if (TextUtils.isEmpty(user.area)) {
                location = user.province + "-" + user.city;
            } else {
                location = user.province + "-" + user.city + "-" + user.area;
            }
            otherUserTxCityContent.setText(location);

            if (TextUtils.isEmpty(bean.occupation)) {
                otherUserTxOccupationContent.setText("保密");
            } else {
                otherUserTxOccupationContent.setText(bean.occupation);
            }
            // Star levels 0 and 3 share the level-three icon. Values outside 0 to 5 keep whatever
            // image the view already had.
            if (bean.stars == 0 || bean.stars == 3) {
                otherUserStarImg.setImageResource(R.drawable.icon_level_three);
            } else if (bean.stars == 1) {
                otherUserStarImg.setImageResource(R.drawable.icon_level_one);
            } else if (bean.stars == 2) {
                otherUserStarImg.setImageResource(R.drawable.icon_level_two);
            } else if (bean.stars == 4) {
                otherUserStarImg.setImageResource(R.drawable.icon_level_four);
            } else if (bean.stars == 5) {
                otherUserStarImg.setImageResource(R.drawable.icon_level_five);
            }
            // The comment block shows only when a comment exists and has a head portrait;
            // otherwise the empty-state layout is shown in its place.
            if (comment != null && StringUtils.isNotEmpty(comment.headPortrait)) {
                haveCommentLayout.setVisibility(View.VISIBLE);
                noCommentLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(comment.content)) {
                    commentText.setText("无");
                } else {
                    commentText.setText(comment.content);
                }
                String date = TimeUtils.formatDate(comment.createDate);
                otherUserTxCommentTime.setText(date);
                otherUserTxMusicName.setText(comment.songName);
                if (!TextUtils.isEmpty(comment.headPortrait)) {
                    // The head view's layout width and height are passed to the image task as the
                    // decode size, matching the size at which the image is drawn.
                    int headSize = otherUserTxEvaluationHead.getLayoutParams().width;
                    new ShowImageTask(otherUserTxEvaluationHead, headSize, otherUserTxEvaluationHead.getLayoutParams().height, true).execute(comment.headPortrait);
                }
                otherUserTxEvaluationNickname.setText(comment.nickname);
            } else {
                haveCommentLayout.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.VISIBLE);
            }

            titleTxt.setText(bean.nickname);
        }
    }

    /**
     * Both states make the title button visible. The icon follows the argument passed in, not
     * user.isFollow.
     */
    private void updateFollowButton(boolean isFollowing) {
        if (isFollowing) {
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setImageResource(R.drawable.icon_other_user_followed);
        } else {
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setImageResource(R.drawable.icon_other_user_following);
        }
    }

    /**
     * Updates the button before the request is sent and rolls it back on failure or error.
     * user.isFollow changes only in onSuccess, so until the server answers, the title button's
     * click handler keeps toggling from the old state. parseResponse returns null, so onSuccess
     * receives null and ignores it.
     */
    private void toggleFollow(boolean isFollowing, String followUserId) {
        UiShowUtil.getInstance().showLoading(this, true);
        if (!isFollowing) {
            updateFollowButton(true);
            HttpConnomRealization.followUser(followUserId, this, new QcHttpCallback<Boolean>() {
                @Override
                public Boolean parseResponse(NetworkResponse response, String jsonStr, Class<Boolean> clazz) {
                    return null;
                }

                @Override
                public void onSuccess(Boolean result) {
                    UiShowUtil.getInstance().hideLoading();
                    // With isFollow set to 1, the next click on the title button unfollows.
                    user.isFollow = 1;
                    ToastUtil.show(OtherUserActivity.this, "关注成功！");
                }

                @Override
                public void onFailure(int status, String msg) {
                    super.onFailure(status, msg);
                    UiShowUtil.getInstance().hideLoading();
                    updateFollowButton(false);
                    ToastUtil.show(OtherUserActivity.this, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    updateFollowButton(false);
                }
            });
        } else {
            updateFollowButton(false);
            HttpConnomRealization.unfollowUser(followUserId, this, new QcHttpCallback<Boolean>() {
                @Override
                public Boolean parseResponse(NetworkResponse response, String jsonStr, Class<Boolean> clazz) {
                    return null;
                }

                @Override
                public void onSuccess(Boolean result) {
                    UiShowUtil.getInstance().hideLoading();
                    // With isFollow set to 0, the next click on the title button follows again.
                    user.isFollow = 0;
                    ToastUtil.show(OtherUserActivity.this, "取消关注成功！");
                }

                @Override
                public void onFailure(int status, String msg) {
                    super.onFailure(status, msg);
                    UiShowUtil.getInstance().hideLoading();
                    // Restores the followed icon that was replaced before the request.
                    updateFollowButton(true);
                    ToastUtil.show(OtherUserActivity.this, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    updateFollowButton(true);
                }
            });
        }
    }

    /**
     * Returns 0; initView sets the layout itself with setContentView.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Sets the layout, makes the header image a square of the screen width, and decides the guide
     * overlay. coverSize comes from the inherited screenWidth and density: a 1080 px screen at
     * density 3 gives (1080 - 12) / 2 = 534.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_other_user);
        CountUtil.onEvent(this, "opage", "进入他人页");
        coverSize = (screenWidth - (int) (4 * density)) / 2;
        screenWidth2 = ScreenUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams imgHeadParam = (RelativeLayout.LayoutParams) otherUserImg.getLayoutParams();
        imgHeadParam.width = screenWidth2;
        imgHeadParam.height = screenWidth2;
        otherUserImg.setLayoutParams(imgHeadParam);
        otherUserCurSeekBar.setProgress(0);
        titleLine.setVisibility(View.GONE);
        // The overlay is considered only while either guide flag is still true; both default to
        // true. The current user's status decides which guide applies (2 selects one image,
        // anything else the other). The overlay then shows only if that guide's own flag is still
        // true: for example, userSing false, userSayHi true and status 1 keep it hidden.
        if (UserUtil.getPreferences(this).getBoolean("userSing", true) || UserUtil.getPreferences(this).getBoolean("userSayHi", true)) {
            boolean isOnline = false;
            if (MainApplication.getInstance().getUserBean().status == 2) {
                isOnline = true;
            }
            ImageView toggleIv = (ImageView) findViewById(R.id.ui_hint_icon);
            toggleIv.setImageResource(isOnline ? R.drawable.wesing_guide_sayhi : R.drawable.wesing_guide_song);
            toggleIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
                    if (MainApplication.getInstance().getUserBean().status == 2) {
                        // Dismissing clears only the flag of the guide that was shown. commit
                        // writes synchronously and apply writes in the background; both persist
                        // the value.
                        UserUtil.getPreferences(OtherUserActivity.this).edit().putBoolean("userSayHi", false).commit();
                    } else {
                        UserUtil.getPreferences(OtherUserActivity.this).edit().putBoolean("userSing", false).apply();
                    }
                }
            });
            // Swallows clicks so they don't reach the views underneath the hint
            findViewById(R.id.ui_hint_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            if (isOnline && UserUtil.getPreferences(this).getBoolean("userSayHi", true)) {
                findViewById(R.id.ui_hint_layout).setVisibility(View.VISIBLE);
            } else if (!isOnline && UserUtil.getPreferences(this).getBoolean("userSing", true)) {
                findViewById(R.id.ui_hint_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the target user id, prepares the title bar, cover flow and song list, then starts the
     * profile request and binds the listeners. The listeners are active before the response
     * arrives, which is why several of them check user for null.
     */
    @Override
    public void initData() {
        setTitleAlpha(0);
        parallaxScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                parallaxScrollView.setScrollY(scrollY);
            }
        }, 300);
        userId = getIntent().getStringExtra("id");
        thumbSize = ScreenUtils.getScreenWidth(this) / 5;
        // 0xFFFFFF has a zero alpha byte, so this sets a fully transparent white. It replaces the
        // drawable from setTitleAlpha(0) with another transparent background.
        titleLayout.setBackgroundColor(0xFFFFFF);
        titleTxt.setText("");
        imageFlowAdapter = new ImageFlowAdapter(this, photos);
        // A negative spacing makes neighbouring covers overlap by 72 pixels.
        otherUserImgFlow.setSpacing(-72);
        otherUserImgFlow.setAdapter(imageFlowAdapter);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (otherUserImgFlow != null) {
                    otherUserImgFlow.setVisibility(View.VISIBLE);
                    // Selects the middle of the int range. onItemSelected maps any position back
                    // with modulo: Integer.MAX_VALUE / 2 = 1073741823, which with 3 photos gives
                    // index 0. The null check covers the field having been cleared before the
                    // one-second delay ends.
                    otherUserImgFlow.setSelection(Integer.MAX_VALUE / 2);
                }
            }
        }, 1000);
        songListAdapter = new SingListAdapter(mediaList);
        refreshView.setAdapter(songListAdapter);
        loadUserInfo();
        bindListeners();
    }

    /**
     * alpha runs from 0 (invisible) to 255 (opaque) and applies to both the title background color
     * and the title text, whose RGB stays 29, 29, 38. A new ColorDrawable is built on each call.
     */
    private void setTitleAlpha(int alpha) {
        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.title_bg_color));
        background.setAlpha(alpha);
        titleLayout.setBackgroundDrawable(null);
        titleLayout.setBackgroundDrawable(background);
        titleTxt.setTextColor(Color.argb(alpha, 29, 29, 38));
    }

    private void loadUserInfo() {
        UiShowUtil.getInstance().showLoading(this, true);
        String thumbParams = "@" + thumbSize + "h_" + thumbSize + "w_1l_1pr";
        HttpConnomRealization.getUserDetail(userId, thumbParams, this, new QcHttpCallback<UserBean>() {
            @Override
            public UserBean parseResponse(NetworkResponse response, String jsonStr, Class<UserBean> clazz) {
                return parseUserJson(jsonStr);
            }

            @Override
            public void onSuccess(UserBean userBean) {
                UiShowUtil.getInstance().hideLoading();
                if (userBean != null) {
                    onUserLoaded(userBean);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showMessage(OtherUserActivity.this, msg);
            }
        });
    }

    /**
     * Binds the user first, then the label, song and photo data that parseUserJson collected.
     */
    private void onUserLoaded(UserBean bean) {
        bindUser(bean);
        // Hides userLabsStatus as soon as at least one label exists.
        if (labels != null && labels.size() > 0) {
            userLabsStatus.setVisibility(View.GONE);
        }

        if (songs != null && songs.size() > 0) {
            noSongsLayout.setVisibility(View.GONE);
            // The conversion runs in AnsyTry's background step, and its result is appended to
            // mediaList on the main thread. Song rows appear only after that finishes.
            new AnsyTry().execute(new List[]{songs});
            // More than two songs means the adapter's two-row cap hides some of them, so the
            // toggle link is shown. For example, 3 songs show 2 rows plus the link.
            if (songs.size() > 2) {
                moreMusicTxt.setVisibility(View.VISIBLE);
            } else {
                moreMusicTxt.setVisibility(View.GONE);
            }
        } else {
            moreMusicTxt.setVisibility(View.GONE);
            noSongsLayout.setVisibility(View.VISIBLE);
        }

        if (photos != null && photos.size() > 0) {
            imageFlowAdapter.notifyDataSetChanged();
        } else {
            // No photos: show the head portrait as the header image
            PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean.headPortrait, screenWidth2, screenWidth2, true);
            // The thumbnail request uses coverSize, so a smaller copy of the same portrait backs
            // the screen-width image request.
            PhotosBean thumbnail = ImageAnalyticalUtils.buildPhotosBean(bean.headPortrait, coverSize, coverSize, true);
            XPImageRequest imageRequest = FrescoConfigConstants.buildRequest(otherUserImg, photosBean.photo, photosBean.cacheKey);
            XPImageRequest thumbnailRequest = FrescoConfigConstants.buildRequest(otherUserImg, thumbnail.photo, thumbnail.cacheKey);
            ImageShow.loadImageWithLowResFlag(otherUserImg, imageRequest, thumbnailRequest, false);
        }

        // Adds one view per label to whatever the container already holds.
        addLabelViews(labels);
    }

    /**
     * Parses the resp object and returns the user. As side effects it appends to photoList, labels
     * and songs and replaces comment. If any step throws, the exception is printed and the later
     * steps are skipped. Earlier lists keep what they received, and the returned user may be null.
     */
    private UserBean parseUserJson(String json) {
        JSONObject object = JSON.parseObject(json);

        UserBean userBean = null;
        try {
            userBean = JsonObjectModule.parseObject(object.getJSONObject("resp"), "user", UserBean.class);

            photoList.addAll(JsonObjectModule.parseList(object.getJSONObject("resp"), "photos", PhotosBean.class));

            comment = JsonObjectModule.parseObject(object.getJSONObject("resp"), "comment", CommentBean.class);

            labels.addAll(JsonObjectModule.parseList(object.getJSONObject("resp"), "labels", LabelBean.class));

            songs.addAll(JsonObjectModule.parseList(object.getJSONObject("resp"), "songs", SongBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each parsed photo gets a resized copy, screenWidth2 square, in photos, which keeps the
        // two lists index-aligned.
        if (photoList != null && photoList.size() > 0) {
            for (PhotosBean photo : photoList) {
                photos.add(ImageAnalyticalUtils.fillResizedPhoto(photo, screenWidth2, screenWidth2));
            }
        }
        return userBean;
    }

    /**
     * Builds one rounded tag view per label, with fixed padding of 20, 10, 20, 10 px and blue text
     * on a white fill. An empty list adds nothing.
     */
    private void addLabelViews(List<LabelBean> labels) {
        for (LabelBean bean : labels) {
            CircleAngleTitleView flb = new CircleAngleTitleView(this);
            flb.setPadding(20, 10, 20, 10);
            flb.setText(bean.name);
            flb.setTextColor(getResources().getColor(R.color.blue_3eabff));
            flb.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.blue_3eabff));
            otherUserFloatsLabelContent.addView(flb);
        }

    }

    /**
     * Attaches every click, seek, selection and scroll handler. Some handlers return early while
     * user is still null, because the profile request may not have finished.
     */
    private void bindListeners() {
        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads user.isFollow rather than the icon, so the direction follows the last
                // state the server confirmed.
                if (user.isFollow == 1 || user.isFollow == 2) {
                    toggleFollow(true, user.id);
                } else if (user.isFollow == 0) {
                    toggleFollow(false, user.id);
                }
            }
        });

        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreMusicTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipping expanded switches getCount between the two-row cap and the full list;
                // notifyDataSetChanged makes the list query the count again.
                if (songListAdapter.isExpanded()) {
                    songListAdapter.setExpanded(false);
                    songListAdapter.notifyDataSetChanged();
                } else {
                    songListAdapter.setExpanded(true);
                    songListAdapter.notifyDataSetChanged();
                }
            }
        });

        otherUserCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {

            @Override
            public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                // progress is in milliseconds because progressUpdater set the bar's max to the
                // duration, so the hint shows a time; for example, 65000 is formatted as a
                // duration.
                String formatDuration = TimeUtils.formatDuration(progress);
                return "" + formatDuration;
            }
        });

        otherUserCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null) {
                    // Seeks only when the user releases the thumb, not on every progress change.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        otherUserCurClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPlaybackAndReset();
            }
        });

        otherUserCurPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                // Decides from the player's actual state rather than from the button icon, then
                // sets the icon to match.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    otherUserCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    otherUserCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
            }
        });
        // The signed-in user's status picks the send button mode: 2 selects one label, color and
        // icon, and any other status selects the alternative set. The analytics event below is
        // logged once, when the listeners are bound, not on each click.
        boolean isOnline = false;
        if (MainApplication.getInstance().getUserBean().status == 2) {
            isOnline = true;
        }
        otherUserBtnSendout.setText(isOnline ? "打个招呼" : "我要点歌");
        CountUtil.onEvent(this, "opage_hi", isOnline ? "他人页打个招呼" : "他人页我要点歌");
        otherUserBtnSendout.setColors(isOnline ? getResources().getColor(R.color.common_bg_gr)
                : getResources().getColor(R.color.main_color),
                isOnline ? getResources().getColor(R.color.common_bg_gr)
                        : getResources().getColor(R.color.main_color));
        otherUserBtnSendout.setCompoundDrawablesWithIntrinsicBounds(isOnline ? R.drawable.icon_send_msg_hi
                : R.drawable.icon_send_msg_music, 0, 0, 0);
        otherUserBtnSendout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With hideSend true the screen just closes. Otherwise a chat with the shown user
                // opens if the user's id is known. Playback is stopped in either case.
                if (getIntent().getBooleanExtra("hideSend", false)) {
                    finish();
                } else {
                    if (user != null && StringUtils.isNotEmpty(user.id)) {
                        ActivityUtil.openChat(OtherUserActivity.this, user.id, new GotyeUser(user.id));
                    }
                }
                stopPlaybackAndReset();
            }
        });

        otherUserBtnDynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                MyDynamicActivity.start(OtherUserActivity.this, user.id, user.nickname + "的动态");
                CountUtil.onEvent(OtherUserActivity.this, "opage_dongtai", "他人页Ta的动态");
                stopPlaybackAndReset();
            }
        });

        otherUserImgFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                PhotosBean photosBean = photoList.get(position % photoList.size());

                XPImageRequest imageRequest = FrescoConfigConstants.buildRequest(otherUserImg, photosBean.photo, photosBean.cacheKey);
                XPImageRequest thumbnailRequest = FrescoConfigConstants.buildRequest(otherUserImg, photosBean.thumbnail, photosBean.tCacheKey);
                ImageShow.loadImageWithLowResFlag(otherUserImg, imageRequest, thumbnailRequest, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        otherUserFlowersTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                UserFansActivity.start(OtherUserActivity.this, user.id, user.nickname + "的粉丝", 0);
            }
        });

        otherUserFollowsTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                UserFansActivity.start(OtherUserActivity.this, user.id, user.nickname + "的关注", 1);
            }
        });

        otherUserTxEvaluationHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the commenter's profile as a new instance of this screen, with the send
                // button active.
                start(OtherUserActivity.this, comment.userId, false);
                stopPlaybackAndReset();
            }
        });

        parallaxScrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {

            @Override
            public void onTranslate(int y) {
                // y is clamped to 0–100 px and scaled to 0–255: y = 40 gives 40 / 100 * 255 = 102.
                // Any offset past 100 keeps the title fully opaque.
                final int slop = 100;
                if (!scrollStarted) {
                    // The first callback only applies the current titleAlpha, which is 0 at start,
                    // and enables the calculation for later calls.
                    scrollStarted = true;
                    setTitleAlpha(titleAlpha);
                } else {
                    if (y < 0) {
                        y = 0;
                    }
                    if (y > slop) {
                        y = slop;
                    }
                    titleAlpha = (int) ((y / (float) slop) * 255);
                    setTitleAlpha(titleAlpha);
                }
            }
        });
    }

    /**
     * Used by the close button and before leaving for another screen. Clearing the playing song id
     * and notifying the adapter resets each row's highlight. Setting playbackStopped makes the
     * next progressUpdater tick remove itself.
     */
    final void stopPlaybackAndReset() {
        otherBottomLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        songListAdapter.notifyDataSetChanged();
        playbackStopped = true;
        PlayerControl.getInstance().stop();
    }

    @Override
    public void onStatusIconClick(int id) {
    }

    /**
     * Receives player messages posted under PlayerControl.EVENT_TAG. PLAY restarts polling, and
     * PAUSE only swaps icons. COMPLETE and ERROR go through checkPlaybackStopped. RESUME refreshes
     * after a 100 ms delay, which is skipped if the activity is finishing.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message message) {
        switch (message.what) {
            case PlayerControl.EVENT_PLAY:
                if (handler != null && progressUpdater != null) {
                    handler.post(progressUpdater);
                }
                otherUserCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                songListAdapter.notifyDataSetChanged();
                break;
            case PlayerControl.EVENT_PAUSE:
                otherUserCurPlay.setImageResource(R.drawable.wesing_sing_play);
                songListAdapter.notifyDataSetChanged();
                break;
            case PlayerControl.EVENT_COMPLETE:
                checkPlaybackStopped();
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(OtherUserActivity.this, "播放出错，请检查网络！");
                checkPlaybackStopped();
                break;
            case PlayerControl.EVENT_RESUME:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (handler != null && progressUpdater != null) {
                                handler.post(progressUpdater);
                            }
                            songListAdapter.notifyDataSetChanged();
                            otherUserCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                        }
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the bar, the row highlight and the player only when the player's position is
     * non-zero. At position 0 nothing is reset, and the bottom bar stays visible.
     */
    public void checkPlaybackStopped() {
        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
            otherUserCurSeekBar.setProgress(0);
            otherBottomLayout.setVisibility(View.GONE);
            MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
            songListAdapter.notifyDataSetChanged();
            playbackStopped = true;
            PlayerControl.getInstance().stop();
        }
    }

    /**
     * Records the song as playing before starting it, so rows drawn afterwards highlight it. It
     * shows the bottom bar at 00:00 and clears playbackStopped so progressUpdater can keep
     * running. A null bean shows an error toast instead.
     */
    private void playMedia(MediaBean bean) {
        if (bean != null) {
            MainApplication.getInstance().playerUtil.setPlayingSongId(OtherUserActivity.this, bean.songId);
            PlayerControl.getInstance().play(bean);
            otherUserCurPlay.setImageResource(R.drawable.wesing_sing_play);
            otherUserCurName.setText(bean.songName);
            otherUserTimeTxt.setText("00:00");
            otherUserCurSeekBar.setProgress(0);
            otherBottomLayout.setVisibility(View.VISIBLE);
            playbackStopped = false;
        } else {
            ToastUtil.show(OtherUserActivity.this, "播放出错，请重试！");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the playing id and stops the shared player so that playback ends with the screen.
        // removeCallbacksAndMessages(null) drops every pending progressUpdater tick.
        super.onDestroy();
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        playbackStopped = true;
        PlayerControl.getInstance().stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Row view references cached in the row's tag, so recycled rows skip findViewById.
     */
    private class UserSongsHolder {

        private QCImageView icon;
        private TextView nameText;
        private TextView timeText;
        private ImageView playButton;
    }

    /**
     * Raw AsyncTask. params is the one-element array built in onUserLoaded, and the result is cast
     * back to List<MediaBean> in onPostExecute, which runs on the main thread.
     */
    private class AnsyTry extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return convertSongs((List<SongBean>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            addMediaItems((List<MediaBean>) o);
        }

        protected void addMediaItems(List<MediaBean> beans) {
            super.onPostExecute(beans);
            mediaList.addAll(beans);
            songListAdapter.notifyDataSetChanged();
        }

        /**
         * Maps each SongBean to a MediaBean: song, singer, time and creation fields, URLs
         * converted by ImageAnalyticalUtils, and an icon sized 42 dp. A failure in the URL step is
         * printed, and the bean is still added with whatever was set. Null or empty input gives an
         * empty list.
         */
        protected List<MediaBean> convertSongs(List<SongBean>... params) {
            List<MediaBean> list = new ArrayList<>();
            if (params != null && params.length > 0) {
                List<SongBean> tempList = params[0];
                if (tempList != null && tempList.size() > 0) {
                    int iconSize = UiUtil.dpToPx(OtherUserActivity.this, 42);
                    for (SongBean tempBean : tempList) {
                        MediaBean bean = new MediaBean();
                        bean.songId = tempBean.id;
                        bean.singerId = tempBean.singerId;
                        bean.singerName = tempBean.singerName;
                        bean.songName = tempBean.name;
                        bean.time = tempBean.time;
                        bean.songCreateTime = Long.valueOf(tempBean.createDate);
                        try {
                            bean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(tempBean.fileUrl, false);
                            PhotosBean iconUrl = ImageAnalyticalUtils.buildPhotosBean(tempBean.surface, iconSize, iconSize, false);
                            if (iconUrl != null) {
                                bean.songIconUrl = iconUrl.photo;
                                bean.songIconKey = iconUrl.cacheKey;
                            }
                            bean.songLrcUrl = ImageAnalyticalUtils.toOssUrl(tempBean.lyricUrl, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(bean);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Keeps a reference to the activity's mediaList, not a copy, and shows at most two rows until
     * expanded.
     */
    class SingListAdapter extends BaseAdapter {

        private List<MediaBean> mediaList;
        private boolean expanded = false;

        public SingListAdapter(List<MediaBean> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public int getCount() {
            if (expanded) {
                return mediaList.size();
            } else {
                // The collapsed count is min(size, 2): 0 or 1 song shows all of them, and 5 songs
                // show 2.
                return mediaList.size() < 2 ? mediaList.size() : 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserSongsHolder holder = null;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof UserSongsHolder) {
                holder = (UserSongsHolder) convertView.getTag();
            } else {
                holder = new UserSongsHolder();
                convertView = View.inflate(OtherUserActivity.this, R.layout.activity_other_songs_item, null);
                holder.icon = (QCImageView) convertView.findViewById(R.id.song_icon_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.song_name_txt);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
                holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
                convertView.setTag(holder);
            }

            final MediaBean bean = mediaList.get(position);

            holder.nameText.setText(bean.songName);
            holder.timeText.setText(bean.time);
            holder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If nothing is recorded as playing, or this same song is, the tap toggles
                    // pause and resume on an existing player, or starts this song when there is no
                    // player. A different song always starts this one.
                    String songId = MainApplication.getInstance().playerUtil.getPlayingSongId(OtherUserActivity.this);
                    if (TextUtils.isEmpty(songId)) {
                        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                PlayerControl.getInstance().pause();
                            } else {
                                PlayerControl.getInstance().resume();
                            }
                        } else {
                            playMedia(bean);
                        }
                    } else if (songId.equals(bean.songId)) {
                        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                PlayerControl.getInstance().pause();
                            } else {
                                PlayerControl.getInstance().resume();
                            }
                        } else {
                            playMedia(bean);
                        }
                    } else {
                        playMedia(bean);
                    }
                }
            });
            ImageShow.loadImageWithType(holder.icon, bean.songIconUrl, bean.songIconKey, ImageRequest.ImageType.SMALL);

            // Compares the row with the recorded playing id to color the name and pick the icon.
            // The listen event is logged each time the playing row is drawn while the player runs.
            if (MainApplication.getInstance().playerUtil.getPlayingSongId(OtherUserActivity.this).equals(bean.songId)) {
                holder.nameText.setTextColor(getResources().getColor(R.color.main_color));
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    CountUtil.onEvent(OtherUserActivity.this, "opage_listen", "他人页听歌");
                    holder.playButton.setImageResource(R.drawable.icon_item_play_music);
                } else {
                    holder.playButton.setImageResource(R.drawable.icon_item_stop_music);
                }
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.gray_383838));
                holder.playButton.setImageResource(R.drawable.icon_item_stop_music);
            }
            return convertView;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
