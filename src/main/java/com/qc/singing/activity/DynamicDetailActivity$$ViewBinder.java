/*
 * Binds eleven fields of DynamicDetailActivity on top of what its base list screen binds, and
 * wires seven views to the activity's single onClick(View). bind first lets the parent binder fill
 * the base class's fields, then finds each view here by id. unbind likewise clears the parent's
 * fields before its own. Three of the click targets are looked up only to attach a listener and
 * are never stored, so unbind has nothing of theirs to clear.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of DynamicDetailActivity, as the ButterKnife 7 processor writes it.
 */
public class DynamicDetailActivity$$ViewBinder<T extends com.qc.singing.activity.DynamicDetailActivity> extends com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        // Runs the SwRefreshListActivity binder first, so the inherited fields are set before this
        // one continues. A missing id there fails before any field here is touched.
        super.bind(finder, target, source);

        View view;
        // Required lookup: a layout without title_left throws here, and the message names
        // titleLeft and onClick.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    // Every listener in this binder calls the same onClick. The activity must
                    // therefore switch on p0's id to tell title_left, title_right,
                    // common_cur_play, dynamic_chat_txt and the three unstored views apart.
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
        target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.common_cur_play, "field 'commonCurPlay' and method 'onClick'");
        target.commonCurPlay = finder.castView(view, R.id.common_cur_play, "field 'commonCurPlay'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.common_cur_name, "field 'commonCurName'");
        target.commonCurName = finder.castView(view, R.id.common_cur_name, "field 'commonCurName'");
        view = finder.findRequiredView(source, R.id.common_cur_time, "field 'commonCurTime'");
        target.commonCurTime = finder.castView(view, R.id.common_cur_time, "field 'commonCurTime'");
        view = finder.findRequiredView(source, R.id.common_cur_seekBar, "field 'commonCurSeekBar'");
        target.commonCurSeekBar = finder.castView(view, R.id.common_cur_seekBar, "field 'commonCurSeekBar'");
        view = finder.findRequiredView(source, R.id.common_play_layout, "field 'commonPlayLayout'");
        target.commonPlayLayout = finder.castView(view, R.id.common_play_layout, "field 'commonPlayLayout'");
        view = finder.findRequiredView(source, R.id.dynamic_chat_txt, "field 'dynamicChatTxt' and method 'onClick'");
        target.dynamicChatTxt = finder.castView(view, R.id.dynamic_chat_txt, "field 'dynamicChatTxt'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.line_tag, "field 'lineTag'");
        // lineTag and dynamicMask are stored as the found View without castView.
        target.lineTag = view;
        view = finder.findRequiredView(source, R.id.dynamic_mask, "field 'dynamicMask'");
        target.dynamicMask = view;
        // Looked up only to attach the click listener; the required lookup still throws if the
        // layout lacks the id.
        view = finder.findRequiredView(source, R.id.common_cur_close, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.dynamic_comment_txt, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.dynamic_award_txt, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Parent fields are cleared first, then these eleven; the listeners set in bind remain on
     * their views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.titleLeft = null;
        target.titleTxt = null;
        target.titleRight = null;
        target.commonCurPlay = null;
        target.commonCurName = null;
        target.commonCurTime = null;
        target.commonCurSeekBar = null;
        target.commonPlayLayout = null;
        target.dynamicChatTxt = null;
        target.lineTag = null;
        target.dynamicMask = null;
    }
}
