/*
 * Email-and-password login screen; it needs only the shared login-view callbacks.
 */
package com.synofen.overseasdk.listener;

public interface EmailWithPwdLoginView extends BaseLoginView {
}
