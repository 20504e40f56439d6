package com.qc.singing.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.qc.singing.MainApplication;
import com.qc.singing.bean.MediaBean;

import org.simple.eventbus.EventBus;

/**
 * Plays one song at a time through the app's shared MediaPlayer and tells the screens what happened
 * by an EventBus Message under EVENT_TAG: 257 playing, 272 paused, 4112 resumed, 4096 finished,
 * 4097 failed.
 */
public class PlayerControl {

    public static final String EVENT_TAG = "com.qc.singing.player.action.EVENT_ACTION";
    public static final int EVENT_PLAY = 257;
    public static final int EVENT_PAUSE = 272;
    public static final int EVENT_COMPLETE = 4096;
    public static final int EVENT_ERROR = 4097;
    public static final int EVENT_RESUME = 4112;

    private static PlayerControl instance;
    /**
     * Only a paused song is resumed; from stop, resume starts the playlist's song.
     */
    private boolean paused = false;

    public static synchronized PlayerControl getInstance() {
        if (instance == null) {
            instance = new PlayerControl();
        }
        return instance;
    }

    /**
     * Streams the bean's songOriginalUrl; it starts once prepared.
     */
    public void play(MediaBean bean) {
        MainApplication application = MainApplication.getInstance();
        application.setCurrentMedia(bean);
        MediaPlayer player = application.obtainMediaPlayer();
        paused = false;
        try {
            player.reset();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    post(EVENT_PLAY);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    post(EVENT_COMPLETE);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    post(EVENT_ERROR);
                    return true;
                }
            });
            player.setDataSource(bean.songOriginalUrl);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            post(EVENT_ERROR);
        }
    }

    public void pause() {
        MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            post(EVENT_PAUSE);
        }
    }

    public void resume() {
        MainApplication application = MainApplication.getInstance();
        MediaPlayer player = application.getMediaPlayer();
        if (player != null && paused) {
            player.start();
            paused = false;
            post(EVENT_RESUME);
        } else if (player != null && !player.isPlaying() && !application.getPlaylist().isEmpty()) {
            // from stop it starts the playlist's song, as MediaPlayerService's ACTION_PLAY does
            MediaBean bean = application.getPlaylist().get(0);
            application.playerUtil.setPlayingSongId(application, bean.songId);
            play(bean);
        }
    }

    /**
     * Drops the current song; reset is valid in every player state, including while preparing.
     */
    public void stop() {
        MediaPlayer player = MainApplication.getInstance().getMediaPlayer();
        paused = false;
        if (player != null) {
            player.reset();
        }
    }

    private static void post(int what) {
        Message msg = new Message();
        msg.what = what;
        EventBus.getDefault().post(msg, EVENT_TAG);
    }
}
