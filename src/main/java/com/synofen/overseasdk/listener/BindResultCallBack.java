/*
 * Outcome of a bind: a message on success, or an error code and message on failure.
 */
package com.synofen.overseasdk.listener;

public interface BindResultCallBack {
    void onSuccess(String msg);

    void onFail(int code, String msg);
}
