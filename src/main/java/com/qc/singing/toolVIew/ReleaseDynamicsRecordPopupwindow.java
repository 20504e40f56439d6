/*
 * Shows a bottom popup that records a voice clip, plays it back and saves it, driven by one Timer
 * ticking every 10 ms on a background thread. Each tick runs timerTask, which picks a Handler by
 * state: tickHandler counts recording time until a clip is finished, playbackHandler counts
 * playback down afterwards, and autoStopHandler stops everything when the recorder reports no
 * audio. The flags recording, recorded, playing, exiting and recordingValid, plus elapsedMs, are
 * shared by the click listener, the handlers and the stop methods. Saving runs audioLogic.mix on a
 * worker thread, then closes the popup and reports aacPath and the duration to the listener.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.logic.media.DDAudioRecorder;
import cn.zenrevik.sing.logic.media.DQRawPlayer;

import com.qc.singing.R;
import com.qc.singing.activity.H5Activity;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;

import java.util.Timer;
import java.util.TimerTask;

public class ReleaseDynamicsRecordPopupwindow extends PopupWindow {

    private static final long TIME_SECOND = 1000;
    Context context;

    TextView timeText;
    ImageView startImage;
    ImageView playImage;
    ImageView saveImage;
    private TextView tipsText;
    /**
     * Limit in seconds, shown in the tips text and checked by tickHandler, which finishes
     * recording once elapsedMs would pass maxDurationSeconds*1000.
     */
    int maxDurationSeconds = 120;

    public DynamicRecordListener recordListener;

    /**
     * While false, dismiss asks for confirmation instead of closing; set true just before each
     * deliberate close.
     */
    boolean exiting = false;




    /**
     * Raw capture file that finishRecording writes and that playback and the mix then use; aacPath
     * is the path handed to the listener.
     */
    String recordPath = Constants.SOUND_RECORDING_DIR + "dynamics_record" + Constants.RAW_EXTENSION;


    String aacPath = Constants.SOUND_RECORDING_DIR + "dynamics_record_aac" + Constants.AAC_EXTENSION;

    boolean recording = false;//标记是否正在录音
    boolean recorded = false;//标记是否已录音

    boolean playing = false;

    Timer timer;
    DDAudioRecorder recorder;
    DQRawPlayer player;

    public ReleaseDynamicsRecordPopupwindow(Activity context) {
        super(context);
        this.context = context;
        //加载布局
        View view = View.inflate(context, R.layout.popupwindows_release_dynamics_record, null);
        timeText = view.findViewById(R.id.pop_dynamics_record_time);
        timeText.setOnClickListener(clickListener);

        view.findViewById(R.id.pop_dynamics_record_cancel).setOnClickListener(clickListener);

        startImage = view.findViewById(R.id.pop_dynamics_record_img);
        startImage.setOnClickListener(clickListener);

        playImage = view.findViewById(R.id.pop_dynamics_record_img_play);
        playImage.setOnClickListener(clickListener);

        saveImage = view.findViewById(R.id.pop_dynamics_record_img_save);
        saveImage.setOnClickListener(clickListener);

        tipsText = view.findViewById(R.id.pop_dynamics_record_tx);
        tipsText.setText("时间不低于6s，不超过" + maxDurationSeconds + "s");


        // AudioLogic is set up once per popup so the save path can call mix later.
        audioLogic = new AudioLogic();
        audioLogic.revInit();
        audioLogic.revSet(0);

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_bottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }


    /**
     * A change during recording applies at the next tick of tickHandler.
     */
    public void setMaxDuration(int max) {
        maxDurationSeconds = max;
        tipsText.setText("时间不低于6s，不超过" + maxDurationSeconds + "s");
    }

    /**
     * Copy of elapsedMs taken when saving starts, passed to the listener after the mix succeeds.
     */
    long savedDuration;

    /**
     * 停止录音
     */
    final void stopRecording() {
        // Acts only when recording is false, so callers clear it first: the exit confirmation sets
        // it false, and save is reachable only after finishRecording has cleared it.
        if (!recording) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            releasePlayer();
            releaseRecorder();
        }
    }

    /**
     * The first call shows a confirmation; its confirm button stops all audio, sets exiting and
     * calls dismiss again, which then reaches super.dismiss. Paths that set exiting first close
     * without asking.
     */
    @Override
    public void dismiss() {
        if (!exiting) {
            new Alert.Builder(context)
                    .setCancelable(false)
                    .setMessage("确定退出录音吗？")
                    .setLeftButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    recording = false;
                                    stopRecording();
                                    exiting = true;
                                    dismiss();
                                }
                            })
                    .setRightButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).show();
        }
        else {
            super.dismiss();
        }
    }


    /**
     * 无录音权限时停止录音并提示
     */
    Handler autoStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the 10 ms ticks and the timer thread.
            timerTask.cancel();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            releaseRecorder();
            startImage.setImageResource(R.drawable.wesing_dynamic_record_icon_start);
            playImage.setImageResource(R.drawable.wesing_dynamic_record_icon_play_selected);
            saveImage.setImageResource(R.drawable.wesing_dynamic_record_icon_finish_selected);

            // The permission dialog is posted rather than shown inline, so it appears after this
            // message has finished updating the views.
            autoStopHandler.post(new Runnable() {
                public void run() {
                    showPermissionDialog();
                }
            });
        }
    };


    /**
     * 显示录音权限提示
     */
    final void showPermissionDialog() {
        new Alert.Builder(context)
                .setCancelable(false)
                .setMessage("检测到无录音权限，无法进行演唱")
                .setLeftButton("开启方式",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                H5Activity.launch(context,
                                        Constants.HELP_URL);
                                // Both buttons set exiting before dismiss, so the popup closes
                                // without the exit confirmation.
                                exiting = true;
                                dismiss();
                            }
                        })
                .setRightButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                exiting = true;
                                dismiss();
                            }
                        }).show();
    }


    /**
     * Recorded length in milliseconds, stepped by 10 per tick; it seeds the playback countdown and
     * the saved duration.
     */
    long elapsedMs = 0;

    /**
     * 录音计数器
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // The timer keeps running after a clip is finished, so playback counting reuses it
            // instead of a second timer.
            if(recordingValid) {
                if(!recorded) {
                    Message message = new Message();
                    tickHandler.sendMessage(message);
                }else {
                    Message message = new Message();
                    playbackHandler.sendMessage(message);
                }
            }else {
                Message message = new Message();
                autoStopHandler.sendMessage(message);
            }
        }
    };

    /**
     * 完成录音
     */
    final void finishRecording() {
        //保存录音
        recorder.saveTo(recordPath);
        // The capture is saved before release; then recorded becomes true, sending later ticks to
        // playbackHandler and enabling play and save.
        releaseRecorder();
        startImage.setImageResource(R.drawable.wesing_dynamic_record_icon_start);
        playImage.setImageResource(R.drawable.wesing_dynamic_record_icon_play_selected);
        saveImage.setImageResource(R.drawable.wesing_dynamic_record_icon_finish_selected);
        recording = false;
        recorded = true;

    }

    /**
     * Handlers built with the no-argument constructor bind to the looper of the thread that
     * creates the popup, so messages sent from the Timer thread update views there.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //实时显示录音时长
            if (elapsedMs>=0 && (elapsedMs+TIME_SECOND/100)<=(maxDurationSeconds * TIME_SECOND)) {
                if (recorder != null && !recorded) {
                    // If the recorder still reports zero elapsed time after more than one second,
                    // recordingValid is cleared and the next tick goes to autoStopHandler.
                    if (recorder.elapsedTime == 0 && elapsedMs >TIME_SECOND) {
                        //手机未开启录播权限
                        recordingValid = false;
                    } else {
                        elapsedMs += TIME_SECOND / 100;
                        timeText.setText(TimeUtils.formatTime(elapsedMs));
                    }
                }
            } else {
                // Reached when another 10 ms would pass the limit: with 120 s, elapsedMs steps
                // from 119990 to 120000 and the next tick lands here; finishRecording sets
                // recorded, so later ticks go elsewhere.
                finishRecording();
            }

        }
    };


    Handler playbackHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks with no player are ignored, so the still-running timer does nothing between
            // playbacks.
            if(player!=null){
                // Counts down 10 ms per tick from the recorded length; at 10 ms or less left,
                // playback stops and the display shows the recorded length again.
                if(playbackMs>TIME_SECOND/100){
                    playbackMs-=TIME_SECOND/100;
                    timeText.setText(TimeUtils.formatTime(playbackMs));
                }else {
                    //播放完毕
                    stopPlayback();
                }
            }
        }
    };

    long playbackMs = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_dynamics_record_img:
                    if(playing){
                        ToastUtil.show(context, "正在播放中...");
                    }else{
                        //开始录音
                        if(!recording){
                            //开启录音
                            recorder = DDAudioRecorder.getInstance();
                            // Starting clears recorded, so a new take replaces the previous clip;
                            // the record icon becomes a stop icon.
                            recorder.prepareRecording();
                            recorder.start();
                            startImage.setImageResource(R.drawable.wesing_dynamic_record_icon_stop);
                            playImage.setImageResource(R.drawable.wesing_dynamic_record_icon_play_normal);
                            saveImage.setImageResource(R.drawable.wesing_dynamic_record_icon_finish_normal);
                            recording = true;
                            recorded = false;
                            // The timer is created when none is running; otherwise a start only
                            // resets the clock.
                            if (timer == null) {
                                elapsedMs = 0;
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timerTask.run();
                                    }
                                }, 0, TIME_SECOND / 100);
                            } else {
                                //重新计时
                                elapsedMs = 0;
                            }
                        } else {
                            //结束录音
                            if (elapsedMs >= (TIME_SECOND*6)){
                                // A stop press takes effect only after at least 6000 ms; earlier
                                // presses leave recording running and show the limits.
                                finishRecording();
                            } else {
                                ToastUtil.show(context, "时间不低于6s，不超过" + maxDurationSeconds + "s");
                            }
                        }
                    }
                    break;
                case R.id.pop_dynamics_record_img_play:
                    //播放录音
                    if(recorded){
                        if(!playing) {
                            // A new player is opened for each playback; a negative open result
                            // releases it and ends the click.
                            player = new DQRawPlayer();
                            if (player.open(recordPath) < 0) {
                                ToastUtil.show(context, "播放录音失败，请重试");
                                releasePlayer();
                                break;
                            }
                            player.play();
                            playImage.setImageResource(R.drawable.wesing_dynamic_record_icon_stop_selected);
                            playing = true;
                            // The countdown starts from the recorded length.
                            playbackMs = elapsedMs;
                        }else {
                            stopPlayback();
                        }
                    }else {
                        ToastUtil.show(context,"请结束录音才能保存哦～");
                    }
                    break;
                case R.id.pop_dynamics_record_img_save:
                    if(recorded){
                        if(recordListener!=null){
                            // The timer and any playback stop before the mix, so no ticks or audio
                            // run while the worker thread uses recordPath.
                            stopRecording();
                            savedDuration = elapsedMs;
                            UiShowUtil.getInstance().showLoading(context, true);
                            new Thread() {
                                public void run() {
                                    super.run();

                                    try {
                                        // mix is called off the UI thread with null, recordPath
                                        // and aacPath; a negative result or an exception goes to
                                        // saveFailHandler, success to saveDoneHandler.
                                        audioLogic.setAccompanyVolume(0.5f);
                                        audioLogic.setVoiceVolume(1);
                                        audioLogic.setOffset(0);

                                        int result = audioLogic.mix(null,recordPath,aacPath);

                                        if(result<0){
                                            saveFailHandler.sendMessage(new Message());
                                        }
                                        else{
                                            Message msg=new Message();
                                            msg.arg1=result;
                                            saveDoneHandler.sendMessage(new Message());
                                        }
                                    } catch (Exception e) {
                                        saveFailHandler.sendMessage(new Message());
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }else {
                            ToastUtil.show(context,"录音发生错误，请重试～");
                        }
                    }else {
                        ToastUtil.show(context,"请结束录音才能保存哦～");
                    }
                    break;
                case R.id.pop_dynamics_record_cancel:
                    dismiss();
                    break;
            }
        }
    };

    AudioLogic audioLogic;
    /**
     * 停止播放
     */
    final void stopPlayback(){
        // recorded stays true, so the clip can be played or saved again.
        releasePlayer();

        playImage.setImageResource(R.drawable.wesing_dynamic_record_icon_play_selected);
        timeText.setText(TimeUtils.formatTime(elapsedMs));
        playing = false;
    }

    /**
     * 释放播放器
     */
    private void releasePlayer(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 停止录音
     */
    final void releaseRecorder(){
        if(recorder!=null) {
            recorder.stop();
            recorder.release();
        }
    }

    /**
     * Both save handlers hide the loading indicator shown when saving began; on failure the popup
     * stays open for another try.
     */
    Handler saveFailHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             UiShowUtil.getInstance().hideLoading();
             ToastUtil.show(context, "保存录音失败,请重试");
         }
     };

     Handler saveDoneHandler = new Handler() {

         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             UiShowUtil.getInstance().hideLoading();
             if(msg.arg1<0){
                 ToastUtil.show(context, "保存录音失败,请重试");
             }else {
                 // exiting is set so dismiss closes directly; the listener, checked non-null
                 // before saving began, then gets aacPath and savedDuration.
                 exiting = true;
                 dismiss();
                 recordListener.onRecordSaved(aacPath, savedDuration);
             }
         }
     };

     /**
      * Starts true and is changed only by tickHandler, to false; from then on every tick goes to
      * autoStopHandler.
      */
     boolean recordingValid = true;



    public void setRecordListener(DynamicRecordListener recordListener){
        this.recordListener = recordListener;
    }

    /**
     * Called after a successful save, once the popup has closed, with the output path and the
     * recorded length in milliseconds.
     */
    public interface DynamicRecordListener{
        void onRecordSaved(String aacPath, long duration);
    }

}
