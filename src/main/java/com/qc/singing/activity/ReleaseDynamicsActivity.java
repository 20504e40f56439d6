/*
 * Screen for composing and publishing a post made of text, photos (at least one is needed to
 * publish), an optional voice recording and an optional song. Taps go through onActionClick: the
 * album and the recording popup fill photoPaths, recordPath and recordDuration, and onAddSong
 * fills selectedSong. Two SystemPlayer, Timer and Handler groups play back the recording and the
 * song, stopping one before starting the other, and show the elapsed time. Publishing runs as a
 * chain of callbacks: uploadPhotos uploads every photo in parallel, then uploadSong runs if a song
 * is set, then uploadRecord runs if a recording path exists, and finally submitDynamic sends the
 * joined keys together with the text. Failures along the chain post a code under
 * ACTION_HANDLE_MESSAGE, which handleMessage turns into a toast.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.media.SystemPlayer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calderia.xplibrary.utils.UiUtil;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.ReleaseDynamicsRecordPopupwindow;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.MessageUtils;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.QCImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.PermissionRequest;
import com.qc.singing.player.PlayerControl;

public class ReleaseDynamicsActivity extends QCBaseActivity {

    private  static final String TAG = ReleaseDynamicsActivity.class
            .getSimpleName();
    /**
     * Tag for EventBus messages that report upload failures. handleMessage subscribes to it and
     * switches on Message.what.
     */
    public static final String ACTION_HANDLE_MESSAGE = "ReleaseDynamicsActivity_handleMessage";

    /**
     * Starts the screen with text to prefill. initViews copies defaultContent into the editor only
     * when it is non-empty, so null or empty leaves the editor as the layout defines it.
     */
    public static void start(Context context, String defaultContent) {
        Intent starter = new Intent(context, ReleaseDynamicsActivity.class);
        starter.putExtra("defaultContent", defaultContent);
        context.startActivity(starter);
    }

    @Override
    public void onStatusIconClick(int type) {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_release_dynamics);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.release_dynamics_et)
    AutoCompleteTextView releaseDynamicsEt;
    @Bind(R.id.release_dynamics_et_tx)
    TextView releaseDynamicsEtTx;

    @Bind(R.id.release_dynamics_photo_data_list)
    LinearLayout releaseDynamicsPhotoDataList;
    @Bind(R.id.release_dynamics_photo_data_add)
    ImageView releaseDynamicsPhotoDataAdd;

    @Bind(R.id.release_dynamics_photo_data_layout)
    LinearLayout releaseDynamicsPhotoDataLayout;


    @Bind(R.id.release_dynamics_record_nodata_layout)
    LinearLayout releaseDynamicsRecordNodataLayout;
    @Bind(R.id.release_dynamics_record_recording_time)
    TextView releaseDynamicsRecordRecordingTime;
    @Bind(R.id.release_dynamics_record_count_time)
    TextView releaseDynamicsRecordCountTime;
    @Bind(R.id.release_dynamics_record_img_play_type)
    ImageView releaseDynamicsRecordImgPlayType;
    @Bind(R.id.release_dynamics_record_data_layout)
    RelativeLayout releaseDynamicsRecordDataLayout;
    @Bind(R.id.release_dynamics_record_img_delete)
    ImageView releaseDynamicsRecordImgDelete;

    @Bind(R.id.release_dynamics_music_nodata_layout)
    LinearLayout releaseDynamicsMusicNodataLayout;
    @Bind(R.id.release_dynamics_music_img_play_type)
    ImageView releaseDynamicsMusicImgPlayType;
    @Bind(R.id.release_dynamics_music_name)
    TextView releaseDynamicsMusicName;
    @Bind(R.id.release_dynamics_music_recording_time)
    TextView releaseDynamicsMusicRecordingTime;
    @Bind(R.id.release_dynamics_music_count_time)
    TextView releaseDynamicsMusicCountTime;
    @Bind(R.id.release_dynamics_music_data_layout)
    RelativeLayout releaseDynamicsMusicDataLayout;
    @Bind(R.id.release_dynamics_music_img_delete)
    ImageView releaseDynamicsMusicImgDelete;

    @Bind(R.id.release_dynamics_mask)
    View releaseDynamicsMask;

    @Bind(R.id.release_dynamics_photo_nodata_layout)
    LinearLayout releaseDynamicsPhotoNodataLayout;

    /**
     * Shared by every photo item. photoItemParams sizes the image, and photoItemParamsWithMargin
     * sizes its container 3dp wider, with that 3dp as the right margin, which leaves a gap between
     * thumbnails. Both are built in initViews, which must therefore run before addPhotos.
     */
    RelativeLayout.LayoutParams photoItemParams;
    RelativeLayout.LayoutParams photoItemParamsWithMargin;

    SystemPlayer musicPlayer;
    SystemPlayer recordPlayer;
    /**
     * photoCount follows the number of thumbnails on screen and decides whether the add button and
     * the placeholder are visible. photoPaths holds their file paths in the order they were added,
     * and uploadPhotos iterates over it.
     */
    int photoCount = 0;
    List<String> photoPaths = new ArrayList<>();
    /**
     * An empty recordPath means there is no recording, and publishing checks it to decide whether
     * uploadRecord runs. recordDuration is compared against recordPosition, which the record
     * handler advances by 1000 per tick.
     */
    String recordPath = "";
    long recordDuration = 0;
    private Timer musicTimer;//音乐定时器
    private Timer recordTimer;//录音定时器
    private TextWatcher textWatcher = new CharCountWatcher();
    /**
     * Keeps showRecordPopup to a single open popup. The popup's dismiss listener resets it.
     */
    boolean isRecordPopupShowing = false;
    /**
     * Set on a publish tap. It is cleared again when there are no photos, or as soon as
     * uploadPhotos begins.
     */
    private boolean isPublishLocked = false;


    @Override
    protected void initViews() {
        titleTxt.setText("发布动态");
        titleRight.setText("发布");
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("defaultContent"))) {
            releaseDynamicsEt.setText(getIntent().getStringExtra("defaultContent"));
        }
        releaseDynamicsEt.addTextChangedListener(textWatcher);
        // The thumbnail side is a fifth of the screen width. On a screen 1080 pixels wide,
        // itemImageSize is 216: the container is 216 plus 3dp (in pixels) wide and 216 high, and
        // the add button is 216 square so it lines up with the photos.
        int itemImageSize = ScreenUtils.getScreenWidth(this)/5;
        photoItemParams = new RelativeLayout.LayoutParams(itemImageSize,
                itemImageSize);
        photoItemParamsWithMargin = new RelativeLayout.LayoutParams(
                itemImageSize + UiUtil.dip2px(this, 3),
                itemImageSize);
        photoItemParamsWithMargin.rightMargin = UiUtil.dip2px(this, 3);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemImageSize, itemImageSize);
        releaseDynamicsPhotoDataAdd.setLayoutParams(layoutParams);
        // The top and right padding of 10dp matches the padding that addPhotos gives each photo
        // image.
        releaseDynamicsPhotoDataAdd.setPadding(0, UiUtil.dip2px(this, 10), UiUtil.dip2px(this, 10), 0);


        IntentFilter iF = new IntentFilter();
        iF.addAction("AddSongFragment_on_add_song");
    }

    // 已获得录音权限
    void onRecordPermissionGranted() {
        // Opens the recording popup, which hands back its file and duration through onRecordSaved.
        showRecordPopup();
    }

    /**
     * proceed asks the system for the permission again, and cancel ends the request. The dialog is
     * non-cancelable, so the user has to choose one of the two.
     */
    void showRecordPermissionRationale(final PermissionRequest request) {
        new Alert.Builder(this).setCancelable(false)
                .setMessage("是否给予买唱录音权限\n拒绝则无法进行录唱～")
                .setLeftButton("去给予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        request.proceed();
                    }
                })
                .setRightButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system's answer has to be passed to ReleaseDynamicsActivityPermissionsDispatcher so
        // it can route the outcome of the audio request to the matching handler below.
        ReleaseDynamicsActivityPermissionsDispatcher.onRecordAudioPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Denied and never-ask both end in the same dialog.
     */
    void onRecordPermissionDenied() {
        showNoRecordPermissionDialog();
    }

    void onRecordPermissionNeverAsk() {
        showNoRecordPermissionDialog();
    }

    private void showNoRecordPermissionDialog() {
        new Alert.Builder(this).setCancelable(false)
                .setMessage("检测到无录音权限，无法进行演唱")
                .setLeftButton("开启方式",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The left button opens Constants.HELP_URL in H5Activity, and the
                                // right button only closes the dialog.
                                H5Activity.launch(ReleaseDynamicsActivity.this,
                                        Constants.HELP_URL);
                            }
                        }).setRightButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                })
                .show();
    }

    @OnClick({R.id.release_dynamics_photo_nodata_layout, R.id.release_dynamics_photo_data_add,
            R.id.release_dynamics_record_nodata_layout, R.id.release_dynamics_record_img_play_type, R.id
            .release_dynamics_record_img_delete, R.id.release_dynamics_music_nodata_layout, R.id
            .release_dynamics_music_img_play_type, R.id.release_dynamics_music_img_delete,
            R.id.title_left, R.id.title_right})
    public void onActionClick(View v) {
        // One handler serves all ten bound ids, and each case is keyed on the id of the tapped
        // view.
        switch (v.getId()) {
            case R.id.release_dynamics_photo_nodata_layout:
                // Both the placeholder and the add button open the album with the current
                // photoCount and 3, the same count at which addPhotos hides the add button.
                ActivityUtil.openAlbumWithMaxCount(this,false,true,photoCount,false,true,3);
                break;
            case R.id.release_dynamics_photo_data_add:
                ActivityUtil.openAlbumWithMaxCount(this,false,true,photoCount,false,true,3);
                break;
            case R.id.release_dynamics_record_nodata_layout:
                // Goes through the permission dispatcher rather than opening the popup directly,
                // so the popup only opens after the audio permission check.
                ReleaseDynamicsActivityPermissionsDispatcher.recordAudioWithPermissionCheck(ReleaseDynamicsActivity.this);
                break;
            case R.id.release_dynamics_record_img_play_type:
                // The recording and the song do not play together: starting the recording first
                // stops the song and resets its button image.
                if (musicPlayer != null) {
                    releaseDynamicsMusicImgPlayType.setImageResource(R
                            .drawable.wesing_dynamic_icon_player_play);
                    releaseMusicPlayer();
                }
                // Toggle. A null recordPlayer means playback is stopped, so this tap starts it,
                // and a tap while it plays stops it. When open returns a negative value, the
                // half-built player is released so the next tap starts again from null.
                if (recordPlayer == null) {
                    if (StringUtils.isNotEmpty(recordPath)) {
                        recordPlayer = new SystemPlayer();
                        if (recordPlayer.open(recordPath) < 0) {
                            ToastUtil.show(this,"播放录音失败,请重试");
                            releaseDynamicsRecordImgPlayType.setImageResource
                                    (R.drawable.wesing_dynamic_icon_player_play);
                            releaseRecordPlayer();
                        } else {
                            recordPlayer.play();
                            recordPlayer.setVolume(0.5f);
                            releaseDynamicsRecordImgPlayType.setImageResource(R.drawable
                                    .wesing_dynamic_icon_player_stop);
                            // A TimerTask can be scheduled only once, so the Timer is created on
                            // the first play, with a 1 ms delay and a 1000 ms period. Later plays
                            // reuse it and only rewind recordPosition to 0, since the task keeps
                            // ticking and the handler ignores ticks while recordPlayer is null.
                            if (recordTimer == null) {
                                recordTimer = new Timer();
                                recordTimer.schedule(recordTimerTask, 1l, 1000l);
                            } else {
                                recordPosition = 0l;
                            }
                        }
                    }else {
                        ToastUtil.show(this,"录音不见了～");
                    }
                }else {
                    releaseDynamicsRecordImgPlayType.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    releaseRecordPlayer();
                }
                break;
            case R.id.release_dynamics_record_img_delete:
                new Alert.Builder(this).setCancelable(false)
                        .setMessage("确定删除此录音吗？")
                        .setLeftButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Clearing the path, address and duration makes publishing
                                        // skip the recording upload and send an empty record address
                                        // and time.
                                        recordPath = "";
                                        uploadedRecordUrl = "";
                                        recordDuration = 0l;
                                        releaseRecordPlayer();
                                        releaseDynamicsRecordNodataLayout.setVisibility(View.VISIBLE);
                                        releaseDynamicsRecordDataLayout.setVisibility(View.GONE);
                                        releaseDynamicsRecordImgDelete.setVisibility(View.GONE);
                                    }
                                }).setRightButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                })
                        .show();
                break;
            case R.id.release_dynamics_music_nodata_layout:
                // Opening the song list stops recording playback first. selectedSong itself is set
                // only by onAddSong.
                releaseDynamicsRecordImgPlayType.setImageResource(R
                        .drawable.wesing_dynamic_icon_player_play);
                releaseRecordPlayer();
                SingingListActivity.start(this, "2", true,null);
                break;
            case R.id.release_dynamics_music_img_play_type:
                if (recordPlayer != null) {
                    releaseDynamicsRecordImgPlayType.setImageResource(R
                            .drawable.wesing_dynamic_icon_player_play);
                    releaseRecordPlayer();
                }
                // Same toggle as the recording, but open reads selectedSong.targetPath, so
                // selectedSong must be non-null. onAddSong is the only place that sets it, and the
                // delete case below sets it back to null.
                if (musicPlayer == null) {
                    releaseDynamicsMusicImgPlayType.setImageResource(R
                            .drawable.wesing_dynamic_icon_player_stop);
                    musicPlayer = new SystemPlayer();
                    if (musicPlayer.open(selectedSong.targetPath) < 0) {
                        Toast.makeText(this, "播放失败，请重试", Toast.LENGTH_SHORT).show();
                        releaseDynamicsMusicImgPlayType.setImageResource
                                (R.drawable.wesing_dynamic_icon_player_play);
                        releaseMusicPlayer();
                    } else {
                        musicPlayer.play();
                        musicPlayer.setVolume(0.5f);
                        // The music Timer starts with no delay. As with the recording, a reused
                        // timer rewinds musicPosition instead of scheduling musicTimerTask a
                        // second time.
                        if (musicTimer == null) {
                            musicTimer = new Timer();
                            musicTimer.schedule(musicTimerTask, 0, 1000);
                        } else {
                            musicPosition = 0;
                        }
                    }
                }else {
                    releaseDynamicsMusicImgPlayType.setImageResource(R.drawable
                            .wesing_dynamic_icon_player_play);
                    releaseMusicPlayer();
                }
                break;
            case R.id.release_dynamics_music_img_delete:
                new Alert.Builder(this)
                        .setCancelable(false)
                        .setMessage("确定删除此歌曲吗？")
                        .setLeftButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {
                                // Clearing selectedSong makes uploadPhotos skip uploadSong and
                                // makes submitDynamic send empty song fields.
                                selectedSong = null;
                                releaseDynamicsMusicNodataLayout.setVisibility(View.VISIBLE);
                                releaseDynamicsMusicDataLayout.setVisibility(View.GONE);
                                releaseDynamicsMusicImgDelete.setVisibility(View.GONE);
                                releaseMusicPlayer();
                            }

                        })
                        .setRightButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {

                            }
                        })
                        .show();
                break;
            case R.id.title_left:
                this.finish();
                break;
            case R.id.title_right:
                // The lock swallows further taps while the photo check runs. With no photos it is
                // released at once, and a toast asks for at least one image.
                if (!isPublishLocked) {
                    isPublishLocked = true;
                    if (photoCount > 0) {
                        uploadPhotos();
                        // Both players are stopped and their buttons reset once the uploads have
                        // been started.
                        releaseDynamicsMusicImgPlayType.setImageResource(R
                                .drawable.wesing_dynamic_icon_player_play);
                        releaseMusicPlayer();
                        releaseDynamicsRecordImgPlayType.setImageResource(R
                                .drawable.wesing_dynamic_icon_player_play);
                        releaseRecordPlayer();
                    } else {
                        ToastUtil.show(this, "至少添加一张图片");
                        isPublishLocked = false;
                    }
                }

                break;
        }
    }

    private class CharCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Recomputed on every edit as 140 minus the current length, so 25 characters show 115.
            releaseDynamicsEtTx.setText("输入文字不超过" + (140 - s.length()) + "文字");

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Does nothing when no player exists, so callers can call it without checking first. Setting
     * the field to null is what the play toggles and the tick handler read as stopped.
     */
    final void releaseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.destroy();
            musicPlayer = null;
        }
    }

    final void releaseRecordPlayer() {
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.destroy();
            recordPlayer = null;
        }
    }



    /**
     * Runs on the Timer thread, so it only posts an empty Message. recordHandler, created along
     * with the activity on the main thread, does the view updates.
     */
    TimerTask recordTimerTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            recordHandler.sendMessage(message);
        }

    };
    long recordPosition = 0;
    /**
     * Each tick advances the shown position by 1000 until one more step would reach
     * recordDuration. With recordDuration 5000, the display shows 1000, 2000, 3000 and 4000; on
     * the fifth tick 4000 + 1000 >= 5000, so playback stops and the button resets.
     */
    Handler recordHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (recordPlayer != null) {
                if ((recordPosition + 1000) >= recordDuration) {
                    releaseDynamicsRecordImgPlayType.setImageResource(R.drawable
                            .wesing_dynamic_icon_player_play);
                    releaseRecordPlayer();
                } else {
                    recordPosition += 1000;
                    releaseDynamicsRecordRecordingTime.setText(TimeUtils.formatTime
                            (recordPosition));
                }
            }
            return true;
        }
    });

    //消息处理队列,Handler实现了定时器
    TimerTask musicTimerTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            musicHandler.sendMessage(message);
        }

    };
    long musicPosition = 0;
    /**
     * Same scheme as recordHandler, except the end point is read from musicPlayer.getDuration() on
     * every tick instead of from a stored duration.
     */
    Handler musicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (musicPlayer != null) {
                if ((musicPosition + 1000) >= musicPlayer.getDuration()) {
                    releaseDynamicsMusicImgPlayType.setImageResource(R.drawable
                            .wesing_dynamic_icon_player_play);
                    releaseMusicPlayer();
                } else {
                    musicPosition += 1000;
                    releaseDynamicsMusicRecordingTime.setText(TimeUtils
                            .formatTime(musicPosition));
                }
            }
            return true;
        }
    });


    //弹出popupWindow
    private void showRecordPopup() {
        // The flag blocks a second popup while one is open, and onDismiss resets it.
        if (!isRecordPopupShowing) {
            isRecordPopupShowing = true;
            ReleaseDynamicsRecordPopupwindow recordPopupwindow = new
                    ReleaseDynamicsRecordPopupwindow(this);
            recordPopupwindow.setMaxDuration(300);
            /**
             * recordPath:录音的路径
             * duration:录音的时间
             */
            recordPopupwindow.setRecordListener(new ReleaseDynamicsRecordPopupwindow.DynamicRecordListener() {
                @Override
                public void onRecordSaved(String recordPath, long duration) {
                    // A saved recording switches the row to its data layout and shows the total
                    // time. The recordPath and recordDuration stored here are what playback,
                    // deletion and publishing read. The parameter shadows the field, hence
                    // ReleaseDynamicsActivity.this.
                    releaseDynamicsRecordNodataLayout.setVisibility(View.GONE);
                    releaseDynamicsRecordDataLayout.setVisibility(View.VISIBLE);
                    releaseDynamicsRecordImgDelete.setVisibility(View.VISIBLE);
                    releaseDynamicsRecordImgPlayType.setImageResource(R.drawable
                            .wesing_dynamic_icon_player_play);
                    releaseDynamicsRecordCountTime.setText("/" + TimeUtils.formatTime(duration));
                    ReleaseDynamicsActivity.this.recordDuration = duration;
                    ReleaseDynamicsActivity.this.recordPath = recordPath;
                }
            });
            recordPopupwindow.setOnDismissListener(new PopupWindow
                    .OnDismissListener() {

                @Override
                public void onDismiss() {
                    //回收灰色背景
                    releaseDynamicsMask.setVisibility(View.GONE);
                    isRecordPopupShowing = false;
                }
            });
            // The mask stays visible under the popup until onDismiss hides it.
            releaseDynamicsMask.setVisibility(View.VISIBLE);
            recordPopupwindow.showAtLocation(titleTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    TransferUploadSongBean selectedSong = null;

    @Subscriber( tag = "AddSongFragment_on_add_song" )
    public void onAddSong(TransferUploadSongBean transferUploadSongBean) {
        // Replaces any earlier song. The row shows the bean's time and name exactly as given, and
        // playback uses its targetPath.
        selectedSong = transferUploadSongBean;

        //发布动态UI
        releaseDynamicsMusicNodataLayout.setVisibility(View.GONE);
        releaseDynamicsMusicDataLayout.setVisibility(View.VISIBLE);
        releaseDynamicsMusicImgDelete.setVisibility(View.VISIBLE);
        releaseDynamicsMusicCountTime.setText("/" + transferUploadSongBean.time);
        releaseDynamicsMusicName.setText(transferUploadSongBean.songName);
        releaseDynamicsMusicImgPlayType.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
    }


    /**
     * Record address sent by submitDynamic. uploadRecord sets it to the bare key before uploading
     * and to the joined form on success, and the delete case clears it.
     */
    String uploadedRecordUrl = "";

    /**
     * Second stage, run only after every photo has succeeded. songUrl on selectedSong, the object
     * passed in from uploadPhotos, stays the object key, so a publish that is tried again uploads
     * under the same key. The chain then goes on to the recording if recordPath is non-empty, else
     * straight to submitDynamic.
     */
    private void uploadSong(final TransferUploadSongBean selectedSongData) {
        try {
            // songUrl is the object key; submitDynamic joins it with the bucket.
            XPOSSManager.upload("mediadata-pri", selectedSongData.songUrl,
                    selectedSongData.targetPath, "audio/wav", null, new
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    if (StringUtils.isNotEmpty(recordPath)) {
                                        uploadRecord(recordPath);
                                    } else {
                                        submitDynamic();
                                    }
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException,
                                                       ServiceException serviceException) {
                                    // Hides the progress view shown by uploadPhotos. Code 0 here
                                    // becomes a toast in handleMessage, while an exception thrown
                                    // before the upload starts posts 1 instead.
                                    UiShowUtil.getInstance().dismiss();
                                    //失败
                                    EventBus.getDefault().post(MessageUtils.createMessage(0),
                                            ACTION_HANDLE_MESSAGE);
                                    // Request exception
                                    if (clientException != null) {
                                        // Client exception
                                        XPLog.logException(clientException, "ClientException");
                                    }
                                    if (serviceException != null) {
                                        // Service exception
                                        XPLog.logException(serviceException, "ServiceException");
                                    }
                                }
                            });
        } catch (Exception e) {
            //失败
            e.printStackTrace();
            UiShowUtil.getInstance().dismiss();
            EventBus.getDefault().post(MessageUtils.createMessage(1),
                    ACTION_HANDLE_MESSAGE);
        }
    }

    private void uploadRecord(String recordPath) {
        try {
            ImageAnalyticalUtils utils = new ImageAnalyticalUtils();
            // The key comes from a fresh ImageAnalyticalUtils().cacheFolder and is stored before
            // the upload starts.
            uploadedRecordUrl = utils.cacheFolder;
            XPOSSManager.upload("mediadata-pri", uploadedRecordUrl, recordPath, "audio/wav", null, new
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // Replaced with the bucket-joined form, which submitDynamic
                                    // sends as the record address.
                                    uploadedRecordUrl = ImageAnalyticalUtils.joinKey("mediadata-pri",
                                            request.getObjectKey());
                                    submitDynamic();
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException
                                        serviceException) {
                                    UiShowUtil.getInstance().dismiss();
                                    //失败
                                    EventBus.getDefault().post(MessageUtils.createMessage(0),
                                            ACTION_HANDLE_MESSAGE);
                                    // Request exception
                                    if (clientException != null) {
                                        // Client exception
                                        XPLog.logException(clientException, "ClientException");
                                    }
                                    if (serviceException != null) {
                                        // Service exception
                                        XPLog.logException(serviceException, "ServiceException");
                                    }

                                }
                            });
        } catch (Exception e) {
            //失败
            UiShowUtil.getInstance().dismiss();
            // Code 2 selects the recording-failure toast in handleMessage. Asynchronous failures
            // use code 0.
            EventBus.getDefault().post(MessageUtils.createMessage(2),
                    ACTION_HANDLE_MESSAGE);
            XPLog.logException(e, "uploadRecord");
        }
    }

    /**
     * Lets submitDynamic send at most one request at a time. Only onFailure resets it, and the
     * success path closes the screen.
     */
    boolean isSubmitting = false;

    /**
     * Last link of the publish chain. The song fields are filled only when selectedSong is set,
     * and the record time only when recordDuration is non-zero; otherwise empty strings are sent.
     * The request goes out only if uploadPhotos produced a non-empty key string.
     */
    final void submitDynamic() {
        if (!isSubmitting) {
            isSubmitting = true;
            //调用网络请求
            String content = releaseDynamicsEt.getText().toString().trim();

            String songUrl = "";
            String songTime = "";
            String songName = "";
            if(selectedSong != null){
                songTime = selectedSong.time;
                // The bean's songUrl stays the bare key, so it is joined with the bucket here each
                // time.
                songUrl = ImageAnalyticalUtils.joinKey("mediadata-pri", selectedSong.songUrl);
                songName = selectedSong.songName;
            }
            String recordTime = "";
            if(0 != recordDuration){
                recordTime = TimeUtils.formatTime(recordDuration);
            }
            if(StringUtils.isNotEmpty(uploadedPhotosResult)){
                HttpConnomRealization.publishPublication(uploadedPhotosResult, content,
                        uploadedRecordUrl, recordTime, songUrl,songTime, songName, this, new QcHttpCallback<Boolean>() {

                    @Override
                    public Boolean parseResponse(NetworkResponse response, String json, Class clazz) {
                        return null;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        //成功
                        UiShowUtil.getInstance().dismiss();
                        // Success closes the screen, so isSubmitting does not need to be reset on
                        // this path.
                        ToastUtil.show(ReleaseDynamicsActivity.this,"发布成功");
                        Message message = new Message();
                        message.what = 4352;
                        EventBus.getDefault().post(message,
                                PlayerControl.EVENT_TAG);
                        CountUtil.onEvent(ReleaseDynamicsActivity.this, "pb_dt_succ", "发布动态成功");
                        ReleaseDynamicsActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Clearing the flag lets a later attempt call submitDynamic again.
                        isSubmitting = false;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                });


            }
        }
    }

    @Subscriber( tag = ACTION_HANDLE_MESSAGE )
    public void handleMessage(Message msg) {
        // Receives the failure codes posted by the upload callbacks. Codes other than 0, 1 and 2
        // are ignored.
        switch (msg.what) {
            case 0:
                ToastUtil.show(this, this.getString(R.string.singing_synthesis_view));
                break;
            case 1:
                ToastUtil.show(this, "上传歌曲失败");
                break;
            case 2:
                ToastUtil.show(this, "上传录音失败");
                break;
        }
    }




    /**
     * Cancels every task started so far. It is used on the first photo failure and when starting
     * an upload throws.
     */
    public void cancelUploads(List<OSSAsyncTask> tasks) {
        for (OSSAsyncTask tk : tasks) {
            tk.cancel();
        }
    }

    /**
     * Per-attempt state. uploadPhotos resets it first, so a repeated publish starts counting from
     * zero.
     */
    int uploadedPhotoCount = 0;
    List<String> uploadedPhotoUrls = new ArrayList<>();
    boolean isUploadFailed = false;
    String uploadedPhotosResult = "";
    /**
     * First link of the publish chain. It starts one upload for each entry in photoPaths, all at
     * once. Each success adds its key, and the success that brings the count up to
     * photoPaths.size() joins the keys and starts the next link. The first failure cancels the
     * remaining uploads.
     */
    public void uploadPhotos() {
        uploadedPhotoCount = 0;
        uploadedPhotoUrls.clear();
        isUploadFailed = false;
        final List<OSSAsyncTask> tasks = new ArrayList<>();
        try {
            UiShowUtil.getInstance().show(this, false);
            isPublishLocked = false;
            // The loop also stops early if a failure callback has already set isUploadFailed.
            for (int i = 0; !isUploadFailed && i < photoPaths.size(); i++) {
                ImageAnalyticalUtils utils = new ImageAnalyticalUtils();
                final String cacheFolder = utils.cacheFolder;
                final String photoPath = photoPaths.get(i);
                // Each object key is cacheFolder followed by the index, so three photos get the
                // suffixes 0, 1 and 2. Every iteration takes cacheFolder from a new
                // ImageAnalyticalUtils.
                OSSAsyncTask task = XPOSSManager.upload("imagedata-pub", cacheFolder + i,
                        photoPath, "image/jpeg", null,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                            @Override
                            public void onSuccess(PutObjectRequest request,
                                                   PutObjectResult result) {
                                // Callbacks come on the upload threads, several at once.
                                synchronized (ReleaseDynamicsActivity.this) {
                                uploadedPhotoCount++;
                                // Keys are added in the order the uploads complete, not in index
                                // order, so uploadedPhotosResult may list the photos in a
                                // different order from photoPaths.
                                uploadedPhotoUrls.add(request.getObjectKey());
                                // Keeps a local copy in IMAGE_CACHE_DIR, named after the uploaded
                                // key.
                                FileUtils.copyFile(photoPath, Constants.IMAGE_CACHE_DIR + request.getObjectKey() + ".jpg");
                                // The count is read and compared inside the same synchronized
                                // block, so only the last success to arrive reaches this branch.
                                // The song goes before the recording, and with neither of them
                                // submitDynamic runs directly.
                                if (uploadedPhotoCount == photoPaths.size()) {
                                    uploadedPhotosResult = ImageAnalyticalUtils.joinPhotoKeys("imagedata-pub", uploadedPhotoUrls);
                                    if(selectedSong != null){
                                        uploadSong(selectedSong);
                                    }else {
                                        if (StringUtils.isNotEmpty(recordPath)) {
                                            uploadRecord(recordPath);
                                        } else {
                                            submitDynamic();
                                        }
                                    }
                                }
                                }
                            }

                            @Override
                            public void onFailure(PutObjectRequest request,
                                                   ClientException clientException, ServiceException serviceException) {
                                // Several failures can arrive, and the flag limits the toast, the
                                // cancel and the dismiss to the first one.
                                if (!isUploadFailed) {
                                    isUploadFailed = true;
                                    // 请求异常
                                    EventBus.getDefault().post(MessageUtils.createMessage(0), ACTION_HANDLE_MESSAGE);
                                    cancelUploads(tasks);
                                    UiShowUtil.getInstance().dismiss();
                                }
                            }

                        });
                tasks.add(task);

            }
        } catch (IOException e) {
            // Starting an upload can throw IOException. This path undoes the attempt, cancels the
            // uploads already queued and releases the publish lock so the user can try again.
            isPublishLocked = false;
            isUploadFailed = true;
            cancelUploads(tasks);
            UiShowUtil.getInstance().dismiss();
            ToastUtil.show(this, "图片不存在，请检查图片是否被删除");
            CountUtil.reportError(this, e);
            e.printStackTrace();
        }
    }

    //点击图片往上弹出一层
    public List<PhotosBean> photos = new ArrayList<>();
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped image's parent is looked up among the list's children to find which photo
            // was tapped. If that parent is not a direct child, indexOfChild returns -1 and the
            // viewer opens at index 0.
            int index = releaseDynamicsPhotoDataList.indexOfChild((ViewGroup) v.getParent());
            ActivityUtil.showPhotos(ReleaseDynamicsActivity.this, (ArrayList<PhotosBean>) photos, index < 0?0:index);
        }
    };



    /**
     * The parameter shadows the field, so the field is reached as this.photoPaths. Each path gets
     * an inflated item with a square thumbnail and a delete button. For example, with one photo
     * shown and two more chosen, photoCount goes to 2 and then 3, and at 3 the add button is
     * hidden.
     */
    private void addPhotos(final List<String> photoPaths){

        //获取到photoPaths的路径,来显示
        releaseDynamicsPhotoDataLayout.setVisibility(View.VISIBLE);
        releaseDynamicsPhotoNodataLayout.setVisibility(View.GONE);
        //将选中的图片显示在布局上
        for (int i = 0;i < photoPaths.size();i++){
            photoCount++;
            if(photoCount == 3){
                releaseDynamicsPhotoDataAdd.setVisibility(View.GONE);
            }
            final String uriPath = "file://" + photoPaths.get(i);
            final String path = photoPaths.get(i);
            final View itemView = View.inflate(this, R.layout.dynamics_img_delete, null);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id
                    .common_img_layout);
            QCImageView imageView = (QCImageView) itemView.findViewById(R.id.common_img);
            ImageView imageViewDel = (ImageView) itemView.findViewById(R.id.common_img_delete);
            relativeLayout.setLayoutParams(photoItemParamsWithMargin);
            imageView.setLayoutParams(photoItemParams);

            imageView.setImageURI(Uri.parse(uriPath));
            imageView.setOnClickListener(photoClickListener);
            imageView.setPadding(0,UiUtil.dip2px(this, 10), UiUtil.dip2px(this, 10), 0);
            imageViewDel.setTag(photoPaths.get(i));
            final PhotosBean bean = new PhotosBean(uriPath);
            // The delete listener captures this iteration's bean, path and item view, so it undoes
            // what this iteration adds.
            imageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoCount--;
                    photos.remove(bean);
                    ReleaseDynamicsActivity.this.photoPaths.remove(path);
                    releaseDynamicsPhotoDataList.removeView(itemView);
                    // Deleting one of three photos shows the add button again, and deleting the
                    // last one switches back to the empty placeholder.
                    if(photoCount < 1){
                        releaseDynamicsPhotoDataLayout.setVisibility(View.GONE);
                        releaseDynamicsPhotoNodataLayout.setVisibility(View.VISIBLE);
                    }else if(photoCount < 3){
                        releaseDynamicsPhotoDataAdd.setVisibility(View.VISIBLE);
                    }
                }
            });

            releaseDynamicsPhotoDataList.addView(itemView);

            this.photoPaths.add(path);
            photos.add(bean);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = new ArrayList<>();

        // Reads the "data" string list from any returned Intent, whatever the requestCode and
        // resultCode. A missing extra makes addAll throw; the exception is caught, the list stays
        // empty and nothing is added.
        if (null != data) {
            try {//从相册选择返回的照片
                photos.addAll(data.getStringArrayListExtra("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (photos.size() > 0) {
            //将选中的图片显示在布局上
            addPhotos(photos);
        }

    }

    /* ================================ life cycle ================================ */


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancelling both timers stops the ticks that would otherwise keep posting to the
        // handlers. The players are then released and the views unbound.
        if(musicTimer != null){
            musicTimer.cancel();
        }
        if(recordTimer != null){
            recordTimer.cancel();
        }
        releaseMusicPlayer();
        releaseRecordPlayer();
        ButterKnife.unbind(this);
    }
}
