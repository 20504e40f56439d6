/*
 * Keeps form fields in a LinkedHashMap, so getEntity emits them in the order they were first put.
 */
package com.calderia.xplibrary.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form fields of a request body, sent as a UTF-8 url-encoded form in insertion order.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public HttpEntity getEntity() {
        List<NameValuePair> pairs = new ArrayList<>();
        // One pair per key. A put with an existing key replaces the value but keeps the key's
        // original position.
        for (Map.Entry<String, String> entry : entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only rethrows the checked exception unchecked.
            throw new IllegalStateException(e);
        }
    }
}
