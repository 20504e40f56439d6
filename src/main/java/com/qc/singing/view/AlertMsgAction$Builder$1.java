package com.qc.singing.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

/**
 * Click handler shared by every row of AlertMsgAction. It closes the dialog before acting.
 */
class AlertMsgAction$Builder$1 implements View.OnClickListener {
	final AlertMsgAction.Builder builder;
	final AlertMsgAction dialog;

	AlertMsgAction$Builder$1(AlertMsgAction.Builder builder, AlertMsgAction alertMsgAction) {
		this.builder = builder;
		this.dialog = alertMsgAction;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		// The tag set in create() is an Integer, read back through toString().
		if (StringUtils.isNotEmpty(v.getTag())) {
			int tag = Integer.parseInt(v.getTag().toString());
			// The clipboard is written and the toast shown only for the copy tag with non-empty
			// content.
			if (AlertMsgAction.Builder.ALERT_MESSAGE_ACTION_COPY == tag && this.builder.message != null
					&& StringUtils.isNotEmpty((Object) this.builder.message.msgcontent)) {
				ClipboardManager cm = (ClipboardManager) this.builder.context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText(null, this.builder.message.msgcontent));
				UiShowUtil.getInstance().showToast(this.builder.context,
						AlertMsgAction.Builder.MESSAGE_COPY_SUCCESS);
			}
			// Receives the tag as which (0 cancel, 1 copy), even when the copy was skipped.
			if (this.builder.clickListener != null) {
				this.builder.clickListener.onClick(
						this.dialog,tag);
			}
		}
	}
}
