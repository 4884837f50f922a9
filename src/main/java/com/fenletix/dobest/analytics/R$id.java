/*
 * Holds named int ID constants for use inside this package. The class is package-private and
 * cannot be instantiated, so code reaches the values only as static fields.
 */
package com.fenletix.dobest.analytics;

final class id {
    /**
     * Each field is a compile-time constant, so Java copies its value into the code that uses it.
     * After changing a value, that code must be recompiled to see the change.
     */
    public static final int action_container = 2131099681;
    public static final int action_divider = 2131099682;
    public static final int action_image = 2131099683;
    public static final int action_text = 2131099684;
    public static final int actions = 2131099685;
    public static final int async = 2131099686;
    public static final int blocking = 2131099687;
    public static final int chronometer = 2131099691;
    public static final int forever = 2131099693;
    public static final int icon = 2131099711;
    public static final int icon_group = 2131099712;
    public static final int info = 2131099713;
    public static final int italic = 2131099714;
    public static final int line1 = 2131099715;
    public static final int line3 = 2131099716;
    public static final int normal = 2131099717;
    public static final int notification_background = 2131099718;
    public static final int notification_main_column = 2131099719;
    public static final int notification_main_column_container = 2131099720;
    public static final int right_icon = 2131099721;
    public static final int right_side = 2131099722;
    public static final int tag_transition_group = 2131099808;
    public static final int tag_unhandled_key_event_manager = 2131099809;
    public static final int tag_unhandled_key_listeners = 2131099810;
    public static final int text = 2131099811;
    public static final int text2 = 2131099812;
    public static final int time = 2131099813;
    public static final int title = 2131099814;

    /**
     * Private constructor, so the class is never instantiated.
     */
    private id() {}
}
