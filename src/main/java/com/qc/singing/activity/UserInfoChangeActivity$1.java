package com.qc.singing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the nickname clear button only while the field holds text.
 */
class UserInfoChangeActivity$1
  implements TextWatcher
{
  private CharSequence lastText;
  final UserInfoChangeActivity activity;

  UserInfoChangeActivity$1(UserInfoChangeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Uses the text captured in onTextChanged, which TextWatcher always calls before
   * afterTextChanged for the same edit.
   */
  @Override
  public void afterTextChanged(Editable editable)
  {
    if (this.lastText.length() > 0)
    {
      this.activity.nicknameImg.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.nicknameImg.setVisibility(View.GONE);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    this.lastText = s;
  }
}
