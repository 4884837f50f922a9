/*
 * Holds one process-wide SDK state that sits between the host game, the SDK's own screens and its
 * network and report helpers: the game Activity, the global result callback, the signed-in user,
 * the saved login history, the server login config and the pack-param config. setApplication loads
 * the stored config and history. init keeps the activity and then reads pack params on the UI
 * thread, and a pool thread builds mConfig and starts InitTools. login, bind, pay, logout and the
 * other entry points check the init or login state first. They then either call FastLoginTools
 * directly or open SynoFenActivity with a page type. Every result goes through onResult, which
 * reaches the game's SynoFenCallBack on the UI thread when an activity is known.
 */
package com.synofen.overseasdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.games.PlayGamesSdk;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.serializer.SerializerFeature;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.SynoFenSdkConfig;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.BindInfoTools;
import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.FastLoginTools;
import com.synofen.overseasdk.common.InitTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.SynoFenOldUserTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.model.SynoFenSDKConfigModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.third.playgameservice.GameServiceComponent;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.widget.LoginSuccessTips;
import com.synofen.overseasdk.view.widget.TipsDialog;
import com.synofen.overseasdk.webview.WebViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkManager {

    /**
     * Game activity used as the context for dialogs, SharedPreferences writes and starting
     * SynoFenActivity; init or setActivity sets it.
     */
    private Activity mActivity;
    private Application application;
    /**
     * Receives every code and message sent through onResult; while it is null, results are only
     * logged.
     */
    private SynoFenCallBack mGlobalCallBack;
    private RouterManager mRouterManager;
    /**
     * Page type that SynoFenActivity reads through getDisPageType; this class passes 1 for a fresh
     * login, 2 for binding and 3 when a saved history or an email account exists.
     */
    private int mDisPageType;
    /**
     * A non-null user with a non-empty user_id is what isLogin treats as signed in.
     */
    private SynofenUserModel currentUser;
    /**
     * In-memory copy of the "synofen_login_history" preference, newest first; kept null rather
     * than empty when there is no history.
     */
    private List<SynofenUserModel> allUsers;
    /**
     * Server login config; login checks its list for "pgs" and "yk" to decide whether Play Games
     * or guest login may run.
     */
    private SynoFenSDKConfigModel mLoginCachesModel;
    private SynoFenSdkConfig mConfig;
    private boolean isShowLoginSuccessDialog = true;
    /**
     * Read through getConnectTimeOut, which replaces any value outside 1 to 30 with 8.
     */
    private int CONNECT_TIME_OUT = 8;

    /**
     * Live list handed out by getFragmentList; removeHistoryFragment only ever drops its first
     * entry.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private SkuModel skuModel;

    /**
     * Debounce timestamps in milliseconds; the starting value of 0 lets the first call of each
     * kind through.
     */
    protected long LAST_LOGIN_CLICK_TIME = 0;
    protected long LAST_LOGOUT_CLICK_TIME = 0;
    protected long LAST_BIND_CLICK_TIME = 0;

    /**
     * Read from the pack params with a default of 3; a value of 0 makes initConfig report init
     * success at once.
     */
    private int initTime;
    /**
     * Set only after the activity check passes, so an init call with a null activity can be
     * repeated, while any later call returns early.
     */
    private boolean isInit;
    /**
     * Used only for the emptiness check in initConfig; initParmas reads both keys again into
     * locals.
     */
    private String game_id = "";
    private String sign_key = "";

    /**
     * Five threads for event reports and init work; once shutDownExecutor has run, the pool takes
     * no new tasks and submit throws RejectedExecutionException.
     */
    private final ExecutorService executorService =  Executors.newFixedThreadPool(5);

    /**
     * The holder class is loaded on the first call, and JVM class initialization creates INSTANCE
     * exactly once without explicit locking.
     */
    public static SdkManager getInstance() {  //获取实例的方法
        return SdkManagerHolder.INSTANCE;
    }

    private static class SdkManagerHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    private SdkManager() {
        //私有无参构造函数
        //单例保证内存中此类只存在一份实例
    }

    /**
     * The timeout is stored before init runs, unchecked; an out-of-range value is corrected only
     * when getConnectTimeOut reads it.
     */
    public void init(Activity activity, int connectTimeOut) {
        this.setConnectTimeOut(connectTimeOut);
        init(activity);
    }

    /**
     * 初始化函数
     *
     * @param activity 参数很重要，务必设置
     */
    public void init(final Activity activity) {
        Logger.showLogD("SynoFen SDK init start");
        // A repeated call returns here without any report or onResult callback.
        if (isInit) {
            Logger.showLogD("init only call one time.");
            return;
        }
        // The API-call report is queued before the null check, so a call that fails is still
        // reported.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ActionReportTools.getInstance().action("base", "event_init_pbsdk_api_call", "0", "PBSDK初始化接口被调用");
            }
        });

        // On the first call getActivity is still null, so onResult runs the callback synchronously
        // on the caller's thread and the failure code ("1") is reported.
        if (activity == null) {
            onResult(SynoFenConstants.INIT_FAILED, "activity is null !");
            Logger.showLogD("play best init failed, activity is null.");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "1", "PBSDK初始化结果");
                }
            });
            return;
        }
        // If the caller is already on the UI thread, Activity.runOnUiThread runs initConfig right
        // away; otherwise it is posted.
        this.setInit(true);
        setActivity(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initConfig();
            }
        });
    }

    private void initConfig() {
        game_id = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_game_id", "");
        sign_key = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_sign_key", "");
        // If either key is empty, INIT_FAILED is sent and mConfig and InitTools are left
        // untouched. isInit stays true, so later init calls return early without retrying.
        if (TextUtils.isEmpty(game_id) || TextUtils.isEmpty(sign_key)) {
            Logger.showLogD("init params is empty");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "1", "PBSDK初始化结果");
                }
            });
            onResult(SynoFenConstants.INIT_FAILED, "init params is empty");
            return;
        }
        // Only a value of 0 sends INIT_SUCCESS from this method, before the pool task below has
        // run; any other value sends no result here.
        initTime = PackUtils.getInstance().getSDKParams().getInt("gs_pbsdk2_init_time", 3);
        if (initTime == 0) {
            onResult(SynoFenConstants.INIT_SUCCESS, "SynoFen SDK init success");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "0", "PBSDK初始化结果");
                }
            });
        }
        // initParmas runs on the pool thread, so mConfig may still be null right after init.
        // getConfig builds it on demand in that case, and waits while it is being built.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // These four steps run one after another on a single pool thread, so mConfig is
                // rebuilt before InitTools.init, the pay config and the old-user check start.
                initParmas();
                InitTools.getInstance().init(initTime);
                InitTools.getInstance().initPayConfig();
                SynoFenOldUserTools.getInstance().checkOldPbUserInfo();
            }
        });
    }

    /**
     * Shares the instance monitor with getConfig, and each call replaces mConfig with a fresh
     * object. Missing keys give empty strings, default login type 0 and a shown switch button.
     */
    private synchronized void initParmas() {
        String game_id = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_game_id", "");
        String sign_key = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_sign_key", "");
        String user_url = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_user_url", "");
        String privacy_url = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_privacy_url", "");
        String google_client_id = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_google_client_id", "");
        String line_channel_id = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_line_channel_id", "");
        int default_login_type = PackUtils.getInstance().getSDKParams().getInt("gs_pbsdk2_default_login_type", 0);
        boolean show_switch_button = PackUtils.getInstance().getSDKParams().getBoolean("gs_pbsdk2_show_switch_button", true);

        mConfig = new SynoFenSdkConfig();
        mConfig.setGame_id(game_id);
        mConfig.setSign_key(sign_key);
        mConfig.setUser_url(user_url);
        mConfig.setPrivacy_url(privacy_url);
        mConfig.setGoogle_client_id(google_client_id);
        mConfig.setLine_channel_id(line_channel_id);
        mConfig.setDefault_login_type(default_login_type);
        mConfig.setIs_show_switch_button(show_switch_button);
    }

    /**
     * initParmas takes the same lock again from inside this method, which Java's reentrant
     * monitors allow without blocking.
     */
    public synchronized SynoFenSdkConfig getConfig() {
        if (mConfig == null) {
            initParmas();
        }
        return mConfig;
    }

    /**
     * The flag stays set for later logins too, including the automatic retry in onGSLoginResult.
     */
    public void login(boolean isShowLoginSuccessDialog) {
        setShowLoginSuccessDialog(isShowLoginSuccessDialog);
        login();
    }

    /**
     * 该函数会弹出 sdk 的处理界面
     */
    public void login() {
        // Unlike the init reports, this one is sent synchronously on the caller's thread and
        // before any check, so rejected calls are reported too.
        ActionReportTools.getInstance().action("account", "event_login_pbapi_called", "0", "PBSDK登录接口被调用");
        if (!isInit()) {
            Logger.showLogD("please init first !");
            return;
        }

        if (getActivity() == null) {
            Logger.showLogD("init params activity is null !");
            return;
        }
        // A call within BUTTON_CLICK_INTERVAL_TIME ms of the last accepted login is dropped. The
        // timestamp is updated only on accepted calls, so dropped calls do not extend the window.
        if (System.currentTimeMillis() - LAST_LOGIN_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
            return;
        }

        LAST_LOGIN_CLICK_TIME = System.currentTimeMillis();
        // When history exists, getLastUser is non-null, and an email account always gets the
        // page-3 screen, even if auto-login is on.
        if (isHaveLocalUserInfo() && getInstance().getLastUser().getLogin_type().equals("email")) {
            goToSingleActivity(3);
            return;
        }
        // Order of choice: auto-login with the newest saved user, then the saved-history page when
        // any history exists, and only with no history at all the default login type from the
        // config.
        if (isAutoLogin(getActivity()) && getInstance().getLastUser() != null) {
            CheckLoginResultTools.getInstance().setEventLoginType("event_login_auto_result");
            FastLoginTools.getInstance().autoLogin(SdkManager.getInstance().getLastUser());
        } else if (isHaveLocalUserInfo()) {
            goToSingleActivity(3);
        } else {
            if (getConfig() != null) {
                // Type 1 logs in as guest with no screen.
                if (getConfig().getDefault_login_type() == 1) {
                    CheckLoginResultTools.getInstance().setEventLoginType("event_login_guest");
                    FastLoginTools.getInstance().guestLogin();
                } else {
                    String google_project_id = ResUtils.getString(SdkManager.getInstance().getActivity(), "google_project_id");
                    if (getConfig().getDefault_login_type() == 2) {
                        // Play Games login needs three things: "pgs" in the server list, a
                        // non-empty google_project_id resource and available Play services.
                        // Failing that, guest login runs if the list contains "yk", and otherwise
                        // the login page opens.
                        if (getLoginCachesModel().getList().contains("pgs") && !TextUtils.isEmpty(google_project_id) && Utils.isGooglePlayServicesAvailable(getActivity())) {
                            //设备支持google pgs登录
                            FastLoginTools.getInstance().googlePlayGameSericesLogin();
                        } else if (getInstance().getLoginCachesModel().getList() != null
                                && !getInstance().getLoginCachesModel().getList().isEmpty()
                                && getInstance().getLoginCachesModel().getList().contains("yk")) {
                            Logger.showLogD("getConfig().getDefault_login_type() == 2, but guest switch is off");
                            CheckLoginResultTools.getInstance().setEventLoginType("event_login_guest");
                            FastLoginTools.getInstance().guestLogin();
                        } else {
                            goToSingleActivity(1);
                        }
                    } else {
                        // Any default login type other than 1 or 2 opens the login page (type 1).
                        goToSingleActivity(1);
                    }
                }
            }
        }
    }

    /**
     * Returns the same list object, so callers change the SDK's own list.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * 该函数会弹出 sdk 的绑定页面
     */
    public void bind() {
        // Reported before the login check, so rejected calls are counted as well.
        ActionReportTools.getInstance().action("account", "event_bind_api_call", "0", "绑定接口调用");
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        // Uses its own timestamp, so a recent login call does not block bind.
        if (System.currentTimeMillis() - LAST_BIND_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_BIND_CLICK_TIME = System.currentTimeMillis();
        goToSingleActivity(2);
    }

    /**
     * mDisPageType is set before startActivity, so getDisPageType already holds the new page type
     * when SynoFenActivity is created. mActivity must be non-null, and only init or setActivity
     * sets it.
     */
    public void goToSingleActivity(int disPageType) {
        setDisPageType(disPageType);
        Intent intent = new Intent(mActivity, SynoFenActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 支付接口, 需要先登录。
     */
    public void pay(SkuModel skuModel) {
        // skuModel is stored only after the login check passes, so getSkuModel returns the last
        // product actually passed to PayManager.
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        this.skuModel = skuModel;
        PayManager.getInstance().pay(skuModel);
    }

    /**
     * Unlike pay, this does not require a signed-in user.
     */
    public void queryProductDetails(List<String> productIds) {
        PayManager.getInstance().queryProductDetails(productIds);
    }
    /**
     * 弹出切换账号提示, 确认后登出当前账号。
     * 切换账号 接口
     */
    public void switchAccount() {
        // No debounce here. Cancel just dismisses the dialog and sends no callback.
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.showLogD("game activity is null");
            return;
        }
        // The dialog is shown before its texts are set. With touch-outside cancelling off, only
        // the two buttons close it.
        TipsDialog dialog = new TipsDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView text = dialog.getContentText();
        text.setText(ResUtils.getString(mActivity, "play_best_is_confirm_switch_account"));
        TextView cancel = dialog.getCancelButton();
        cancel.setText(ResUtils.getString(mActivity, "play_best_cancel_text"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = dialog.getSureButton();
        sure.setText(ResUtils.getString(mActivity, "play_best_confirm"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // setCurrentUser(null) also writes auto-login false, so the next login call shows
                // the history or login page instead of logging in silently.
                shutDownExecutor();
                setCurrentUser(null);
                onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
            }
        });
    }

    /**
     * 弹出退出账号提示, 用户可以取消登出。
     * 退出登录回调
     */
    public void logout() {
        // Unlike switchAccount, both buttons here send a result: LOGOUT_SUCCESS or LOGOUT_CANCEL.
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.showLogD("game activity is null");
            return;
        }
        if (System.currentTimeMillis() - LAST_LOGOUT_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_LOGOUT_CLICK_TIME = System.currentTimeMillis();
        TipsDialog dialog = new TipsDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView text = dialog.getContentText();
        text.setText(ResUtils.getString(mActivity, "play_best_is_confirm_logout"));
        // In this dialog the cancel-slot button carries the confirm text and performs the logout,
        // and the sure-slot button carries the cancel text and only reports LOGOUT_CANCEL.
        TextView cancel = dialog.getCancelButton();
        cancel.setText(ResUtils.getString(mActivity, "play_best_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shutDownExecutor();
                SdkManager.getInstance().setCurrentUser(null);
                onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
            }
        });
        TextView sure = dialog.getSureButton();
        sure.setText(ResUtils.getString(mActivity, "play_best_cancel_text"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onResult(SynoFenConstants.LOGOUT_CANCEL, "logout cancel");
            }
        });
    }

    /**
     * 退出接口, 弹出退出游戏确认，点击后调用退出游戏确认方法。
     * sdk 的退出函数，取消退出函数
     */
    public void exit() {
        // No login is needed. This method does not finish the activity itself; it only reports
        // EXIT_SUCCESS or EXIT_CANCEL to the game.
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.showLogD("game activity is null");
            return;
        }
        TipsDialog dialog = new TipsDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView text = dialog.getContentText();
        text.setText(ResUtils.getString(mActivity, "play_best_is_confirm_exit"));
        TextView exit = dialog.getCancelButton();
        exit.setText(ResUtils.getString(mActivity, "play_best_exit"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The pool is shut down before the success result is sent.
                shutDownExecutor();
                onResult(SynoFenConstants.EXIT_SUCCESS,
                        "exit success");
            }
        });
        TextView cancel = dialog.getSureButton();
        cancel.setText(ResUtils.getString(mActivity, "play_best_cancel_exit"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onResult(SynoFenConstants.EXIT_CANCEL,
                        "exit cancel");
            }
        });
    }

    /**
     * Runs r at once when called on the UI thread; otherwise it is posted to the activity's main
     * looper.
     */
    public void runOnUiThread(Activity activity, Runnable r) {
        activity.runOnUiThread(r);
    }

    public SynoFenCallBack getGlobalCallBack() {
        return mGlobalCallBack;
    }

    public void setGlobalCallBack(SynoFenCallBack mGlobalCallBack) {
        this.mGlobalCallBack = mGlobalCallBack;
    }

    public RouterManager getRouterManager() {
        return mRouterManager;
    }

    public void setRouterManager(RouterManager mRouterManager) {
        this.mRouterManager = mRouterManager;
    }

    /**
     * Never returns null: before any config is set, a new empty model is created and kept.
     */
    public SynoFenSDKConfigModel getLoginCachesModel() {
        if (mLoginCachesModel == null) {
            mLoginCachesModel = new SynoFenSDKConfigModel();
        }
        return mLoginCachesModel;
    }

    /**
     * The preference is written with getActivity as the context, which can still be null when
     * setApplication calls this before init.
     */
    public void setLoginCachesModel(SynoFenSDKConfigModel mLoginCachesModel) {
        this.mLoginCachesModel = mLoginCachesModel;
        Logger.showLogD("setLoginCachesModel: " + JSON.toJSONString(mLoginCachesModel));
        // Stored under "synofen_config" so that initDefaultConfig prefers this copy over the
        // bundled initServer.json on the next start.
        SpUtils.setSpString(getActivity(), "synofen_config", JSON.toJSONString(mLoginCachesModel));
    }

    public SkuModel getSkuModel() {
        return skuModel;
    }

    public int getDisPageType() {
        return mDisPageType;
    }

    public void setDisPageType(int mDisPageType) {
        this.mDisPageType = mDisPageType;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean isShowLoginSuccessDialog() {
        return isShowLoginSuccessDialog;
    }

    public void setShowLoginSuccessDialog(boolean showLoginSuccessDialog) {
        isShowLoginSuccessDialog = showLoginSuccessDialog;
    }

    /**
     * Example: after setConnectTimeOut(0) or setConnectTimeOut(45) this returns 8 and overwrites
     * the field; 30 is returned as it is.
     */
    public int getConnectTimeOut() {
        if (CONNECT_TIME_OUT <= 0 || CONNECT_TIME_OUT > 30) {
            CONNECT_TIME_OUT = 8;
        }
        return CONNECT_TIME_OUT;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        CONNECT_TIME_OUT = connectTimeOut;
    }

    public List<SynofenUserModel> getAllUsers() {
        return allUsers;
    }

    public void setAllUsers(List<SynofenUserModel> allUsers) {
        this.allUsers = allUsers;
    }

    /**
     * 保存账号信息到本地
     */
    public void saveUserMsg2Local(String json) {
        // Empty input leaves the current user, the history and the preferences unchanged.
        if (TextUtils.isEmpty(json)) {
            Logger.showLogD("loginResult data is invalid");
            return;
        }

        SynofenUserModel userModel = JSON.parseObject(json, SynofenUserModel.class);
        // setCurrentUser also turns auto-login on and, for a "yk" account, saves the guest copy.
        setCurrentUser(userModel);

        String local_content = SpUtils.getSpString(mActivity.getApplicationContext(), "synofen_login_history", "");
        List<SynofenUserModel> allUsers;
        if (TextUtils.isEmpty(local_content)) {
            allUsers = new ArrayList<>();
        } else {
            allUsers = JSON.parseArray(local_content, SynofenUserModel.class);
            // Every older entry with the same user_id is removed. Walking backward keeps indices
            // valid while removing. Example: [B, A, C] with A logging in becomes [B, C], then [A,
            // B, C] after the insert below.
            for (int i = allUsers.size() - 1; i >= 0; i--) {
                if (allUsers.get(i).getUser_id().equals(getInstance().getCurrentUser().getUser_id())) {
                    allUsers.remove(i);
                }
            }
        }
        allUsers.add(0, getInstance().getCurrentUser());
        // Lists written here hold at most 10 entries, so one insert gives at most 11 and one
        // removal of the oldest brings it back to 10.
        if (allUsers.size() > 10) {
            //最多保存10条历史账号
            allUsers.remove(allUsers.size() - 1);
        }
        setAllUsers(allUsers);
        // WriteMapNullValue keeps null fields in the stored JSON, so each entry is written with
        // the same set of keys.
        String content = JSON.toJSONString(allUsers,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);
        SpUtils.setSpString(mActivity.getApplicationContext(), "synofen_login_history", content);
    }

    /**
     * 将游客账号的信息保存到本地
     */
    private void saveLocalGuestUserInfo() {
        // Only "yk" (guest) users are stored, each one replacing the last; logout does not remove
        // this copy.
        if (SdkManager.getInstance().getCurrentUser().getLogin_type().equals("yk")) {
            String guestUser = JSON.toJSONString(SdkManager.getInstance().getCurrentUser());
            SpUtils.setSpString(SdkManager.getInstance().getActivity(), "local_guest", guestUser);
        }
    }

    /**
     * 获取最近使用的账号信息
     */
    public SynofenUserModel getLastUser() {
        // Index 0 is the newest because saveUserMsg2Local always inserts there.
        if (allUsers != null && !allUsers.isEmpty()) {
            return allUsers.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取本地所有账号信息
     */
    public void checkAllUsers(Context context) {

        String local_content = SpUtils.getSpString(context, "synofen_login_history", "");
        // A null or empty parse result leaves allUsers null, which makes isHaveLocalUserInfo
        // false.
        List<SynofenUserModel> allUsers = JSON.parseArray(local_content, SynofenUserModel.class);
        if (allUsers != null && !allUsers.isEmpty()) {
            setAllUsers(allUsers);
        } else {
            setAllUsers(null);
        }
    }

    /**
     * With no saved history (1013 for a guest logging in from its stored copy) nothing is removed.
     * The list is changed in place, so it is the same object that getAllUsers returns.
     */
    public void deleteLocalAccountHistory(String userId) {
        List<SynofenUserModel> allUsers = getInstance().getAllUsers();
        if (allUsers == null) {
            return;
        }
        // Removes every entry with this id, not just the first.
        for (int i = allUsers.size() - 1; i >= 0; i--) {
            if (allUsers.get(i).getUser_id().equals(userId)) {
                allUsers.remove(i);
            }
        }

        // When the last entry is gone, auto-login is turned off and the history fragment is
        // dropped. The empty list is still written below, so the preference then holds an empty
        // JSON array.
        if (allUsers.isEmpty()) {
            getInstance().setAutoLogin(false);
            getInstance().setAllUsers(null);
            removeHistoryFragment();
        } else {
            getInstance().setAllUsers(allUsers);
        }

        String afterDeleteUserInfo = JSON.toJSONString(allUsers);
        Logger.showLogD("afterDeleteUserInfo: " + afterDeleteUserInfo);
        SpUtils.setSpString(mActivity.getApplicationContext(), "synofen_login_history", afterDeleteUserInfo);
    }

    /**
     * Checks only index 0, where the history fragment is expected.
     */
    private void removeHistoryFragment() {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            if (fragmentList.get(0) instanceof HistoryFragment) {
                fragmentList.remove(0);
            }
        }
    }

    /**
     * Matches by account name but deletes by that entry's user_id, so all entries sharing that id
     * go, even those with another account value.
     */
    public void useUserNameDeleteLocalAccountHistory(String account) {
        if (getAllUsers() == null) {
            return;
        }
        List<SynofenUserModel> allUsers = getAllUsers();
        for (int i = allUsers.size() - 1; i >= 0; i--) {
            if (allUsers.get(i).getAccount().equals(account)) {
                deleteLocalAccountHistory(allUsers.get(i).getUser_id());
            }
        }
    }

    /**
     * Same test as getLastUser() != null.
     */
    public boolean isHaveLocalUserInfo() {
        if (allUsers != null && !allUsers.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a signed-in user, GEN_CODE_FAILED is sent with the not-logged-in tip as its message.
     */
    public void genCode(String code_pwd) {
        if (!isLogin()) {
            onResult(SynoFenConstants.GEN_CODE_FAILED, ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        params.put("account", SdkManager.getInstance().getCurrentUser().getAccount());
        params.put("code_pwd", code_pwd);
        HttpHelper.getInstance().post("/sdk/v3/code/gen", params, new PackNetCallBack() {
            @Override
            public void success(String data) {
                Logger.showLogD("genCode: " + data);
                // On success, only the "code" field of the response JSON is passed to the game as
                // the message.
                String code = JSON.parseObject(data).getString("code");
                onResult(SynoFenConstants.GEN_CODE_SUCCESS, code);
            }

            @Override
            public void failed(int code, String msg) {
                Logger.showLogD("genCode failed," + msg);
                onResult(SynoFenConstants.GEN_CODE_FAILED, msg);
            }
        });
    }

    public SynofenUserModel getCurrentUser() {
        return currentUser;
    }

    /**
     * The auto-login preference follows the user: null writes false, and any user writes true.
     */
    public void setCurrentUser(SynofenUserModel currentUser) {
        this.currentUser = currentUser;
        if (currentUser == null) {
            //退出登录时的处理
            setAutoLogin(false);
        } else {
            setAutoLogin(true);
            //保存游客信息
            saveLocalGuestUserInfo();
        }
    }

    /**
     * A user object with an empty user_id still counts as not logged in.
     */
    public boolean isLogin() {
        return getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUser_id());
    }

    /**
     * Writes with getActivity as the context, while isAutoLogin reads with whatever context it is
     * given.
     */
    public void setAutoLogin(boolean autoLogin) {
        SpUtils.setSpBoolean(getActivity(), "is_auto_login", autoLogin);
    }

    public boolean isAutoLogin(Context context) {
        // Defaults to false when the key has never been written.
        boolean isAutoLogin = SpUtils.getSpBoolean(context, "is_auto_login", false);
        Logger.showLogD("SDKManager , isAutoLogin: " + isAutoLogin);
        return isAutoLogin;
    }

    public void onGSLoginResult(int code, String msg) {
        // Code 0 means success: either the success tip is shown, or the loading dialog is closed
        // and the SDK activity finished without it.
        if (code == 0) {
            if (isShowLoginSuccessDialog()) {
                LoginSuccessTips.getInstance().show();
            } else {
                LoadingDialogUtils.getInstance().endLoading();
                LoginSuccessTips.getInstance().finishActivity();
            }
        } else {
            // On failure, the state is cleared before re-prompting. login is re-entered only when
            // the router shows no current fragment, past the 1000 ms debounce of the game's calls.
            setAutoLogin(false);
            LoadingDialogUtils.getInstance().endLoading();
            setCurrentUser(null);
            ToastUtil.show(SdkManager.getInstance().getActivity(), msg);
            if (getRouterManager() == null || getRouterManager().getCurrentFragment() == null) {
                // Clearing the timestamp lets the re-entered login pass its debounce check at
                // once.
                LAST_LOGIN_CLICK_TIME = 0;
                login(isShowLoginSuccessDialog());
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void getAccountInfo() {
        BindInfoTools.getInstance().checkUserDetail();
    }

    /**
     * Logs the raw data before checking login, so the log shows rejected calls as well.
     */
    public void openUserCenter(String data) {
        Logger.showLogD("start openUserCenter:" + data);
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        WebViewUtils.getInstance().openUserCenter(data, getActivity());
    }

    public void openDeleteAccount() {
        Logger.showLogD("start openDeleteAccount");
        if (!isLogin()) {
            Logger.showLogD(ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        WebViewUtils.getInstance().openDeleteAccount( getActivity());
    }

    /**
     * Returns the argument unchanged.
     */
    public String getUrl(String url) {
        return url;
    }

    /**
     * 初始化之前设置默认的配置文件
     * @param context
     */
    public void initDefaultConfig(Context context) {
        // The stored copy takes priority over the bundled asset. Because setLoginCachesModel
        // writes the result back, the asset is read only while the preference is empty.
        String sp_config = SpUtils.getSpString(context, "synofen_config", "");
        Logger.showLogD("SynoFen sp config: " + sp_config);
        if (TextUtils.isEmpty(sp_config)) {
            sp_config = Utils.getAssetConfigs(context, "initServer.json");
            Logger.showLogD("local config: " + sp_config);
        }
        setLoginCachesModel(JSON.parseObject(sp_config, SynoFenSDKConfigModel.class));
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Loads the login config and history before any login can read them.
     */
    public void setApplication(Application application) {
        this.application = application;
        initDefaultConfig(application);
        checkAllUsers(application);
        String default_login_type = PackUtils.getInstance().getSDKParams()
                .getString("gs_pbsdk2_default_login_type", "0");
        String google_project_id = ResUtils.getString(application, "google_project_id");
        // Play Games is set up only if four things hold: default type "2", available Play
        // services, a non-empty project id and no saved history.
        if (default_login_type.equals("2")
                && Utils.isGooglePlayServicesAvailable(application)
                && !TextUtils.isEmpty(google_project_id)
                && !isHaveLocalUserInfo()) {
            PlayGamesSdk.initialize(getInstance().getApplication());
            GameServiceComponent.getInstance().setInit(true);
            Logger.showLogD("SdkManage, PlayGamesSdk.initialize(activity)");
        }
    }

    /**
     * Only shuts down the pool; the user, history and callback are kept.
     */
    public void onDestroy() {
        shutDownExecutor();
    }

    public void onResume() {
    }

    /**
     * shutdown lets queued tasks finish but takes no new ones.
     */
    public void shutDownExecutor() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    public void onResult(int code, String msg) {
        // The login-success report is sent synchronously on the caller's thread, before the
        // callback is dispatched.
        if (code == SynoFenConstants.LOGIN_SUCCESS) {
            ActionReportTools.getInstance().action("account", "event_login_pbsdk_success", "0", msg);
        }
        // With no activity, the callback runs on whatever thread called onResult, such as the HTTP
        // callback thread.
        if (getActivity() == null) {
            callback(code, msg);
        } else {
            runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    callback(code, msg);
                }
            });
        }
    }

    /**
     * Results are dropped, apart from a log line, until setGlobalCallBack has been called.
     */
    private void callback(int code, String msg) {
        if (getGlobalCallBack() != null)
            getGlobalCallBack().onResult(code, msg);
        else
            Logger.showLogD("globalCallBack is null !");
    }

}
