/*
 * Reads the host table from the SDK settings and returns one group's entries. The table is parsed
 * anew on every call, and nothing is cached here.
 */
package com.synofen.overseasdk.net;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;

/**
 * The server hosts, from the settings' "gs_host_table" (JSON text of groups, e.g. "pbsdk" with
 * domain, domainParked, forgetPwdDomain, accountUpdateDomain, accountDomain).
 */
public class HostUtil {

    private static class HostUtilHolder {
        private static final HostUtil INSTANCE = new HostUtil();
    }

    public static HostUtil getInstance() {
        return HostUtilHolder.INSTANCE;
    }

    /**
     * The group's hosts, or an empty object when the table has no such group.
     */
    public JSONObject getHostParams(String group) {
        // A missing table falls back to "{}", which parses to an empty object, so getJSONObject
        // gives null and an empty object is returned.
        JSONObject hosts = JSON.parseObject(PackUtils.getInstance().getSDKParams().getString("gs_host_table", "{}"))
                .getJSONObject(group);
        // Callers can read keys without a null check on the group; each missing key then gives
        // null.
        return hosts == null ? new JSONObject() : hosts;
    }
}
