/*
 * Drives the account screens (sign-up, login, password reset, logout, session expiry) through the
 * base class helpers against the shared server replacement. Each test first makes its users over
 * plain HTTP with a fresh phone number, so tests sharing the server don't collide. It then works
 * the screens by typing, clicking and passing activity results by hand. Verification codes are
 * read from the server, and each job is checked on both sides: toasts, started and finishing
 * activities, and the stored session on the app; the saved records on the server.
 */
package com.qc.singing.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.AlbumActivity;
import com.qc.singing.activity.ChangePasswordActivity;
import com.qc.singing.activity.ImageGridActivity;
import com.qc.singing.activity.LoginActivity;
import com.qc.singing.activity.LoginLoginActivity;
import com.qc.singing.activity.LoginRegisteredActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.PerfectInformationActivity;
import com.qc.singing.activity.SettingsActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.crop.ClipActivity;
import com.qc.singing.fragment.UserCenterFragment;
import com.qc.singing.module.ImageItem;
import com.qc.singing.toolVIew.DatePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, forgot password, log out and the refusals of the account screens. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Covers the whole sign-up: an inviter's code, an avatar picked and cropped through three
     * screens, a date and a gender chosen from popups, and one refused nickname. It then checks
     * the saved profile, the uploaded bytes and the inviter's list.
     */
    @Test
    public void signsUpAndCompletesTheProfile() throws Exception {
        String inviterPhone = newPhone();
        // Phones are "1380000" plus a counter, so substring(7) is the counter. For example,
        // 13800001001 gives the nickname In1001, unique on this server.
        JSONObject inviter = newUser(inviterPhone, "secret1", "In" + inviterPhone.substring(7), "female");
        String inviteCode = call("POST", "user/invitecode", inviter.getString("token")).getString("inviteCode");

        LoginActivity start = open(LoginActivity.class, null);
        click(start, R.id.login_go_register);
        LoginRegisteredActivity register = open(LoginRegisteredActivity.class, nextStarted(start, LoginRegisteredActivity.class));
        String phone = newPhone();
        type(register, R.id.login_registeren_et_name, phone);
        click(register, R.id.login_registeren_tx_code);
        TextView codeButton = (TextView) register.findViewById(R.id.login_registeren_tx_code);
        // The countdown text shows only after the code request has been answered, so only then
        // does the server hold a code to read.
        waitFor(() -> codeButton.getText().toString().equals("已发送(59s)"));
        type(register, R.id.login_registeren_et_code, server.lastCode(phone));
        type(register, R.id.login_registeren_et_pwd, "secret1");
        type(register, R.id.login_registeren_et_inviteCode, inviteCode);
        click(register, R.id.login_registeren_tx_registeren);
        PerfectInformationActivity info = open(PerfectInformationActivity.class, nextStarted(register, PerfectInformationActivity.class));
        UserBean user = MainApplication.getInstance().getUserBean();
        assertEquals(phone, user.phone);
        // After registration the session token is also set as the header every later app request
        // carries.
        assertEquals(user.token, MainApplication.getInstance().getHeaders().get("X-Auth-Token"));

        // avatar: album, picture grid, crop, upload
        click(info, R.id.perfect_information_head);
        Intent albumIntent = nextStarted(info, AlbumActivity.class);
        AlbumActivity album = open(AlbumActivity.class, albumIntent);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A blank 600×450 JPEG serves as the picked picture.
        ImageIO.write(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // the album lists no pictures on this host: its grid is opened as a bucket's tap would (request 11)
        ImageItem item = new ImageItem();
        item.imagePath = picked.getPath();
        ImageGridActivity grid = open(ImageGridActivity.class, new Intent(album, ImageGridActivity.class)
                .putParcelableArrayListExtra(AlbumActivity.EXTRA_IMAGE_LIST, new ArrayList<>(Collections.singletonList(item)))
                .putExtra("needCheckSize", true).putExtra("mode", true));
        ((GridView) grid.findViewById(R.id.album_gridview)).getChildAt(0).findViewById(R.id.album_bucket_image).performClick();
        waitFor(grid::isFinishing);
        // Robolectric delivers no results by itself, so each finished screen's result is handed
        // back to its caller by hand, innermost first.
        shadowOf(album).callOnActivityResult(11, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Intent clipIntent = nextStarted(album, ClipActivity.class);
        ClipActivity clip = open(ClipActivity.class, clipIntent);
        click(clip, R.id.title_right);
        Intent clipped = shadowOf(clip).getResultIntent();
        // receiveResult matches the result to the intent the album started, as the album's own
        // request expects.
        shadowOf(album).receiveResult(clipIntent, shadowOf(clip).getResultCode(), clipped);
        assertTrue(album.isFinishing());
        shadowOf(info).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // the upload's end changes nothing on screen: wait for the address it leaves for the form
        Field uploaded = PerfectInformationActivity.class.getDeclaredField("uploadedImageUrl");
        uploaded.setAccessible(true);
        waitFor(() -> !"".equals(get(uploaded, info)));

        click(info, R.id.perfect_information_age_et);
        // Read without waiting: the click has already idled the looper, and the popup is the one
        // that click opened.
        PopupWindow datePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar birthday = Calendar.getInstance();
        birthday.set(1995, Calendar.MAY, 5);
        ((DatePicker) datePopup.getContentView().findViewById(R.id.date_picker)).setCalendar(birthday);
        datePopup.getContentView().findViewById(R.id.ok).performClick();
        click(info, R.id.perfect_information_sex_et);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.female_txt).performClick();
        assertEquals("1995-05-05", text(info, R.id.perfect_information_age_et));
        assertEquals("女", text(info, R.id.perfect_information_sex_et));

        // a nickname someone has is refused by the check
        type(info, R.id.perfect_information_name_et, "In" + inviterPhone.substring(7));
        click(info, R.id.title_right);
        waitFor(() -> "昵称已存在".equals(toast()));
        String nickname = "Up" + phone.substring(7);
        type(info, R.id.perfect_information_name_et, nickname);
        click(info, R.id.title_right);
        // Only checks the hand-off; the main screen itself is never opened here.
        nextStarted(info, MainActivity.class);

        JSONObject saved = call("GET", "user/" + user.id, user.token).getJSONObject("user");
        assertEquals(nickname, saved.getString("nickname"));
        assertEquals("female", saved.getString("gender"));
        assertEquals("1995-05-05", saved.getString("birthday"));
        // Strips the bucket's base URL off the stored address, leaving the object key used to
        // fetch the uploaded bytes.
        String prefix = server.objectUrl("imagedata-pub", "");
        assertTrue(saved.getString("headPortrait"), saved.getString("headPortrait").startsWith(prefix + "WeSing/"));
        // The upload must be byte for byte the cropped file the crop screen returned.
        assertArrayEquals(Files.readAllBytes(new File(clipped.getStringExtra("data")).toPath()),
                server.getObject("imagedata-pub", saved.getString("headPortrait").substring(prefix.length())));
        assertEquals(nickname, MainApplication.getInstance().getUserBean().nickname);
        // Index 0 is enough because the inviter was made fresh for this test, so the new user is
        // its only invitee.
        assertEquals(user.id, call("GET", "user/invite/list", inviter.getString("token"))
                .getJSONArray("inviteUsers").getJSONObject(0).getString("userId"));
    }

    @Test
    public void logsInAndAWrongPasswordStays() {
        String phone = newPhone();
        newUser(phone, "secret1", "Li" + phone.substring(7), "male");
        LoginActivity start = open(LoginActivity.class, null);
        click(start, R.id.login_go_login);
        LoginLoginActivity login = open(LoginLoginActivity.class, nextStarted(start, LoginLoginActivity.class));
        type(login, R.id.login_login_et_name, phone);
        type(login, R.id.login_login_et_pwd, "wrong12");
        click(login, R.id.login_login_tx_login);
        // A refused login must leave the screen open, start nothing and store no user.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(MainApplication.getInstance().getUserBean());

        type(login, R.id.login_login_et_pwd, "secret1");
        click(login, R.id.login_login_tx_login);
        MainActivity main = open(MainActivity.class, nextStarted(login, MainActivity.class));
        UserBean user = MainApplication.getInstance().getUserBean();
        assertEquals("Li" + phone.substring(7), user.nickname);
        // The token the app stored must be one the server accepts for the same user.
        assertEquals(user.id, call("GET", "user/self", MainApplication.getInstance().getHeaders().get("X-Auth-Token"))
                .getJSONObject("user").getString("id"));
        assertTrue(start.isFinishing() && login.isFinishing());
        // A successful login closes both login screens, and the main screen's pager holds four
        // pages.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        String phone = newPhone();
        newUser(phone, "oldpass1", "Fo" + phone.substring(7), "male");
        LoginLoginActivity login = open(LoginLoginActivity.class, null);
        click(login, R.id.login_login_tx_forget);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, nextStarted(login, ChangePasswordActivity.class));
        assertEquals("忘记密码", text(change, R.id.title_txt));
        type(change, R.id.change_password_et_name, phone);
        click(change, R.id.change_password_tx_code);
        waitFor(() -> "发送成功！".equals(toast()));
        type(change, R.id.change_password_et_code, server.lastCode(phone));
        type(change, R.id.change_password_et_pwd, "newpass1");
        // The submit button takes clicks only from touch events, so it is tapped rather than
        // clicked.
        tap(change, R.id.change_password_tx_registeren);
        waitFor(change::isFinishing);

        // logIn clears the current user first, so the test ends with the new password proven to
        // work.
        logIn(phone, "newpass1");
        // The old password must now be refused.
        LoginLoginActivity again = open(LoginLoginActivity.class, null);
        type(again, R.id.login_login_et_name, phone);
        type(again, R.id.login_login_et_pwd, "oldpass1");
        click(again, R.id.login_login_tx_login);
        waitFor(() -> "手机号或密码错误".equals(toast()));
    }

    @Test
    public void aPressSlidOffTheButtonIsNoClick() {
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        View button = change.findViewById(R.id.change_password_tx_registeren);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The finger moves 50 pixels above the button before it lifts, outside its bounds. The
        // button must treat this as a cancelled press.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, -50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, -50, 0));
        idle();
        // Null because no toast has shown yet in this test.
        assertNull(toast());
        tap(change, R.id.change_password_tx_registeren);
        // A real tap on the empty form reaches the form check.
        assertEquals("请完善修改登录密码信息", toast());
    }

    @Test
    public void logsOutFromSettings() {
        String phone = newPhone();
        newUser(phone, "secret1", "Lo" + phone.substring(7), "male");
        MainActivity main = logIn(phone, "secret1");
        click(main, R.id.main_item3);
        // Keeps the last UserCenterFragment among the main screen's fragments. The tab click must
        // have added it, or the next line fails with a null pointer.
        Fragment center = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            center = f instanceof UserCenterFragment ? f : center;
        }
        center.getView().findViewById(R.id.title_right2).performClick();
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        click(settings, R.id.exit_txt);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗?", ((TextView) alert.findViewById(R.id.alert_msg)).getText().toString());
        // The left button confirms the logout.
        alert.findViewById(R.id.alert_bt_left).performClick();
        idle();
        nextStarted(settings, LoginActivity.class);
        assertNull(MainApplication.getInstance().getUserBean());
        assertFalse(MainApplication.getInstance().getHeaders().containsKey("X-Auth-Token"));
        assertTrue(main.isFinishing() && settings.isFinishing());

        // the main screen opened again without a user goes to the login
        MainActivity again = open(MainActivity.class, null);
        // Opened with no stored user, the main screen finishes during setup and starts the login
        // screen.
        assertTrue(again.isFinishing());
        nextStarted(again, LoginActivity.class);
    }

    @Test
    public void anInvalidTokenLogsOut() {
        String phone = newPhone();
        UserBean user = newUser(phone, "secret1", "Tk" + phone.substring(7), "male").getObject("entity", UserBean.class);
        user.token = "a-token-the-server-no-longer-knows"; // the stored session has expired
        MainApplication.getInstance().saveUser(user);
        MainActivity main = open(MainActivity.class, null);
        Intent[] next = new Intent[1];
        // Read from the application rather than an activity, since the login screen may be started
        // from the app's context.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", toast());
        assertNull(MainApplication.getInstance().getUserBean());
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedOnTheScreen() {
        String phone = newPhone();
        newUser(phone, "secret1", "Em" + phone.substring(7), "male");
        LoginLoginActivity login = open(LoginLoginActivity.class, null);
        click(login, R.id.login_login_tx_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.login_login_et_name, phone);
        click(login, R.id.login_login_tx_login);
        assertEquals("请输入密码", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginRegisteredActivity register = open(LoginRegisteredActivity.class, null);
        click(register, R.id.login_registeren_tx_code);
        assertEquals("请输入手机号", toast());
        // The next refusal shows the same text, so the toast is cleared to prove a new one
        // appears.
        ShadowToast.reset();
        click(register, R.id.login_registeren_tx_registeren);
        assertEquals("请输入手机号", toast());
        String newcomer = newPhone();
        type(register, R.id.login_registeren_et_name, newcomer);
        click(register, R.id.login_registeren_tx_code);
        // With no countdown to watch, the test waits until the server has recorded the code.
        waitFor(() -> server.lastCode(newcomer) != null);
        type(register, R.id.login_registeren_et_code, server.lastCode(newcomer));
        click(register, R.id.login_registeren_tx_registeren);
        // With the phone and code filled in but the password empty, the password rule refuses the
        // form before any request is sent.
        assertEquals("请输入6-16位密码", toast());
        call("GET", "verify/code?phone=" + newcomer + "&tag=0", null); // still not registered

        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        type(change, R.id.change_password_et_name, phone);
        // A code but no new password still counts as an incomplete form, so the screen stays open.
        type(change, R.id.change_password_et_code, "1234");
        tap(change, R.id.change_password_tx_registeren);
        assertEquals("请完善修改登录密码信息", toast());
        assertFalse(change.isFinishing());
    }
}
