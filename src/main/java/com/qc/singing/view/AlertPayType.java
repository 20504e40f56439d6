/*
 * Shows a dialog for choosing how to pay, inflated from the alert_pay_type layout. Builder stores
 * the dialog options and a selection listener. create() wires the close view and the three option
 * views to the AlertPayType$Builder$1 to $4 click handlers, and each handler closes the dialog.
 * The three option handlers then report TYPE_SELF, TYPE_ALI or TYPE_WEIXIN. show6() creates and
 * shows the dialog in one call.
 */
package com.qc.singing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.qc.singing.R;

public class AlertPayType extends Dialog {
	/**
	 * Values passed to onPayTypeSelect; each one belongs to one option view in the layout.
	 */
	public static final int TYPE_SELF = 1;
	public static final int TYPE_ALI = 2;
	public static final int TYPE_WEIXIN = 3;
	public interface OnPayTypeSelectListener{
		void onPayTypeSelect(int type);
	}
	public AlertPayType(Context context, int theme) {
		super(context, theme);
	}

	public AlertPayType(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	@SuppressWarnings("unused")
	public static class Builder {

		private Context context;

		private DialogInterface.OnDismissListener dismissListener;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnShowListener showListener;
		private DialogInterface.OnKeyListener keyListener;
		private boolean canceledOnTouchOutside = false;
		private boolean cancelable = true;
		/**
		 * Package-private because the click handlers read it directly. It is read at tap time, so
		 * setting it after create() still takes effect.
		 */
		OnPayTypeSelectListener payTypeListener;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnDismissListener(
				DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public Builder setOnShowListener(
				DialogInterface.OnShowListener listener) {
			this.showListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnPayTypeSelectListener(
				OnPayTypeSelectListener listener) {
			this.payTypeListener = listener;
			return this;
		}
		public void show6(){
			create().show();
		}

		public AlertPayType create() {

			final AlertPayType dialog = new AlertPayType(context,
					R.style.DialogAlert);
			View layout = View.inflate(context, R.layout.alert_pay_type,
					null);
			
			// The close view only closes the dialog, so callers learn of it through the dismiss or
			// cancel listeners, not the selection listener.
			layout.findViewById(R.id.alert_pay_type_close).setOnClickListener(
					new AlertPayType$Builder$1(this, dialog));
			layout.findViewById(R.id.pay_type_self).setOnClickListener(
					new AlertPayType$Builder$2(this, dialog));
			layout.findViewById(R.id.pay_type_ali).setOnClickListener(
					new AlertPayType$Builder$3(this, dialog));
			layout.findViewById(R.id.pay_type_weixin).setOnClickListener(
					new AlertPayType$Builder$4(this, dialog));
			// Each listener below is set only when non-null, leaving the Dialog defaults
			// otherwise.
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
			// Fixes the content width at 250 dp, e.g. 750 px at density 3.0, while the height
			// follows the layout.
			dialog.setContentView(
					layout,
					new ViewGroup.LayoutParams((int) (250 * context.getResources()
							.getDisplayMetrics().density),
							ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

	}
}
