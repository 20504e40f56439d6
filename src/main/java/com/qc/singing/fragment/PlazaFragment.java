/*
 * Shows the plaza feed, which mixes user posts (type 1) and reward offers (type 2), with inline
 * playback of a post's song or voice recording. loadData fetches 30 items per page, ImageAsyncTask
 * prepares avatars and images in the background, and then setListData hands the list to the base
 * fragment, which builds a DynamicItem or RewardItem for each entry. Play taps build a MediaBean
 * in playAsyncTask and pass through togglePlay to PlayerControl, whose EventBus events reach
 * eventAction and drive the bottom playback bar. Rows draw play or stop icons from the id stored
 * in playerUtil; each stop path clears that id and refreshes the adapter.
 */
package com.qc.singing.fragment;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.content.DialogInterface;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.BountyListActivity;
import com.qc.singing.activity.DynamicDetailActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.RewardDetailActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.adapter.AwardListAdapter;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.DynamicBean;
import com.qc.singing.bean.DynamicMainBean;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.PlazaBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.toolVIew.DynamicMorePopWindow;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 广场fragment
 */

public class PlazaFragment extends SwRefreshListFragment<PlazaBean> {
    /**
     * Also returned by getPageName as this page's name.
     */
    private static final String TAG = PlazaFragment.class.getSimpleName();
    // 单张图片缩放比例
    private final double singleImageRatio = 0.7;
    // 多张图片缩放比例
    private final double multiImageRatio = 0.8;
    // 图片列数
    private final int imageColumnCount = 6;
    // 图片大小
    private int avatarSize = 0;
    // 打赏列表头像的尺寸
    int awardItemWidth = 0;
    // 下一页的cursor
    String firstCursor;
    // 播放了类型 0:歌曲  1:录音
    int playingType = -1;
    /**
     * The six bound fields below make up the bottom playback bar and the dim mask. They are null
     * after onDestroyView unbinds them.
     */
    @Bind(R.id.common_cur_name)
    TextView commonCurName;
    @Bind(R.id.common_cur_play)
    ImageView commonCurPlay;
    /**
     * Progress and max are in milliseconds, because progressRunnable copies the MediaPlayer
     * position and duration into this bar. The hint above the thumb formats the same value with
     * TimeUtils.formatTime.
     */
    @Bind(R.id.common_cur_seekBar)
    HintSeekBar commonCurSeekBar;
    @Bind(R.id.common_cur_time)
    TextView commonCurTime;
    @Bind(R.id.common_play_layout)
    RelativeLayout commonPlayLayout;
    /**
     * Dims the screen while the more-actions popup is open. It fades in when the popup opens and
     * hides itself when the fade-out ends.
     */
    @Bind(R.id.dynamic_mask)
    View dynamicMask;
    /**
     * Main-thread handler that reposts progressRunnable every 500 ms. onDestroy removes all of its
     * pending callbacks.
     */
    Handler progressHandler = new Handler();
    /**
     * When true, progressRunnable removes itself instead of rescheduling. startPlay sets it false
     * and each stop path sets it true.
     */
    boolean stopProgress = false;
    /**
     * Both animations are built in initViews, so they stay null if no user is signed in when the
     * views are set up.
     */
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    /**
     * Set in onCreate. setUserVisibleHint can be called before onCreate, and this flag makes it
     * ignore hide calls that come that early.
     */
    protected boolean created = false;

    /**
     * Maps the view-type object from getItemViewType to a row class: 1 gives a post row, 2 gives a
     * reward row, and anything else gives null.
     */
    @Override
    protected AdapterItem<PlazaBean> createItem(Object o) {
        if (o == Integer.valueOf(1)) {
            return new DynamicItem();
        }
        if (o == Integer.valueOf(2)) {
            return new RewardItem();
        }
        return null;
    }

    /**
     * The type field from the server decides which row class renders the entry.
     */
    protected Object getItemType(PlazaBean plaza) {
        return plaza.type;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The layout must contain the playback bar and mask ids, because PlazaFragment$$ViewBinder
        // requires them.
        View contentView = View.inflate(getActivity(), R.layout.fragment_dynamic, null);
        return contentView;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.getLinearLayoutManager(getActivity());
    }

    @Override
    public void onLoadMore(int i) {
        loadData(false);
    }


    /**
     * Does nothing unless a user is signed in. Otherwise it sizes the avatars, wires the seek bar,
     * starts the first-page request and prepares the mask animations.
     */
    @Override
    public void initViews() {
        if (MainApplication.getInstance().getUserBean() != null) {
            // 36 dp in pixels. ImageAsyncTask and AwardImageAsyncTask ask for avatars at this
            // size, so it must be set before loadData runs.
            avatarSize = UiUtil.dip2px(getActivity(), 36);
            // Width of one tipper-avatar slot: the screen width minus 62, 16, 75 and 36 dp,
            // divided by 6. Example: a 1080 px screen at 3x density gives 1080 - 189*3 = 513, and
            // 513 / 6 = 85 px. The 75 dp equals the width given to dynamicAwardNum in
            // onUpdateViews, and this result also becomes that label's height.
            awardItemWidth = (int) (UiUtil.getScreenWidth(getActivity()) - UiUtil.dip2px(getActivity(), 62) - UiUtil.dip2px(getActivity(), 16) - UiUtil.dip2px(getActivity(), 75) - UiUtil.dip2px(getActivity(), 36)) / 6;
            setListData(null);
            // The floating hint over the thumb shows the dragged position as a formatted time
            // instead of raw milliseconds.
            commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
                @Override
                public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                    return String.valueOf(TimeUtils.formatTime(progress));
                }
            });
            commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Seeks only when the user lets go of the thumb. The setProgress calls from
                // progressRunnable reach onProgressChanged, which is empty, so they never cause a
                // seek.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MediaPlayer mp = MainApplication.getInstance().getMediaPlayer();
                    // Nothing happens if the application holds no player yet.
                    if (mp != null) {
                        mp.seekTo(seekBar.getProgress());
                    }
                }
            });


            // Runs after avatarSize is set, because the background image pass that follows the
            // response reads it.
            loadData(false);


            // 500 ms fades for the dim mask behind the more-actions popup.
            fadeInAnimation = new AlphaAnimation(0f, 1.0f);
            fadeInAnimation.setDuration(500);
            fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fade-out does not keep its end state, so without GONE the mask would
                    // reappear at full opacity when the animation ends.
                    dynamicMask.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dynamicMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the mask fades it out. Dismissing the popup starts the same fade.
                    dynamicMask.startAnimation(fadeOutAnimation);
                }
            });
        }
    }

    /**
     * Renders one post entry (type 1). Rows are reused for different entries, so each bind resets
     * every view and attaches all listeners again.
     */
    class DynamicItem extends SimpleItem<PlazaBean> {

        @Bind(R.id.dynamic_usericon_img)
        QCImageView mDynamicUsericonImg;
        @Bind(R.id.dynamic_nickname_txt)
        TextView mDynamicNicknameTxt;
        @Bind(R.id.dynamic_gender_img)
        ImageView mDynamicGenderImg;
        @Bind(R.id.dynamic_more_img)
        ImageView mDynamicMoreImg;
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
        @Bind(R.id.dynamic_scanNum_txt)
        TextView mDynamicScanNumTxt;
        @Bind(R.id.dynamic_award_txt)
        TextView mDynamicAwardTxt;
        @Bind(R.id.dynamic_comment_txt)
        TextView mDynamicCommentTxt;
        @Bind(R.id.dynamic_award_num)
        CircleAngleTitleView dynamicAwardNum;
        @Bind(R.id.dynamic_award_list)
        LinearListView dynamicAwardList;
        @Bind(R.id.dynamic_award_layout)
        RelativeLayout dynamicAwardLayout;
        @Bind(R.id.item_view)
        RelativeLayout itemView;

        @Override
        public int getLayoutResId() {
            return R.layout.item_dynamic;
        }

        @Override
        public void onUpdateViews(final PlazaBean plaza, final int position) {

            // The data is nested twice. PlazaBean.publication holds the comment and tip counts and
            // the tip list, and its own publication holds the post content. Nothing is drawn if
            // either level is null.
            final DynamicMainBean mainResult = plaza.publication;
            if (mainResult != null) {

                final DynamicBean result = mainResult.publication;
                if (result != null) {

                    // ImageAsyncTask has already replaced headPortrait and headPortraitKey with
                    // the sized image and its cache key.
                    ImageShow.loadImage(mDynamicUsericonImg, result.headPortrait, result.headPortraitKey);

                    mDynamicNicknameTxt.setText(result.nickname);
                    // Any gender other than "male" or "female", including null, clears the icon so
                    // a reused row shows none.
                    if ("male".equals(result.gender)) {
                        mDynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_man);
                    } else if ("female".equals(result.gender)) {
                        mDynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_women);
                    } else {
                        mDynamicGenderImg.setImageDrawable(null);
                    }

                    // Each optional block is shown in one branch and hidden in the other, so a
                    // reused row never keeps another post's content.
                    if (StringUtils.isNotEmpty(result.text)) {
                        mDynamicContentTxt.setText(result.text);
                        mDynamicContentTxt.setVisibility(View.VISIBLE);
                    } else {
                        mDynamicContentTxt.setVisibility(View.GONE);
                    }


                    // One image uses the 0.7 ratio and two or more use 0.8, both with the 6-column
                    // count. ImageAsyncTask gave initImages the same values.
                    if (result.imageList != null) {
                        if (result.imageList.size() <= 1) {
                            mDynamicIamgesGrid.setPhotos(result.imageList, true, singleImageRatio, imageColumnCount);
                        } else {
                            mDynamicIamgesGrid.setPhotos(result.imageList, true, multiImageRatio, imageColumnCount);
                        }
                    }


                    // The song block appears only when songUrl is non-empty. songLength is shown
                    // as received, not reformatted.
                    if (StringUtils.isNotEmpty(result.songUrl)) {
                        mDynamicMusicLayout.setVisibility(View.VISIBLE);
                        mDynamicMusicTimeTxt.setText(result.songLength);
                        mDynamicMusicNameTxt.setText(result.songName);


                    } else {
                        mDynamicMusicLayout.setVisibility(View.GONE);
                    }

                    if (StringUtils.isNotEmpty(result.voice)) {
                        mDynamicRecordLayout.setVisibility(View.VISIBLE);
                        mDynamicRecordTimeTxt.setText(result.voiceLength);
                    } else {
                        mDynamicRecordLayout.setVisibility(View.GONE);
                    }


                    mDynamicScanNumTxt.setText(String.format("%d人看过", result.scanNum));


                    // Opening an image from the grid records a view of this post and stops
                    // playback. The post id is passed so the grid hands it back in onAction.
                    mDynamicIamgesGrid.setActionListener(new NineImages.ActionListener() {
                        @Override
                        public void onAction(String id) {
                            recordScan(id);
                            stopPlay();
                        }
                    }, result.id);

                    // Opens the tip dialog with a starting amount of 0.00. After a successful
                    // payment, fetchDynamic reloads the paid post so its tip count and tipper list
                    // update in place.
                    mDynamicAwardTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recordScan(result.id);
                            AlertLikeMoney.Builder builder = new AlertLikeMoney.Builder(getActivity());
                            builder.setUserInfo(result.id, result.headPortrait, result.headPortraitKey, 0.00).setOnPayTypeSelectListener(new AlertLikeMoney.OnPayTypeSelectListener() {
                                @Override
                                public void onPayResult(boolean b, AwardUserBean awardUserBean) {
                                    if (b && awardUserBean != null) {
                                        fetchDynamic(awardUserBean.objId);
                                        CountUtil.onEvent(getActivity(), "ft_find_ds", "广场动态点击打赏");
                                    }
                                }
                            }).show();
                        }
                    });

                    // The count is shown in brackets only when it is non-zero; zero shows the bare
                    // label.
                    if (mainResult.commentNum != 0) {
                        mDynamicCommentTxt.setText("评论（" + mainResult.commentNum + "）");
                    } else {
                        mDynamicCommentTxt.setText("评论");
                    }
                    // Opens the detail page with "" as the third argument, while the whole-row tap
                    // passes null.
                    mDynamicCommentTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DynamicDetailActivity.start(getActivity(), mainResult, "");
                            recordScan(result.id);
                            stopPlay();
                            CountUtil.onEvent(getActivity(), "ft_find_comment", "广场动态点击评论");
                        }
                    });

                    // Each tap builds a new popup.
                    mDynamicMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final DynamicMorePopWindow dynamicMorePopWindow = new DynamicMorePopWindow();
                            dynamicMorePopWindow.setActionListener(new DynamicMorePopWindow.ActionListener() {
                                @Override
                                public void onReport() {
                                    // The same popup action deletes the post (after confirmation)
                                    // when the signed-in user's id equals the post's userId, and
                                    // opens the report page otherwise.
                                    UserBean user = MainApplication.getInstance().getUserBean();
                                    if (user != null && result.userId.equals(user.id)) {
                                        confirmDelete(result.id);
                                        CountUtil.onEvent(getActivity(), "ft_find_gc_delete", "广场动态点击删除动态");
                                    } else {
                                        Bundle rewardBundle = new Bundle();
                                        rewardBundle.putInt("type", 1);
                                        rewardBundle.putString("dynamicId", result.id);
                                        ReportOrderActivity.start(getActivity(), rewardBundle);
                                        stopPlay();
                                        CountUtil.onEvent(getActivity(), "ft_find_gc_jubao", "广场动态点击举报");
                                    }
                                }

                                @Override
                                public void onShare() {
                                    shareDynamic(result);
                                    CountUtil.onEvent(getActivity(), "ft_find_share", "广场动态点击分享");
                                }

                                @Override
                                public void onChat() {
                                    // Private chat needs a non-empty poster id. With an empty id
                                    // the tap does nothing, not even stop playback.
                                    if (mainResult.publication != null && StringUtils.isNotEmpty(mainResult.publication.userId)) {
                                        ActivityUtil.openChat(getActivity(), mainResult.publication.userId, new GotyeUser(mainResult.publication.userId));
                                        recordScan(mainResult.publication.id);
                                        stopPlay();
                                        CountUtil.onEvent(getActivity(), "ft_find_chat", "广场动态点击私聊");
                                    }
                                }
                            });
                            // The popup is shown only when a user is signed in. The second
                            // argument is true exactly when the post's userId equals that user's
                            // id.
                            UserBean user = MainApplication.getInstance().getUserBean();
                            if (user != null && mainResult.publication != null) {
                                if (mainResult.publication.userId.equals(user.id)) {
                                    dynamicMorePopWindow.show(getActivity(), true, getActivity().findViewById(android.R.id.content), true);
                                } else {
                                    dynamicMorePopWindow.show(getActivity(), false, getActivity().findViewById(android.R.id.content), true);
                                }
                            }
                            // The mask fades in together with the popup. The dismiss listener
                            // below fades it out, and the listener set in initViews then hides it.
                            dynamicMask.setVisibility(View.VISIBLE);
                            dynamicMask.startAnimation(fadeInAnimation);
                            dynamicMorePopWindow.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    dynamicMask.startAnimation(fadeOutAnimation);
                                }
                            });

                        }
                    });

                    mDynamicUsericonImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping your own avatar opens no page but still counts a view and
                            // stops playback.
                            UserBean user = MainApplication.getInstance().getUserBean();
                            if (user == null || !user.id.equals(result.userId)) {
                                OtherUserActivity.start(getActivity(), result.userId, false);
                                CountUtil.onEvent(getActivity(), "ft_find_gc_opage", "广场进入他人页-动态");
                            }
                            recordScan(result.id);
                            stopPlay();
                        }
                    });

                    mDynamicMusicPlayImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set before the task is created because the task copies playingType
                            // to choose between the song and the recording.
                            playingType = 0;
                            // playAsyncTask builds the MediaBean in the background. If it returns
                            // a non-empty list, that list becomes the application playlist and its
                            // first item goes through togglePlay; otherwise a STOP_NOTIFY event is
                            // posted.
                            new playAsyncTask() {
                                @Override
                                protected void onPostExecute(Object o) {
                                    onMediaLoaded((List<MediaBean>) o);
                                }

                                protected void onMediaLoaded(List<MediaBean> media) {
                                    super.onPostExecute(media);
                                    if (media != null && media.size() > 0) {
                                        MainApplication.getInstance().setPlaylist(media);
                                        togglePlay(media.get(0));
                                    } else {
                                        EventBus.getDefault().post(true, "com.qc.singing.player.action.STOP_NOTIFY");
                                    }
                                }
                            }.execute(new DynamicBean[]{result});

                            // Resets the recording button's icon, because only one of this row's
                            // two media shows as playing. The song icon is redrawn on the adapter
                            // refreshes that follow player events.
                            recordScan(result.id);
                            mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                        }
                    });

                    mDynamicRecordPlayImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mirrors the song path with type 1, so the MediaBean carries the
                            // voice URL and a recording title.
                            playingType = 1;
                            new playAsyncTask() {
                                @Override
                                protected void onPostExecute(Object o) {
                                    onMediaLoaded((List<MediaBean>) o);
                                }

                                protected void onMediaLoaded(List<MediaBean> media) {
                                    super.onPostExecute(media);
                                    if (media != null && media.size() > 0) {
                                        MainApplication.getInstance().setPlaylist(media);
                                        togglePlay(media.get(0));
                                    } else {
                                        EventBus.getDefault().post(true, "com.qc.singing.player.action.STOP_NOTIFY");
                                    }
                                }
                            }.execute(new DynamicBean[]{result});

                            recordScan(result.id);
                            mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                        }
                    });

                    // Sizes the tip-count label to 75 dp by awardItemWidth on every bind, so its
                    // height matches one avatar slot.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dynamicAwardNum.getLayoutParams();
                    layoutParams.width = (int) UiUtil.dip2px(getActivity(), 75);
                    layoutParams.height = awardItemWidth;
                    dynamicAwardNum.setLayoutParams(layoutParams);


                    // Tipper avatars are prepared in AwardImageAsyncTask, which rewrites each
                    // AwardUserBean's avatar and avatarKey in place before the adapter is built. A
                    // null or empty bounty list hides the whole block.
                    if (mainResult.bounties != null && mainResult.bounties.size() > 0) {
                        dynamicAwardLayout.setVisibility(View.VISIBLE);
                        dynamicAwardNum.setText(mainResult.bountyNum + "人打赏");
                        new AwardImageAsyncTask() {
                            @Override
                            protected void onPostExecute(Object o) {
                                onAwardsLoaded((List<AwardUserBean>) o);
                            }

                            protected void onAwardsLoaded(List<AwardUserBean> beans) {
                                super.onPostExecute(beans);
                                AwardListAdapter awardListAdapter = new AwardListAdapter(getActivity(), beans, awardItemWidth);
                                dynamicAwardList.setAdapter(awardListAdapter);
                            }
                        }.execute(new List[]{mainResult.bounties});
                    } else {
                        dynamicAwardLayout.setVisibility(View.GONE);
                    }

                    // Opens the full tipper list for this post and stops playback.
                    dynamicAwardNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BountyListActivity.start(getActivity(), result.id, 2, result.headPortrait, result.headPortraitKey);
                            stopPlay();
                            CountUtil.onEvent(getActivity(), "ft_find_gc_dashang", "广场进入打赏列表");
                        }
                    });

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            DynamicDetailActivity.start(getActivity(), mainResult, null);
                            recordScan(result.id);
                            stopPlay();
                            CountUtil.onEvent(getActivity(), "ft_find_gc_xiangqing", "广场动态进入详情");
                        }
                    });

                    // Picks the play icons. Only the row whose post id matches the stored playing
                    // id can show a stop icon, and the fragment-wide playingType decides whether
                    // that is the song or the recording button. Example: after the recording on
                    // post A is tapped, playingType is 1, so row A shows stop on its recording
                    // button while the player is playing.
                    String playingRecordId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
                    if (playingRecordId.equals(result.id)) {
                        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                        if (playingType == 0) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                CountUtil.onEvent(getActivity(), "ft_find_gc_tingge", "广场动态听歌");
                                mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                            } else {
                                mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                            }
                        } else if (playingType == 1) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                CountUtil.onEvent(getActivity(), "ft_find_gc_tingge", "广场动态听歌");
                                mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                            } else {
                                mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                            }
                        }
                    } else {
                        // A row that is not playing resets both buttons to the play icon.
                        mDynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                        mDynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    }

                }
            }
        }
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * Turns one DynamicBean into a one-item MediaBean list off the main thread. Each caller
     * overrides onPostExecute to play the result.
     */
    class playAsyncTask extends AsyncTask {

        // Copied when the task is created, so a later tap does not change this task's item.
        final int type = playingType;

        @Override
        protected Object doInBackground(Object[] objects) {
            return buildMediaBeans((DynamicBean[]) objects);
        }

        /**
         * songId is the post id for both the song and the recording, so togglePlay tells them
         * apart by songName. If type is neither 0 nor 1, the bean has no name or URL. An exception
         * is printed and the list is returned empty, because the add is the last step in the try.
         */
        protected List<MediaBean> buildMediaBeans(DynamicBean... params) {
            List<MediaBean> mediaBeans = new ArrayList<>();
            try {
                if (params != null && params.length > 0) {
                    if (params[0] != null) {
                        DynamicBean result = params[0];
                        MediaBean media = new MediaBean();
                        media.songId = result.id;
                        if (type == 1) {
                            // The recording title is the nickname plus a fixed suffix, and the URL
                            // comes from ImageAnalyticalUtils.toOssUrl applied to the voice value.
                            media.songName = result.nickname + "的录音";
                            media.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(result.voice, false);
                        } else if (type == 0) {
                            // An empty songName falls back to the nickname plus a fixed suffix.
                            if (StringUtils.isNotEmpty(result.songName)) {
                                media.songName = result.songName;
                            } else {
                                media.songName = result.nickname + "的音乐";
                            }
                            media.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(result.songUrl, false);
                        }
                        media.singerName = result.nickname;
                        mediaBeans.add(media);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mediaBeans;
        }
    }

    /**
     * For each tipper it asks for an avatarSize-square image. When one is returned, avatar and
     * avatarKey are overwritten on the same bean object, which is then added to the result. A null
     * or empty input gives an empty list.
     */
    class AwardImageAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return resizeAvatars((List<AwardUserBean>[]) objects);
        }

        protected List<AwardUserBean> resizeAvatars(List<AwardUserBean>... params) {
            List<AwardUserBean> beans = new ArrayList<>();
            if (params != null && params.length > 0) {
                List<AwardUserBean> awardUserBeans = params[0];
                if (awardUserBeans != null && awardUserBeans.size() > 0) {

                    for (AwardUserBean bean : awardUserBeans) {
                        PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean.avatar, avatarSize, avatarSize, false);
                        if (photosBean != null) {
                            bean.avatarKey = photosBean.cacheKey;
                            bean.avatar = photosBean.photo;
                        }
                        beans.add(bean);
                    }
                }
            }
            return beans;
        }
    }

    /**
     * Prepares a newly downloaded page before display. Post avatars are resized and the image grid
     * is precomputed with the same ratios and column count the row uses. Reward entries get
     * mheadPhotos from buildBlurBean, which RewardItem later reads. Entries of any other type pass
     * through unchanged, and onItemsReady hands the result to setListData.
     */
    class ImageAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return processItems((List<PlazaBean>[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onItemsReady((List<PlazaBean>) o);
        }

        protected List<PlazaBean> processItems(List<PlazaBean>... params) {
            List<PlazaBean> beans = new ArrayList<>();
            if (params != null && params.length > 0) {

                List<PlazaBean> plazaBeans = params[0];
                if (plazaBeans != null && plazaBeans.size() > 0) {
                    for (PlazaBean bean : plazaBeans) {

                        if (bean.type == 1) {
                            if (bean.publication != null) {

                                // When a sized image comes back, headPortrait and headPortraitKey
                                // are replaced; DynamicItem loads these values.
                                PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean.publication.publication.headPortrait, avatarSize, avatarSize, false);
                                if (photosBean != null) {
                                    bean.publication.publication.headPortraitKey = photosBean.cacheKey;
                                    bean.publication.publication.headPortrait = photosBean.photo;
                                }

                                bean.publication.publication.initImages(singleImageRatio, multiImageRatio, imageColumnCount);
                            }
                        } else if (bean.type == 2) {

                            if (bean.reward != null) {
                                // RewardItem reads mheadPhotos.photo and cacheKey without a null
                                // check, so this must be set for every reward entry it renders.
                                bean.reward.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(bean.reward.headPortrait, avatarSize, avatarSize, false);

                            }
                        }
                        beans.add(bean);
                    }

                }
            }
            return beans;
        }

        protected void onItemsReady(List<PlazaBean> beans) {
            super.onPostExecute(beans);
            setListData(beans);
            // The state view shows 1 when dataList is empty after the load, and 0 otherwise.
            showStateView(dataList.size() <= 0 ? 1 : 0);
        }
    }

    /**
     * 获取列表数据
     */
    @Override
    public void loadData(boolean loadmore) {
        // Does nothing without a signed-in user or while isLoading is set.
        if (MainApplication.getInstance().getUserBean() != null) {
            if (!isLoading) {
                super.loadData(loadmore);

                if (loadmore) {
                    // The next page number comes from the current size: full pages, plus one for a
                    // partial page, plus one more. Example: 60 items gives 2 and then 3; 45 items
                    // gives 1, rounds up to 2, and then 3.
                    page = dataList.size() / 30;
                    if ((dataList.size() % 30) != 0) {
                        page++;
                    }
                    page++;
                } else {
                    // A fresh load always starts at page 1 and shows the loading dialog; load-more
                    // requests do not show it.
                    page = 1;
                    UiShowUtil.getInstance().showLoading(getActivity(), true);
                }
                // Page 1 sends an empty cursor and records the server's "first" cursor. Later
                // pages send that cursor back, so a first-page request must have succeeded before
                // paging.
                if (page == 1) {
                    //从第1页开始加载
                    HttpConnomRealization.getPlazaList(page, 30, "", getActivity(), new QcHttpCallback() {

                        @Override
                        public Object parseResponse(NetworkResponse networkResponse, String resultCode, Class newClass) {
                            return parsePlazaList(networkResponse, resultCode, newClass);
                        }

                        @Override
                        public void onResult(Object o) {
                            onListLoaded((List<PlazaBean>) o);
                        }

                        public List<PlazaBean> parsePlazaList(NetworkResponse networkResponse, String resultCode, Class newClass) {

                            List<PlazaBean> beans = new ArrayList<>();
                            // Reads resp.grounds. A missing or empty array gives an empty list
                            // rather than null.
                            JSONArray array = JSON.parseObject(resultCode).getJSONObject("resp").getJSONArray("grounds");
                            // Saved for later pages; each first-page load replaces it.
                            firstCursor = JSON.parseObject(resultCode).getJSONObject("resp").getString("first");
                            if (array != null && array.size() > 0) {
                                beans = JsonObjectModule.parseList(array, PlazaBean.class);
                            }
                            return beans;
                        }

                        public void onListLoaded(List<PlazaBean> results) {
                            UiShowUtil.getInstance().dismissLoading();
                            // Loading is dismissed before the image pass, so the list appears only
                            // after the background task finishes.
                            new ImageAsyncTask().execute(new List[]{results});
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            // On failure the list is given null, and the state view shows 3 if
                            // dataList is empty, or 0 otherwise.
                            setListData(null);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showMessage(getActivity(), message);
                            showStateView(dataList.size() <= 0 ? 3 : 0);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            UiShowUtil.getInstance().dismissLoading();
                            setListData(null);
                            // A network error uses state 2 under the same empty-list rule.
                            showStateView(dataList.size() <= 0 ? 2 : 0);
                        }
                    });
                } else {
                    // Later pages pass the saved cursor. The parser here leaves firstCursor
                    // unchanged.
                    HttpConnomRealization.getPlazaList(page, 30, firstCursor, getActivity(), new QcHttpCallback() {
                        @Override
                        public Object parseResponse(NetworkResponse networkResponse, String resultCode, Class newClass) {
                            return parsePlazaList(networkResponse, resultCode, newClass);
                        }

                        @Override
                        public void onResult(Object o) {
                            onListLoaded((List<PlazaBean>) o);
                        }

                        public List<PlazaBean> parsePlazaList(NetworkResponse networkResponse, String resultCode, Class newClass) {
                            List<PlazaBean> beans = new ArrayList<>();
                            JSONArray array = JSON.parseObject(resultCode).getJSONObject("resp").getJSONArray("grounds");
                            if (array != null && array.size() > 0) {
                                beans = JsonObjectModule.parseList(array, PlazaBean.class);
                            }
                            return beans;
                        }

                        public void onListLoaded(List<PlazaBean> results) {
                            UiShowUtil.getInstance().dismissLoading();
                            new ImageAsyncTask().execute(new List[]{results});
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            setListData(null);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showMessage(getActivity(), message);
                            showStateView(dataList.size() <= 0 ? 3 : 0);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            UiShowUtil.getInstance().dismissLoading();
                            setListData(null);
                            showStateView(dataList.size() <= 0 ? 2 : 0);
                        }
                    });
                }
            }
        }
    }


    /**
     * Close stops everything. Play pauses or resumes depending on whether the MediaPlayer is
     * playing, and swaps the bar icon immediately instead of waiting for a player event.
     */
    @OnClick({R.id.common_cur_close, R.id.common_cur_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_cur_close:
                stopPlay();
                break;
            case R.id.common_cur_play:
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bar and mask fields are null, which is why setUserVisibleHint checks
        // commonPlayLayout for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, clears the stored playing id, refreshes the rows, ends the
        // progress loop, stops the player, and removes pending handler callbacks so
        // progressRunnable cannot run after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        adapter.notifyChanged();
        stopProgress = true;
        PlayerControl.getInstance().stop();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment subscribes only while resumed. Player events sent while it is paused are
        // not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the bar and clears the playing id, so every row returns to play icons on the adapter
     * refresh. It then stops progressRunnable through stopProgress and stops the player. Many row
     * taps call it before leaving the screen.
     */
    public void stopPlay() {

        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        adapter.notifyChanged();
        stopProgress = true;
        PlayerControl.getInstance().stop();
    }

    /**
     * Chooses between pause/resume and a fresh start. With no stored id, it toggles the existing
     * player, or starts if there is none. With a stored id, it toggles only when both the id and
     * songName match the current media, because a post's song and recording share one id. Example:
     * post A's song is playing and A's recording is tapped; the ids match but the names differ, so
     * startPlay loads the recording.
     */
    private void togglePlay(MediaBean media) {
        String playingRecordId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
        if (TextUtils.isEmpty(playingRecordId)) {
            MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                } else {
                    PlayerControl.getInstance().resume();
                }
            } else {
                startPlay(media);
            }
        } else {

            if (playingRecordId.equals(media.songId)) {
                String selectName = media.songName;
                String playingSongName = "";
                MediaBean mediaBean = MainApplication.getInstance().getCurrentMedia();
                if (mediaBean != null) {
                    playingSongName = mediaBean.songName;
                }
                if (StringUtils.isNotEmpty(selectName) && selectName.equals(playingSongName)) {
                    MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            PlayerControl.getInstance().pause();
                        } else {
                            PlayerControl.getInstance().resume();
                        }
                    } else {
                        startPlay(media);
                    }
                } else {
                    startPlay(media);
                }
            } else {
                startPlay(media);
            }
        }
    }

    /**
     * A null media only shows a toast. Otherwise the id is stored first, so rows redrawn on the
     * following player events can match it, and then the bar is reset to 00:00 and shown.
     */
    private void startPlay(MediaBean media) {
        if (media == null) {
            ToastUtil.show(getActivity(), "播放出错，请重试！");
        } else {
            MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(),
                    media.songId);
            PlayerControl.getInstance().play(media);
            commonCurSeekBar.setProgress(0);
            commonCurTime.setText("00:00");
            commonCurName.setText(media.songName);
            commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
            commonPlayLayout.setVisibility(View.VISIBLE);
            // Re-enables progressRunnable. The loop itself starts when EVENT_PLAY or EVENT_RESUME
            // posts it.
            stopProgress = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page stops playback the same way stopPlay does. The null checks are needed
        // because this can run before the views or adapter exist.
        if (created && !isVisibleToUser) {
            if (commonPlayLayout != null) {
                commonPlayLayout.setVisibility(View.GONE);
            }
            MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
            if (null != adapter) {
                adapter.notifyChanged();
            }
            stopProgress = true;
            PlayerControl.getInstance().stop();
        }
    }

    private void shareDynamic(DynamicBean resultBean) {
        ShareBean shareBean = new ShareBean();
        // The title depends on whether TimeUtils reports the event day.
        if (TimeUtils.isSingleDay()) {
            shareBean.setTitle("拯救单身汪，献唱有礼暖心登场。");
        } else {
            shareBean.setTitle("唱出来的朋友圈。");
        }
        shareBean.setContent("音乐新动态，等你来发声。");
        shareBean.setImageUrl(resultBean.headPortrait);
        // The share link is PUBLISH_URL followed directly by the post id, then "&uid=" and the
        // poster's id, so PUBLISH_URL must end where an id value is expected.
        shareBean.setLinkUrl(Constants.PUBLISH_URL + resultBean.id + "&uid=" + resultBean.userId);
        ShareActivity.start(getActivity(), shareBean);
    }

    /**
     * Sends a request to increment the post's view count without waiting on it. The parser returns
     * null and the success handler is empty, so no local state changes.
     */
    private void recordScan(String pubId) {
        HttpConnomRealization.incrementPublicationScan(pubId, getActivity(), new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse networkResponse, String resultCode, Class newClass) {
                return parseResult(networkResponse, resultCode, newClass);
            }

            @Override
            public void onResult(Object o) {
                onSuccess((Boolean) o);
            }

            public void onSuccess(Boolean result) {
            }


            public Boolean parseResult(NetworkResponse networkResponse, String resultCode, Class newClass) {
                return null;
            }
        });
    }

    /**
     * Receives PlayerControl messages posted under EVENT_TAG while the fragment is resumed. Play
     * and resume restart the progress loop and show the pause icon, pause shows the play icon, and
     * completion and error both go through resetPlayer.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message msg) {
        switch (msg.what) {
            case PlayerControl.EVENT_PLAY: {
                if (progressHandler != null && progressRunnable != null) {
                    progressHandler.post(progressRunnable);
                }
                commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                adapter.notifyChanged();
                break;
            }
            case PlayerControl.EVENT_PAUSE: {
                commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                adapter.notifyChanged();
                break;
            }
            case PlayerControl.EVENT_COMPLETE: {
                resetPlayer();
                break;
            }
            case PlayerControl.EVENT_ERROR: {
                ToastUtil.show(getActivity(), "播放出错，请检查网络！");
                resetPlayer();
                break;
            }
            case PlayerControl.EVENT_RESUME: {
                //延迟100ms刷新播放状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHandler != null && progressRunnable != null) {
                            progressHandler.post(progressRunnable);
                        }
                        adapter.notifyChanged();
                        commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                    }
                }, 100);
                break;
            }
            // This message stops playback entirely, like the close button.
            case 4113: {
                stopPlay();
                break;
            }
            case 4352: {//重新加载列表
                loadData(false);
                break;
            }
            // Uses msg.obj.toString() as the post id, so obj must be non-null.
            case 4353: {//重新请求动态
                fetchDynamic(msg.obj.toString());
                break;
            }
        }
    }

    /**
     * A player whose current position is 0 is left alone, including the bar and the stored id.
     * Otherwise the bar, id and progress loop are cleared and the player is stopped. With no
     * player at all, nothing happens.
     */
    public void resetPlayer() {
        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
        if (mediaPlayer != null) {
            if (mediaPlayer.getCurrentPosition() == 0) {
                return;
            }
            commonCurSeekBar.setProgress(0);
            commonPlayLayout.setVisibility(View.GONE);
            MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
            adapter.notifyChanged();
            stopProgress = true;
            PlayerControl.getInstance().stop();
        }
    }

    /**
     * Refreshes one post after a tip or when an event asks for it. It fetches the post and copies
     * commentNum, bountyNum and bounties into the first list entry with the same post id, then
     * redraws. Other fields of the entry stay as they were, and an empty id does nothing.
     */
    private void fetchDynamic(final String dynamicId) {
        if (!StringUtils.isEmpty(dynamicId)) {
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            HttpConnomRealization.getPublication(dynamicId, getActivity(), new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse networkResponse, String resultCode, Class newClass) {
                    return parseDynamic(networkResponse, resultCode, newClass);
                }

                @Override
                public void onResult(Object o) {
                    onDynamicFetched((DynamicMainBean) o);
                }


                public void onDynamicFetched(DynamicMainBean resultBean) {
                    UiShowUtil.getInstance().dismissLoading();
                    if (resultBean != null && resultBean.publication != null) {
                        int pos = -1;
                        // The scan stops at the first match. pos stays -1 when the post is no
                        // longer listed, and then there is no redraw.
                        for (int j = 0; j < dataList.size(); j++) {
                            PlazaBean bean = dataList.get(j);
                            if (bean.type == 1 && bean.publication != null && bean.publication.publication != null && bean.publication.publication.id.equals(resultBean.publication.id)) {
                                bean.publication.commentNum = resultBean.commentNum;
                                bean.publication.bountyNum = resultBean.bountyNum;
                                bean.publication.bounties = resultBean.bounties;
                                pos = j;
                                break;
                            }

                        }
                        if (pos >= 0) {
                            if (adapter != null) {
                                adapter.notifyChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    UiShowUtil.getInstance().dismissLoading();
                    ToastUtil.show(getActivity(), message);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    UiShowUtil.getInstance().dismissLoading();
                }


                public DynamicMainBean parseDynamic(NetworkResponse networkResponse, String resultCode, Class newClass) {
                    JSONObject jsonObject = JSON.parseObject(resultCode);
                    // Returns null unless resp.publication exists, and onDynamicFetched treats
                    // null as nothing to update.
                    if (jsonObject != null && jsonObject.getJSONObject("resp") != null && jsonObject.getJSONObject("resp").getJSONObject("publication") != null) {
                        return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), "publication", DynamicMainBean.class);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Asks for confirmation, then deletes on the server. On success every list entry whose post id
     * matches is removed, playback stops, and the list redraws.
     */
    private void confirmDelete(final String id) {
        new Alert.Builder(getActivity())
                .setMessage("确定要删除该动态？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpConnomRealization.deletePublication(id, getActivity(), new QcHttpCallback() {
                            @Override
                            public Object parseResponse(NetworkResponse networkResponse, String resultCode, Class newClass) {
                                return parseResult(networkResponse, resultCode, newClass);
                            }

                            @Override
                            public void onResult(Object o) {
                                onDeleteSuccess((Boolean) o);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                            }

                            public void onDeleteSuccess(Boolean result) {
                                // Removing through the iterator lets entries be dropped during the
                                // loop without a ConcurrentModificationException. Reward entries
                                // have no publication and are kept.
                                Iterator<PlazaBean> it = dataList.iterator();
                                while (it.hasNext()) {
                                    PlazaBean item = it.next();
                                    DynamicMainBean mainBean = item.publication;
                                    if (mainBean != null && mainBean.publication != null && id.equals(mainBean.publication.id)) {
                                        it.remove();
                                    }
                                }
                                stopPlay();
                                adapter.notifyChanged();
                                ToastUtil.show(getActivity(), "删除成功!");
                            }


                            public Boolean parseResult(NetworkResponse networkResponse, String resultCode, Class newClass) {
                                return null;
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected Object getItemViewType(Object t) {
        // Returns the entry's boxed type, which createItem compares with 1 and 2.
        return getItemType((PlazaBean) t);
    }

    /**
     * If the loop is not stopped and the player is playing, each run copies the duration and
     * position (in ms) into the seek bar and time text and reschedules itself in 500 ms. When the
     * player is not playing it simply does not reschedule, so the loop ends until the next play or
     * resume event posts it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopProgress) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    commonCurSeekBar.setMax(duration);
                    commonCurSeekBar.setProgress(currentPosition);
                    String time = TimeUtils.formatTime(currentPosition);
                    commonCurTime.setText(time);
                    progressHandler.postDelayed(progressRunnable, 500);
                }
            } else {
                progressHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Renders one reward offer (type 2). It needs ImageAsyncTask to have set mheadPhotos and needs
     * reward to be non-null, because most lines read rewardMain.reward without a check.
     */
    class RewardItem extends SimpleItem<PlazaBean> {

        @Bind(R.id.reward_user_icon)
        QCImageView rewardUserIcon;
        @Bind(R.id.reward_status)
        TextView rewardStatus;
        @Bind(R.id.reward_user_nickname)
        TextView rewardUserNickname;
        @Bind(R.id.reward_money)
        TextView rewardMoney;
        @Bind(R.id.reward_content)
        CircleAngleTitleView rewardContent;
        @Bind(R.id.reward_condition)
        TextView rewardCondition;
        @Bind(R.id.reward_to_detail)
        TextView rewardToDetail;
        @Bind(R.id.reward_report)
        TextView rewardReport;
        @Bind(R.id.reward_novic)
        TextView rewardNovic;

        @Override
        public int getLayoutResId() {
            return R.layout.item_reward_list;
        }

        @Override
        public void onUpdateViews(final PlazaBean plazaBean, final int position) {
            if (plazaBean != null) {
                final RewardMain rewardMain = plazaBean.reward;
                if (rewardMain != null) {

                    ImageShow.loadImage(rewardUserIcon, rewardMain.mheadPhotos.photo, rewardMain.mheadPhotos.cacheKey);

                    // rewardNovic is shown only when reward.type is 2, and the same test picks the
                    // tracking label on the detail tap.
                    rewardNovic.setVisibility(rewardMain.reward.type == 2 ? View.VISIBLE : View.GONE);
                    rewardUserNickname.setText(rewardMain.nickname);
                    rewardMoney.setText("￥" + rewardMain.reward.price);
                    rewardContent.setText(rewardMain.reward.content);
                    String condition = rewardMain.reward.getShowSex(rewardMain.reward.sex) + "/可接单人数" + rewardMain.reward.number + "人";
                    rewardCondition.setText("悬赏要求: " + condition);

                    rewardStatus.setText(rewardMain.reward.getShowStatus());

                    UserBean userBean = MainApplication.getInstance().getUserBean();
                    // The report button is hidden on the signed-in user's own reward.
                    if (userBean != null && rewardMain.reward != null && userBean.id.equals(rewardMain.reward.userId)) {
                        rewardReport.setVisibility(View.GONE);
                    } else {
                        rewardReport.setVisibility(View.VISIBLE);
                    }
                    // Status 1 is drawn in the highlight colour, and any other status in grey.
                    if (rewardMain.reward.status == 1) {
                        rewardStatus.setTextColor(getResources().getColor(R.color.common_tx_ff5653));
                    } else {
                        rewardStatus.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
                    }


                    rewardToDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openRewardDetail(rewardMain);
                            stopPlay();
                            CountUtil.onEvent(getActivity(), "xs", rewardMain.reward.type == 2 ? "广场新手福利" : "广场非新手福利(普通悬赏：ft_find_gc_xs)");
                        }
                    });

                    rewardReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle rewardBundle = new Bundle();
                            rewardBundle.putInt("type", 1);
                            // The report page receives the reward id under "rewardId", while post
                            // reports send "dynamicId" with the same type value.
                            rewardBundle.putString("rewardId", rewardMain.reward.id);
                            ReportOrderActivity.start(getActivity(), rewardBundle);
                            stopPlay();
                            CountUtil.onEvent(getActivity(), "ft_find_gc_举报", "广场举报-悬赏");
                        }
                    });

                    rewardUserIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rewardMain.reward != null) {
                                // Tapping your own avatar opens no page but still stops playback.
                                UserBean user = MainApplication.getInstance().getUserBean();
                                if (user == null || !user.id.equals(rewardMain.reward.userId)) {
                                    OtherUserActivity.start(getActivity(), rewardMain.reward.userId, false);
                                    CountUtil.onEvent(getActivity(), "ft_find_gc_opage", "广场进入他人页-悬赏");
                                }
                                stopPlay();
                            }
                        }
                    });

                }
            }
        }
    }

    private void openRewardDetail(RewardMain rewardMain) {
        // Does nothing when reward is null; otherwise it opens the detail page for the reward id.
        if (rewardMain.reward != null) {
            RewardDetailActivity.openReward(getActivity(), rewardMain.reward.id, 0, false);
        }
    }
}
