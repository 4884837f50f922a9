/*
 * Detects a display cutout from the window insets. Below API 28, or when the insets are null, it
 * answers false without reading them.
 */
package com.synofen.overseasdk.common.device;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch or punch hole (a display cutout, Android 9 and above).
 */
public class NotchUtil {

    public static boolean IsNotchScreen(Activity activity, WindowInsets insets) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && insets != null && insets.getDisplayCutout() != null;
    }
}
