/*
 * Looks up the two wrapping label containers of an AddLabelFragment in the given source, casts
 * them and stores them in its fields. It wires the change button to onClickLoadLabel. Unbind
 * clears those fields again.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.MyViewGroupForWrap;

public class AddLabelFragment$$ViewBinder<T extends AddLabelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.add_label_mFloats, "field 'addLabelMFloats'");
    target.addLabelMFloats = finder.castView(view, R.id.add_label_mFloats, "field 'addLabelMFloats'");
    view = finder.findRequiredView(source, R.id.add_label_floats, "field 'addLabelFloats'");
    target.addLabelFloats = finder.castView(view, R.id.add_label_floats, "field 'addLabelFloats'");
    // The change button gets a debouncing listener that forwards each accepted click to
    // onClickLoadLabel.
    view = finder.findRequiredView(source, R.id.add_label_change, "method 'onClickLoadLabel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.onClickLoadLabel(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two container fields are cleared; the click listener stays on the button view.
    target.addLabelMFloats = null;
    target.addLabelFloats = null;
  }
}
