package com.qc.singing.activity;

import android.view.View;

/**
 * The back button in the header behaves like the system back key.
 */
class UserMinPriceActivity$1
  implements View.OnClickListener
{
  final UserMinPriceActivity activity;

  UserMinPriceActivity$1(UserMinPriceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
