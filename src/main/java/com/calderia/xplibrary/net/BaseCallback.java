/*
 * Adapts Volley's success and error listeners into one callback: network failures go to
 * onNetworkError and parsed results to onSuccess. BaseRequest drives the parse hooks and reads
 * responseCode and message to report business errors.
 */
package com.calderia.xplibrary.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

abstract public class BaseCallback<T> implements Response.ErrorListener, Response.Listener<T> {

    /**
     * These keys and the success code are static and not final, so changing them alters parsing
     * for every callback.
     */
    public static String codeKey = "code";
    public static String msgKey = "msg";
    public static int successCode = 20000;
    public int responseCode;
    public String message;

    public abstract T parseResponse(NetworkResponse response, String data, Class<T> clazz);

    public abstract boolean isErrorResponse(String data);

    public abstract void onBusinessError(int responseCode, String message);

    public abstract void onNetworkError(VolleyError error);

    public abstract void onSuccess(T response);

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }


    @Override
    public void onResponse(T result) {
        onSuccess(result);
    }
}
