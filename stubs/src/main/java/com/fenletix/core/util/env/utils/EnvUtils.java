package com.fenletix.core.util.env.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fenletix.core.util.GSUtils;

import java.io.File;
import java.util.Locale;

/** Stand-in for the host framework's device facts, read from Android APIs on each call. */
public class EnvUtils {

    private static final EnvUtils INSTANCE = new EnvUtils();

    public static EnvUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keys: language, device_id and soneid (ANDROID_ID), app_package_name, system_version,
     * device_model, build_brand, net_type (e.g. WIFI, or "none"), root and is_emulator ("1"/"0").
     * Other keys, or no value, give def.
     */
    public String getStringFromEnv(String key, String def) {
        Context context = GSUtils.getInstance().getApp();
        String value;
        switch (key) {
            case "language":
                value = Locale.getDefault().getLanguage();
                break;
            case "device_id":
            case "soneid":
                value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            case "app_package_name":
                value = context.getPackageName();
                break;
            case "system_version":
                value = Build.VERSION.RELEASE;
                break;
            case "device_model":
                value = Build.MODEL;
                break;
            case "build_brand":
                value = Build.BRAND;
                break;
            case "net_type":
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                value = info == null || !info.isConnected() ? "none" : info.getTypeName();
                break;
            case "root":
                value = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
                break;
            case "is_emulator":
                value = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                        || Build.HARDWARE.contains("ranchu") ? "1" : "0";
                break;
            default:
                value = null;
        }
        return value == null ? def : value;
    }
}
