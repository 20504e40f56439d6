/*
 * Wires the views of TradingParticularsActivity's layout into its fields, routes taps on four
 * views to its onClick method, and clears those fields again on unbind. bind looks each id up in
 * source through the Finder, casts the view to the field's declared type and stores it on target.
 * Where the activity wants taps, the same lookup result also gets a click listener. unbind only
 * nulls the fields, so listeners already attached to the views stay in place.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

/**
 * Generic over T so that a subclass of the activity can be bound with the same code; only the
 * fields and the onClick method that T inherits are touched.
 */
public class TradingParticularsActivity$$ViewBinder<T extends TradingParticularsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the quoted field when an id is absent from source,
   * so every id here must exist in the inflated layout before bind runs; the quoted strings only
   * feed those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.trading_particulars_price, "field 'tradingParticularsPrice'");
    target.tradingParticularsPrice = finder.castView(view, R.id.trading_particulars_price, "field 'tradingParticularsPrice'");
    view = finder.findRequiredView(source, R.id.trading_particulars_refund, "field 'tradingParticularsRefund'");
    target.tradingParticularsRefund = finder.castView(view, R.id.trading_particulars_refund, "field 'tradingParticularsRefund'");
    view = finder.findRequiredView(source, R.id.trading_particulars_status, "field 'tradingParticularsStatus'");
    target.tradingParticularsStatus = finder.castView(view, R.id.trading_particulars_status, "field 'tradingParticularsStatus'");
    // This view is both stored and clickable, so one lookup serves both the cast and the listener,
    // and the description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.trading_particulars_more, "field 'tradingParticularsMore' and method 'onClick'");
    target.tradingParticularsMore = finder.castView(view, R.id.trading_particulars_more, "field 'tradingParticularsMore'");
    // DebouncingOnClickListener ignores taps that arrive before the main thread has handled the
    // re-enable message it posts after each accepted tap, and that flag is shared by all such
    // listeners; each listener forwards the tapped view so onClick can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trading_particulars_head, "field 'tradingParticularsHead' and method 'onClick'");
    target.tradingParticularsHead = finder.castView(view, R.id.trading_particulars_head, "field 'tradingParticularsHead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trading_particulars_name, "field 'tradingParticularsName' and method 'onClick'");
    target.tradingParticularsName = finder.castView(view, R.id.trading_particulars_name, "field 'tradingParticularsName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trading_particulars_tx_information, "field 'tradingParticularsTxInformation'");
    target.tradingParticularsTxInformation = finder.castView(view, R.id.trading_particulars_tx_information, "field 'tradingParticularsTxInformation'");
    view = finder.findRequiredView(source, R.id.trading_particulars_information, "field 'tradingParticularsInformation'");
    target.tradingParticularsInformation = finder.castView(view, R.id.trading_particulars_information, "field 'tradingParticularsInformation'");
    view = finder.findRequiredView(source, R.id.trading_particulars_tx_type, "field 'tradingParticularsTxType'");
    target.tradingParticularsTxType = finder.castView(view, R.id.trading_particulars_tx_type, "field 'tradingParticularsTxType'");
    view = finder.findRequiredView(source, R.id.trading_particulars_type, "field 'tradingParticularsType'");
    target.tradingParticularsType = finder.castView(view, R.id.trading_particulars_type, "field 'tradingParticularsType'");
    view = finder.findRequiredView(source, R.id.trading_particulars_tx_mode, "field 'tradingParticularsTxMode'");
    target.tradingParticularsTxMode = finder.castView(view, R.id.trading_particulars_tx_mode, "field 'tradingParticularsTxMode'");
    view = finder.findRequiredView(source, R.id.trading_particulars_mode, "field 'tradingParticularsMode'");
    target.tradingParticularsMode = finder.castView(view, R.id.trading_particulars_mode, "field 'tradingParticularsMode'");
    view = finder.findRequiredView(source, R.id.trading_particulars_tx_red, "field 'tradingParticularsTxRed'");
    target.tradingParticularsTxRed = finder.castView(view, R.id.trading_particulars_tx_red, "field 'tradingParticularsTxRed'");
    view = finder.findRequiredView(source, R.id.trading_particulars_red, "field 'tradingParticularsRed'");
    target.tradingParticularsRed = finder.castView(view, R.id.trading_particulars_red, "field 'tradingParticularsRed'");
    view = finder.findRequiredView(source, R.id.trading_particulars_tx_date, "field 'tradingParticularsTxDate'");
    target.tradingParticularsTxDate = finder.castView(view, R.id.trading_particulars_tx_date, "field 'tradingParticularsTxDate'");
    view = finder.findRequiredView(source, R.id.trading_particulars_date, "field 'tradingParticularsDate'");
    target.tradingParticularsDate = finder.castView(view, R.id.trading_particulars_date, "field 'tradingParticularsDate'");
    // The back button gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * The order of these assignments does not matter; afterwards every one of these fields reads
   * null in the activity, so code running after unbind must not touch them.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.tradingParticularsPrice = null;
    target.tradingParticularsRefund = null;
    target.tradingParticularsStatus = null;
    target.tradingParticularsMore = null;
    target.tradingParticularsHead = null;
    target.tradingParticularsName = null;
    target.tradingParticularsTxInformation = null;
    target.tradingParticularsInformation = null;
    target.tradingParticularsTxType = null;
    target.tradingParticularsType = null;
    target.tradingParticularsTxMode = null;
    target.tradingParticularsMode = null;
    target.tradingParticularsTxRed = null;
    target.tradingParticularsRed = null;
    target.tradingParticularsTxDate = null;
    target.tradingParticularsDate = null;
  }
}
