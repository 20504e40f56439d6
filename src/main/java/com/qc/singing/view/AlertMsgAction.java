/*
 * Builds a small dialog of action buttons for one chat message: a "copy" button for text messages,
 * followed by a "cancel" button. The nested Builder collects dialog options, create() lays out the
 * buttons as views in code, and show() displays the result only for non-null text messages. Each
 * button carries an integer action tag. A shared ActionClickListener dismisses the dialog, copies
 * the message text to the clipboard for the copy tag, and then passes the tag to the builder's
 * click listener as the "which" argument.
 */
package com.qc.singing.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息操作弹出窗口
 */
public class AlertMsgAction extends Dialog {

	public AlertMsgAction(Context context, int theme) {
		super(context, theme);
	}

	public AlertMsgAction(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	@SuppressWarnings("unused")
	public static class Builder {

		/**
		 * Package-private so ActionClickListener can read the context, message and click listener
		 * when a button is tapped.
		 */
		Context context;
		ChatMessage message;
		DialogInterface.OnClickListener clickListener;
		private DialogInterface.OnDismissListener dismissListener;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnShowListener showListener;
		private DialogInterface.OnKeyListener keyListener;
		private boolean canceledOnTouchOutside = false;
		private boolean cancelable = true;

		/**
		 * message may be null here, but create() reads its msgtype directly, so only show()
		 * tolerates a null message.
		 */
		public Builder(Context context, ChatMessage message) {
			this.context = context;
			this.message = message;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public Builder setOnShowListener(
				DialogInterface.OnShowListener listener) {
			this.showListener = listener;
			return this;
		}

		public Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public Builder setOnDismissListener(
				DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder setOnClickListener(
				DialogInterface.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}
		
		/**
		 * Shows nothing when the message is missing or not text, so this path never opens a dialog
		 * holding only the cancel button.
		 */
		public void show() {
			if(message!=null&&message.msgtype==ChatMessage.TYPE_TEXT){
				create().show();
			}
		}

		public AlertMsgAction create() {
			// buttons and buttonsTag are parallel lists: entry i holds the label and the action
			// tag of row i, so they must be appended in matching order.
			List<String> buttons = new ArrayList<String>();
			List<Integer> buttonsTag = new ArrayList<Integer>();
			if(message.msgtype==ChatMessage.TYPE_TEXT){
				buttons.add(MESSAGE_ACTION_COPY);
				buttonsTag.add(ALERT_MESSAGE_ACTION_COPY);
			}
			buttonsTag.add(ALERT_MESSAGE_ACTION_CANCEL);
			buttons.add(MESSAGE_ACTION_CANCEL);
			final AlertMsgAction dialog = new AlertMsgAction(context,
					R.style.DialogAlert);

			float density = context.getResources().getDisplayMetrics().density;
			FilletLinearLayout layoutMain = new FilletLinearLayout(context);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			final int corner = (int) (5.0F * density);
			layoutMain.setFillet(corner);
			layoutMain.setBgColor(Color.WHITE);

			// Rows take two thirds of the screen width, e.g. 1080 px gives 712 px; if that comes
			// out as zero or less, 190 dp is used instead.
			int vW = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.66);
			if (vW <= 0) {
				vW = (int) (190.0F * density);
			}
			// With density 3.0 each row is 135 px high, each divider 3 px, and the corners above
			// round at 15 px.
			LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(vW,
					(int) (45.0F * density));
			LinearLayout.LayoutParams textline = new LinearLayout.LayoutParams(vW,
					(int) (density * 1.0F));
			for (int i = 0, size = buttons.size(); i < size; i++) {
				AlertItemView text = new AlertItemView(context);
				text.setColors(Color.parseColor("#383838"),
						Color.parseColor("#5fc6ff"));
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
				text.setBackgroundColor(Color.TRANSPARENT);
				text.setLayoutParams(textlp);
				text.setGravity(Gravity.CENTER);
				text.setText(buttons.get(i));
				text.setTag(buttonsTag.get(i));
				text.setOnClickListener(new ActionClickListener(this, dialog));
				layoutMain.addView(text);
				// Dividers go only between rows, so a text message gets copy, one line, then
				// cancel.
				if (i < size - 1) {
					TextView line = new TextView(context);
					line.setLayoutParams(textline);
					line.setBackgroundColor(Color.parseColor("#eeeeee"));
					layoutMain.addView(line);
				}
			}

			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			if (this.dismissListener != null) {
				dialog.setOnDismissListener(this.dismissListener);
			}
			if (this.cancelListener != null) {
				dialog.setOnCancelListener(this.cancelListener);
			}
			if (this.showListener != null) {
				dialog.setOnShowListener(this.showListener);
			}
			if (this.keyListener != null) {
				dialog.setOnKeyListener(this.keyListener);
			}
			dialog.setCancelable(cancelable);
			dialog.setContentView(layoutMain);
			return dialog;
		}

		/**
		 * The labels read "cancel" and "copy"; tags 0 and 1 are the values the click listener
		 * receives.
		 */
		private static final String MESSAGE_ACTION_CANCEL = "取消";
		private static final String MESSAGE_ACTION_COPY = "复制";
		static final String MESSAGE_COPY_SUCCESS = "复制成功";
		private static final int ALERT_MESSAGE_ACTION_CANCEL = 0;
		static final int ALERT_MESSAGE_ACTION_COPY = 1;

		static class ActionClickListener implements View.OnClickListener {
			final AlertMsgAction.Builder builder;
			final AlertMsgAction dialog;

			ActionClickListener(AlertMsgAction.Builder builder, AlertMsgAction alertMsgAction) {
				this.builder = builder;
				this.dialog = alertMsgAction;
			}

			@Override
			public void onClick(View v) {
				// Dismisses first, so the dialog closes on every tap, including cancel and taps on
				// rows without a tag.
				this.dialog.dismiss();
				if (StringUtils.isNotEmpty(v.getTag())) {
					// The tag was stored as an Integer; it is read back through its string form.
					int tag = Integer.parseInt(v.getTag().toString());
					// Copies only for the copy tag and a non-empty message body, then shows the
					// "copy succeeded" toast.
					if (AlertMsgAction.Builder.ALERT_MESSAGE_ACTION_COPY == tag && this.builder.message != null
							&& StringUtils.isNotEmpty(this.builder.message.msgcontent)) {
						ClipboardManager cm = (ClipboardManager) this.builder.context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(ClipData.newPlainText(null, this.builder.message.msgcontent));
						UiShowUtil.getInstance().showToast(this.builder.context,
								AlertMsgAction.Builder.MESSAGE_COPY_SUCCESS);
					}
					// Forwarded for every tagged row, so the listener also receives 0 for cancel,
					// and receives 1 only after the copy has happened.
					if (this.builder.clickListener != null) {
						this.builder.clickListener.onClick(
								this.dialog,tag);
					}
				}
			}
		}
	}
}
