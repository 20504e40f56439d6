package com.qc.singing.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the remaining-character counter under the signature field up to date.
 */
class UserInfoChangeActivity$2
  implements TextWatcher
{
  private CharSequence lastText;
  final UserInfoChangeActivity activity;

  UserInfoChangeActivity$2(UserInfoChangeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * With 12 characters typed the counter shows 18.
   */
  @Override
  public void afterTextChanged(Editable editable)
  {
    // remaining characters out of 30
    this.activity.signatureTxCount.setText(String.valueOf(30 - this.lastText.length()));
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
