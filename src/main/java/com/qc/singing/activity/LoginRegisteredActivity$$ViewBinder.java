/*
 * Connects the sign-up layout to LoginRegisteredActivity. bind looks up each required view by id,
 * casts it into the activity's fields, and puts a debouncing click listener on the close,
 * agreement, register and get-code views. Each of the four listener classes forwards its click to
 * the activity's one onClick, which tells the views apart by id. unbind clears the six view fields
 * but leaves the listeners on their views.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class LoginRegisteredActivity$$ViewBinder<T extends LoginRegisteredActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with the quoted description when the id is not in the inflated
    // layout. castView fails with the same description when the view is not the declared widget
    // type.
    target.loginRegisterImg = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.login_register_img, "field 'loginRegisterImg'"), R.id.login_register_img, "field 'loginRegisterImg'"));
    target.loginRegisterenEtName = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.login_registeren_et_name, "field 'loginRegisterenEtName'"), R.id.login_registeren_et_name, "field 'loginRegisterenEtName'"));
    target.loginRegisterenEtCode = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.login_registeren_et_code, "field 'loginRegisterenEtCode'"), R.id.login_registeren_et_code, "field 'loginRegisterenEtCode'"));
    // The get-code view is looked up once and serves as both the loginRegisterenTxCode field and a
    // click source, so its description names both uses.
    View view = (View)finder.findRequiredView(source, R.id.login_registeren_tx_code, "field 'loginRegisterenTxCode' and method 'onClick'");
    target.loginRegisterenTxCode = ((TextView)finder.castView(view, R.id.login_registeren_tx_code, "field 'loginRegisterenTxCode'"));
    view.setOnClickListener(new CodeClickListener(this, target));
    target.loginRegisterenEtPwd = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.login_registeren_et_pwd, "field 'loginRegisterenEtPwd'"), R.id.login_registeren_et_pwd, "field 'loginRegisterenEtPwd'"));
    target.loginRegisterenEtInviteCode = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.login_registeren_et_inviteCode, "field 'loginRegisterenEtInviteCode'"), R.id.login_registeren_et_inviteCode, "field 'loginRegisterenEtInviteCode'"));
    ((View)finder.findRequiredView(source, R.id.close, "method 'onClick'")).setOnClickListener(new CloseClickListener(this, target));
    ((View)finder.findRequiredView(source, R.id.login_registeren_tx_agreement, "method 'onClick'")).setOnClickListener(new AgreementClickListener(this, target));
    ((View)finder.findRequiredView(source, R.id.login_registeren_tx_registeren, "method 'onClick'")).setOnClickListener(new RegisterClickListener(this, target));
  }
  
  /**
   * Only the six fields are nulled; the click listeners stay on their views and still point at the
   * target.
   */
  @Override
  public void unbind(T target)
  {
    target.loginRegisterImg = null;
    target.loginRegisterenEtName = null;
    target.loginRegisterenEtCode = null;
    target.loginRegisterenTxCode = null;
    target.loginRegisterenEtPwd = null;
    target.loginRegisterenEtInviteCode = null;
  }

  /**
   * All four listener classes behave the same: each keeps the binder and target and sends the
   * accepted click to target.onClick. DebouncingOnClickListener filters taps that come in quick
   * succession before doClick runs.
   */
  static class CodeClickListener extends DebouncingOnClickListener {
    final LoginRegisteredActivity$$ViewBinder binder;
    final LoginRegisteredActivity target;

    CodeClickListener(LoginRegisteredActivity$$ViewBinder binder, LoginRegisteredActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  static class CloseClickListener extends DebouncingOnClickListener {
    final LoginRegisteredActivity$$ViewBinder binder;
    final LoginRegisteredActivity target;

    CloseClickListener(LoginRegisteredActivity$$ViewBinder binder, LoginRegisteredActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  static class AgreementClickListener extends DebouncingOnClickListener {
    final LoginRegisteredActivity$$ViewBinder binder;
    final LoginRegisteredActivity target;

    AgreementClickListener(LoginRegisteredActivity$$ViewBinder binder, LoginRegisteredActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  static class RegisterClickListener extends DebouncingOnClickListener {
    final LoginRegisteredActivity$$ViewBinder binder;
    final LoginRegisteredActivity target;

    RegisterClickListener(LoginRegisteredActivity$$ViewBinder binder, LoginRegisteredActivity target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
