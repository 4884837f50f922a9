package com.gs.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.api.IAnalytics;
import com.gs.sdk.plugin.api.ISpecialInterface;
import com.gs.sdk.plugin.api.ISpecialPay;
import com.gs.sdk.plugin.wrapper.processor.WrapperMethodProcessor;
import com.gs.sdk.utils.LogUtils;
import com.gs.sdk.wrapper.GSWrapperCode;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host framework's facade. It keeps the application, the top activity and every
 * listener and activity callback given to it; init creates the plug-ins that gs_plugins.json names;
 * call(module, method, params) routes to them: "user", "pay", "special", "specialPay",
 * "analyticsPlugin", else a wrapper registered for the module. On method_auth_user it does the
 * host's login step and answers method_login.
 */
public class FENLETIX {

    /** Replaced by each GSApplication.onCreate: the host's state belongs to its application. */
    static FENLETIX instance = new FENLETIX();

    /** The parsed gs_plugins.json, set by GSApplication. */
    JSONObject plugins = new JSONObject();
    /** The activity last created or resumed, and the one that was on top at init. */
    Activity top;
    Activity game;
    final List<ActivityCallbackAdapter> activityCallbacks = new CopyOnWriteArrayList<>();

    private final List<ISDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<OnGSListener> gsListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> wrappers = new HashMap<>();
    private final Map<String, WrapperMethodProcessor> processors = new HashMap<>();
    private GSUserAdapter user;
    private ISpecialInterface special;
    private ISpecialPay specialPay;
    private UTResult utResult = new UTResult();

    public static FENLETIX getInstance() {
        return instance;
    }

    public Activity getContext() {
        return top;
    }

    public Application getApp() {
        return GSUtils.getInstance().getApp();
    }

    /** Adds listener (when given) and, the first time, creates the plug-ins; the user plug-in last, as its constructor initialises the SDK. */
    public void init(Map<String, Object> options, OnGSListener listener) {
        if (listener != null) {
            addGSListener(listener);
        }
        if (user != null) {
            return;
        }
        game = top;
        List<IAnalytics> analytics = new ArrayList<>();
        for (Object name : plugins.getJSONArray("analytics")) {
            analytics.add((IAnalytics) newInstance(String.valueOf(name)));
        }
        GSAnalytics.getInstance().setPlugins(analytics);
        GSPay.getInstance().setPlugin((GSPayAdapter) newInstance(plugins.getString("pay")));
        special = (ISpecialInterface) newInstance(plugins.getString("special"));
        specialPay = (ISpecialPay) newInstance(plugins.getString("specialPay"));
        JSONObject wrapperList = plugins.getJSONObject("wrappers");
        for (String module : wrapperList.keySet()) {
            JSONObject wrapper = wrapperList.getJSONObject(module);
            addWrapper(module, wrapper.getString("class"));
            if ("analytics".equals(module)) {
                // As a host starting AppsFlyer: invite links are made on the packaged OneLink template.
                AppsFlyerLib.getInstance().setAppInviteOneLink(
                        PackUtils.getInstance().getSDKParams().getString("gs_appsflyer_onelink_id", null));
            }
            JSONObject methods = wrapper.getJSONObject("processors");
            for (String method : methods.keySet()) {
                processors.put(method, (WrapperMethodProcessor) newInstance(methods.getString(method)));
            }
        }
        user = (GSUserAdapter) newInstance(plugins.getString("user"));
    }

    static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + className, e);
        }
    }

    public void addWrapper(String module, String wrapperClassName) {
        wrappers.put(module, newInstance(wrapperClassName));
    }

    public void setSDKListener(ISDKListener listener) {
        sdkListeners.add(listener);
    }

    public void addGSListener(OnGSListener listener) {
        gsListeners.add(listener);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public UTResult getUtResult() {
        return utResult;
    }

    public void setUtResult(UTResult result) {
        utResult = result;
    }

    public void call(String module, String method, Map<String, Object> params) {
        route(module, method, params);
    }

    public String callString(String module, String method, Map<String, Object> params) {
        Object result = route(module, method, params);
        return result == null ? null : String.valueOf(result);
    }

    public int callInt(String module, String method, Map<String, Object> params) {
        Object result = route(module, method, params);
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    public boolean callBool(String module, String method, Map<String, Object> params) {
        return Boolean.TRUE.equals(route(module, method, params));
    }

    private Object route(String module, String method, Map<String, Object> params) {
        LogUtils.d("call " + module + "." + method);
        switch (module) {
            case "user":
                callUser(method, params.get("data") == null ? "" : String.valueOf(params.get("data")));
                return null;
            case "pay":
                if ("pay".equals(method)) {
                    GSPay.getInstance().pay(new PayParams(params));
                }
                return null;
            case "special":
                special.callSpecailFunc(getContext(), method, new SDKParams(params));
                return null;
            case "specialPay":
                if ("querySkuDetails".equals(method)) {
                    specialPay.querySkuDetails(Arrays.asList(String.valueOf(params.get("productIds")).split(",")));
                }
                return null;
            case "analyticsPlugin":
                GSAnalytics.getInstance().call(method, params);
                return null;
            default:
                return callWrapper(module, method, params);
        }
    }

    /** Calls the user plug-in's method of that name when isSupportMethod allows it. */
    private void callUser(String method, String data) {
        if (!user.isSupportMethod(method)) {
            LogUtils.d("user plug-in does not support " + method);
            return;
        }
        switch (method) {
            case "login":
                user.login();
                break;
            case "logout":
                user.logout();
                break;
            case "bindUser":
                user.bindUser();
                break;
            case "exit":
                user.exit();
                break;
            case "switchUser":
                user.switchUser();
                break;
            case "openAccountCenter":
                user.openAccountCenter(data);
                break;
            case "openDeleteAccount":
                user.openAccountCenter("openDeleteAccount");
                break;
            case "genCitationCode":
                user.genCitationCode(data);
                break;
            default:
                LogUtils.d("no user method " + method);
        }
    }

    /** The wrapper's public method of that name: with params if it takes a Map, else with no argument. */
    private Object callWrapper(String module, String method, Map<String, Object> params) {
        Object wrapper = wrappers.get(module);
        if (wrapper == null) {
            LogUtils.d("no module " + module);
            return null;
        }
        try {
            Method noArg = null;
            for (Method m : wrapper.getClass().getMethods()) {
                if (!m.getName().equals(method)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 1 && types[0].isAssignableFrom(Map.class)) {
                    return m.invoke(wrapper, params);
                }
                if (types.length == 0) {
                    noArg = m;
                }
            }
            if (noArg == null) {
                LogUtils.d("no method " + module + "." + method);
                return null;
            }
            return noArg.invoke(wrapper);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("call " + module + "." + method + " failed", e);
        }
    }

    public void onSuccessListenerResult(int code, String method, Object data) {
        for (ISDKListener listener : sdkListeners) {
            listener.onSuccess(code, method, data);
        }
        if ("method_auth_user".equals(method)) {
            login(String.valueOf(data));
        } else {
            afterResult(true, code, method, data);
        }
    }

    public void onFailListenerResult(int code, String method, String reason) {
        for (ISDKListener listener : sdkListeners) {
            listener.onFaile(code, method, reason);
        }
        afterResult(false, code, method, reason);
    }

    /** The host's login step: the channel's user_id and token make the host's user. */
    private void login(String json) {
        JSONObject auth = JSON.parseObject(json);
        String userId = auth.getString("user_id");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(auth.getString("token"))) {
            onFailListenerResult(1, "method_login", "user_id or token is missing");
            return;
        }
        setUtResult(new UTResult(userId, userId));
        onSuccessListenerResult(0, "method_login", utResult);
    }

    /** Pay results go to the OnGSListeners as ("platform", "pay"); wrapper results through their processor. */
    private void afterResult(boolean success, int code, String method, Object data) {
        if ("method_pay".equals(method)) {
            JSONObject pay = new JSONObject();
            pay.put("code", success ? 0 : code);
            pay.put("msg", data);
            notifyGSListeners("platform", "pay", pay.toJSONString());
            return;
        }
        WrapperMethodProcessor processor = processors.get(method);
        if (processor == null) {
            return;
        }
        Map<String, Object> out = new HashMap<>();
        processor.processCode(success ? 0 : 1, code, out);
        GSWrapperCode wrapperCode = (GSWrapperCode) out.get("code");
        JSONObject json = new JSONObject();
        json.put("code", wrapperCode.getCode());
        json.put("msg", wrapperCode.getMessage());
        json.put("data", data);
        notifyGSListeners((String) out.get("wrapper"), (String) out.get("method"), json.toJSONString());
    }

    private void notifyGSListeners(String module, String method, String data) {
        for (OnGSListener listener : gsListeners) {
            listener.callback(module, method, data);
        }
    }
}
