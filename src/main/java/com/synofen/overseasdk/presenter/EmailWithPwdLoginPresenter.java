/*
 * Starts an account-and-password login from the account screen, guarded by the same click interval
 * as loginWithType and reported under event_login_account_result because from is the
 * account-fragment tag.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.EmailWithPwdLoginView;
import com.synofen.overseasdk.manager.SdkManager;

public class EmailWithPwdLoginPresenter
    extends BaseLoginPresenter<EmailWithPwdLoginView> {

    public EmailWithPwdLoginPresenter(EmailWithPwdLoginView view) {
        super(view);
    }

    public void login(String user, String pwd) {
        // Shares the inherited LAST_CLICK_TIME, so a tap within the interval after another
        // debounced login button is rejected too. The user and password are passed on unchecked.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(
                SdkManager.getInstance().getActivity(),
                ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_click_more_times")
            );
            return;
        }
        LAST_CLICK_TIME = System.currentTimeMillis();
        mView.startLoading();
        CheckLoginResultTools.getInstance()
            .setEventLoginType("event_login_account_result");
        accountWithPwdLogin(user, pwd, SynoFenConstants.PASSWORD_LOGIN_FROM_ACCOUNT_FRAGMENT);
    }

}
