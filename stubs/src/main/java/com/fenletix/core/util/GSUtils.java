package com.fenletix.core.util;

import android.app.Application;

/** Stand-in for the host framework's util layer entry: keeps the application for the other helpers. */
public class GSUtils {

    private static final GSUtils INSTANCE = new GSUtils();

    private Application app;

    public static GSUtils getInstance() {
        return INSTANCE;
    }

    public void initWithApplication(Application application) {
        app = application;
    }

    public Application getApp() {
        return app;
    }
}
