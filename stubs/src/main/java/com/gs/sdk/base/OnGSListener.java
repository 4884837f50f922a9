package com.gs.sdk.base;

/** Stand-in for the host framework's module listener: hears host reports such as ("platform", "pay", json). */
public interface OnGSListener {

    void callback(String module, String method, String data);
}
