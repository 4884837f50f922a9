/*
 * Handles the login-history screen: tapping a saved account logs in with its stored token, or with
 * a typed password for account users, and entries can be deleted from local history. Both logins
 * carry the history tag, so their results are reported with $choose_type. The refresh hook is
 * forwarded to the view so the list redraws when the server reports an account missing.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.HistoryView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

public class HistoryPresenter
    extends BaseLoginPresenter<HistoryView> {

    /**
     * Kept separate from the inherited LAST_CLICK_TIME, so auto-login and delete taps do not block
     * each other or the other login buttons. Starting at 0 lets the first tap through.
     */
    private long LAST_AUTO_LOGIN_CLICK_TIME = 0;
    private long LAST_DELETE_CLICK_TIME = 0;

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    public void useUsermodelAutoLogin(SynofenUserModel userModel) {
        if (System.currentTimeMillis() - LAST_AUTO_LOGIN_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(
                SdkManager.getInstance().getActivity(),
                ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_click_more_times")
            );
            return;
        }
        LAST_AUTO_LOGIN_CLICK_TIME = System.currentTimeMillis();
        mView.startLoading();
        CheckLoginResultTools.getInstance()
            .setEventLoginType("event_login_history_result");
        autoLogin(userModel, SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT);
    }

    /**
     * The username goes straight to SdkManager, and the view is not refreshed here.
     */
    public void deleteLocalAccountHistory(String username) {
        // Debounced by LAST_DELETE_CLICK_TIME, 1000 ms.
        if (System.currentTimeMillis() - LAST_DELETE_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(
                SdkManager.getInstance().getActivity(),
                ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_click_more_times")
            );
            return;
        }
        LAST_DELETE_CLICK_TIME = System.currentTimeMillis();
        SdkManager.getInstance().deleteLocalAccountHistory(username);
    }

    /**
     * Not debounced: an empty password is rejected with a toast before loading starts. The model's
     * account, not its user_id, is sent.
     */
    public void accountLogin(SynofenUserModel userModel, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(mActivity, ResUtils.getString(mActivity, "play_best_pwd_must_be_not_null"));
            return;
        }
        mView.startLoading();
        CheckLoginResultTools.getInstance()
            .setEventLoginType("event_login_history_result");
        accountWithPwdLogin(userModel.getAccount(), password, SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT);
    }

    /**
     * Overrides the empty base hook, so ACCOUNT_NOT_EXISTS failures in autoLogin and
     * accountWithPwdLogin redraw the history list.
     */
    @Override
    protected void refreshHistoryFragmenView() {
        mView.refreshHistoryFragmenView();
    }
}
