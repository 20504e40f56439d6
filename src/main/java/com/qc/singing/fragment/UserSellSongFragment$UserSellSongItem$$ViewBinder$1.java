package com.qc.singing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for item_root. DebouncingOnClickListener drops rapid repeat clicks before
 * forwarding to onItemClick.
 */
class UserSellSongFragment$UserSellSongItem$$ViewBinder$1 extends
		DebouncingOnClickListener {
	final UserSellSongFragment$UserSellSongItem$$ViewBinder binder;
	final UserSellSongFragment.UserSellSongItem item;

	UserSellSongFragment$UserSellSongItem$$ViewBinder$1(
			final UserSellSongFragment$UserSellSongItem$$ViewBinder binder,
			final UserSellSongFragment.UserSellSongItem item) {
		super();
		this.binder = binder;
		this.item = item;
	}

	@Override
	public void doClick(final View view) {
		item.onItemClick(view);
	}
}
