/*
 * Binds the title bar and bottom play bar of RewardDetailActivity onto its fields and sends their
 * clicks to its single onClick method. bind first lets SwRefreshListActivity$$ViewBinder bind the
 * inherited views. It then looks up each view by id, casts it to the field's type and, for the
 * four clickable ids, installs a debounced listener. unbind clears the same fields after the
 * superclass does, so the activity's fields are only usable between the two calls.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class RewardDetailActivity$$ViewBinder<T extends RewardDetailActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails, using the quoted description in its message, when an id is absent
   * under source, so every id listed here must exist in the activity's view tree.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener filters rapid repeated taps; every listener forwards the tapped
    // view, so onClick tells the buttons apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(
            v
          );
        }
      });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.common_cur_play, "field 'commonCurPlay' and method 'onClick'");
    target.commonCurPlay = finder.castView(view, R.id.common_cur_play, "field 'commonCurPlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(
            v
          );
        }
      });
    target.commonCurName = finder.castView(finder.findRequiredView(source, R.id.common_cur_name, "field 'commonCurName'"), R.id.common_cur_name, "field 'commonCurName'");
    target.commonCurTime = finder.castView(finder.findRequiredView(source, R.id.common_cur_time, "field 'commonCurTime'"), R.id.common_cur_time, "field 'commonCurTime'");
    target.commonCurSeekBar = finder.castView(finder.findRequiredView(source, R.id.common_cur_seekBar, "field 'commonCurSeekBar'"), R.id.common_cur_seekBar, "field 'commonCurSeekBar'");
    target.commonPlayLayout = finder.castView(finder.findRequiredView(source, R.id.common_play_layout, "field 'commonPlayLayout'"), R.id.common_play_layout, "field 'commonPlayLayout'");
    // The close button gets a listener but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.common_cur_close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(
            v
          );
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.commonCurPlay = null;
    target.commonCurName = null;
    target.commonCurTime = null;
    target.commonCurSeekBar = null;
    target.commonPlayLayout = null;
  }
}
