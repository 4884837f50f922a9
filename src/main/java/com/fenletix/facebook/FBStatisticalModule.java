/*
 * Maps game event ids to Facebook App Events through a lookup table that is loaded from the asset
 * file facebook_profile.json and then topped up with five fixed entries; ids with no mapped name
 * are dropped. eventCustome builds a Bundle from the caller's values plus the current SDK user and
 * role, and logs it under the mapped name. eventPurchase logs fb_mobile_purchase with a value
 * worked out by price(). Both methods share the table and one AppEventsLogger, and both are set up
 * when the instance is constructed.
 */
package com.fenletix.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;
import com.gs.sdk.utils.Utils;
import com.fenletix.core.util.gson.GsonUtils;
import com.fenletix.core.util.log.GSLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 数据打点模块
 */
public class FBStatisticalModule {

    private Activity mActivity;

    /**
     * Prefers the top activity and falls back to the SDK instance's context. The field
     * initializers below call this during construction, so it has to work before any other setup.
     */
    public Activity getActivity() {
        mActivity = GSActivityUtils.getTopActivity();
        if (mActivity == null) {
            //如果栈顶没取到，使用SDK的context（Application）初始化，
            mActivity = FENLETIX.getInstance().getContext();
        }
        return mActivity;
    }

    /**
     * Filled at construction from the asset JSON. Field initializers run in source order, so this
     * happens before the logger below is created. The lookup method replaces a null table with an
     * empty map.
     */
    private Map<String, String> statisticalData = requestStatistical();
    public Map<String, String> requestStatistical() {
        String json = Utils.getAssetConfigs(getActivity(), "facebook_profile.json");
        return GsonUtils.fromJson(json, Map.class);
    }

    /**
     * 返回数据统计中心聚合参数里的 unified Event Key
     * 注意：没找到目标事件名称的事件ID没必要上传
     * @param eventId
     * @return unified Event Key
     */
    private String requestStatistical(String eventId) {
        if (statisticalData == null) {
            statisticalData = new HashMap<>();
        }
        // These five entries are rewritten on every lookup and override the asset file's values
        // for the same keys. Any other id, such as eventPay or game_pay_start, is reported only if
        // the asset file maps it.
        statisticalData.put("game_login", "login");
        statisticalData.put("enterGame", "loginRole");
        statisticalData.put("game_create_role", "CreateRole");
        statisticalData.put("104", "LoginRole");
        statisticalData.put("game_logout", "logout");

        if (TextUtils.isEmpty(statisticalData.get(eventId))) {
            GSLogger.d("FacebookTrack", "游戏事件ID：【" + eventId + "】，没找到目标事件名称，不需要上传");
        } else {
            GSLogger.d("FacebookTrack", "游戏事件ID：【" + eventId + "】" +
                    "目标事件名称：【" + statisticalData.get(eventId) + "】");
        }

        // An unmapped id returns null, which the callers treat as do-not-send. For example,
        // game_create_role returns CreateRole.
        return statisticalData.get(eventId);
    }

    private final AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());

    /**
     * 记录自定义事件, 不含自定义参数
     *
     * @param evenType 需要统计的事件
     */
    public void eventCustome(String evenType) {
        this.eventCustome(evenType, new HashMap<String, String>());
    }

    // 统计 账号相关
    public void eventCustome(String evenType, Map<String, String> data) {
        String evenName = requestStatistical(evenType);
        if (TextUtils.isEmpty(evenName)) {
            return;
        }
        // data must not be null here. Custom values go in first, so the FENLETIX_ keys written after
        // them replace any custom key with the same name.
        Bundle bundle = new Bundle();
        UTResult result = FENLETIX.getInstance().getUtResult();

        // 自定义参数
        for (String key: data.keySet()) {
            bundle.putString(key, data.get(key));
        }

        // SDK 用户参数
        if (!TextUtils.isEmpty(result.getSdkUserID())) {
            bundle.putString("FENLETIX_USER_ID", result.getSdkUserID());
            bundle.putString("FENLETIX_USER_NAME", result.getSdkUserName());
        }

        // 游戏 用户级别参数
        if (!TextUtils.isEmpty(GSUser.getInstance().getRoleParams().getRoleID())) {
            bundle.putString("FENLETIX_ROLE_ID", GSUser.getInstance().getRoleParams().getRoleID());
            bundle.putString("FENLETIX_ROLE_NAME", GSUser.getInstance().getRoleParams().getRoleName());
            bundle.putString("FENLETIX_ROLE_LEVEL", GSUser.getInstance().getRoleParams().getRoleLevel());
        }

        GSLogger.d("FacebookTrack", "事件名称：" + evenType + ", 事件内容: " + GsonUtils.toJson(data));

        // 1. 自定义事件名称上报
        // 2. 角色升级事件以 lv+角色等级 上报
        if (evenName.equalsIgnoreCase("game_role_level_up")) {
            logger.logEvent("lv" + GSUser.getInstance().getRoleParams().getRoleLevel(), bundle);
        } else {
            logger.logEvent(evenName, bundle);
        }
    }

    /**
     * 记录支付成功事件
     */
    public void eventPurchase(Map<String, String> data) {
        FetchedAppSettings app = FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId());
        // When the Facebook settings are cached and both automatic app-event logging and automatic
        // in-app-purchase logging are on, nothing is logged here. With no cached settings (app is
        // null), this method does the reporting itself.
        boolean shouldAutoLogAppEventsEnabled = app != null && FacebookSdk.getAutoLogAppEventsEnabled() && app.getIAPAutomaticLoggingEnabled();
        if (!shouldAutoLogAppEventsEnabled) {
            // The mapped name only decides whether anything is reported; the event is always
            // logged as fb_mobile_purchase.
            String eventName = requestStatistical("eventPay");
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            // Order is user, role, then custom values, so custom keys replace the FENLETIX_ ones.
            // Currency and order id are written last and replace both.
            Bundle bundle = new Bundle();
            UTResult result = FENLETIX.getInstance().getUtResult(); // 全局对象

            // SDK 用户参数
            if (!TextUtils.isEmpty(result.getSdkUserID())) {
                bundle.putString("FENLETIX_USER_ID", result.getSdkUserID());
                bundle.putString("FENLETIX_USER_NAME", result.getSdkUserName());
            }
            // 游戏 用户级别参数
            if (!TextUtils.isEmpty(GSUser.getInstance().getRoleParams().getRoleID())) {
                bundle.putString("FENLETIX_ROLE_ID", GSUser.getInstance().getRoleParams().getRoleID());
                bundle.putString("FENLETIX_ROLE_NAME", GSUser.getInstance().getRoleParams().getRoleName());
                bundle.putString("FENLETIX_ROLE_LEVEL", GSUser.getInstance().getRoleParams().getRoleLevel());
            }

            // 自定义参数
            if (data != null) {
                for (String key: data.keySet()) {
                    bundle.putString(key, data.get(key));
                }
            }

            // GS支付类
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, GSPay.getInstance().getCurrPayParams().getCurrencyCode());
            bundle.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, GSPay.getInstance().getCurrPayParams().getOrderId());
            LogUtils.d("Facebook 打点事件 事件名称：fb_mobile_purchase, data: " + GsonUtils.toJson(data));
            // The value comes from GSPay's current pay params, not from data.
            logger.logEvent("fb_mobile_purchase", price(GSPay.getInstance().getCurrPayParams().getPrice(), GSPay.getInstance().getCurrPayParams().getRatio()), bundle);
        }
    }

    /**
     * Divides amount by ratio, rounded half up to two decimals. Double.toString keeps the printed
     * decimal form, so 0.1 stays 0.1 instead of becoming its binary expansion. For example, 100
     * and 3 give 33.33, and 0.125 and 1 give 0.13. A ratio of 0 makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public static double price(double amount, double ratio){
        BigDecimal amountValue=new BigDecimal(Double.toString(amount));
        BigDecimal ratioValue=new BigDecimal(Double.toString(ratio));
        return amountValue.divide(ratioValue, 2, RoundingMode.HALF_UP).doubleValue();
    }

}
