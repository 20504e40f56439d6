/*
 * Connects SearchFeedbackActivity's six view fields to the views in its layout, and lets go of
 * them again. bind finds each view by resource id through the ButterKnife Finder and casts it to
 * the field's declared type. unbind clears the same fields, so the activity no longer holds those
 * views.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class SearchFeedbackActivity$$ViewBinder<T extends SearchFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so binding stops at the first id the layout lacks. The quoted
   * string names the field in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'mTitleLeft'");
    target.mTitleLeft = finder.castView(view, R.id.title_left, "field 'mTitleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'mTitleRight'");
    target.mTitleRight = finder.castView(view, R.id.title_right, "field 'mTitleRight'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'mTitleTxt'");
    target.mTitleTxt = finder.castView(view, R.id.title_txt, "field 'mTitleTxt'");
    view = finder.findRequiredView(source, R.id.search_feedback_et_name, "field 'mSearchFeedbackEtName'");
    target.mSearchFeedbackEtName = finder.castView(view, R.id.search_feedback_et_name, "field 'mSearchFeedbackEtName'");
    view = finder.findRequiredView(source, R.id.search_feedback_et_singer, "field 'mSearchFeedbackEtSinger'");
    target.mSearchFeedbackEtSinger = finder.castView(view, R.id.search_feedback_et_singer, "field 'mSearchFeedbackEtSinger'");
    view = finder.findRequiredView(source, R.id.search_feedback_et_languages, "field 'mSearchFeedbackEtLanguages'");
    target.mSearchFeedbackEtLanguages = finder.castView(view, R.id.search_feedback_et_languages, "field 'mSearchFeedbackEtLanguages'");
  }

  /**
   * Sets each field bound above back to null, field for field with bind.
   */
  @Override public void unbind(T target) {
    target.mTitleLeft = null;
    target.mTitleRight = null;
    target.mTitleTxt = null;
    target.mSearchFeedbackEtName = null;
    target.mSearchFeedbackEtSinger = null;
    target.mSearchFeedbackEtLanguages = null;
  }
}
