/*
 * String and boolean get/set pairs over two SharedPreferences files: the SDK's own and the old
 * SDK's. Each call opens its file by name through getSp; Android caches SharedPreferences
 * instances, so repeated opens return the same object.
 */
package com.synofen.overseasdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.synofen.overseasdk.manager.SdkManager;

/**
 * SharedPreferences: the SDK's own store (SynoFenConstants.SYNOFEN_SDK) and the old SDK's store
 * (SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME). A null context falls back to the application.
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context, String name) {
        if (context == null) {
            // Callers with no Context at hand can pass null, which requires SdkManager to hold the
            // application already.
            context = SdkManager.getInstance().getApplication();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getSpString(Context context, String key, String def) {
        return getSp(context, SynoFenConstants.SYNOFEN_SDK).getString(key, def);
    }

    public static void setSpString(Context context, String key, String value) {
        // apply() returns at once and writes to disk in the background. A read straight afterwards
        // still sees the new value from memory.
        getSp(context, SynoFenConstants.SYNOFEN_SDK).edit().putString(key, value).apply();
    }

    public static boolean getSpBoolean(Context context, String key, boolean def) {
        return getSp(context, SynoFenConstants.SYNOFEN_SDK).getBoolean(key, def);
    }

    public static void setSpBoolean(Context context, String key, boolean value) {
        getSp(context, SynoFenConstants.SYNOFEN_SDK).edit().putBoolean(key, value).apply();
    }

    public static String getOldSynoFenSDKSpString(Context context, String key, String def) {
        // Only string access exists for the old store, and it is opened with the same private
        // mode.
        return getSp(context, SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME).getString(key, def);
    }

    public static void setOldSynoFenSDKSpString(Context context, String key, String value) {
        getSp(context, SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME).edit().putString(key, value).apply();
    }
}
