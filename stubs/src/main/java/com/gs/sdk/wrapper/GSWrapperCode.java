package com.gs.sdk.wrapper;

/** Stand-in for the host framework's wrapper result code: a number and its message. */
public class GSWrapperCode {

    public static final GSWrapperCode SUCCESS = create(0, "success");

    private final int code;
    private final String message;

    private GSWrapperCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static GSWrapperCode create(int code, String message) {
        return new GSWrapperCode(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
