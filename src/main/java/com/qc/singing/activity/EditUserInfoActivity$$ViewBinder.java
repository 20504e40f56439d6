/*
 * Connects each view field of EditUserInfoActivity to its view in the layout and sends taps on
 * nine of the ten views to the activity's onActionClick. bind looks up every id in the source
 * through the Finder, casts the view to the field's type and stores it on the target. unbind sets
 * all ten fields back to null. bind has to run after the layout is inflated, because every lookup
 * is a required one.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

/**
 * Binds the annotated views and click handlers of {@link EditUserInfoActivity}.
 *
 * @param <T> The activity class to be bound.
 **/
public class EditUserInfoActivity$$ViewBinder<T extends EditUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves two purposes: the same View is cast into the field and also given the
    // click listener, so the view is found only once.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onActionClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // A DebouncingOnClickListener ignores a second click that arrives before it is re-enabled on
    // the main thread. A quick double tap therefore calls onActionClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          // Every listener calls the same onActionClick with the clicked view, and that method
          // dispatches on the view's id.
          target.onActionClick(clicked);
        }
      });
    // titleTxt has no click handler, so its lookup and cast happen in one expression and the
    // shared view variable is not used.
    target.titleTxt = finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.user_icon_img, "field 'userIconImg' and method 'onActionClick'");
    target.userIconImg = finder.castView(view, R.id.user_icon_img, "field 'userIconImg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.user_signature_txt, "field 'userSignatureTxt' and method 'onActionClick'");
    target.userSignatureTxt = finder.castView(view, R.id.user_signature_txt, "field 'userSignatureTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.nickname_txt, "field 'nicknameTxt' and method 'onActionClick'");
    target.nicknameTxt = finder.castView(view, R.id.nickname_txt, "field 'nicknameTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.birthday_txt, "field 'birthdayTxt' and method 'onActionClick'");
    target.birthdayTxt = finder.castView(view, R.id.birthday_txt, "field 'birthdayTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.location_txt, "field 'locationTxt' and method 'onActionClick'");
    target.locationTxt = finder.castView(view, R.id.location_txt, "field 'locationTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.affetion_status_txt, "field 'affetionStatusTxt' and method 'onActionClick'");
    target.affetionStatusTxt = finder.castView(view, R.id.affetion_status_txt, "field 'affetionStatusTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.job_txt, "field 'jobTxt' and method 'onActionClick'");
    target.jobTxt = finder.castView(view, R.id.job_txt, "field 'jobTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.sex_txt, "field 'sexTxt' and method 'onActionClick'");
    target.sexTxt = finder.castView(view, R.id.sex_txt, "field 'sexTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onActionClick(clicked);
        }
      });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind remain on their views.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.userIconImg = null;
    target.userSignatureTxt = null;
    target.nicknameTxt = null;
    target.birthdayTxt = null;
    target.locationTxt = null;
    target.affetionStatusTxt = null;
    target.jobTxt = null;
    target.sexTxt = null;
  }
}
