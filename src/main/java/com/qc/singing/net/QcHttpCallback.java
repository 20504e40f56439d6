package com.qc.singing.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calderia.xplibrary.net.XPHttpCallback;
import com.qc.singing.MainApplication;
import com.qc.singing.utils.UiShowUtil;

/**
 * The app's callback for the server envelope {"code":20000,"msg":..,"resp":{..}}. A code other than
 * 20000 arrives at onFailure(code, msg), a failed request at onError(VolleyError). By default a
 * business error shows its message, and 40002 (token no longer valid) logs the user out; a network
 * error shows a hint to check the network.
 * <p>
 * Subclasses override the hooks under several names; each name below hands on to the next one, so
 * whichever one a subclass overrides is called.
 */
public class QcHttpCallback<T> extends XPHttpCallback<T> {

    public QcHttpCallback() {
    }

    public QcHttpCallback(String key) {
        super(key);
    }

    @Override
    public T parseResponse(NetworkResponse response, String data, Class<T> clazz) {
        return parse(response, data, clazz);
    }

    public T parse(NetworkResponse response, String data, Class<T> clazz) {
        return parseResult(response, data, clazz);
    }

    public T parseResult(NetworkResponse response, String data, Class<T> clazz) {
        return parseBody(response, data, clazz);
    }

    public T parseBody(NetworkResponse response, String data, Class<T> clazz) {
        return onParse(response, data, clazz);
    }

    public T onParse(NetworkResponse response, String data, Class<T> clazz) {
        return disposeResponse(response, data, clazz);
    }

    public T disposeResponse(NetworkResponse response, String data, Class<T> clazz) {
        return parseNetworkResponse(response, data, clazz);
    }

    public T parseNetworkResponse(NetworkResponse response, String data, Class<T> clazz) {
        return parseBounties(response, data, clazz);
    }

    public T parseBounties(NetworkResponse response, String data, Class<T> clazz) {
        return parseSong(response, data, clazz);
    }

    /**
     * The last parse hook: a JSONObject without a key is the "resp" object of the envelope,
     * anything else is parsed by XPHttpCallback.
     */
    public T parseSong(NetworkResponse response, String data, Class<T> clazz) {
        if (clazz == JSONObject.class && TextUtils.isEmpty(key)) {
            return (T) JSON.parseObject(data).getJSONObject(dataKey);
        }
        return super.parseResponse(response, data, clazz);
    }

    @Override
    public void onSuccess(T response) {
        onResult(response);
    }

    public void onResult(T response) {
        handleResult(response);
    }

    public void handleResult(T response) {
    }

    @Override
    public void onBusinessError(int responseCode, String message) {
        onFailure(responseCode, message);
    }

    public void onFailure(int code, String msg) {
        onFail(code, msg);
    }

    public void onFail(int code, String msg) {
        onFailed(code, msg);
    }

    public void onFailed(int code, String msg) {
        onServerError(code, msg);
    }

    public void onServerError(int code, String msg) {
        handleError(code, msg);
    }

    public void handleError(int code, String msg) {
        onError(code, msg);
    }

    public void onError(int code, String msg) {
        MainApplication application = MainApplication.getInstance();
        if (code == ErrorCode.TOKEN_INVALID) {
            application.logout(true);
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = ErrorCode.getMessages().get(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            UiShowUtil.showToast(application, msg);
        }
    }

    @Override
    public void onNetworkError(VolleyError error) {
        onError(error);
    }

    public void onError(VolleyError error) {
        onVolleyError(error);
    }

    public void onVolleyError(VolleyError error) {
        onFailure(error);
    }

    public void onFailure(VolleyError error) {
        UiShowUtil.showToast(MainApplication.getInstance(), "网络连接失败，请检查网络");
    }
}
