/*
 * Robolectric tests of ordering a song from a singer: the order is made from the chat's menu or
 * the singer's song list, paid by wallet, Alipay or WeChat with or without a coupon, and then
 * accepted or refused by the singer. user makes buyers and singers on the server; paidRecharge and
 * paidOrder fund wallets and orders. The app's screens are then driven and the results checked
 * against the server through call. settle waits for the app's Volley request queue to empty, and
 * submitting reads the pay screen's in-flight flag. Activities opened from intents with open get
 * their results passed back by hand with receiveResult.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.calderia.xplibrary.net.RequestManager;
import com.gotye.api.GotyeUser;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.SingOrderPayActivity;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.activity.SingingListActivity;
import com.qc.singing.activity.UserRedActivity;
import com.qc.singing.activity.UserSingListActivity;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.fragment.MsgNoticeFragment;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.view.Alert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering a song, paying for it, the singer's answer and the buyer's confirmation. */
public class OrderJobsTest extends JobTestBase {

    @Test
    public void ordersFromTheChatMenuWithACouponByWalletAndTheSingerAcceptsTheCard() {
        // Sia sings, Bea buys; Bea's wallet is loaded with 100 before she opens a chat with Sia.
        JSONObject singer = user("Sia", true);
        JSONObject buyer = user("Bea", false);
        paidRecharge(buyer.getString("token"), "100");
        ChatActivity chat = chatWith(logIn(buyer.getString("phone"), "secret1"), id(singer));

        click(chat, R.id.chat_menu_text_send); // an empty input opens the more panel
        ViewPager more = (ViewPager) chat.findViewById(R.id.chat_meun_more);
        // Lays out the chat so the more panel's pager creates its first page of menu items.
        layout(chat);
        GridView menu = (GridView) more.getChildAt(0);
        View entry = withText(menu, "点歌");
        // Clicks the 点歌 item with its position in the grid and the id chat_menu_singorder.
        menu.performItemClick(entry, menu.indexOfChild(entry), R.id.chat_menu_singorder);
        SingingListActivity list = open(SingingListActivity.class, nextStarted(chat, SingingListActivity.class));
        waitFor(() -> withText(layout(list), "小星星") != null);
        rowOf(list, "小星星", R.id.adapter_singing_song_sing).findViewById(R.id.adapter_singing_song_sing).performClick();
        SingOrderPayActivity pay = open(SingOrderPayActivity.class, nextStarted(list, SingOrderPayActivity.class));
        settle(); // the singer's own price has come and filled the field
        // The field holds the singer's lowest price of 20, set in user.
        assertEquals("20.0", text(pay, R.id.sing_pay_price));
        assertEquals("邀请 " + singer.getString("nickname") + " 为我演唱", text(pay, R.id.sing_pay_info));

        type(pay, R.id.sing_pay_price, "30");
        click(pay, R.id.sing_pay_get_page);
        Intent pick = nextStarted(pay, UserRedActivity.class);
        UserRedActivity coupons = open(UserRedActivity.class, pick);
        waitFor(() -> coupons.findViewById(R.id.user_red_item_root) != null);
        coupons.findViewById(R.id.user_red_item_root).performClick();
        // The coupon screen's result is handed to the pay screen by hand, since the two activities
        // were opened separately.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        // With the price typed as 30 and the coupon applied, the sum to pay is 25.0.
        assertTrue(text(pay, R.id.sing_pay_submit_money), text(pay, R.id.sing_pay_submit_money).contains("25.0"));

        click(pay, R.id.sing_pay_type_wallet);
        click(pay, R.id.sing_pay_submit);
        confirm("是否确认支付?");
        // Paying finishes both the pay screen and the song list under it.
        waitFor(() -> pay.isFinishing() && list.isFinishing());
        String token = buyer.getString("token");
        JSONObject order = call("GET", "order", token).getJSONArray("orders").getJSONObject(0);
        // Status 1, price 30.0, paid 25.0 and payType 1 (wallet); the wallet goes from 100 to 100
        // - 25 = 75.00.
        assertEquals("1|30.0|25.0|1", row(order, "status", "price", "payAmount", "payType"));
        assertEquals("75.00", call("GET", "user/wallet/total", token).getString("balance"));
        // The coupon now shows as used (status 2) and is tied to this order.
        assertEquals(order.getString("id"), call("GET", "coupon/status/user?status=2", token)
                .getJSONArray("userCoupons").getJSONObject(0).getString("orderId"));

        // the singer finds the order card in the chat and takes the order
        MainApplication.getInstance().saveUser(null); // logged out, as the settings' exit does
        ChatActivity singerChat = chatWith(logIn(singer.getString("phone"), "secret1"), id(buyer));
        // The singer's chat shows the order as a card with the song and the price of 30.0.
        waitFor(() -> withText(layout(singerChat), "小星星-示例女声") != null);
        assertNotNull(withText(singerChat.getWindow().getDecorView(), "30.0"));
        rowOf(singerChat, "小星星-示例女声", R.id.item_chat_msg_layout).findViewById(R.id.item_chat_msg_layout).performClick();
        PopupWindow popup = popup();
        assertEquals("《小星星-示例女声》", ((TextView) popup.getContentView().findViewById(R.id.sing_pay_name)).getText().toString());
        // Accepting starts SingingActivity, carrying the accompaniment, order id, goodAtType 1 and
        // the buyer as a GotyeUser whose name is the buyer's id.
        popup.getContentView().findViewById(R.id.select_order_accept).performClick();
        Intent singing = nextStarted(singerChat, SingingActivity.class);
        assertEquals("31", ((SingingBean) singing.getParcelableExtra("bean")).id);
        assertEquals(order.getString("id"), singing.getStringExtra("orderId"));
        assertEquals("1", singing.getStringExtra("goodAtType"));
        assertEquals(id(buyer), ((GotyeUser) singing.getSerializableExtra("o_user")).getName());
        // On the server the order is now taken (status 2), and the popup has closed.
        assertEquals(2, call("GET", "order/" + order.getString("id"), singer.getString("token")).getJSONObject("order").getIntValue("status"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void ordersFromTheSingListByAlipayOrWeChatAndTheOrderStaysUnpaid() {
        JSONObject singer = user("Sol", true);
        JSONObject buyer = user("Ben", false);
        String token = buyer.getString("token");
        ChatActivity chat = chatWith(logIn(buyer.getString("phone"), "secret1"), id(singer));
        click(chat, R.id.chat_user_sing_list);
        UserSingListActivity songs = open(UserSingListActivity.class, nextStarted(chat, UserSingListActivity.class));
        waitFor(() -> withText(layout(songs), "小星星") != null);
        assertEquals(singer.getString("nickname") + "的歌单", text(songs, R.id.title));
        rowOf(songs, "点歌", R.id.item_user_sing_action).findViewById(R.id.item_user_sing_action).performClick();
        SingOrderPayActivity pay = open(SingOrderPayActivity.class, nextStarted(songs, SingOrderPayActivity.class));
        settle();
        // The price field is filled only once settle has let the singer's price arrive.
        assertEquals("20.0", text(pay, R.id.sing_pay_price));

        click(pay, R.id.sing_pay_submit); // Alipay is the default
        // Waits until the first order exists and the screen is no longer submitting, so the second
        // tap is not taken as part of the first submit.
        waitFor(() -> orders(token).size() == 1 && !submitting(pay));
        click(pay, R.id.sing_pay_type_weixin);
        click(pay, R.id.sing_pay_submit);
        waitFor(() -> orders(token).size() == 2);
        String rows = "";
        for (Object o : orders(token)) {
            rows += row((JSONObject) o, "payType", "status", "payAmount") + ";";
        }
        // Each row is payType|status|payAmount: one Alipay (2) and one WeChat (3) order, both
        // unpaid (status 0) at 20.0.
        assertTrue(rows, rows.contains("2|0|20.0;") && rows.contains("3|0|20.0;"));
        assertEquals("0.00", call("GET", "user/wallet/total", token).getString("balance"));
        // Neither payment completes, so the wallet stays at 0.00 and both screens stay open.
        assertFalse(pay.isFinishing() || songs.isFinishing());
        // The singer gets no trend entry for an unpaid order.
        assertTrue(call("GET", "user/trend", singer.getString("token")).getJSONArray("trends").isEmpty());
    }

    @Test
    public void aPriceUnderTheSingersOrAWalletThatCannotCoverItIsRefused() {
        JSONObject singer = user("Sam", true);
        JSONObject buyer = user("Bob", false);
        String token = buyer.getString("token");
        // 15 in the wallet is below the singer's price of 20.
        paidRecharge(token, "15");
        ChatActivity chat = chatWith(logIn(buyer.getString("phone"), "secret1"), id(singer));
        click(chat, R.id.chat_user_sing_list);
        UserSingListActivity songs = open(UserSingListActivity.class, nextStarted(chat, UserSingListActivity.class));
        waitFor(() -> withText(layout(songs), "小星星") != null);
        rowOf(songs, "点歌", R.id.item_user_sing_action).findViewById(R.id.item_user_sing_action).performClick();
        SingOrderPayActivity pay = open(SingOrderPayActivity.class, nextStarted(songs, SingOrderPayActivity.class));
        settle();
        type(pay, R.id.sing_pay_price, "19");
        click(pay, R.id.sing_pay_type_wallet);
        click(pay, R.id.sing_pay_submit);
        // 19 is refused on the phone before any request, with the singer's lowest price in the
        // toast.
        assertTrue(ShadowToast.showedToast("此用户最低卖唱价格为20.0元"));
        type(pay, R.id.sing_pay_price, "20");
        click(pay, R.id.sing_pay_submit);
        confirm("是否确认支付?");
        // At 20 the order is saved but the wallet cannot pay it: it stays unpaid (status 0) and
        // the balance stays at 15.00.
        waitFor(() -> ShadowToast.showedToast("余额不足"));
        assertEquals("0", row((JSONObject) orders(token).get(0), "status"));
        assertEquals("15.00", call("GET", "user/wallet/total", token).getString("balance"));
        assertFalse(pay.isFinishing());
        assertTrue(call("GET", "user/trend", singer.getString("token")).getJSONArray("trends").isEmpty());
    }

    @Test
    public void theSingerRefusesFromTheNoticeAndTheBuyerIsRefunded() {
        JSONObject singer = user("Sue", true);
        JSONObject buyer = user("Bill", false);
        String token = buyer.getString("token");
        paidRecharge(token, "50");
        String orderId = paidOrder(token, id(singer));
        // 50 loaded minus the 20 order leaves 30.00.
        assertEquals("30.00", call("GET", "user/wallet/total", token).getString("balance"));

        MainActivity main = logIn(singer.getString("phone"), "secret1");
        notices(main);
        String said = buyer.getString("nickname") + " 邀请你为ta演唱";
        // The singer's notice names the buyer, and tapping it opens the order popup with the price
        // of 20.0.
        waitFor(() -> withText(layout(main), said) != null);
        rowOf(main, said, R.id.msg_notice_root).findViewById(R.id.msg_notice_root).performClick();
        PopupWindow popup = popup();
        assertEquals("20.0", ((TextView) popup.getContentView().findViewById(R.id.sing_pay_price)).getText().toString());
        popup.getContentView().findViewById(R.id.select_order_refuse).performClick();
        waitFor(() -> !popup.isShowing());
        // Refusing sets status 3 and returns the 20, bringing the wallet back to 50.00.
        assertEquals(3, call("GET", "order/" + orderId, token).getJSONObject("order").getIntValue("status"));
        assertEquals("50.00", call("GET", "user/wallet/total", token).getString("balance"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A new user (login answer plus phone and nickname); a singer is made one with the lowest price 20
     * and 小星星 on the sing list, as becoming a singer ends.
     */
    private static JSONObject user(String name, boolean singer) {
        String phone = newPhone();
        // The nickname ends with the phone from index 7 on, so a name like "Sia" is tied to this
        // user's phone.
        JSONObject login = newUser(phone, "secret1", name + phone.substring(7), "female");
        // Phone and nickname are stored in the login answer so tests can log in again and match
        // shown texts.
        login.put("phone", phone);
        login.put("nickname", name + phone.substring(7));
        if (singer) {
            String token = login.getString("token");
            call("POST", "user/singer/set", token);
            call("POST", "user/price", token, "price", "20");
            // Puts the accompaniment with object id 31, type 2, on the singer's list; the tests
            // then find it as 小星星.
            call("POST", "music/user/set", token, "objectId", "31", "type", "2");
        }
        return login;
    }

    /** An order of 小星星 for 20, paid from the wallet; returns its id. */
    private static String paidOrder(String token, String singerId) {
        // payType 1 is used both for saving and for paying, the wallet path checked in the first
        // test.
        String id = call("POST", "order/save", token, "singerId", singerId, "accompanyId", "31", "price", "20", "payType", "1")
                .getJSONObject("order").getString("id");
        call("POST", "order/" + id + "/payment", token, "payType", "1");
        return id;
    }

    private static List<Object> orders(String token) {
        return call("GET", "order", token).getJSONArray("orders");
    }

    private static ChatActivity chatWith(MainActivity main, String uid) {
        // The third argument is passed as null; the chat that this starts is opened as a real
        // activity.
        ActivityUtil.openChat(main, uid, null);
        return open(ChatActivity.class, nextStarted(main, ChatActivity.class));
    }

    /** The notices tab of the message screen. */
    private static void notices(MainActivity main) {
        // Opens the second main tab, then looks for the message fragment by its MsgNoticeFragment
        // child.
        click(main, R.id.main_item2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            List<Fragment> children = f.getChildFragmentManager().getFragments();
            // A fragment manager may answer null for its list, which is read as empty.
            for (Fragment child : children != null ? children : new ArrayList<Fragment>()) {
                if (child instanceof MsgNoticeFragment) {
                    ((ViewPager) f.getView().findViewById(R.id.msg_pager)).setCurrentItem(1);
                    // The pager's page 1 holds the notices; idle runs the page switch before
                    // returning.
                    idle();
                    return;
                }
            }
        }
        // Fails if no top-level fragment holds a MsgNoticeFragment.
        throw new AssertionError("no notices tab");
    }

    /** Waits until every request the app has made is answered and handled. */
    private static void settle() {
        try {
            // Reads Volley's private set of current requests, which holds each request from add
            // until it finishes.
            java.lang.reflect.Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            Set<?> current = (Set<?>) f.get(RequestManager.getRequestQueue());
            waitFor(() -> {
                // Locks on the set, as the queue's own add and finish do, so the emptiness check
                // reads a consistent set.
                synchronized (current) {
                    return current.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void confirm(String message) {
        // The latest dialog is taken to be the app's Alert; its message must match before its
        // right button confirms.
        Alert alert = (Alert) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) alert.findViewById(R.id.alert_msg)).getText().toString());
        alert.findViewById(R.id.alert_bt_right).performClick();
        idle();
    }

    private static boolean submitting(SingOrderPayActivity pay) {
        try {
            // Reads the pay screen's private submitting flag, which is true while a submit is in
            // flight.
            java.lang.reflect.Field f = SingOrderPayActivity.class.getDeclaredField("submitting");
            f.setAccessible(true);
            return f.getBoolean(pay);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
