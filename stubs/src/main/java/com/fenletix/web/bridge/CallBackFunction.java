package com.fenletix.web.bridge;

/** Stand-in for the host framework's JavaScript bridge: the reply of a native handler. */
public interface CallBackFunction {

    void onCallBack(String data);
}
