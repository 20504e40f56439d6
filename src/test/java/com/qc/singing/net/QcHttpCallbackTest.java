/*
 * Tests how QcHttpCallback handles the server's {"code","msg","resp"} envelope without any
 * network. The nested Request turns a body string into a NetworkResponse and runs it through
 * BaseRequest's parse, then hands the result to deliverResponse or deliverError, which feed the
 * callback. With code 20000 the callback gets the value under its key in resp, or resp itself when
 * no key is given. Code 40019 reaches onFail and a toast. Code 40002 clears the saved user and
 * starts LoginActivity. A body that is not JSON reaches onError with a network toast.
 */
package com.qc.singing.net;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calderia.xplibrary.net.BaseCallback;
import com.calderia.xplibrary.net.BaseRequest;
import com.qc.singing.MainApplication;
import com.qc.singing.TestApplication;
import com.qc.singing.activity.LoginActivity;
import com.qc.singing.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server envelope {"code","msg","resp"} as a request hands it to QcHttpCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class QcHttpCallbackTest {

    /** Runs a body through the request's parse and delivery, as Volley does. */
    static class Request<T> extends BaseRequest<T> {
        /**
         * The URL is never opened: receive passes the body straight to parsing.
         */
        Request(Class clazz, BaseCallback<T> callback) {
            super("http://127.0.0.1/test", null, clazz, callback);
        }

        void receive(String body) {
            // The Content-Type names UTF-8, the charset the body bytes were encoded with. The
            // status is 200 and notModified is false.
            NetworkResponse response = new NetworkResponse(200, body.getBytes(Charset.forName("UTF-8")),
                    Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"), false);
            Response<T> result = parseNetworkResponse(response);
            // This mirrors Volley's delivery step, but here it runs synchronously on the test
            // thread, so the callback has fired by the time receive returns.
            if (result.isSuccess()) {
                deliverResponse(result.result);
            } else {
                deliverError(result.error);
            }
        }
    }

    @Test
    public void successDeliversTheKeyedValueOfResp() {
        // A one-element array lets the anonymous callback hand its value out, because the locals
        // it captures must be final.
        final UserBean[] got = new UserBean[1];
        // The key "user" selects resp.user, so the bean gets id u1 and status 2.
        new Request<>(UserBean.class, new QcHttpCallback<UserBean>("user") {
            @Override
            public void onSuccess(UserBean user) {
                got[0] = user;
            }
        }).receive("{\"code\":20000,\"msg\":\"ok\",\"resp\":{\"user\":{\"id\":\"u1\",\"status\":2}}}");
        assertEquals("u1", got[0].id);
        assertEquals(2, got[0].status);
    }

    @Test
    public void jsonObjectWithoutKeyIsResp() {
        final JSONObject[] got = new JSONObject[1];
        // With no key and JSONObject as the type, the whole resp object is delivered.
        new Request<>(JSONObject.class, new QcHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject resp) {
                got[0] = resp;
            }
        }).receive("{\"code\":20000,\"msg\":\"ok\",\"resp\":{\"result\":\"pay\"}}");
        assertEquals("pay", got[0].getString("result"));
    }

    @Test
    public void businessErrorReachesTheHookAndShowsTheMessage() {
        final int[] code = new int[1];
        new Request<>(Boolean.class, new QcHttpCallback<Boolean>() {
            @Override
            public void onFail(int errorCode, String msg) {
                code[0] = errorCode;
                // Calling super keeps the default handling, which shows msg as the toast checked
                // below.
                super.onFail(errorCode, msg);
            }
        }).receive("{\"code\":40019,\"msg\":\"already followed\"}");
        assertEquals(40019, code[0]);
        assertEquals("already followed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenInvalidLogsTheUserOut() {
        MainApplication app = MainApplication.getInstance();
        UserBean user = new UserBean();
        user.id = "u1";
        user.token = "t";
        app.saveUser(user);
        // A plain callback with no overrides, so only the default handling of code 40002 runs.
        new Request<>(Boolean.class, new QcHttpCallback<Boolean>()).receive("{\"code\":40002,\"msg\":\"\"}");
        // Runs whatever is queued on the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getUserBean());
        // The intent the application started last must name LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedBodyIsANetworkError() {
        final VolleyError[] got = new VolleyError[1];
        new Request<>(Boolean.class, new QcHttpCallback<Boolean>() {
            @Override
            public void onError(VolleyError error) {
                got[0] = error;
                // Calling super keeps the default handling, which shows the network-failure toast
                // checked below.
                super.onError(error);
            }
        }).receive("<html>502</html>");
        assertTrue(got[0] != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
