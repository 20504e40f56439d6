/*
 * Shows one accepted reward order to the user who took it and drives the rest of that order's
 * life: loading it, recording or choosing a song, uploading and submitting the audio, giving up,
 * and playing the result. initData reads orderId and calls requestRewardInfo, whose callback fills
 * the share fields and mediaBean, then calls bindRewardInfo and, through it, updateOrderStatus.
 * Audio comes from the recording popup or the AddSongFragment_on_add_song event and goes through
 * uploadRecording to submitRecordResult. Playback uses the shared PlayerControl; its EventBus
 * events drive the icons, and progressUpdater polls the shared MediaPlayer to move the seek bar.
 */
package com.qc.singing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.calderia.xplibrary.utils.UiUtil;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.toolVIew.ReleaseDynamicsRecordPopupwindow;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.MessageUtils;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.PermissionRequest;

public class ReceiveRewardActivity extends QCBaseActivity {
    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String TAG = ReceiveRewardActivity.class.getSimpleName();
    /**
     * EventBus tag that carries upload failures from uploadRecording to handleMessage on this
     * activity.
     */
    public static final String HANDLE_MESSAGE_TAG = "ReceiveRewardActivity_handleMessage";
    /**
     * The passed id is stored under the extra "id", which initData reads back as orderId; that
     * value is then sent with every order request.
     */
    public static void launch(Context context, String inviteId) {
        Intent intent = new Intent(context, ReceiveRewardActivity.class);
        intent.putExtra("id", inviteId);
        context.startActivity(intent);
    }


    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    /**
     * Recording-choice dialog built in initDialogs and opened by recive_reward_complete; when it
     * is dismissed, it fades the mask out unless the recording popup has taken over.
     */
    Dialog dialog;
    /**
     * Screen-bright wake lock, acquired in onResume and released in onPause so the screen stays on
     * only while this page is in front.
     */
    private PowerManager.WakeLock wakeLock;
    @Bind(R.id.common_recive_reward_img_bg)
    QCImageView commonReciveRewardImgBg;
    @Bind(R.id.common_recive_reward_img_head)
    QCImageView commonReciveRewardImgHead;
    @Bind(R.id.common_recive_reward_img_name)
    TextView commonReciveRewardImgName;
    @Bind(R.id.common_recive_reward_img_type)
    FilletBtView commonReciveRewardImgType;
    @Bind(R.id.common_recive_reward_img_layout)
    RelativeLayout commonReciveRewardImgLayout;
    @Bind(R.id.common_recive_reward_count)
    TextView commonReciveRewardCount;
    @Bind(R.id.common_recive_reward_sex)
    TextView commonReciveRewardSex;
    @Bind(R.id.common_recive_reward_price)
    TextView commonReciveRewardPrice;
    @Bind(R.id.recive_reward_tx_price)
    TextView reciveRewardTxPrice;
    @Bind(R.id.recive_reward_tx)
    TextView reciveRewardTx;
    @Bind(R.id.common_recive_reward_img_content)
    TextView commonReciveRewardImgContent;
    /**
     * Set while the recording popup is open. It stops a second popup from opening and tells the
     * dialog's dismiss listener to leave the mask to the popup.
     */
    boolean popupShowing = false;

    /**
     * These four share fields stay empty strings until requestRewardInfo succeeds, so sharing
     * before then sends empty text and a link ending in an empty id.
     */
    String rewardId = "";
    String rewardContent = "";
    String inviterNickname = "";
    String headPhotoUrl = "";
    @Bind(R.id.recive_reward_mask)
    View reciveRewardMask;
    /**
     * Its listener sets the mask to GONE when the fade ends; without that, the invisible mask
     * would stay VISIBLE over the content.
     */
    AlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    @Bind(R.id.recive_reward_nodata_layout)
    RelativeLayout reciveRewardNodataLayout;
    String orderId;

    @Bind(R.id.reward_acceptuser_icon)
    QCImageView rewardAcceptuserIcon;
    @Bind(R.id.reward_acceptuser_nickname)
    TextView rewardAcceptuserNickname;
    @Bind(R.id.reward_accept_time)
    TextView rewardAcceptTime;
    @Bind(R.id.reward_play_img)
    ImageView rewardPlayImg;
    @Bind(R.id.recive_reward_play_layout)
    View reciveRewardPlayLayout;
    @Bind(R.id.dynamic_record_song_img)
    ImageView dynamicRecordSongImg;
    @Bind(R.id.dynamic_record_song_name)
    TextView dynamicRecordSongName;
    /**
     * Empty for a voice recording, or the chosen song's name from onAddSong; the upload callback
     * reads it at completion time and passes it to submitRecordResult and mediaBean.
     */
    String songName;

    /**
     * Single click handler for the six ids bound by the view binder; it branches on the clicked
     * view's id.
     */
    @OnClick({R.id.recive_reward_complete, R.id.recive_reward_invitation, R.id.recive_reward_giveup,
        R.id.title_left, R.id.common_cur_close, R.id.common_cur_play})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.common_cur_play:
                // The choice follows the live state of the shared MediaPlayer rather than the
                // icon, so a stale icon cannot make this pause a stopped player; the icon is set
                // at once and set again by the PLAY, PAUSE and RESUME events.
                MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                if (player != null && player.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
                break;
            case R.id.common_cur_close:
                stopPlaybackUi();
                break;
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.recive_reward_giveup:
                showGiveUpConfirm();
                break;
            case R.id.recive_reward_complete:
                // Opens the recording-choice dialog and fades the mask in over 500 ms; the mask is
                // later faded out by the dialog's or popup's dismiss listener.
                dialog.show();
                reciveRewardMask.setVisibility(View.VISIBLE);
                reciveRewardMask.startAnimation(showAnimation);
                break;
            case R.id.recive_reward_invitation:
                // The share title starts with the inviter's nickname; the link is
                // Constants.REWARD_URL followed by rewardId, for example rewardId "42" gives
                // REWARD_URL + "42".
                ShareBean.share(this, inviterNickname + "邀请你来赚钱啦~", rewardContent, ImageAnalyticalUtils.toOssUrl(headPhotoUrl, true), Constants.REWARD_URL + rewardId);
                break;
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_recive_reward);
    }

    /**
     * Order matters: orderId must be read before requestRewardInfo sends it, and mediaBean must
     * exist before that request's callback writes into it.
     */
    @Override
    protected void initData() {
        titleTxt.setText("我接受的悬赏");
        orderId = getIntent().getStringExtra("id");
        initDialogs();
        imageAnalyticalUtils = new ImageAnalyticalUtils();
        mediaBean = new MediaBean();
        requestRewardInfo();
        // Progress is in milliseconds, because progressUpdater sets the seek bar's max to
        // getDuration and its progress to getCurrentPosition; the hint shows that value formatted
        // by TimeUtils.
        commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                return String.valueOf(TimeUtils.formatTime(progress));
            }
        });
        commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the drag ends, so the player is not sent one seek for every
            // intermediate step; nothing happens when no MediaPlayer exists.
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
     * Builds the wake lock, the recording-choice dialog reusing the reward payment layout, and the
     * 500 ms mask fade animations with their listeners, which onclick and showRecordPopup rely on.
     */
    private void initDialogs() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            , "mWakeLock");
        dialog = new Dialog(this, R.style.DialogAlert);
        View view = View.inflate(this, R.layout.alert_reward_pay, null);
        ((ImageView) view.findViewById(R.id.reward_pay_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView rewardPayTx = (TextView) view.findViewById(R.id.reward_pay_tx);
        FilletBtView rewardPayAli = (FilletBtView) view.findViewById(R.id.reward_pay_ali);
        FilletBtView rewardPayWeixin = (FilletBtView) view.findViewById(R.id.reward_pay_weixin);

        // Fixed width of 280 dp, converted to pixels with the density field, with wrap-content
        // height.
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (280 * density),
            ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        rewardPayTx.setText("选择录制方式");
        rewardPayTx.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));

        rewardPayAli.setText("我要清唱");
        rewardPayAli.setColors(0xfff13d3d, 0xffcd4f39);
        rewardPayWeixin.setText("我要录歌");
        rewardPayWeixin.setColors(0xffffa200, 0xffff761b);

        showAnimation = new AlphaAnimation(0.00f, 1.0f);
        showAnimation.setDuration(500);

        hideAnimation = new AlphaAnimation(1.0f, 0.00f);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                reciveRewardMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Skipped while popupShowing is true, because showRecordPopup dismisses this dialog after
        // opening the popup, and the mask must stay visible behind the popup.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!popupShowing) {
                    reciveRewardMask.startAnimation(hideAnimation);
                }
            }
        });
        rewardPayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs the audio permission, so this goes through the permissions
                // dispatcher instead of opening the recorder directly.
                ReceiveRewardActivityPermissionsDispatcher.recordAudioWithPermissionCheck(ReceiveRewardActivity.this);
            }
        });
        rewardPayWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the song list and dismisses the dialog; since popupShowing is false here,
                // the dismiss listener fades the mask out.
                SingingListActivity.launch(ReceiveRewardActivity.this, "2", true, null);
                dialog.dismiss();
            }
        });
    }

    void onRecordClicked() {
        showRecordPopup();
    }

    /**
     * Explains why the permission is needed; the left button continues the pending request and the
     * right one cancels it. The dialog is not cancelable, so one of the two must be chosen.
     */
    void showRecordPermissionRationale(final PermissionRequest request) {
        new Alert.Builder(this)
            .setCancelable(false)
            .setMessage("是否给予买唱录音权限\n拒绝则无法进行录唱～")
            .setLeftButton("去给予", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.proceed();
                }
            })
            .setRightButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.cancel();
                }
            })
            .show();
    }

    /**
     * Passes the grant results to the permissions dispatcher so it can finish the check started
     * from the recording-choice dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReceiveRewardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void onRecordPermissionDenied() {
        showPermissionDeniedDialog();
    }

    void onRecordPermissionNeverAsk() {
        showPermissionDeniedDialog();
    }

    /**
     * Shared by the denied and never-ask paths; the left button opens Constants.HELP_URL in
     * H5Activity, and the right button's handler does nothing.
     */
    private void showPermissionDeniedDialog() {
        new com.qc.singing.view.Alert.Builder(this)
            .setCancelable(false)
            .setMessage("检测到无录音权限，无法进行演唱")
            .setLeftButton("开启方式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    H5Activity.launch(ReceiveRewardActivity.this, Constants.HELP_URL);
                }
            })
            .setRightButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .show();
    }

    /**
     * The guard stops repeated triggers from stacking popups. Setting popupShowing before
     * dialog.dismiss keeps the dialog's dismiss listener from fading the mask; the popup's own
     * dismiss listener resets the flag and fades the mask instead.
     */
    private void showRecordPopup() {
        if (!popupShowing) {
            popupShowing = true;
            ReleaseDynamicsRecordPopupwindow popupwindow = new ReleaseDynamicsRecordPopupwindow(this);
            popupwindow.setMaxDuration(300);
            popupwindow.setRecordListener(new ReleaseDynamicsRecordPopupwindow.DynamicRecordListener() {
                // A saved voice recording has no song name, so songName is cleared and the file is
                // uploaded as audio type 1.
                @Override public void onRecordSaved(String tmpPath, long duration) {
                    songName = "";
                    uploadRecording(1, tmpPath);
                }
            });
            popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    popupShowing = false;
                    if (reciveRewardMask.getVisibility() == View.VISIBLE && reciveRewardMask != null) {
                        reciveRewardMask.startAnimation(hideAnimation);
                    }
                }
            });
            popupwindow.showAtLocation(titleTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            dialog.dismiss();
        }
    }

    /**
     * Fills the reward card from the parsed RewardMain, then hands the order's status, audio type
     * and song name to updateOrderStatus, which decides which bottom area is shown.
     */
    private void bindRewardInfo(final RewardMain reward) {
        if (reward != null) {
            commonReciveRewardImgName.setText(reward.nickname);
            // A reward status of 1 shows the no-data layout; any other status hides it.
            // updateOrderStatus runs afterwards and can change that visibility again.
            if (reward.reward.status == 1) {
                commonReciveRewardImgType.setText(reward.reward.getShowStatus());
                reciveRewardNodataLayout.setVisibility(View.VISIBLE);
            } else {
                commonReciveRewardImgType.setText(reward.reward.getShowStatus());
                reciveRewardNodataLayout.setVisibility(View.GONE);
            }
            // A negative sex value leaves the sex text unchanged.
            if (reward.reward.sex >= 0) {
                commonReciveRewardSex.setText(reward.reward.getShowSex(reward.reward.sex));
            }
            commonReciveRewardImgContent.setText(reward.reward.content);
            commonReciveRewardCount.setText(String.valueOf(reward.reward.number));
            if (StringUtils.isNotEmpty(reward.reward.price)) {
                // The first character is the full-width yen sign U+FFE5, styled apart from the
                // digits. For price "20" the string is "￥20": style one covers [0,1) and style two
                // covers [1,3).
                String str = "\uFFE5" + reward.reward.price;
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.textview_reward_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.textview_reward_style2), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commonReciveRewardPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                commonReciveRewardPrice.setText("\uFFE5");
            }
            reciveRewardTxPrice.setText("抢单成功!按要求完成悬赏,即可获得 " + reward.income + " 元 ");

            // 图片加载
            ImageShow.loadImage(commonReciveRewardImgHead, reward.mheadPhotos.photo, reward.mheadPhotos.cacheKey);

            // The layout's size is known only after layout, so the blurred background is sized and
            // loaded on the first global layout; the listener removes itself first so this runs
            // once.
            commonReciveRewardImgLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        commonReciveRewardImgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int height = commonReciveRewardImgLayout.getHeight();
                        int width = commonReciveRewardImgLayout.getWidth();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            width, height);
                        commonReciveRewardImgBg.setLayoutParams(params);
                        ImageShow.loadImage(commonReciveRewardImgBg, reward.mheadPhotos.blurUrl,
                            reward.mheadPhotos.blurCacheKey);
                    }
                });

            // 接受任务者变化
            if (reward.rewardOrder != null && reward.rewardOrder.modifyDate > 0) {
                rewardAcceptTime.setText(DateUtils.getInstance().formatDate(reward.rewardOrder.modifyDate, "yyyy.MM.dd HH:mm"));
            }
            // The accepting user's icon and nickname come from the signed-in user's bean, not from
            // the reward; the icon is decoded at the header image's layout-param size.
            new ShowImageTask(rewardAcceptuserIcon, commonReciveRewardImgHead.getLayoutParams().width,
                commonReciveRewardImgHead.getLayoutParams().height, true).execute(
                new String[] {MainApplication.getInstance().getUserBean().headPortrait});
            rewardAcceptuserNickname.setText(MainApplication.getInstance().getUserBean().nickname);

            updateOrderStatus(reward.rewardOrder.status, reward.rewardOrder.audioType, reward.rewardOrder.songName);
        }
    }

    /**
     * Status above 0 other than 5 shows the result area with a play button; 0 shows the no-data
     * area and a reminder; 5 or below 0 shows the cancel mark. Audio type 2 shows the song name
     * when it is not empty; any other type shows the recording icon.
     */
    private void updateOrderStatus(int orderStatus, int audioType, String songName) {
        if (orderStatus > 0 && orderStatus != 5) {
            //被接受且未过期
            //显示播放区域
            if (audioType == 2) {
                if (StringUtils.isNotEmpty(songName)) {
                    dynamicRecordSongName.setText(songName);
                    dynamicRecordSongName.setVisibility(View.VISIBLE);
                }
                dynamicRecordSongImg.setVisibility(View.GONE);
            } else {
                dynamicRecordSongName.setVisibility(View.GONE);
                dynamicRecordSongImg.setVisibility(View.VISIBLE);
            }
            rewardDetailCancel.setVisibility(View.GONE);
            reciveRewardPlayLayout.setVisibility(View.VISIBLE);
            reciveRewardNodataLayout.setVisibility(View.GONE);
            reciveRewardTx.setText("悬赏结果展示");
            // With an existing MediaPlayer, the button toggles pause and resume; with none, it
            // starts mediaBean from the start through playRecording.
            rewardPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
                    if (player != null) {
                        if (player.isPlaying()) {
                            PlayerControl.getInstance().pause();
                        } else {
                            PlayerControl.getInstance().resume();
                        }
                    } else {
                        ReceiveRewardActivity.this.playRecording(mediaBean);
                    }

                }
            });
        } else if (orderStatus == 0) {
            reciveRewardPlayLayout.setVisibility(View.GONE);
            reciveRewardNodataLayout.setVisibility(View.VISIBLE);
            rewardDetailCancel.setVisibility(View.GONE);
            reciveRewardTx.setText("温馨提示:接单后一小时未完成且未放弃本单,将自动过期,过期至三次,将被没收保证金");
        } else if (orderStatus == 5 || orderStatus < 0) {
            reciveRewardPlayLayout.setVisibility(View.GONE);
            rewardDetailCancel.setVisibility(View.VISIBLE);
            reciveRewardNodataLayout.setVisibility(View.GONE);
            reciveRewardTx.setText("温馨提示:接单后一小时未完成且未放弃本单,将自动过期,过期至三次,将被没收保证金");
        }
    }

    /**
     * Shows a blocking loading view until the callback. The order JSON's resp.reward object
     * becomes the RewardMain, and its head portrait is turned into a blur bean at 35 dp in both
     * dimensions.
     */
    private void requestRewardInfo() {
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.receiveRewardOrderJson(orderId, this, new QcHttpCallback<RewardMain>() {
            @Override
            public RewardMain parseResponse(NetworkResponse networkResponse, String s,
                Class<RewardMain> tClass) {
                JSONObject jsonObject = JSON.parseObject(s);
                RewardMain rewardMain = JsonObjectModule
                    .parseObject(jsonObject.getJSONObject("resp").getJSONObject("reward"), RewardMain.class);
                int blurSize = UiUtil.dpToPx(ReceiveRewardActivity.this, 35.0F);
                rewardMain.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(rewardMain.headPortrait, blurSize, blurSize,
                    true);
                return rewardMain;
            }

            @Override
            public void onSuccess(RewardMain responSser) {
                UiShowUtil.getInstance().dismissLoading();
                // A missing body or missing rewardOrder cannot be shown, so the page shows a toast
                // and closes instead of binding half the data.
                if (responSser == null || responSser.rewardOrder == null) {
                    ToastUtil.show(ReceiveRewardActivity.this, "接单发生错误");
                    finish();
                    return;
                }
                assert responSser != null;
                // mediaBean is set up to play the already submitted audio. Audio type 2 uses the
                // song's name and any other type uses a fixed label; the order's id serves as the
                // song id.
                mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(responSser.rewardOrder.audioUrl, false);
                if (responSser.rewardOrder.audioType == 2) {
                    mediaBean.songName = responSser.rewardOrder.songName;
                } else {
                    mediaBean.songName = "录音";
                }

                mediaBean.songId = responSser.rewardOrder.id;
                rewardId = responSser.reward.id;
                rewardContent = responSser.reward.content;
                inviterNickname = responSser.nickname;
                headPhotoUrl = responSser.mheadPhotos.photo;
                bindRewardInfo(responSser);
            }
        });
    }

    /**
     * Song-recording results arrive on this EventBus tag; the name is kept so the upload callback
     * can submit it with audio type 2.
     */
    @Subscriber(tag = "AddSongFragment_on_add_song")
    public void onAddSong(TransferUploadSongBean bean) {
        songName = bean.songName;
        uploadRecording(2, bean.targetPath);
    }

    private ImageAnalyticalUtils imageAnalyticalUtils;
    @Bind(R.id.common_cur_name)
    TextView commonCurName;
    @Bind(R.id.common_cur_play)
    ImageView commonCurPlay;
    @Bind(R.id.common_play_layout)
    RelativeLayout commonPlayLayout;
    @Bind(R.id.common_cur_seekBar)
    HintSeekBar commonCurSeekBar;
    @Bind(R.id.common_cur_time)
    TextView commonCurTime;
    MediaBean mediaBean;
    /**
     * Only what == 0 is handled; uploadRecording posts it on both its failure paths, and here it
     * ends the loading view and shows a retry toast.
     */
    @Subscriber(tag = HANDLE_MESSAGE_TAG)
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0://上传失败
                UiShowUtil.getInstance().dismissLoading();
                ToastUtil.show(this, "上传失败，请重试！");
                break;
        }
    }

    /**
     * Hides the no-data layout and shows loading, then uploads the file at the given path to the
     * bucket "mediadata-pri" under the cache folder as audio/wav.
     */
    private void uploadRecording(final int audioType, String audioList) {
        reciveRewardNodataLayout.setVisibility(View.GONE);
        UiShowUtil.getInstance().showLoading(this, true);
        String folder = imageAnalyticalUtils.cacheFolder;
        try {
            XPOSSManager.upload("mediadata-pri", folder, audioList, "audio/wav", null,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The stored URL is built from the bucket name and the object key chosen
                        // during upload, not from the local path.
                        String key = request.getObjectKey();
                        String orginUrl = ImageAnalyticalUtils.joinKey("mediadata-pri", key);

                        // Submits first, then points mediaBean at the new upload so the play
                        // button plays it; the song id is the URL's hashCode as text.
                        submitRecordResult(audioType, orginUrl, songName);
                        mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(orginUrl, false);
                        mediaBean.songName = songName;
                        mediaBean.songId = "" + mediaBean.songOriginalUrl.hashCode();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // The failure goes through EventBus to handleMessage rather than touching
                        // views here; both exceptions are logged when present.
                        EventBus.getDefault().post(MessageUtils.createMessage(0), HANDLE_MESSAGE_TAG);
                        if (clientException != null) {
                            XPLog.logException(clientException, "UploadAlbumFragment_ClientException");
                        }
                        if (serviceException != null) {
                            XPLog.logException(serviceException, "UploadAlbumFragment_ServiceException");
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while starting the upload takes the same failure path as an
            // upload that fails later.
            EventBus.getDefault().post(MessageUtils.createMessage(0), HANDLE_MESSAGE_TAG);
        }
    }

    /**
     * Reports the uploaded audio for orderId. On success the page switches to the result layout
     * through updateOrderStatus with status 1 and removes the loading view.
     */
    private void submitRecordResult(final int audioType, final String audioUrl, final String songName) {
        HttpConnomRealization.finishRewardOrder(orderId, audioType, audioUrl, songName, this,
            new QcHttpCallback<Boolean>() {
                @Override
                public Boolean parseResponse(NetworkResponse networkResponse, String s,
                    Class<Boolean> aClass) {
                    // The response body is not read, so onSuccess always receives null and acts
                    // only on the call succeeding.
                    return null;
                }

                @Override
                public void onSuccess(Boolean responSser) {
                    updateOrderStatus(1, audioType, songName);
                    UiShowUtil.getInstance().dismissLoading();
                }

                @Override
                public void onFailure(int status, String msg) {
                    super.onFailure(status, msg);
                    // For server status 40031, a message is shown and the page switches to the
                    // layout used for status 5.
                    if (status == 40031) {
                        UiShowUtil.getInstance().showMessage(ReceiveRewardActivity.this, "提交超时");
                        updateOrderStatus(5, 0, "");
                    }
                }
            });
    }

    /**
     * Asks for confirmation; on confirm it shows a loading view and asks the server to cancel
     * orderId. On success it closes the page, and on status 40031 it switches to the status-5
     * layout.
     */
    private void showGiveUpConfirm() {
        new Alert.Builder(this)
            .setCancelable(false)
            .setMessage("您将失去本次接单机会,是否放弃接单?")
            .setLeftButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UiShowUtil.getInstance().showLoading(ReceiveRewardActivity.this, false);
                    HttpConnomRealization.cancelRewardOrder(orderId, this, new QcHttpCallback<Boolean>() {

                        @Override
                        public Boolean parseResponse(NetworkResponse networkResponse, String s,
                            Class<Boolean> aClass) {
                            return true;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            UiShowUtil.getInstance().dismissLoading();
                            ToastUtil.show(ReceiveRewardActivity.this, "已成功放弃");
                            reciveRewardNodataLayout.setVisibility(View.GONE);
                            finish();
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            super.onFailure(status, msg);
                            if (status == 40031) {
                                UiShowUtil.getInstance().showMessage(ReceiveRewardActivity.this, "悬赏已超时");
                                updateOrderStatus(5, 0, "");
                            }
                        }
                    });
                }
            })
            .setRightButton("取消", null)
            .show();
    }

    /**
     * Marks mediaBean's id as the playing song, starts it, resets the mini player to 0 and
     * "00:00", and shows it. It also clears playbackStopped so progressUpdater will run again once
     * the PLAY event arrives.
     */
    private void playRecording(MediaBean mediaBean) {
        if (mediaBean == null) {
            ToastUtil.show(this, "播放出错，请重试！");
        } else {
            MainApplication.getInstance().playerUtil.setPlayingSongId(this, mediaBean.songId);
            PlayerControl.getInstance().play(mediaBean);
            commonCurSeekBar.setProgress(0);
            commonCurTime.setText("00:00");
            this.commonCurName.setText(mediaBean.songName);
            this.commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
            this.commonPlayLayout.setVisibility(View.VISIBLE);
            playbackStopped = false;
        }
    }

    @Bind(R.id.reward_detail_cancel)
    ImageView rewardDetailCancel;

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Created with the activity on the main thread, so progressUpdater runs there and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * Set by every stop path; progressUpdater checks it before each tick and ends its chain once
     * it is set.
     */
    boolean playbackStopped = false;

    // 实时刷新播放进度
    Runnable progressUpdater = new Runnable() {
        // While playing, it copies position and duration into the seek bar every 100 ms. For
        // example, at 65000 of 200000 ms the max becomes 200000 and the progress 65000. The chain
        // ends when the player is paused or missing, and is restarted by the PLAY and RESUME
        // events.
        @Override
        public void run() {
            if (!playbackStopped) {
                MediaPlayer mp = MainApplication.getInstance().getMediaPlayer();
                if (mp != null && mp.isPlaying()) {
                    int progress = mp.getCurrentPosition();
                    int total = mp.getDuration();
                    commonCurSeekBar.setMax(total);
                    commonCurSeekBar.setProgress(progress);
                    String currentTime = TimeUtils.formatTime(progress);
                    commonCurTime.setText(currentTime);
                    handler.postDelayed(this, 100);
                }
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Keeps the result card's button and the mini player's button in step: true shows both play
     * icons, false shows the stop and pause icons.
     */
    private void updatePlayIcons(boolean isStop) {
        if (isStop){
            rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
            commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
        }else {
            rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
            commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
        }

    }

    /**
     * Driven by PlayerControl's events: PLAY and RESUME restart progress polling, PAUSE only swaps
     * the icons, and COMPLETE and ERROR stop playback.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message msg) {
        switch (msg.what) {
            case PlayerControl.EVENT_PAUSE:
                updatePlayIcons(true);
                break;
            case PlayerControl.EVENT_PLAY:
                updatePlayIcons(false);
                if (handler != null && progressUpdater != null) {
                    handler.post(progressUpdater);
                }
                break;
            case PlayerControl.EVENT_COMPLETE:
                stopPlayback();
                break;
            case PlayerControl.EVENT_RESUME:
                // Waits 100 ms before polling and updating icons, and skips both when the activity
                // is already finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (handler != null && progressUpdater != null) {
                            handler.post(progressUpdater);
                        }
                        updatePlayIcons(false);
                    }
                }, 100);
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(this, "播放出错，请检查网络！");
                stopPlayback();
                break;
        }
    }

    /**
     * Does nothing when there is no player or its position is 0; otherwise it resets the icons and
     * the playing id, stops the player, and ends polling.
     */
    public void stopPlayback() {
        MediaPlayer mp = MainApplication.getInstance().getMediaPlayer();
        if (mp == null || mp.getCurrentPosition() == 0) {
        } else {
            updatePlayIcons(true);
            MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
            PlayerControl.getInstance().stop();
            playbackStopped = true;
        }
    }

    /**
     * Used by the mini player's close button; unlike stopPlayback, it acts even at position 0 and
     * also hides the mini player.
     */
    private void stopPlaybackUi() {
        this.commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        updatePlayIcons(true);
        playbackStopped = true;
        PlayerControl.getInstance().stop();
    }

    /**
     * Stops shared playback and removes every pending runnable and message from handler, so
     * progressUpdater cannot run against this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        PlayerControl.getInstance().stop();
        playbackStopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pairs with onResume: the wake lock is held only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }
}
