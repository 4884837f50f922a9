/*
 * Bridges a caller to the FENLETIX SDK singleton. Module/method calls arrive with parameters as a
 * JSON string, which is turned into a map and forwarded, and SDK outcomes come back as strings
 * through a GSCallback. Device and app queries are delegated to the util classes.
 * setAndroidCallback stores the listener that init later hands to the SDK, so it must be called
 * before init.
 */
package com.fenletix.unity;

import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.unity.util.AppUtils;
import com.fenletix.unity.util.DeviceUtils;
import com.fenletix.unity.util.LanguageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GSCore {

    /**
     * Because the whole method is synchronized, concurrent first calls create only one instance.
     */
    public static synchronized GSCore getInstance() {
        if (instance == null) {
            instance = new GSCore();
        }
        return instance;
    }

    private static volatile GSCore instance;
    Map<String, Object> data = null;

    /**
     * 设置callback
     *
     * @param callback
     */
    public void setCallback(final GSCallback callback) {
        // Each call replaces the SDK listener. Success and failure both end in callback.onResult,
        // so the receiver can tell them apart only by action, tag and the text it gets.
        FENLETIX.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSuccess(int action, String tag, Object data) {
                LogUtils.d(data);
                LogUtils.d("UnityC#: " + tag + " ,result: " + JSON.toJSONString(data));
                // A null payload becomes the fixed success text, a String passes through
                // unchanged, and any other object is serialized to JSON with fastjson.
                if (data == null) {
                    callback.onResult(action, tag, "成功");
                } else if (data instanceof String) {
                    callback.onResult(action, tag, data);
                } else {
                    String stringResult = JSON.toJSONString(data);
                    callback.onResult(action, tag, stringResult);
                }
            }

            @Override
            public void onFaile(int action, String tag, String reason) {
                LogUtils.d("UnityC#: " + tag + " ,error: " + reason);
                callback.onResult(action, tag, reason);
            }
        });
    }

    public String getAndroidId() {
        return DeviceUtils.getAndroidID();
    }

    public String getPackageName() {
        return AppUtils.getAppPackageName();
    }

    public String getModel() {
        return DeviceUtils.getModel();
    }

    public String getOsVersion() {
        // Joins the version name and the API level with a colon and a space.
        return DeviceUtils.getSDKVersionName() + ": " + DeviceUtils.getSDKVersionCode();
    }

    public String getOsType() {
        return "Android";
    }

    public String getLanguageString() {
        return LanguageUtils.getSystemLanguage().getLanguage();
    }

    public String getAppVersion() {
        return AppUtils.getAppVersionName();
    }

    public String getAppVersionCode() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    private OnGSListener callback;

    public void setAndroidCallback(OnGSListener callback) {
        this.callback = callback;
    }

    /**
     * Passes an empty init map and whatever callback is stored at this moment; if
     * setAndroidCallback was not called, the SDK receives null.
     */
    public void init() {
        LogUtils.d("callback: " + callback);
        FENLETIX.getInstance().init(new HashMap<String, Object>(), callback);
    }

    /**
     * The four call variants share parseParams and differ only in which typed FENLETIX method they
     * forward to and return from.
     */
    public void call(String module, String method, String jsonParams) {
        Map<String, Object> mapParams = parseParams(jsonParams);
        FENLETIX.getInstance().call(module, method, mapParams);
    }

    public String callString(String module, String method, String jsonParams) {
        Map<String, Object> mapParams = parseParams(jsonParams);
        return FENLETIX.getInstance().callString(module, method, mapParams);
    }

    public int callInt(String module, String method, String jsonParams) {
        Map<String, Object> mapParams = parseParams(jsonParams);
        return FENLETIX.getInstance().callInt(module, method, mapParams);
    }

    public boolean callBool(String module, String method, String jsonParams) {
        Map<String, Object> mapParams = parseParams(jsonParams);
        return FENLETIX.getInstance().callBool(module, method, mapParams);
    }

    /**
     * Null or empty input gives an empty map. On a malformed string the JSONObject constructor
     * throws; the error is logged and the map stays empty, so callers never see it. Top-level
     * values keep their org.json types: '{"id":5,"tags":[1]}' gives id → Integer 5 and tags → a
     * JSONArray, not a List.
     */
    private Map<String, Object> parseParams(String jsonParams) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    mapParams.put(key, jsonObject.get(key));
                }
            } catch (Exception e) {
                LogUtils.e("JSON parse error: " + e.getMessage(), e);
            }
        }
        return mapParams;
    }
}
