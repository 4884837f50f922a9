/*
 * Builds and opens the SDK's account web pages through GSWebModule: account upgrade, user center
 * and account deletion. A lazily created singleton reads both hosts from the "pbsdk" host params
 * and measures the status bar height once, setting it to 0 on API 23+ when the device has no
 * notch. Each open call refreshes the navigation bar height, registers WebViewHandler with the
 * host activity and a page type, and picks portrait or landscape. safeAreaInsets then turns the
 * two heights into top/left/bottom/right insets for the URL query. orientation and the inset
 * fields are shared state, so each URL reflects the orientation chosen just before it was built.
 */
package com.synofen.overseasdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.web.GSWebModule;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.device.NotchUtil;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HostUtil;

import java.util.Map;

public class WebViewUtils {
    private String upgradeUrlHost;
    private String accountHost;
    private int statusBarHeight;
    private int navBarHeight;
    private String orientation = "portrait";
    private int bottom = 0;
    private int top = 0;
    private int left = 0;
    private int right = 0;


    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that thread-safe. The constructor dereferences SdkManager's activity,
     * so SdkManager must already have one.
     */
    private static class WebViewUtilsHolder {
        private static final WebViewUtils INSTANCE = new WebViewUtils();
    }

    private WebViewUtils() {
        JSONObject pBHost = HostUtil.getInstance().getHostParams("pbsdk");
        upgradeUrlHost = pBHost.getString("accountUpdateDomain");
        accountHost = pBHost.getString("accountDomain");

        Logger.showLogD("upgradeUrlHost: " + upgradeUrlHost + " , accountHost: " + accountHost);
        statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        // getRootWindowInsets needs API 23; below that statusBarHeight keeps the measured value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNotchPhone = NotchUtil.IsNotchScreen(SdkManager.getInstance().getActivity(), SdkManager.getInstance().getActivity().getWindow().getDecorView().getRootWindowInsets());
            Logger.showLogD("当前设备是否为刘海屏或者打孔屏：" + isNotchPhone);
            //安全区域距离值
            if (!isNotchPhone) {
                // Without a notch the status-bar inset becomes 0; for example, a measured 72 gives
                // a portrait top inset of 0.
                statusBarHeight = 0;
            }
        }
    }

    public static WebViewUtils getInstance() {
        return WebViewUtilsHolder.INSTANCE;
    }

    /**
     * 升级账号
     */
    public void gotoUpgradeAccountWebViewActivity(Activity activity, String upgradeWebUrl) {
        navBarHeight = ScreenUtils.getInstance().getNavBarHeight();
        setWebSetting(activity);
        // Type 0 makes closeWebView reopen the single activity after "account_upgrade_close".
        WebViewHandler.getInstance().setWEBVIEW_TYPE(0);
        // Only the exact value "sensorPortrait" gives portrait; a missing parameter defaults to ""
        // and gives landscape.
        if ("sensorPortrait".equals(PackUtils.getInstance().getSDKParams().getString("screenOrientation", ""))) {
            GSWebModule.getInstance().setPortrait(true);
        } else {
            GSWebModule.getInstance().setPortrait(false);
        }
        //显示页面
        GSWebModule.getInstance().startWebWithTitle(activity, upgradeWebUrl, 0);
    }

    /**
     * 个人中心
     */
    public void openUserCenter(String data, Activity activity) {
        Logger.showLogD("openUserCenter: " + data);
        if (TextUtils.isEmpty(accountHost)) {
            Logger.showLogD("accountCenterHost or path is empty");
            return;
        }
        navBarHeight = ScreenUtils.getInstance().getNavBarHeight();
        setWebSetting(activity);
        WebViewHandler.getInstance().setWEBVIEW_TYPE(1);
        setScreenOrientation(data);
        //支持的登陆方式
        String thirdLoginType = "";
        // Joins the login types with commas, and both later branches append the same way:
        // ["a","b","c"] becomes "a,b,c", and an empty list leaves "".
        for (int i = 0; i < SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().size(); ++i) {
            if (i == 0) {
                thirdLoginType = SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);
            } else if (i == SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().size() - 1) {
                thirdLoginType = thirdLoginType + "," + SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);
            } else {
                thirdLoginType = thirdLoginType + "," + SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);

            }
        }
        Logger.showLogD("safeAreaInsets ，top: " + top + "，left: " + left + " ，bottom: " + bottom + " ，right: " + right);
        // Only gameName is URI-encoded; the other values are appended as they are.
        String url = accountHost + "/inner/account?appId=" + PackUtils.getInstance().getCommonAppId() + "&userID=" + SdkManager.getInstance().getCurrentUser().getUser_id()
                + "&gameId=" + SdkManager.getInstance().getConfig().getGameId() + "&gameName=" + Uri.encode(Utils.getAppName(activity)) + "&channelId=" + PackUtils.getInstance().getChannelId()
                + "&accessToken=" + SdkManager.getInstance().getCurrentUser().getToken() + "&statusBarHeight=" + statusBarHeight
                + "&device=android&media=" + thirdLoginType
                + "&lang=" + EnvUtils.getInstance().getStringFromEnv("language", "") + "&orientation=" + orientation
                + "&safeAreaInsets=" + top + "," + left + "," + bottom + "," + right;
        // Logs only host and path, so the token in the query is not written to the log.
        Logger.showLogD("acountCenter url is : " + accountHost + "/inner/account");
        //显示页面
        GSWebModule.getInstance().startWebWithTitle(activity, url, 3);

    }

    //设置横竖屏
    private void setScreenOrientation(String data) {
        //默认竖屏
        GSWebModule.getInstance().setPortrait(true);
        orientation = "portrait";
        // A missing parameter defaults to "sensorLandscape" and so gives landscape; any other
        // value, such as "sensorPortrait", stays portrait.
        if ("sensorLandscape".equals(PackUtils.getInstance().getSDKParams().getString("screenOrientation", "sensorLandscape"))) {
            //横屏
            GSWebModule.getInstance().setPortrait(false);
            orientation = "landscape";

        }
        // An "orientation" of "landscape" or "portrait" in data overrides the SDK parameter. Other
        // values leave it unchanged, and a parse failure is only logged.
        if (data != null) {
            try {
                Map map = JSON.parseObject(data, Map.class);
                if (map != null && map.containsKey("orientation")) {
                    if ("landscape".equals(map.get("orientation"))) {
                        GSWebModule.getInstance().setPortrait(false);
                        orientation = "landscape";
                    } else if ("portrait".equals(map.get("orientation"))) {
                        GSWebModule.getInstance().setPortrait(true);
                        orientation = "portrait";
                    }
                }
            } catch (Exception e) {
                Logger.showLogD("openUserCenter data is error: " + e.getMessage());
            }
        }
        // Must run after the orientation is settled, because the insets depend on it.
        safeAreaInsets();
    }

    /**
     * Order in the URL is top,left,bottom,right. With status 80 and nav 120, portrait gives
     * 80,0,120,0 and landscape gives 0,80,0,120.
     */
    private void safeAreaInsets() {
        bottom = 0;
        top = 0;
        left = 0;
        right = 0;
        if (orientation.equals("portrait")) {
            //竖屏
            bottom = navBarHeight;
            top = statusBarHeight;
        } else {
            //横屏
            left = statusBarHeight;
            right = navBarHeight;
        }
    }

    /**
     * 注销账号
     */
    public void openDeleteAccount(Activity activity) {
        if (TextUtils.isEmpty(accountHost)) {
            Logger.showLogD("accountHost or path is empty");
            return;
        }
        navBarHeight = ScreenUtils.getInstance().getNavBarHeight();
        setWebSetting(activity);
        // The delete page is always portrait, whatever the SDK parameters say.
        orientation = "portrait";
        safeAreaInsets();
        WebViewHandler.getInstance().setWEBVIEW_TYPE(2);
        GSWebModule.getInstance().setPortrait(true);
        // The username is encoded with "@" left unescaped, so an address-like name keeps its "@".
        String url = accountHost + "/deregister?appId=" + PackUtils.getInstance().getCommonAppId() + "&from=app&userID=" + SdkManager.getInstance().getCurrentUser().getUser_id() + "&username=" + Uri.encode(SdkManager.getInstance().getCurrentUser().getAccount(), "@")
                + "&gameId=" + SdkManager.getInstance().getConfig().getGameId() + "&gameName=" + Uri.encode(Utils.getAppName(activity))
                + "&channelId=" + PackUtils.getInstance().getChannelId() + "&statusBarHeight=" + statusBarHeight + "&accessToken=" + SdkManager.getInstance().getCurrentUser().getToken()
                + "&lang=" + EnvUtils.getInstance().getStringFromEnv("language", "")
                + "&orientation=" + orientation + "&safeAreaInsets=" + top + "," + left + "," + bottom + "," + right;
        Logger.showLogD("delete account url is : " + accountHost + "/deregister");
        //显示页面
        GSWebModule.getInstance().startWebWithTitle(activity, url, 3);
    }

    private void setWebSetting(Activity activity) {
        // Also calls setActivity, which clears the handler's close flag for the new page.
        GSWebModule.getInstance().addHandler(WebViewHandler.getInstance());
        WebViewHandler.getInstance().setActivity(activity);
        GSWebModule.getInstance().setBackColor(Color.WHITE);
        Logger.showLogD("webview 状态栏 安全距离值：" + statusBarHeight + "，导航栏高度值：" + navBarHeight);
    }

    /**
     * Returns "" when no host is configured. Insets are computed for this page's orientation.
     */
    public String getUpgradeAccountUrl(Activity activity) {
        if (TextUtils.isEmpty(upgradeUrlHost)) {
            Logger.showLogD("upgrade Host is empty");
            return "";
        }
        if ("sensorPortrait".equals(PackUtils.getInstance().getSDKParams().getString("screenOrientation", ""))) {
            GSWebModule.getInstance().setPortrait(true);
            orientation = "portrait";
        } else {
            GSWebModule.getInstance().setPortrait(false);
            orientation = "landscape";
        }
        // Refreshed here because this method does not go through setWebSetting, which would
        // otherwise not have run yet.
        navBarHeight = ScreenUtils.getInstance().getNavBarHeight();
        safeAreaInsets();
        // Unlike the user-center and delete URLs, this one carries no user id or access token.
        return upgradeUrlHost + "/inner/account_update?appId=" + PackUtils.getInstance().getCommonAppId() + "&gameId=" + SdkManager.getInstance().getConfig().getGameId()
                + "&gameName=" + Uri.encode(Utils.getAppName(activity)) + "&statusBarHeight=" + statusBarHeight + "&channelId=" + PackUtils.getInstance().getChannelId()
                + "&lang=" + EnvUtils.getInstance().getStringFromEnv("language", "")
                + "&orientation=" + orientation + "&safeAreaInsets=" + top + "," + left + "," + bottom + "," + right;
    }
}
