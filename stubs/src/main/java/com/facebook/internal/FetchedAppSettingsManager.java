package com.facebook.internal;

/**
 * Stand-in for the Facebook SDK's FetchedAppSettingsManager. Settings are known only once fetched
 * from Facebook's servers, and the stand-in fetches nothing: there are never any.
 */
public final class FetchedAppSettingsManager {
    public static FetchedAppSettings getAppSettingsWithoutQuery(String applicationId) {
        return null;
    }
}
