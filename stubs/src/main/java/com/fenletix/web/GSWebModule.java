package com.fenletix.web;

import android.app.Activity;
import android.content.Intent;

import com.fenletix.web.common.BridgeWebViewRegisterHandler;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host framework's web page module: opens GSWebActivity with the settings given here. */
public class GSWebModule {

    private static final GSWebModule INSTANCE = new GSWebModule();

    final List<BridgeWebViewRegisterHandler> handlers = new ArrayList<>();
    IModuleCallback moduleCallback;
    int backColor;
    boolean portrait;

    public static GSWebModule getInstance() {
        return INSTANCE;
    }

    public void setModuleCallback(IModuleCallback callback) {
        moduleCallback = callback;
    }

    /** Adds handler once; each added handler registers its bridge calls on every page opened. */
    public void addHandler(BridgeWebViewRegisterHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /** Opens url in GSWebActivity; style (the title bar style) is not drawn here. */
    public void startWebWithTitle(Activity activity, String url, int style) {
        activity.startActivity(new Intent(activity, GSWebActivity.class).putExtra(GSWebActivity.EXTRA_URL, url));
    }
}
