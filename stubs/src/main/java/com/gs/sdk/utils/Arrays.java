package com.gs.sdk.utils;

/** Stand-in for the host framework's array helper. */
public class Arrays {

    /** True when array holds an element equal to value. */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
