/*
 * Shows the user's wallet: the balance plus totals for income, expenditure, shared income,
 * recharges and withdrawals, with entries that open record lists and the withdraw and top-up
 * screens. onCreate binds the annotated views through ButterKnife, and initView attaches listeners
 * to them, so those fields must already be bound when initView runs. initData first shows the
 * cached balance from the shared user bean. Each onResume then fetches the totals again, formats
 * them to two decimals and writes the new balance back into that bean. UserWalletGetActivity reads
 * that same bean to cap a withdrawal.
 */
package com.qc.singing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserWalletTotalBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.utils.UiShowUtil;

public class UserWalletActivity extends QCBaseActivity implements View.OnClickListener {

    private final static String TAG = UserWalletActivity.class.getSimpleName();

    /**
     * Fields are package-private so UserWalletActivity$$ViewBinder can assign them; each id must
     * match the binder's lookups.
     */
    @Bind(R.id.head_back)
    ImageButton headBack;
    @Bind(R.id.user_wallet_history)
    Button userWalletHistory;
    @Bind(R.id.user_wallet_money)
    TextView userWalletMoney;
    @Bind(R.id.user_wallet_tx_Friends)
    TextView userWalletTxFriends;
    @Bind(R.id.user_wallet_layout_Friends)
    LinearLayout userWalletLayoutFriends;
    @Bind(R.id.user_wallet_tx_Recharge)
    TextView userWalletTxRecharge;
    @Bind(R.id.user_wallet_layout_Recharge)
    LinearLayout userWalletLayoutRecharge;
    @Bind(R.id.user_wallet_tx_Withdrawals)
    TextView userWalletTxWithdrawals;
    @Bind(R.id.user_wallet_layout_Withdrawals)
    LinearLayout userWalletLayoutWithdrawals;
    @Bind(R.id.user_wallet_get_money)
    RelativeLayout userWalletGetMoney;
    @Bind(R.id.user_wallet_set_money)
    RelativeLayout userWalletSetMoney;
    @Bind(R.id.user_wallet_tx_Expenditure_value)
    TextView userWalletTxExpenditureValue;
    @Bind(R.id.user_wallet_tx_Income_value)
    TextView userWalletTxIncomeValue;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_usr_wallet);

        headBack.setOnClickListener(this);
        userWalletHistory.setOnClickListener(this);
        userWalletGetMoney.setOnClickListener(this);
        userWalletSetMoney.setOnClickListener(this);
        userWalletLayoutFriends.setOnClickListener(this);
        userWalletLayoutRecharge.setOnClickListener(this);
        userWalletLayoutWithdrawals.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Shows the cached balance string unformatted until loadWalletTotal's response replaces it
        // with a two-decimal value.
        userWalletMoney.setText(MainApplication.getInstance().getUserBean().balance);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the totals and the balance whenever the user returns
        // from a record list or the withdraw screen.
        loadWalletTotal();
    }


    private void loadWalletTotal() {


        HttpConnomRealization.getWalletTotalBean(UserWalletActivity.this, new QcHttpCallback() {

            @Override
            public UserWalletTotalBean parseResponse(NetworkResponse networkResponse, String response, Class clazz) {

                JSONObject resultObject = JSON.parseObject(response);
                UserWalletTotalBean mUserWalletTotalBean = JsonObjectModule.parseObject(resultObject, "resp", UserWalletTotalBean.class);
                return mUserWalletTotalBean;

            }

            @Override
            public void onSuccess(Object o) {
                UserWalletTotalBean mUserWalletTotalBean = (UserWalletTotalBean) o;
                // A null bean skips the update, so whatever values are on screen stay as they are.
                if (mUserWalletTotalBean != null) {
                    showTotal(mUserWalletTotalBean);
                }

            }

            @Override
            public void onError(int code, String message) {
                // A failure dismisses the shared loading indicator and toasts the server message;
                // the figures already shown are left unchanged.
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(UserWalletActivity.this, message);
            }

        });
    }

    private void showTotal(UserWalletTotalBean bean) {
        userWalletTxExpenditureValue.setText(StringToNumber.formatTwoDecimals(bean.expend));
        userWalletTxIncomeValue.setText(StringToNumber.formatTwoDecimals(bean.income));
        userWalletTxFriends.setText(StringToNumber.formatTwoDecimals(bean.divided));
        userWalletTxRecharge.setText(StringToNumber.formatTwoDecimals(bean.recharge));
        userWalletTxWithdrawals.setText(StringToNumber.formatTwoDecimals(bean.withdraws));
        // Stores the raw, unformatted balance in the shared user bean, so other screens and the
        // next initData see the latest value.
        MainApplication.getInstance().getUserBean().balance = bean.balance;
        userWalletMoney.setText(StringToNumber.formatTwoDecimals(bean.balance));

    }


    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int statusIconFrom) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound only after the superclass onCreate returns; the bound fields stay null
        // until then.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        // Record list type codes: history opens 1, friends 2, recharge 0 and withdrawals 3; the
        // withdraw screen's record link also uses 3.
        switch (v.getId()) {
            case R.id.head_back:
                this.onBackPressed();
                break;
            case R.id.user_wallet_history:
                RecordListActivity.start(this, 1);
                break;
            case R.id.user_wallet_layout_Friends:
                RecordListActivity.start(this, 2);
                break;
            case R.id.user_wallet_layout_Recharge:
                RecordListActivity.start(this, 0);
                break;
            case R.id.user_wallet_layout_Withdrawals:
                RecordListActivity.start(this, 3);
                break;
            case R.id.user_wallet_get_money:
                ActivityUtil.openUserWalletSet(this);
                break;
            case R.id.user_wallet_set_money:
                ActivityUtil.openUserWalletGet(this);
                break;
        }
    }
}
