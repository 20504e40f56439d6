package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.bean.TradingParticularsSublistsBean;

/**
 * Opens the profile of the row's user when the avatar is tapped. It behaves exactly like the name
 * listener.
 */
class TradingParticularsRewardActivity$TradingParticularsRewardAdapter$2 implements
		View.OnClickListener {
	final /* synthetic */ TradingParticularsRewardActivity.TradingParticularsRewardAdapter this$1;
	final /* synthetic */ TradingParticularsSublistsBean val$sublists;
	
	TradingParticularsRewardActivity$TradingParticularsRewardAdapter$2(
			final TradingParticularsRewardActivity.TradingParticularsRewardAdapter this$1,
			final TradingParticularsSublistsBean val$sublists) {
		super();
		this.this$1 = this$1;
		this.val$sublists = val$sublists;
	}
	
	@Override
	public void onClick(final View v) {
		// userId comes from the bean captured for this row, not from the list position.
		OtherUserActivity.start(v.getContext(), this.val$sublists.userId, false);
	}
}
