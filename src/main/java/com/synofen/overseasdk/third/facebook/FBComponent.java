/*
 * Provides the Facebook flavour of the third-party account flows as a single shared instance. On
 * creation it reads the Facebook app id from manifest meta-data and initialises FBAuthModule.
 * login, bind and unBind each check that the app id is usable, start loading and ask the auth
 * module for a token. On success they forward the token data to the matching ThirdCommon method
 * with type "fc". On auth failure they end loading and show a retry message. onActivityResult
 * passes activity results through to the auth module under the same app-id check.
 */
package com.synofen.overseasdk.third.facebook;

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

public class FBComponent extends ThirdCommon {
    /**
     * This value is read once in the constructor; every entry point below treats an empty value or
     * the literal string "null" as not configured.
     */
    private String facebookAppID;

    private FBAuthModule fbAuthModule;

    /**
     * The holder class is initialised on the first call, so the constructor and SDK initialisation
     * run then, and the JVM's class initialisation keeps it to one instance.
     */
    public static FBComponent getInstance() {
        return FacebookComponentSdkHolder.INSTANCE;
    }

    public FBComponent() {
        // The app id is read from the activity SdkManager holds when the instance is first
        // created; later changes to that activity are not picked up.
        this.facebookAppID = Utils.getMetaData(SdkManager.getInstance().getActivity(), "com.facebook.sdk.ApplicationId");
        fbAuthModule = new FBAuthModule();
        fbAuthModule.initFacebookSDK();
    }

    private static class FacebookComponentSdkHolder {
        private static final FBComponent INSTANCE = new FBComponent();
    }

    /**
     * 登录操作
     *
     * @param activity 登录接口调起的Activity
     */

    public void login(final Activity activity, final ThirdLoginCallback callback) {
        Logger.showLogD("login, facebookAppID: " + facebookAppID);
        JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", "fc");

        // On this path no loading is started and the ThirdLoginCallback is not invoked; only a
        // toast and a click report with status "1" are produced.
        if (TextUtils.isEmpty(facebookAppID) || "null".equals(facebookAppID)) {
            Logger.showLogD("FacebookAppID is empty");
            ToastUtil.show(activity, "FacebookAppID is empty");

            ActionReportTools.getInstance().action(
                    "account",
                    "event_login_third_account_click",
                    "1",
                    "FacebookAppID is empty",
                    actionInfo);
            return;
        }
        // Loading starts only after the app id check passes. It is closed by the auth-failure
        // branch below or by thirdLogin if the server call fails.
        startLoading(activity);

        ActionReportTools.getInstance().action(
                "account",
                "event_login_third_account_click",
                "0",
                "三方登录登录按钮点击",
                actionInfo);

        fbAuthModule.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // The open id is added to this method's actionInfo for the callback report only;
                // thirdLogin builds its own actionInfo from the same data.
                actionInfo.put("$third_open_id", data.getOpenID());

                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account_callback",
                        "0",
                        String.valueOf(data),
                        actionInfo);

                // The dialog stays open into the server call; thirdLogin decides when it closes.
                FBComponent.this.thirdLogin(activity, "fc", data, callback);
            }

            @Override
            public void onFailed(int errorCode, String errorContent) {
                FBComponent.this.endLoading();

                // An empty open id keeps the key present in the failure report, matching the
                // success report's shape.
                actionInfo.put("$third_open_id", "");

                Logger.showLogD("facebook login failed , code: " + errorCode + " , msg: " + errorContent);
                // On auth failure the ThirdLoginCallback is not called; the user sees only the
                // retry toast.
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));

                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account_callback",
                        "1",
                        "code: " + errorCode + ", message: " + errorContent,
                        actionInfo);
            }
        });
    }

    /**
     * 绑定操作
     *
     * @param activity 绑定接口调起的Activity
     */

    public void bind(final Activity activity, final BindResultCallBack callBack) {
        Logger.showLogD("bind , facebookAppID: " + facebookAppID);
        // Unlike login, an unusable app id here is reported to the caller through onFail with
        // BIND_FAILED, without a toast or loading.
        if (TextUtils.isEmpty(facebookAppID) || "null".equals(facebookAppID)) {
            Logger.showLogD("FacebookAppID is empty");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "FacebookAppID is empty");
            return;
        }

        startLoading(activity);

        fbAuthModule.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // thirdBind closes the dialog in both outcomes, so nothing more is needed here.
                FBComponent.this.thirdBind(activity, "fc", data, callBack);
            }

            @Override
            public void onFailed(int errorCode, String errorContent) {
                FBComponent.this.endLoading();
                // The caller receives the auth module's own error code, not BIND_FAILED.
                callBack.onFail(errorCode, errorContent);

                Logger.showLogD("facebook bind failed , code: " + errorCode + " , msg: " + errorContent);

                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * 解绑操作
     *
     * @param activity 解绑接口调起的Activity
     */

    public void unBind(final Activity activity, final BindResultCallBack callBack) {
        if (TextUtils.isEmpty(facebookAppID) || "null".equals(facebookAppID)) {
            Logger.showLogD("FacebookAppID is empty");
            // An unusable app id is reported with UNBIND_FAILED so the caller can tell it apart
            // from a bind failure.
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "FacebookAppID is empty");
            return;
        }

        startLoading(activity);

        // A fresh token is requested even for unbinding, because the open id sent to the unbind
        // endpoint comes from the returned auth data.
        fbAuthModule.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                FBComponent.this.thirdUnBind(activity, "fc", data, callBack);
            }

            @Override
            public void onFailed(int errorCode, String errorContent) {
                FBComponent.this.endLoading();
                callBack.onFail(errorCode, errorContent);

                Logger.showLogD("facebook unbind failed , code: " + errorCode + " , msg: " + errorContent);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));

            }
        });
    }

    /**
     * 处理Activity返回的Intent
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        intent参数
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a usable app id the result is dropped rather than forwarded, matching the checks
        // on the other entry points.
        if (TextUtils.isEmpty(facebookAppID) || "null".equals(facebookAppID)) {
            Logger.showLogD("FacebookAppID is empty");
            return;
        }

        fbAuthModule.onActivityResult(requestCode, resultCode, data);
    }
}
