package com.gs.sdk.utils;

import android.app.Activity;

import com.gs.sdk.FENLETIX;

/** Stand-in for the host framework's activity helper. */
public class GSActivityUtils {

    /** The activity last created or resumed and not yet destroyed, or null. */
    public static Activity getTopActivity() {
        return FENLETIX.getInstance().getContext();
    }
}
