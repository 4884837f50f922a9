package com.fenletix.web.common;

import com.fenletix.web.bridge.BridgeWebView;

/** Stand-in for the host framework's bridge registrar: GSWebActivity hands it each new BridgeWebView. */
public abstract class BridgeWebViewRegisterHandler {

    public abstract void registerHandler(BridgeWebView bridgeWebView);
}
