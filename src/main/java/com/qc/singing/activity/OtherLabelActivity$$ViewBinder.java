/*
 * Binds OtherLabelActivity's back button, right title button, title text and the Floats container
 * that holds the label tags. No click listeners are attached here; the activity sets the back
 * action itself. unbind clears all four fields.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.Floats;

public class OtherLabelActivity$$ViewBinder<T extends OtherLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.other_label_floame, "field 'otherLabelFloame'");
    target.otherLabelFloame = finder.castView(view, R.id.other_label_floame, "field 'otherLabelFloame'");
  }

  /**
   * Clears each bound reference so the activity no longer holds these views through its fields.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.otherLabelFloame = null;
  }
}
