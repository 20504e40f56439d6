/*
 * Looks up the home screen's title bar, status banner and three mode buttons in the source, stores
 * them in the activity's fields, and sends clicks on six of them to the activity's one onClick
 * method. bind lets the parent binder attach the inherited list views first; unbind also calls the
 * parent first and then clears this class's own fields. Every lookup is required, so a layout that
 * lacks any of these ids fails here at bind time instead of leaving a null field to fail later.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;

public class HomeNewActivity$$ViewBinder<T extends com.qc.singing.activity.HomeNewActivity> extends com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the inherited list fields before this binder adds the home-specific ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.homepage_status_anim_layout, "field 'homepageStatusAnimLayout'");
    target.homepageStatusAnimLayout = finder.castView(view, R.id.homepage_status_anim_layout, "field 'homepageStatusAnimLayout'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // All six click listeners forward to the same onClick, which tells the views apart by id.
    // DebouncingOnClickListener drops repeated taps that arrive before the earlier one has been
    // handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.title_right2, "field 'titleRight2' and method 'onClick'");
    target.titleRight2 = finder.castView(view, R.id.title_right2, "field 'titleRight2'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    // The title text only needs a field, so it gets no click listener, unlike the buttons around
    // it.
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.home_btn_right, "field 'homeBtnRight' and method 'onClick'");
    target.homeBtnRight = finder.castView(view, R.id.home_btn_right, "field 'homeBtnRight'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.home_btn_left, "field 'homeBtnLeft' and method 'onClick'");
    target.homeBtnLeft = finder.castView(view, R.id.home_btn_left, "field 'homeBtnLeft'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.home_btn_centent, "field 'homeBtnCentent' and method 'onClick'");
    target.homeBtnCentent = finder.castView(view, R.id.home_btn_centent, "field 'homeBtnCentent'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls exactly the fields that bind set, so the activity stops holding these views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.homepageStatusAnimLayout = null;
    target.titleLeft = null;
    target.titleRight = null;
    target.titleRight2 = null;
    target.titleTxt = null;
    target.homeBtnRight = null;
    target.homeBtnLeft = null;
    target.homeBtnCentent = null;
  }
}
