/*
 * Looks up resource ids by name and type at run time, in the context's own package. This lets SDK
 * layouts, views, strings, drawables, styles and animations be found in the host app's merged
 * resources.
 */
package com.synofen.overseasdk.common;

import android.content.Context;

/**
 * Resource ids looked up by name in the running app's package (there is no R for this code).
 */
public class ResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name, and the typed id getters pass
        // that 0 on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        // Unlike the id getters, a missing string does not quietly give 0: getString(0) throws
        // Resources.NotFoundException.
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
