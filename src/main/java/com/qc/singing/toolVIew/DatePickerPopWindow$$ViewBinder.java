/*
 * ButterKnife binder for the date popup. It looks up the date_picker and ok views in the inflated
 * layout, casts them into the target's datePicker and ok fields, and nulls both fields on unbind.
 */
package com.qc.singing.toolVIew;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class DatePickerPopWindow$$ViewBinder<T extends DatePickerPopWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with a message naming the field if its id is missing, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.date_picker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
  }

  @Override public void unbind(T target) {
    target.datePicker = null;
    target.ok = null;
  }
}
