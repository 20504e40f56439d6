/*
 * Wires the views of one sold-song row to the fields of a UserSellSongItem, and sends taps on the
 * row root to that item's onItemClick. bind looks up each required view by resource id in the
 * source and casts it to the field's declared type. unbind clears the same seven fields, so the
 * item holds no views afterwards. The row root is looked up once and serves both as the mItemRoot
 * field and as the target of a debounced click listener.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.QCImageView;

public class UserSellSongFragment$UserSellSongItem$$ViewBinder<T extends UserSellSongFragment.UserSellSongItem>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
		target.mItemUserSellSongImage = (QCImageView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_image,
						"field 'mItemUserSellSongImage'"),
				R.id.item_user_sell_song_image, "field 'mItemUserSellSongImage'");
		target.mItemUserSellSongTime = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_time,
						"field 'mItemUserSellSongTime'"),
				R.id.item_user_sell_song_time, "field 'mItemUserSellSongTime'");
		target.mItemUserSellSongStar = (EvaluateRatingView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_star,
						"field 'mItemUserSellSongStar'"),
				R.id.item_user_sell_song_star, "field 'mItemUserSellSongStar'");
		target.mItemUserSellSongNoStar = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_no_star,
						"field 'mItemUserSellSongNoStar'"),
				R.id.item_user_sell_song_no_star, "field 'mItemUserSellSongNoStar'");
		target.mItemUserSellSongName = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_name,
						"field 'mItemUserSellSongName'"),
				R.id.item_user_sell_song_name, "field 'mItemUserSellSongName'");
		target.mItemUserSellSongDesc = (TextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.item_user_sell_song_desc,
						"field 'mItemUserSellSongDesc'"),
				R.id.item_user_sell_song_desc, "field 'mItemUserSellSongDesc'");
		// The description names both the field and the click method because this single lookup
		// serves both.
		final View view = (View) finder.findRequiredView(source, R.id.item_root,
				"field 'mItemRoot' and method 'onItemClick'");
		target.mItemRoot = (RelativeLayout) finder.castView(view, R.id.item_root,
				"field 'mItemRoot'");
		// DebouncingOnClickListener drops rapid repeat taps before doClick forwards the view to
		// the bound item.
		view.setOnClickListener(new ItemRootClickListener(this, target));
	}

	@Override
	public void unbind(final T target) {
		target.mItemUserSellSongImage = null;
		target.mItemUserSellSongTime = null;
		target.mItemUserSellSongStar = null;
		target.mItemUserSellSongNoStar = null;
		target.mItemUserSellSongName = null;
		target.mItemUserSellSongDesc = null;
		target.mItemRoot = null;
	}

	static class ItemRootClickListener extends
			DebouncingOnClickListener {
		final UserSellSongFragment$UserSellSongItem$$ViewBinder binder;
		final UserSellSongFragment.UserSellSongItem item;

		ItemRootClickListener(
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
}
