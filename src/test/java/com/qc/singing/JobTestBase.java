package com.qc.singing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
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
        view.performClick();
        idle();
    }

    /** The last toast's text, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
