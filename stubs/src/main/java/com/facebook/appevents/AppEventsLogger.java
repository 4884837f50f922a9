package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: nothing is sent; every event logged (an app
 * activation as "fb_mobile_activate_app") is kept, in order, in LOGGED for tests to read.
 */
public class AppEventsLogger {
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<Event>());

    /** One logged event; valueToSum is null when none was given, parameters a copy or null. */
    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? null : new Bundle(parameters);
        }
    }

    /** Initialises the SDK from the context's app, as the SDK's own start-up would. */
    public static AppEventsLogger newLogger(Context context) {
        if (context != null) {
            FacebookSdk.sdkInitialize(context);
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        LOGGED.add(new Event("fb_mobile_activate_app", null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        LOGGED.add(new Event(eventName, valueToSum, parameters));
    }
}
