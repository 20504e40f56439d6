/*
 * ButterKnife binder for the relationship popup. On bind it finds the required affetion_list view
 * in the inflated layout and casts it into the target's affetionList field; on unbind it clears
 * that field.
 */
package com.qc.singing.toolVIew;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class AffetionPopWindow$$ViewBinder<T extends AffetionPopWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks this id, the lookup fails with a message naming the field.
    view = finder.findRequiredView(source, R.id.affetion_list, "field 'affetionList'");
    target.affetionList = finder.castView(view, R.id.affetion_list, "field 'affetionList'");
  }

  @Override public void unbind(T target) {
    target.affetionList = null;
  }
}
