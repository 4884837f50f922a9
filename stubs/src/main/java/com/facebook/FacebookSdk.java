package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: the settings it reads from the app's manifest
 * meta-data when initialised (app id; automatic app events, on unless the meta-data turns them off).
 */
public final class FacebookSdk {
    private static String applicationId;
    private static boolean autoLogAppEventsEnabled = true;

    public static void sdkInitialize(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                applicationId = metaData.getString("com.facebook.sdk.ApplicationId");
                autoLogAppEventsEnabled = metaData.getBoolean("com.facebook.sdk.AutoLogAppEventsEnabled", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null before sdkInitialize; the Facebook SDK throws when it is not yet initialised.
     */
    public static String getApplicationId() {
        return applicationId;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
