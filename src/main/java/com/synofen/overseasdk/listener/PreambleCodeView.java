/*
 * Preamble-code screen; it needs only the shared login-view callbacks.
 */
package com.synofen.overseasdk.listener;

public interface PreambleCodeView extends BaseLoginView {
}
