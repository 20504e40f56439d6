/*
 * Click handler for the pay-type dialog's "self" option: it closes the dialog through dismiss and
 * cancel, then reports TYPE_SELF to the builder's selection listener if one is set.
 */
package com.qc.singing.view;

import android.view.View;

class AlertPayType$Builder$2 implements View.OnClickListener {
	final AlertPayType.Builder builder;
	final AlertPayType dialog;

	AlertPayType$Builder$2(AlertPayType.Builder builder, AlertPayType alertPayType) {
		this.builder = builder;
		this.dialog = alertPayType;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.dialog.cancel();
		if (this.builder.payTypeListener != null) {
			this.builder.payTypeListener.onPayTypeSelect(
					AlertPayType.TYPE_SELF);
		}
	}
}
