/*
 * Fills the popup's maleTxt, femaleTxt and sexCancel fields from the views with ids male_txt,
 * female_txt and sex_cancel in the source, failing if any is missing; unbind sets all three back
 * to null.
 */
package com.qc.singing.toolVIew;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class SexSelectPopWindow$$ViewBinder<T extends com.qc.singing.toolVIew.SexSelectPopWindow> implements butterknife.ButterKnife.ViewBinder<T> {
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.maleTxt = finder.castView((View) finder.findRequiredView(source, R.id.male_txt, "field 'maleTxt'"), R.id.male_txt, "field 'maleTxt'");
        target.femaleTxt = finder.castView((View) finder.findRequiredView(source, R.id.female_txt, "field 'femaleTxt'"), R.id.female_txt, "field 'femaleTxt'");
        target.sexCancel = finder.castView((View) finder.findRequiredView(source, R.id.sex_cancel, "field 'sexCancel'"), R.id.sex_cancel, "field 'sexCancel'");
    }

    /**
     * Once unbound, the popup must be bound again before its fields are used.
     */
    public void unbind(T target) {
        target.maleTxt = null;
        target.femaleTxt = null;
        target.sexCancel = null;
    }
}
