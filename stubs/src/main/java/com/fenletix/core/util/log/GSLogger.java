package com.fenletix.core.util.log;

import android.util.Log;

/** Stand-in for the host framework's tagged logger: android.util.Log. */
public class GSLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
