/*
 * Binds the coupon list screen. It first lets the base list binder bind its own views, then binds
 * the title bar and sends left and right title clicks to onActionClick. unbind clears the views in
 * the same two layers.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class UserRedActivity$$ViewBinder<T extends UserRedActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent binder runs first, so the list views declared by SwRefreshListActivity are bound
    // before the title bar.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onActionClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new TitleLeftClickListener(UserRedActivity$$ViewBinder.this, target));
    // The view is required, so a layout without the right title view fails here with this
    // description.
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onActionClick'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new TitleRightClickListener(UserRedActivity$$ViewBinder.this, target));
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
  }

  @Override
  public void unbind(T target) {
    // The parent's fields are released as well, not just the three title views declared here.
    super.unbind(target);
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
  }

  /**
   * Both listeners call the same onActionClick, which switches on the view id. Repeat taps are
   * debounced.
   */
  static class TitleLeftClickListener extends DebouncingOnClickListener {
    final UserRedActivity$$ViewBinder binder;

    final UserRedActivity target;

    TitleLeftClickListener(UserRedActivity$$ViewBinder binder, UserRedActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class TitleRightClickListener extends DebouncingOnClickListener {
    final UserRedActivity$$ViewBinder binder;

    final UserRedActivity target;

    TitleRightClickListener(UserRedActivity$$ViewBinder binder, UserRedActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }
}
