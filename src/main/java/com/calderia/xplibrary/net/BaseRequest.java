/*
 * Volley request that delegates response handling to a BaseCallback. On the network thread it
 * decodes the body, asks the callback whether it is an error, and either parses it into T or
 * produces a ParseError. On delivery, a failure flagged as a business error goes to
 * onBusinessError with the stored code and message, and any other failure goes to onErrorResponse.
 */
package com.calderia.xplibrary.net;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calderia.xplibrary.utils.XPLog;

import java.util.Map;

public class BaseRequest<T> extends Request<T> {

    protected final Class responseClass;//Response类
    protected final BaseCallback<T> callback;//回调类
    protected boolean parseFailed;//是否解析失败
    protected final Map<String, String> params;
    private long requestStartTime;//解析开始时间

    public BaseRequest(@NonNull String url, Map<String, String> params, Class responseClass, @NonNull BaseCallback<T> callback) {
        this(Method.GET, url, params, responseClass, callback);
    }

    public BaseRequest(int method, @NonNull String url, Map<String, String> params, Class responseClass, @NonNull BaseCallback<T> callback) {
        super(method, url, callback);

        this.callback = callback;
        this.responseClass = responseClass;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Only a non-empty map replaces Volley's default; Volley reads these params for the body
        // of POST and PUT requests.
        if (params != null && params.isEmpty() == false) {
            return params;
        }
        return super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        requestStartTime = System.currentTimeMillis();
        try {
            // The body is decoded with the charset from Content-Type, or Volley's default when the
            // header names none.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            XPLog.logMessage("http");
            XPLog.logWarn("url：" + getOriginUrl());
            XPLog.logMessage("http");
            XPLog.logJson(parsed);
            // isErrorResponse must run before deliverError, because it stores the responseCode and
            // message on the callback that deliverError later passes on.
            parseFailed = callback.isErrorResponse(parsed);
            if (parseFailed) {
                result = Response.error(new ParseError());
            } else {
                T data = callback.parseResponse(response, parsed, (Class<T>) responseClass);
                result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (Exception e) {
            // Any exception becomes a ParseError; parseFailed then keeps its earlier value,
            // normally false, so the error reaches onErrorResponse.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (parseFailed) {
            callback.onBusinessError(callback.responseCode, callback.message);
        } else {
            callback.onErrorResponse(error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        XPLog.logMessage("http");
        // The elapsed time runs from the start of parsing to delivery, so it includes the hand-off
        // from the network thread.
        XPLog.logWarn("url：%s\n Data parsing time：%dms", getOriginUrl(), System.currentTimeMillis() - requestStartTime);
        callback.onResponse(response);
    }
}
