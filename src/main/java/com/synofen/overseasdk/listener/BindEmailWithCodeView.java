/*
 * Callbacks a presenter uses on the email-code bind screen: show and hide loading, and go back.
 */
package com.synofen.overseasdk.listener;

public interface BindEmailWithCodeView {
    void startLoading();

    void endLoading();

    void backPress();
}
