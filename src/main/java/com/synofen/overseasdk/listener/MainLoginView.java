/*
 * Main login screen: the shared login callbacks plus expanding the row to all login types.
 */
package com.synofen.overseasdk.listener;

public interface MainLoginView extends BaseLoginView {

    /** "more": the row shows every login type after the main button's, without the "more" tile. */
    void showMoreLoginTypes();
}
