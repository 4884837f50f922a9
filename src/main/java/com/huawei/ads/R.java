package com.huawei.ads;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int tm = 0x7f05011a;

        private color() {
        }
    }

    public static final class string {
        public static final int identifier_hiad_str_2 = 0x7f100090;
        public static final int identifier_hiad_str_3 = 0x7f100091;

        private string() {
        }
    }

}
