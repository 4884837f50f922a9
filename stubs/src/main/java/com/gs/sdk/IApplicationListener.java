package com.gs.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the host framework's application listener: what GSApplication forwards to each listed plug-in. */
public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyAttachBaseContext(Application application, Context base);
}
