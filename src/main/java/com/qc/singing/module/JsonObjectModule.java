package com.qc.singing.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON models, with the fastjson helpers that read a model or a list of models out of
 * a parsed response. A missing object gives null; a missing array gives an empty list.
 */
public class JsonObjectModule {

    /**
     * The model as JSON, the form in which models are stored and sent as chat messages.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        return json == null ? null : JSON.toJavaObject(json, clazz);
    }

    /**
     * Reads the object under key of json.
     */
    public static <T> T parseObject(JSONObject json, String key, Class<T> clazz) {
        return json == null ? null : parseObject(json.getJSONObject(key), clazz);
    }

    public static <T> List<T> parseList(JSONArray array, Class<T> clazz) {
        return array == null ? new ArrayList<T>() : array.toJavaList(clazz);
    }

    /**
     * Reads the array under key of json.
     */
    public static <T> List<T> parseList(JSONObject json, String key, Class<T> clazz) {
        return parseList(json == null ? null : json.getJSONArray(key), clazz);
    }
}
