package com.fenletix.core.util;

public final class R {

    private R() {
    }

    /**
     * Provide string resourceId.
     */
    public static final class string {

        public static final int identifier_hiad_str_2 = 2131755152;

        public static final int identifier_hiad_str_3 = 2131755153;

        private string() {
        }
    }

    public static final class color {
        public static final int tm = 2131034394;

        private color() {
        }
    }
}
