package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The web view of H5Activity. Handlers that the page calls are registered on it by QCBridge.
 */
public class QCBridgeWebView extends BridgeWebView {
    public QCBridgeWebView(Context context) {
        super(context);
    }

    public QCBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
