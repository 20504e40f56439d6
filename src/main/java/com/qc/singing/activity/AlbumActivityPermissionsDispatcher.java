/*
 * Decides, for the camera and external-storage write permissions, whether AlbumActivity may go on,
 * must show a rationale, or must ask the system. It then maps the system's answer back onto the
 * activity's granted, denied and never-ask-again callbacks. performWithPermissionCheck is the
 * entry point. The answer returns through AlbumActivity.onRequestPermissionsResult into
 * handlePermissionResult, matched by REQUEST_CODE. A rationale dialog gets a request object whose
 * proceed and cancel feed the same two paths.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumActivityPermissionsDispatcher {

    private static final int REQUEST_CODE = 1;

    /**
     * Both must be held for the check to pass; if either is missing, the rationale or request path
     * runs.
     */
    private static final String[] PERMISSIONS = new String[]{
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE"};

    private AlbumActivityPermissionsDispatcher() {
    }


    static void performWithPermissionCheck(AlbumActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            // 权限已通过 继续
            target.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            // 用户选择了永久不提示之前，当用户之前一直不同意该权限的时候会触发本回调，在回调中提示自定义对话框告诉用户为什么需要该权限
            // 同意按钮回到 ActivityCompat.requestPermissions(AlbumActivity target, String[] PERMISSIONS, REQUEST_CODE)
            target.showPermissionRationale(new AlbumActivityPermissionsDispatcher.ShowAUDIOPermissionRequest(target));
        } else {
            // 向用户请求权限
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }


    /**
     * 该权限请求的结果回调
     */
    static void handlePermissionResult(AlbumActivity target, int requestCode, int[] grantResults) {
        // Results carrying any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                // Grant results alone are not taken as final: if they report success but a fresh
                // check still fails, the outcome is handled as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)
                        && !PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
                    // 权限仍未授予
                    target.onPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 权限申请成功
                    target.onPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    // 权限申请失败
                    target.onPermissionNeverAskAgain();
                } else {
                    // 权限申请失败
                    target.onPermissionDenied();
                }
        }
    }


    /**
     * Holds the activity weakly so a pending rationale dialog does not keep it alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private static final class ShowAUDIOPermissionRequest implements PermissionRequest {

        private final WeakReference<AlbumActivity> weakTarget;

        private ShowAUDIOPermissionRequest(AlbumActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AlbumActivity target = weakTarget.get();
            if (target == null) return;
            // 同意之后回到此方法
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            AlbumActivity target = weakTarget.get();
            if (target == null) return;
            // 拒绝则按权限被拒处理
            target.onPermissionDenied();
        }
    }
}
