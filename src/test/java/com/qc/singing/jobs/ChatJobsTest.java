/*
 * Drives the app's chat, message tab, black list, report screen, notice list and push handling end
 * to end under Robolectric, against a live backend and the chat API's client. Each test creates
 * fresh users through the base class's server calls, logs one in to reach the main screen, and
 * then acts on real views by id or shown text. It reads the outcomes from the local message
 * database, notifications, toasts and started intents. Started activities are caught with
 * nextStarted and opened by hand, and results are handed back explicitly. Messages from the other
 * side are sent by the same chat client in this process through fromBob.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.igexin.sdk.PushManager;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.BlackListActivity;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.DynamicDetailActivity;
import com.qc.singing.activity.ImageGridActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.bean.DynamicMainBean;
import com.qc.singing.db.ChatMsgDBHelper;
import com.qc.singing.fragment.MsgChatFragment;
import com.qc.singing.fragment.MsgNoticeFragment;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.ImageItem;
import com.qc.singing.service.ChatService;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.GPlusImageSpan;
import com.qc.singing.utils.Gotye;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, the message tab's sessions and notices, and push. */
public class ChatJobsTest extends JobTestBase {

    /**
     * Runs before every test so that the first logIn of a test performs a full chat login instead
     * of finding one left over from an earlier test.
     */
    @Before
    public void freshChatLogin() {
        // the chat service's login outlives a test in this process; a new app process starts without one
        GotyeAPI.getInstance().logout();
    }

    /**
     * Drains the main looper after every test, including failed ones, so a pending runnable cannot
     * swallow the first click of the next test.
     */
    @After
    public void settle() {
        // ButterKnife's click debouncer re-enables clicks in a posted runnable: it must run before the next test
        idle();
    }

    /**
     * Covers sending all three kinds of content from a chat reached through a profile, their
     * storage and reload, and incoming text, order card and voice messages.
     */
    @Test
    public void chatsFromAProfileWithTextEmojiAndPictureKeptOnReopen() throws Exception {
        JSONObject bob = user("Bob");
        JSONObject amy = user("Amy");
        MainActivity main = logIn(amy.getString("phone"), "secret1");
        ChatActivity chat = chatFromProfile(main, bob);
        waitFor(() -> bob.getString("nickname").equals(text(chat, R.id.title_txt)));

        // an emoji from the panel into the text, then the text sent
        click(chat, R.id.chat_menu_emoji);
        layout(chat);
        // The emoji pager holds pages of grids, so the first GridView found depth-first is the
        // first page; layout(chat) before it gives the panel's children real views to click.
        GridView emojis = grid(chat.findViewById(R.id.chat_menu_emoji_pager));
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String emoji = text(chat, R.id.chat_menu_text);
        // The first emoji is inserted as a bracketed code, not as an image, so the sent text must
        // begin with "["; the assertion message is the text itself so a failure shows it.
        assertTrue(emoji, emoji.startsWith("["));
        ((EditText) chat.findViewById(R.id.chat_menu_text)).append(" hello Bob");
        click(chat, R.id.chat_menu_text_send);
        waitFor(() -> withText(layout(chat), emoji + " hello Bob") != null);
        Spanned shown = (Spanned) ((TextView) withText(layout(chat), emoji + " hello Bob")).getText();
        // The code typed in the text box must come back as exactly one image span on the shown
        // message, which proves the chat rendered the code as a picture.
        assertEquals(1, shown.getSpans(0, shown.length(), GPlusImageSpan.class).length);

        // a funny picture from the second set
        chat.findViewById(R.id.chat_menu_emoji_type_exp1).performClick();
        layout(chat);
        emojis = grid(chat.findViewById(R.id.chat_menu_emoji_pager));
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        idle();

        // a picture from the album
        click(chat, R.id.chat_menu_key);
        // The more panel's grid is looked up right after these two clicks, so they must leave it
        // laid out and visible.
        click(chat, R.id.chat_menu_text_send);
        layout(chat);
        GridView more = grid(chat.findViewById(R.id.chat_meun_more));
        View entry = withText(more, "图片");
        // The item is clicked through the adapter path with the image entry's view id passed as
        // the row id, as a user's tap on the picture entry would pass it.
        more.performItemClick(entry, more.indexOfChild(entry), R.id.chat_menu_image);
        // The album intent is kept because receiveResult below must be given the same intent that
        // the chat started.
        Intent albumIntent = nextStarted(chat, AlbumActivity.class);
        AlbumActivity album = open(AlbumActivity.class, albumIntent);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        // An 800 by 600 JPEG is written to the cache so that the image message points at a file
        // that can be decoded and sent.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        ImageItem item = new ImageItem();
        item.imagePath = picked.getPath();
        // the album lists no pictures on this host: its grid is opened as a bucket's tap would (request 11)
        ImageGridActivity grid = open(ImageGridActivity.class, new Intent(album, ImageGridActivity.class)
                .putParcelableArrayListExtra(AlbumActivity.EXTRA_IMAGE_LIST, new ArrayList<>(Collections.singletonList(item)))
                .putExtra("MaxCount", 5).putExtra("mode", false));
        ((GridView) grid.findViewById(R.id.album_gridview)).getChildAt(0).findViewById(R.id.album_bucket_isselected).performClick();
        // Confirming the selection makes the grid finish with a result; its result code and intent
        // are then handed to the album as request 11, which must make the album finish too, and
        // the album's own result goes back to the chat.
        click(grid, R.id.title_bar_success);
        waitFor(grid::isFinishing);
        shadowOf(album).callOnActivityResult(11, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> layout(chat).findViewById(R.id.item_chat_msg_image) != null);
        assertNotNull(chat.findViewById(R.id.item_chat_msg_exp));

        // all three kept in the local database and listed again on reopening
        List<ChatMessage> stored = ChatMsgDBHelper.loadMessages(id(bob), 10);
        assertEquals(3, stored.size());
        assertEquals(emoji + " hello Bob", stored.get(0).msgcontent);
        assertEquals(ChatMessage.TYPE_SYSYTEM_EXP, stored.get(1).msgtype);
        assertEquals(ChatMessage.TYPE_IMAGE, stored.get(2).msgtype);
        chat.finish();
        // Reopening through chatWith builds a new ChatActivity, so the three rows below can only
        // come from what was stored, not from the old adapter.
        ChatActivity again = chatWith(main, bob);
        waitFor(() -> withText(layout(again), emoji + " hello Bob") != null);
        assertNotNull(again.findViewById(R.id.item_chat_msg_exp));
        assertNotNull(again.findViewById(R.id.item_chat_msg_image));

        // Bob answers with a text and an order card
        fromBob(bob, amy, "Hi Amy");
        // The order card is sent as the text of a plain message built from ChatMessage.toString,
        // so the receiving chat has to parse it back into a card; its row shows the song and
        // singer joined by a hyphen and a line that embeds Amy's nickname.
        ChatMessage card = new ChatMessage();
        card.msgtype = ChatMessage.TYPE_SING;
        card.songname = "小星星";
        card.singername = "示例女声";
        card.ksingername = amy.getString("nickname");
        card.money = "20.0";
        card.senderid = id(bob);
        fromBob(bob, amy, card.toString());
        waitFor(() -> withText(layout(again), "小星星-示例女声") != null);
        assertNotNull(withText(layout(again), "Hi Amy"));
        assertNotNull(withText(layout(again), "邀请" + amy.getString("nickname") + "演唱"));
        // Five messages: the three Amy sent plus Bob's text and card, which shows received
        // messages are stored too.
        assertEquals(5, ChatMsgDBHelper.loadMessages(id(bob), 10).size());
        // and a voice message, shown with its length
        GotyeAPI.getInstance().sendMessage(GotyeMessage.createAudioMessage(new GotyeUser(id(bob)), new GotyeUser(id(amy)), "bob.amr", 3450));
        waitFor(() -> withText(layout(again), "3.4''") != null);
    }

    /**
     * Blocks Bob from Amy's chat menu, checks that his next message fails on his side, then
     * unblocks him from Amy's black list.
     */
    @Test
    public void blockedUsersMessagesFailAndTheBlackListUnblocks() {
        JSONObject bob = user("Bob");
        JSONObject amy = user("Amy");
        ChatActivity chat = chatWith(logIn(amy.getString("phone"), "secret1"), bob);
        click(chat, R.id.title_right);
        // The title bar's right button opens a popup window, found as the latest one the shadow
        // application recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.chat_menu_more_lahei).performClick();
        Dialog done = alert("已成功将该用户加入黑名单\n解除黑名单后才能继续交流");
        done.findViewById(R.id.alert_bt_left).performClick();
        idle();
        // Confirming the block alert must also close the chat.
        assertTrue(chat.isFinishing());

        // Bob's message to Amy fails with 805, which his chat explains
        ChatActivity bobs = chatWith(switchTo(bob), amy);
        type(bobs, R.id.chat_menu_text, "Are you there?");
        click(bobs, R.id.chat_menu_text_send);
        alert("消息发送失败\n对方已经把你拉黑");
        // The failed message's resend marker turns visible once the failure is handled.
        waitFor(() -> layout(bobs).findViewById(R.id.item_chat_msg_resend).getVisibility() == View.VISIBLE);
        bobs.finish();

        // Amy finds Bob in her black list and takes him out
        MainActivity main = switchTo(amy);
        // Bob's failed message must not have reached Amy as unread.
        assertEquals(0, Gotye.getApi().getUnreadMessageCount(new GotyeUser(id(bob))));
        BlackListActivity.start(main);
        BlackListActivity list = open(BlackListActivity.class, nextStarted(main, BlackListActivity.class));
        waitFor(() -> withText(layout(list), bob.getString("nickname")) != null);
        tap(list.findViewById(R.id.delete));
        // The confirm alert must name the user being removed; its left button confirms.
        alert("确认要将" + bob.getString("nickname") + "移出黑名单?").findViewById(R.id.alert_bt_left).performClick();
        idle();
        assertNull(withText(layout(list), bob.getString("nickname")));
        fromBob(bob, amy, "Now?");
        // After unblocking, a new message from Bob is counted as unread again, going from 0 to 1.
        assertEquals(1, Gotye.getApi().getUnreadMessageCount(new GotyeUser(id(bob))));
    }

    /**
     * Checks that removing one entry from the black list leaves the list in a state where a second
     * entry can still be removed.
     */
    @Test
    public void twoUsersAreTakenOutOfTheBlackListOneAfterTheOther() {
        JSONObject bob = user("Bob");
        JSONObject cat = user("Cat");
        JSONObject dan = user("Dan");
        JSONObject amy = user("Amy");
        MainActivity main = logIn(amy.getString("phone"), "secret1");
        // Amy blocked the three earlier, as from their chats' menus
        waitFor(() -> GotyeAPI.getInstance().getLoginUser() != null);
        for (JSONObject blocked : new JSONObject[]{bob, cat, dan}) {
            GotyeAPI.getInstance().reqAddBlocked(new GotyeUser(id(blocked)));
        }
        BlackListActivity.start(main);
        BlackListActivity list = open(BlackListActivity.class, nextStarted(main, BlackListActivity.class));
        // Only Dan's name is awaited; the test assumes that once it is shown the other two blocked
        // users are listed as well.
        waitFor(() -> withText(layout(list), dan.getString("nickname")) != null);

        // rowOf finds the row showing Bob's name that holds a delete button, so the tap reaches
        // Bob's own button and not another row's.
        tap(rowOf(list, bob.getString("nickname"), R.id.delete).findViewById(R.id.delete));
        alert("确认要将" + bob.getString("nickname") + "移出黑名单?").findViewById(R.id.alert_bt_left).performClick();
        idle();
        // The row is looked up again after the first removal, since the list has changed and the
        // old row view may now show someone else.
        tap(rowOf(list, cat.getString("nickname"), R.id.delete).findViewById(R.id.delete));
        alert("确认要将" + cat.getString("nickname") + "移出黑名单?").findViewById(R.id.alert_bt_left).performClick();
        idle();
        // A single layout pass after both removals checks the final list: the two removed names
        // are gone and Dan remains.
        View root = layout(list);
        assertNull(withText(root, bob.getString("nickname")));
        assertNull(withText(root, cat.getString("nickname")));
        assertNotNull(withText(root, dan.getString("nickname")));
    }

    /**
     * Reports Bob from the chat menu, first without a reason, then with one.
     */
    @Test
    public void reportsTheUserFromTheChat() {
        JSONObject bob = user("Bob");
        JSONObject amy = user("Amy");
        ChatActivity chat = chatWith(logIn(amy.getString("phone"), "secret1"), bob);
        click(chat, R.id.title_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chat_menu_more_jubao).performClick();
        Intent intent = nextStarted(chat, ReportOrderActivity.class);
        // The report screen gets the reported user's id as the userId extra.
        assertEquals(id(bob), intent.getStringExtra("userId"));
        ReportOrderActivity report = open(ReportOrderActivity.class, intent);
        assertEquals("举报用户", text(report, R.id.title_txt));
        tap(report, R.id.report_txt);
        // Sending with no reason chosen shows an error toast and keeps the screen open.
        assertEquals("投诉/举报内容不能为空！", toast());
        ListView reasons = (ListView) report.findViewById(R.id.report_list);
        // The row for position 1 is built from the adapter and clicked as a tap on it would be,
        // which selects that reason.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        tap(report, R.id.report_txt);
        // With a reason chosen, the screen finishes once the server accepts the report and shows a
        // success toast.
        waitFor(report::isFinishing);
        assertEquals("操作成功!", toast());
    }

    /**
     * Lists two sessions on the message tab with their unread counts, clears one count by opening
     * its chat, and deletes the other session.
     */
    @Test
    public void messageTabListsSessionsWithUnreadCountsAndDeletesOne() {
        JSONObject bob = user("Bob");
        JSONObject cat = user("Cat");
        JSONObject amy = user("Amy");
        MainActivity main = logIn(amy.getString("phone"), "secret1");
        fromBob(bob, amy, "First from Bob");
        fromBob(bob, amy, "Second from Bob");
        fromBob(cat, amy, "Hello from Cat");
        // Page 0 of the message tab's pager is the chat session list.
        View tab = messageTab(main, MsgChatFragment.class, 0);
        // the sessions show the users' ids until their profiles are fetched
        waitFor(() -> withText(layout(main), bob.getString("nickname")) != null && withText(layout(main), cat.getString("nickname")) != null);
        // Each session row shows its latest message, so Bob's row is found by his second text; its
        // unread badge reads 2 for two messages, and Cat's reads 1.
        View bobRow = rowOf(main, "Second from Bob", R.id.msg_chat_root);
        assertEquals("2", text(bobRow, R.id.item_msg_chat_unread));
        assertEquals(bob.getString("nickname"), text(bobRow, R.id.item_msg_chat_name));
        assertEquals("1", text(rowOf(main, "Hello from Cat", R.id.msg_chat_root), R.id.item_msg_chat_unread));
        // The red dot on the message tab's button is shown while anything is unread.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_item2_red).getVisibility());

        // opening Bob's session reads it
        bobRow.findViewById(R.id.msg_chat_root).performClick();
        // The chat is built through a controller rather than open so that it can be paused,
        // stopped and destroyed below, as leaving it would do.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(main, ChatActivity.class)).setup();
        waitFor(() -> withText(layout(chat.get()), "First from Bob") != null);
        chat.pause().stop().destroy();
        idle();
        // Once Bob's chat is left, his row's unread badge is hidden.
        waitFor(() -> rowOf(main, "Second from Bob", R.id.msg_chat_root).findViewById(R.id.item_msg_chat_unread).getVisibility() == View.GONE);

        // Cat's session deleted
        rowOf(main, "Hello from Cat", R.id.msg_chat_root).findViewById(R.id.msg_chat_root).performLongClick();
        Dialog items = ShadowDialog.getLatestDialog();
        tap(withText(items.getWindow().getDecorView(), "删除"));
        waitFor(() -> withText(layout(main), "Hello from Cat") == null);
        assertNotNull(withText(layout(main), "Second from Bob"));
        // Deleting the session also removes Cat's messages from the local database, while the tab
        // stays on screen.
        assertTrue(ChatMsgDBHelper.loadMessages(id(cat), 10).isEmpty());
        assertTrue(tab.isShown());
    }

    /**
     * Builds a follow, a comment, a tip and a paid order for Amy on the server, then checks that
     * each notice is listed and that tapping it opens its target.
     */
    @Test
    public void noticesOfFollowsOrdersCommentsAndTipsOpenTheirTargets() {
        JSONObject amy = user("Amy");
        String token = amy.getString("token");
        // Amy is made a singer with a price of 20 so that the order below can be placed with her.
        call("POST", "user/singer/set", token);
        call("POST", "user/price", token, "price", "20");
        // The new post's id is nested as publication.publication.id in the response.
        String post = call("POST", "publication/save", token, "text", "Amy sings").getJSONObject("publication")
                .getJSONObject("publication").getString("id");
        JSONObject fan = user("Fan");
        JSONObject tipper = user("Tip");
        JSONObject critic = user("Cri");
        call("POST", "follow", fan.getString("token"), "userId", id(amy));
        call("POST", "comment", critic.getString("token"), "relationId", post, "content", "Nice one");
        // The tipper first funds a balance of 10; the tip of 2 on the post is then created and
        // paid with payType 1.
        paidRecharge(tipper.getString("token"), "10");
        String bounty = call("POST", "bounty", tipper.getString("token"), "objId", post, "money", "2", "payType", "1")
                .getJSONObject("bounty").getString("id");
        call("POST", "bounty/" + bounty + "/payment", tipper.getString("token"));
        // The fan funds 50 and pays for an order of 20 with Amy, which produces the order notice.
        paidRecharge(fan.getString("token"), "50");
        String order = call("POST", "order/save", fan.getString("token"), "singerId", id(amy), "accompanyId", "31",
                "price", "20", "payType", "1").getJSONObject("order").getString("id");
        call("POST", "order/" + order + "/payment", fan.getString("token"), "payType", "1");

        MainActivity main = logIn(amy.getString("phone"), "secret1");
        // Page 1 of the message tab's pager is the notice list.
        View notices = messageTab(main, MsgNoticeFragment.class, 1);
        waitFor(() -> withText(layout(main), "Nice one") != null);
        // The tip notice shows the amount as 2.0, formatted from the "2" sent.
        assertNotNull(withText(main.getWindow().getDecorView(), "打赏金额：2.0元"));
        assertNotNull(withText(main.getWindow().getDecorView(), "《小星星》")); // opened in OrderJobsTest

        rowOf(main, "Nice one", R.id.msg_notice_root).findViewById(R.id.msg_notice_root).performClick();
        // Both the comment notice and the tip notice open the post's detail, carrying the post in
        // the dynamic_main_bean extra.
        assertEquals(post, postOf(nextStarted(main, DynamicDetailActivity.class)));
        rowOf(main, "打赏金额：2.0元", R.id.msg_notice_root).findViewById(R.id.msg_notice_root).performClick();
        assertEquals(post, postOf(nextStarted(main, DynamicDetailActivity.class)));
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.list);
        // The list is scrolled to its end so that the row for the follow notice is created.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the oldest, the follow, is last
        // Tapping the follow notice's avatar opens the follower's profile, with their id in the id
        // extra.
        View follow = withHead(main, fan.getString("nickname"), "开始关注你");
        follow.findViewById(R.id.item_msg_notice_head).performClick();
        assertEquals(id(fan), nextStarted(main, OtherUserActivity.class).getStringExtra("id"));
    }

    /**
     * Sends push payloads to the app as broadcasts and checks the notifications, the unread notice
     * count and where a tap leads.
     */
    @Test
    public void pushNoticeIsNotifiedAndItsTapRoutesTheMainScreen() throws Exception {
        JSONObject amy = user("Amy");
        String post = call("POST", "publication/save", amy.getString("token"), "text", "Amy sings").getJSONObject("publication")
                .getJSONObject("publication").getString("id");
        MainActivity main = logIn(amy.getString("phone"), "secret1");
        // the push service's client id, broadcast as the main screen starts the service, bound Amy as the alias
        Field alias = PushManager.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals(id(amy), alias.get(PushManager.getInstance()));

        // A template push broadcast aimed at this app's package; the payload carries a type, the
        // target in info and the notice text in msg.
        Intent push = new Intent("com.igexin.sdk.action.GETUI_APPID").setPackage(main.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", ("{\"resp\":{\"type\":12,\"info\":\"" + post + "\",\"infoType\":1,\"msg\":\"Cri评论了你\"}}").getBytes());
        // a notice that adds no unread count (an activity notice), then a comment's
        main.sendBroadcast(new Intent(push).putExtra("payload", "{\"resp\":{\"type\":7,\"info\":\"http://x\"}}".getBytes()));
        idle();
        assertEquals(0, ChatUtil.getNoticeCount(main));
        assertEquals(View.GONE, main.findViewById(R.id.main_item2_red).getVisibility());
        main.sendBroadcast(push);
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes post notifications, two in all, and each is looked up by an id equal to its
        // payload type, 12 here.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification latest = shadowOf(nm).getNotification(12);
        assertEquals("Cri评论了你", shadowOf(latest).getContentText().toString());
        // Only the type 12 push raises the notice count, from 0 to 1, and that shows the red dot.
        assertEquals(1, ChatUtil.getNoticeCount(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_item2_red).getVisibility());

        // Tapping the notification starts the main screen, which, once opened with that intent,
        // opens the detail of the post named in info.
        latest.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        MainActivity routed = open(MainActivity.class, tapped);
        assertEquals(post, postOf(nextStarted(routed, DynamicDetailActivity.class)));
    }

    /**
     * Checks that the chat service posts one notification for unread messages and that a message
     * arriving while the chat is open posts none.
     */
    @Test
    public void chatServiceNotifiesAMessageWhileItsChatIsNotOpen() throws Exception {
        JSONObject bob = user("Bob");
        JSONObject amy = user("Amy");
        MainActivity main = logIn(amy.getString("phone"), "secret1");
        // The service is created and started by hand, since the test does not run the app's own
        // start of it.
        Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        fromBob(bob, amy, "Ping");
        fromBob(bob, amy, "Ping again");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Two messages from one sender share one notification whose text counts them, here 2.
        assertEquals("给你发了2条新消息", shadowOf(n).getContentText().toString());

        // tapped: the main screen opens Bob's chat, which is then not notified
        n.contentIntent.send();
        MainActivity routed = open(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ChatActivity chat = open(ChatActivity.class, nextStarted(routed, ChatActivity.class));
        assertEquals(id(bob), chat.getIntent().getStringExtra("o_uid"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // While Bob's chat is open, his new message is shown there and no notification is posted.
        fromBob(bob, amy, "Seen at once");
        waitFor(() -> withText(layout(chat), "Seen at once") != null);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /**
     * Two senders get separate notifications, and each notification opens the chat of its own
     * sender.
     */
    @Test
    public void chatNoticesOfTwoSendersBothOpenTheirChats() throws Exception {
        JSONObject bob = user("Bob");
        JSONObject cat = user("Cat");
        JSONObject amy = user("Amy");
        logIn(amy.getString("phone"), "secret1");
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        fromBob(bob, amy, "Ping");
        fromBob(cat, amy, "Meow");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The notifications are read before the service is destroyed, so they stay usable for the
        // taps below.
        service.destroy(); // its chat listener would outlive this test
        List<String> opened = new ArrayList<>();
        for (Notification n : shown) {
            n.contentIntent.send();
            // Each tap starts an activity whose noticeActionData extra holds the sender's id; both
            // ids must appear.
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("noticeActionData"));
        }
        assertTrue(opened.contains(id(bob)) && opened.contains(id(cat)));
    }

    /**
     * Checks that a type 7 notice posted before a type 12 notice still opens with type 7 when
     * tapped, so the later push does not replace its intent.
     */
    @Test
    public void anEarlierPushNoticeOfAnotherTypeStillOpens() throws Exception {
        MainActivity main = logIn(user("Amy").getString("phone"), "secret1");
        Intent push = new Intent("com.igexin.sdk.action.GETUI_APPID").setPackage(main.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1");
        main.sendBroadcast(new Intent(push).putExtra("payload", "{\"resp\":{\"type\":7,\"info\":\"http://x\"}}".getBytes()));
        main.sendBroadcast(new Intent(push).putExtra("payload", "{\"resp\":{\"type\":12,\"info\":\"1\",\"msg\":\"Cri评论了你\"}}".getBytes()));
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(7).contentIntent.send();
        // 0 is the default when the extra is missing, so a missing noticeType fails this check.
        assertEquals(7, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("noticeType", 0));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject user(String name) {
        // Creates a server user and adds the phone and nickname to the login response that the
        // tests read.
        String phone = newPhone();
        // The nickname is the given name followed by the phone from index 7 on, so names stay
        // apart across runs; an 11-character phone adds its last four characters.
        JSONObject login = newUser(phone, "secret1", name + phone.substring(7), "female");
        login.put("phone", phone);
        login.put("nickname", name + phone.substring(7));
        return login;
    }

    /** The app keeps one user at a time: the one logged in leaves, the other logs in. */
    private MainActivity switchTo(JSONObject user) {
        // Saving a null user signs the current one out before the other logs in.
        MainApplication.getInstance().saveUser(null);
        return logIn(user.getString("phone"), "secret1");
    }

    /** A message the other user sends from their own device. */
    private static void fromBob(JSONObject from, JSONObject to, String text) {
        // The message is sent by this process's chat client with the given sender, whatever the
        // helper's name says, and the looper is drained so that listeners see it.
        GotyeAPI.getInstance().sendMessage(GotyeMessage.createTextMessage(new GotyeUser(id(from)), new GotyeUser(id(to)), text));
        idle();
    }

    /** The chat opened as the message tab or a notification opens it. */
    private static ChatActivity chatWith(MainActivity main, JSONObject user) {
        // Opens the chat as the app's chat utility does, with null as the third argument, and
        // opens the activity it started.
        ActivityUtil.openChat(main, id(user), null);
        return open(ChatActivity.class, nextStarted(main, ChatActivity.class));
    }

    /** The chat opened from the user's profile. */
    private static ChatActivity chatFromProfile(MainActivity main, JSONObject user) {
        // The profile is opened by its start helper; the send-out button is tapped only after the
        // profile's nickname has loaded.
        OtherUserActivity.start(main, id(user), false);
        OtherUserActivity profile = open(OtherUserActivity.class, nextStarted(main, OtherUserActivity.class));
        waitFor(() -> withText(layout(profile), user.getString("nickname")) != null);
        tap(profile, R.id.other_user_btn_sendout);
        return open(ChatActivity.class, nextStarted(profile, ChatActivity.class));
    }

    private static String postOf(Intent detail) {
        // Reads the post id from the bean that a detail intent carries.
        return ((DynamicMainBean) detail.getParcelableExtra("dynamic_main_bean")).publication.id;
    }

    /** The message tab's page of the given class, selected. */
    private static View messageTab(MainActivity main, Class<? extends Fragment> page, int index) {
        // Selects the message tab, then looks through each top-level fragment's child fragments
        // for a page of the given class; a null child list is read as empty.
        click(main, R.id.main_item2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            List<Fragment> children = f.getChildFragmentManager().getFragments();
            for (Fragment child : children != null ? children : new ArrayList<Fragment>()) {
                if (page.isInstance(child)) {
                    ((ViewPager) f.getView().findViewById(R.id.msg_pager)).setCurrentItem(index);
                    idle();
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The alert on screen, which must show this message. */
    private static Dialog alert(String message) {
        // Waits for the latest dialog to be showing and to hold an alert_msg view, since other
        // dialogs without one can appear first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert's text must match the expected message exactly, including line breaks.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        return dialog;
    }

    /** The first grid of a panel's pager. */
    private static GridView grid(View pager) {
        // Searches depth-first and returns the first GridView, the given view itself included, or
        // null if there is none.
        if (pager instanceof GridView) {
            return (GridView) pager;
        }
        for (int i = 0; pager instanceof ViewGroup && i < ((ViewGroup) pager).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) pager).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The notice row whose name line names the user and what they did. */
    private static View withHead(Activity a, String nickname, String what) {
        // A text line matches when it starts with the nickname and ends with the action text, so
        // the join between them is not fixed.
        Predicate<String> line = t -> t.startsWith(nickname) && t.endsWith(what);
        waitFor(() -> find(layout(a), line) != null);
        View row = find(layout(a), line);
        // Walks up from the matched text to the first ancestor that holds the avatar view, which
        // is the whole notice row.
        while (row != null && row.findViewById(R.id.item_msg_notice_head) == null) {
            row = (View) row.getParent();
        }
        // Fails with the action text as the message if no ancestor holds an avatar.
        assertNotNull(what, row);
        return row;
    }
}
