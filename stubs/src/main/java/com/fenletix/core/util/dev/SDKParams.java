package com.fenletix.core.util.dev;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's settings values: text values read as text, int or boolean. A
 * JVM system property with the same key overrides the packaged value.
 */
public class SDKParams {

    private final Map<String, String> values = new HashMap<>();

    public SDKParams(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public String getString(String key, String def) {
        String value = System.getProperty(key, values.get(key));
        return value == null ? def : value;
    }

    public int getInt(String key, int def) {
        String value = getString(key, null);
        return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        return value == null || value.isEmpty() ? def : Boolean.parseBoolean(value.trim());
    }
}
