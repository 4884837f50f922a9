package com.fenletix.core.util.gson;

import com.gs.sdk.gson.Gson;

/** Stand-in for the host framework's Gson helper: one shared (relocated) Gson. */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /** null for null input; objects in untyped places become LinkedTreeMap, numbers Double. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
