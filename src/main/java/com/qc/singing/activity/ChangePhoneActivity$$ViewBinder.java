/*
 * Connects ChangePhoneActivity's views through ButterKnife: bind finds five required views, stores
 * four in fields and attaches click listeners to the back, code and OK buttons. Each listener's
 * doClick hands the view to the activity's single onClick, which chooses the action by view id.
 * unbind nulls the bound fields.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new TitleLeftClickListener(this, target));
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.change_phone_et_name, "field 'changePhoneEtName'");
    target.changePhoneEtName = finder.castView(view, R.id.change_phone_et_name, "field 'changePhoneEtName'");
    view = finder.findRequiredView(source, R.id.change_phone_et_code, "field 'changePhoneEtCode'");
    target.changePhoneEtCode = finder.castView(view, R.id.change_phone_et_code, "field 'changePhoneEtCode'");
    view = finder.findRequiredView(source, R.id.change_phone_tx_code, "field 'changePhoneTxCode' and method 'onClick'");
    target.changePhoneTxCode = finder.castView(view, R.id.change_phone_tx_code, "field 'changePhoneTxCode'");
    view.setOnClickListener(new CodeClickListener(this, target));
    // The OK button has no field; it is looked up only to attach its listener, and its description
    // names just the method.
    view = finder.findRequiredView(source, R.id.change_phone_tx_ok, "method 'onClick'");
    view.setOnClickListener(new OkClickListener(this, target));
  }

  /**
   * Only the four stored fields are cleared; the OK button was never kept on the target.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.changePhoneEtName = null;
    target.changePhoneEtCode = null;
    target.changePhoneTxCode = null;
  }

  /**
   * DebouncingOnClickListener ignores clicks until a runnable it posts to the view enables them
   * again, so a fast double tap does not run the action twice; the work happens in doClick rather
   * than onClick.
   */
  static class TitleLeftClickListener extends DebouncingOnClickListener {
    final ChangePhoneActivity$$ViewBinder binder;

    final ChangePhoneActivity target;

    TitleLeftClickListener(ChangePhoneActivity$$ViewBinder binder, final ChangePhoneActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    /**
     * Passing the view lets onClick switch on its id; the three listener classes differ only in
     * which view they are set on.
     */
    public void doClick(View view) {
      target.onClick(view);
    }
  }

  static class CodeClickListener extends DebouncingOnClickListener {
    final ChangePhoneActivity$$ViewBinder binder;

    final ChangePhoneActivity target;

    CodeClickListener(ChangePhoneActivity$$ViewBinder binder, final ChangePhoneActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    public void doClick(View view) {
      target.onClick(view);
    }
  }

  static class OkClickListener extends DebouncingOnClickListener {
    final ChangePhoneActivity$$ViewBinder binder;

    final ChangePhoneActivity target;

    OkClickListener(ChangePhoneActivity$$ViewBinder binder, final ChangePhoneActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    public void doClick(View view) {
      target.onClick(view);
    }
  }
}
