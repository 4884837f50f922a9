/*
 * Provides Play Games Services login, bind and unbind for the SDK as a lazily created singleton
 * built on ThirdCommon. Each public entry point rejects a null activity and runs init. It then
 * checks that Google Play services are available and that the google_project_id resource is not
 * empty, shows a loading indicator and hands GameServiceAuthModule.requestAuthModule a callback.
 * On success the ThirdAuthData goes to the inherited thirdLogin, thirdBind or thirdUnBind with
 * media type "pgs"; on failure loading is ended and the caller's callback gets the error. The
 * isInit flag is shared by all three paths, so PlayGamesSdk.initialize runs once until setInit
 * clears it.
 */
package com.synofen.overseasdk.third.playgameservice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.games.PlayGamesSdk;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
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
import com.synofen.overseasdk.view.activity.EmptyActivity;

public class GameServiceComponent extends ThirdCommon {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class GameServiceComponentSdkHolder {
        private final static GameServiceComponent INSTANCE = new GameServiceComponent();
    }

    public static GameServiceComponent getInstance() {
        return GameServiceComponentSdkHolder.INSTANCE;
    }

    /**
     * Read once in the constructor; an empty value makes login, bind and unbind stop before any
     * sign-in is attempted.
     */
    private String googleClinetID = "";
    private boolean isInit = false;

    private GameServiceAuthModule serviceModule = new GameServiceAuthModule();

    public GameServiceComponent() {
        // Uses the SDK's Application, so SdkManager must already hold it when getInstance is first
        // called.
        googleClinetID = ResUtils.getString(SdkManager.getInstance().getApplication(), "google_project_id");
    }

    /**
     * EmptyActivity is started on every call, not just the first; only PlayGamesSdk.initialize is
     * guarded by isInit.
     */
    private void init(Activity activity){
        if (activity != null){
            activity.startActivity(new Intent(activity, EmptyActivity.class));
        }

        if (!isInit && activity != null) {
            isInit = true;
            Logger.showLogD("GameServiceComponent, PlayGamesSdk.initialize(activity)");
            // Initialization uses the SDK's current activity; the activity argument serves here
            // only in the non-null check.
            PlayGamesSdk.initialize(SdkManager.getInstance().getActivity());
        }
    }

    public void login(Activity activity, boolean isAutoLogin, ThirdLoginCallback callback) {
        if (activity == null) {
            Logger.showLogD("pgs login,activity is null");
            return;
        }
        init(activity);
        // params is captured by both callbacks below, and each adds $third_open_id before
        // reporting, so login events carry the social type and, on success, the player ID.
        JSONObject params = new JSONObject();
        params.put("$social_type","pgs");

        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            // The third argument of these event reports is "1" for every failure and "0" only for
            // the successful auth callback.
            ActionReportTools.getInstance().action("account", "event_login_third_account_click", "1", "Google service unavailable",params);
            return;
        }

        if (TextUtils.isEmpty(googleClinetID)) {
            Logger.showLogD("Google Client ID is empty");
            ToastUtil.show(activity, "Google Client ID is empty");
            ActionReportTools.getInstance().action("account", "event_login_third_account_click", "1", "Google Client ID is empty",params);
            return;
        }

        Logger.showLogD("google play games login start");
        // Auto-login opens the shared LoadingDialogUtils dialog directly; a manual login uses the
        // inherited startLoading.
        if (isAutoLogin) {
            LoadingDialogUtils.getInstance().startLoading(activity, true);
        } else {
            startLoading(activity);
        }
        serviceModule.requestAuthModule(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData response) {
                params.put("$third_open_id",response.getOpenID());
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "0", String.valueOf(response),params);
                // Loading is started again only if the shared dialog is not showing at this point,
                // so thirdLogin is called with an indicator up.
                if (LoadingDialogUtils.getInstance().isShowing() == false) {
                    startLoading(activity);
                }
                thirdLogin(activity, "pgs", response, callback);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                endLoading();
                // The auth module's error code is only logged and reported; ThirdLoginCallback
                // receives just the message.
                callback.onFailed(errorMsg);
                Logger.showLogD("google play games service login failed： "+errorCode +" , msg: " + errorMsg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
                params.put("$third_open_id","");
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "1", "code: " + errorCode + ", message: "+errorMsg,params);
            }
        });
    }

    /**
     * Same preconditions as login, but the local check failures reach the caller as BIND_FAILED
     * through BindResultCallBack, and no events are reported.
     */
    public void bind(Activity activity, BindResultCallBack callBack) {
        if (activity == null) {
            Logger.showLogD("pgs bind,activity is null");
            return;
        }
        init(activity);
        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "Google service unavailable");
            return;
        }

        if (TextUtils.isEmpty(googleClinetID)) {
            Logger.showLogD("Google Client ID is empty");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "Google Client ID is empty");
            return;
        }

        startLoading(activity);
        serviceModule.requestAuthModule(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData response) {
                // Unlike the failure path below, loading is not ended here before thirdBind is
                // called.
                thirdBind(activity, "pgs", response, callBack);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                endLoading();
                // The auth module's code is passed through, so the caller sees DEFAULT_FAILED here
                // rather than BIND_FAILED.
                callBack.onFail(errorCode, errorMsg);
                Logger.showLogD("requestAuthModule , bind with google play games service failed:" + errorMsg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * Mirrors bind with UNBIND_FAILED for the local checks; a fresh sign-in is still made because
     * thirdUnBind takes the ThirdAuthData.
     */
    public void unBind(Activity activity, BindResultCallBack callBack) {
        if (activity == null) {
            Logger.showLogD("pgs unbind,activity is null");
            return;
        }
        init(activity);
        if (!Utils.isGooglePlayServicesAvailable(activity)) {
            ToastUtil.show(activity, "Google service unavailable");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "Google service unavailable");
            return;
        }

        if (TextUtils.isEmpty(googleClinetID)) {
            Logger.showLogD("Google Client ID is empty");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "Google Client ID is empty");
            return;
        }

        startLoading(activity);
        serviceModule.requestAuthModule(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData response) {
                thirdUnBind(activity, "pgs", response, callBack);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                endLoading();
                callBack.onFail(errorCode, errorMsg);
                Logger.showLogD("requestAuthAccount , unbind with google play games service failed:" + errorMsg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * Setting false makes the next login, bind or unbind call PlayGamesSdk.initialize again.
     */
    public void setInit(boolean init) {
        isInit = init;
    }
}
