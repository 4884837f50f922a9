/*
 * Static getters for device facts. The Android ID comes from secure settings through the
 * application that FENLETIX holds; the model, OS release and API level come straight from Build.
 */
package com.fenletix.unity.util;

import android.os.Build;
import android.provider.Settings;

import com.gs.sdk.FENLETIX;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    public static String getAndroidID() {
        return Settings.Secure.getString(FENLETIX.getInstance().getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
