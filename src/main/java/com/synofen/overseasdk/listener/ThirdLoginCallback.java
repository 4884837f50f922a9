/*
 * Result of a third-party login: the returned data as text, or an error message.
 */
package com.synofen.overseasdk.listener;

public interface ThirdLoginCallback {
    void onSuccess(String data);

    void onFailed(String error);
}
