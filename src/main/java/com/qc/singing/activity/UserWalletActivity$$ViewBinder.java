/*
 * Connects the wallet screen's thirteen views to matching package-private fields of
 * UserWalletActivity, and later clears them. bind resolves each id inside source through the
 * finder, casts it to the field's type and assigns it. The quoted field name is passed along for
 * the error message. unbind sets every one of those fields back to null.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * T is bounded by UserWalletActivity so the binder can write the activity's view fields directly,
 * which is why those fields are not private.
 */
public class UserWalletActivity$$ViewBinder<T extends com.qc.singing.activity.UserWalletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with an exception naming the field if the id is
   * absent from source. castView then converts the found view to the type of the field it is
   * assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is assigned to its field before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.head_back, "field 'headBack'");
    target.headBack = finder.castView(view, R.id.head_back, "field 'headBack'");
    view = finder.findRequiredView(source, R.id.user_wallet_history, "field 'userWalletHistory'");
    target.userWalletHistory = finder.castView(view, R.id.user_wallet_history, "field 'userWalletHistory'");
    view = finder.findRequiredView(source, R.id.user_wallet_money, "field 'userWalletMoney'");
    target.userWalletMoney = finder.castView(view, R.id.user_wallet_money, "field 'userWalletMoney'");
    // Friends, recharge and withdrawals each bind a pair: a TextView that shows the amount and a
    // LinearLayout that the activity uses as the tap target.
    view = finder.findRequiredView(source, R.id.user_wallet_tx_Friends, "field 'userWalletTxFriends'");
    target.userWalletTxFriends = finder.castView(view, R.id.user_wallet_tx_Friends, "field 'userWalletTxFriends'");
    view = finder.findRequiredView(source, R.id.user_wallet_layout_Friends, "field 'userWalletLayoutFriends'");
    target.userWalletLayoutFriends = finder.castView(view, R.id.user_wallet_layout_Friends, "field 'userWalletLayoutFriends'");
    view = finder.findRequiredView(source, R.id.user_wallet_tx_Recharge, "field 'userWalletTxRecharge'");
    target.userWalletTxRecharge = finder.castView(view, R.id.user_wallet_tx_Recharge, "field 'userWalletTxRecharge'");
    view = finder.findRequiredView(source, R.id.user_wallet_layout_Recharge, "field 'userWalletLayoutRecharge'");
    target.userWalletLayoutRecharge = finder.castView(view, R.id.user_wallet_layout_Recharge, "field 'userWalletLayoutRecharge'");
    view = finder.findRequiredView(source, R.id.user_wallet_tx_Withdrawals, "field 'userWalletTxWithdrawals'");
    target.userWalletTxWithdrawals = finder.castView(view, R.id.user_wallet_tx_Withdrawals, "field 'userWalletTxWithdrawals'");
    view = finder.findRequiredView(source, R.id.user_wallet_layout_Withdrawals, "field 'userWalletLayoutWithdrawals'");
    target.userWalletLayoutWithdrawals = finder.castView(view, R.id.user_wallet_layout_Withdrawals, "field 'userWalletLayoutWithdrawals'");
    // Both of these bind to RelativeLayout fields, so the layout must declare these ids on
    // RelativeLayout views or the cast fails.
    view = finder.findRequiredView(source, R.id.user_wallet_get_money, "field 'userWalletGetMoney'");
    target.userWalletGetMoney = finder.castView(view, R.id.user_wallet_get_money, "field 'userWalletGetMoney'");
    view = finder.findRequiredView(source, R.id.user_wallet_set_money, "field 'userWalletSetMoney'");
    target.userWalletSetMoney = finder.castView(view, R.id.user_wallet_set_money, "field 'userWalletSetMoney'");
    view = finder.findRequiredView(source, R.id.user_wallet_tx_Expenditure_value, "field 'userWalletTxExpenditureValue'");
    target.userWalletTxExpenditureValue = finder.castView(view, R.id.user_wallet_tx_Expenditure_value, "field 'userWalletTxExpenditureValue'");
    view = finder.findRequiredView(source, R.id.user_wallet_tx_Income_value, "field 'userWalletTxIncomeValue'");
    target.userWalletTxIncomeValue = finder.castView(view, R.id.user_wallet_tx_Income_value, "field 'userWalletTxIncomeValue'");
  }

  /**
   * After unbind the activity holds no view references; any later code that touches these fields
   * gets a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.headBack = null;
    target.userWalletHistory = null;
    target.userWalletMoney = null;
    target.userWalletTxFriends = null;
    target.userWalletLayoutFriends = null;
    target.userWalletTxRecharge = null;
    target.userWalletLayoutRecharge = null;
    target.userWalletTxWithdrawals = null;
    target.userWalletLayoutWithdrawals = null;
    target.userWalletGetMoney = null;
    target.userWalletSetMoney = null;
    target.userWalletTxExpenditureValue = null;
    target.userWalletTxIncomeValue = null;
  }
}
