/*
 * Reports how a QQ or Qzone share ended. Cancel, complete and error each show a toast, with the
 * error toast adding the SDK's message, and then finish the ShareActivity passed in.
 */
package com.qc.singing.activity;

import com.qc.singing.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ 分享 回调 */
class QqShareListener implements IUiListener {

	final ShareActivity activity;

	QqShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override public void onCancel() {
		ToastUtil.show(activity, "取消分享");
		activity.finish();
	}

	@Override public void onComplete(Object response) {
		ToastUtil.show(activity, "分享成功");
		activity.finish();
	}

	@Override public void onError(UiError e) {
		ToastUtil.show(activity, "分享失败:" + e.errorMessage);
		activity.finish();
	}
}
