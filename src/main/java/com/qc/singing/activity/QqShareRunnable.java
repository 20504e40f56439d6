/*
 * Runs a QQ friend share with the given Bundle through the activity's Tencent instance, reporting
 * to its qqListener. It does nothing while tencent is null.
 */
package com.qc.singing.activity;

import android.os.Bundle;

/** QQ 分享 */
class QqShareRunnable implements Runnable {

	final ShareActivity activity;
	final Bundle bundle;

	QqShareRunnable(ShareActivity shareActivity, Bundle params) {
		activity = shareActivity;
		bundle = params;
	}

	@Override public void run() {
		if (activity.tencent != null) {
			activity.tencent.shareToQQ(activity, bundle, activity.qqListener);
		}
	}

}
