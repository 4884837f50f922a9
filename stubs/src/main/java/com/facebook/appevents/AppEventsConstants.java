package com.facebook.appevents;

/** Stand-in for the Facebook SDK's AppEventsConstants: the event parameter names used. */
public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_ORDER_ID = "fb_order_id";
}
