/*
 * Runs one sing-along session. It checks the recording permissions, signs and downloads the
 * accompaniment, original-vocal and lyric files, and records the user over the accompaniment. It
 * then lets the user tune the take, mixes it, and publishes or uploads the result. Background work
 * (URL signing, mixing, upload results, the one-second timer) reports back by posting numbered
 * Messages under EVENT_TAG, and handleMessage turns each code into the next UI step. The field
 * stage switches the controls between performing (0) and tuning (1), and boolean flags shared by
 * the lifecycle callbacks and dialogs decide whether pause and resume stop the players or prompt
 * the user.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.logic.HintSeekBar;
import cn.zenrevik.sing.logic.media.DDAudioRecorder;
import cn.zenrevik.sing.logic.media.DQRawPlayer;
import cn.zenrevik.sing.logic.media.OnDataProcessListener;
import cn.zenrevik.sing.logic.media.OnPositionChangedListener;
import cn.zenrevik.sing.logic.media.SystemPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.lrc.DefaultLrcParser;
import com.qc.singing.lrc.LrcRow;
import com.qc.singing.lrc.LrcView;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.oss.XPOSSManager;
import com.qc.singing.toolVIew.SingingFeedbackPopupwindow;
import com.qc.singing.toolVIew.SingingLoadView;
import com.qc.singing.toolVIew.SingingSynthesisView;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.AddSongUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.MessageUtils;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.PermissionRequest;

/**
 * Setup runs in this order: initLayout sets the content, initData starts the permission check, the
 * granted path reaches initSession, and its background thread posts code 0 so that initUi builds
 * the screen.
 */
public class SingingActivity extends QCBaseActivity {
    private static final String TAG = SingingActivity.class.getSimpleName();

    /**
     * postEvent posts under this tag and handleMessage subscribes to it. A message posted under
     * any other tag does not reach handleMessage.
     */
    public static final String EVENT_TAG = "singsing_headler";
    @Bind(R.id.singing_layout)
    RelativeLayout singingLayout;
    @Bind(R.id.title_text)
    TextView titleTx;
    @Bind(R.id.title_image)
    ImageView titleImg;
    @Bind(R.id.singing_recording_time)
    TextView singingRecordingTime;
    @Bind(R.id.singing_music_time)
    TextView singingMusicTime;
    @Bind(R.id.singsing_layout2)
    RelativeLayout singsingLayout2;
    @Bind(R.id.singing_tx_original)
    TextView singingTxOriginal;
    @Bind(R.id.singing_tx_save)
    TextView singingTxSave;
    @Bind(R.id.singing_tx_heavy_layout)
    RelativeLayout singingTxHeavyLayout;
    @Bind(R.id.singing_tuning)
    TextView singingTuning;
    @Bind(R.id.singsing_lyric)
    LrcView singsingLyric;
    @Bind(R.id.singsing_layer_50)
    View singsingLayer50;
    @Bind(R.id.singing_pop_adjustment)
    View singsingPopAdjustment;
    @Bind(R.id.music_pr_accompaniment)
    HintSeekBar musicPrAccompaniment;
    @Bind(R.id.music_pr_voice)
    HintSeekBar musicPrVoice;
    @Bind(R.id.music_tx3)
    TextView musicTx3;
    @Bind(R.id.music_tx3_tishi)
    TextView musicTx3Tishi;
    @Bind(R.id.music_pr_regulation)
    HintSeekBar musicRegulation;
    @Bind(R.id.music_ktv_tx)
    TextView musicKtvTx;
    @Bind(R.id.music_layout_ktv)
    LinearLayout musicLayoutKtv;
    @Bind(R.id.music_theatre_tx)
    TextView musicTheatreTx;
    @Bind(R.id.music_layout_theatre)
    LinearLayout musicLayoutTheatre;
    @Bind(R.id.music_square_tx)
    TextView musicSquareTx;
    @Bind(R.id.music_layout_square)
    LinearLayout musicLayoutSquare;
    @Bind(R.id.music_concert_tx)
    TextView musicConcertTx;
    @Bind(R.id.music_layout_concert)
    LinearLayout musicLayoutConcert;
    @Bind(R.id.music_sound_tx)
    TextView musicSoundTx;
    @Bind(R.id.music_layout_sound)
    LinearLayout musicLayoutSound;
    @Bind(R.id.singing_fackbook)
    TextView singingFeedback;
    @Bind(R.id.singing_layout_player)
    LinearLayout singingLayoutPlayer;
    @Bind(R.id.music_pr_player)
    HintSeekBar musicPrPlay;
    @Bind(R.id.singing_img_play)
    ImageView singingImgPlay;
    @Bind(R.id.singing_img_original)
    ImageView singingImgOriginal;
    @Bind(R.id.singing_layout_original)
    RelativeLayout singingLayoutOriginal;
    AudioLogic audioLogic;
    /**
     * startRecording opens the accompaniment and the original vocal together and plays both. The
     * original/accompaniment toggle only swaps their volumes, so switching never restarts either
     * track.
     */
    SystemPlayer accompanyPlayer, originalPlayer;
    /**
     * Plays back the raw take from recordPath during tuning. Reverb from the effect tabs is
     * attached to this player.
     */
    DQRawPlayer recordedPlayer;
    /**
     * Filled by the background thread in initSession with at most one bean each of type 0, 1 and
     * 2. initUi and the download dialog read it only after event 0 has been posted.
     */
    List<LoadBean> loadBeans;

    private SingingLoadView loadView;

    /*************************调节界面**************************/
    private int regulationProgress = 100;
    /**
     * Reverb preset index passed to AudioLogic.revSet. The tab mapping is sound 0, KTV 1, theatre
     * 2, concert 3, square 4.
     */
    int selectedMusic = 0;
    /**
     * True while the accompaniment is audible and the original vocal is muted. False after the
     * toggle has swapped their volumes.
     */
    boolean showingOriginal = true;
    /**
     * Length in milliseconds of the accompaniment while performing, then of the recorded take
     * while tuning. It is the upper bound of the playback seek bar.
     */
    int musicDuration = 0;
    /*************************选择音效**************************/
    private View.OnClickListener musicTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Square maps to 4 and concert to 3. Adding a tab needs a matching index here and a
            // case in selectMusicTab's switch.
            switch (view.getId()) {
                case R.id.music_layout_ktv:
                    selectedMusic = 1;
                    selectMusicTab(selectedMusic);
                    break;
                case R.id.music_layout_theatre:
                    selectedMusic = 2;
                    selectMusicTab(selectedMusic);
                    break;
                case R.id.music_layout_square:
                    selectedMusic = 4;
                    selectMusicTab(selectedMusic);
                    break;
                case R.id.music_layout_concert:
                    selectedMusic = 3;
                    selectMusicTab(selectedMusic);
                    break;
                case R.id.music_layout_sound:
                    selectedMusic = 0;
                    selectMusicTab(selectedMusic);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The colours are ARGB ints. selectMusicTab resets every tab to the normal pair before
     * highlighting the chosen tab with the selected pair.
     */
    private int normalBgColor = 0xff4e4d54;
    private int normalTextColor = 0x50ffffff;
    private int selectedBgColor = 0xff419bf9;
    private int selectedTextColor = 0xffffffff;
    /**
     * Starts true, so the first onResume after creation skips the continue/start prompts. onResume
     * then clears it.
     */
    private boolean skipResume = true;
    /**
     * song, orderId, goodAtType and otherUser are read from the launch extras in initSession. An
     * empty or null orderId later sends the finished mix to publishSong instead of the order
     * upload.
     */
    SingingBean song;
    String orderId = "";
    private String goodAtType = "";
    GotyeUser otherUser;

    /**
     * Tracks only the dialogs built from alertBuilder, through the show and dismiss listeners set
     * in initSession. onResume checks it so it does not stack a second prompt on one already open.
     */
    boolean alertShowing = false;
    private Alert.Builder alertBuilder = new Alert.Builder(this);
    /**
     * Set while the exit confirmation is open. Most click handlers return early while it is set,
     * and only the dialog's cancel button clears it.
     */
    boolean exitDialogShowing = false;
    /**
     * Set when the user confirms exit. It makes onPause and any timer ticks still queued do
     * nothing.
     */
    boolean forceExit = false;
    /**
     * True once all three local files exist, either found on disk by initUi or reported complete
     * by the download dialog. The onResume prompts require it.
     */
    boolean materialsReady = false;
    /**
     * Mirrors onPause/onResume so that a download finishing while the screen is hidden does not
     * open the start tip.
     */
    boolean paused = false;

    /**
     * Packs the session inputs into extras under the keys initSession reads back. o_user is added
     * only when it is non-null, so otherUser otherwise stays null.
     */
    public static void launch(Context context, SingingBean song, String orderId, String goodAtType, GotyeUser o_user) {
        Intent intent = new Intent(context, SingingActivity.class);
        intent.putExtra("bean", song);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodAtType", goodAtType);
        if (o_user != null) {
            intent.putExtra("o_user", o_user);
        }
        context.startActivity(intent);
    }

    /**
     * Permission-granted path: all session setup waits until this runs.
     */
    void showAudio() {
        initSession();
    }

    /**
     * Explains why recording access is needed. The left button lets the dispatcher go on to ask
     * the system, and the right button cancels the request. The dialog is not cancelable, so the
     * user has to choose one of the two.
     */
    void showRationaleForAudio(final PermissionRequest request) {
        new Alert.Builder(this)
                .setCancelable(false)
                .setMessage("是否给予买唱录音等权限\n拒绝则无法进行演唱～")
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
                }).show();
    }

    /**
     * Forwards the system's answer to the permission dispatcher, which routes it to the granted or
     * denied callbacks in this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SingingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A plain refusal and never-ask-again both end at the same dialog.
     */
    void onAudioDenied() {
        showPermissionDeniedAlert();
    }

    void onAudioNeverAskAgain() {
        showPermissionDeniedAlert();
    }

    /**
     * Both buttons stop all playback with result 0, so nothing is mixed or published, and then
     * finish. The left button first opens the help page.
     */
    private void showPermissionDeniedAlert() {
        new Alert.Builder(this)
                .setCancelable(false)
                .setMessage("检测到无录音或访问SD卡权限，无法进行演唱")
                .setLeftButton("开启方式", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        H5Activity.launch(SingingActivity.this, Constants.HELP_URL);
                        stopAllPlayback(0);
                        finish();
                    }
                })
                .setRightButton("直接退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopAllPlayback(0);
                        finish();
                    }
                }).show();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_singing);
    }

    /**
     * Created in initData, acquired in every onResume and released in every onPause, so the screen
     * is held bright only while the activity is in the foreground.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void initData() {
        // Permission check comes first; session setup continues from showAudio.
        SingingActivityPermissionsDispatcher.startAudioWithPermissionCheck(this);
        // The wake lock is created here, before the first onResume acquires it.
        PowerManager pm = (PowerManager) SingingActivity.this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "mWakeLock");

    }

    /**
     * Reads the launch extras, then signs the download URLs on a background thread and posts event
     * 0 when that is done, so initUi cannot run before loadBeans is filled. Registering with
     * EventBus here, before the thread starts, means handleMessage is already subscribed when that
     * event is posted.
     */
    private void initSession() {
        EventBus.getDefault().registerSticky(this);
        if (getIntent().getSerializableExtra("o_user") != null) {
            otherUser = (GotyeUser) getIntent().getSerializableExtra("o_user");
        }
        song = getIntent().getParcelableExtra("bean");
        orderId = getIntent().getStringExtra("orderId");
        goodAtType = getIntent().getStringExtra("goodAtType");
        loadBeans = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Type 0 is the accompaniment from audioUrl, type 1 the original vocal from
                    // shakelightUrl, and type 2 the lyrics from lyricUrl. A type whose URL is
                    // empty gets no bean, so the list can hold fewer than three.
                    for (int i = 0; i < 3; i++) {
                        LoadBean loadBean = new LoadBean();
                        loadBean.setType(i);
                        loadBean.setId(song.id);
                        loadBean.setName(song.name);
                        if (i == 0) {
                            if (!StringUtils.isEmpty(song.audioUrl)) {
                                String key = ImageAnalyticalUtils.getObjectKey(song.audioUrl);
                                // Expiry argument is 3600 * 60 = 216000, in the unit getSignedUrl
                                // takes.
                                loadBean.setUrl(XPOSSManager.getSignedUrl(ImageAnalyticalUtils.getBucket(song.audioUrl), key, 3600 * 60L));
                                // lyricType defaults to 1 when it is absent. A non-numeric
                                // lyricType makes parseInt throw into the outer catch, which ends
                                // the loop early but still posts event 0 with whatever beans were
                                // built so far.
                                if (StringUtils.isNotEmpty(song.lyricType)) {
                                    loadBean.setLyricType(Integer.parseInt(song.lyricType));
                                } else {
                                    loadBean.setLyricType(1);
                                }
                                loadBeans.add(loadBean);
                            }
                        } else if (i == 1) {
                            if (!StringUtils.isEmpty(song.shakelightUrl)) {
                                String key = ImageAnalyticalUtils.getObjectKey(song.shakelightUrl);
                                String bucket = ImageAnalyticalUtils.getBucket(song.shakelightUrl);
                                loadBean.setUrl(XPOSSManager.getSignedUrl(bucket, key, 3600 * 60L));
                                if (StringUtils.isNotEmpty(song.lyricType)) {
                                    loadBean.setLyricType(Integer.parseInt(song.lyricType));
                                } else {
                                    loadBean.setLyricType(1);
                                }
                                loadBeans.add(loadBean);
                            }
                        } else if (i == 2) {
                            if (!StringUtils.isEmpty(song.lyricUrl)) {
                                String key = ImageAnalyticalUtils.getObjectKey(song.lyricUrl);
                                loadBean.setUrl(XPOSSManager.getSignedUrl(ImageAnalyticalUtils.getBucket(song.lyricUrl), key, 3600 * 60L));
                                if (StringUtils.isNotEmpty(song.lyricType)) {
                                    loadBean.setLyricType(Integer.parseInt(song.lyricType));
                                } else {
                                    loadBean.setLyricType(1);
                                }
                                loadBeans.add(loadBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted whether signing succeeded or not, so the screen is built in every case.
                postEvent(0);
            }
        }.start();

        // These listeners stay on alertBuilder, so every prompt that onResume later shows through
        // it keeps alertShowing up to date.
        alertBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertShowing = true;
            }
        });
        alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                alertShowing = false;
            }
        });
    }

    /**
     * Runs on event 0. It gets the paths from resolveLoadBeans, then either starts the session at
     * once when the accompaniment, original and lyric files are already on disk, or opens the
     * download dialog. The sliders start at the values the fields hold: 50 matches the volume of
     * 0.5, and a regulation value of 100 means a zero offset.
     */
    private void initUi() {
        /*************************初始化路径参数**************************/
        resolveLoadBeans();
        titleTx.setText(songName);
        File voice = new File(Constants.ACCOMPANIMENT_DIR + song.id + Constants.AAC_EXTENSION);
        File source = new File(Constants.ORIGINAL_SONG_DIR + song.id + Constants.AAC_EXTENSION);
        File mLrc = new File(Constants.LYRIC_DIR + song.id + Constants.LRC_EXTENSION);
        if (voice.exists() && source.exists() && mLrc.exists()) {
            materialsReady = true;
            showTipOnce();
        } else {
            showLoadView();
        }
        bindClickListeners();
        // 调整区
        musicPrAccompaniment.setProgress(50);
        musicPrAccompaniment.setOnProgressChangeListener(hintProgressListener);
        musicPrAccompaniment.setOnSeekBarChangeListener(seekBarListener);
        musicPrVoice.setProgress(50);
        musicPrVoice.setOnProgressChangeListener(hintProgressListener);
        musicPrVoice.setOnSeekBarChangeListener(seekBarListener);
        musicRegulation.setProgress(regulationProgress);
        musicRegulation.setOnProgressChangeListener(hintProgressListener);
        musicRegulation.setOnSeekBarChangeListener(seekBarListener);
        musicPrPlay.setProgress(0);
        musicPrPlay.setOnProgressChangeListener(hintProgressListener);
        musicPrPlay.setOnSeekBarChangeListener(seekBarListener);
        // audioLogic must exist before selectMusicTab runs, because it can reach configureReverb.
        // At this point configureReverb returns early, since no recorded player exists until
        // tuning.
        audioLogic = new AudioLogic();
        selectMusicTab(selectedMusic);
    }

    /**
     * Single dispatcher for the codes sent through postEvent: 0 builds the UI, 1 shows the loading
     * view, 2 handles a failed mix, 3 a finished mix, 4 a failed upload or delivery, 5 a timer
     * tick, and 6 a failed download.
     */
    @Subscriber(tag = EVENT_TAG)
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                initUi();
                break;
            case 1:
                UiShowUtil.getInstance().showLoading(SingingActivity.this, false);
                break;
            case 2:
                // Mix failed: the paused tuning playback resumes, and synthesizing is cleared so
                // that onPause handles the players again.
                accompanyPlayer.play();
                recordedPlayer.play();
                synthesisView.dismiss();
                ToastUtil.show(SingingActivity.this, "合成失败,请查看是否给予买唱录音权限并重试");
                UiShowUtil.getInstance().dismissLoading();
                synthesizing = false;
                break;
            case 3:
                // Mix succeeded: result 1 releases every player and the recorder, then publishes
                // or uploads synthesisPath.
                stopAllPlayback(1);
                UiShowUtil.getInstance().dismissLoading();
                break;
            case 4:
                ToastUtil.show(this, getString(R.string.singing_synthesis_view));
                // Retry calls uploadRecording again with the same songKey and synthesisPath.
                // Giving up finishes the activity without delivering anything.
                uploadView.dismiss();
                new Alert.Builder(this).setCancelable(false)
                        .setMessage("歌曲上传失败,\n是否重试？")
                        .setLeftButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadRecording();
                            }
                        })
                        .setRightButton("放弃这一首", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
                break;
            case 5:
                // Null once the take reached the end of the accompaniment, so later ticks stop
                // here; after exit has released the players, ticks still queued stop here too.
                if (accompanyPlayer == null || forceExit) {
                    return;
                }
                // recordingActive is set false further down when the recorder has produced
                // nothing. The next tick then lands here, tears everything down and shows the
                // permission dialog.
                if (!recordingActive) {
                    stopAllPlayback(0);
                    showPermissionDeniedAlert();
                    return;
                }
                // The end of the accompaniment is detected one tick ahead. With a 180500 ms track,
                // recordedMs 179000 advances to 180000, and on the next tick 181000 >= 180500
                // triggers the save instead. saveRecording(0) still enforces the 50 s minimum.
                if (recordedMs + 1000 >= accompanyPlayer.getDuration()) {
                    if (stage == 0) {
                        releaseAccompany();
                        accompanyPlayer = null;
                        saveRecording(stage);
                    }
                } else {
                    // the recorder has produced no data, so recording is not working
                    if (recorder.recordedLength == 0 && recordedMs > 1000) {
                        recordingActive = false;
                        return;
                    }
                    recordedMs = recordedMs + 1000;
                    singingRecordingTime.setText(TimeUtils.formatTime(recordedMs));
                }
                break;
            case 6:
                // loadErrorShown stops repeated failure events from stacking dialogs. Retry clears
                // it and opens a new download dialog.
                if (!loadErrorShown) {
                    loadErrorShown = true;
                    loadView.dismiss();
                    ToastUtil.show(SingingActivity.this, "请检查网络");
                    new Alert.Builder(SingingActivity.this).setMessage("下载失败")
                            .setCanceledOnTouchOutside(false)
                            .setLeftButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadErrorShown = false;
                                    showLoadView();
                                }
                            })
                            .setRightButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopAllPlayback(0);
                                    finish();
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusIconClick(int iconRes) {

    }

    /**
     * Wraps the code in a Message and posts it under EVENT_TAG. Worker threads, upload callbacks,
     * the timer and dialogs all use this one path into handleMessage.
     */
    private void postEvent(int code) {
        Message message = MessageUtils.createMessage(code);
        EventBus.getDefault().post(message, EVENT_TAG);
    }

    /**
     * True from the start of mixing until event 2 clears it. While it is set, onPause leaves the
     * players alone and onResume shows no prompt.
     */
    private boolean synthesizing = false;

    /**
     * Object key for the order upload, taken from ImageAnalyticalUtils.cacheFolder in
     * stopAllPlayback(1). publishSong also sends it as songUrl.
     */
    private String songKey = "";

    private String songName = "";

    /**
     * Builds the bubble text for each slider. For regulation it also sets regulationOffset: 100 is
     * the centre and every 50 steps is one second, so 150 gives 1000 ms and "1.0s", and 50 gives
     * -1000 ms and "-1.0s".
     */
    private HintSeekBar.OnSeekBarHintProgressChangeListener hintProgressListener = new HintSeekBar.OnSeekBarHintProgressChangeListener() {

        @Override
        public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
            String hintText = "";
            if (hintSeekBar == musicPrVoice) {
                hintText = String.valueOf(progress);
            } else if (hintSeekBar == musicPrAccompaniment) {
                hintText = String.valueOf(progress);
            } else if (hintSeekBar == musicPrPlay) {
                hintText = TimeUtils.formatTime(progress);
            } else if (hintSeekBar == musicRegulation) {
                if (progress < 100) {
                    double i = (100 - progress) / 50f;
                    DecimalFormat df = new DecimalFormat("0.0");
                    // The left side of the centre gives a negative offset. For example, 75 gives
                    // (25/50) = 0.5, so -500 ms and "-0.5s".
                    regulationOffset = (int) (i * 1000) * (-1);
                    hintText = "-" + df.format(i) + "s";
                } else {
                    double i = (progress - 100) / 50f;
                    DecimalFormat df = new DecimalFormat("0.0");
                    regulationOffset = (int) (i * 1000);
                    hintText = df.format(i) + "s";
                }
            }
            return hintText;
        }
    };

    /**
     * Formats d with the given DecimalFormat pattern. For example, 1.5 with "0.0" gives "1.5".
     */
    public static String formatDecimal(double d, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(d);
    }

    /**
     * Resets the reverb state, selects preset i, then hands every buffer the recorded player
     * delivers to revProcess with the fixed arguments 22050 and 2. Returns early while no recorded
     * player has been created, so choosing a tab before tuning only changes the highlight.
     */
    private void configureReverb(int i) {
        if (recordedPlayer == null) {
            return;
        }
        audioLogic.revInit();
        audioLogic.revSet(i);
        recordedPlayer.setOnDataProcessListener(new OnDataProcessListener() {
            @Override
            public void onDataProcess(byte[] buffer) {
                audioLogic.revProcess(22050, 2, buffer);
            }
        });
    }

    /**
     * 进度条拖动监听
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        // Dragging the play bar pauses both tracks so they can be moved together when it is
        // released. Touching regulation puts the recorded player's seek request back to 0 until
        // the new offset is applied on release.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.music_pr_player:
                    recordedPlayer.pause();
                    accompanyPlayer.pause();
                    break;
                case R.id.music_pr_regulation:
                    recordedPlayer.requestSeek(0);
                    break;
                default:
                    break;
            }
        }

        // Values take effect only when the finger lifts, not while dragging.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.music_pr_accompaniment:
                    // Slider progress 0 to 100 maps to a volume, so 50 becomes 0.5. The volume
                    // goes to whichever song track is currently audible, based on showingOriginal.
                    accompanyVolume = seekBar.getProgress() / 100f;
                    if (showingOriginal) {
                        accompanyPlayer.setVolume(accompanyVolume);
                    } else
                        originalPlayer.setVolume(accompanyVolume);
                    break;
                case R.id.music_pr_voice:
                    voiceVolume = seekBar.getProgress() / 100f;
                    if (recordedPlayer != null) {
                        recordedPlayer.setVolume(voiceVolume);
                    }
                    break;
                case R.id.music_pr_regulation:
                    // The release value moves in 100 ms steps: (progress / 5 - 20) * 100. So 150
                    // gives (30 - 20) * 100 = 1000, and 123 gives (24 - 20) * 100 = 400, while the
                    // hint for 123 showed 0.46 s.
                    int position = seekBar.getProgress();
                    regulationOffset = position / 5;
                    regulationOffset = regulationOffset - 20;
                    regulationOffset = regulationOffset * 100;
                    recordedPlayer.requestSeek(regulationOffset);
                    break;
                case R.id.music_pr_player:
                    // Releasing the bar before the end seeks both tracks and resumes playback. A
                    // target at or past musicDuration pauses instead and marks playback as ended,
                    // so the play button then restarts tuning.
                    if (playPaused) {
                        singingImgPlay.setImageResource(R.drawable.wesing_sing_pause);
                        playPaused = false;
                    }
                    if (musicDuration > seekBar.getProgress()) {
                        recordedPlayer.seekTo(seekBar.getProgress());
                        accompanyPlayer.seekTo(seekBar.getProgress());
                        recordedPlayer.play();
                        accompanyPlayer.play();
                    } else {
                        pausePlayback();
                        playbackEnded = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The defaults match the 50 set on both volume sliders in initUi.
     */
    float voiceVolume = 0.5f;
    float accompanyVolume = 0.5f;
    /**
     * Milliseconds passed to AudioLogic.setVoiceOffset when mixing. Its sign follows which side of
     * 100 the regulation slider is on.
     */
    int regulationOffset = 0;
    /**
     * Set when the take reaches its end. The play button then restarts tuning instead of resuming.
     */
    boolean playbackEnded = false;

    String accompanyPath = "";
    /**
     * The same raw file path serves every take: the recorder saves into it and startTuning reopens
     * it.
     */
    String recordPath = Constants.SOUND_RECORDING_DIR + "record" + Constants.RAW_EXTENSION;
    /**
     * Computed once per activity, so synthesisPath, the publish bean's targetName and the locally
     * saved song record all share the same suffix.
     */
    String timeSuffix = "_" + ImageAnalyticalUtils.currentTimeString();
    String synthesisPath = "";
    private DDAudioRecorder recorder;

    int stage = 0; // 0: performing 1: tuning

    SingingSynthesisView synthesisView;
    SingingSynthesisView uploadView;

    /**
     * Created once in startRecording. A TimerTask can only be scheduled once, and the null check
     * there keeps progressTimerTask from being scheduled a second time.
     */
    private Timer progressTimer;

    /**
     * Cleared by the tick when the recorder yields no data. onPause and onResume stand aside once
     * it is false.
     */
    private boolean recordingActive = true;

    /**
     * Stops and then releases. The field keeps its reference, and callers that need a new recorder
     * fetch DDAudioRecorder.getInstance and call init again.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
    }

    /**
     * Tolerates a null player. The field still points at the destroyed player unless the caller
     * clears it, as the end-of-track tick and startRecording do.
     */
    private void releaseAccompany() {
        if (accompanyPlayer != null) {
            accompanyPlayer.stop();
            accompanyPlayer.destroy();
        }
    }

    private void releaseOriginal() {
        if (originalPlayer != null) {
            originalPlayer.stop();
            originalPlayer.destroy();
        }
    }

    private void releaseRecordedPlayer() {
        if (recordedPlayer != null) {
            recordedPlayer.stop();
            recordedPlayer.release();
        }
    }

    /**
     * Redo. In stage 0 it rewinds both song players, reloads the lyrics, saves the current
     * recording to recordPath, and restarts a fresh recorder with recordedMs back at 0. In stage 1
     * it returns the UI to performing and reopens the start tip, which leads to startRecording.
     */
    private void resetStage(int stg) {
        singingFeedback.setVisibility(View.VISIBLE);
        musicRegulation.setVisibility(View.GONE);
        musicTx3.setVisibility(View.GONE);
        musicTx3Tishi.setVisibility(View.GONE);
        resetOriginalToggle();
        if (stg == 0) {
            accompanyPlayer.seekTo(0);
            loadLyric();
            originalPlayer.seekTo(0);
            recorder.save(recordPath);
            releaseRecorder();
            recorder = DDAudioRecorder.getInstance();
            recorder.init();
            recorder.start();
            recordedMs = 0;
        } else {
            stage = 0;
            recordedMs = 0;
            singingLayout.setBackgroundColor(0x0ff00000);
            singsingLayout2.setVisibility(View.VISIBLE);
            singingTuning.setVisibility(View.VISIBLE);
            singingTxOriginal.setText("原唱");
            singingTxOriginal.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
            singingImgOriginal.setImageResource(R.drawable.wesing_sing_originalxx);
            singingLayoutPlayer.setVisibility(View.GONE);
            singingTxSave.setText("完成录制");
            showTipOnce();
        }
    }

    boolean tipShown = false;
    private boolean recordStarted = false;

    /**
     * Switches to playback of the take. It releases the original vocal and any earlier recorded
     * player, opens recordPath, and 50 ms later starts the take, the accompaniment and the lyrics
     * together. The seek, volume, duration, centred regulation slider and end listener below are
     * all set in this call, before that delayed start runs.
     */
    final void startTuning() {
        new Alert.Builder(this).setMessage("拖动进度条会产生播放伴奏与人声细微误差，但不会影响合成的哦～")
                .setCanceledOnTouchOutside(false)
                .setLeftButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        musicRegulation.setVisibility(View.VISIBLE);
        musicTx3Tishi.setVisibility(View.VISIBLE);
        musicTx3.setVisibility(View.VISIBLE);
        singingFeedback.setVisibility(View.GONE);

        releaseOriginal();
        releaseRecordedPlayer();
        recordedPlayer = new DQRawPlayer();
        if (recordedPlayer.open(recordPath) < 0) {
            ToastUtil.show(this, "播放录音失败，请重试");
        }
        musicTx3.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordedPlayer.play();
                initAccompanyPlayer();
                loadLyric();
            }
        }, 50L);
        recordedPlayer.seekTo(0);
        recordedPlayer.setVolume(voiceVolume);
        // From here on the play bar spans the length of the take rather than the accompaniment.
        musicDuration = recordedPlayer.getDuration();
        musicPrPlay.setMax(musicDuration);
        regulationOffset = 0;
        musicRegulation.setProgress(regulationProgress);
        recordedPlayer.setOnPositionChangedListener(new OnPositionChangedListener() {
            @Override
            public void onPositionChanged(long pos) {
                // Any position before musicDuration clears playbackEnded and moves the bar.
                // Reaching musicDuration pauses both tracks and sets playbackEnded.
                if (musicDuration > pos) {
                    if (playbackEnded) {
                        playbackEnded = false;
                    }
                    musicPrPlay.setProgress((int) pos);
                } else {
                    pausePlayback();
                    playbackEnded = true;
                }

            }
        });
        configureReverb(selectedMusic);
    }

    private long recordedMs = 0;
    boolean timerPaused = false;

    /**
     * Stage 0 requires 50 s (5 * 10 * 1000 ms). While the accompaniment still plays the user must
     * confirm, but once the end tick has nulled it, tuning opens directly. Stage 1 pauses both
     * tracks and mixes accompanyPath with recordPath into synthesisPath on a worker thread, using
     * the accompaniment volume and voice offset.
     */
    final void saveRecording(int stg) {
        if (stg == 0) {
            if (recordedMs < 5 * 10 * 1000) {
                ToastUtil.show(this, "请至少录制50秒");
                return;
            }
            if (accompanyPlayer != null) {
                new Alert.Builder(this).setMessage("正在录制歌曲,\n你确定现在要保存吗?")
                        .setCanceledOnTouchOutside(false)
                        .setLeftButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                enterTuningStage();
                            }
                        }).setRightButton("取消", null).show();
            } else {
                enterTuningStage();
            }
        } else {
            synthesizing = true;

            accompanyPlayer.pause();
            recordedPlayer.pause();
            synthesisView = new SingingSynthesisView(this, R.style.Dialog);
            synthesisView.setCancelable(false);
            synthesisView.show();
            audioLogic.setAccompanyVolume(accompanyVolume);
            audioLogic.setVoiceOffset(regulationOffset);
            /*******************合并融合进度**********************/
            audioLogic.setProcessListener(new AudioLogic.ProcessListener() {
                @Override
                public void onProcess(int type, int cur, int total) {
                    // Integer percent: cur 30 of total 120 gives 25. At 100 the dialog closes and
                    // event 1 shows the loading view until mix returns.
                    synthesisView.updateProgress(cur * 100 / total);
                    if (cur * 100 / total >= 100) {
                        synthesisView.dismiss();
                        postEvent(1);
                    }
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // A negative result posts 2 to resume tuning. Otherwise 3 releases everything
                    // and hands the mix on.
                    if (audioLogic.mix(accompanyPath, recordPath, synthesisPath) < 0) {
                        postEvent(2);
                    } else {
                        postEvent(3);
                    }
                }
            }.start();
        }
    }

    /**
     * The take must be saved to recordPath and the recorder released before startTuning opens that
     * file. stage becomes 1 last, after the tuning players exist.
     */
    final void enterTuningStage() {
        singsingLayout2.setVisibility(View.GONE);
        singingTuning.setVisibility(View.GONE);
        singingTxOriginal.setText("调音");
        singingTxOriginal.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
        singingImgOriginal.setImageResource(R.drawable.wesing_sing_tuningxx);
        singingLayoutPlayer.setVisibility(View.VISIBLE);
        singingTxSave.setText("发布作品");
        recorder.save(recordPath);
        releaseRecorder();
        startTuning();
        stage = 1;
    }

    /**
     * Result 0 only releases. Result 1 also chooses the delivery path: with no orderId the song
     * goes to publishSong, and with an orderId it is uploaded for that order.
     */
    final void stopAllPlayback(int result) {

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        releaseAccompany();
        releaseOriginal();
        releaseRecordedPlayer();
        releaseRecorder();
        if (result == 1) {
            ImageAnalyticalUtils analyticalUtils = new ImageAnalyticalUtils();
            songKey = analyticalUtils.cacheFolder;
            if ("".equals(orderId) || orderId == null) {
                publishSong(goodAtType);

            } else {
                uploadRecording();
            }
        }
    }

    /**
     * Bundles the song, mix path, key and duration into a TransferUploadSongBean. Type "3" uploads
     * it here through AddSongUtil and opens the main screen when that finishes. Any other type
     * hands the bean to the add-song screen by event and finishes at once.
     */
    private void publishSong(String goodAtType) {
        String time = TimeUtils.formatTime(recordedPlayer.getDuration());
        TransferUploadSongBean bean = new TransferUploadSongBean();
        bean.songId = song.id;
        bean.songUrl = songKey;
        bean.singingBean = song;
        bean.targetName = timeSuffix;
        bean.targetPath = synthesisPath;
        bean.type = goodAtType;
        bean.time = time;
        bean.songName = song.name;
        ChatUtil.init();
        if ("3".equals(goodAtType)) {
            addSongUtil = new AddSongUtil(this, new AddSongUtil.OnAddSongEnd() {
                @Override
                public void onAddSongEnd() {
                    ActivityUtil.openMain(SingingActivity.this, 0);
                    finish();
                }
            });
            addSongUtil.reset();
            addSongUtil.addSong(bean);
            addSongUtil.startUpload();
        } else {
            EventBus.getDefault().post(bean, "AddSongFragment_on_add_song");
            finish();
        }
    }

    private AddSongUtil addSongUtil = null;

    /**
     * Uploads synthesisPath to the "mediadata-pri" bucket under songKey while showing a progress
     * dialog. Success moves on to saveUploadedSong. Any failure, whether thrown here or reported
     * by the callback, posts event 4 for the retry dialog.
     */
    final void uploadRecording() {
        uploadView = new SingingSynthesisView(this, R.style.Dialog);
        uploadView.setCancelable(false);
        uploadView.show();
        uploadView.setMessage("正在保存歌曲...");
        try {
            XPOSSManager.upload("mediadata-pri", songKey, synthesisPath, "audio/wav", new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Percent of bytes sent: 512 of 2048 gives 25. Multiplying before dividing
                    // keeps the long arithmetic from truncating to 0.
                    uploadView.updateProgress((int) ((currentSize * 100) / totalSize));
                }
            }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    postEvent(1);
                    saveUploadedSong(request);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    postEvent(4);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postEvent(4);
        }
    }

    /**
     * Registers the uploaded object with the order through deliverOrder, using the bucket and
     * object key joined as the song URL. On success the song is saved locally and a TYPE_SINGED
     * chat message goes to otherUser before the activity finishes.
     */
    private void saveUploadedSong(PutObjectRequest request) {
        String time = TimeUtils.formatTime(recordedPlayer.getDuration());
        final String songUrl = ImageAnalyticalUtils.joinKey("mediadata-pri", request.getObjectKey());
        HttpConnomRealization.deliverOrder(orderId, song.name, song.id, songUrl, time, song.surfaceImage, SingingActivity.this, new QcHttpCallback<SongBean>() {
            @Override
            public SongBean parse(NetworkResponse response, String json, Class<SongBean> claxx) {
                // The song object in the reply sits under resp.song.
                JSONObject jsonObject = JSON.parseObject(json);
                JSONObject object = jsonObject.getJSONObject("resp");
                SongBean songBean = JsonObjectModule.parseObject(object, "song", SongBean.class);
                return songBean;
            }

            @Override
            public void onSuccess(SongBean model) {
                UiShowUtil.getInstance().dismissLoading();
                FileUtils.saveUploadedSong(SingingActivity.this, model.id, timeSuffix);
                ChatMessage message = new ChatMessage();
                message.songname = song.name;
                message.singerurl = song.surfaceImage;
                message.headerurl = MainApplication.getInstance().getUserBean().headPortrait;
                message.repId = System.currentTimeMillis();
                message.msgtype = ChatMessage.TYPE_SINGED;
                message.ksingername = MainApplication.getInstance().getUserBean().nickname;
                message.sendername = MainApplication.getInstance().getUserBean().nickname;
                message.senderid = MainApplication.getInstance().getUserBean().id;
                message.orderId = orderId;
                //发送消息
                GotyeMessage gotyeMessage = GotyeMessage.createTextMessage(otherUser, message.toString());
                Gotye.getApi().sendMessage(gotyeMessage);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UiShowUtil.getInstance().dismissLoading();
                // Failure code 20000 skips the toast; every failure then offers retry through
                // event 4.
                if (code != 20000) {
                    ToastUtil.show(SingingActivity.this, "请求失败");
                }
                postEvent(4);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                UiShowUtil.getInstance().dismissLoading();
                postEvent(4);
            }
        });
    }

    /**
     * Runs every second on the timer's thread. While timerPaused is set, from onPause until the
     * user resumes, no tick is posted and recordedMs stops advancing.
     */
    TimerTask progressTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (!timerPaused) {
                postEvent(5);
            }
        }
    };

    /**
     * Lyric type "1", or no type, reads the .lrc file; any other type reads the QC_EXTENSION file,
     * and both go through the same parser. The lyric view then follows accompanyPlayer's position,
     * so this must run after that player exists. Any failure, including a missing file or player,
     * is caught and logged.
     */
    final void loadLyric() {
        try {
            List<LrcRow> lrc;
            if (StringUtils.isNotEmpty(song.lyricType)) {
                if ("1".equals(song.lyricType)) {
                    lrc = DefaultLrcParser.parseLrc(StringUtils.readFile(Constants.LYRIC_DIR + song.id + Constants.LRC_EXTENSION));
                    singsingLyric.setLrcRows(lrc);
                } else {
                    lrc = DefaultLrcParser.parseLrc(StringUtils.readFile(Constants.LYRIC_DIR + song.id + Constants.QC_EXTENSION));
                    singsingLyric.setLrcRows(lrc);
                }
            } else {
                lrc = DefaultLrcParser.parseLrc(StringUtils.readFile(Constants.LYRIC_DIR + song.id + Constants.LRC_EXTENSION));
                singsingLyric.setLrcRows(lrc);
            }
            accompanyPlayer.setOnPositionChangedListener(new OnPositionChangedListener() {
                @Override
                public void onPositionChanged(long pos) {
                    if (singsingLyric != null) {
                        singsingLyric.updateTime((int) pos, true, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a live accompaniment by restarting it from 0. When the end tick has nulled it, a new
     * one is created and started.
     */
    final void initAccompanyPlayer() {
        if (accompanyPlayer == null) {
            accompanyPlayer = new SystemPlayer();
            if (accompanyPlayer.open(Constants.ACCOMPANIMENT_DIR + song.id + Constants.AAC_EXTENSION) < 0) {
                Toast.makeText(this, "播放伴奏失败，正在重试", Toast.LENGTH_SHORT).show();
            }
            accompanyPlayer.play();
            accompanyPlayer.setVolume(accompanyVolume);
        } else {
            if (!accompanyPlayer.isActive()) {
                accompanyPlayer.play();
            }
            accompanyPlayer.seekTo(0);
            accompanyPlayer.setVolume(accompanyVolume);
        }
    }

    /**
     * tipShown blocks a second tip while one is open and makes onPause and onResume stand aside.
     * It is cleared when the user taps start, which begins recording.
     */
    final void showTipOnce() {
        if (tipShown)
            return;
        tipShown = true;
        new Alert.Builder(this).setMessage("录音时请插入耳机、清理手机缓存录制效果更佳哦～").setCanceledOnTouchOutside(false)
                .setLeftButton("开始演唱", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tipShown = false;
                        startRecording();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Tears down every player and the recorder, then opens the accompaniment and the original
     * together with the original muted, so the toggle can swap volumes without losing sync. The
     * recorder and timer start only once the accompaniment reports active; otherwise the whole
     * setup repeats by calling itself.
     */
    final void startRecording() {
        recordStarted = true;
        releaseRecordedPlayer();
        releaseRecorder();
        releaseAccompany();
        releaseOriginal();
        accompanyPlayer = null;
        accompanyPlayer = new SystemPlayer();
        if (accompanyPlayer.open(Constants.ACCOMPANIMENT_DIR + song.id + Constants.AAC_EXTENSION) < 0) {
            Toast.makeText(this, "播放伴奏失败，正在重试", Toast.LENGTH_SHORT).show();
        }
        originalPlayer = new SystemPlayer();
        if (originalPlayer.open(Constants.ORIGINAL_SONG_DIR + song.id + Constants.AAC_EXTENSION) < 0) {
            Toast.makeText(this, "初始化原唱失败，正在重试", Toast.LENGTH_SHORT).show();
        }

        recorder = DDAudioRecorder.getInstance();
        // An init result of 0 shows the busy-device notice but singing continues. If the recorder
        // then stays empty, the tick's check stops the session.
        switch (recorder.init()) {
            case 0:
                ToastUtil.show(this, "录音设备被占用，可以继续演唱，但录音将无法保存。请重启手机解决该问题");
                break;
            default:
                break;
        }
        try {
            accompanyPlayer.play();
            accompanyPlayer.setVolume(accompanyVolume);
            originalPlayer.play();
            originalPlayer.setVolume(0f);
            if (accompanyPlayer.isActive()) {
                recorder.start();
                musicDuration = accompanyPlayer.getDuration();
                singingMusicTime.setText("/" + TimeUtils.formatTime(musicDuration));
                // Only the first start creates and schedules the timer. Later takes reuse it, and
                // recordedMs is reset by the caller.
                if (progressTimer == null) {
                    progressTimer = new Timer();
                    progressTimer.schedule(progressTimerTask, 1L, 1000L);
                }
            } else {
                startRecording();
            }
        } catch (Exception e) {
            Toast.makeText(this, "歌曲错误！", Toast.LENGTH_SHORT).show();
            stopAllPlayback(0);
            finish();
        }
        loadLyric();
    }

    /**
     * Returns to accompaniment mode: the accompaniment plays at accompanyVolume, the original is
     * muted, and showingOriginal is true.
     */
    final void resetOriginalToggle() {
        accompanyPlayer.setVolume(accompanyVolume);
        originalPlayer.setVolume(0f);
        singingImgOriginal.setImageResource(R.drawable.wesing_sing_originalxx);
        showingOriginal = true;
        singingTxOriginal.setText("原唱");
        singingTxOriginal.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
    }

    boolean playPaused = false;

    /**
     * Pauses the take and the accompaniment during tuning. playPaused makes the next press of the
     * play button resume them.
     */
    final void pausePlayback() {
        singingImgPlay.setImageResource(R.drawable.wesing_sing_play);
        accompanyPlayer.pause();
        recordedPlayer.pause();
        playPaused = true;
    }

    /**
     * Most of these handlers return early while the exit dialog is open, so the session cannot
     * change under it.
     */
    private void bindClickListeners() {
        singingFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singsingLayer50.setVisibility(View.VISIBLE);
                final SingingFeedbackPopupwindow popupwindow = new SingingFeedbackPopupwindow(SingingActivity.this);
                popupwindow.setListener(new SingingFeedbackPopupwindow.SingingFackBookListener() {
                    @Override
                    public void onSelect(String content) {
                        popupwindow.dismiss();
                        /**
                         * 点击确定之后的逻辑
                         */
                        HttpConnomRealization.reportError(content, song.id, SingingActivity.this, new QcHttpCallback<Boolean>() {
                            // The reply body is not parsed, so onSuccess receives null and only
                            // thanks the user.
                            @Override
                            public Boolean parse(NetworkResponse response, String json, Class<Boolean> claxx) {
                                return null;
                            }

                            @Override
                            public void onSuccess(Boolean model) {
                                ToastUtil.show(SingingActivity.this, "感谢您的反馈！");
                            }
                        });
                    }
                });
                popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        /**
                         * pop退出逻辑
                         */
                        singsingLayer50.setVisibility(View.GONE);
                    }
                });
                popupwindow.showAtLocation((View) findViewById(R.id.title_text), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        singingImgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialogShowing) {
                    return;
                }
                if (!playPaused) {
                    pausePlayback();
                } else {
                    singingImgPlay.setImageResource(R.drawable.wesing_sing_pause);
                    playPaused = false;
                    // After the take has ended, play restarts tuning from the start. That also
                    // recentres the regulation slider, which is why the toast appears when an
                    // offset was set.
                    if (!playbackEnded) {
                        accompanyPlayer.play();
                        recordedPlayer.play();
                    } else {
                        if (regulationOffset != 0) {
                            ToastUtil.show(SingingActivity.this, "已初始化调节人声");
                        }
                        startTuning();
                    }
                }
            }
        });
        singingTxSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialogShowing) {
                    return;
                }
                saveRecording(stage);
            }
        });
        singingTxHeavyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Alert.Builder(SingingActivity.this).setMessage("是否重新演唱歌曲?")
                        .setLeftButton("重唱", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (exitDialogShowing) {
                                    return;
                                }
                                resetStage(stage);
                            }
                        }).setRightButton("取消", null).show();
            }
        });
        singingLayoutOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialogShowing) {
                    return;
                }
                // While performing, this button swaps which song track is audible at
                // accompanyVolume. While tuning, it opens the adjustment panel instead.
                if (stage == 0) {
                    if (showingOriginal) {
                        accompanyPlayer.setVolume(0f);
                        originalPlayer.setVolume(accompanyVolume);
                        showingOriginal = false;
                        singingTxOriginal.setText("伴奏");
                        singingTxOriginal.setTextColor(getResources().getColor(R.color.singing_original));
                        singingImgOriginal.setImageResource(R.drawable.wesing_sing_vocalxx);
                    } else {
                        resetOriginalToggle();
                    }
                } else {
                    showingOriginal = true;
                    showAdjustPanel();
                }
            }
        });
        musicLayoutConcert.setOnClickListener(musicTabClickListener);
        musicLayoutKtv.setOnClickListener(musicTabClickListener);
        musicLayoutSound.setOnClickListener(musicTabClickListener);
        musicLayoutSquare.setOnClickListener(musicTabClickListener);
        musicLayoutTheatre.setOnClickListener(musicTabClickListener);
        singsingLayer50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialogShowing) {
                    return;
                }
                hideAdjustPanel();
            }
        });
        singingTuning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialogShowing) {
                    return;
                }
                showAdjustPanel();
            }
        });
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialogShowing) {
                    return;
                }
                confirmExit();
            }
        });
    }

    /**
     * The panel and the dimming layer become visible when the slide-in starts, so both appear
     * together.
     */
    final void showAdjustPanel() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                singsingPopAdjustment.setVisibility(View.VISIBLE);
                singsingLayer50.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        singsingPopAdjustment.startAnimation(animation);
    }

    final void hideAdjustPanel() {
        // Returning early keeps the slide-out from replaying on a panel that is already hidden.
        // Both the layer click and confirmExit can call this.
        if (singsingPopAdjustment.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                singsingPopAdjustment.setVisibility(View.GONE);
                singsingLayer50.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        singsingPopAdjustment.startAnimation(animation);
    }

    /**
     * Each bean overwrites songName and synthesisPath, which come out the same for every bean
     * since all beans share one song. Only a type-0 bean sets accompanyPath, so it stays empty
     * when the song had no accompaniment URL.
     */
    private void resolveLoadBeans() {
        for (int i = 0; i < loadBeans.size(); i++) {
            LoadBean loadBean = loadBeans.get(i);
            songName = loadBean.getName();
            synthesisPath = Constants.SYNTHESIS_DIR + loadBean.getId() + timeSuffix + Constants.AAC_EXTENSION;
            if (loadBean.getType() == 0) {
                accompanyPath = Constants.ACCOMPANIMENT_DIR + loadBean.getId() + Constants.AAC_EXTENSION;
            } else if (loadBean.getType() == 1) {
                String originalPath = Constants.ORIGINAL_SONG_DIR + loadBean.getId() + Constants.AAC_EXTENSION;
            } else if (loadBean.getType() == 2) {
                String lyricPath = Constants.LYRIC_DIR + loadBean.getId() + Constants.LRC_EXTENSION;
            }
        }
    }

    /**
     * Every tab is reset first. An index outside 0 to 4 leaves all tabs unhighlighted, but it is
     * still passed to configureReverb.
     */
    final void selectMusicTab(int i) {
        musicKtvTx.setTextColor(normalTextColor);
        musicKtvTx.setBackgroundColor(normalBgColor);
        musicTheatreTx.setTextColor(normalTextColor);
        musicTheatreTx.setBackgroundColor(normalBgColor);
        musicSquareTx.setTextColor(normalTextColor);
        musicSquareTx.setBackgroundColor(normalBgColor);
        musicConcertTx.setTextColor(normalTextColor);
        musicConcertTx.setBackgroundColor(normalBgColor);
        musicSoundTx.setTextColor(normalTextColor);
        musicSoundTx.setBackgroundColor(normalBgColor);
        switch (i) {
            case 0:
                musicSoundTx.setTextColor(selectedTextColor);
                musicSoundTx.setBackgroundColor(selectedBgColor);
                break;
            case 1:
                musicKtvTx.setTextColor(selectedTextColor);
                musicKtvTx.setBackgroundColor(selectedBgColor);
                break;
            case 2:
                musicTheatreTx.setTextColor(selectedTextColor);
                musicTheatreTx.setBackgroundColor(selectedBgColor);
                break;
            case 3:
                musicConcertTx.setTextColor(selectedTextColor);
                musicConcertTx.setBackgroundColor(selectedBgColor);
                break;
            case 4:
                musicSquareTx.setTextColor(selectedTextColor);
                musicSquareTx.setBackgroundColor(selectedBgColor);
                break;
            default:
                break;
        }
        configureReverb(i);
    }

    /**
     * Exit is refused until the tick has counted 5000 ms. If the adjustment panel is open it is
     * closed first, and only a later call shows the confirmation.
     */
    final void confirmExit() {
        if (recordedMs < 5000) {
            ToastUtil.show(this, "正在初始化请稍后！");
            return;
        }
        if (singsingPopAdjustment.getVisibility() == View.VISIBLE) {
            hideAdjustPanel();
        } else {
            exitDialogShowing = true;
            new Alert.Builder(this).setMessage("正在录制歌曲,\n你确定要退出?")
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // forceExit is set and release runs before finish, so onPause
                                    // does not pause what has been released.
                                    forceExit = true;
                                    stopAllPlayback(0);
                                    finish();
                                }
                            })
                    .setRightButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialogShowing = false;
                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (exitDialogShowing)
            return;
        confirmExit();
    }

    /**
     * Always releases the wake lock. Players are paused only in the middle of a session: not after
     * exit, during mixing, after recording has failed, while the start tip is open, before
     * recording has started, or before the files are ready.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        wakeLock.release();
        if (forceExit || synthesizing || !recordingActive || tipShown || !recordStarted) {
            return;
        }
        if (!materialsReady) {
            return;
        }
        // Stops the tick so recordedMs does not advance while the screen is hidden.
        timerPaused = true;
        if (accompanyPlayer != null)
            accompanyPlayer.pause();
        if (stage == 1) {
            if (recordedPlayer != null) {
                recordedPlayer.pause();
            }
        } else {
            if (recorder != null) {
                recorder.pause();
            }
            if (originalPlayer != null)
                originalPlayer.pause();
        }
    }

    /**
     * Always re-acquires the wake lock. The first resume after creation is skipped through
     * skipResume. A session already recording offers continue or redo, and both go through
     * resumePlayback; a session whose files arrived while hidden offers to start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        paused = false;
        if (skipResume || !recordingActive) {
            skipResume = false;
            return;
        }

        if (tipShown) {
            return;
        }

        if (alertShowing) {
            return;
        }

        if (recordStarted && !synthesizing && materialsReady) {
            alertBuilder.setMessage("是否继续录制歌曲?")
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resumePlayback(false);
                        }
                    }).setRightButton("重唱",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resumePlayback(true);
                        }
                    }).show();
        } else if (!recordStarted && materialsReady) {
            alertBuilder.setMessage("是否开始录制歌曲?")
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("开始", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timerPaused = false;
                            showTipOnce();
                        }
                    }).setRightButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Undoes onPause for the current stage. With restart it then runs resetStage, which in stage 1
     * returns to performing.
     */
    private void resumePlayback(boolean restart) {
        timerPaused = false;
        if (accompanyPlayer != null)
            accompanyPlayer.play();
        if (stage == 1) {
            if (recordedPlayer != null)
                recordedPlayer.play();
        } else {
            if (recorder != null) {
                recorder.start();
            }
            if (originalPlayer != null)
                originalPlayer.play();
        }
        if (restart) {
            resetStage(stage);
        }
    }

    /**
     * Returns 0; the layout is set in initLayout instead.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    boolean loadErrorShown = false;

    /**
     * Unregisters from EventBus so no further events reach this screen, then releases every player
     * with result 0 so nothing is published.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (addSongUtil != null) {
            addSongUtil.hideProgress();
        }
        stopAllPlayback(0);
        super.onDestroy();
    }

    /**
     * Shows the download dialog for the beans in loadBeans. A failure posts event 6.
     */
    final void showLoadView() {
        loadView = new SingingLoadView(this, R.style.Dialog);
        loadView.setBeans(loadBeans);
        loadView.show();
        loadView.setCancelable(false);
        loadView.setListener(new SingingLoadView.MusicLoadListener() {
            @Override
            public void onStart(int total, long max) {
            }

            @Override
            public void onProgress(int current, long progress, long max) {
            }

            @Override
            public void onFailure() {
                postEvent(6);
            }

            @Override
            public void onSuccess(int current, String message) {
            }

            @Override
            public void onComplete(int progress) {
                // When the download completes, the files are marked ready. The start tip opens at
                // once unless the screen is hidden, in which case onResume's start prompt covers
                // it.
                if (progress >= 100) {
                    materialsReady = true;
                    if (!paused)
                        showTipOnce();
                }
            }
        });
    }
}
