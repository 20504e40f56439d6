/*
 * Handles the runtime permission check for recording audio and writing external storage before
 * SingingActivity starts audio. startAudioWithPermissionCheck calls showAudio at once if both
 * permissions are granted, asks the activity to show a rationale if the system suggests one, and
 * otherwise requests them with code 3. The activity must pass the permission result to
 * onRequestPermissionsResult, which calls showAudio, onAudioNeverAskAgain or onAudioDenied.
 * ShowAUDIOPermissionRequest lets the rationale UI either continue with the request or treat it as
 * a denial.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SingingActivityPermissionsDispatcher {
    /**
     * The result is routed only for this code; any other request code is ignored.
     */
    private static final int REQUEST_AUDIO = 3;

    /**
     * Both permissions are checked together, so showAudio runs only when all of them are granted.
     */
    private static final String[] AUDIO_PERMISSIONS = new String[]{
            "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SingingActivityPermissionsDispatcher() {
    }

    static void startAudioWithPermissionCheck(SingingActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, AUDIO_PERMISSIONS)) {
            target.showAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, AUDIO_PERMISSIONS)) {
            target.showRationaleForAudio(new SingingActivityPermissionsDispatcher.ShowAUDIOPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, AUDIO_PERMISSIONS, REQUEST_AUDIO);
        }
    }

    static void onRequestPermissionsResult(SingingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_AUDIO:
                // Checks the actual permission state along with the grant results. A refusal with
                // no rationale left counts as "never ask again".
                if (PermissionUtils.hasSelfPermissions((Context) target, AUDIO_PERMISSIONS)
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    target.showAudio();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, AUDIO_PERMISSIONS)) {
                    target.onAudioNeverAskAgain();
                } else {
                    target.onAudioDenied();
                }
            default:
                break;
        }
    }

    private static final class ShowAUDIOPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; proceed and cancel
         * do nothing once it is gone.
         */
        private final WeakReference<SingingActivity> activityRef;

        private ShowAUDIOPermissionRequest(SingingActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SingingActivity target = this.activityRef.get();
            if (target != null) {
                // Repeats the request with the same code, so the answer comes back through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, SingingActivityPermissionsDispatcher.AUDIO_PERMISSIONS, REQUEST_AUDIO);
            }

        }

        @Override
        public void cancel() {
            SingingActivity target = this.activityRef.get();
            if (target != null) {
                // Dismissing the rationale is handled the same way as a denial.
                target.onAudioDenied();
            }

        }
    }
}
