/*
 * Gates MainActivity's app download behind the external-storage write permission.
 * startDownloadServiceWithPermissionCheck downloads at once if the permission is held. Otherwise
 * it saves a request object in the static pendingRequest and either shows the activity's rationale
 * or asks the system directly. For request code 0, onRequestPermissionsResult then grants the
 * saved request or reports denial or never-ask-again, and clears pendingRequest. The saved request
 * reaches the activity only through a weak reference, so it does nothing once the activity is
 * gone.
 */
package com.qc.singing.activity;

import android.support.v4.app.ActivityCompat;

import com.qc.singing.bean.StartPageBean;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher
{
  /**
   * Static and single: a second check before the result arrives replaces the first request.
   */
  private static GrantableRequest pendingRequest;
  private static final String[] PERMISSIONS = { "android.permission.WRITE_EXTERNAL_STORAGE" };
  private static final int REQUEST_WRITE_STORAGE = 0;

  private MainActivityPermissionsDispatcher() {}
  
  static void startDownloadServiceWithPermissionCheck(MainActivity activity, StartPageBean bean)
  {
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      activity.downloadApp(bean);
    }
    else
    {
      pendingRequest = new StartDownloadServicePermissionRequest(activity, bean);
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
        // The activity receives the request itself; calling proceed re-asks with the same request
        // code, and calling cancel reports denial.
        activity.showRationale(pendingRequest);
      } else {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_WRITE_STORAGE);
      }
    }
  }
  
  static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults)
  {
    switch (requestCode)
    {
    case REQUEST_WRITE_STORAGE:
      // The current permission state is checked first. If grantResults reports success but the
      // permission is still missing, denial is reported.
      if (PermissionUtils.verifyPermissions(grantResults) && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS))
      {
        activity.onPermissionDenied();
        pendingRequest = null;
        break;
      }
      if (PermissionUtils.verifyPermissions(grantResults))
      {
        if (pendingRequest != null) {
          pendingRequest.grant();
        }
      }
      else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS))
      {
        activity.onNeverAskAgain();
      }
      else
      {
        activity.onPermissionDenied();
      }
      pendingRequest = null;
      break;
    default:
      break;
    }
  }
  
  private static final class StartDownloadServicePermissionRequest
    implements GrantableRequest
  {
    /**
     * Weak, so a request held in the static field does not keep a finished activity alive.
     */
    private final WeakReference<MainActivity> activityRef;
    private final StartPageBean startPageBean;
    
    private StartDownloadServicePermissionRequest(MainActivity activity, StartPageBean startPageBean)
    {
      this.activityRef = new WeakReference<>(activity);
      this.startPageBean = startPageBean;
    }
    
    @Override
    public void proceed()
    {
      MainActivity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }
      ActivityCompat.requestPermissions(activity, MainActivityPermissionsDispatcher.PERMISSIONS, MainActivityPermissionsDispatcher.REQUEST_WRITE_STORAGE);
    }
    
    @Override
    public void cancel()
    {
      MainActivity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }
      activity.onPermissionDenied();
    }
    
    @Override
    public void grant()
    {
      MainActivity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }
      activity.downloadApp(this.startPageBean);
    }
  }
}
