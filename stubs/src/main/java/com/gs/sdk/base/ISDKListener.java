package com.gs.sdk.base;

/** Stand-in for the host framework's result listener: hears every FENLETIX success and failure. */
public interface ISDKListener {

    void onSuccess(int code, String method, Object data);

    void onFaile(int code, String method, String reason);
}
