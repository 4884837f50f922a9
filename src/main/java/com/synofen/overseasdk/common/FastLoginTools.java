/*
 * Drives the SDK's quick login paths: auto-login from a saved account, guest login, and a
 * game-service login guarded by a connectivity probe. Auto and guest logins post to SDK endpoints
 * through HttpHelper. On success the response goes to CheckLoginResultTools and an event is
 * reported. On failure the loading dialog is closed, a toast is shown and the user is routed to
 * another screen through SdkManager. The game-service path races a five-second CountDownTimer
 * against a background HTTP probe, and the shared isCheckComplete flag lets whichever finishes
 * first decide while the later one does nothing.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.third.playgameservice.GameServiceComponent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 快速登录工具类
 */
public class FastLoginTools {
    /**
     * Read from SdkManager once, when the singleton is built; every later dialog, toast and UI
     * post uses this same reference.
     */
    protected Activity mActivity;

    public FastLoginTools() {
        mActivity = SdkManager.getInstance().getActivity();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when this nested class is
     * initialized, and that initialization runs only once.
     */
    private static class FastLoginToolsHolder {
        private static final FastLoginTools INSTANCE = new FastLoginTools();
    }

    public static FastLoginTools getInstance() {
        return FastLoginToolsHolder.INSTANCE;
    }

    /**
     * 自动登录：一般是用于历史登录中的数据
     */
    public void autoLogin(SynofenUserModel model) {
        // Shown here and closed in failed; the success branch below does not close it itself.
        LoadingDialogUtils.getInstance().startLoading(mActivity);

        // user_id, account and login_type come from the saved model, while its token is passed to
        // post as a separate argument rather than in this body.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", model.getUser_id());
        map.put("account", model.getAccount());
        map.put("login_type", model.getLogin_type());

        String autoLoginUrl = SdkManager.getInstance().getUrl("/sdk/v3/user/auto_login");
        HttpHelper.getInstance().post(autoLoginUrl, map, model.getToken(), new PackNetCallBack() {
            @Override
            public void success(String data) {
                // 检查登录结果
                CheckLoginResultTools.getInstance().checkLoginResult(mActivity, data);

                //登录成功
                ActionReportTools.getInstance().action("account",
                        "event_login_auto_result", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int code, String message) {
                Logger.showLogD("fast loginAuto failed," + message);
                SdkManager.getInstance().setAutoLogin(false);
                LoadingDialogUtils.getInstance().endLoading();

                // A timeout code swaps the server text for a localized string, and that replaced
                // text is also what the failure event below reports.
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    message = ResUtils.getString(mActivity, "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, message);

                // An invalid token goes straight to screen 4 and leaves local history untouched;
                // every other code first prunes a missing account, then picks screen 3 or 1.
                if (code == SynoFenConstants.TOKEN_INVALID) {
                    SdkManager.getInstance().goToSingleActivity(4);
                } else {
                    // 检查账号是否存在，如果不存在，则删除本地历史
                    checkAccountExists(code, model);

                    // 具备本地历史，则去历史记录界面，否则LoginSelect
                    if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                        SdkManager.getInstance().goToSingleActivity(3);
                    } else {
                        SdkManager.getInstance().goToSingleActivity(1);
                    }
                }

                //自动登录失败的错误码上报
                ActionReportTools.getInstance().action("account",
                        "event_login_auto_result", "1", "code: " + code + ", message: " + message);
            }
        });
    }

    /**
     * 检查账号是否存在
     * @param code
     * @param model
     */
    private void checkAccountExists(int code, SynofenUserModel model) {
        // Acts only on ACCOUNT_NOT_EXISTS: the account's history entry is removed, and if the
        // stored guest record has the same user_id it is blanked too, so the next guestLogin
        // creates a new guest instead of auto-logging into the missing one.
        if (code == SynoFenConstants.ACCOUNT_NOT_EXISTS) {
            SdkManager.getInstance().deleteLocalAccountHistory(model.getUser_id());

            String local_guest = SpUtils.getSpString(mActivity, "local_guest", "");
            // No stored guest, a null parse result or a guest without user_id all end here, with
            // only the history entry removed.
            if (TextUtils.isEmpty(local_guest)) {
                return;
            }

            SynofenUserModel guestLoginModel = JSON.parseObject(local_guest, SynofenUserModel.class);
            if (guestLoginModel == null) {
                return;
            }

            if (TextUtils.isEmpty(guestLoginModel.getUser_id())) {
                return;
            }

            if (model.getUser_id().equals(guestLoginModel.getUser_id())) {
                // 需要删除本地游客账号
                SpUtils.setSpString(mActivity,"local_guest", "");
            }
        }
    }

    /**
     * Guest login
     */
    public void guestLogin() {
        //具备本地账号，使用本地账号进行自动登录
        String local_guest = SpUtils.getSpString(mActivity, "local_guest", "");
        // An empty or absent local_guest string sends the user to guest creation; otherwise the
        // saved record is reused with login_type forced to "yk" and goes through autoLogin.
        if (!TextUtils.isEmpty(local_guest)) {
            SynofenUserModel guestLoginModel = JSON.parseObject(local_guest, SynofenUserModel.class);
            guestLoginModel.setLogin_type("yk");

            autoLogin(guestLoginModel);
        } else {
            //没有本地账号，创建游客账号并登录
            guestFirstLogin();
        }
    }

    /**
     * Google Play Game Sericess
     */
    public void googlePlayGameSericesLogin() {
        //填充事件类型
        CheckLoginResultTools.getInstance().setEventLoginType("event_login_third_account");

        /**
         * Note: 请勿删除该变量赋值操作
         */
        isCheckComplete = false;

        // The flag reset just above is needed because a finished earlier attempt leaves it true,
        // and then neither the timer nor the probe callbacks would act.
        LoadingDialogUtils.getInstance().startLoading(mActivity);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An earlier attempt's timer is cancelled so only one deadline can fire its
                    // fallback.
                    if (initCountDownTimer != null) {
                        initCountDownTimer.cancel();
                        initCountDownTimer = null;
                    }
                    // Built on the UI thread, so onFinish runs there. Example: if the probe has
                    // not answered by 5000 ms, onFinish sets the flag and falls back; a probe
                    // answering at 6000 ms then returns without acting.
                    initCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Logger.showLogD("checkGoogleNetwork countDownTimer onFinish");
                            if (!isCheckComplete) {
                                isCheckComplete = true;
                                LoadingDialogUtils.getInstance().endLoading();

                                // Guest creation is the fallback only when the cached login list
                                // exists, is non-empty and contains "yk"; otherwise screen 1.
                                if (SdkManager.getInstance().getLoginCachesModel().getList() != null && !SdkManager.getInstance().getLoginCachesModel().getList().isEmpty()
                                        && SdkManager.getInstance().getLoginCachesModel().getList().contains("yk")) {
                                    Logger.showLogD("使用游客登录");
                                    guestFirstLogin();
                                } else {
                                    SdkManager.getInstance().goToSingleActivity(1);
                                }
                            }
                        }
                    };
                    initCountDownTimer.start();
                }
            });
        }

        // The probe does blocking network I/O, so it runs on its own thread; shutdown right after
        // submit still lets the queued task run, and the thread then ends.
        ExecutorService probeExecutor = Executors.newSingleThreadExecutor();
        probeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                checkGoogleNetwork(googleNetWorkCallback);
            }
        });
        probeExecutor.shutdown();
    }

    /**
     * guest first login
     */
    private void guestFirstLogin() {
        LoadingDialogUtils.getInstance().startLoading(mActivity);

        // An empty map is posted to the guest create endpoint, and unlike autoLogin no token is
        // sent.
        HashMap<String, Object> map = new HashMap<>();
        String guestCreateUrl = SdkManager.getInstance().getUrl("/sdk/v3/user/guest_create");
        HttpHelper.getInstance().post(guestCreateUrl, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                // 检查登录结果
                CheckLoginResultTools.getInstance().checkLoginResult(mActivity, data);

                //游客登录成功
                ActionReportTools.getInstance().action("account",
                        "event_login_guest", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int code, String message) {
                LoadingDialogUtils.getInstance().endLoading();

                // Same timeout handling as autoLogin: the localized text is both shown and
                // reported.
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    message = ResUtils.getString(mActivity, "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, message);

                //游客登录失败
                ActionReportTools.getInstance().action("account",
                        "event_login_guest", "1", "code: " + code + ", message: " + message);

                // 具备本地历史，则去历史记录界面，否则LoginSelect
                if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                    SdkManager.getInstance().goToSingleActivity(3);
                } else {
                    SdkManager.getInstance().goToSingleActivity(1);
                }
            }
        });
    }

    /**
     * GoogleNetWorkCallback
     *
     */
    private class GoogleNetWorkCallback implements PackNetCallBack {
        /**
         * 成功回调-谷歌网络
         *
         * @param data Json
         */
        @Override
        public void success(String data) {
            // Called on the probe thread for any HTTP status, not only 204, because
            // checkGoogleNetwork reports success whenever a response code is read. A null activity
            // returns before the flag is set, so the timer still runs the fallback.
            if (mActivity == null) {
                Logger.showLogD("activity is null");
                return;
            }
            // A probe that answers after the deadline does nothing. Otherwise the flag is set
            // before posting, so a timer that finishes afterwards does not also start a guest login.
            if (isCheckComplete) {
                return;
            }
            isCheckComplete = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The sign-in result goes to the same result check as the other paths; a
                    // failure sends the user to screen 1 and does not try a guest login.
                    GameServiceComponent.getInstance().login(mActivity, true, new ThirdLoginCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LoadingDialogUtils.getInstance().endLoading();
                            // 检查登录结果
                            CheckLoginResultTools.getInstance().checkLoginResult(mActivity, result);
                        }

                        @Override
                        public void onFailed(String result) {
                            LoadingDialogUtils.getInstance().endLoading();
                            SdkManager.getInstance().goToSingleActivity(1);
                        }
                    });
                }
            });
        }

        /**
         * 失败回调-谷歌网络
         *
         * @param code
         * @param message
         */
        @Override
        public void failed(int code, String message) {
            // Called on the probe thread, but the flag is checked only after posting to the UI
            // thread, where the timer's onFinish also runs, so these two fallbacks cannot both
            // start.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCheckComplete) {
                        isCheckComplete = true;
                        LoadingDialogUtils.getInstance().endLoading();

                        if (SdkManager.getInstance().getLoginCachesModel().getList() != null && !SdkManager.getInstance().getLoginCachesModel().getList().isEmpty()
                                && SdkManager.getInstance().getLoginCachesModel().getList().contains("yk")) {
                            Logger.showLogD("使用游客登录");
                            guestFirstLogin();
                        } else {
                            SdkManager.getInstance().goToSingleActivity(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * checkGoogleNetwork
     *
     * @param packNetCallBack PackNetCallBack
     */
    public void checkGoogleNetwork(PackNetCallBack packNetCallBack) {
        // GET to the fixed probe URL with 5 s connect and 5 s read limits, so one call can block
        // for about 10 s. Any readable status counts as success and is passed on as a string; only
        // an IOException, timeouts included, goes to failed with DEFAULT_FAILED. The connection is
        // disconnected in finally on both paths.
        HttpURLConnection connection = null;
        try {
            Logger.showLogD("checkGoogleNetwork");
            URL url = new URL("https://www.google.com/generate_204?uetTTw");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            int responseCode = connection.getResponseCode();
            Logger.showLogD("checkGoogleNetwork success: " + responseCode);
            packNetCallBack.success(String.valueOf(responseCode));
        } catch (IOException e) {
            Logger.showLogD("checkGoogleNetwork fail: " + e);
            packNetCallBack.failed(SynoFenConstants.DEFAULT_FAILED, "check fail: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One callback instance reused by every probe.
     */
    private GoogleNetWorkCallback googleNetWorkCallback = new GoogleNetWorkCallback();
    /**
     * Kept so a repeated game-service login can cancel the previous deadline.
     */
    private CountDownTimer initCountDownTimer;
    /**
     * Written by the login entry point, the timer and the probe callbacks; within one attempt the
     * first to set it true decides the outcome.
     */
    private boolean isCheckComplete = false;
}
