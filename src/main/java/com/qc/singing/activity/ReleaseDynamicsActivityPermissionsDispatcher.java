/*
 * Gates audio recording in ReleaseDynamicsActivity behind the RECORD_AUDIO runtime permission.
 * recordAudioWithPermissionCheck does one of three things: it calls onRecordPermissionGranted at
 * once, hands the activity a request object to show a rationale, or asks the system with request
 * code 4. The activity must forward its permission result to onRecordAudioPermissionResult, which
 * maps the outcome to the granted, denied or never-ask callback. The rationale request holds the
 * activity only weakly.
 */
package com.qc.singing.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReleaseDynamicsActivityPermissionsDispatcher {
    private static final String[] PERMISSIONS_RECORD_AUDIO = new String[] { "android.permission.RECORD_AUDIO" };

    /**
     * onRecordAudioPermissionResult ignores results with any other code, so this value must not
     * clash with other request codes the activity uses.
     */
    private static final int REQUEST_RECORD_AUDIO = 4;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ReleaseDynamicsActivityPermissionsDispatcher() {
    }

    static void recordAudioWithPermissionCheck(ReleaseDynamicsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_RECORD_AUDIO)) {
            target.onRecordPermissionGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
                // No request is sent here; the activity must later call proceed or cancel on the
                // object it receives.
                target.showRecordPermissionRationale(new ShowAUDIOPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
            }
        }
    }

    static void onRecordAudioPermissionResult(ReleaseDynamicsActivity target, int requestCode, int[] grantResults) {
        // Only results for REQUEST_RECORD_AUDIO are acted on; any other code falls through to the
        // default and nothing is called.
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // A grant in grantResults is checked against the current permission state, so a
                // permission that is not actually held is reported as denied.
                if (PermissionUtils.verifyPermissions(grantResults)
                        && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS_RECORD_AUDIO)) {
                    target.onRecordPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onRecordPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
                    // Never ask again is checked, so permission is denied and
                    // the dialog will not appear
                    target.onRecordPermissionNeverAsk();
                } else {
                    target.onRecordPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class ShowAUDIOPermissionRequest implements PermissionRequest {

        /**
         * A weak reference, so a pending rationale does not keep a destroyed activity alive;
         * proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<ReleaseDynamicsActivity> activityRef;

        private ShowAUDIOPermissionRequest(ReleaseDynamicsActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ReleaseDynamicsActivity target = activityRef.get();
            if (target == null) return;
            // Uses the same request code, so the answer comes back through
            // onRecordAudioPermissionResult.
            ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            ReleaseDynamicsActivity target = activityRef.get();
            if (target == null) return;
            // Declining the rationale is reported as a denial, not as never-ask.
            target.onRecordPermissionDenied();
        }
    }
}
