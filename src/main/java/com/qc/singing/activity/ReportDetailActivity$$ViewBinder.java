/*
 * Connects three views of the report-notice screen to the fields of its target. bind looks up each
 * view by id in the source, casts it and stores it in the matching field, and gives the back
 * button a debounced listener that forwards to the target's onClick. unbind clears the same three
 * fields. findRequiredView throws when an id is missing, so the layout must hold all three ids
 * before bind runs.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class ReportDetailActivity$$ViewBinder<T extends ReportDetailActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder
                .findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = (ImageButton) finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // Debouncing drops a second click that arrives before the first is handled, so a double
        // tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = (TextView) finder.castView(view, R.id.title_txt, "field 'titleTxt'");

        view = (View) finder.findRequiredView(source, R.id.report_content, "field 'reportContent'");
        target.reportContent = (TextView) finder
                .castView(view, R.id.report_content, "field 'reportContent'");

    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.titleTxt = null;
        target.reportContent = null;
    }
}
