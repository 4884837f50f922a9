/*
 * Builds one JSON action report per call and passes it to SdkManager.onResult as a string. The
 * short overload sends a report with no extra keys.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.manager.SdkManager;

/**
 * Action (event) reports. Each report reaches the global callback as code 1100
 * (SynoFenConstants.ACTION_REPORT) with a JSON object: $event_type, $event_name, status ("0" ok,
 * "1" failed), msg (text or the parsed server answer) and the extra keys, if any, at top level.
 */
public class ActionReportTools {

    private static class ActionReportToolsHolder {
        private static final ActionReportTools INSTANCE = new ActionReportTools();
    }

    public static ActionReportTools getInstance() {
        return ActionReportToolsHolder.INSTANCE;
    }

    public void action(String eventType, String eventName, String status, Object msg) {
        action(eventType, eventName, status, msg, null);
    }

    public void action(String eventType, String eventName, String status, Object msg, JSONObject extra) {
        JSONObject json = new JSONObject();
        json.put("$event_type", eventType);
        json.put("$event_name", eventName);
        json.put("status", status);
        // msg is stored as an object, so a parsed server answer is nested as JSON rather than as
        // escaped text.
        json.put("msg", msg);
        if (extra != null) {
            // Extra keys are added last, so an extra key with the same name as a base key
            // overwrites it.
            json.putAll(extra);
        }
        SdkManager.getInstance().onResult(SynoFenConstants.ACTION_REPORT, json.toJSONString());
    }
}
