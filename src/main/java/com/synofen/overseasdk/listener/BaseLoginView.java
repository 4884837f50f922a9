/*
 * Shared callbacks a login presenter drives on its screen: loading state and moving to another
 * page.
 */
package com.synofen.overseasdk.listener;

public interface BaseLoginView {
    void startLoading();

    void endLoading();

    /**
     * "code", "ap" or "main".
     */
    void toNextPage(String page);
}
