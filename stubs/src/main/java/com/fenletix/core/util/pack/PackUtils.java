package com.fenletix.core.util.pack;

import com.gs.sdk.utils.Utils;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;

/**
 * Stand-in for the host framework's packaged settings: the asset gs_settings.json, read once from
 * the application that GSUtils holds ("app_key", "app_id", "channel_id" and the "params" object).
 */
public class PackUtils {

    private static PackUtils instance;

    private final JSONObject settings;
    private final SDKParams sdkParams;

    private PackUtils() {
        settings = JSON.parseObject(Utils.getAssetConfigs(GSUtils.getInstance().getApp(), "gs_settings.json"));
        sdkParams = new SDKParams(settings.getJSONObject("params"));
    }

    public static synchronized PackUtils getInstance() {
        if (instance == null) {
            instance = new PackUtils();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppKey() {
        return settings.getString("app_key");
    }

    public String getCommonAppId() {
        return settings.getString("app_id");
    }

    public String getChannelId() {
        return settings.getString("channel_id");
    }
}
