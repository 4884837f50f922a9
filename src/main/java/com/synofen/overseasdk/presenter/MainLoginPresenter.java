/*
 * Adds one behaviour to the shared login presenter: the "more" choice expands the main screen's
 * login row instead of starting a login.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.listener.MainLoginView;

/**
 * Presenter for the main login screen. Every login type goes through loginWithType.
 */
public class MainLoginPresenter extends BaseLoginPresenter<MainLoginView> {

    public MainLoginPresenter(MainLoginView view) {
        super(view);
    }

    @Override
    protected void loginMore() {
        mView.showMoreLoginTypes();
    }
}
