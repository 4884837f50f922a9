package com.gs.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gs.sdk.utils.Utils;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's proxy application: starts a fresh FENLETIX with the plug-in
 * list (asset gs_plugins.json), runs the listed application listeners, tracks the top activity and
 * tells the activity callbacks when the game activity (the one on top at init) resumes or ends.
 */
public class GSApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private final List<IApplicationListener> listeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        GSUtils.getInstance().initWithApplication(this);
        FENLETIX.instance = new FENLETIX();
        FENLETIX.instance.plugins = JSON.parseObject(Utils.getAssetConfigs(this, "gs_plugins.json"));
        registerActivityLifecycleCallbacks(this);
        for (Object name : FENLETIX.instance.plugins.getJSONArray("applications")) {
            IApplicationListener listener = (IApplicationListener) FENLETIX.newInstance(String.valueOf(name));
            listeners.add(listener);
            listener.onProxyCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        for (IApplicationListener listener : listeners) {
            listener.onProxyTerminate();
        }
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FENLETIX.instance.top = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FENLETIX host = FENLETIX.instance;
        host.top = activity;
        if (activity == host.game) {
            for (ActivityCallbackAdapter callback : host.activityCallbacks) {
                callback.onResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        FENLETIX host = FENLETIX.instance;
        if (activity == host.top) {
            host.top = null;
        }
        if (activity == host.game) {
            for (ActivityCallbackAdapter callback : host.activityCallbacks) {
                callback.onDestroy();
            }
        }
    }
}
