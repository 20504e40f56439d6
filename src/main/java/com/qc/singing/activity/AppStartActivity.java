/*
 * Splash screen that shows a scheduled start image or a bundled default, then moves on to the app
 * or to the login screen. initViews sizes the image and asks the permissions dispatcher to check
 * storage access. When access is held, showStartPage reads the cached start-page list from
 * preferences, deletes expired images and picks a live one; when it is refused,
 * showDefaultStartImage is used instead. Both paths post autoForwardTask for three seconds later.
 * Tapping a scheduled image, or pressing back, sets skipAutoForward and removes the task, so only
 * one navigation happens.
 */
package com.qc.singing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.service.AppDownloadService;
import com.qc.singing.service.DownloadPageFileService;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.QCImageView;

import java.io.File;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class AppStartActivity extends QCBaseActivity {
    private static final String TAG = AppStartActivity.class.getSimpleName();

    @Bind(R.id.app_start_image)
    QCImageView appStartImage;
    @Bind(R.id.content)
    RelativeLayout content;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher, which uses the request code to route them to
        // showStartPage, the download or the denial handlers.
        AppStartActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Once the user has left by tap or back, this stays true, so a task that is already running
     * does not open a second screen.
     */
    boolean skipAutoForward = false;

    /**
     * Holds the schedule entry whose image is on screen, and is null while the default image
     * shows; onForward reads it.
     */
    private StartPageBean startPage = null;

    /**
     * Reached only once storage permission is held. The stored JSON is read as resp.startPages and
     * turned into StartPageBean entries; an empty preference skips straight to the default image.
     */
    void showStartPage() {
        File startpageImage = null;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = PrefManager.getInstance().getPrefs(this);
        String startPageJson = prefs.getString("start_page_key", "");
        if (!TextUtils.isEmpty(startPageJson)) {
            JSONObject json = JSON.parseObject(startPageJson);
            JSONObject resp = json.getJSONObject("resp");
            JSONArray jsonArray = resp.getJSONArray("startPages");
            List<StartPageBean> startPageList = null;
            if (jsonArray != null && jsonArray.size() > 0) {
                startPageList = JsonObjectModule.parseList(jsonArray, StartPageBean.class);
            }
            if (startPageList != null && startPageList.size() > 0) {
                for (StartPageBean startPage1 : startPageList) {
                    // Once a candidate file that exists has been found, every later entry is
                    // skipped.
                    if (startpageImage == null || !startpageImage.exists()) {
                        // An entry is live when startTime <= now <= endTime in epoch milliseconds,
                        // so with now = 500, the span 100..900 is live. An entry that has not
                        // started yet is ignored. If a live entry's file is missing, the search
                        // goes on, and a later live entry may replace startPage.
                        if (startPage1.startTime <= now && startPage1.endTime >= now) {//正在播出时间内
                            startpageImage = new File(Constants.START_PAGE_DIR, startPage1.id);
                            startPage = startPage1;
                        } else if (now > startPage1.endTime) {//已过期的启动图删除
                            startpageImage = new File(Constants.START_PAGE_DIR, startPage1.id);
                            if (startpageImage.exists()) {
                                startpageImage.delete();
                                startpageImage = null;
                            }
                        }
                    }
                }
            }
        }
        // Existence is checked again because the last candidate may be a missing file. In that
        // case startPage is cleared, so taps on the default image do nothing.
        if (startpageImage != null && startpageImage.exists()) {
            appStartImage.setImageURI(Uri.parse("file://" + startpageImage.getAbsolutePath()));
        } else {
            startPage = null;
            Drawable drawable = ImageShow.getDrawableById(R.drawable.wesing_app_start_image);
            ImageShow.buildHierarchy(appStartImage, drawable, drawable, drawable);
        }
        // Gives the image three seconds before the automatic move on.
        appStartImage.postDelayed(autoForwardTask, 3000);
        // 下载启动图任务
        Intent intent = new Intent();
        // The service is started on every call, whether or not a stored page was found.
        intent.setClass(this, DownloadPageFileService.class);
        startService(intent);
    }

    /**
     * Both permission flows share this dialog. Allow calls proceed and deny calls cancel; it
     * cannot be dismissed, so one button must be picked.
     */
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new RationaleAllowListener(this, request))
                .setNegativeButton("拒绝", new RationaleDenyListener(this, request))
                .setCancelable(false)
                .setMessage("应用需要SD卡读写权限，不然无法正常使用")
                .show();
    }

    /**
     * Refusal still shows the default image and leaves after three seconds.
     */
    void onPermissionDenied() {
        showDefaultStartImage();
    }

    void onPermissionNeverAsk() {
        showDefaultStartImage();
    }

    /**
     * Posts the same three-second forward as showStartPage, so a refused permission does not
     * strand the user on the splash.
     */
    void showDefaultStartImage() {
        appStartImage.postDelayed(autoForwardTask, 3000);
        Drawable drawable = ImageShow.getDrawableById(R.drawable.wesing_app_start_image);
        ImageShow.buildHierarchy(appStartImage, drawable, drawable, drawable);
        Toast.makeText(AppStartActivity.this, R.string.permission_write_neverask, Toast.LENGTH_LONG).show();
    }

    /**
     * Kept as one instance so that every removeCallbacks call finds the postings made with it.
     */
    private Runnable autoForwardTask = new AutoForwardTask(this);

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_app_start);
    }

    @OnClick({R.id.app_start_image})
    public void onForward() {
        // Only a scheduled image reacts to taps.
        if (startPage != null) {
            skipAutoForward = true;
            // Stops the timer before leaving, so it cannot open a second screen.
            appStartImage.removeCallbacks(autoForwardTask);
            if (MainApplication.getInstance().getUserBean() != null) {
                String rej = getIntent().getStringExtra("com.qc.singing");
                // Unlike the timer, which passes null, a tap passes the tapped entry into
                // enterApp.
                UserUtil.enterApp(AppStartActivity.this, startPage, rej);
            } else {
                LoginActivity.start(this);
            }
            finish();
            // A linkType of 3 also starts a download through the permission check, which may show
            // the rationale dialog or the system prompt first.
            if (startPage.linkType == 3) {
                AppStartActivityPermissionsDispatcher.downloadWithCheck(this, startPage);
            }
        }
    }

    void startDownloadService(StartPageBean startPage) {
        AppDownloadService.start(this, startPage);
    }

    @Override
    protected void initViews() {
        // Sizes the image first, because the permission check may show the image at once.
        adjustImageSize();
        AppStartActivityPermissionsDispatcher.loadStartPageWithCheck(this);
    }

    private void adjustImageSize() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) appStartImage.getLayoutParams();
        param.width = screenWidth;
        // Keeps a 16:9 portrait shape: a screenWidth of 1080 gives (int)(1080 * 1.7778) = 1920.
        param.height = (int) (screenWidth * 1.7778);
        appStartImage.setLayoutParams(param);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The timer is cancelled only when the image was bound.
        if (appStartImage != null) {
            skipAutoForward = true;
            appStartImage.removeCallbacks(autoForwardTask);
        }
    }

    static class AutoForwardTask implements Runnable {
        AutoForwardTask(AppStartActivity activity) {
            this.activity = activity;
        }
        @Override public void run() {
            if (activity.appStartImage != null) {
                // Clears any other queued posting of this task, so the move happens once even when
                // it was posted more than once.
                activity.appStartImage.removeCallbacks(this);
            }
            // Does nothing after a tap or back press has already handled navigation.
            if (!activity.skipAutoForward) {
                if (MainApplication.getInstance().getUserBean() != null) {
                    String rej = activity.getIntent().getStringExtra("com.qc.singing");
                    UserUtil.enterApp(activity, null, rej);
                } else {
                    LoginActivity.start(activity);
                }
                activity.finish();
            }
        }
        final AppStartActivity activity;
    }

    static class RationaleDenyListener implements DialogInterface.OnClickListener {
        RationaleDenyListener(AppStartActivity activity, PermissionRequest request) {
            this.activity = activity;
            this.request = request;
        }
        @Override public void onClick(@NonNull DialogInterface dialogInterface, int i) {
            // Refusing in the dialog goes to the request's cancel path.
            request.cancel();
        }
        final AppStartActivity activity;
        final PermissionRequest request;
    }

    static class RationaleAllowListener implements DialogInterface.OnClickListener {
        RationaleAllowListener(AppStartActivity activity, PermissionRequest request) {
            this.activity = activity;
            this.request = request;
        }
        @Override public void onClick(@NonNull DialogInterface dialogInterface, int i) {
            // Accepting leads to the system permission prompt through the request.
            request.proceed();
        }
        final AppStartActivity activity;
        final PermissionRequest request;
    }
}
