/*
 * Login-history screen: the shared login callbacks plus a request to redraw its fragment.
 */
package com.synofen.overseasdk.listener;

public interface HistoryView extends BaseLoginView {
    void refreshHistoryFragmenView();
}
