/*
 * fastjson-based callback that treats a response as an error unless its code field equals
 * successCode, then maps the JSON body into the requested class. With no key, String gets the raw
 * text, Boolean gets TRUE, JSONObject gets the whole object, and other classes get the resp object
 * parsed as that class. A key selects a field inside resp, or a top-level field for JSONObject.
 */
package com.calderia.xplibrary.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;

/**
 * Callback that parses JSON responses with fastjson. The optional {@code key} selects a nested value of the response data.
 */
abstract public class XPHttpCallback<T> extends BaseCallback<T> {

    public static String dataKey = "resp";
    public String key;

    public XPHttpCallback() {

    }

    public XPHttpCallback(String key) {
        this.key = key;
    }

    @Override
    public T parseResponse(NetworkResponse response, String data, Class<T> clazz) {
        JSONObject jsonObject = JSON.parseObject(data);
        T result = (T) jsonObject;
        if (clazz == String.class && TextUtils.isEmpty(this.key)) {
            result = (T) data;
        } else if (clazz == Boolean.class && TextUtils.isEmpty(this.key)) {
            result = (T) Boolean.TRUE;
        } else if (clazz == JSONObject.class) {
            if (!TextUtils.isEmpty(this.key)) {
                result = (T) jsonObject.getJSONObject(key);
            }
        } else {
            // Example: body {"code":20000,"resp":{"list":[...]}} with key "list" returns a List
            // built by parseArray; without a key the whole resp is parsed as clazz, and a missing
            // resp gives null.
            JSONObject respObject = jsonObject.getJSONObject(dataKey);
            if (respObject != null && !TextUtils.isEmpty(this.key)) {
                Object object = respObject.get(this.key);
                if (object != null) {
                    if (object instanceof JSONArray) {
                        return (T) JSON.parseArray(object.toString(), clazz);
                    } else {
                        return (T) JSON.parseObject(object.toString(), clazz);
                    }
                }
            }
            result = respObject == null ? null : (T) JSON.parseObject(respObject.toString(), clazz);
        }
        return result;
    }

    @Override
    public boolean isErrorResponse(String data) {
        boolean parseFailed = false;
        JSONObject jsonObject = JSON.parseObject(data);
        // getIntValue returns 0 for a missing code, so such a body counts as an error and message
        // takes the msg field, possibly null.
        responseCode = jsonObject.getIntValue(codeKey);
        if (responseCode != successCode) {
            message = jsonObject.getString(msgKey);
            parseFailed = true;
        }
        return parseFailed;
    }
}
