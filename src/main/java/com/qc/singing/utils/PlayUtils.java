/*
 * Plays one audio file at a time through a new MediaPlayer, holding a screen-dim wake lock and
 * transient music audio focus while it plays. play() takes the lock and the focus, prepares and
 * starts the player, tells the listener, and, when a limit is set, starts a ticker that re-posts
 * itself every second on the handler. stop(), which onCompletion also calls, undoes this: it stops
 * and releases the player, gives up focus, removes the ticker, tells the listener and releases the
 * lock. A playing id can be stored so callers can ask whether an item is the current one.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;

import com.calderia.xplibrary.utils.XPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayUtils implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "PlayUtils";
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private MediaPlayer player = null;
    private Context context;
    private String source;
    /**
     * Zero or less means no countdown; a positive value makes play() start the ticker and stop()
     * remove it.
     */
    private int limitSeconds;
    /**
     * Zero counts as unset, so isCurrentId returns false for every argument until a nonzero id is
     * stored.
     */
    private long playingId;

    public PlayUtils(Context context, String source) {
        init(context, source, 0);
    }

    public PlayUtils(Context context, String source, int limitSeconds) {
        init(context, source, limitSeconds);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public interface CommentPlayListener {
        public void onStop();

        public void onStart();

        public void onTick(int leftSeconds);
    }

    CommentPlayListener listener;


    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * ticker runs there.
     */
    Handler handler = new Handler();
    /**
     * Reset to limitSeconds at each play() that has a limit.
     */
    int leftSeconds;


    public void setListener(CommentPlayListener listener) {
        this.listener = listener;
    }

    private void init(Context context, String source, int limitSeconds) {

        this.context = context;
        this.source = source;
        this.limitSeconds = limitSeconds;

        powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so it stays held until stop() or the failure path in play()
        // releases it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
    }

    public void play(File file) {
        try {
            wakeLock.acquire();
        } catch (Exception e) {
        }
        // Each call replaces the field with a fresh player.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnCompletionListener(this);
        PlayUtils.setAudioFocus(context, true);

        try {
            FileInputStream input = new FileInputStream(file);
            try {
                // MediaPlayer lets the caller close the descriptor once this call returns, so the
                // stream can be closed before prepare().
                player.setDataSource(input.getFD());
            } finally {
                input.close();
            }
            // Synchronous prepare blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
            if (listener != null)
                listener.onStart();

            if (limitSeconds > 0) {
                leftSeconds = limitSeconds;
                // post runs the first tick at once, so with a limit of 30 the first onTick reports
                // 29, then 28 a second later.
                handler.post(ticker);
            }

        } catch (IOException e) {
            e.printStackTrace();
            XPLog.logException(e, "prepare() failed");
            player.release();
            player = null;
            PlayUtils.setAudioFocus(context, false);
            try {
                wakeLock.release();
            } catch (Exception ex) {
            }
        }
    }

    // Counts the remaining seconds down once a second while a limit is set
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            leftSeconds--;
            if (listener != null)
                listener.onTick(leftSeconds);
            handler.postDelayed(ticker, 1000);

        }
    };

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }

        PlayUtils.setAudioFocus(context, false);

        if (limitSeconds > 0) {
            // The ticker is posted only when a limit is set.
            handler.removeCallbacks(ticker);
        }

        if (listener != null)
            listener.onStop();

        if (player != null) {
            player.release();
        }
        player = null;
        try {
            wakeLock.release();
        } catch (Exception e) {
        }
    }

    public boolean isPlaying() {
        try {
            return player != null ? player.isPlaying() : false;
        } catch (Exception e) {
            return false;
        }
    }

    public void release() {
        try {
            if (player != null) {
                // Kept because stop() clears the field.
                MediaPlayer current = player;
                stop();
                current.release();
                wakeLock.release();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playing to the end runs the same cleanup and onStop callback as a manual stop.
        stop();
    }

    public static boolean setAudioFocus(Context context, boolean focus) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (focus) {
            // A null listener means focus-loss events are not delivered here.
            int result = audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public void setPlayingId(long playingId) {
        this.playingId = playingId;
    }

    public boolean isCurrentId(long playingId2) {
        // True only when the stored id is nonzero and equal, e.g. stored 5 with argument 5.
        if (playingId == 0 || playingId != playingId2)
            return false;
        else if (playingId == playingId2)
            return true;
        return false;
    }

}
