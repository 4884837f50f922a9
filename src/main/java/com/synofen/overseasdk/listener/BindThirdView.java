/*
 * Callbacks of the third-party bind screen: loading state, going back, the rows to show as
 * BindModel entries, and revealing the view.
 */
package com.synofen.overseasdk.listener;

import com.synofen.overseasdk.model.BindModel;

import java.util.ArrayList;

public interface BindThirdView {
    void startLoading();

    void endLoading();

    void backPress();

    void thirdBindInfo(ArrayList<BindModel> list);

    void showView();
}
