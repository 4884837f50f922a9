package com.gs.sdk.plugin;

import com.gs.sdk.plugin.api.IAnalytics;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the host framework's analytics facade: fans calls out to the IAnalytics plug-ins. */
public class GSAnalytics {

    /** The params keys that call() passes as the plug-in method's String arguments, in this order. */
    private static final String[] ARG_KEYS = {"eventId", "level", "orderId", "productId", "price", "currency", "msg"};

    private static final GSAnalytics INSTANCE = new GSAnalytics();

    private List<IAnalytics> plugins = new ArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    public static GSAnalytics getInstance() {
        return INSTANCE;
    }

    public void setPlugins(List<IAnalytics> plugins) {
        this.plugins = plugins;
    }

    /**
     * Calls method on every plug-in with the String values of the ARG_KEYS present in params, e.g.
     * ("payComplete", {orderId, productId, price, currency}) or ("event", {eventId, msg}).
     */
    public void call(String method, Map<String, Object> params) {
        List<String> args = new ArrayList<>();
        for (String key : ARG_KEYS) {
            if (params.containsKey(key)) {
                args.add(String.valueOf(params.get(key)));
            }
        }
        try {
            Method m = IAnalytics.class.getMethod(method, Collections.nCopies(args.size(), String.class).toArray(new Class<?>[0]));
            for (IAnalytics plugin : plugins) {
                m.invoke(plugin, args.toArray());
            }
        } catch (Exception e) {
            throw new RuntimeException("analytics call " + method + " failed", e);
        }
    }

    public void payComplete(String orderId, String productId, String price, String currency, String extJson) {
        for (IAnalytics plugin : plugins) {
            plugin.payComplete(orderId, productId, price, currency, extJson);
        }
    }

    public void payFailed(String orderId, String productId, String price, String currency, String extJson) {
        for (IAnalytics plugin : plugins) {
            plugin.payFailed(orderId, productId, price, currency, extJson);
        }
    }

    /** Records "eventId paramsJson", then sends the params, every value as text, to the plug-ins. */
    public void event(String eventId, Map params) {
        Map<String, String> text = new HashMap<>();
        for (Object key : params.keySet()) {
            text.put(String.valueOf(key), String.valueOf(params.get(key)));
        }
        String json = JSON.toJSONString(text);
        LogUtils.d("analytics event: " + eventId + " " + json);
        events.add(eventId + " " + json);
        for (IAnalytics plugin : plugins) {
            plugin.event(eventId, json);
        }
    }

    /** Every event() so far, oldest first. */
    public List<String> getEvents() {
        return events;
    }
}
