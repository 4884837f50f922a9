/*
 * Connects the account web pages to native SDK actions: registerHandler installs a close callback
 * on GSWebModule and a set of named bridge handlers on the given BridgeWebView. The handlers and
 * the close callback share mutable state: userData, isShowHistroyFragment and WEBVIEW_TYPE. A page
 * event such as "logout" or "account_upgrade_close" sets the flag, and a later closeWebView reads
 * it to decide whether to reopen the single activity or report logout. setActivity and
 * setWEBVIEW_TYPE are meant to run before a page opens, because the callbacks read the host
 * activity and page type set there.
 */
package com.synofen.overseasdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.web.GSWebModule;
import com.fenletix.web.IModuleCallback;
import com.fenletix.web.bridge.BridgeHandler;
import com.fenletix.web.bridge.BridgeWebView;
import com.fenletix.web.bridge.CallBackFunction;
import com.fenletix.web.common.BridgeWebViewRegisterHandler;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.activity.TransparentActivity;

public class WebViewHandler extends BridgeWebViewRegisterHandler {
    /**
     * Built lazily with double-checked locking; volatile makes other threads see only a fully
     * constructed instance.
     */
    private static volatile WebViewHandler instance = null;
    private BridgeWebView mBridgeWebView;
    private Activity activity;
    private String userData = "";
    private Intent intent;
    /**
     * WebViewUtils sets 0 for the upgrade page, 1 for the user center and 2 for account deletion;
     * closeWebView branches on it.
     */
    private int WEBVIEW_TYPE = 0;//1 个人中心 0 默认
    /**
     * Set by "logout" and "account_upgrade_close" and cleared by the other handlers; closeWebView
     * does nothing unless it is true.
     */
    private boolean isShowHistroyFragment = false;

    public static WebViewHandler getInstance() {
        if (instance == null) {
            synchronized (WebViewHandler.class) {
                if (instance == null) {
                    instance = new WebViewHandler();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Cleared on each new page so a flag left over from an earlier page cannot trigger
        // closeWebView actions.
        isShowHistroyFragment = false;
    }

    @Override
    public void registerHandler(BridgeWebView bridgeWebView) {
        if (bridgeWebView == null) {
            Logger.showLogD("webview callback android method 结果返回：null");
            return;
        }
        setBridgeWebView(bridgeWebView);
        // setModuleCallback takes a single callback, so each registerHandler call installs this
        // one again.
        GSWebModule.getInstance().setModuleCallback(new IModuleCallback() {
            @Override
            public void closeWebView() {
                Logger.showLogD("closeWebView");
                // Cleared so a later "account_upgrade_enter_game" cannot report a login from an
                // earlier upgrade.
                userData = "";
                // With type 0, reopen the single activity unless the host is finishing or is
                // SynoFenActivity. With type 1 or 2, clear the user and report logout.
                if (isShowHistroyFragment) {
                    if (WEBVIEW_TYPE == 0) {
                        if (activity != null && !activity.isFinishing() && !(activity instanceof SynoFenActivity)) {
                            SdkManager.getInstance().goToSingleActivity(3);
                        } else {
                            Logger.showLogD("webview callback android method current activity is SynoFenActivity");
                        }
                    }
                    if (WEBVIEW_TYPE == 1 || WEBVIEW_TYPE == 2) {
                        SdkManager.getInstance().setCurrentUser(null);
                        SdkManager.getInstance().onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
                    }
                    // Reset after acting so a second close event does not repeat the reopen or
                    // logout report.
                    isShowHistroyFragment = false;
                }
            }
        });
        //账号升级关闭按钮通知
        bridgeWebView.registerHandler("account_upgrade_close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade_close");
                SdkManager.getInstance().setAutoLogin(false);
                // Sets the flag so the module's closeWebView callback, when it runs, takes the
                // type-0 reopen path.
                isShowHistroyFragment = true;
                close(bridgeWebView);
            }
        });
        //账号升级结束按钮通知
        bridgeWebView.registerHandler("account_upgrade_enter_game", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade_enter_game");
                // userData holds the raw JSON from "account_upgrade"; it is empty if that event
                // never came or closeWebView cleared it, and then no LOGIN_SUCCESS is sent.
                if (!TextUtils.isEmpty(userData)) {
                    SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_SUCCESS, userData);
                }
                close(bridgeWebView);
                if (activity != null && (!activity.isFinishing())) {
                    // Only a SynoFenActivity host is finished here; any other host activity stays
                    // open.
                    if (activity instanceof SynoFenActivity) {
                        activity.finish();
                    }
                }
                isShowHistroyFragment = false;
            }
        });

        //账号升级注册结束通知
        bridgeWebView.registerHandler("account_upgrade", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade");
                // The raw string is kept so "account_upgrade_enter_game" can pass it unchanged as
                // the LOGIN_SUCCESS payload.
                userData = data;
                //对个人登录信息做本地缓存
                JSONObject obj = JSON.parseObject(data);

                //本地缓存用户信息 账号升级
                SynofenUserModel userModel = new SynofenUserModel();
                userModel.setUser_id(obj.getString("user_id"));
                userModel.setAccount(obj.getString("account"));
                userModel.setToken(obj.getString("token"));
                // Login type is fixed to "ap", the same media value that set3rdMedia handles
                // without opening TransparentActivity.
                userModel.setLogin_type("ap");
                SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(userModel));
            }
        });

        //个人中心-登出成功通知
        bridgeWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method logout");
                // Only sets the flag; the logout result is reported later by closeWebView when the
                // page type is 1 or 2.
                isShowHistroyFragment = true;
            }
        });
        //注销账号成功
        bridgeWebView.registerHandler("logoutAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method logoutAccount: " + data);
                // Cleared first so closeWebView does not report logout again after this handler
                // reports it itself.
                isShowHistroyFragment = false;
                close(bridgeWebView);
                SdkManager.getInstance().setCurrentUser(null);
                SdkManager.getInstance().onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
            }
        });
        //通知游戏开发者，已经将当前账号设置过密码
        bridgeWebView.registerHandler("bindAccountPasswordSucceeded", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method bindAccountPasswordSucceeded: " + data);
                isShowHistroyFragment = false;
                JSONObject obj = new JSONObject();
                obj.put("status", 1);
                // Replies status 1 to the page before the local user record is updated.
                function.onCallBack(obj.toJSONString());
                SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();

                // If the page sends no account, the stored user stays unchanged, but BIND_SUCCESS
                // is still reported below.
                String tempAccount = JSON.parseObject(data).getString("account");
                if (!TextUtils.isEmpty(tempAccount)) {
                    userModel.setAccount(tempAccount);
                    SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(userModel));
                    // For login type "yk", the record under "local_guest" is also rewritten so it
                    // carries the new account.
                    if (userModel.getLogin_type().equals("yk")) {
                        //如果当前 是游客 需要通知account 已经改变
                        SpUtils.setSpString(activity, "local_guest", JSON.toJSONString(userModel));
                    }
                }
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
            }
        });
        //绑定或者切换账号
        bridgeWebView.registerHandler("set3rdMedia", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method : set3rdMedia，" + data);
                isShowHistroyFragment = false;
                String media = JSON.parseObject(data).getString("media");
                // Any media other than "ap", including a missing one, opens TransparentActivity
                // with the raw data as "bind_info".
                if (!"ap".equals(media)) {
                    startActivity(data);
                }
            }
        });
    }


    private void startActivity(String data) {
        // Uses SdkManager's current activity as context, not the activity passed to setActivity.
        intent = new Intent(SdkManager.getInstance().getActivity(), TransparentActivity.class);
        intent.putExtra("bind_info", data);
        SdkManager.getInstance().getActivity().startActivity(intent);
    }

    private void close(BridgeWebView bridgeWebView) {
        // The reply callback is empty, so any result of the native "close" call is ignored.
        bridgeWebView.callNative("close", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    private void gotoLogin() {
        // Handler() binds to the calling thread's looper; the single-activity call runs about 100
        // ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().goToSingleActivity(3);
            }
        }, 100);
    }

    public BridgeWebView getmBridgeWebView() {
        return mBridgeWebView;
    }

    public void setBridgeWebView(BridgeWebView mBridgeWebView) {
        this.mBridgeWebView = mBridgeWebView;
    }

    public void setWEBVIEW_TYPE(int WEBVIEW_TYPE) {
        this.WEBVIEW_TYPE = WEBVIEW_TYPE;
    }
}
