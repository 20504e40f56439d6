package com.qc.singing.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.qc.singing.MainApplication;

/**
 * The play state kept in preferences: the id of the song the shared player holds ("" when none)
 * and the play mode MediaPlayerService reads.
 */
public class MediaPlayerUtil {

    private static final String PREFS_NAME = "player";
    private static final String KEY_PLAYING_SONG_ID = "playingSongId";
    private static final String KEY_PLAY_MODE = "playMode";

    private final MainApplication application;

    public MediaPlayerUtil(MainApplication application) {
        this.application = application;
    }

    /**
     * Sets the playing id (nothing plays yet when the app starts). No player is made here: the
     * screens play a row's song while no player exists, and PlayerControl.play makes it. So
     * MediaPlayerService, which takes the shared player in onCreate, is not started either.
     */
    public void init(MainApplication app, String songId) {
        setPlayingSongId(app, songId);
    }

    /**
     * 1 random, 2 single song, anything else in list order.
     */
    public int getPlayMode(Context context) {
        return prefs().getInt(KEY_PLAY_MODE, 0);
    }

    public String getPlayingSongId(Context context) {
        return prefs().getString(KEY_PLAYING_SONG_ID, "");
    }

    public void setPlayingSongId(Context context, String songId) {
        prefs().edit().putString(KEY_PLAYING_SONG_ID, songId).apply();
    }

    /**
     * The application's preferences, so a call from a fragment no longer attached still works.
     */
    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
