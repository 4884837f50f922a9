/*
 * Runs Google sign-in for login, account binding and unbinding. Each entry point checks for Play
 * services and a configured client ID, starts the loading indicator, then asks the shared
 * GoogleAuthModule for an account. The result goes to the inherited thirdLogin, thirdBind or
 * thirdUnBind with the platform tag "gp". The module's answer arrives through onActivityResult,
 * which the host activity must forward here, and one lazily created instance owns the module.
 */
package com.synofen.overseasdk.third.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;
import com.synofen.overseasdk.third.ThirdCommon;

public class GoogleComponent extends ThirdCommon {

    /**
     * Created and initialised once in the constructor; every request and every forwarded activity
     * result goes through this one module, so the login, bind and unbind flows all share its
     * state.
     */
    private GoogleAuthModule authModule;

    public GoogleComponent() {
        authModule = new GoogleAuthModule();
        authModule.initGoogleAuthSDK();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first call here under class-initialisation
     * locking, so no explicit synchronisation is needed; the public constructor still allows other
     * instances, each with its own module.
     */
    public static GoogleComponent getInstance() {
        return GoogleComponentSdkHolder.INSTANCE;
    }

    private static class GoogleComponentSdkHolder {
        private static final GoogleComponent INSTANCE = new GoogleComponent();
    }

    public void login(final Activity activity, final ThirdLoginCallback callback) {
        // Analytics payload shared by every report of one login attempt; the auth callbacks add
        // $third_open_id to this same object, so the click and callback events carry the same
        // $social_type.
        final JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", "gp");

        // Both precondition failures report the click event with status "1" and return without
        // invoking callback, so the caller hears nothing back in these cases.
        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            ActionReportTools.getInstance().action(
                    "account",
                    "event_login_third_account_click",
                    "1",
                    "Google service unavailable",
                    actionInfo);
            return;
        }
        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
            Logger.showLogD("Google Client ID is empty");
            ToastUtil.show(activity, "Google Client ID is empty");
            ActionReportTools.getInstance().action(
                    "account",
                    "event_login_third_account_click",
                    "1",
                    "Google Client ID is empty",
                    actionInfo);
            return;
        }
        // Loading is ended in this method only on auth failure; on success control passes to
        // thirdLogin with the indicator still running.
        startLoading(activity);
        ActionReportTools.getInstance().action(
                "account",
                "event_login_third_account_click",
                "0",
                "三方登录登录按钮点击",
                actionInfo);
        authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // The open ID is added before reporting so the success event identifies the
                // account; callback itself is reached only through thirdLogin.
                actionInfo.put("$third_open_id", data.getOpenID());
                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account_callback",
                        "0",
                        String.valueOf(data),
                        actionInfo);
                thirdLogin(activity, "gp", data, callback);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                Logger.showLogD("google login failed： " + err + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
                // An empty open ID keeps the failure event's payload the same shape as the success
                // event's.
                actionInfo.put("$third_open_id", "");
                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account_callback",
                        "1",
                        "code: " + err + ", message: " + msg,
                        actionInfo);
            }
        });
    }

    public void bind(final Activity activity, final BindResultCallBack callBack) {
        // Unlike login, bind reports every precondition failure to callBack with BIND_FAILED and
        // sends no analytics event.
        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            callBack.onFail(SynoFenConstants.BIND_FAILED,
                    "Google service unavailable");
            return;
        }
        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
            Logger.showLogD("Google Client ID is empty");
            ToastUtil.show(activity, "Google Client ID is empty");
            callBack
                    .onFail(SynoFenConstants.BIND_FAILED,
                            "Google Client ID is empty");
            return;
        }
        startLoading(activity);
        authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdBind(activity, "gp", data, callBack);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                // The auth module's own error code and message are passed through unchanged rather
                // than replaced by BIND_FAILED.
                callBack.onFail(err, msg);
                Logger.showLogD("requestAuthAccount , bind with google failed:" + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    public void unBind(final Activity activity, final BindResultCallBack callBack) {
        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED,
                    "Google service unavailable");
            return;
        }
        // Unlike bind, an empty client ID here shows no toast, only a log line and UNBIND_FAILED
        // to the caller.
        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
            Logger.showLogD("Google Client ID is empty");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED,
                    "Google Client ID is empty");
            return;
        }
        startLoading(activity);
        authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdUnBind(activity, "gp", data, callBack);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                callBack.onFail(err, msg);
                Logger.showLogD("requestAuthAccount , unbind with google failed:" + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when a client ID is set, the same condition the entry points
        // check; resultCode is dropped, so the module works from requestCode and data alone.
        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
            Logger.showLogD("Google Client ID is empty");
        } else {
            authModule.onActivityResult(requestCode, data);
        }
    }
}
