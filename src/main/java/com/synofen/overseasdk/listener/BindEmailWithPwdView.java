/*
 * Callbacks a presenter uses on the email-password bind screen: show and hide loading, and go
 * back.
 */
package com.synofen.overseasdk.listener;

public interface BindEmailWithPwdView {
    void startLoading();

    void endLoading();

    void backPress();
}
