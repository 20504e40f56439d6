/*
 * Connects the CheckPhoneActivity layout to the activity's fields and its single onClick handler.
 * bind casts five views into fields. Three views get a DebouncingOnClickListener that forwards to
 * target.onClick: title_left, check_phone_tx_code and check_phone_tx_ok. The first two are also
 * stored as fields, while the OK button is looked up only for its click. onClick tells them apart
 * by view id. unbind nulls the five fields. findRequiredView throws when an id is missing, and the
 * description string names the field or method in that error.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class CheckPhoneActivity$$ViewBinder<T extends CheckPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found View is kept in the local variable so it can be cast into titleLeft and given a
    // listener from one lookup.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.checkPhoneEtName = finder.castView(finder.findRequiredView(source, R.id.check_phone_et_name, "field 'checkPhoneEtName'"), R.id.check_phone_et_name, "field 'checkPhoneEtName'");
    target.checkPhoneEtCode = finder.castView(finder.findRequiredView(source, R.id.check_phone_et_code, "field 'checkPhoneEtCode'"), R.id.check_phone_et_code, "field 'checkPhoneEtCode'");
    // check_phone_tx_code is cast to the activity's CircleAngleTitleView field and also receives
    // the click listener.
    view = finder.findRequiredView(source, R.id.check_phone_tx_code, "field 'checkPhoneTxCode' and method 'onClick'");
    target.checkPhoneTxCode = finder.castView(view, R.id.check_phone_tx_code, "field 'checkPhoneTxCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The OK button has no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.check_phone_tx_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.checkPhoneEtName = null;
    target.checkPhoneEtCode = null;
    target.checkPhoneTxCode = null;
  }
}
