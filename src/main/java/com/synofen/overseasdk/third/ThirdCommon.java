/*
 * Runs the server side of third-party account flows. Platform components obtain ThirdAuthData and
 * pass it here, where it is posted to the grant/create, bind or unbind endpoint. The result goes
 * back through the caller's callback, and login and bind also send analytics events. The loading
 * dialog is started by the caller through startLoading. bind and unbind close it in both outcomes,
 * while thirdLogin closes it only on failure. bind and unbind read user_id from SdkManager's
 * current user, so a logged-in user must exist before they are called.
 */
package com.synofen.overseasdk.third;

import android.app.Activity;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class ThirdCommon {

    /**
     * Subclasses call this before asking the platform for a token; the endLoading calls in the
     * request callbacks close the same shared dialog.
     */
    public void startLoading(Activity activity) {
        LoadingDialogUtils.getInstance().startLoading(activity);
    }

    public void endLoading() {
        LoadingDialogUtils.getInstance().endLoading();
    }

    /**
     * Reports that the API was called, builds the form map and posts it to grant_create. onSuccess
     * receives the raw response string and onFailed receives only the message text.
     */
    public void thirdLogin(final Activity activity, final String login_type, final ThirdAuthData data, final ThirdLoginCallback callback) {

        // actionInfo is captured by the anonymous callback and attached to both result reports, so
        // the call report and the result report carry the same social type, open id, email and
        // name.
        JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", login_type);
        actionInfo.put("$third_open_id", data.getOpenID());
        actionInfo.put("$email", data.getEmail());
        actionInfo.put("$name", data.getDisplayName());
        actionInfo.put("platform_specific_data", data.getPlatformSpecificData());

        ActionReportTools.getInstance().action(
                "account",
                "event_login_third_account_api_call",
                "0",
                "三方登录接口被调用",
                actionInfo);

        final Map<String, Object> localMap = new HashMap<>();
        localMap.put("login_type", login_type);
        localMap.put("openid", data.getOpenID());
        localMap.put("platform_specific_data", data.getPlatformSpecificData());
        // For "pgs" the token is sent as pgs_code. For any other type the map ends with the same
        // platform_specific_data already put above and no token is sent.
        if (login_type.equals("pgs")) {
            localMap.put("pgs_code", data.getToken());
        } else {
            localMap.put("platform_specific_data", data.getPlatformSpecificData());
        }

        Map<String, Object> bindUserInfo = new HashMap<>();
        bindUserInfo.put("email", data.getEmail());
        bindUserInfo.put("name", data.getDisplayName());
        // The email and name go to the server as one JSON string under bind_user_info, not as
        // separate form fields.
        localMap.put("bind_user_info", JSON.toJSONString(bindUserInfo));

        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/grant_create");
        HttpHelper.getInstance().post(url, localMap, new PackNetCallBack() {
            @Override
            public void success(String content) {
                Logger.showLogD("login success with  " + login_type + " :" + content);
                // The success path leaves the loading dialog open; only the failure branch below
                // closes it.
                callback.onSuccess(content);

                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account",
                        "0",
                        JSON.parseObject(content),
                        actionInfo);
            }

            @Override
            public void failed(int errorCode, String errorContent) {
                // The error code is not passed to callback.onFailed; it appears only in the
                // analytics report.
                ToastUtil.show(activity, "login failed : " + errorContent);
                ThirdCommon.this.endLoading();

                Logger.showLogD("login with  " + login_type + " failed :" + errorContent);
                callback.onFailed(errorContent);

                ActionReportTools.getInstance().action(
                        "account",
                        "event_login_third_account",
                        "1",
                        "code: " + errorCode + ", message: " + errorContent,
                        actionInfo);
            }
        });
    }

    /**
     * Links a third-party account to the current user. Unlike thirdLogin, no API-call report is
     * sent before the request, and getCurrentUser() must return a user because its user_id is read
     * immediately.
     */
    public void thirdBind(final Activity activity, final String login_type, final ThirdAuthData data, final BindResultCallBack callBack) {

        JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", login_type);
        actionInfo.put("$third_open_id", data.getOpenID());
        actionInfo.put("$email", data.getEmail());
        actionInfo.put("$name", data.getDisplayName());
        actionInfo.put("platform_specific_data", data.getPlatformSpecificData());

        final Map<String, Object> map = new HashMap<>();
        map.put("login_type", login_type);
        map.put("openid", data.getOpenID());
        map.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        map.put("platform_specific_data", data.getPlatformSpecificData());

        // This is kept as a map, not just serialised, so the success path can merge it into the
        // server response.
        final Map<String, Object> bindUserInfo = new HashMap<>();
        bindUserInfo.put("email", data.getEmail());
        bindUserInfo.put("name", data.getDisplayName());
        map.put("bind_user_info", JSON.toJSONString(bindUserInfo));

        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/bind");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String content) {
                Logger.showLogD("bind success with " + login_type + " :" + content);

                // 合并三方账号的邮箱与昵称后保存到本地
                JSONObject object = JSON.parseObject(content);
                // putAll overwrites any "email" or "name" keys in the response with the platform's
                // values. For example, a reply with name "a" is saved with the platform display
                // name instead.
                object.putAll(bindUserInfo);

                // Only the merged object is saved locally; the report and callback below still
                // receive the unmerged response string.
                SdkManager.getInstance().saveUserMsg2Local(String.valueOf(object));

                ThirdCommon.this.endLoading();

                ActionReportTools.getInstance().action(
                        "account",
                        "event_bind_third_account",
                        "0",
                        JSON.parseObject(content),
                        actionInfo);

                // The callback runs last, after the user has been saved and the dialog closed, so
                // the caller sees the updated local state.
                callBack.onSuccess(content);
            }

            @Override
            public void failed(int errorCode, String errorContent) {
                ToastUtil.show(activity, String.valueOf(errorContent));

                Logger.showLogD("bind with " + login_type + " failed:" + errorContent);
                ThirdCommon.this.endLoading();

                // The caller's callback reports the failure (3001) to the game.
                callBack.onFail(errorCode, errorContent);

                ActionReportTools.getInstance().action(
                        "account",
                        "event_bind_third_account",
                        "1",
                        "code: " + errorCode + ", message: " + errorContent,
                        actionInfo);
            }
        });
    }

    /**
     * Sends only login_type, openid and user_id; the email, name and platform data in
     * ThirdAuthData are not used, and no analytics events are sent for unbind.
     */
    public void thirdUnBind(final Activity activity, final String login_type, final ThirdAuthData data, final BindResultCallBack callBack) {
        final Map<String, Object> map = new HashMap<>();
        map.put("login_type", login_type);
        map.put("openid", data.getOpenID());
        map.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());

        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/unbind");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String content) {
                Logger.showLogD("unbind success with " + login_type + " :" + content);
                ThirdCommon.this.endLoading();

                // The in-memory current user has its third-party field cleared and is then written
                // back as JSON, so the stored copy matches it before the callback runs.
                SynofenUserModel currentUser = SdkManager.getInstance().getCurrentUser();
                currentUser.setCurrent_third_user("");
                SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(currentUser));

                callBack.onSuccess(content);
            }

            @Override
            public void failed(int errorCode, String errorContent) {
                // String.valueOf turns a null message into the text "null" for the toast.
                ToastUtil.show(activity, String.valueOf(errorContent));

                Logger.showLogD("unbind with " + login_type + " failed:" + errorContent);
                ThirdCommon.this.endLoading();

                callBack.onFail(errorCode, errorContent);
            }
        });
    }
}
