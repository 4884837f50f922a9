package com.gs.sdk.plugin;

import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the host framework's action report facade: logs and records every channel event. */
public class GSAction {

    private static final GSAction INSTANCE = new GSAction();

    private final List<String> events = new CopyOnWriteArrayList<>();

    public static GSAction getInstance() {
        return INSTANCE;
    }

    /** Records "eventType eventName paramsJson". */
    public void channelEvent(String eventType, String eventName, Map params) {
        String line = eventType + " " + eventName + " " + JSON.toJSONString(params);
        LogUtils.d("channelEvent: " + line);
        events.add(line);
    }

    /** Every channel event so far, oldest first. */
    public List<String> getEvents() {
        return events;
    }
}
