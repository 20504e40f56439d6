/*
 * Robolectric tests that drive a logged-in user through the settings screen, the profile editor,
 * avatar cropping, password and phone changes, notices, feedback, cache clearing, sharing,
 * comments and reports, and the in-app web page with its script bridge. Each test checks both what
 * the screens show and what the server holds, read back with call and the user's token. loggedIn
 * must run first, because it sets the shared phone, token and mainController fields that
 * userCentre, settings and the profile assertions rely on. The bridge helpers stand in for the
 * page's script: pageCalls sends a call from the page, and pageReplies answers the app's most
 * recent call to the page, so a prior app-to-page call must exist before pageReplies runs.
 */
package com.qc.singing.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.AboutActivity;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.ChangePhoneActivity;
import com.qc.singing.activity.ChangePwdActivity;
import com.qc.singing.activity.ChatActivity;
import com.qc.singing.activity.CheckPhoneActivity;
import com.qc.singing.activity.EditUserInfoActivity;
import com.qc.singing.activity.FeedBackActivity;
import com.qc.singing.activity.H5Activity;
import com.qc.singing.activity.LoginActivity;
import com.qc.singing.activity.LoginLoginActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.OtherCommentActivity;
import com.qc.singing.activity.OtherLabelActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.ReleaseDynamicsActivity;
import com.qc.singing.activity.ReportDetailActivity;
import com.qc.singing.activity.ReportOrderActivity;
import com.qc.singing.activity.SetNoticeActivity;
import com.qc.singing.activity.SettingsActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.activity.UserInfoChangeActivity;
import com.qc.singing.activity.UserWalletActivity;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.crop.ClipActivity;
import com.qc.singing.fragment.UserCenterFragment;
import com.qc.singing.toolVIew.DatePicker;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.view.QCBridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the profile editor, share and web pages, as a logged-in user. */
public class SettingsJobsTest extends JobTestBase {

    /**
     * Controller of the main screen opened by loggedIn; it is kept so a test can pause and resume
     * that same activity and make the user centre reload the profile.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Phone of the user created by loggedIn; its digits from index 7 on make nicknames unique, and
     * it is reused to log in again and to read verification codes.
     */
    private String phone;
    /**
     * Server token of the same user, used by the server-side checks so they don't depend on the
     * app's own session.
     */
    private String token;

    /** A new user logged in through the app; the main screen's controller is kept to resume it. */
    private MainActivity loggedIn(String name) {
        // The nickname is the given name plus the phone's tail, so users made by different tests
        // don't collide.
        phone = newPhone();
        token = newUser(phone, "secret1", name + phone.substring(7), "female").getString("token");
        // Logging in through the login screen, not just reusing the token, makes the app set up
        // its own session and user bean as a real login would.
        LoginLoginActivity login = open(LoginLoginActivity.class, null);
        type(login, R.id.login_login_et_name, phone);
        type(login, R.id.login_login_et_pwd, "secret1");
        click(login, R.id.login_login_tx_login);
        // setup runs create, start and resume on the intent that the login screen started;
        // nextStarted fails if login did not start MainActivity.
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class)).setup();
        idle();
        return mainController.get();
    }

    /**
     * Opens the third tab and then scans the attached fragments for UserCenterFragment, returning
     * its root view; it throws AssertionError if that fragment never attached.
     */
    private View userCentre(MainActivity main) {
        click(main, R.id.main_item3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no user centre");
    }

    /**
     * Creates and logs in a fresh user each time, then opens settings from the user centre's
     * second title button.
     */
    private SettingsActivity settings() {
        MainActivity main = loggedIn("Sam");
        userCentre(main).findViewById(R.id.title_right2).performClick();
        return open(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
    }

    /** A click as the code's own listeners take it. */
    private static void click(View view) {
        // The null check makes a missing view fail as an assertion instead of a
        // NullPointerException, and idle then runs any work the listener posted.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private static void waitToast(String text) {
        // On timeout, the AssertionError is rethrown with the last toast shown, so a failure
        // reports what the app said instead.
        try {
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("the last toast was " + toast(), e);
        }
    }

    /** Taps the button with this text on the dialog showing it. */
    private static void dialogButton(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs can still be in the shown list, so only dialogs that are still
            // showing are searched; the first one holding a view with the text gets the click.
            View button = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (button != null) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no dialog with " + text);
    }

    @Test
    public void editsTheProfileAndTheUserCentreShowsIt() {
        // Each editor pick waits for its own success toast before the next one starts, so the
        // server already holds every change when the user is read back.
        MainActivity main = loggedIn("Ann");
        View centre = userCentre(main);
        centre.findViewById(R.id.title_right).performClick();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, nextStarted(main, EditUserInfoActivity.class));

        click(edit, R.id.sex_txt);
        click(popup().getContentView().findViewById(R.id.male_txt));
        waitToast("性别修改成功！");
        click(edit, R.id.job_txt);
        click(withText(popup().getContentView(), "教育"));
        waitToast("职业修改成功！");
        click(edit, R.id.affetion_status_txt);
        ListView emotions = (ListView) popup().getContentView().findViewById(R.id.affetion_list);
        // Row 1 of the emotion list is picked; the later checks show it is stored on the server as
        // "2" and displayed as 热恋.
        emotions.performItemClick(emotions.getChildAt(1), 1, 1);
        waitToast("情感状态修改成功！");
        click(edit, R.id.birthday_txt);
        click(popup().getContentView().findViewById(R.id.ok));
        waitToast("生日修改成功！");
        // The birthday is confirmed without touching the picker, so the expected value is whatever
        // text the screen then shows, and that text is compared with the server's value.
        String birthday = ((TextView) edit.findViewById(R.id.birthday_txt)).getText().toString();
        click(edit, R.id.location_txt);
        // The first location confirm keeps the wheels' initial selection.
        click(withText(popup().getContentView(), "确定"));
        waitToast("地理位置修改成功！");
        // the last province offered is saved too
        click(edit, R.id.location_txt);
        // The province wheel is the first child of the popup content's second child; this path
        // breaks if the popup layout changes.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(1)).getChildAt(0);
        wheel.setValue(wheel.getMaxValue());
        // Setting a NumberPicker's value in code does not notify its listener, so the listener is
        // called by hand; this makes the dependent wheels follow the new province.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, wheel.getMaxValue());
        click(withText(popup().getContentView(), "确定"));
        // The name shown at the wheel's last index is the province the server should end up with,
        // and the test polls until it does.
        String last = wheel.getDisplayedValues()[wheel.getMaxValue()];
        waitFor(() -> last.equals(call("GET", "user/self", token).getJSONObject("user").getString("province")));

        JSONObject user = call("GET", "user/self", token).getJSONObject("user");
        assertEquals("male", user.getString("gender"));
        assertEquals("教育", user.getString("occupation"));
        assertEquals("2", user.getString("emotion"));
        assertEquals(birthday, user.getString("birthday"));
        assertFalse(user.getString("province").isEmpty());
        // The location text is province-city, with -area appended only when the area is not empty.
        assertEquals(user.getString("province") + "-" + user.getString("city") + (user.getString("area").isEmpty() ? "" : "-" + user.getString("area")),
                ((TextView) edit.findViewById(R.id.location_txt)).getText());
        assertEquals("热恋", ((TextView) edit.findViewById(R.id.affetion_status_txt)).getText());

        click(edit, R.id.nickname_txt);
        UserInfoChangeActivity nick = open(UserInfoChangeActivity.class, nextStarted(edit, UserInfoChangeActivity.class));
        type(nick, R.id.nickname_et, "Newname" + phone.substring(7));
        click(nick, R.id.submit);
        waitToast("昵称修改成功！");
        assertTrue(nick.isFinishing());
        click(edit, R.id.user_signature_txt);
        UserInfoChangeActivity sign = open(UserInfoChangeActivity.class, nextStarted(edit, UserInfoChangeActivity.class));
        type(sign, R.id.signature_et, "I sing at night");
        click(sign, R.id.submit);
        waitToast("个性签名修改成功！");

        // Pausing and resuming the same main activity makes the user centre refresh; centre is
        // still the view fetched earlier, so the new nickname and signature must show up in it.
        mainController.pause().resume();
        idle();
        assertEquals("Newname" + phone.substring(7), ((TextView) centre.findViewById(R.id.user_nickname_txt)).getText());
        assertEquals("I sing at night", ((TextView) centre.findViewById(R.id.user_signature_txt)).getText());
        // The server keeps the signature in its introduction field.
        assertEquals("I sing at night", call("GET", "user/self", token).getJSONObject("user").getString("introduction"));
    }

    @Test
    public void aBirthdayOnTheThirtyFirstMovesToFebruary() {
        MainActivity main = loggedIn("Feb");
        userCentre(main).findViewById(R.id.title_right).performClick();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, nextStarted(main, EditUserInfoActivity.class));
        click(edit, R.id.birthday_txt);
        DatePicker picker = (DatePicker) popup().getContentView().findViewById(R.id.date_picker);
        // Picking 31 January and then switching the month to February should clamp the day: 1995
        // is not a leap year, so the result is 1995-02-28.
        Calendar day = Calendar.getInstance();
        day.set(1995, Calendar.JANUARY, 31);
        picker.setCalendar(day);
        NumberPicker month = (NumberPicker) picker.findViewById(R.id.date_month);
        month.setValue(Calendar.FEBRUARY);
        // As above, setValue alone does not fire the month listener, so the test calls it to make
        // the picker recompute the day.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, Calendar.JANUARY, Calendar.FEBRUARY);
        click(popup().getContentView().findViewById(R.id.ok));
        assertEquals("1995-02-28", text(edit, R.id.birthday_txt));
        waitToast("生日修改成功！");
    }

    @Test
    public void picksCropsAndUploadsANewAvatar() throws Exception {
        MainActivity main = loggedIn("Avi");
        userCentre(main).findViewById(R.id.title_right).performClick();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, nextStarted(main, EditUserInfoActivity.class));
        // The avatar tap must open the album with needCrop set; the album then hands the picked
        // file to the crop screen.
        click(edit, R.id.user_icon_img);
        Intent albumIntent = nextStarted(edit, AlbumActivity.class);
        assertTrue(albumIntent.getBooleanExtra("needCrop", false));
        AlbumActivity album = open(AlbumActivity.class, albumIntent);

        // the photo the person picks in the album's grid
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 11 with the path in the data extra stands in for the album grid's pick;
        // 0x12 returns the crop result to the album, and 0x10 passes the album's result on to the
        // editor, so these codes must match the ones the activities check.
        shadowOf(album).callOnActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        ClipActivity clip = open(ClipActivity.class, nextStarted(album, ClipActivity.class));
        click(clip, R.id.title_right);
        shadowOf(album).callOnActivityResult(0x12, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(edit).callOnActivityResult(0x10, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitToast("头像修改成功！");

        String head = call("GET", "user/self", token).getJSONObject("user").getString("headPortrait");
        // The upload must land under the WeSing/ prefix in the imagedata-pub bucket; stripping the
        // bucket URL yields the object key, which must hold bytes, and the app's cached user must
        // carry the same URL.
        assertTrue(head, head.startsWith(server.objectUrl("imagedata-pub", "WeSing/")));
        String key = head.substring(server.objectUrl("imagedata-pub", "").length());
        assertTrue(server.getObject("imagedata-pub", key).length > 0);
        assertEquals(head, MainApplication.getInstance().getUserBean().headPortrait);
    }

    @Test
    public void changesThePasswordThenLogsInAgain() {
        SettingsActivity settings = settings();
        click(settings, R.id.change_password_txt);
        ChangePwdActivity change = open(ChangePwdActivity.class, nextStarted(settings, ChangePwdActivity.class));
        type(change, R.id.old_password_et_name, "secret1");
        type(change, R.id.new_password_et_name, "secret2");
        type(change, R.id.confirm_password_et_name, "secret2");
        click(change, R.id.change_pwd_txt);
        waitToast("密码修改成功,返回登录！");
        nextStarted(change, LoginActivity.class);
        assertNull(MainApplication.getInstance().getUserBean());
        assertNotNull(logIn(phone, "secret2"));
    }

    @Test
    public void passwordChangeRefusals() {
        SettingsActivity settings = settings();
        click(settings, R.id.change_password_txt);
        ChangePwdActivity change = open(ChangePwdActivity.class, nextStarted(settings, ChangePwdActivity.class));
        type(change, R.id.old_password_et_name, "secret1");
        type(change, R.id.new_password_et_name, "secret2");
        type(change, R.id.confirm_password_et_name, "secret3");
        click(change, R.id.change_pwd_txt);
        assertEquals("新密码与确认密码不一致，请重试！", toast());
        type(change, R.id.new_password_et_name, "12345");
        type(change, R.id.confirm_password_et_name, "12345");
        click(change, R.id.change_pwd_txt);
        assertEquals("密码长度在6-16个字符之间哦！", toast());
        type(change, R.id.old_password_et_name, "wrong11");
        type(change, R.id.new_password_et_name, "secret2");
        type(change, R.id.confirm_password_et_name, "secret2");
        click(change, R.id.change_pwd_txt);
        waitToast("原密码错误");
        assertNotNull(MainApplication.getInstance().getUserBean());
    }

    @Test
    public void changesThePhoneAfterTheCodeCheck() {
        SettingsActivity settings = settings();
        click(settings, R.id.phone_banding_layout);
        CheckPhoneActivity check = open(CheckPhoneActivity.class, nextStarted(settings, CheckPhoneActivity.class));
        click(check, R.id.check_phone_tx_code);
        waitToast("发送成功！");
        type(check, R.id.check_phone_et_code, "0000".equals(server.lastCode(phone)) ? "1111" : "0000");
        click(check, R.id.check_phone_tx_ok);
        waitToast("验证码错误");
        // A second code request replaces the first, and the latest code from the server is then
        // typed.
        click(check, R.id.check_phone_tx_code);
        type(check, R.id.check_phone_et_code, server.lastCode(phone));
        click(check, R.id.check_phone_tx_ok);
        ChangePhoneActivity change = open(ChangePhoneActivity.class, nextStarted(check, ChangePhoneActivity.class));
        String newPhone = newPhone();
        type(change, R.id.change_phone_et_name, newPhone);
        click(change, R.id.change_phone_tx_code);
        // The code for the new number is polled because it is sent asynchronously.
        waitFor(() -> server.lastCode(newPhone) != null);
        type(change, R.id.change_phone_et_code, server.lastCode(newPhone));
        click(change, R.id.change_phone_tx_ok);
        waitToast("手机号更换成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(newPhone, call("GET", "user/self", token).getJSONObject("user").getString("phone"));
        // Resuming settings makes it redraw the bound phone, masked as its first three digits,
        // ****, and the digits from index 7 on.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertEquals("当前绑定手机号： " + newPhone.substring(0, 3) + "****" + newPhone.substring(7),
                ((TextView) settings.findViewById(R.id.phone_binding_status)).getText().toString());
    }

    @Test
    public void switchesANoticeOff() {
        SettingsActivity settings = settings();
        click(settings, R.id.set_notice);
        SetNoticeActivity notice = open(SetNoticeActivity.class, nextStarted(settings, SetNoticeActivity.class));
        RecyclerView list = (RecyclerView) notice.findViewById(R.id.list);
        waitFor(() -> withText(list, "声音") != null);
        View sound = withText(list, "声音");
        assertNotNull(sound);
        click(((View) sound.getParent()).findViewById(R.id.item_set_notice_status));
        // Only the first tag on the server turns off while the second stays on; this means the 声音
        // row is the server's first tag.
        waitFor(() -> call("GET", "user/notice/tags", token).getJSONArray("data").getJSONObject(0).getIntValue("isOpen") == 0);
        assertEquals(1, call("GET", "user/notice/tags", token).getJSONArray("data").getJSONObject(1).getIntValue("isOpen"));
    }

    @Test
    public void sendsFeedbackThatShowsInTheConversation() {
        SettingsActivity settings = settings();
        click(settings, R.id.feedback_txt);
        FeedBackActivity feedback = open(FeedBackActivity.class, nextStarted(settings, FeedBackActivity.class));
        type(feedback, R.id.fb_send_content, "Please add duets " + phone);
        click(feedback, R.id.fb_send_btn);
        ListView replies = (ListView) feedback.findViewById(R.id.fb_reply_list);
        waitFor(() -> withText(replies, "Please add duets " + phone) != null);
        View row = (View) withText(replies, "Please add duets " + phone).getParent();
        assertEquals(View.GONE, row.findViewById(R.id.fb_reply_state_failed).getVisibility());
    }

    @Test
    public void clearsTheCacheAndChecksForUpdates() throws Exception {
        // A 200000-byte file is placed in the image cache before settings opens, so the cache size
        // shown includes it and must change once the cache is cleared.
        File cached = new File(Constants.IMAGE_CACHE_DIR, "cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[200000]);
        }
        SettingsActivity settings = settings();
        TextView size = (TextView) settings.findViewById(R.id.cache_txt);
        String before = size.getText().toString();
        click(settings, R.id.clear_cache_layout);
        // Clearing needs the confirm dialog's button; afterwards the file must be gone and the
        // size text must differ.
        dialogButton("确定");
        waitToast("瘦身成功！");
        assertFalse(cached.exists());
        assertFalse(before.equals(size.getText().toString()));

        click(settings, R.id.update_txt);
        // The update check against the test server finds nothing newer.
        waitToast("没有更新");
    }

    @Test
    public void aboutRateAndShareTheApp() {
        SettingsActivity settings = settings();
        click(settings, R.id.about_txt);
        AboutActivity about = open(AboutActivity.class, nextStarted(settings, AboutActivity.class));
        // The about screen shows the app name and version 1.5.8.
        assertEquals("买唱 1.5.8", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about, R.id.protocol);
        assertEquals(Constants.DECLARE_URL, nextStarted(about, H5Activity.class).getStringExtra("url"));
        // page fetches the URL's content, so this checks that the link leads to a real agreement
        // page, not just that the intent carries it.
        assertTrue(page(Constants.DECLARE_URL).contains("<title>用户协议</title>"));
        click(settings, R.id.exchange_red_txt);
        assertTrue(page(nextStarted(settings, H5Activity.class).getStringExtra("url")).contains("<title>兑换优惠券</title>"));

        click(settings, R.id.comment_txt);
        // Rating the app starts a VIEW intent to the market with the app's package, not a screen
        // of the app.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.qc.singing", market.getDataString());

        click(settings, R.id.share_txt);
        ShareActivity share = open(ShareActivity.class, nextStarted(settings, ShareActivity.class));
        // No QQ client is present under the test, so sharing fails with the SDK's message and the
        // share screen finishes.
        shareTo(share, R.id.share_item_qq);
        waitToast("分享失败:QQ is not installed");
        assertTrue(share.isFinishing());
    }

    /**
     * The grid adapter's item ids are the item view ids, so the position is found by id and the id
     * is passed on to performItemClick; if no item matches, it throws AssertionError.
     */
    private static void shareTo(ShareActivity share, int item) {
        android.widget.GridView grid = (android.widget.GridView) share.findViewById(R.id.share_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == item) {
                grid.performItemClick(grid.getChildAt(i), i, item);
                idle();
                return;
            }
        }
        throw new AssertionError("no share item");
    }

    @Test
    public void sharesToQzoneWeChatAndWeibo() {
        loggedIn("Sue");
        // A complete share bean with a link and an image on the test server is passed in, so each
        // target has content to send.
        ShareBean bean = new ShareBean();
        bean.setTitle("t");
        bean.setContent("c");
        bean.setLinkUrl(Constants.WEBSITE_URL);
        bean.setImageUrl(server.objectUrl("image", "head.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra(ShareActivity.EXTRA_SHARE_BEAN, bean);

        ShareActivity qzone = open(ShareActivity.class, intent);
        shareTo(qzone, R.id.share_item_qq_zone);
        waitToast("分享失败:QQ is not installed");
        assertTrue(qzone.isFinishing());

        ShareActivity weixin = open(ShareActivity.class, intent);
        // Toasts are reset so a leftover toast from the Qzone share cannot be mistaken for a
        // WeChat result.
        org.robolectric.shadows.ShadowToast.reset();
        shareTo(weixin, R.id.share_item_weixin);
        // WeChat gives no toast either way, so the test waits a fixed second for the thumbnail
        // download and the send, then checks that no toast appeared and that the screen stayed
        // open.
        long end = System.currentTimeMillis() + 1000; // the thumbnail download and the send
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(toast());
        assertFalse(weixin.isFinishing());

        ShareActivity weibo = open(ShareActivity.class, intent);
        shareTo(weibo, R.id.share_item_sina);
        // The Weibo failure toast is the app's failure string followed by the SDK's error message.
        String failed = weibo.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: Weibo is not installed";
        waitToast(failed);
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void aShareScreenOpenedWithoutContentClosesQuietly() {
        // With no share bean extra, the screen finishes without showing anything.
        ShareActivity share = open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        assertTrue(share.isFinishing());
    }

    /** A singer with one order a buyer commented on, made on the server as other devices would. */
    private static String singerWithComment(String comment) {
        // Makes a singer and a buyer, has the buyer order the first accompaniment at price 5 with
        // pay type 2, and runs the order through payment, the singer's status 2, delivery and the
        // buyer's comment, in that order.
        String singerPhone = newPhone();
        JSONObject singer = newUser(singerPhone, "secret1", "Ola" + singerPhone.substring(7), "female");
        String singerToken = singer.getString("token");
        call("POST", "user/singer/set", singerToken);
        String buyerPhone = newPhone();
        String buyerToken = newUser(buyerPhone, "secret1", "Ned" + buyerPhone.substring(7), "male").getString("token");
        String accompany = call("GET", "accompany/list", buyerToken).getJSONArray("accompanies").getJSONObject(0).getString("id");
        String order = call("POST", "order/save", buyerToken, "singerId", singer.getJSONObject("entity").getString("id"),
                "accompanyId", accompany, "price", "5", "payType", "2").getJSONObject("order").getString("id");
        call("POST", "order/" + order + "/payment", buyerToken, "payType", "2");
        // reportPaid must confirm the payment before the singer can act on the order.
        assertTrue(reportPaid(order));
        call("POST", "order/" + order + "/status", singerToken, "status", "2");
        call("POST", "order/" + order + "/delivery", singerToken, "fileUrl", server.objectUrl("media", "s.wav"));
        call("POST", "order/" + order + "/comment", buyerToken, "comment", comment);
        // The singer's entity id is returned, not the user's token, because the comment screen
        // takes that id.
        return singer.getJSONObject("entity").getString("id");
    }

    @Test
    public void otherUsersCommentsWithTheReportRulesAndLabels() {
        loggedIn("Rex");
        String singerId = singerWithComment("Lovely voice");
        OtherCommentActivity comments = open(OtherCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherCommentActivity.class)
                .putExtra("userId", singerId).putExtra("sex", "female"));
        assertEquals("她的评论", ((TextView) comments.findViewById(R.id.title_txt)).getText());
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.list);
        waitFor(() -> withText(list, "Lovely voice") != null);
        // The first row's more icon opens a popup whose report item leads to the report screen and
        // then to its rules page.
        click(list.getChildAt(0).findViewById(R.id.more_icon));
        click(popup().getContentView().findViewById(R.id.report_txt));
        ReportOrderActivity report = open(ReportOrderActivity.class, nextStarted(comments, ReportOrderActivity.class));
        click(report, R.id.report_detail_txt);
        ReportDetailActivity rules = open(ReportDetailActivity.class, nextStarted(report, ReportDetailActivity.class));
        assertEquals("投诉/举报说明", ((TextView) rules.findViewById(R.id.title_txt)).getText());
        // The rules text is the string resource indented by four spaces.
        assertEquals("    " + rules.getString(R.string.report_content), ((TextView) rules.findViewById(R.id.report_content)).getText().toString());

        // The labels screen takes a parcelable list under listBean and shows each name prefixed by
        // #.
        ArrayList<LabelBean> labels = new ArrayList<>();
        LabelBean label = new LabelBean();
        label.id = "7";
        label.name = "Rock";
        labels.add(label);
        OtherLabelActivity labelScreen = open(OtherLabelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherLabelActivity.class).putParcelableArrayListExtra("listBean", labels));
        assertNotNull(withText(labelScreen.findViewById(R.id.other_label_floame), "#Rock"));
    }

    /** A logged-in user opens a plain page served under the name given. */
    private H5Activity openPage(String name) {
        loggedIn("Web");
        // A minimal HTML page is stored in the page bucket so the web screen has a real URL to
        // load.
        server.putObject("page", name, "<html><head><title>Hi</title></head><body>hi</body></html>".getBytes(StandardCharsets.UTF_8));
        String url = server.objectUrl("page", name);
        return open(H5Activity.class, new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("url", url));
    }

    @Test
    public void webPageLoadsAndItsBridgeOpensScreens() throws Exception {
        H5Activity h5 = openPage("h5.html");
        String url = server.objectUrl("page", "h5.html");
        QCBridgeWebView web = (QCBridgeWebView) h5.findViewById(R.id.protocle_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Each handler opens its screen: toOthersUser passes id and hideSend on, while goChat,
        // goMyWallet and goPublish open chat, the wallet and the publish screen.
        pageCalls(web, "toOthersUser", "{\"id\":\"5\",\"hideSend\":true}");
        Intent user = nextStarted(h5, OtherUserActivity.class);
        assertEquals("5", user.getStringExtra("id"));
        assertTrue(user.getBooleanExtra("hideSend", false));
        pageCalls(web, "goChat", "{\"userId\":\"5\"}");
        nextStarted(h5, ChatActivity.class);
        pageCalls(web, "goMyWallet", "{}");
        nextStarted(h5, UserWalletActivity.class);
        pageCalls(web, "goPublish", "{\"defaultText\":\"hello\"}");
        nextStarted(h5, ReleaseDynamicsActivity.class);
        // back on the page, the bridge answers the page's waiting call
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(h5);
        idle();
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("WebViewJavascriptBridge.onNativeReply(\"cb_") && reply.contains("{\\\"status\\\":1}"));

        // The page gets no answer in for the share request; after 200 ms the default share opens
        // with the page's own URL.
        click(h5, R.id.title_right);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShareBean bean = nextStarted(h5, ShareActivity.class).getParcelableExtra(ShareActivity.EXTRA_SHARE_BEAN);
        assertEquals(url, bean.getLinkUrl());

        // A close call with empty data finishes the page screen.
        pageCalls(web, "close", "");
        assertTrue(h5.isFinishing());
    }

    @Test
    public void webPageSharesAgainAfterThePageAnswered() throws Exception {
        H5Activity h5 = openPage("share.html");
        String url = server.objectUrl("page", "share.html");
        QCBridgeWebView web = (QCBridgeWebView) h5.findViewById(R.id.protocle_webview);

        // the page answers the share request at once with its own title
        click(h5, R.id.title_right);
        pageReplies(web, "{\"title\":\"Song night\"}");
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Song night", nextStarted(h5, ShareActivity.class).<ShareBean>getParcelableExtra(ShareActivity.EXTRA_SHARE_BEAN).getTitle());
        assertNull(shadowOf(h5).getNextStartedActivity());

        // the second time it answers late: the default share opens, and only once
        click(h5, R.id.title_right);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(url, nextStarted(h5, ShareActivity.class).<ShareBean>getParcelableExtra(ShareActivity.EXTRA_SHARE_BEAN).getLinkUrl());
        pageReplies(web, "{\"title\":\"Song night\"}");
        assertNull(shadowOf(h5).getNextStartedActivity());
    }

    /** The page's answer to the app's last call, as its script sends it through the bridge's native interface. */
    private static void pageReplies(QCBridgeWebView web, String data) throws Exception {
        // The callback id is taken from the last script the app evaluated: it is the text between
        // the last comma-quote and the last quote, so a call ending in ,"cb_1") gives cb_1.
        String call = shadowOf(web).getLastEvaluatedJavascript();
        String id = call.substring(call.lastIndexOf(",\"") + 2, call.lastIndexOf("\""));
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method reply = bridge.getClass().getMethod("reply", String.class, String.class);
        // setAccessible lets the reflective call go through even if the interface's class is not
        // public.
        reply.setAccessible(true);
        reply.invoke(bridge, id, data);
        idle();
    }

    /** A call from the page, as its script sends it through the bridge's native interface. */
    private static void pageCalls(QCBridgeWebView web, String handler, String data) throws Exception {
        // Calls the interface's send with the handler, the data and the callback id cb_ plus the
        // handler name, so a later reply can be matched to this call.
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "cb_" + handler);
        idle();
    }
}
