/*
 * Runs two storage-permission flows for AppStartActivity: loading the start page (code 5) and
 * starting a download (code 6). Each flow acts at once when WRITE_EXTERNAL_STORAGE is already
 * held. Otherwise it shows the activity's rationale dialog or asks the system directly, and
 * onRequestPermissionsResult routes the answer by request code. The download flow keeps its
 * request in the static pendingDownloadRequest between the check and the result, and clears it
 * once the result is handled. Request objects hold the activity weakly and do nothing if it is
 * gone.
 */
package com.qc.singing.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.qc.singing.bean.StartPageBean;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AppStartActivityPermissionsDispatcher {
    private static final String[] LOAD_START_PAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The two codes must differ, so that each result lands in its own case.
     */
    private static final int REQUEST_LOAD_START_PAGE = 5;

    /**
     * Only static methods are used, so no instance is made.
     */
    private AppStartActivityPermissionsDispatcher() {
    }

    /**
     * Has three outcomes: show the start page, show a rationale first, or prompt the user
     * directly.
     */
    static void loadStartPageWithCheck(AppStartActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, LOAD_START_PAGE_PERMISSIONS)) {
            target.showStartPage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOAD_START_PAGE_PERMISSIONS)) {
            // The dialog's buttons call proceed or cancel on this request.
            target.showRationale(new LoadStartPagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOAD_START_PAGE_PERMISSIONS, REQUEST_LOAD_START_PAGE);
        }
    }

    /**
     * The actual permission is checked alongside grantResults, so a missing permission never counts
     * as granted. Among refusals, no rationale means the user chose "never ask".
     */
    static void onRequestPermissionsResult(AppStartActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Grant leads to showStartPage. A refusal with no rationale leads to
            // onPermissionNeverAsk, and any other refusal to onPermissionDenied; both show the
            // default image.
            case REQUEST_LOAD_START_PAGE:
                if (PermissionUtils.verifyPermissions(grantResults)
                        && !PermissionUtils.hasSelfPermissions((Context)target, LOAD_START_PAGE_PERMISSIONS)) {
                    target.onPermissionDenied();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showStartPage();
                    break;
                }
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOAD_START_PAGE_PERMISSIONS)) {
                    target.onPermissionNeverAsk();
                    break;
                }
                target.onPermissionDenied();
                break;

            // The download shares the storage permission, but its denials still go through the
            // activity's default-image handlers.
            case REQUEST_DOWNLOAD:
                if (PermissionUtils.verifyPermissions(grantResults)
                        && !PermissionUtils.hasSelfPermissions((Context)target, DOWNLOAD_PERMISSIONS)) {
                    target.onPermissionDenied();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A grant starts the download with the entry saved when the check began.
                    if (pendingDownloadRequest != null) {
                        pendingDownloadRequest.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, DOWNLOAD_PERMISSIONS)) {
                    target.onPermissionNeverAsk();
                } else {
                    target.onPermissionDenied();
                }
                // Cleared after every download result, so a stale request cannot be granted later.
                pendingDownloadRequest = null;
                break;

            default:
                break;
        }
    }

    private static final class LoadStartPagePermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the activity be freed while the dialog or prompt is pending.
         */
        private final WeakReference<AppStartActivity> weakTarget;

        private LoadStartPagePermissionRequest(AppStartActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AppStartActivity target = weakTarget.get();
            // Does nothing if the activity has been collected.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, LOAD_START_PAGE_PERMISSIONS, REQUEST_LOAD_START_PAGE);
        }

        @Override
        public void cancel() {
            AppStartActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }

    /**
     * Holds only one download at a time; a second downloadWithCheck before the result replaces it.
     */
    private static GrantableRequest pendingDownloadRequest;

    private static final int REQUEST_DOWNLOAD = 6;

    private static final String[] DOWNLOAD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Starts the download at once when permission is held. Otherwise it saves the request before
     * asking, so that the result handler can complete it.
     */
    static void downloadWithCheck(AppStartActivity target, StartPageBean startPageBean) {
        if (PermissionUtils.hasSelfPermissions((Context)target, DOWNLOAD_PERMISSIONS)) {
            target.startDownloadService(startPageBean);
        } else {
            pendingDownloadRequest = new StartDownloadServicePermissionRequest(target, startPageBean);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, DOWNLOAD_PERMISSIONS)) {
                // The pending request is the one passed in, so Allow re-requests with code 6.
                target.showRationale(pendingDownloadRequest);
            } else {
                ActivityCompat.requestPermissions(target, DOWNLOAD_PERMISSIONS, REQUEST_DOWNLOAD);
            }
        }
    }

    /**
     * Adds grant to the request so that the result handler can start the download with the saved
     * entry.
     */
    private static final class StartDownloadServicePermissionRequest implements GrantableRequest {
        private final WeakReference<AppStartActivity> weakTarget;

        private final StartPageBean startPageBean;

        private StartDownloadServicePermissionRequest(AppStartActivity target, StartPageBean startPageBean) {
            this.weakTarget = new WeakReference<>(target);
            this.startPageBean = startPageBean;
        }

        @Override
        public void proceed() {
            AppStartActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, DOWNLOAD_PERMISSIONS, REQUEST_DOWNLOAD);
        }

        @Override
        public void cancel() {
            AppStartActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void grant() {
            AppStartActivity target = weakTarget.get();
            if (target == null) return;
            // Runs only from the result handler after permission is granted.
            target.startDownloadService(startPageBean);
        }
    }
}
