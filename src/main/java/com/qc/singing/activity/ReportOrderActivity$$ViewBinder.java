/*
 * Wires the report-form views to the fields of ReportOrderActivity. bind looks up six field views
 * and one click-only view by id, casts each to its field type and stores it in the target. The
 * back button, the submit view and the notice link get debounced listeners that all forward to the
 * single onClick, which tells them apart by id. unbind nulls the six fields. A missing id makes
 * findRequiredView throw, so the layout must contain all seven ids before bind runs.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.FilletBtView;

public class ReportOrderActivity$$ViewBinder<T extends ReportOrderActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder
                .findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = ((ImageButton) finder.castView(view, R.id.title_left, "field 'titleLeft'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = ((TextView) finder.castView(view, R.id.title_txt, "field 'titleTxt'"));

        view = (View) finder.findRequiredView(source, R.id.report_list, "field 'reportList'");
        target.reportList = ((ListView) finder.castView(view, R.id.report_list, "field 'reportList'"));

        view = (View) finder
                .findRequiredView(source, R.id.report_txt, "field 'reportTxt' and method 'onClick'");
        target.reportTxt = ((FilletBtView) finder.castView(view, R.id.report_txt, "field 'reportTxt'"));
        // The submit view's clicks reach onClick, where the report_txt case sends the report.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.report_content, "field 'reportContent'");
        target.reportContent = ((EditText) finder
                .castView(view, R.id.report_content, "field 'reportContent'"));

        view = (View) finder
                .findRequiredView(source, R.id.report_list_layout, "field 'reportListLayout'");
        target.reportListLayout = ((RelativeLayout) finder.castView(view, R.id.report_list_layout, "field 'reportListLayout'"));

        // report_detail_txt has no field; it is looked up only to attach the listener that opens
        // the notice screen.
        view = (View) finder
                .findRequiredView(source, R.id.report_detail_txt, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.titleTxt = null;
        target.reportList = null;
        target.reportTxt = null;
        target.reportContent = null;
        target.reportListLayout = null;
    }
}
