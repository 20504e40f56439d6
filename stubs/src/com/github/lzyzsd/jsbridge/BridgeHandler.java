// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge), which no registry serves:
// handles a call the page makes, answering through the function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
