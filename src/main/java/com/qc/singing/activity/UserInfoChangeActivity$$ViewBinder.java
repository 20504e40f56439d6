/*
 * Connects the layout's views to a UserInfoChangeActivity instance. bind looks up each required
 * view by id, casts it to the field's widget type and stores it on the activity, and unbind clears
 * those same eight fields. Three views get click listeners: the back button, the nickname clear
 * icon and the submit button. Each listener forwards the click to the activity's single onClick,
 * where the view id decides the action. bind must run after the activity's content view is set,
 * because every lookup here is required.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class UserInfoChangeActivity$$ViewBinder<T extends UserInfoChangeActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with the given description in its message if the id is absent from
    // the layout, and castView fails the same way if the view has another type, so a renamed or
    // retyped view shows up here at bind time.
    View titleLeftView = (View)finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = ((ImageButton)finder.castView(titleLeftView, R.id.title_left, "field 'titleLeft'"));
    titleLeftView.setOnClickListener(new TitleLeftClickListener(this, target));
    target.titleTxt = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'"));
    target.nicknameEt = ((AutoCompleteTextView)finder.castView((View)finder.findRequiredView(source, R.id.nickname_et, "field 'nicknameEt'"), R.id.nickname_et, "field 'nicknameEt'"));
    View nicknameImgView = (View)finder.findRequiredView(source, R.id.nickname_img, "field 'nicknameImg' and method 'onClick'");
    target.nicknameImg = ((ImageView)finder.castView(nicknameImgView, R.id.nickname_img, "field 'nicknameImg'"));
    nicknameImgView.setOnClickListener(new NicknameClearClickListener(this, target));
    target.nicknameLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.nickname_layout, "field 'nicknameLayout'"), R.id.nickname_layout, "field 'nicknameLayout'"));
    target.signatureEt = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.signature_et, "field 'signatureEt'"), R.id.signature_et, "field 'signatureEt'"));
    target.signatureTxCount = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.signature_tx_count, "field 'signatureTxCount'"), R.id.signature_tx_count, "field 'signatureTxCount'"));
    target.signatureLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.signature_layout, "field 'signatureLayout'"), R.id.signature_layout, "field 'signatureLayout'"));
    ((View)finder.findRequiredView(source, R.id.submit, "method 'onClick'")).setOnClickListener(new SubmitClickListener(this, target));
  }

  @Override
  public void unbind(T target)
  {
    // Only the fields are nulled; the listeners set in bind stay on the views and still point at
    // the activity.
    target.titleLeft = null;
    target.titleTxt = null;
    target.nicknameEt = null;
    target.nicknameImg = null;
    target.nicknameLayout = null;
    target.signatureEt = null;
    target.signatureTxCount = null;
    target.signatureLayout = null;
  }

  /**
   * DebouncingOnClickListener drops rapid repeated clicks before calling doClick, which here only
   * hands the view to the activity's onClick; the other two listener classes follow the same
   * pattern for their own views.
   */
  static class TitleLeftClickListener extends DebouncingOnClickListener {
    final UserInfoChangeActivity$$ViewBinder binder;
    final UserInfoChangeActivity target;

    TitleLeftClickListener(UserInfoChangeActivity$$ViewBinder binder, UserInfoChangeActivity activity) {
      this.binder = binder;
      this.target = activity;
    }

    @Override
    public void doClick(View view)
    {
      this.target.onClick(view);
    }
  }

  static class NicknameClearClickListener extends DebouncingOnClickListener {
    final UserInfoChangeActivity$$ViewBinder binder;
    final UserInfoChangeActivity target;

    NicknameClearClickListener(UserInfoChangeActivity$$ViewBinder binder, UserInfoChangeActivity activity) {
      this.binder = binder;
      this.target = activity;
    }

    @Override
    public void doClick(View view)
    {
      this.target.onClick(view);
    }
  }

  static class SubmitClickListener extends DebouncingOnClickListener {
    final UserInfoChangeActivity$$ViewBinder binder;
    final UserInfoChangeActivity target;

    SubmitClickListener(UserInfoChangeActivity$$ViewBinder binder, UserInfoChangeActivity activity) {
      this.binder = binder;
      this.target = activity;
    }

    @Override
    public void doClick(View view)
    {
      this.target.onClick(view);
    }
  }
}
