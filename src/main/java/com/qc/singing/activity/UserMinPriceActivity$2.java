package com.qc.singing.activity;

import android.view.View;

/**
 * Submits the price entered in the fragment, but only if the fragment exists.
 */
class UserMinPriceActivity$2
  implements View.OnClickListener
{
  final UserMinPriceActivity activity;

  UserMinPriceActivity$2(UserMinPriceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The returned value is kept so that the success callback can store it.
    if (this.activity.fragment != null)
      this.activity.price = this.activity.fragment.submitPrice(new UserMinPriceActivity$2$1(this));
  }
}
