/*
 * Binds MyRewardActivity's title text, back button, tab strip and pager from the layout into the
 * activity's fields, and routes back-button clicks to the activity's onClick. unbind clears the
 * same four fields.
 */
package com.qc.singing.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.PagerTabStrip;

public class MyRewardActivity$$ViewBinder<T extends MyRewardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted description names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // The debouncing base class drops a tap that follows too closely on another, so finish() is
    // not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_reward_group, "field 'userRewardGroup'");
    target.userRewardGroup = finder.castView(view, R.id.user_reward_group, "field 'userRewardGroup'");
    view = finder.findRequiredView(source, R.id.user_reward_group_pager, "field 'userRewardGroupPager'");
    target.userRewardGroupPager = finder.castView(view, R.id.user_reward_group_pager, "field 'userRewardGroupPager'");
  }

  /**
   * Clears the bound references so the views are no longer held through these fields.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.titleLeft = null;
    target.userRewardGroup = null;
    target.userRewardGroupPager = null;
  }
}
