/*
 * Binds the views of one liked-song row to the fields of a UserLikeSongItem and wires its clicks.
 * bind looks up each view by id in the source, casts it into the matching field, and gives the
 * "more" button and the whole row a debouncing listener that forwards to viewClicks. unbind clears
 * all six fields but leaves the listeners on the views.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class UserLikeSongFragment$UserLikeSongItem$$ViewBinder<T extends UserLikeSongFragment .UserLikeSongItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted description if the id is absent from the inflated
   * row, so the row layout must contain all six ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_user_like_song_image, "field 'mItemUserLikeSongImage'");
    target.mItemUserLikeSongImage = finder.castView(view, R.id.item_user_like_song_image, "field 'mItemUserLikeSongImage'");
    view = finder.findRequiredView(source, R.id.item_user_like_song_name, "field 'mItemUserLikeSongName'");
    target.mItemUserLikeSongName = finder.castView(view, R.id.item_user_like_song_name, "field 'mItemUserLikeSongName'");
    view = finder.findRequiredView(source, R.id.item_user_like_song_show, "field 'mItemUserLikeSongShow'");
    target.mItemUserLikeSongShow = finder.castView(view, R.id.item_user_like_song_show, "field 'mItemUserLikeSongShow'");
    view = finder.findRequiredView(source, R.id.item_user_like_song_date, "field 'mItemUserLikeSongDate'");
    target.mItemUserLikeSongDate = finder.castView(view, R.id.item_user_like_song_date, "field 'mItemUserLikeSongDate'");
    // The description names both the field and viewClicks, so a missing view reports everything
    // that depends on it.
    view = finder.findRequiredView(source, R.id.item_user_like_song_more, "field 'mItemUserLikeSongMore' and method 'viewClicks'");
    target.mItemUserLikeSongMore = finder.castView(view, R.id.item_user_like_song_more, "field 'mItemUserLikeSongMore'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap does not start and then stop playback.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.viewClicks(clickedView);
        }
      });
    // The row and the "more" button share viewClicks, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.item_user_like_song, "field 'mItemUserLikeSong' and method 'viewClicks'");
    target.mItemUserLikeSong = finder.castView(view, R.id.item_user_like_song, "field 'mItemUserLikeSong'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.viewClicks(clickedView);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mItemUserLikeSongImage = null;
    target.mItemUserLikeSongName = null;
    target.mItemUserLikeSongShow = null;
    target.mItemUserLikeSongDate = null;
    target.mItemUserLikeSongMore = null;
    target.mItemUserLikeSong = null;
  }
}
