package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a click on title_left to the activity's onClick, which goes back.
 */
class TradingParticularsRewardActivity$$ViewBinder$1 extends DebouncingOnClickListener {
	final /* synthetic */ TradingParticularsRewardActivity$$ViewBinder this$0;
	final /* synthetic */ TradingParticularsRewardActivity val$target;
	
	TradingParticularsRewardActivity$$ViewBinder$1(final TradingParticularsRewardActivity$$ViewBinder this$0, final TradingParticularsRewardActivity val$target) {
		super();
		this.this$0 = this$0;
		this.val$target = val$target;
	}
	
	/**
	 * The base class may drop clicks that arrive right after an earlier one, so repeated taps do
	 * not go back twice.
	 */
	@Override
	public void doClick(final View view) {
		this.val$target.onClick(view);
	}
}
