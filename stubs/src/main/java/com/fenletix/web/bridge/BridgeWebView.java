package com.fenletix.web.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenletix.core.util.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's bridge web view: native handlers by name. A page calls one with
 * window.GSBridge.send(name, data); the reply reaches the page's window.onGSBridgeReply(name, reply)
 * when the page defines it.
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "GSBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler registered under name, if any. */
    public void callNative(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler != null) {
            handler.handler(data, function);
        }
    }

    /** Called by the page (on the bridge thread): runs the handler on the main thread. */
    @JavascriptInterface
    public void send(final String name, final String data) {
        post(() -> callNative(name, data, reply -> evaluateJavascript(
                "window.onGSBridgeReply && onGSBridgeReply(" + JSON.toJSONString(name) + "," + JSON.toJSONString(reply) + ")", null)));
    }
}
