package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class AppStartActivity$$ViewBinder<T extends com.qc.singing.activity.AppStartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is absent from the layout. The text names the field in that
   * error.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_start_image, "field 'appStartImage' and method 'onForward'");
    target.appStartImage = finder.castView(view, R.id.app_start_image, "field 'appStartImage'");
    view.setOnClickListener(new AppStartActivity$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  /**
   * After this, appStartImage is null, which is why the runnable and onBackPressed check for null.
   */
  @Override public void unbind(T target) {
    target.appStartImage = null;
    target.content = null;
  }
}
