/*
 * Sends an HTTP request through Volley and hands the raw response bytes, unparsed, to a listener.
 * The constructor decides how the post body is sent and the overrides follow that choice: a
 * RequestParams yields an HttpEntity that is serialized with its own content type, a Map goes
 * through Volley's form encoding via getParams, and a non-empty String is sent as UTF-8.
 */
package com.calderia.xplibrary.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

class ByteArrayRequest extends Request<byte[]> {

    private Object mPostBody = null;
    /**
     * Non-null only for a RequestParams body; when set it overrides the Map path in getParams,
     * getBodyContentType and getBody.
     */
    private HttpEntity httpEntity = null;
    private final Response.Listener<byte[]> mListener;


    public ByteArrayRequest(int method, String url, Object postBody, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mPostBody = postBody;
        this.mListener = listener;
        if (mPostBody != null) {
            if (mPostBody instanceof RequestParams) {
                httpEntity = ((RequestParams) mPostBody).getEntity();
            }
        }

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (httpEntity == null && mPostBody != null) {
            if (mPostBody instanceof Map) {
                return (Map<String, String>) this.mPostBody;
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's base getHeaders returns an immutable empty map, so it is swapped for a HashMap
        // that can be added to; a non-empty map is returned as is.
        if (headers == null
                || headers.equals(Collections.emptyMap()))
            headers = new HashMap<String, String>();

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Map bodies use Volley's form content type; otherwise null whenever no entity exists.
        if (httpEntity == null && mPostBody instanceof Map) {
            return super.getBodyContentType();
        }
        return httpEntity != null ? httpEntity.getContentType().getValue() : null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mPostBody != null) {
            if (mPostBody instanceof String) {
                String body = (String) mPostBody;
                // An empty string sends no body rather than zero bytes.
                if (body.length() == 0) {
                    return null;
                }
                try {
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] body = null;
        if (httpEntity != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // The entity is buffered fully in memory; an IOException yields a null body.
                httpEntity.writeTo(bos);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            body = bos.toByteArray();
        } else {
            // Reached for Map, null and other bodies; Volley encodes getParams here, so a Map
            // {a=1, b=2} becomes form bytes such as a=1&b=2, while null params give no body.
            body = super.getBody();
        }
        return body;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
