/*
 * FBAuthModule reports success, cancel and error through these two methods.
 */
package com.synofen.overseasdk.third;

/**
 * Answer of a third-party auth module: the signed-in account, or an error code and message.
 */
public interface ThirdAuthCallback {

    void onSuccess(ThirdAuthData data);

    void onFailed(int code, String msg);
}
