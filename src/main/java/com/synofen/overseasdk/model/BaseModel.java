/*
 * Plain holder that a response is parsed into. Per the PackNetCallBack contract, code 0 means
 * success, and data is then handed on as a string.
 */
package com.synofen.overseasdk.model;

/**
 * The HTTP envelope {code, message, data}; an object in data is kept as its JSON text.
 */
public class BaseModel {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
