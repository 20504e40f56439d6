/*
 * Connects the main screen's views to the activity's fields. bind looks up each view id in the
 * source, casts the view to the field's declared type and stores it on the target. unbind sets the
 * same fifteen fields back to null. bind must run after the activity's layout is in place, because
 * every lookup is required and fails when an id is absent from that layout.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls is a lookup followed by a cast. The quoted text names the field, so a
   * missing view or a view of the wrong type is reported against that field. The lookups run in
   * the order shown, so the first missing id stops every binding after it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_item1, "field 'mainItem1'");
    target.mainItem1 = finder.castView(view, R.id.main_item1, "field 'mainItem1'");
    view = finder.findRequiredView(source, R.id.main_item2_img, "field 'mainItem2Img'");
    target.mainItem2Img = finder.castView(view, R.id.main_item2_img, "field 'mainItem2Img'");
    view = finder.findRequiredView(source, R.id.main_item2_red, "field 'mainItem2Red'");
    target.mainItem2Red = finder.castView(view, R.id.main_item2_red, "field 'mainItem2Red'");
    view = finder.findRequiredView(source, R.id.main_item2, "field 'mainItem2'");
    target.mainItem2 = finder.castView(view, R.id.main_item2, "field 'mainItem2'");
    view = finder.findRequiredView(source, R.id.main_item3, "field 'mainItem3'");
    target.mainItem3 = finder.castView(view, R.id.main_item3, "field 'mainItem3'");
    view = finder.findRequiredView(source, R.id.main_item4, "field 'mainItem4'");
    target.mainItem4 = finder.castView(view, R.id.main_item4, "field 'mainItem4'");
    // The view with id main_item5 is stored in mainItemRelease, so a search by the id will not
    // find the field name and the reverse.
    view = finder.findRequiredView(source, R.id.main_item5, "field 'mainItemRelease'");
    target.mainItemRelease = finder.castView(view, R.id.main_item5, "field 'mainItemRelease'");
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mainPager'");
    target.mainPager = finder.castView(view, R.id.main_pager, "field 'mainPager'");
    view = finder.findRequiredView(source, R.id.main_activity_img, "field 'mainActivityImg'");
    target.mainActivityImg = finder.castView(view, R.id.main_activity_img, "field 'mainActivityImg'");
    view = finder.findRequiredView(source, R.id.main_activity_close, "field 'mainActivityClose'");
    target.mainActivityClose = finder.castView(view, R.id.main_activity_close, "field 'mainActivityClose'");
    view = finder.findRequiredView(source, R.id.main_release_mask, "field 'mainReleaseMask'");
    target.mainReleaseMask = finder.castView(view, R.id.main_release_mask, "field 'mainReleaseMask'");
    view = finder.findRequiredView(source, R.id.main_activity_layout, "field 'mainActivityLayout'");
    target.mainActivityLayout = finder.castView(view, R.id.main_activity_layout, "field 'mainActivityLayout'");
    view = finder.findRequiredView(source, R.id.main_release_dynamic, "field 'mainReleaseDynamic'");
    target.mainReleaseDynamic = finder.castView(view, R.id.main_release_dynamic, "field 'mainReleaseDynamic'");
    view = finder.findRequiredView(source, R.id.main_release_reward, "field 'mainReleaseReward'");
    target.mainReleaseReward = finder.castView(view, R.id.main_release_reward, "field 'mainReleaseReward'");
    view = finder.findRequiredView(source, R.id.main_release_layout, "field 'mainReleaseLayout'");
    target.mainReleaseLayout = finder.castView(view, R.id.main_release_layout, "field 'mainReleaseLayout'");
  }

  /**
   * Clears every field that bind set, so the activity holds no view references afterwards; reading
   * one of these fields after unbind gives null.
   */
  @Override public void unbind(T target) {
    target.mainItem1 = null;
    target.mainItem2Img = null;
    target.mainItem2Red = null;
    target.mainItem2 = null;
    target.mainItem3 = null;
    target.mainItem4 = null;
    target.mainItemRelease = null;
    target.mainPager = null;
    target.mainActivityImg = null;
    target.mainActivityClose = null;
    target.mainReleaseMask = null;
    target.mainActivityLayout = null;
    target.mainReleaseDynamic = null;
    target.mainReleaseReward = null;
    target.mainReleaseLayout = null;
  }
}
