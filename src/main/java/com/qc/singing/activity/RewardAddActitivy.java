/*
 * Screen for posting a paid reward. The user enters a description, a total amount and a taker
 * count, then picks a sex filter and a payment type. They may also apply a discount chosen in
 * UserRedActivity and, if marked special, a novice option. updateMoney keeps totalMoney (the
 * entered amount) and payMoney (after the discount) in step with the form. submit validates the
 * form and then createReward sends the reward; the reply handler of that request calls payReward,
 * whose own reply handler starts the chosen payment. The submitting flag blocks a second creation
 * while requests are in flight, and openResultOrFinish shows the reward when an id was stored.
 */
package com.qc.singing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserRedBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;

import org.simple.eventbus.Subscriber;

/**
 * 发布悬赏
 */
public class RewardAddActitivy extends QCBaseActivity {
    /**
     * Set by createReward and cleared by each failure path. It blocks repeat createReward calls,
     * and payReward requires it before sending.
     */
    boolean submitting = false;

    @Bind(R.id.reward_add_submit_money)
    TextView rewardAddSubmitMoney;
    @Bind(R.id.reward_add_submit_page_money)
    TextView rewardAddSubmitPageMoney;

    @Bind(R.id.reward_add_desc)
    EditText rewardAddDesc;
    @Bind(R.id.reward_add_money)
    EditText rewardAddMoney;

    @Bind(R.id.reward_add_sex_all)
    TextView rewardAddSexAll;

    @Bind(R.id.reward_add_sex_man)
    TextView rewardAddSexMan;
    @Bind(R.id.reward_add_sex_woman)
    TextView rewardAddSexWoman;
    @Bind(R.id.reward_add_count)
    EditText rewardAddCount;

    @Bind(R.id.reward_add_get_page_money)
    TextView rewardAddGetPageMoney;
    @Bind(R.id.reward_add_type_wallet_select)
    ImageView rewardAddTypeWalletSelect;
    @Bind(R.id.reward_add_type_weixin_select)
    ImageView rewardAddTypeWeixinSelect;
    @Bind(R.id.reward_add_type_ali_select)
    ImageView rewardAddTypeAliSelect;
    @Bind(R.id.reward_add_type_novice_select)
    ImageView rewardAddTypeNoviceSelect;
    @Bind(R.id.reward_add_type_novice)
    RelativeLayout rewardAddTypeNovice;
    /**
     * Sent to the server as 2 when selected and 1 otherwise.
     */
    private boolean noviceSelected = false;

    /**
     * Inflates the layout and attaches the amount watcher that trims input and recomputes the
     * totals.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_reward_add);
        rewardAddMoney.addTextChangedListener(new RewardAddActitivy$1(RewardAddActitivy.this));
    }

    /**
     * Sets the form defaults: all sexes, payment type 2 (the ali option), totals for the current
     * amount, and the count stepped up once. For example, an empty count field becomes 1. The
     * novice row shows only when the user's isSpecial is 1, and the description is prefilled from
     * the intent's content extra.
     */
    @Override
    protected void initData() {
        rewardAddTypeNovice.setVisibility(MainApplication.getInstance().getUserBean().isSpecial == 1 ? View.VISIBLE : View.GONE);
        updateSexSelection(0);
        updatePayTypeSelection(2);
        updateMoney();
        changeCount(true);
        rewardAddDesc.setText(getIntent().getStringExtra("content"));
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.cancel
            , R.id.reward_add_submit
            , R.id.reward_add_sex_all
            , R.id.reward_add_sex_man
            , R.id.reward_add_sex_woman
            , R.id.reward_add_count_minus
            , R.id.reward_add_count_add
            , R.id.reward_add_get_page
            , R.id.reward_add_type_wallet
            , R.id.reward_add_type_weixin
            , R.id.reward_add_type_ali
            , R.id.reward_add_type_novice
            , R.id.reward_add_type_novice_select})
    public void onClick(View v) {
        // Routes every bound click by view id, since the listener objects carry no id of their
        // own. Pay type codes are 1 wallet, 3 weixin and 2 ali.
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.reward_add_submit:
                submit();
                break;
            case R.id.reward_add_sex_all:
                updateSexSelection(0);
                break;
            case R.id.reward_add_sex_man:
                updateSexSelection(1);
                break;
            case R.id.reward_add_sex_woman:
                updateSexSelection(2);
                break;

            case R.id.reward_add_count_minus:
                changeCount(false);
                break;
            case R.id.reward_add_count_add:
                changeCount(true);
                break;
            case R.id.reward_add_get_page:
                // Picking a discount needs a positive total to check limits against; the chosen
                // discount comes back through onActivityResult.
                if (totalMoney > 0) {
                    UserRedActivity.start(RewardAddActitivy.this, "" + totalMoney, 1);
                } else
                    UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "价格不能为空");
                break;

            case R.id.reward_add_type_novice:
                toggleNoviceSelect();
                break;
            case R.id.reward_add_type_novice_select:
                toggleNoviceSelect();
                break;
            case R.id.reward_add_type_wallet:
                updatePayTypeSelection(1);
                break;
            case R.id.reward_add_type_weixin:
                updatePayTypeSelection(3);
                break;
            case R.id.reward_add_type_ali:
                updatePayTypeSelection(2);
                break;
        }
    }

    /**
     * Flips the novice option and swaps its icon. The choice is only read when createReward sends
     * it.
     */
    private void toggleNoviceSelect() {
        noviceSelected = !noviceSelected;
        rewardAddTypeNoviceSelect.setImageResource(noviceSelected ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only a returned UserRedBean with request code 88 replaces the
        // current discount. The totals are then recomputed, which may drop the discount again if
        // it does not apply.
        if (resultCode == -1 && requestCode == 88 && data != null && data.getParcelableExtra("userRedBean") != null) {
            userRedBean = (UserRedBean) data.getParcelableExtra("userRedBean");
            updateMoney();
        }
    }

    /**
     * 0 means all, 1 man and 2 woman; it is sent to createReward.
     */
    private int sex;
    /**
     * 1 wallet, 2 ali, 3 weixin. The pay reply handler may overwrite it with the server's value.
     */
    int payType;

    /**
     * Discount applied to the amount; updateMoney sets it to null whenever it does not apply.
     */
    private UserRedBean userRedBean;


    /**
     * Stores the choice and highlights exactly one of the three options with the red colour and
     * the selected icon.
     */
    private void updateSexSelection(int sex) {
        this.sex = sex;
        int color = Color.parseColor("#F13D3D");
        int colorNormal = Color.parseColor("#bbbbbb");
        rewardAddSexAll.setTextColor(this.sex == 0 ? color : colorNormal);
        rewardAddSexMan.setTextColor(this.sex == 1 ? color : colorNormal);
        rewardAddSexWoman.setTextColor(this.sex == 2 ? color : colorNormal);
        rewardAddSexAll.setCompoundDrawablesWithIntrinsicBounds(this.sex == 0 ? R.drawable.wesing_sex_icon_selected : R.drawable.wesing_sex_icon_normal, 0, 0, 0);
        rewardAddSexMan.setCompoundDrawablesWithIntrinsicBounds(this.sex == 1 ? R.drawable.wesing_sex_icon_selected : R.drawable.wesing_sex_icon_normal, 0, 0, 0);
        rewardAddSexWoman.setCompoundDrawablesWithIntrinsicBounds(this.sex == 2 ? R.drawable.wesing_sex_icon_selected : R.drawable.wesing_sex_icon_normal, 0, 0, 0);
    }

    /**
     * Stores the pay type and marks exactly one selector icon; an unknown code would mark none.
     */
    private void updatePayTypeSelection(int type) {
        this.payType = type;
        rewardAddTypeAliSelect.setImageResource(this.payType == 2 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
        rewardAddTypeWalletSelect.setImageResource(this.payType == 1 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
        rewardAddTypeWeixinSelect.setImageResource(this.payType == 3 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
    }

    //总价
    private double totalMoney;
    //折扣后的价格
    private double payMoney;

    /**
     * Example: with amount "20" and a discount of money 5, limitMoney 10 and status 1, totalMoney
     * is 20 and payMoney is 15. With amount "8" the limit fails, so the discount is dropped and
     * payMoney stays 8.
     */
    final void updateMoney() {
        try {
            // Empty text counts as 0. Text that cannot be parsed also counts as 0 and is reported
            // through CountUtil.
            payMoney = StringUtils.isNotEmpty(rewardAddMoney.getText().toString()) ? Double.parseDouble(rewardAddMoney.getText().toString()) : 0;
        } catch (Exception e) {
            payMoney = 0;
            e.printStackTrace();
            CountUtil.reportError(RewardAddActitivy.this, e);
        }
        // totalMoney keeps the undiscounted amount; submit validates it and createReward sends it.
        totalMoney = payMoney;
        // Keeps the discount only if it has an id, status 1, and the amount reaches its
        // limitMoney. Otherwise it is cleared, so a later submission sends no discount id.
        if (userRedBean != null && StringUtils.isNotEmpty(userRedBean.id) && payMoney >= userRedBean.limitMoney && userRedBean.status == 1)
            payMoney -= userRedBean.money;
        else
            userRedBean = null;
        // A discount larger than the amount would make payMoney negative, so it is clamped to 0.
        if (payMoney < 0)
            payMoney = 0;
        if (totalMoney < 0)
            totalMoney = 0;
        // Both discount labels show 0.0 when no discount applies.
        rewardAddSubmitPageMoney.setText(String.format(getString(R.string.sing_pay_submit_page_money), userRedBean != null ? userRedBean.money : 0.0));
        rewardAddGetPageMoney.setText(String.format(getString(R.string.sing_pay_get_page_money), userRedBean != null ? userRedBean.money : 0.0));

        rewardAddSubmitMoney.setText(String.format(getString(R.string.sing_pay_submit_money), payMoney));
    }

    private int count;

    /**
     * Re-reads the field so hand-typed values count, then steps by one, and decreasing stops at 1.
     * For example, 1 stays 1. An empty or unparseable field becomes 1 when adding and 0 when
     * decreasing.
     */
    private void changeCount(boolean add) {
        try {
            count = StringUtils.isNotEmpty(rewardAddCount.getText().toString()) ? Integer.parseInt(rewardAddCount.getText().toString()) : 0;
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
            CountUtil.reportError(RewardAddActitivy.this, e);
        }
        if (add)
            count++;
        else if (count > 1)
            count--;
        rewardAddCount.setText(count + "");

    }

    /**
     * Checks in order: a description, an amount of at least 1, a count of at least 1, a count no
     * larger than the amount, and amount text of at most 10 characters. The first failure shows a
     * toast and stops. Example: amount 3 with count 5 fails the fourth check.
     */
    private void submit() {
        if (StringUtils.isEmpty(rewardAddDesc.getText())) {
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "请填写悬赏描述");
            rewardAddDesc.requestFocus();
            return;
        }
        try {
            // count is re-read because the field may have been typed into directly since the last
            // changeCount.
            count = StringUtils.isNotEmpty(rewardAddCount.getText().toString()) ? Integer.parseInt(rewardAddCount.getText().toString()) : 0;
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
            CountUtil.reportError(RewardAddActitivy.this, e);
        }
        if (totalMoney < 1) {
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "悬赏总金额最低1元");
            rewardAddMoney.requestFocus();
            return;
        }
        if (count <= 0) {
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "最低设置1个接单人");
            rewardAddCount.requestFocus();
            return;
        }
        if (totalMoney < count) {
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "人数不能超过悬赏总金额");
            rewardAddCount.requestFocus();
            return;
        }
        if (rewardAddMoney.getText().toString().length() > 10) {
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "价格太高了,小生承受不住~");
            return;
        }
        // Wallet payments ask for confirmation first; other types go straight to createReward.
        if (payType == 1)
            new Alert.Builder(RewardAddActitivy.this)
                    .setMessage("是否确认支付?").setNegativeButton("取消", null)
                    .setPositiveButton("确认", new RewardAddActitivy$2(RewardAddActitivy.this)).show();
        else createReward();
    }

    /**
     * Repeat calls get a wait message until a failure path in $3 clears submitting. The request
     * sends the undiscounted total, the discount id or an empty string, and 2 or 1 for the novice
     * option.
     */
    final void createReward() {
        if (!submitting) {
            submitting = true;
            UiShowUtil.getInstance().showLoading(RewardAddActitivy.this, true);
            HttpConnomRealization.createReward(rewardAddDesc.getText().toString(), sex, count, payType, totalMoney, userRedBean != null ? userRedBean.id : "", noviceSelected ? 2 : 1, RewardAddActitivy.this, new RewardAddActitivy$3(RewardAddActitivy.this));
        } else
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "稍等一会儿,正在响应");
    }

    /**
     * Kept so that retry and openResultOrFinish can reuse the created reward's id.
     */
    String rewardId;

    /**
     * Stores the id before checking, so openResultOrFinish can use it later. The payment request
     * goes out only while submitting is set and the id is non-empty.
     */
    void payReward(String id) {
        this.rewardId = id;
        if (submitting && StringUtils.isNotEmpty(rewardId)) {
            UiShowUtil.getInstance().showLoading(RewardAddActitivy.this, true);
            HttpConnomRealization.payReward(rewardId, payType, RewardAddActitivy.this, new RewardAddActitivy$4(RewardAddActitivy.this));
        } else {
            submitting = false;
            UiShowUtil.getInstance().showToast(RewardAddActitivy.this, "悬赏失败,请重新创建");

        }
    }


    /**
     * Receives events posted under the tag that $4 stores before a WeChat payment. It ends the
     * flow the same way whatever the result value.
     */
    @Subscriber(tag = "pay_weixin_reward_add")
    public void payWeiXinRewardAdd(boolean result) {
        openResultOrFinish();
    }


    /**
     * With a stored reward id this opens that reward's detail screen; otherwise it closes this
     * screen.
     */
    final void openResultOrFinish() {
        if (StringUtils.isNotEmpty(rewardId)) {
            RewardDetailActivity.openReward(RewardAddActitivy.this, rewardId, 1, true);
        } else {
            finish();
        }
    }


    @Override
    public int getContentViewId() {
        return 0;
    }


    @Override
    public void onStatusIconClick(int status) {

    }

    @Override
    public String getPageName() {
        return "发布悬赏";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
