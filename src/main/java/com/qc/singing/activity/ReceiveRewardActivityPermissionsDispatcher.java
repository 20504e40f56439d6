/*
 * Gates ReceiveRewardActivity's recording behind the microphone permission.
 * recordAudioWithPermissionCheck records at once when the permission is held, shows the activity's
 * rationale when the platform asks for one, and otherwise requests the permission. The activity
 * must forward its permission results to onRequestPermissionsResult, which matches them by request
 * code and calls the granted, denied or never-ask handler.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReceiveRewardActivityPermissionsDispatcher {
    /**
     * This code ties each request to its result; another request in the activity must use a
     * different value.
     */
    private static final int REQUEST_RECORD_AUDIO = 2;
    private static final String[] PERMISSIONS_AUDIO = {"android.permission.RECORD_AUDIO"};

    private ReceiveRewardActivityPermissionsDispatcher() {
    }

    static void recordAudioWithPermissionCheck(ReceiveRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS_AUDIO)) {
            target.onRecordClicked();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_AUDIO)) {
            target.showRecordPermissionRationale(new ShowAUDIOPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_AUDIO, REQUEST_RECORD_AUDIO);
        }
    }

    static void onRequestPermissionsResult(ReceiveRewardActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // The real grant state is checked along with grantResults, so a revoked permission
                // never starts recording.
                if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS_AUDIO)
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    target.onRecordClicked();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_AUDIO)) {
                    target.onRecordPermissionNeverAsk();
                } else {
                    target.onRecordPermissionDenied();
                }
                break;
            default:
                // Results for other request codes are left to other handlers.
                break;
        }
    }

    private static final class ShowAUDIOPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets a rationale left waiting for an answer keep no closed activity
         * alive; both methods do nothing once it is gone.
         */
        private final WeakReference<ReceiveRewardActivity> weakTarget;

        private ShowAUDIOPermissionRequest(ReceiveRewardActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ReceiveRewardActivity target = this.weakTarget.get();
            if (target != null) {
                // Proceeding sends the same request code, so the answer returns to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PERMISSIONS_AUDIO, REQUEST_RECORD_AUDIO);
            }
        }

        @Override
        public void cancel() {
            ReceiveRewardActivity target = this.weakTarget.get();
            if (target != null) {
                // Declining the rationale counts as an ordinary denial, not as never-ask.
                target.onRecordPermissionDenied();
            }
        }
    }
}
