/*
 * Runs a Qzone share with the given Bundle through the activity's Tencent instance, reporting to
 * the same qqListener. It does nothing while tencent is null.
 */
package com.qc.singing.activity;

import android.os.Bundle;

/** QQ 空间 分享 */
class QzoneShareRunnable implements Runnable {

	final ShareActivity activity;
	final Bundle bundle;

	QzoneShareRunnable(ShareActivity shareActivity, Bundle params) {
		activity = shareActivity;
		bundle = params;
	}

	@Override public void run() {
		if (activity.tencent != null) {
			activity.tencent.shareToQzone(activity, bundle, activity.qqListener);
		}
	}

}
