package com.facebook.internal;

/** Stand-in for the Facebook SDK's FetchedAppSettings: app settings fetched from Facebook. */
public class FetchedAppSettings {
    /**
     * Never set here, so always false.
     */
    private boolean iapAutomaticLoggingEnabled;

    public boolean getIAPAutomaticLoggingEnabled() {
        return iapAutomaticLoggingEnabled;
    }
}
