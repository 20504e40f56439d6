package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.bean.TradingParticularsSublistsBean;

/**
 * Opens the profile of the row's user when the name is tapped. The row bean is captured when the
 * listener is created.
 */
class TradingParticularsRewardActivity$TradingParticularsRewardAdapter$1 implements
		View.OnClickListener {
	final /* synthetic */ TradingParticularsRewardActivity.TradingParticularsRewardAdapter this$1;
	final /* synthetic */ TradingParticularsSublistsBean val$sublists;
	
	TradingParticularsRewardActivity$TradingParticularsRewardAdapter$1(
			final TradingParticularsRewardActivity.TradingParticularsRewardAdapter this$1,
			final TradingParticularsSublistsBean val$sublists) {
		super();
		this.this$1 = this$1;
		this.val$sublists = val$sublists;
	}
	
	@Override
	public void onClick(final View v) {
		// The row is inflated from the activity, so the view's context is the activity.
		OtherUserActivity.start(v.getContext(), this.val$sublists.userId, false);
	}
}
