/*
 * Click handler for the pay-type dialog's close view: it dismisses and cancels the dialog without
 * reporting any payment type.
 */
package com.qc.singing.view;

import android.view.View;

class AlertPayType$Builder$1 implements View.OnClickListener {
	final AlertPayType.Builder builder;
	final AlertPayType dialog;

	AlertPayType$Builder$1(AlertPayType.Builder builder, AlertPayType alertPayType) {
		this.builder = builder;
		this.dialog = alertPayType;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.dialog.cancel();
	}
}
