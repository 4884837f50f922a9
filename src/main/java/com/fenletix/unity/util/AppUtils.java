/*
 * Reads the host app's package name, version name and version code through the application that
 * FENLETIX holds. Both version getters share one PackageManager lookup of the app's own package.
 */
package com.fenletix.unity.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gs.sdk.FENLETIX;

/**
 * Facts about the running app, from the host's application context.
 */
public class AppUtils {

    public static String getAppPackageName() {
        return FENLETIX.getInstance().getApp().getPackageName();
    }

    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return FENLETIX.getInstance().getApp().getPackageManager().getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers never see the checked exception. A failed lookup surfaces as an unchecked
            // IllegalStateException with the original cause attached.
            throw new IllegalStateException(e);
        }
    }
}
