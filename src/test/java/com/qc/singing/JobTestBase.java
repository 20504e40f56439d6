package com.qc.singing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.activity.LoginLoginActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.utils.StringUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.server.PaymentReport;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server replacement on this machine, users made on it, the app's own
 * log-in, and a main looper idled until the server's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    private static final AtomicInteger phones = new AtomicInteger(1000);

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void grantPermissions() throws Exception {
        // ButterKnife's click debounce is one static switch, turned on again by a message that a test
        // ending early leaves queued: clicks of the next test would be dropped
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // installed with its runtime permissions granted, as `adb install -g` would
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** A phone number no other test has used on this server. */
    protected static String newPhone() {
        return "1380000" + phones.incrementAndGet();
    }

    /**
     * Signs a user up on the server with a complete profile, as another device would have; returns the
     * server's login answer (resp: entity, token).
     */
    protected static JSONObject newUser(String phone, String password, String nickname, String gender) {
        call("GET", "verify/code?phone=" + phone + "&tag=0", null);
        JSONObject login = call("POST", "register", null, "phone", phone, "vcode", server.lastCode(phone),
                "password", StringUtils.md5(password));
        call("POST", "improve/user/info", login.getString("token"), "nickname", nickname, "headPortrait",
                server.objectUrl("image", "head.png"), "birthday", "1995-05-05", "gender", gender);
        return login;
    }

    /** One call to the server as a plain HTTP client; returns resp, failing on any other code. */
    protected static JSONObject call(String method, String path, String token, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("X-Auth-Token", token);
            }
            if (form.length > 0) {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertEquals(answer.getString("msg"), 20000, answer.getIntValue("code"));
                return answer.getJSONObject("resp");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A web page of the server as a browser opens it, without a token; it must be HTML. */
    protected static String page(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertTrue(url, c.getContentType().startsWith("text/html"));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's id in a login answer. */
    protected static String id(JSONObject login) {
        return login.getJSONObject("entity").getString("id");
    }

    /** The id of the user the token is for. */
    protected static String userId(String token) {
        return call("GET", "user/self", token).getJSONObject("user").getString("id");
    }

    /** The payment service reports the trade of the id as paid (test code only: the app's payments stay unpaid). */
    protected static boolean reportPaid(String id) {
        return PaymentReport.reportPaid(server, id);
    }

    /** A recharge ended as the payment service ends a paid one. */
    protected static void paidRecharge(String token, String amount) {
        String id = call("POST", "user/recharge/new", token, "number", amount, "type", "2").getJSONObject("recharge").getString("id");
        assertTrue(reportPaid(id));
    }

    /** The values of the keys in a server record, joined by '|'. */
    protected static String row(JSONObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() == 0 ? "" : "|").append(o.getString(k));
        }
        return sb.toString();
    }

    /** Logs in through LoginLoginActivity as a person would and returns the MainActivity it opens. */
    protected MainActivity logIn(String phone, String password) {
        // the app keeps one user at a time: the one before logs out first, as the settings' exit does
        MainApplication.getInstance().saveUser(null);
        LoginLoginActivity login = open(LoginLoginActivity.class, null);
        type(login, R.id.login_login_et_name, phone);
        type(login, R.id.login_login_et_pwd, password);
        click(login, R.id.login_login_tx_login);
        return open(MainActivity.class, nextStarted(login, MainActivity.class));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the screen started, waiting for the server's answer; it must be of the class given. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertOnScreen(view);
        view.performClick();
        idle();
        settlePagers(activity.getWindow().getDecorView());
    }

    /** A device draws frames, which carry a pager's smooth scroll to its page (a tab's); the host draws none. */
    private static void settlePagers(View v) {
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            if (pager.getScrollX() != pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())) {
                pass(1000);
                pager.computeScroll();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                settlePagers(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * A control a person can tap: shown, with a size, within the phone's width (rows below the first screen
     * are reached by scrolling), with a word or a picture.
     */
    protected static void assertOnScreen(View view) {
        layout(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[0] + view.getWidth() <= 1080);
        assertTrue(name + " shows nothing", !(view instanceof TextView) || ((TextView) view).getText().length() > 0
                || view.getBackground() != null || ((TextView) view).getCompoundDrawables()[1] != null
                || ((TextView) view).getCompoundDrawables()[0] != null);
    }

    /** A finger's tap: FilletBtView and the app's other touch-only views take their clicks from touch events only. */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View view) {
        assertOnScreen(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Lays the window out as on a phone three screens tall (a list's rows below the first screen are shown
     * by scrolling) and returns its root.
     */
    protected static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    protected static View layout(View part) {
        View root = part.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5760, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5760);
        return root;
    }

    /** The texts of the shown text views, laid out as on a screen, joined by '|'. */
    protected static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    protected static String shown(View part) {
        layout(part);
        List<TextView> views = new ArrayList<>();
        collect(part, views);
        StringBuilder sb = new StringBuilder();
        for (TextView t : views) {
            if (t.getText().length() > 0) {
                sb.append(sb.length() == 0 ? "" : "|").append(t.getText());
            }
        }
        return sb.toString();
    }

    /** The shown text views under v, in order. */
    protected static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown view under root whose text is the given one, or null. */
    protected static View withText(View root, String text) {
        return find(root, text::equals);
    }

    /** The first shown text view under root whose text passes the test, or null. */
    protected static View find(View root, Predicate<String> text) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        for (TextView t : views) {
            if (text.test(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The row that shows the text, laid out first: the view holding both the text and a view with the id. */
    protected static View rowOf(Activity activity, String text, int id) {
        View v = withText(layout(activity), text);
        while (v != null && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        assertNotNull(text, v);
        return v;
    }

    /** The popup window on screen, waiting until one shows. */
    protected static PopupWindow popup() {
        PopupWindow[] shown = new PopupWindow[1];
        waitFor(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && shown[0].isShowing());
        return shown[0];
    }

    /** Waits for the app's alert whose message starts with the text and presses its left or right button. */
    protected static void answer(String message, boolean left) {
        Dialog[] alert = new Dialog[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.alert_msg);
            alert[0] = d;
            return msg != null && msg.getText().toString().startsWith(message);
        });
        alert[0].findViewById(left ? R.id.alert_bt_left : R.id.alert_bt_right).performClick();
        idle();
    }

    /** The screen's fragment of the type (looked for in nested fragments too), which must be there. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = fragment(activity.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /** The first fragment of the type under the manager, nested ones included, or null. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                T found = fragment(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A private field's value, the field made accessible before. */
    protected static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The last toast's text, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and delayed posts of the given length run. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
