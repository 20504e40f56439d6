package com.qc.singing.fragment.base;

import android.view.View;

class QCBaseFragment$1 implements View.OnClickListener {
	final QCBaseFragment fragment;

	QCBaseFragment$1(final QCBaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Falls back to 1 (statusEmpty) when the tag is missing or isn't a number.
		int status = 1;
		try {
			status = Integer.parseInt(v.getTag().toString());
		} catch (Exception ex) {
		}
		fragment.onStatusClick(status);
	}
}
