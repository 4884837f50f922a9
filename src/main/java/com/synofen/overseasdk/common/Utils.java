/*
 * Static helpers with no fields: an email format check and a password length check, masking of an
 * email or user id for display, screen size in pixels, reading a text asset, reading manifest
 * meta-data and the app label, and a Google Play services check. Each method works only on its
 * arguments and the Context it is given.
 */
package com.synofen.overseasdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * matches() requires the whole string to fit: a local part of 1 to 30 allowed characters, then
     * "@", then a label plus at least one more dot-separated label. Each label starts with a
     * letter or digit and is at most 20 characters long. A domain with no dot fails, and a null
     * argument throws from matcher.
     */
    public static boolean regularEmail(String email) {
        //Email验证规则
        String regex = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,30}"
                + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,19}"
                + "(\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,19}" + ")+";
        //正则表达式的模式 编译正则表达式
        Pattern p = Pattern.compile(regex);
        //正则表达式的 匹配器
        Matcher m = p.matcher(email);
        //进行正则匹配
        return m.matches();
    }

    public static boolean regularPassWordLength(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Length is counted in UTF-16 chars, from 8 to 20 inclusive; null or empty returns false.
        return pwd.length() >= 8 && pwd.length() <= 20;
    }

    /**
     * Anything that fails regularEmail is returned unchanged. A local part of six or more chars
     * keeps two at each end, so "abcdefg" becomes "ab****fg". A shorter one keeps one at each end,
     * so "abc" becomes "a****c", and a one-char name shows twice, as "a****a". Index 1 after split
     * is the whole domain, because the pattern allows only one "@".
     */
    public static String hideEmailInfo(String mailAddress) {
        if (!regularEmail(mailAddress))
            return mailAddress;
        String name = mailAddress.split("@")[0];
        if (name.length() >= 6) {
            String start = name.substring(0, 2);
            String end = name.substring(name.length() - 2);
            return start.concat("****").concat(end).concat("@").concat(mailAddress.split("@")[1]);
        } else {
            String start = name.substring(0, 1);
            String end = name.substring(name.length() - 1);
            return start.concat("****").concat(end).concat("@").concat(mailAddress.split("@")[1]);
        }

    }

    /**
     * An id longer than seven chars keeps its first three and last four, so "123456789" becomes
     * "123****6789". Otherwise it keeps the first two and last two, so "1234567" becomes
     * "12****67". An id shorter than two chars throws from substring, and null throws.
     */
    public static String hideUserID(String userID) {
        if (userID.length() > 7) {
            return userID.substring(0, 3) + "****" + userID.substring(userID.length() - 4);
        } else {
            return userID.substring(0, 2) + "****" + userID.substring(userID.length() - 2);
        }
    }

    /**
     * Width and height are taken from the resources' display metrics, in pixels.
     */
    public static final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 获取手机屏幕高度
    public static final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Opens the file at the assets root first and, if that throws, tries "sdk/" plus the same
     * name, for example "config.json" and then "sdk/config.json". readLine drops line breaks, so
     * the lines are joined into one. Returns null when neither path opens or reading fails.
     */
    public static String getAssetConfigs(Context context, String file) {
        boolean isSecurity = false;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(file);
            isSecurity = true;
        } catch (Exception e) {
            // not at the assets root, fall back to the sdk/ directory below
        }
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            if (isSecurity) {
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            } else {
                inputStreamReader = new InputStreamReader(context.getAssets().open("sdk/" + file), StandardCharsets.UTF_8);
            }
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * The value is concatenated onto "", so a numeric entry becomes its text and a missing key
     * gives the string "null". Any throwable, including a manifest with no meta-data bundle,
     * leaves "" as the result.
     */
    public static String getMetaData(Context context, String key) {
        String result = "";

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);

            result += value;
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * A null context or an unknown package gives ""; the label is cast from CharSequence to
     * String.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }

        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appName = (String) pm.getApplicationLabel(packInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.showLogD("getAppName: " + e.getMessage());
        }

        return appName;
    }


    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status logs a line and returns
     * false.
     */
    public static boolean isGooglePlayServicesAvailable(Context mContext) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (status == ConnectionResult.SUCCESS) {
            Logger.showLogD("google service available");
            return true;
        } else {
            Logger.showLogD("google service unavailable !");
            return false;
        }
    }
}
