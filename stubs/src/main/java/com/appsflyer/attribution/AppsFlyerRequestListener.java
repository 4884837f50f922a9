package com.appsflyer.attribution;

/** Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener: hears how a request ended. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
