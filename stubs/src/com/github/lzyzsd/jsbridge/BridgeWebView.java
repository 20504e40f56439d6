// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), which no registry serves.
// A WebView that joins named Java handlers and the page's JavaScript:
// - the page calls a Java handler through the interface "JsBridgeNative":
//   JsBridgeNative.send(handlerName, data, callbackId); the handler's reply goes back to the page
//   as WebViewJavascriptBridge.onNativeReply(callbackId, reply). An unknown (or empty) name goes
//   to the default handler.
// - callHandler(name, data, callback) runs WebViewJavascriptBridge.onNativeCall(name, data, id)
//   in the page; the page answers with JsBridgeNative.reply(id, data), which reaches the callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String NATIVE_INTERFACE = "JsBridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long nextCallbackId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "native_cb_" + (++nextCallbackId);
            pendingCallbacks.put(callbackId, callBack);
        }
        runScript("WebViewJavascriptBridge.onNativeCall(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    /** A page call: runs the named handler on the main thread and sends its reply back. */
    public void handlePageCall(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName != null ? handlers.get(handlerName) : null;
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                if (callbackId != null && callbackId.length() > 0) {
                    runScript("WebViewJavascriptBridge.onNativeReply(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(reply) + ")");
                }
            }
        });
    }

    /** The page's answer to callHandler. */
    public void handlePageReply(String callbackId, String data) {
        CallBackFunction callBack = pendingCallbacks.remove(callbackId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    private void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(script, null);
                } else {
                    loadUrl("javascript:" + script);
                }
            }
        });
    }

    /** Called by the page on a WebView thread; each call moves to the main thread. */
    private class NativeInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePageCall(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void reply(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePageReply(callbackId, data);
                }
            });
        }
    }
}
