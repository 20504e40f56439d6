/*
 * Copies the photo screen's three title-bar views from the inflated layout into its fields, and
 * sends clicks on the left and right title views to the activity's setListener. unbind clears the
 * same three fields.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class UserPhotoActivity$$ViewBinder<T extends UserPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view with this id, so
    // the title bar must be present in the screen's layout.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'setListener'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // The debouncing listener drops a tap that arrives before the previous one has finished being
    // handled.
    view.setOnClickListener(new TitleLeftClickListener(UserPhotoActivity$$ViewBinder.this, target));
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'setListener'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new TitleRightClickListener(UserPhotoActivity$$ViewBinder.this, target));
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields means the activity no longer holds the views once it is torn down.
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
  }

  /**
   * Both title listeners call the same setListener, which tells the two views apart by their id.
   */
  static class TitleLeftClickListener extends DebouncingOnClickListener {
    final UserPhotoActivity$$ViewBinder binder;

    final UserPhotoActivity target;

    TitleLeftClickListener(UserPhotoActivity$$ViewBinder binder, UserPhotoActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.setListener(view);
    }
  }

  static class TitleRightClickListener extends DebouncingOnClickListener {
    final UserPhotoActivity$$ViewBinder binder;

    final UserPhotoActivity target;

    TitleRightClickListener(UserPhotoActivity$$ViewBinder binder, UserPhotoActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.setListener(view);
    }
  }
}
