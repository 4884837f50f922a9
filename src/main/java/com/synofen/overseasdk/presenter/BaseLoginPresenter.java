/*
 * Drives SDK login for every login screen presenter. loginWithType turns a button tag into a
 * debounced login attempt, records the event name for the result, and starts a guest, saved-token,
 * password or third-party login. Guest login first reuses a stored guest account, from the local
 * user list and then from the "local_guest" preference, and asks the server to create one only
 * when neither exists. Successful responses, from HTTP callbacks and from the third-party callback
 * alike, go through checkLoginResult to CheckLoginResultTools. Failures end loading, show a toast,
 * prune stale local accounts and report a result event, while subclasses fill in the empty hooks
 * loginMore and refreshHistoryFragmenView.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BaseLoginView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.third.playgameservice.GameServiceComponent;
import com.synofen.overseasdk.view.fragment.HistoryFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseLoginPresenter<V extends BaseLoginView>
    extends BasePresenter<V> {

    public BaseLoginPresenter(V view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    public void loginWithType(String loginType) {
        // Debounce against the inherited LAST_CLICK_TIME: a tap sooner than
        // BUTTON_CLICK_INTERVAL_TIME after the previous accepted tap only shows a toast. The
        // timestamp is not moved, so the interval counts from the last accepted tap.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(
                SdkManager.getInstance().getActivity(),
                ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_click_more_times")
            );
            return;
        }
        LAST_CLICK_TIME = System.currentTimeMillis();
        // Each branch sets the event login type before starting the login, so the result handled
        // later in checkLoginResult is reported under that name. "more" sets none and unknown tags
        // do nothing. loginType must not be null, since a switch on a null String throws.
        switch (loginType) {
            case "gp":
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_third_account");
                loginByGoogle();
                break;
            case "fc":
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_third_account");
                loginByFacebook();
                break;
            case "ln":
                // Only Line sends the third-party click report here, tagged with its type.
                thirdLoginAction(loginType);// line事件
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_third_account");
                loginByLine();
                break;
            case "code":
                ActionReportTools.getInstance().action("account", "event_login_leadcode_click",
                    "0",
                    "引继码登录按钮点击");
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_leadcode");
                loginByPreambleCode();
                break;
            case "ap":
                ActionReportTools.getInstance()
                    .action("account", "event_login_account_click", "0", "账号密码登录按钮点击");
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_account_result");
                loginByAccount();
                break;
            case "pgs":
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_third_account");
                loginByGooglePlayGames();
                break;
            case "yk":
                ActionReportTools.getInstance().action("account", "event_login_guest_click",
                    "0",
                    "游客登录按钮点击");
                CheckLoginResultTools.getInstance()
                    .setEventLoginType("event_login_guest");
                loginByGuest();
                break;
            case "more":
                // loginMore is empty in this class, so this does nothing unless a subclass
                // overrides it.
                loginMore();
                break;
            default:
                break;
        }
    }

    /**
     * 游客登录
     */
    protected void loginByGuest() {
        // Loading starts here; within this class only the failure callbacks end it.
        mView.startLoading();
        // 如果游客账号存在
        boolean isGuest = false;
        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
            // 取最后一个 "yk" 账号
            SynofenUserModel userModel = null;
            List<SynofenUserModel> users = SdkManager.getInstance().getAllUsers();
            // The loop does not stop at the first match: with guests stored at positions 0 and 2,
            // the one at 2 is used.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getLogin_type().equals("yk")) {
                    isGuest = true;
                    userModel = users.get(i);
                }
            }
            // The stored user keeps its own token and login type and goes through the saved-token
            // login with an empty from, so it is reported under event_login_auto_result.
            if (isGuest && null != userModel) {
                autoLogin(userModel, "");
                return;
            }
        }

        // 本地保存的游客账号
        if (!isGuest) {
            SynofenUserModel userModel = null;
            // Second source is a guest stored as JSON under "local_guest"; an empty string means
            // none is stored.
            String guestSpString = SpUtils.getSpString(mActivity, "local_guest", "");
            if (!TextUtils.isEmpty(guestSpString)) {
                userModel = JSON.parseObject(guestSpString, SynofenUserModel.class);
                // Only account, user_id and token are copied into a fresh model, and the type is
                // forced to "yk", so autoLogin sends the guest type whatever else was stored.
                SynofenUserModel userModelGuest = new SynofenUserModel();
                userModelGuest.setAccount(userModel.getAccount());
                userModelGuest.setUser_id(userModel.getUser_id());
                userModelGuest.setToken(userModel.getToken());
                userModelGuest.setLogin_type("yk");
                isGuest = true;
                userModel = userModelGuest;
            }
            if (isGuest && null != userModel) {
                autoLogin(userModel, "");
                return;
            }
        }

        // 首次游客登录
        guestFirstLogin();
    }

    /**
     * 自动登录
     */
    protected void autoLogin(final SynofenUserModel synofenUserModel, final String from) {
        // Created once and captured by both callbacks, which add $choose_type to it for history
        // logins.
        final JSONObject actionInfo = new JSONObject();
        // A null model falls back to SdkManager's last user. from must not be null, because both
        // callbacks call equalsIgnoreCase on it.
        SynofenUserModel userModel = (synofenUserModel == null)
            ? SdkManager.getInstance().getLastUser() : synofenUserModel;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userModel.getUser_id());
        params.put("account", userModel.getAccount());
        params.put("login_type", userModel.getLogin_type());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/auto_login");
        // The stored token goes in the separate token argument of post, not in params.
        HttpHelper.getInstance().post(url, params, userModel.getToken(), new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                // History logins are reported with $choose_type "1" for a saved-token login;
                // password logins from history use "2" in accountWithPwdLogin.
                if (from.equalsIgnoreCase(SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT)) {
                    actionInfo.put("$choose_type", "1");
                    ActionReportTools.getInstance()
                        .action("account", "event_login_history_result",
                            "0",
                            JSON.parseObject(data),
                            actionInfo);
                } else {
                    ActionReportTools.getInstance()
                        .action("account", "event_login_auto_result",
                            "0",
                            JSON.parseObject(data));
                }
            }

            @Override
            public void failed(int code, String error) {
                Logger.showLogD("base loginAuto failed," + error);
                String result = error;
                // A timeout code replaces the server message with the localized timeout string,
                // and that text is both shown and reported.
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    result = ResUtils.getString(SdkManager.getInstance().getActivity(),
                        "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, result);
                mView.endLoading();
                // Any failure clears SdkManager's auto-login flag.
                SdkManager.getInstance().setAutoLogin(false);

                // When the account does not exist, its local history entry is removed by user_id,
                // and the stored guest is also cleared if it has the same user_id. For example, a
                // guest with user_id 42 failing this way empties "local_guest", so the next guest
                // login creates a new account.
                if (code == SynoFenConstants.ACCOUNT_NOT_EXISTS) {
                    SdkManager.getInstance().deleteLocalAccountHistory(userModel.getUser_id());
                    String guestSpString
                        = SpUtils.getSpString(mActivity, "local_guest", "");
                    if (!TextUtils.isEmpty(guestSpString)) {
                        SynofenUserModel userModelGuest = JSON.parseObject(guestSpString, SynofenUserModel.class);
                        if (null != userModelGuest && !TextUtils.isEmpty(userModelGuest.getUser_id()) && userModel
                            .getUser_id()
                            .equals(userModelGuest.getUser_id())) {
                            SpUtils.setSpString(mActivity, "local_guest", "");
                        }
                    }
                    // Hook that is empty here; HistoryPresenter forwards it to its view so the
                    // list redraws.
                    refreshHistoryFragmenView();
                }
                // Runs for every failure but acts only on TOKEN_INVALID.
                jumpToFragment(code);
                autoLoginFailPostActionInfo(code, result, from, actionInfo);
            }
        });
    }

    /**
     * Sends the view to "main" only when the token is invalid and the history screen is showing;
     * any other code or screen stays put.
     */
    private void jumpToFragment(int code) {
        Fragment currentFragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        if (code == SynoFenConstants.TOKEN_INVALID && currentFragment instanceof HistoryFragment) {
            Logger.showLogD("token is invalid, currentfragment is HistoryFragment,jump to MainFragment");
            mView.toNextPage("main");
        }
    }

    /**
     * Static reporter for autoLogin failures, split by from like the success path, with the
     * message built as "code: <code>, message: <text>".
     */
    private static void autoLoginFailPostActionInfo(int code, String error, String from,
                                                    JSONObject actionInfo) {
        if (from.equalsIgnoreCase(SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT)) {
            actionInfo.put("$choose_type", "1");
            ActionReportTools.getInstance()
                .action("account", "event_login_history_result",
                    "1",
                    "code: " + code + ", message: " + error,
                    actionInfo);
        } else {
            ActionReportTools.getInstance()
                .action("account", "event_login_auto_result",
                    "1",
                    "code: " + code + ", message: " + error);
        }
    }

    /**
     * 账号密码登录
     */
    protected void accountWithPwdLogin(final String account, String pwd,
                                       final String from) {
        // mBaseMap is the inherited request map; refreshBaseMap runs first, then the account and
        // password are added to it.
        refreshBaseMap();
        mBaseMap.put("acc", account);
        // The password goes through EncryptUtils.encrypt before it is put in the request.
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));
        final JSONObject actionInfo = new JSONObject();
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/login");
        // Unlike autoLogin, no token argument is sent.
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                if (from.equalsIgnoreCase(SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT)) {
                    actionInfo.put("$choose_type", "2");
                    ActionReportTools.getInstance()
                        .action("account", "event_login_history_result",
                            "0",
                            JSON.parseObject(data),
                            actionInfo);
                } else {
                    ActionReportTools.getInstance()
                        .action("account", "event_login_account_result",
                            "0",
                            JSON.parseObject(data));
                }
            }

            @Override
            public void failed(int code, String error) {
                mView.endLoading();
                String result = error;
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    result = ResUtils.getString(SdkManager.getInstance().getActivity(),
                        "play_best_login_time_out");
                }
                // Here the stale history entry is removed by account name rather than user_id. The
                // stored guest is cleared only when its account equals the typed account and its
                // user_id is non-empty.
                if (code == SynoFenConstants.ACCOUNT_NOT_EXISTS) {
                    SdkManager.getInstance().useUserNameDeleteLocalAccountHistory(account);
                    String guestSpString
                        = SpUtils.getSpString(mActivity, "local_guest", "");
                    if (!TextUtils.isEmpty(guestSpString)) {
                        SynofenUserModel userModelGuest = JSON.parseObject(guestSpString, SynofenUserModel.class);
                        if (null != userModelGuest && !TextUtils.isEmpty(userModelGuest.getUser_id()) && account
                            .equals(userModelGuest.getAccount())) {
                            SpUtils.setSpString(mActivity, "local_guest", "");
                        }
                    }
                    refreshHistoryFragmenView();
                }
                // The toast follows the local cleanup, and the report carries the same text, with
                // the timeout string substituted when needed.
                ToastUtil.show(mActivity, result);
                // $choose_type "2" marks a password login chosen from history.
                if (from.equalsIgnoreCase(SynoFenConstants.PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT)) {
                    actionInfo.put("$choose_type", "2");
                    ActionReportTools.getInstance()
                        .action("account", "event_login_history_result",
                            "1",
                            "code: " + code + ", message: " + result,
                            actionInfo);
                } else {
                    ActionReportTools.getInstance()
                        .action("account", "event_login_account_result",
                            "1",
                            "code: " + code + ", message: " + result);
                }
            }
        });
    }

    /**
     * 游客首次登录
     */
    protected void guestFirstLogin() {
        Logger.showLogD("guestFirstLogin");
        // The body is empty: the server creates the guest account, and the response then goes
        // through checkLoginResult like any other login.
        Map<String, Object> params = new HashMap<>();
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/guest_create");
        HttpHelper.getInstance().post(url, params, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                ActionReportTools.getInstance()
                    .action("account", "event_login_guest", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int code, String error) {
                mView.endLoading();
                String result = error;
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    result = ResUtils.getString(SdkManager.getInstance().getActivity(),
                        "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, result);
                ActionReportTools.getInstance()
                    .action("account", "event_login_guest", "1", "code: " + code + ", message: " + result);
            }
        });
    }

    /**
     * Third-party logins hand thirdLoginCallback to their component; none of them starts the
     * loading indicator here.
     */
    protected void loginByGoogle() {
        GoogleComponent.getInstance().login(mActivity, thirdLoginCallback);
    }

    protected void loginByFacebook() {
        FBComponent.getInstance().login(mActivity, thirdLoginCallback);
    }

    protected void loginByLine() {
        LineComponent.getInstance().login(mActivity, thirdLoginCallback);
    }

    /**
     * Lead-code and account logins only switch the view to the "code" or "ap" page; no request is
     * made here.
     */
    protected void loginByPreambleCode() {
        mView.toNextPage("code");
    }

    /**
     * Empty default for the "more" button.
     */
    protected void loginMore() {

    }

    protected void loginByAccount() {
        mView.toNextPage("ap");
    }

    protected void loginByGooglePlayGames() {
        GameServiceComponent.getInstance().login(mActivity, false, thirdLoginCallback);
    }

    /**
     * Empty default, called after an account-not-exists failure in autoLogin and
     * accountWithPwdLogin.
     */
    protected void refreshHistoryFragmenView() {

    }

    /**
     * Shared by the Google, Facebook, Line and Play Games logins. A success string takes the same
     * path as an HTTP login response, and a failure is ignored with no toast, report or view
     * change.
     */
    private ThirdLoginCallback thirdLoginCallback = new ThirdLoginCallback() {
        @Override
        public void onSuccess(String data) {
            checkLoginResult(data);
        }

        @Override
        public void onFailed(String error) {

        }
    };

    /**
     * Single exit for every successful login response in this class, passing the activity and the
     * raw response to CheckLoginResultTools.
     */
    @Override
    protected void checkLoginResult(String data) {
        CheckLoginResultTools.getInstance().checkLoginResult(mActivity, data);
    }

    /**
     * 第三方登录点击事件上报
     */
    private void thirdLoginAction(String loginType) {
        // $social_type carries the button tag, which is "ln" from its one caller in loginWithType.
        JSONObject info = new JSONObject();
        info.put("$social_type", loginType);
        ActionReportTools.getInstance()
            .action("account", "event_login_third_account_click",
                "0",
                "三方登录登录按钮点击",
                info);
    }
}
