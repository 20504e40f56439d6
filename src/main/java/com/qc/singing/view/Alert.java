/*
 * Custom dialog with up to two buttons, configured through the nested Builder. create() inflates
 * R.layout.alert into a new Alert styled with R.style.DialogAlert. It fills in either a supplied
 * content view or a text message, then wires the left and right buttons. Last, it copies the
 * stored flags and listeners onto the dialog. Each button dismisses the dialog before calling its
 * listener: the left one reports BUTTON_POSITIVE and the right one BUTTON_NEGATIVE. show() runs
 * create() and then shows the result, so each call builds a new dialog.
 */
package com.qc.singing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.utils.StringUtils;

/**
 * The constructors only forward to Dialog; all content and behaviour is set by Builder.create.
 */
public class Alert extends Dialog {

	public Alert(Context context, int theme) {
		super(context, theme);
	}

	public Alert(Context context) {
		super(context);
	}
	/**
	 * Stores configuration and applies it only inside create, so setter calls made after create do
	 * not affect a dialog that has already been built.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String rightButtonText;
		private String leftButtonText;
		private View contentView;

		/**
		 * May be null. A button whose listener is null still appears when it has text, and a click
		 * on it only dismisses the dialog.
		 */
		DialogInterface.OnClickListener rightListener;
		DialogInterface.OnClickListener leftListener;
		/**
		 * Defaults: a tap outside the dialog does not cancel it, but the back key does.
		 */
		private boolean canceledOnTouchOutside = false;
		private boolean cancelable = true;

		private OnDismissListener dismissListener;
		private OnCancelListener cancelListener;
		private OnShowListener showListener;
		private OnKeyListener keyListener;
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * When a content view is given, it replaces the message area, and any message set on the
		 * builder is ignored.
		 */
		public Builder(Context context,View content) {
			this.context = context;
			this.contentView=content;
		}

		public Builder setOnDismissListener(OnDismissListener dismissListener) {
			this.dismissListener =dismissListener;
			return this;
		}
		public Builder setOnCancelListener(OnCancelListener cancelListener) {
			this.cancelListener=cancelListener;
			return this;
		}
		public Builder setOnShowListener(OnShowListener showListener) {
			this.showListener=showListener;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener keyListener) {
			this.keyListener=keyListener;
			return this;
		}

		/**
		 * 设置触摸对话框的外面是否关闭
		 * @param canceledOnTouchOutside
		 * @return
		 */
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			this.canceledOnTouchOutside=canceledOnTouchOutside;
			return this;
		}

		/**
		 * 设置触摸Back键是否关闭
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(boolean cancelable){
			this.cancelable=cancelable;
			return this;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param id
		 * @return
		 */
		public Builder setMessageResId(int id) {
			// The resource is resolved right away with the builder's context, not at create time.
			this.message = context.getString(id);
			return this;
		}

		/**
		 * 设置左部按钮的文本
		 * @param leftButtonText
		 * @param leftListener
         * @return
         */
		public Builder setLeftButton(String leftButtonText, DialogInterface.OnClickListener leftListener) {
			this.leftButtonText = leftButtonText;
			this.leftListener = leftListener;
			return this;
		}
		/**
		 * 设置右部按钮的文本
		 * @param rightButtonText
		 * @param rightListener
         * @return
         */
		public Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener rightListener) {
			this.rightButtonText = rightButtonText;
			this.rightListener = rightListener;
			return this;
		}
		/**
		 * Set the left button text from resource and its listener
		 * @param leftButtonId
		 * @param listener
         * @return
         */
		public Builder setLeftButtonResId(int leftButtonId, DialogInterface.OnClickListener listener) {
			this.leftButtonText = context.getString(leftButtonId);
			this.leftListener = listener;
			return this;
		}
		/**
		 * Set the right button text from resource and its listener
		 * @param rightButtonId
		 * @param listener
		 * @return
		 */
		public Builder setRightButtonResId(int rightButtonId, DialogInterface.OnClickListener listener) {
			this.rightButtonText = context.getString(rightButtonId);
			this.rightListener = listener;
			return this;
		}

		/**
		 * The positive button is the left one; it reports BUTTON_POSITIVE.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			// The positive button is the left one.
			return setLeftButton(text, listener);
		}

		/**
		 * The negative button is the right one; it reports BUTTON_NEGATIVE.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			// The negative button is the right one.
			return setRightButton(text, listener);
		}

		public void show() {
			create().show();
		}

		public Alert create() {
			// instantiate the dialog with the custom Theme
			final Alert dialog = new Alert(context,
					R.style.DialogAlert);
			View layout = View.inflate(context, R.layout.alert, null);
			// set the content message
			if (contentView!=null){
				((LinearLayout) layout.findViewById(R.id.alert_content)).removeAllViews();
				// A view can have only one parent. Detaching it first keeps addView from throwing,
				// for example when create is called a second time with the same content view.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				((LinearLayout) layout.findViewById(R.id.alert_content)).addView(contentView);
			}else {
				// An empty message is replaced with fixed fallback text. The replacement is
				// written back into the builder field, so later create calls also use it.
				if (StringUtils.isEmpty(message)) {
					message = "未知提示";
				}
				((TextView) layout.findViewById(R.id.alert_msg)).setText(message);
			}
			// Counts the visible buttons. The divider between them is shown only when both are
			// visible.
			int btnSize=0;
			// set the confirm button
			if (StringUtils.isEmpty(leftButtonText)) {
				// A button with empty text is hidden, and any listener stored for it is never
				// attached.
				layout.findViewById(R.id.alert_bt_left).setVisibility(View.GONE);
			} else {
				layout.findViewById(R.id.alert_bt_left).setVisibility(View.VISIBLE);
				((Button) layout.findViewById(R.id.alert_bt_left)).setText(leftButtonText);
				layout.findViewById(R.id.alert_bt_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is dismissed before the listener runs, so the
								// listener receives a dialog that is already closing.
								dialog.dismiss();
								if (leftListener != null) {
									leftListener.onClick(dialog, android.app.AlertDialog.BUTTON_POSITIVE);
								}
							}
						});
				btnSize++;
			}
			if (StringUtils.isEmpty(rightButtonText)) {
				layout.findViewById(R.id.alert_bt_right).setVisibility(View.GONE);
			} else {
				layout.findViewById(R.id.alert_bt_right).setVisibility(View.VISIBLE);
				((Button) layout.findViewById(R.id.alert_bt_right)).setText(rightButtonText);
				layout.findViewById(R.id.alert_bt_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (rightListener != null) {
									rightListener.onClick(dialog,android.app.AlertDialog.BUTTON_NEGATIVE);
								}
							}
						});
				btnSize++;
			}
			// Example: only the left text is set, so btnSize is 1 and the divider is hidden. With
			// both texts set, btnSize is 2 and the divider is shown.
			if(btnSize==2){
				layout.findViewById(R.id.alert_bt_line).setVisibility(View.VISIBLE);
			}else{
				layout.findViewById(R.id.alert_bt_line).setVisibility(View.GONE);
			}

			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

			// Null listeners are skipped, which leaves the Dialog defaults in place.
			if(dismissListener!=null){
				dialog.setOnDismissListener(dismissListener);
			}
			if(cancelListener!=null){
				dialog.setOnCancelListener(cancelListener);
			}
			if(showListener!=null){
				dialog.setOnShowListener(showListener);
			}
			if(keyListener!=null){
				dialog.setOnKeyListener(keyListener);
			}
			dialog.setCancelable(cancelable);
			// The layout is attached only after every child view has been filled in and wired.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
