/*
 * End-to-end tests that drive the wallet, recharge, withdrawal, record, coupon and invitation
 * screens under Robolectric, each against a fresh user made through server calls. A test sets up
 * money through the server, logs in, then walks the screens by clicking a control and opening the
 * activity that click started. It checks both the displayed text and the server's JSON, so screen
 * and backend must agree. Server answers arrive asynchronously, so waitFor polls for the expected
 * text before any assertion. The only shared state is the server; each test uses a new phone
 * number, so tests do not depend on each other.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.R;
import com.qc.singing.activity.InviteFriendListActivity;
import com.qc.singing.activity.InviteFriendsActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.RecordListActivity;
import com.qc.singing.activity.RewardAddActitivy;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.activity.TradingParticularsActivity;
import com.qc.singing.activity.TradingParticularsRewardActivity;
import com.qc.singing.activity.UserRedActivity;
import com.qc.singing.activity.UserWalletActivity;
import com.qc.singing.activity.UserWalletGetActivity;
import com.qc.singing.activity.UserWalletHistoryActivity;
import com.qc.singing.activity.UserWalletSetActivity;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletJobsTest extends JobTestBase {

    @Test
    public void walletShowsTheServersTotals() {
        String phone = newPhone();
        // A paid recharge of 300 gives the new user a nonzero balance before the wallet opens.
        paidRecharge(newUser(phone, "secret1", "Wendy", "2").getString("token"), "300");
        UserWalletActivity wallet = wallet(phone);
        // the balance the app kept shows first; the totals come with the server's answer
        waitFor(() -> "300.00".equals(text(wallet, R.id.user_wallet_tx_Recharge)));
        assertEquals("300.00", text(wallet, R.id.user_wallet_money));
        // Only a recharge happened, so withdrawals and expenditure must both stay at zero.
        assertEquals("0.00", text(wallet, R.id.user_wallet_tx_Withdrawals));
        assertEquals("0.00", text(wallet, R.id.user_wallet_tx_Expenditure_value));
    }

    @Test
    public void rechargeByAlipayOrWeChatStaysUnpaid() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Rita", "2").getString("token");
        // On the wallet, user_wallet_get_money opens the recharge screen.
        UserWalletSetActivity set = next(wallet(phone), R.id.user_wallet_get_money, UserWalletSetActivity.class);
        click(set, R.id.pay_type_ali);
        // Waits both for the server row and for the screen's private paying flag to clear, so the
        // next pick and payment start only after the first payment flow on the screen has ended.
        waitFor(() -> recharges(token).size() == 1 && !paying(set));
        ((ViewGroup) set.findViewById(R.id.user_wallet_set_money_list2)).getChildAt(1).performClick();
        click(set, R.id.pay_type_weixin);
        waitFor(() -> recharges(token).size() == 2);
        // Rows are joined into one string so the check does not depend on the order the server
        // returns them.
        String rows = "";
        for (Object r : recharges(token)) {
            rows += row((JSONObject) r, "number", "payType", "status") + ";";
        }
        // Both rows keep status 0, and the balance below stays 0.00 because an unpaid recharge
        // credits nothing.
        assertTrue(rows, rows.contains("10.00|2|0;") && rows.contains("200.00|1|0;"));
        assertEquals("0.00", call("GET", "user/wallet/total", token).getString("balance"));
        assertEquals("0.00", text(set, R.id.user_wallet_money));

        RecordListActivity list = next(set, R.id.title_right, RecordListActivity.class);
        waitFor(() -> shown(list).contains("200.00"));
        // The unpaid 10.00 recharge still appears in the record list, marked as in progress.
        assertTrue(shown(list).contains("10.00|在线充值|处理中"));
    }

    @Test
    public void rechargeChargesTheAmountPickedAgain() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Gina", "2").getString("token");
        UserWalletSetActivity set = next(wallet(phone), R.id.user_wallet_get_money, UserWalletSetActivity.class);
        ((ViewGroup) set.findViewById(R.id.user_wallet_set_money_list2)).getChildAt(1).performClick();
        click(set, R.id.user_wallet_set_money_10);
        click(set, R.id.pay_type_ali);
        waitFor(() -> recharges(token).size() == 1 && !paying(set));
        assertEquals("10.00", recharges(token).getJSONObject(0).getString("number"));
    }

    @Test
    public void withdrawMovesTheBalance() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Wanda", "2").getString("token");
        paidRecharge(token, "300");
        UserWalletActivity wallet = wallet(phone);
        // Opens the withdrawal screen only after the wallet shows the server balance.
        waitFor(() -> "300.00".equals(text(wallet, R.id.user_wallet_money)));
        UserWalletGetActivity get = next(wallet, R.id.user_wallet_set_money, UserWalletGetActivity.class);
        type(get, R.id.user_wallet_get_money_weixin, "wx_wanda");
        type(get, R.id.user_wallet_get_money_value, "120");
        // The submit button's label carries the validation result; with an account and 120 ≤ 300
        // it reads as a confirm button.
        assertEquals("确定提现", text(get, R.id.user_wallet_get_money_submit));
        tap(get, R.id.user_wallet_get_money_submit);
        // The amount field empties once the submit has gone through.
        waitFor(() -> text(get, R.id.user_wallet_get_money_value).isEmpty());
        // 300 - 120 = 180.
        assertEquals("180.00", call("GET", "user/wallet/total", token).getString("balance"));
        assertEquals("wx_wanda|120.00", row(call("GET", "user/withdraws", token).getJSONArray("withdrawals").getJSONObject(0), "account", "number"));

        RecordListActivity list = next(get, R.id.title_right, RecordListActivity.class);
        waitFor(() -> shown(list).contains("提现成功|提现 120.00 元"));
    }

    @Test
    public void withdrawRefusesMoreThanTheBalanceAndLessThan100() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Willa", "2").getString("token");
        paidRecharge(token, "150");
        UserWalletActivity wallet = wallet(phone);
        waitFor(() -> "150.00".equals(text(wallet, R.id.user_wallet_money)));
        UserWalletGetActivity get = next(wallet, R.id.user_wallet_set_money, UserWalletGetActivity.class);
        // Validation in order: without a WeChat account the label asks for one; 150.01 > 150 reads
        // insufficient balance; an empty amount reads the 100 minimum.
        type(get, R.id.user_wallet_get_money_value, "120");
        assertEquals("请先输入微信号", text(get, R.id.user_wallet_get_money_submit));
        type(get, R.id.user_wallet_get_money_weixin, "wx_willa");
        type(get, R.id.user_wallet_get_money_value, "150.01");
        assertEquals("余额不足", text(get, R.id.user_wallet_get_money_submit));
        tap(get, R.id.user_wallet_get_money_submit);
        type(get, R.id.user_wallet_get_money_value, "");
        assertEquals("最少提现100", text(get, R.id.user_wallet_get_money_submit));
        tap(get, R.id.user_wallet_get_money_submit);
        // Lets any work queued by the taps finish before the server is checked for a withdrawal
        // that must not exist.
        idle();
        assertTrue(call("GET", "user/withdraws", token).getJSONArray("withdrawals").isEmpty());
        assertEquals("150.00", call("GET", "user/wallet/total", token).getString("balance"));
    }

    @Test
    public void recordsListEachKindAndOpenTheExchangeDetail() {
        String phone = newPhone();
        String ann = newUser(phone, "secret1", "Ann", "2").getString("token");
        // Ann's invite code is used to register Bob, so Bob's paid rewards earn Ann a commission.
        String code = call("POST", "user/invitecode", ann).getString("inviteCode");
        paidRecharge(ann, "300");
        call("POST", "user/apply/withdraws", ann, "account", "wx_ann", "number", "100");
        String bob = register(newPhone(), "Bob", code);
        paidReward(bob, "20");
        // Bob takes Ann's 30 reward, so he is the taker shown in its detail.
        call("POST", "reward/order/" + paidReward(ann, "30") + "/receive", bob);

        UserWalletActivity wallet = wallet(phone);
        // Bob's 20 reward earns Ann 2.00; her balance is 300 - 100 + 2 = 202, since her own reward
        // was paid by Alipay, not from the balance.
        waitFor(() -> "2.00".equals(text(wallet, R.id.user_wallet_tx_Friends)));
        assertEquals("202.00", text(wallet, R.id.user_wallet_money));
        RecordListActivity friends = next(wallet, R.id.user_wallet_layout_Friends, RecordListActivity.class);
        waitFor(() -> shown(friends).contains("+ 2.00|来自 Bob 的奖励"));
        RecordListActivity recharges = next(wallet, R.id.user_wallet_layout_Recharge, RecordListActivity.class);
        waitFor(() -> shown(recharges).contains("+ 300.00|在线充值"));
        RecordListActivity withdrawals = next(wallet, R.id.user_wallet_layout_Withdrawals, RecordListActivity.class);
        waitFor(() -> shown(withdrawals).contains("提现 100.00 元"));
        RecordListActivity exchanges = next(wallet, R.id.user_wallet_history, RecordListActivity.class);
        waitFor(() -> shown(exchanges).contains("100.00|提现到 wx_ann") && shown(exchanges).contains("30.00|悬赏"));

        // Finds the row whose label reads the reward text and clicks that row's own layout to open
        // its detail.
        List<TextView> rows = new ArrayList<>();
        collect(exchanges.getWindow().getDecorView(), rows);
        for (TextView t : rows) {
            if ("悬赏".equals(t.getText().toString())) {
                ((View) t.getParent()).findViewById(R.id.adapter_record_layout).performClick();
            }
        }
        TradingParticularsActivity detail = open(TradingParticularsActivity.class, nextStarted(exchanges, TradingParticularsActivity.class));
        waitFor(() -> shown(detail).contains("-30.00"));
        // The detail shows the -30.00 reward expense, its taker and the Alipay payment.
        assertTrue(shown(detail), shown(detail).contains("Bob|") && shown(detail).contains("悬赏支出|") && shown(detail).contains("支付宝"));
        TradingParticularsRewardActivity takers = next(detail, R.id.trading_particulars_more, TradingParticularsRewardActivity.class);
        assertTrue(shown(takers), shown(takers).contains("Bob|￥ 30.00"));
    }

    @Test
    public void walletHistoryListsTheRecordsWithTotals() {
        String phone = newPhone();
        String token = newUser(phone, "secret1", "Hana", "2").getString("token");
        paidRecharge(token, "300");
        call("POST", "user/apply/withdraws", token, "account", "wx_hana", "number", "100");
        UserWalletActivity wallet = wallet(phone);
        // nothing in the app opens this screen but ActivityUtil's own starter
        ActivityUtil.openUserWalletHistory(wallet);
        UserWalletHistoryActivity history = open(UserWalletHistoryActivity.class, nextStarted(wallet, UserWalletHistoryActivity.class));
        // The history shows the withdrawal as -100.00 and the recharge as +300.00.
        waitFor(() -> shown(history).contains("-100.00"));
        assertTrue(shown(history), shown(history).contains("充值|+300.00"));
    }

    @Test
    public void couponsAreListedAndPickedForAPayment() {
        String phone = newPhone();
        newUser(phone, "secret1", "Cora", "2");
        MainActivity main = userCentre(phone);
        UserRedActivity coupons = next(main, R.id.user_center_red_layout, UserRedActivity.class);
        // A new user is expected to hold a new-user coupon usable from 10 upward, still unused.
        waitFor(() -> shown(coupons).contains("新人红包"));
        assertTrue(shown(coupons), shown(coupons).contains("满10元可用|未使用"));

        ActivityUtil.openRewardAdd(main, "");
        RewardAddActitivy reward = open(RewardAddActitivy.class, nextStarted(main, RewardAddActitivy.class));
        type(reward, R.id.reward_add_money, "30");
        // This control starts the coupon screen as a picker for the reward's payment.
        click(reward, R.id.reward_add_get_page);
        Intent pick = nextStarted(reward, UserRedActivity.class);
        UserRedActivity picker = open(UserRedActivity.class, pick);
        waitFor(() -> shown(picker).contains("新人红包"));
        picker.findViewById(R.id.user_red_item_root).performClick();
        // Clicking a coupon makes the picker finish with a result.
        assertTrue(picker.isFinishing());
        // Robolectric does not return the result by itself, so the picker's result intent is
        // handed to the reward screen.
        shadowOf(reward).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // With the coupon the 30 price becomes 25.0 to pay, a 5 discount.
        assertEquals("需支付25.0元", text(reward, R.id.reward_add_submit_money));
    }

    @Test
    public void inviteCodeSharedAndAnInvitedUserListedWithTheTotal() {
        String phone = newPhone();
        String code = call("POST", "user/invitecode", newUser(phone, "secret1", "Iris", "2").getString("token")).getString("inviteCode");
        MainActivity main = userCentre(phone);
        InviteFriendsActivity invite = next(main, R.id.user_center_invitefriends_layout, InviteFriendsActivity.class);
        waitFor(() -> code.equals(text(invite, R.id.invite_code_txt)));

        click(invite, R.id.invite_friends_txt);
        ShareBean share = nextStarted(invite, ShareActivity.class).getParcelableExtra(ShareActivity.EXTRA_SHARE_BEAN);
        // The shared link must end with the user's invite code as the code parameter.
        assertTrue(share.getLinkUrl(), share.getLinkUrl().endsWith("&code=" + code));

        String joe = register(newPhone(), "Joe", code);
        paidReward(joe, "50");

        InviteFriendListActivity friends = next(invite, R.id.invite_see_friends_txt, InviteFriendListActivity.class);
        // Joe's 50 reward earns Iris 5.00, the same tenth as Bob's 20 giving 2.00 above.
        waitFor(() -> shown(friends).contains("Joe|5.00元"));
        assertEquals("总提成: 5.00元", text(friends, R.id.invite_txt));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity userCentre(String phone) {
        // Uses secret1, the password every test gives newUser, then switches to the main tab that
        // holds the user-centre controls.
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        return main;
    }

    private UserWalletActivity wallet(String phone) {
        return next(userCentre(phone), R.id.user_center_wallet_layout, UserWalletActivity.class);
    }

    /** Clicks the control and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        click(from, id);
        return open(screen, nextStarted(from, screen));
    }

    /** Signs a user up with an invite code; returns the token. */
    private static String register(String phone, String nickname, String inviteCode) {
        // Asks for a verification code with tag 0, then reads it from the server so registration
        // carries a valid vcode; the password is sent MD5-hashed.
        call("GET", "verify/code?phone=" + phone + "&tag=0", null);
        String token = call("POST", "register", null, "phone", phone, "vcode", server.lastCode(phone),
                "password", StringUtils.md5("secret1"), "inviteCode", inviteCode).getString("token");
        // Completing the profile sets the nickname that reward and invitation lists show, such as
        // Bob or Joe.
        call("POST", "improve/user/info", token, "nickname", nickname, "headPortrait", server.objectUrl("image", "head.png"),
                "birthday", "1990-01-01", "gender", "1");
        return token;
    }

    /** A reward for anyone (no deposit needed), paid by Alipay as the payment service reports it; returns its id. */
    private static String paidReward(String token, String price) {
        // Creates a 1-count reward paid by payType 2, read from the created reward's JSON.
        String id = call("POST", "reward", token, "content", "sing for me", "number", "1", "price", price, "payType", "2", "type", "2")
                .getJSONObject("reward").getString("id");
        call("POST", "reward/" + id + "/payment", token);
        // Payment is requested, then reported as paid; the test fails at once if the report is not
        // accepted.
        assertTrue(reportPaid(id));
        return id;
    }

    private static JSONArray recharges(String token) {
        return call("GET", "user/recharge", token).getJSONArray("recharges");
    }

    /**
     * Reads the screen's private paying flag by reflection; a missing or inaccessible field fails
     * the test with an AssertionError instead of returning a wrong answer.
     */
    private static boolean paying(UserWalletSetActivity set) {
        try {
            java.lang.reflect.Field f = UserWalletSetActivity.class.getDeclaredField("paying");
            f.setAccessible(true);
            return f.getBoolean(set);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
