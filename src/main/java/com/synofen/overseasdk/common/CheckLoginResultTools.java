/*
 * Processes a login response JSON. When user_id is present, the raw result is saved locally, a
 * loading message is shown, and LOGIN_SUCCESS is reported with the same JSON. Otherwise a
 * DeleteAccountTipsDialog is built from del_user_record. Switch account turns off auto-login and
 * may open a login screen. Cancel posts del_token to the cancel endpoint and feeds the server's
 * reply back into checkLoginResult, so a restored account finishes through the same path. The
 * activity and the login event type live in fields of this singleton and are read later by the
 * callbacks.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.widget.DeleteAccountTipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton, so both fields are shared by every login flow.
 */
public class CheckLoginResultTools {

    public static CheckLoginResultTools getInstance() {
        return ToolsHolder.INSTANCE;
    }

    private static class ToolsHolder {
        private static final CheckLoginResultTools INSTANCE = new CheckLoginResultTools();
    }

    /**
     * Replaced on each checkLoginResult call. The network callbacks read it when they fire, so a
     * newer call changes the activity an older request uses.
     */
    public Activity mActivity;

    /**
     * Defaults to "event_login_guest". It is used only in the cancel-failure report unless a
     * caller sets it first.
     */
    private String eventLoginType = "event_login_guest";

    public void setEventLoginType(String eventLoginType) {
        this.eventLoginType = eventLoginType;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        Logger.showLogD("activity: " + activity);
    }

    public void checkLoginResult(Activity activity, String result) {
        setActivity(activity);
        Logger.showLogD("checkLoginResult： " + result);
        // When user_id is empty, del_user_record is read without a null check, so the server must
        // send it in that case.
        SynofenUserModel model = JSON.parseObject(result, SynofenUserModel.class);

        // 没有 user_id 表示账号处于删除流程中
        if (TextUtils.isEmpty(model.getUser_id())) {
            // The loading dialog is closed before the tips dialog opens. If the activity is gone,
            // the method returns without reporting any result.
            LoadingDialogUtils.getInstance().endLoading();
            if (mActivity == null || mActivity.isFinishing()) {
                Logger.showLogD("game activity is null");
                return;
            }
            DeleteAccountTipsDialog dialog = new DeleteAccountTipsDialog(mActivity,
                    model.getDel_user_record().getStatus(),
                    model.getDel_user_record().getDisplay_name(),
                    model.getDel_user_record().getTimeStr(),
                    model.getDel_user_record().getReason());

            dialog.show();

            dialog.getSwitchAccountBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Auto-login is turned off before any screen is opened.
                    SdkManager.getInstance().setAutoLogin(false);
                    // Inside SynoFenActivity the dialog only closes. Elsewhere, screen 3 opens if
                    // a local user is stored and screen 1 if not.
                    if (!(mActivity instanceof SynoFenActivity)) {
                        // Screen 3 is chosen when a local user is stored, screen 1 otherwise; the
                        // screens themselves are defined in SdkManager.
                        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                            SdkManager.getInstance().goToSingleActivity(3);
                        } else {
                            SdkManager.getInstance().goToSingleActivity(1);
                        }
                    }
                }
            });

            dialog.getCancelDeleteAccountBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog closes first, then the deletion is cancelled using the token from
                    // the same parsed model.
                    cancelDeleteAndLogin(model.getDel_user_record().getDel_token());
                }
            });

        } else {
            //保存用户信息
            SdkManager.getInstance().saveUserMsg2Local(result);
            // The user is saved before onResult, so a listener reacting to LOGIN_SUCCESS already
            // finds the stored user.
            LoadingDialogUtils.getInstance().showGSLoginLoadingMessage();
            SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_SUCCESS, result);
        }
    }

    private void cancelDeleteAndLogin(String delToken) {
        // This loading dialog is ended in failed(). On success, the recursive checkLoginResult
        // either ends it or replaces it with the login message.
        LoadingDialogUtils.getInstance().startLoading(mActivity);
        Map<String, Object> params = new HashMap<>();
        params.put("del_token", delToken);

        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/cancel");
        HttpHelper.getInstance().post(url, params, new PackNetCallBack() {
            @Override
            public void success(String response) {
                ToastUtil.show(
                        SdkManager.getInstance().getActivity(),
                        ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_delete_account_canceled"));
                // The cancel response is expected to be a full login result. If it still lacks
                // user_id, the deletion dialog appears again.
                checkLoginResult(mActivity, response);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialogUtils.getInstance().endLoading();

                String message = msg;
                // A timeout replaces the server message with the localized time-out string; other
                // codes show the server message as-is.
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    message = ResUtils.getString(mActivity, "play_best_login_time_out");
                }
                ToastUtil.show(
                        mActivity,
                        message);
                ActionReportTools.getInstance().action("account", eventLoginType, "1", "code: " + code + ", message: " + message);
                // Unlike the switch button, this routing runs even when mActivity is a
                // SynoFenActivity.
                if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                    SdkManager.getInstance().goToSingleActivity(3);
                } else {
                    SdkManager.getInstance().goToSingleActivity(1);
                }

            }
        });
    }
}
