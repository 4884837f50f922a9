package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is sent; every event logged is kept, in
 * order, in LOGGED for tests to read, and its listener hears success.
 */
public class AppsFlyerLib {
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<Event>());

    /** One logged event: its name, a copy of its values and the customer user id set then. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = new HashMap<>(values);
            this.customerUserId = customerUserId;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private String appInviteOneLink;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Nothing to start: no session is reported. */
    public void start(Context context) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /** The OneLink template id invite links are made on (see ShareInviteHelper). */
    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        // The listener hears success at once, on the caller's thread; the SDK answers it only
        // after its request ends.
        LOGGED.add(new Event(eventName, eventValues, customerUserId));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
