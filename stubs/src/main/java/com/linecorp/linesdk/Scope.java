package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's Scope: a permission asked for at login, by its code. */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
