/*
 * Two-way result of an HttpHelper request, used by the presenters' post calls.
 */
package com.synofen.overseasdk.listener;

/**
 * HttpHelper's result, delivered on the UI thread: the envelope's data on code 0, else the code
 * and message.
 */
public interface PackNetCallBack {
    void success(String data);

    void failed(int code, String msg);
}
