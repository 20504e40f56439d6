/*
 * Tests the reward flow end to end: creating and paying rewards, listing and filtering them,
 * paying and withdrawing the taker's deposit, taking and giving up orders, submitting a voice or a
 * song, and the owner confirming, reporting, sharing and cancelling. Server state is mostly
 * arranged through direct API calls (reward, deposit, take, sung). The app's screens are then
 * driven and their shown text is compared as "|"-joined strings. The microphone is replaced before
 * each test with an endless tone, so the voice popup can record any length. Every order screen
 * opened through receiveScreen is kept in screens and must be destroyed before another screen that
 * listens on the same bus event is opened.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.MyRewardActivity;
import com.qc.singing.activity.ReceiveRewardActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.RewardAddActitivy;
import com.qc.singing.activity.RewardDetailActivity;
import com.qc.singing.activity.RewardQualificationActivity;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.activity.UserRedActivity;
import com.qc.singing.bean.TransferUploadSongBean;
import com.qc.singing.fragment.FoundFragment;
import com.qc.singing.fragment.RewardFragment;
import com.qc.singing.view.onecodepageview.OneCodePageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewards (bounties for songs), their owner's side and their taker's side. */
public class RewardJobsTest extends JobTestBase {

    /**
     * Runs before each test. Unlike a finite recording, this source never runs dry.
     */
    @Before
    public void microphone() {
        // The microphone gives a 440 Hz tone, 22050 Hz stereo 16-bit, as fast as it is read.
        final long[] frames = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // At most 4410 frames (17640 bytes, 0.2 s of audio) per read, rounded down to
                // whole 4-byte frames.
                int n = Math.min(size, 4410 * 4) / 4 * 4;
                ByteBuffer b = ByteBuffer.wrap(data, offset, n).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < n / 4; i++, frames[0]++) {
                    // 440 Hz at 22050 frames per second, amplitude 6000, about 18% of full scale.
                    // The same sample goes to the left and right channels.
                    short s = (short) (6000 * Math.sin(frames[0] * 2 * Math.PI * 440 / 22050));
                    b.putShort(s).putShort(s);
                }
                try {
                    // A 20 ms pause for up to 0.2 s of audio runs about ten times faster than real
                    // time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return n;
            }
        });
    }

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
        // Order screens are destroyed after every test, even a failed one, so their event bus
        // subscriptions do not reach the next test.
        closeScreens();
    }

    /** The order screens opened, closed after the test: they take songs handed over on the event bus. */
    private final List<ActivityController<ReceiveRewardActivity>> screens = new ArrayList<>();

    private ReceiveRewardActivity receiveScreen(Activity from) {
        // Builds the screen from the intent the previous action started, and keeps its controller
        // so closeScreens can destroy it.
        screens.add(Robolectric.buildActivity(ReceiveRewardActivity.class, nextStarted(from, ReceiveRewardActivity.class)).setup());
        idle();
        return screens.get(screens.size() - 1).get();
    }

    private void closeScreens() {
        for (ActivityController<ReceiveRewardActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Clearing the list lets closeScreens run mid-test and then again at teardown without
        // destroying a screen twice.
        screens.clear();
    }

    @Test
    public void createsARewardPaidFromTheWalletWithACoupon() {
        String phone = newPhone();
        JSONObject login = newUser(phone, "secret1", "Olga", "female");
        String token = login.getString("token");
        // Tops the wallet up to 100 so the wallet payment below can succeed.
        paidRecharge(token, "100");
        RewardAddActitivy add = releaseReward(logIn(phone, "secret1"));
        type(add, R.id.reward_add_desc, "Sing Olga a lullaby");
        click(add, R.id.reward_add_sex_man);
        // One tap on add raises the number of takers from 1 to 2, as the server row below shows.
        click(add, R.id.reward_add_count_add);
        type(add, R.id.reward_add_money, "30");
        click(add, R.id.reward_add_get_page);
        Intent pick = nextStarted(add, UserRedActivity.class);
        UserRedActivity picker = open(UserRedActivity.class, pick);
        waitFor(() -> shown(picker).contains("新人红包"));
        picker.findViewById(R.id.user_red_item_root).performClick();
        // Hands the picker's result back to the reward screen as if the picker had finished, so
        // the chosen coupon is applied.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // The 30 yuan total drops to 25.0 with the coupon, a reduction of 5.
        assertEquals("需支付25.0元", text(add, R.id.reward_add_submit_money));
        click(add, R.id.reward_add_type_wallet);
        click(add, R.id.reward_add_submit);
        answer("是否确认支付?", true);

        RewardDetailActivity detail = open(RewardDetailActivity.class, nextStarted(add, RewardDetailActivity.class));
        assertTrue(add.isFinishing());
        waitFor(() -> shown(detail).contains("悬赏中"));
        assertTrue(shown(detail), shown(detail).contains("我发布的悬赏") && shown(detail).contains("Sing Olga a lullaby|仅限男|2"));
        JSONObject r = call("GET", "reward/list/" + id(login) + "/post", token).getJSONArray("rewards").getJSONObject(0);
        // Fields in order: sex 1 is men only, number 2, price 30.00, 25.0 actually paid, payType 1
        // is the wallet, status 1 is active.
        assertEquals("Sing Olga a lullaby|1|2|30.00|25.0|1|1", row(r, "content", "sex", "number", "price", "payAmount", "payType", "status"));
        // 100 recharged minus the 25 paid leaves 75.00.
        assertEquals("75.00", call("GET", "user/wallet/total", token).getString("balance"));
    }

    @Test
    public void rewardsPaidByAlipayOrWeChatStayUnpaid() {
        String phone = newPhone();
        JSONObject login = newUser(phone, "secret1", "Ursa", "female");
        MainActivity main = logIn(phone, "secret1");
        RewardAddActitivy ali = releaseReward(main);
        type(ali, R.id.reward_add_desc, "Alipay song");
        type(ali, R.id.reward_add_money, "12");
        click(ali, R.id.reward_add_submit);
        RewardDetailActivity detail = open(RewardDetailActivity.class, nextStarted(ali, RewardDetailActivity.class));
        // An Alipay reward is created unpaid, so the detail shows it unpaid with a pay button.
        waitFor(() -> shown(detail).contains("未付款"));
        assertTrue(shown(detail).contains("去付款"));

        RewardAddActitivy wx = releaseReward(main);
        type(wx, R.id.reward_add_desc, "WeChat song");
        type(wx, R.id.reward_add_money, "15");
        click(wx, R.id.reward_add_type_weixin);
        click(wx, R.id.reward_add_submit);
        // The WeChat reward gets no detail screen to wait on, so the test polls the server until
        // both rewards exist.
        waitFor(() -> call("GET", "reward/list/" + id(login) + "/post", login.getString("token")).getJSONArray("rewards").size() == 2);
        idle();
        String rows = "";
        for (Object o : call("GET", "reward/list/" + id(login) + "/post", login.getString("token")).getJSONArray("rewards")) {
            rows += row((JSONObject) o, "content", "payType", "status") + ";";
        }
        // Newest first. payType 2 is Alipay and 3 is WeChat, and both have status 0, so neither is
        // paid.
        assertEquals("WeChat song|3|0;Alipay song|2|0;", rows);
        // The WeChat form stays open, unlike the wallet case where it finishes.
        assertFalse(wx.isFinishing());
    }

    @Test
    public void anEmptyContentOrPriceIsRefused() {
        String phone = newPhone();
        JSONObject login = newUser(phone, "secret1", "Edna", "female");
        RewardAddActitivy add = releaseReward(logIn(phone, "secret1"));
        click(add, R.id.reward_add_submit);
        // The first check is the empty description.
        assertEquals("请填写悬赏描述", toast());
        type(add, R.id.reward_add_desc, "Any song");
        click(add, R.id.reward_add_submit);
        // With a description, an empty price is refused as below the 1-yuan minimum.
        assertEquals("悬赏总金额最低1元", toast());
        type(add, R.id.reward_add_money, "1");
        click(add, R.id.reward_add_count_add);
        click(add, R.id.reward_add_submit);
        // Two takers for a 1-yuan total is refused, since the number of people may not exceed the
        // total amount.
        assertEquals("人数不能超过悬赏总金额", toast());
        idle();
        // None of the three refusals created a reward on the server.
        assertTrue(call("GET", "reward/list/" + id(login) + "/post", login.getString("token")).getJSONArray("rewards").isEmpty());
    }

    @Test
    public void rewardListFiltersBySexAndSortsByPrice() {
        String owner = token(newUser(newPhone(), "secret1", "Owen", "male"));
        paidRecharge(owner, "20000");
        // Sex codes: 1 men only, 2 women only, 0 unrestricted, as the shown labels confirm.
        reward(owner, "Top price for men", 1, 1, "9000");
        reward(owner, "High price for women", 2, 1, "8000");
        String phone = newPhone();
        newUser(phone, "secret1", "Tina", "female");
        MainActivity main = logIn(phone, "secret1");
        View list = rewardTab(main);
        // newest first, then the highest price first, then only those for women
        waitFor(() -> cards(list).startsWith("Owen|限女|High price for women|￥8000.00|1人|已有0人参与|"));
        assertTrue(cards(list), cards(list).contains("Owen|限男|Top price for men|"));
        filter(main, R.id.filter_reward_sort_money);
        // Sorting by money puts the 9000 reward first.
        waitFor(() -> cards(list).startsWith("Owen|限男|Top price for men|"));
        filter(main, R.id.filter_reward_sex_woman);
        waitFor(() -> !cards(list).contains("Top price for men"));
        // After the women filter, neither men-only nor unrestricted cards remain.
        assertTrue(cards(list), cards(list).startsWith("Owen|限女|High price for women|") && !cards(list).contains("限男") && !cards(list).contains("限不限"));
    }

    @Test
    public void takingARewardAsksForTheDepositFirst() throws Exception {
        String owner = token(newUser(newPhone(), "secret1", "Opal", "female"));
        paidRecharge(owner, "50");
        reward(owner, "Sing me a sea shanty", 0, 1, "20");
        String phone = newPhone();
        String token = token(newUser(phone, "secret1", "Theo", "male"));
        MainActivity main = logIn(phone, "secret1");
        View list = rewardTab(main);
        waitFor(() -> cards(list).contains("Sing me a sea shanty"));
        card(list, "Sing me a sea shanty").findViewById(R.id.item_reward_main_get).performClick();
        RewardQualificationActivity qua = open(RewardQualificationActivity.class, nextStarted(main, RewardQualificationActivity.class));
        // A user without a deposit sees the pay-deposit label instead of being able to take the
        // reward.
        assertEquals("支付保证金", text(qua, R.id.reward_qualification_pay));

        // paid in Alipay: the stand-in answers unpaid, and the screen still asks for the deposit
        tap(qua, R.id.reward_qualification_pay);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.reward_pay_ali));
        // The screen keeps the deposit's trade id and its in-flight flag in private fields, read
        // here by reflection to know when the payment request has ended.
        java.lang.reflect.Field id = RewardQualificationActivity.class.getDeclaredField("ensureMoneyId");
        java.lang.reflect.Field requesting = RewardQualificationActivity.class.getDeclaredField("requesting");
        id.setAccessible(true);
        requesting.setAccessible(true);
        // Waits for both an id and a finished request, so the label check below reads the final
        // state.
        waitFor(() -> get(id, qua) != null && Boolean.FALSE.equals(get(requesting, qua)));
        assertFalse(call("GET", "ensure", token).getBooleanValue("isOwn"));
        assertEquals("支付保证金", text(qua, R.id.reward_qualification_pay));
        // the payment service reports the trade paid; the screen shows it when opened again
        assertTrue(reportPaid((String) get(id, qua)));
        main.findViewById(R.id.reward_filter_qua).performClick();
        // The paid state is checked on a fresh qualification screen, because the first one does
        // not refresh on its own.
        RewardQualificationActivity again = open(RewardQualificationActivity.class, nextStarted(main, RewardQualificationActivity.class));
        waitFor(() -> "已支付保证金".equals(text(again, R.id.reward_qualification_pay)));

        card(list, "Sing me a sea shanty").findViewById(R.id.item_reward_main_get).performClick();
        ReceiveRewardActivity receive = receiveScreen(main);
        assertEquals("接单成功", toast());
        waitFor(() -> shown(receive).contains("Sing me a sea shanty"));
        // The confirmation gives the reward's price, 20.00.
        assertTrue(shown(receive), shown(receive).contains("抢单成功!按要求完成悬赏,即可获得 20.00 元"));
        // Exactly one taken reward is now on the server under the taker's id.
        assertEquals(1, call("GET", "reward/list/" + userId(token) + "/receive", token).getJSONArray("rewards").size());
    }

    @Test
    public void givesUpATakenRewardThenWithdrawsTheDeposit() {
        String owner = token(newUser(newPhone(), "secret1", "Omar", "male"));
        paidRecharge(owner, "50");
        String rewardId = reward(owner, "Hum a tune", 0, 1, "10");
        String phone = newPhone();
        String token = token(newUser(phone, "secret1", "Gina", "female"));
        // Deposit and take are done through the API, so the app opens with an order already in
        // progress.
        deposit(token);
        String orderId = take(token, rewardId);
        MainActivity main = logIn(phone, "secret1");
        View list = rewardTab(main);
        waitFor(() -> cards(list).contains("Hum a tune"));

        // no withdrawal while a taken reward is open
        main.findViewById(R.id.reward_filter_qua).performClick();
        RewardQualificationActivity qua = open(RewardQualificationActivity.class, nextStarted(main, RewardQualificationActivity.class));
        waitFor(() -> "已支付保证金".equals(text(qua, R.id.reward_qualification_pay)));
        tap(qua, R.id.reward_qualification_pay);
        answer("提取保证金将失去抢单特权", true);
        // The withdrawal is refused after the warning is accepted, because the taken reward is
        // still open.
        waitFor(() -> "还有进行中的悬赏，暂不能退保证金".equals(toast()));

        card(list, "Hum a tune").findViewById(R.id.item_reward_main_get).performClick();
        ReceiveRewardActivity receive = receiveScreen(main);
        click(receive, R.id.recive_reward_giveup);
        answer("您将失去本次接单机会", true);
        waitFor(receive::isFinishing);
        assertEquals("已成功放弃", toast());
        // Status -1 is a given-up order.
        assertEquals(-1, order(token, orderId).getIntValue("status"));

        // The first qualification screen is still open and is reused. Now that nothing is in
        // progress, the withdrawal goes through.
        tap(qua, R.id.reward_qualification_pay);
        answer("提取保证金将失去抢单特权", true);
        answer("提取成功", true);
        waitFor(() -> "支付保证金".equals(text(qua, R.id.reward_qualification_pay)));
        // The taker never recharged, so the 10.00 balance is the deposit returned by the
        // withdrawal.
        assertEquals("10.00", call("GET", "user/wallet/total", token).getString("balance"));
    }

    @Test
    public void submitsARecordedVoiceAndAPickedSong() throws Exception {
        String owner = token(newUser(newPhone(), "secret1", "Olaf", "male"));
        paidRecharge(owner, "50");
        String voiceReward = reward(owner, "Say my name", 0, 1, "10");
        String songReward = reward(owner, "Sing a love song", 0, 1, "10");
        String phone = newPhone();
        String token = token(newUser(phone, "secret1", "Vera", "female"));
        deposit(token);
        String voiceOrder = take(token, voiceReward);
        String songOrder = take(token, songReward);
        MainActivity main = logIn(phone, "secret1");
        View list = rewardTab(main);
        waitFor(() -> cards(list).contains("Say my name"));

        // a voice recorded in the record popup
        card(list, "Say my name").findViewById(R.id.item_reward_main_get).performClick();
        ReceiveRewardActivity receive = receiveScreen(main);
        waitFor(() -> shown(receive).contains("Say my name"));
        click(receive, R.id.recive_reward_complete);
        // The submit dialog reuses the pay layout's ids; the first choice leads to recording a
        // voice.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.reward_pay_ali));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pop_dynamics_record_img).performClick();
        // The popup's timer is real, so the test polls until the six-second minimum is reached.
        waitFor(() -> text(popup, R.id.pop_dynamics_record_time).compareTo("00:06") >= 0);
        popup.findViewById(R.id.pop_dynamics_record_img).performClick();
        popup.findViewById(R.id.pop_dynamics_record_img_save).performClick();
        waitFor(() -> "悬赏结果展示".equals(text(receive, R.id.recive_reward_tx)));
        JSONObject voiced = order(token, voiceOrder);
        // audioType 1 is a voice submission; 2 is a picked song.
        assertEquals(1, voiced.getIntValue("audioType"));
        File aac = new File(com.qc.singing.utils.Constants.SOUND_RECORDING_DIR + "dynamics_record_aac" + com.qc.singing.utils.Constants.AAC_EXTENSION);
        assertTrue(aac.length() > 1000);
        assertArrayEquals(Files.readAllBytes(aac.toPath()), server.getObject("mediadata-pri", key(voiced.getString("audioUrl"))));
        // Closes the voice order's screen before the song is posted on the event bus, so only the
        // song order's screen can take it.
        closeScreens();

        // a song picked from the song list, handed back as the song list hands it
        card(list, "Sing a love song").findViewById(R.id.item_reward_main_get).performClick();
        ReceiveRewardActivity song = receiveScreen(main);
        waitFor(() -> shown(song).contains("Sing a love song"));
        click(song, R.id.recive_reward_complete);
        // The second choice opens the song list. That list is not driven; the song is handed over
        // as it would hand it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.reward_pay_weixin));
        nextStarted(song, SingingListActivity.class);
        File mix = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "reward.wav");
        Files.write(mix.toPath(), new byte[4096]);
        TransferUploadSongBean bean = new TransferUploadSongBean();
        bean.songName = "Love Me Tender";
        bean.targetPath = mix.getPath();
        // This tag is the one the order screen listens on for a picked song. targetPath points to
        // the 4096-byte file just written.
        EventBus.getDefault().post(bean, "AddSongFragment_on_add_song");
        waitFor(() -> "Love Me Tender".equals(text(song, R.id.dynamic_record_song_name)));
        JSONObject sung = order(token, songOrder);
        assertEquals("2|Love Me Tender", row(sung, "audioType", "songName"));
        // The uploaded object is the 4096 zero bytes written above, so the upload sent the picked
        // file unchanged.
        assertArrayEquals(new byte[4096], server.getObject("mediadata-pri", key(sung.getString("audioUrl"))));
    }

    @Test
    public void ownerConfirmsOneOrderReportsAnotherAndSharesToThePlaza() {
        String phone = newPhone();
        String owner = token(newUser(phone, "secret1", "Orla", "female"));
        paidRecharge(owner, "100");
        // Two takers at 40 in all, which gives each confirmed taker 20.
        String rewardId = reward(owner, "Two songs wanted", 0, 2, "40");
        String amy = token(newUser(newPhone(), "secret1", "Amy", "female"));
        String ben = token(newUser(newPhone(), "secret1", "Ben", "male"));
        // Both takers pay a deposit, take the reward and submit a song through the API.
        String amyOrder = sung(amy, rewardId);
        String benOrder = sung(ben, rewardId);

        RewardDetailActivity detail = ownReward(logIn(phone, "secret1"), "Two songs wanted");
        waitFor(() -> shown(detail).contains("Amy") && shown(detail).contains("Ben"));
        assertTrue(shown(detail), shown(detail).contains("已接单人数  2/2"));
        rowWith(detail, "Amy").findViewById(R.id.reward_acceptuser_confirm).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.reward_pay_ali));
        waitFor(() -> "确认成功".equals(toast()));
        // Status 2 is a confirmed order.
        assertEquals(2, order(owner, amyOrder).getIntValue("status"));
        // The confirmed taker's wallet holds the 20.00 share.
        assertEquals("20.00", call("GET", "user/wallet/total", amy).getString("balance"));

        rowWith(detail, "Ben").findViewById(R.id.reward_acceptuser_confirm).performClick();
        // Clicked directly rather than through tap. The report choice opens the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_pay_report).performClick();
        ReportOrderActivity report = open(ReportOrderActivity.class, nextStarted(detail, ReportOrderActivity.class));
        assertEquals("投诉悬赏订单", text(report, R.id.title_txt));
        type(report, R.id.report_content, "Not a song at all");
        tap(report, R.id.report_txt);
        waitFor(report::isFinishing);
        assertEquals("操作成功!", toast());
        // Status 3 is a reported order.
        assertEquals(3, order(owner, benOrder).getIntValue("status"));

        tap(detail, R.id.reward_accept_btn);
        // Accepting the warning that a reward may be shared to the plaza only once.
        answer("该悬赏只有一次分享到广场的机会", true);
        waitFor(() -> "分享成功".equals(toast()));
        assertTrue(call("GET", "reward/" + rewardId + "/ground", owner).getJSONObject("reward").getJSONObject("reward").getBooleanValue("isShare"));
        // Searches the whole plaza page's JSON text for the reward id, not one field.
        assertTrue(call("GET", "ground?page=1&limit=100", owner).toJSONString().contains(rewardId));
    }

    @Test
    public void ownerCancelsARewardOnlyWhileNobodyTookIt() {
        String phone = newPhone();
        String owner = token(newUser(phone, "secret1", "Otto", "male"));
        paidRecharge(owner, "100");
        String taken = reward(owner, "Already taken", 0, 1, "30");
        String free = reward(owner, "Nobody took this", 0, 1, "20");
        String taker = token(newUser(newPhone(), "secret1", "Tess", "female"));
        deposit(taker);
        take(taker, taken);
        MainActivity main = logIn(phone, "secret1");

        RewardDetailActivity busy = ownReward(main, "Already taken");
        waitFor(() -> shown(busy).contains("Tess"));
        busy.findViewById(R.id.reward_invite_btn).performClick();
        answer("悬赏取消后,将不能被接单", true);
        // The cancel is refused because someone has taken the reward, and the reward's status
        // stays 1.
        answer("已有人参与，悬赏不能取消", true);
        assertEquals(1, call("GET", "reward/" + taken + "/ground", owner).getJSONObject("reward").getJSONObject("reward").getIntValue("status"));

        RewardDetailActivity idle = ownReward(main, "Nobody took this");
        waitFor(() -> shown(idle).contains("悬赏中"));
        idle.findViewById(R.id.reward_invite_btn).performClick();
        answer("悬赏取消后,将不能被接单", true);
        waitFor(() -> "已取消悬赏".equals(toast()));
        assertTrue(shown(idle).contains("已取消"));
        // The free reward is cancelled with status -1.
        assertEquals(-1, call("GET", "reward/" + free + "/ground", owner).getJSONObject("reward").getJSONObject("reward").getIntValue("status"));
        // 100 − 30 − 20 = 50 is spent on the two rewards, and the cancelled 20 is refunded, giving
        // 70.00.
        assertEquals("70.00", call("GET", "user/wallet/total", owner).getString("balance"));
    }

    @Test
    public void myRewardsListThePublishedAndTheTakenOnes() {
        String other = token(newUser(newPhone(), "secret1", "Omid", "male"));
        paidRecharge(other, "50");
        String theirs = reward(other, "Omid wants a ballad", 0, 1, "10");
        String phone = newPhone();
        String token = token(newUser(phone, "secret1", "Mona", "female"));
        paidRecharge(token, "50");
        reward(token, "Mona wants a duet", 0, 1, "15");
        deposit(token);
        // Mona both publishes a reward and takes Omid's, so each tab of her list has something to
        // show.
        take(token, theirs);
        MainActivity main = logIn(phone, "secret1");
        rewardTab(main);
        main.findViewById(R.id.reward_filter_user).performClick();
        MyRewardActivity mine = open(MyRewardActivity.class, nextStarted(main, MyRewardActivity.class));
        waitFor(() -> shown(mine).contains("Mona wants a duet"));
        assertTrue(shown(mine), shown(mine).contains("￥15.00|Mona wants a duet"));
        assertTrue(shown(mine).contains("悬赏中"));
        // The tab strip is the group's first child, and each tab is one of its children.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.user_reward_group)).getChildAt(0);
        // The second tab switches to the rewards Mona has taken.
        tabs.getChildAt(1).performClick();
        waitFor(() -> shown(mine).contains("Omid wants a ballad"));
        assertTrue(shown(mine), shown(mine).contains("Omid|￥10.00"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens RewardAddActitivy from the main screen's release menu. */
    private static RewardAddActitivy releaseReward(MainActivity main) {
        click(main, R.id.main_item5);
        // Lets a second pass so the release menu's entries are showing before the check below.
        pass(1000);
        // Expects the five tabs followed by the two release options, in that order.
        assertTrue(shown(main), shown(main).contains("首页|动态|发布|消息|我的|发布动态|发布悬赏"));
        click(main, R.id.main_release_reward);
        pass(1000);
        return open(RewardAddActitivy.class, nextStarted(main, RewardAddActitivy.class));
    }

    /** Shows the reward list (the second page of the found tab); returns the list fragment's view. */
    private static View rewardTab(MainActivity main) {
        click(main, R.id.main_item4);
        Fragment found = fragment(main.getSupportFragmentManager(), FoundFragment.class);
        // The tab strip's first child holds the tab views, so child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) found.getView().findViewById(R.id.msg_pts)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        // The reward fragment is added after the tab switch, so the test waits for it before
        // reading its view.
        waitFor(() -> fragment(main.getSupportFragmentManager(), RewardFragment.class) != null);
        return fragment(main.getSupportFragmentManager(), RewardFragment.class).getView();
    }

    /** Picks one option in the reward filter and confirms it. */
    private static void filter(MainActivity main, int option) {
        main.findViewById(R.id.reward_filter_pop).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(option).performClick();
        pop.getContentView().findViewById(R.id.filter_reward_submit).performClick();
        idle();
    }

    /** The owner's reward opened from MyRewardActivity's published list. */
    private static RewardDetailActivity ownReward(MainActivity main, String content) {
        rewardTab(main);
        main.findViewById(R.id.reward_filter_user).performClick();
        MyRewardActivity mine = open(MyRewardActivity.class, nextStarted(main, MyRewardActivity.class));
        // The list loads asynchronously; opening the row before it shows would fail.
        waitFor(() -> shown(mine).contains(content));
        rowWith(mine, content).findViewById(R.id.item_view).performClick();
        return open(RewardDetailActivity.class, nextStarted(mine, RewardDetailActivity.class));
    }

    /** A reward paid from the wallet; returns its id. */
    private static String reward(String token, String content, int sex, int number, String price) {
        // Created with payType 1 (the wallet). Every caller recharges the owner first.
        String id = call("POST", "reward", token, "content", content, "sex", "" + sex, "number", "" + number, "price", price,
                "payType", "1", "type", "1").getJSONObject("reward").getString("id");
        // Pays the reward from the wallet; until then it is not open to takers.
        call("POST", "reward/" + id + "/payment", token);
        return id;
    }

    /** The deposit, paid by Alipay as the payment service reports it. */
    private static void deposit(String token) {
        String id = call("POST", "ensure", token, "type", "1").getJSONObject("ensureMoney").getString("id");
        // Sends the payment with payType 2 (Alipay). The reportPaid call below then marks the
        // trade paid.
        call("POST", "ensure/" + id + "/payment", token, "id", id, "payType", "2");
        assertTrue(reportPaid(id));
    }

    /** Takes the reward; returns the order's id. */
    private static String take(String token, String rewardId) {
        return call("POST", "reward/order/" + rewardId + "/receive", token).getJSONObject("reward").getJSONObject("rewardOrder").getString("id");
    }

    /** Takes the reward and submits a song for it; returns the order's id. */
    private static String sung(String token, String rewardId) {
        deposit(token);
        String id = take(token, rewardId);
        // The submitted song must exist in storage under the key the finish call names.
        server.putObject("mediadata-pri", "reward/" + id + ".wav", new byte[4096]);
        call("POST", "reward/order/" + id + "/finish", token, "audioType", "2", "audioUrl", "mediadata-pri$reward/" + id + ".wav",
                "songName", "Song " + id);
        return id;
    }

    private static JSONObject order(String token, String orderId) {
        return call("GET", "reward/order/" + orderId + "/receive", token).getJSONObject("reward").getJSONObject("rewardOrder");
    }

    private static String key(String url) {
        // Drops everything up to "/mediadata-pri/" and any query string. For example,
        // "x/mediadata-pri/reward/7.aac?s=1" becomes "reward/7.aac".
        return url.replaceAll("^.*/mediadata-pri/", "").replaceAll("\\?.*$", "");
    }

    private static String token(JSONObject login) {
        return login.getString("token");
    }

    /** The reward list's cards (side by side, one a page), each made and bound as the list makes it. */
    private static List<View> cardViews(View list) {
        // The cards are laid side by side with one card per page, so the RecyclerView's children
        // would cover only the visible card.
        RecyclerView cards = ((OneCodePageView) list.findViewById(R.id.reward_list)).getContentView();
        RecyclerView.Adapter adapter = cards.getAdapter();
        List<View> out = new ArrayList<>();
        // A list whose adapter is not set yet yields no cards rather than failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder per position, created and bound by the adapter itself, so every
            // card's text can be read regardless of scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** The cards' texts, '|' between texts and ';' between cards. */
    private static String cards(View list) {
        StringBuilder sb = new StringBuilder();
        for (View card : cardViews(list)) {
            List<TextView> views = new ArrayList<>();
            collect(card, views);
            // Every text in the card, in the order collect finds them, so a card reads like
            // "Owen|限女|High price for women|…|".
            for (TextView t : views) {
                sb.append(t.getText()).append('|');
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /** The card of the reward with this content. */
    private static View card(View list, String content) {
        for (View card : cardViews(list)) {
            if (content.equals(text(card, R.id.item_reward_main_content))) {
                return card;
            }
        }
        // Fails with all cards' text, so a mismatch shows what was actually listed.
        throw new AssertionError("no card shows " + content + ": " + cards(list));
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private static View rowWith(Activity a, String text) {
        return rowWith(a.getWindow().getDecorView(), text);
    }

    private static View rowWith(View part, String text) {
        // Runs shown on the same view first, as the other lookups do, before its text views are
        // collected.
        shown(part);
        List<TextView> views = new ArrayList<>();
        collect(part, views);
        // Only the first exact match is used; a text that also appears outside a list row must not
        // come earlier.
        for (TextView t : views) {
            if (t.getText().toString().equals(text)) {
                View v = t;
                // Climbs from the text to the child that sits directly in a RecyclerView, which is
                // the row whose buttons the tests click.
                while (!(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + shown(part));
    }
}
