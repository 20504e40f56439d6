package com.qc.singing.utils;

import android.content.Context;
import android.os.Environment;

import com.qc.singing.MainApplication;
import com.qc.singing.net.HttpConnomRealization;

import java.io.File;

/**
 * App-wide constants: the app's folders (each ends with "/", callers append a file name), file
 * extensions, the app's own web pages (under the current server, so they follow
 * HttpConnomRealization.environmentIndex) and the ids of the share platforms.
 */
public class Constants {

    /**
     * The app's folder on external storage; FileUtils.createDirs makes the folders below it.
     */
    private static final String ROOT_DIR = rootDir();
    public static final String CACHE_DIR = ROOT_DIR + "cache/";
    public static final String IMAGE_CACHE_DIR = ROOT_DIR + "image/";
    public static final String MUSIC_CACHE_PATH = ROOT_DIR + "music/";
    public static final String APK_DIR = ROOT_DIR + "apk/";
    public static final String START_PAGE_DIR = ROOT_DIR + "startpage/";
    public static final String SOUND_RECORDING_DIR = ROOT_DIR + "record/";
    public static final String ACCOMPANIMENT_DIR = ROOT_DIR + "accompaniment/";
    public static final String ORIGINAL_SONG_DIR = ROOT_DIR + "original/";
    public static final String LYRIC_DIR = ROOT_DIR + "lyric/";
    public static final String SYNTHESIS_DIR = ROOT_DIR + "synthesis/";

    public static final String AAC_EXTENSION = ".aac";
    public static final String RAW_EXTENSION = ".raw";
    public static final String LRC_EXTENSION = ".lrc";
    public static final String QC_EXTENSION = ".qc";

    /**
     * The server the app talks to; its web pages live under it.
     */
    public static final String SERVER_URL = HttpConnomRealization.baseUrls[HttpConnomRealization.environmentIndex].trim();
    public static final String WEBSITE_URL = SERVER_URL;
    public static final String DEFAULT_SHARE_URL = WEBSITE_URL;
    /**
     * Share pages: SHARE_BASE_URL + "profile/?uid=.." or "song/?uid=..&oid=..".
     */
    public static final String SHARE_BASE_URL = SERVER_URL + "share/";
    public static final String PUBLISH_URL = SHARE_BASE_URL + "publication/?id=";
    public static final String REWARD_URL = SHARE_BASE_URL + "reward/?id=";
    public static final String INVITE_URL = SHARE_BASE_URL + "invite/?";
    public static final String HELP_URL = SERVER_URL + "help/";
    public static final String HONGBAO_URL = SERVER_URL + "coupon/help/";
    public static final String DECLARE_URL = SERVER_URL + "declare/";
    public static final String EXCHANGE_URL = SERVER_URL + "coupon/exchange/?uid=";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String WECHAT_APP_ID = WEIXIN_APP_ID;
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";

    /**
     * Set when a phone call paused the playback, so the player resumes it when the call ends.
     */
    public static boolean FLAG_ENABLED = false;

    private static String rootDir() {
        Context context = MainApplication.getInstance();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "WeSing");
        }
        return dir.getAbsolutePath() + "/";
    }
}
