/*
 * Central entry point for HTTP calls over a single lazily built Volley queue. The get and post
 * helpers all go through createRequest, which builds a BaseRequest, applies the retry policy and
 * an optional pre-add hook in prepareRequest, then tags and enqueues it in addToQueue. Tags are
 * stored as strings, so cancelByTag matches on the tag's toString value, while cancelAll drops
 * everything. getFieldParams and buildParams build parameter maps that skip empty values, and
 * appendParams turns such a map into a query string.
 */
package com.calderia.xplibrary.net;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calderia.xplibrary.activity.XPApplication;
import com.qc.singing.utils.StringUtils;

import java.util.Map;

/**
 * Request handler. You can make network request by the generic methods in this class, either {@link #getRequest} or one of the {@link #postRequest}.
 * And it also allows you to cancel the request when necessary.
 */
public class RequestManager {
    /**
     * prepareRequest calls this on each request just before it is queued; only one listener is
     * held, and setting another replaces it.
     */
    interface AddRequestBeforeListener {
        void onBeforeAdd(Request<?> request);
    }

    private static volatile RequestQueue requestQueue;
    private static AddRequestBeforeListener addRequestBeforeListener;

    public static void setAddRequestBeforeListener(AddRequestBeforeListener addRequestBeforeListener) {
        RequestManager.addRequestBeforeListener = addRequestBeforeListener;
    }

    /**
     * Build request params with given fields. It will retrieve the values of specified fields in object and put them into the request params.
     */
    public static Map<String, String> getFieldParams(Object obj, String... fields) {
        Map<String, String> result = new ArrayMap<>();
        if (obj != null) {
            for (String field : fields) {
                Object value = null;
                try {
                    // getDeclaredField looks only at the object's own class, not its superclasses;
                    // an unknown field name throws IllegalArgumentException, while an inaccessible
                    // one is printed and skipped.
                    value = obj.getClass().getDeclaredField(field).get(obj);
                    if (value != null && StringUtils.isNotEmpty(value)) {
                        result.put(field, value.toString());
                    }
                } catch (NoSuchFieldException e) {
                    throw new IllegalArgumentException(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static Map<String, String> buildParams(Object... presetParamsAndValues) {
        int length = presetParamsAndValues.length;
        // Arguments alternate key and value, so an odd count is rejected; for example
        // buildParams("page", 2, "q", "") yields only page=2, because a pair with an empty key or
        // value is dropped.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Parameters of getParams() must appear in pairs");
        }
        Map<String, String> params = new ArrayMap<>();
        for (int i = 0; i < length; i += 2) {
            if (StringUtils.isNotEmpty(presetParamsAndValues[i]) && StringUtils.isNotEmpty(presetParamsAndValues[i + 1])) {
                params.put(presetParamsAndValues[i].toString(), presetParamsAndValues[i + 1].toString());
            }
        }
        return params;
    }

    /**
     * Append given parameters string to the {@code url}.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                String param = params.get(key);
                if (param != null) {
                    stringBuilder.append("&").append(key).append("=").append(StringUtils.urlEncode(param));
                }
            }
            // Every pair was prefixed with '&', so swapping the first character for '?' gives,
            // say, ?a=1&b=2. If every value was null the builder is empty and replace inserts a
            // lone '?'.
            url += stringBuilder.replace(0, 1, "?").toString();
        }
        return url;
    }

    static public Request getRequest(String url, Class responseClass, BaseCallback handler, Object tag) {
        return createRequest(Method.GET, url, null, null, responseClass, handler, tag);
    }

    static public Request getRequestWithParams(String url, Map<String, String> params, Class responseClass, BaseCallback handler, Object tag) {
        return createRequest(Method.GET, url, params, null, responseClass, handler, tag);
    }

    static public Request getRequestWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Class responseClass, BaseCallback handler, Object tag) {
        return createRequest(Method.GET, url, params, headers, responseClass, handler, tag);
    }

    /**
     * No tag is set, so this request can only be stopped by cancelAll.
     */
    static public Request postRequest(String url, Map<String, String> params, Class responseClass, BaseCallback handler) {
        return createRequest(Method.POST, url, params, null, responseClass, handler, null);
    }

    static public Request postRequestWithParams(String url, Map<String, String> params, Class responseClass, BaseCallback handler, Object tag) {
        return createRequest(Method.POST, url, params, null, responseClass, handler, tag);
    }

    static public Request postRequestWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Class responseClass, BaseCallback handler, Object tag) {
        return createRequest(Method.POST, url, params, headers, responseClass, handler, tag);
    }

    static public <T> Request createRequest(int method, String url, final Map<String, String> params, final Map<String, String> headers,
                                            Class responseClass, BaseCallback<T> handler, Object tag) {
        Request<T> request = null;
        // GET carries params in the URL; POST keeps the URL and sends params as the body through
        // BaseRequest.getParams.
        request = new BaseRequest<T>(method, method == Method.POST ? url : appendParams(url, params), params, responseClass, handler) {
            final Map customHeaders = headers;

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Custom headers replace Volley's default header map entirely rather than merging
                // with it.
                if (customHeaders != null && customHeaders.isEmpty() == false) {
                    return customHeaders;
                }
                return super.getHeaders();
            }
        };

        prepareRequest(request);
        return addToQueue(request, tag);
    }

    public static void prepareRequest(Request<?> request) {
        // The policy is a 20000 ms initial timeout, one retry and backoff multiplier 1, so the
        // retry gets the same 20 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        if (addRequestBeforeListener != null) {
            addRequestBeforeListener.onBeforeAdd(request);
        }
    }

    public static Request addToQueue(Request<?> request, Object tag) {
        if (tag != null) {
            // The tag is stored as a string to match the toString lookup in cancelByTag; two
            // distinct objects with equal strings share a tag.
            request.setTag(tag.toString());
        }
        return getRequestQueue().add(request);
    }

    static public void cancelByTag(@NonNull Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag.toString());
        }
    }

    static public void cancelAll() {
        if (requestQueue != null) {
            // A filter that accepts every request cancels everything in flight, tagged or not.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    static public RequestQueue getRequestQueue() {
        // Double-checked locking on the volatile field creates the queue once even with concurrent
        // callers.
        if (requestQueue == null) {
            synchronized (RequestManager.class) {
                if (requestQueue == null) {
                    // The third argument caps the disk cache at 200 MiB (209715200 bytes);
                    // requests go through an OkHttp-backed stack built from the application's
                    // client.
                    requestQueue = Volley.newRequestQueue(XPApplication.getContext(), new OkHttpStack(XPApplication.getHttpClient()), 200 * 1024 * 1024);
                }
            }
        }
        return requestQueue;
    }
}
