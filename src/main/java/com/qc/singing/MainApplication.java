/*
 * Serves as the app-wide holder for the signed-in user, the HTTP headers sent with requests, a
 * shared media player and the playlist, and runs start-up work. onCreate runs setup only in the
 * main process: it sets logging, initialises the image pipeline and the OSS manager, then starts a
 * background thread for analytics, leak detection and the player helper. The user is loaded lazily
 * from the "user" preferences as JSON. saveUser writes the user back and keeps the X-Auth-Token
 * header in step, and logout sends the user to the login screen. Lazy getters use double-checked
 * locking on this instance together with volatile fields.
 */
package com.qc.singing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.calderia.xpimageloader.image.FrescoConfigConstants;
import com.calderia.xplibrary.activity.XPApplication;
import com.calderia.xplibrary.utils.XPLog;
import com.calderia.xposslibrary.XPOSSManager;
import com.qc.singing.activity.LoginActivity;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.ErrorCode;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.player.MediaPlayerUtil;
import com.qc.singing.utils.AppUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.FileUtils;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.UiShowUtil;

import com.squareup.leakcanary.LeakCanary;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

public class MainApplication extends XPApplication {

    /**
     * Set in the constructor, so getInstance() returns this object from the moment Android
     * constructs the application.
     */
    private static MainApplication instance;

    public static final String userBeanKey = "UserBean";

    /**
     * Volatile so the double-checked read in getUserBean sees a fully built bean. Null means
     * either no signed-in user or not yet loaded.
     */
    private volatile UserBean user;
    /**
     * A ConcurrentHashMap once built, so saveUser can put and remove the token without holding the
     * lock.
     */
    private volatile Map<String, String> headers;
    private MediaPlayer mediaPlayer;


    private MediaBean currentMedia;
    /**
     * This list object is never replaced; setPlaylist copies into it, so a list returned earlier
     * by getPlaylist stays current.
     */
    private List<MediaBean> playlist = new ArrayList<>();
    /**
     * Stays null until the background thread in startBackgroundInit finishes, so readers must
     * handle null.
     */
    public volatile MediaPlayerUtil playerUtil;




    public MainApplication() {
        instance = this;
    }

    /**
     * Creates the cache directories on every call before returning the image cache directory.
     */
    public  File getStorageDir() {

        FileUtils.createDirs();
        return new File(Constants.IMAGE_CACHE_DIR);
    }

    public static MainApplication getInstance() {

        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs in every process of the app, and only the main process is named after the
        // package, so the checks below limit init to that process.
        final String processName = AppUtil.getProcessName(getApplicationContext());
        final String thisPackageName = this.getPackageName();
        // only initialize in the main process
        if (thisPackageName.equals(processName)) {
            XPLog.getSettingsFor("QCLOG").logLevel(com.orhanobut.logger.LogLevel.FULL);
            XPLog.setLogLevel(3);
            // True only for the getui_test_debug build type; with BuildConfig.BUILD_TYPE "release"
            // the server and query-mode indexes are left untouched.
            if ("getui_test_debug".equals(BuildConfig.BUILD_TYPE)) {
                HttpConnomRealization.environmentIndex = 1;
                HttpConnomRealization.modeIndex = 1;
            }
            initFresco();
            XPOSSManager.onCreate(this);
            startBackgroundInit();
        }
    }

    /**
     * Runs on a separate thread so it does not delay onCreate. playerUtil is assigned only after
     * init() returns, so a reader that sees it non-null sees an initialised helper.
     */
    private void startBackgroundInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TCAgent.LOG_ON = BuildConfig.enableTestMode;
                LeakCanary.install(MainApplication.this);
                CountUtil.initAnalytics(getAppContext());

                MediaPlayerUtil util = new MediaPlayerUtil(MainApplication.this);
                util.init(MainApplication.this, "");
                playerUtil = util;
            }
        }).start();
    }

    public MediaBean getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(MediaBean currentMedia) {
        this.currentMedia = currentMedia;
    }

    public List<MediaBean> getPlaylist() {
        return playlist;
    }

    /**
     * Clears and then copies, so a null argument would throw on addAll. addToPlaylist, by
     * contrast, ignores null.
     */
    public void setPlaylist(List<MediaBean> playlist) {
        this.playlist.clear();
        this.playlist.addAll(playlist);
    }

    public void addToPlaylist(ArrayList<MediaBean> playlist) {

        if(playlist!=null){
            this.playlist.addAll(playlist);
        }

    }

    /**
     * Get MediaPlayer object. Creates a new instance if needed.
     */
    public MediaPlayer obtainMediaPlayer() {
        // Reuses the stored player if one exists; otherwise creates one on the music stream and
        // stores it, so the next call returns the same instance.
        MediaPlayer player = getMediaPlayer();
        if (null == player) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        setMediaPlayer(player);
        return player;
    }

    @Nullable
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void clearPlaylist() {
        if(playlist!=null){
            this.playlist.clear();
        }
    }

    protected void initFresco() {

        // getStorageDir() is passed twice, so both directory arguments point to the same image
        // cache directory.
        ImagePipelineConfig config = FrescoConfigConstants.getPipelineConfig(getAppContext(), getStorageDir(), getStorageDir(), this.getPipelineOption());

        Fresco.initialize(getAppContext(), config);
    }

    public static void postGoLogin() {
        EventBus.getDefault().post("QCBaseActivity_goLogin", "QCBaseActivity_goLogin");
    }



    /**
     * Does nothing when no user is loaded, so a second token-invalid response causes no repeated
     * toast or navigation.
     */
    public void logout(boolean needToast) {
        if (this.user != null) {
            if (needToast) {
                UiShowUtil.getInstance().showToast(getAppContext(), ErrorCode.getMessages().get(ErrorCode.TOKEN_INVALID));
            }
            postGoLogin();
            Intent it_LOGIN = new Intent(getInstance(), LoginActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            it_LOGIN.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().startActivity(it_LOGIN);
            // Called last, so the user is still set while the toast and events above run.
            saveUser(null);
        }
    }

    /**
     * While no user is stored (for example, after logout saved ""), user stays null, and each call
     * rereads the preferences.
     */
    public UserBean getUserBean() {
        if (user == null) {
            synchronized (MainApplication.this) {
                if (user == null) {
                    SharedPreferences spf = getSharedPreferences("user", MODE_PRIVATE);
                    String userStr = spf.getString(userBeanKey, "");
                    if (!TextUtils.isEmpty(userStr)) {
                        user = JSON.parseObject(userStr, UserBean.class);
                    }
                }
            }

        }
        return user;
    }

    /**
     * Handles three cases: null with a signed-in user signs out; a non-null bean signs in or
     * updates; null with no user only applies an empty edit.
     */
    public void saveUser(UserBean userBean) {
        SharedPreferences spf = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (userBean == null && this.user != null) {
            //登出
            PushManager.getInstance().unBindAlias(this.getAppContext(), this.user.id, false);
            Gotye.logout();
            this.user = null;
            this.getHeaders().remove("X-Auth-Token");
            editor.putString(userBeanKey, "");
            CountUtil.flushAnalytics();
        } else if (userBean != null) {
            //登录
            if (this.user != null && TextUtils.isEmpty(userBean.token)) {
                userBean.token = this.user.token;
            }
            this.user = userBean;
            // A null token is stored as "" because ConcurrentHashMap rejects null values.
            getHeaders().put("X-Auth-Token", this.user.token == null ? "" : this.user.token);
            editor.putString(userBeanKey, JSON.toJSONString(this.user));
        }
        // apply() writes asynchronously, while the in-memory user and header are already updated.
        editor.apply();
    }

    /**
     * Built once: it adds the token only if the stored user has a non-empty one, and later token
     * changes come through saveUser.
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            synchronized (MainApplication.this) {
                if (headers == null) {
                    Map<String, String> map = new ConcurrentHashMap<>();
                    map.put("user-agent", "maichang/android");
                    // Sends VERSION_CODE as text, so 32 becomes "32".
                    map.put("AndroidVersion", BuildConfig.VERSION_CODE + "");
                    // getUserBean() locks the same monitor; this is allowed because Java monitors are
                    // reentrant.
                    UserBean ub = getUserBean();
                    if (ub != null && !TextUtils.isEmpty(ub.token)) {
                        map.put("X-Auth-Token", ub.token);
                    }
                    headers = map;
                }
            }
        }
        return headers;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so secondary dex files are loaded before onCreate touches classes that
        // may live in them.
        MultiDex.install(this);
    }
}
