package com.qc.singing.fragment.base;

import com.qc.singing.utils.UiShowUtil;

class RefreshListFragment$1 implements Runnable {
	final RefreshListFragment fragment;

	RefreshListFragment$1(final RefreshListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the no-more-items toast, then ends the pull indicator.
		UiShowUtil.getInstance().showToast(fragment.getActivity(), "已无更多");
		fragment.refreshView.onRefreshComplete();
	}
}
