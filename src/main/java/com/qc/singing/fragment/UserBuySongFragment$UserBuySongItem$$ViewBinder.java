/*
 * Binds a UserBuySongItem's five view fields to views looked up by id in its layout, and sends
 * taps on the item root to onItemClick; unbind clears the same fields.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class UserBuySongFragment$UserBuySongItem$$ViewBinder<T extends UserBuySongFragment.UserBuySongItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is looked up as required, so a layout lacking one of these ids makes bind fail;
    // the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.item_user_buy_song_image, "field 'mItemUserBuySongImage'");
    target.mItemUserBuySongImage = finder.castView(view, R.id.item_user_buy_song_image, "field 'mItemUserBuySongImage'");
    view = finder.findRequiredView(source, R.id.item_user_buy_song_money, "field 'mItemUserBuySongMoney'");
    target.mItemUserBuySongMoney = finder.castView(view, R.id.item_user_buy_song_money, "field 'mItemUserBuySongMoney'");
    view = finder.findRequiredView(source, R.id.item_user_buy_song_singer, "field 'mItemUserBuySongSinger'");
    target.mItemUserBuySongSinger = finder.castView(view, R.id.item_user_buy_song_singer, "field 'mItemUserBuySongSinger'");
    view = finder.findRequiredView(source, R.id.item_user_buy_song_name, "field 'mItemUserBuySongName'");
    target.mItemUserBuySongName = finder.castView(view, R.id.item_user_buy_song_name, "field 'mItemUserBuySongName'");
    // The root view is looked up once and feeds both the mItemRoot field and the click listener
    // below.
    view = finder.findRequiredView(source, R.id.item_root, "field 'mItemRoot' and method 'onItemClick'");
    target.mItemRoot = finder.castView(view, R.id.item_root, "field 'mItemRoot'");
    // The debouncing listener ignores a second tap that comes in while the first is still being
    // handled, so a quick double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the item's references to its views once it is unbound.
    target.mItemUserBuySongImage = null;
    target.mItemUserBuySongMoney = null;
    target.mItemUserBuySongSinger = null;
    target.mItemUserBuySongName = null;
    target.mItemRoot = null;
  }
}
