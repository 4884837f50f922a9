/*
 * A single static lookup of the device's locale. It needs no Context because it reads
 * Resources.getSystem().
 */
package com.fenletix.unity.util;

import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The device's first system language, whatever the app's own locale.
     */
    public static Locale getSystemLanguage() {
        return Resources.getSystem().getConfiguration().locale;
    }
}
