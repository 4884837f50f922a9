package com.fenletix.web.bridge;

/** Stand-in for the host framework's JavaScript bridge: a native handler a page can call. */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
