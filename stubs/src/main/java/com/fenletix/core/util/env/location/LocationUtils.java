package com.fenletix.core.util.env.location;

import com.fenletix.core.util.env.utils.callback.LocationCallback;
import com.fenletix.core.util.fastjson.JSONObject;

import java.util.Locale;

/** Stand-in for the host framework's client IP lookup: answers from the device locale, with no network. */
public class LocationUtils {

    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public void getClientIPInfo(LocationCallback callback) {
        JSONObject info = new JSONObject();
        info.put("country_code", Locale.getDefault().getCountry());
        callback.onSuccess(info.toJSONString());
    }
}
