package com.gs.sdk.plugin.api;

import android.app.Activity;

import com.fenletix.core.util.dev.SDKParams;

/** Stand-in for the host framework's special-call plug-in: FENLETIX routes call("special", name, params) here. */
public interface ISpecialInterface {

    void callSpecailFunc(Activity activity, String methodName, SDKParams params);
}
