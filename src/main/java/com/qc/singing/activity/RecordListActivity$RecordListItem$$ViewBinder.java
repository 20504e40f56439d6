/*
 * Wires a RecordListItem's five views from a row layout and sends clicks on its root layout to the
 * item's onClick. bind looks each view up by id through the ButterKnife finder, casts it and
 * stores it in the matching field, failing if a required view is missing. unbind sets those fields
 * back to null so the item no longer holds the views.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class RecordListActivity$RecordListItem$$ViewBinder<T extends RecordListActivity.RecordListItem> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call carries a field description, which goes into the error raised
     * when that id is not found in source.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mAdapterRecordMoney = finder.castView((View) finder.findRequiredView(source, R.id.adapter_record_money, "field 'mAdapterRecordMoney'"), R.id.adapter_record_money, "field 'mAdapterRecordMoney'");
        target.mAdapterRecordName = finder.castView((View) finder.findRequiredView(source, R.id.adapter_record_name, "field 'mAdapterRecordName'"), R.id.adapter_record_name, "field 'mAdapterRecordName'");
        target.mAdapterRecordError = finder.castView((View) finder.findRequiredView(source, R.id.adapter_record_error, "field 'mAdapterRecordError'"), R.id.adapter_record_error, "field 'mAdapterRecordError'");
        target.mAdapterRecordDate = finder.castView((View) finder.findRequiredView(source, R.id.adapter_record_date, "field 'mAdapterRecordDate'"), R.id.adapter_record_date, "field 'mAdapterRecordDate'");
        View view;
        // The layout view is looked up once because it serves both the field and the click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.adapter_record_layout, "field 'mAdapterRecordLayout' and method 'onClick'");
        target.mAdapterRecordLayout = finder.castView(view, R.id.adapter_record_layout, "field 'mAdapterRecordLayout'");
        // ButterKnife's DebouncingOnClickListener ignores a click that follows another too
        // closely, so target.onClick is not run twice for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays on the layout view itself.
        target.mAdapterRecordMoney = null;
        target.mAdapterRecordName = null;
        target.mAdapterRecordError = null;
        target.mAdapterRecordDate = null;
        target.mAdapterRecordLayout = null;
    }
}
