package com.fenletix.gsnetwork;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int tm = 0x7f05011a;
    }

    public static final class string {
        private string() {}

        public static final int identifier_hiad_str_2 = 0x7f100090;

        public static final int identifier_hiad_str_3 = 0x7f100091;
    }

}
