/*
 * Runs LINE sign-in for login, binding and unbinding along the same lines as the Google flow. Each
 * entry point checks that the LINE app is installed and a channel ID is configured, starts
 * loading, and asks the LineAuthModule for a token. The result goes to the inherited thirdLogin,
 * thirdBind or thirdUnBind with the platform tag "ln". The host activity must forward its results
 * to onActivityResult so the module can complete the pending request.
 */
package com.synofen.overseasdk.third.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;
import com.synofen.overseasdk.third.ThirdCommon;

public class LineComponent extends ThirdCommon {

    private static volatile LineComponent instance = null;
    private LineAuthModule mLineAuthHelper;

    /**
     * Lazy singleton; synchronized makes concurrent first calls share one instance, at the cost of
     * taking the class lock on every call.
     */
    public static synchronized LineComponent getInstance() {
        if (instance == null) {
            instance = new LineComponent();
        }
        return instance;
    }

    /**
     * Private, so the module created here is the only one behind getInstance.
     */
    private LineComponent() {
        mLineAuthHelper = new LineAuthModule();
    }

    public void login(final Activity activity, final ThirdLoginCallback callback) {
        final JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", "ln");

        // A missing app stops login with only a toast: no analytics event and no callback, unlike
        // the channel-ID check below, which reports the click with status "1".
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "Line is not installed");
            return;
        }

        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getLineChannelId())) {
            Logger.showLogD("Line Channel ID is empty");
            ToastUtil.show(activity, "Line Channel ID is empty");
            ActionReportTools.getInstance().action(
                    "account",
                    "event_login_third_account_click",
                    "1",
                    "line channel id is empty",
                    actionInfo);
            return;
        }
        // Loading ends in this method only on auth failure; the success path leaves it running
        // into thirdLogin.
        startLoading(activity);
        ActionReportTools.getInstance().action(
                "account",
                "event_login_third_account_click",
                "0",
                "三方登录登录按钮点击",
                actionInfo);
        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // Open ID is recorded before the success report; callback is reached only through
                // thirdLogin.
                actionInfo.put("$third_open_id", data.getOpenID());
                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account_callback",
                        "0",
                        String.valueOf(data),
                        actionInfo);
                thirdLogin(activity, "ln", data, callback);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                Logger.showLogD("line login failed： " + err + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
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
        // bind and unBind report both precondition failures through callBack, with BIND_FAILED or
        // UNBIND_FAILED respectively, and send no analytics event.
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "Line is not installed");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "Line is not installed");
            return;
        }

        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getLineChannelId())) {
            Logger.showLogD("Line Channel ID is empty");
            ToastUtil.show(activity, "Line Channel ID is empty");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "Line Channel ID is empty");
            return;
        }
        startLoading(activity);
        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdBind(activity, "ln", data, callBack);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                // Module errors, such as the mapped LINE cancel or network codes, reach the caller
                // unchanged.
                callBack.onFail(err, msg);
                Logger.showLogD("line bind failed： " + err + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    public void unBind(final Activity activity, final BindResultCallBack callBack) {
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "Line is not installed");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED,
                    "Line is not installed");
            return;
        }

        if (TextUtils.isEmpty(SdkManager.getInstance().getConfig().getLineChannelId())) {
            Logger.showLogD("Line Channel ID is empty");
            ToastUtil.show(activity, "Line Channel ID is empty");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED,
                    "Line Channel ID is empty");
            return;
        }
        startLoading(activity);
        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdUnBind(activity, "ln", data, callBack);
            }

            @Override
            public void onFailed(int err, String msg) {
                endLoading();
                callBack.onFail(err, msg);
                Logger.showLogD("line unbind failed： " + err + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * Forwarded without filtering or a channel-ID check; the module itself ignores request codes
     * other than its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLineAuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Detects the app by asking PackageManager for the LINE package: a found package means
     * installed, and NameNotFoundException means not installed.
     */
    public boolean isLineInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("jp.naver.line.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
