/*
 * Connects SettingsActivity's layout to the activity. bind looks up each view by resource id in
 * source and stores six of them in the target's fields. It also attaches a debouncing click
 * listener to fourteen views, and each listener forwards to the single target.onClick, which picks
 * the action by view id. unbind clears only the six stored fields.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

/**
 * T is bounded to SettingsActivity so the binder can assign the activity's package-private view
 * fields directly.
 */
public class SettingsActivity$$ViewBinder<T extends com.qc.singing.activity.SettingsActivity> implements ViewBinder<T> {
  /**
   * source is the object the finder searches for views, and target receives the fields and click
   * callbacks.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method so that error points at what needs the view.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    // castView converts the found View to the field's declared type, an ImageButton here, so a
    // layout that uses another widget type for this id fails at bind time.
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // Every forwarding listener is a debouncing one, so a rapid second tap on any of these views
    // is dropped instead of triggering the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Views that only feed a field and take no click listener are found and cast in one nested
    // call, and the shared view variable is not reused.
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.mode = finder.castView(finder.findRequiredView(source, R.id.mode, "field 'mode'"), R.id.mode, "field 'mode'");
    view = finder.findRequiredView(source, R.id.mode_btn, "field 'modeBtn' and method 'onClick'");
    target.modeBtn = finder.castView(view, R.id.mode_btn, "field 'modeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    target.phoneBindingStatus = finder.castView(finder.findRequiredView(source, R.id.phone_binding_status, "field 'phoneBindingStatus'"), R.id.phone_binding_status, "field 'phoneBindingStatus'");
    target.cacheTxt = finder.castView(finder.findRequiredView(source, R.id.cache_txt, "field 'cacheTxt'"), R.id.cache_txt, "field 'cacheTxt'");
    // From here on, views are found only to receive click listeners, so their description names
    // just the method and no field is assigned.
    view = finder.findRequiredView(source, R.id.phone_banding_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_password_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.black_list_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_cache_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_notice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.comment_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.update_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exchange_red_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are cleared, and the listeners stay attached to their views with their
   * reference to target.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.mode = null;
    target.modeBtn = null;
    target.phoneBindingStatus = null;
    target.cacheTxt = null;
  }
}
