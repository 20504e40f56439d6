/*
 * Copies each view that PerfectInformationActivity declares with @Bind out of an inflated layout
 * into the matching field, and clears those fields again on unbind.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class PerfectInformationActivity$$ViewBinder<T extends PerfectInformationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each required view by its resource id in source and casts it to the declared type of
   * the target field; the quoted field name only labels the error if a view is absent or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.perfect_information_head, "field 'perfectInformationHead'");
    target.perfectInformationHead = finder.castView(view, R.id.perfect_information_head, "field 'perfectInformationHead'");
    view = finder.findRequiredView(source, R.id.perfect_information_name_et, "field 'perfectInformationNameEt'");
    target.perfectInformationNameEt = finder.castView(view, R.id.perfect_information_name_et, "field 'perfectInformationNameEt'");
    view = finder.findRequiredView(source, R.id.perfect_information_age_et, "field 'perfectInformationAgeEt'");
    target.perfectInformationAgeEt = finder.castView(view, R.id.perfect_information_age_et, "field 'perfectInformationAgeEt'");
    view = finder.findRequiredView(source, R.id.perfect_information_sex_et, "field 'perfectInformationSexEt'");
    target.perfectInformationSexEt = finder.castView(view, R.id.perfect_information_sex_et, "field 'perfectInformationSexEt'");
  }

  /**
   * Sets every field that bind filled back to null, so the target holds no views after this call.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.perfectInformationHead = null;
    target.perfectInformationNameEt = null;
    target.perfectInformationAgeEt = null;
    target.perfectInformationSexEt = null;
  }
}
