package com.gs.sdk.utils;

import android.util.Log;

/** Stand-in for the host framework's logger: android.util.Log under the tag "GSSDK". */
public class LogUtils {

    private static final String TAG = "GSSDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
