/*
 * Copies the views with ids report_txt and cancel_txt from the source into the popup's reportTxt
 * and cancelTxt fields, failing if either is missing, and clears both fields on unbind.
 */
package com.qc.singing.toolVIew;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;

public class ReportPopWindow$$ViewBinder<T extends com.qc.singing.toolVIew.ReportPopWindow> implements butterknife.ButterKnife.ViewBinder<T> {
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.reportTxt = finder.castView((View) finder.findRequiredView(source, R.id.report_txt, "field 'reportTxt'"), R.id.report_txt, "field 'reportTxt'");
        target.cancelTxt = finder.castView((View) finder.findRequiredView(source, R.id.cancel_txt, "field 'cancelTxt'"), R.id.cancel_txt, "field 'cancelTxt'");
    }

    /**
     * After unbind both fields stay null until bind runs again.
     */
    public void unbind(T target) {
        target.reportTxt = null;
        target.cancelTxt = null;
    }
}
