/*
 * Sends game analytics and purchase events to AppsFlyer. The constructor loads an event-ID-to-name
 * map from the app assets and then starts the SDK. eventCustome looks a game event ID up in that
 * map and drops IDs with no name; otherwise it merges the caller's params with the current SDK
 * user and role and logs the event. eventPurchase builds an af_purchase event from the current pay
 * params, using price for the revenue. Upload results only reach the log, through the request
 * listeners.
 */
package com.fenletix.appsflyer.module;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;
import com.gs.sdk.utils.Utils;
import com.fenletix.core.util.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer打点
 */
public class AppsFlyerModule {

    /**
     * Game event ID to AppsFlyer event name. The constructor replaces it with the asset contents,
     * and every lookup adds the fixed entries.
     */
    private Map<String,String> statisticalData = new HashMap<>();

    public AppsFlyerModule(){
        // The map is loaded before the SDK starts, so lookups right after construction already see
        // the asset entries.
        statisticalData = requestStatistical();
        AppsFlyerLib.getInstance().start(GSActivityUtils.getTopActivity());
    }

    public Map<String,String> requestStatistical(){
        // Returns a freshly parsed map and leaves the field untouched; only the constructor stores
        // the result.
        return JSON.parseObject(Utils.getAssetConfigs(GSActivityUtils.getTopActivity(), "appsflyer_profile.json"), Map.class);
    }

    private String requestStatistical(String eventId){
        // Recreates the map when it is null, so the puts below always have a target.
        if(statisticalData == null){
            statisticalData = new HashMap<>();
        }
        /*
         * 游戏事件ID到目标事件名称的映射
         * 找不到目标时只打印日志，不上传
         */
        statisticalData.put("game_login","login");
        statisticalData.put("enterGame","loginRole");
        statisticalData.put("game_create_role","CreateRole");
        statisticalData.put("104","LoginRole");
        statisticalData.put("game_logout","logout");

        if(TextUtils.isEmpty(statisticalData.get(eventId))) {
            LogUtils.d("游戏事件ID：【" + eventId + "】，没找到目标事件名称，不需要上传");
        }else{
            LogUtils.d("游戏事件ID：【" + eventId + "】目标事件名称：【" + statisticalData.get(eventId) + "】");
        }

        // An unmapped ID returns null, and the caller treats null or empty as "do not send".
        return statisticalData.get(eventId);

    }


    /**
     * 自定义打点事件上传
     *
     * @param eventId  游戏事件ID
     * @param eventParams 事件参数
     *
     * */
    public void eventCustome(String eventId, Map<String, String> eventParams) {
        String eventName = requestStatistical(eventId);
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        UTResult utResult = FENLETIX.getInstance().getUtResult();

        // Set before every event, so each event is tied to whichever SDK user is current at that
        // moment.
        AppsFlyerLib.getInstance().setCustomerUserId(utResult.getSdkUserID());
        Map<String, Object> eventValues = new HashMap<>();
        // Caller params are copied first. The FENLETIX_ keys written after them win over caller keys
        // with the same name.
        for (String key : eventParams.keySet()) {
            eventValues.put(key, eventParams.get(key));
        }
        // User keys are added only when a user ID exists, and role keys only when a role ID
        // exists.
        if(!TextUtils.isEmpty(utResult.getSdkUserID())) {
            eventValues.put("FENLETIX_USER_ID",utResult.getSdkUserID());
            eventValues.put("FENLETIX_USER_NAME",utResult.getSdkUserName());
        }
        if(!TextUtils.isEmpty(GSUser.getInstance().getRoleParams().getRoleID())) {
            eventValues.put("FENLETIX_ROLE_ID",GSUser.getInstance().getRoleParams().getRoleID());
            eventValues.put("FENLETIX_ROLE_NAME",GSUser.getInstance().getRoleParams().getRoleName());
            eventValues.put("FENLETIX_ROLE_LEVEL",GSUser.getInstance().getRoleParams().getRoleLevel());
        }
        // The mapped name is replaced by the role level, so level 12 sends the event "Lv12".
        if("game_role_level_up".equalsIgnoreCase(eventName)){
            eventName = "Lv" + GSUser.getInstance().getRoleParams().getRoleLevel();
        }
        // Logs the caller's params only, not the merged identity keys.
        LogUtils.d("AppsFlyer事件打点开始"
                + "\n事件名：【" + eventName + "】"
                + "\n事件内容: 【" + JSON.toJSONString(eventParams) + "】");
        // Effectively final copy for the listener, because eventName may be reassigned above.
        String finalEventName = eventName;
        // Asynchronous: the method returns before the upload finishes, and the outcome is only
        // logged.
        AppsFlyerLib.getInstance().logEvent(FENLETIX.getInstance().getContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("AppsFlyer事件打点"
                        +"\n事件名：【"+ finalEventName +"】"
                        + "=【事件上传成功】");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.d("AppsFlyer事件打点"
                        +"\n事件名：【"+ finalEventName +"】"
                        + "=【事件上传失败】"
                        + ",错误码：【" + errorCode + "】"
                        + "错误信息：【" + errorDesc + "】");
            }
        });
    }


    /**
     * 内购支付上传
     *
     * */

    public void eventPurchase(Map<String,String> eventParams){
        UTResult utResult = FENLETIX.getInstance().getUtResult();
        Map<String, Object> eventValues = new HashMap<>();
        if(!TextUtils.isEmpty(utResult.getSdkUserID())) {
            eventValues.put("FENLETIX_USER_ID",utResult.getSdkUserID());
            eventValues.put("FENLETIX_USER_NAME",utResult.getSdkUserName());
        }
        if(!TextUtils.isEmpty(GSUser.getInstance().getRoleParams().getRoleID())) {
            eventValues.put("FENLETIX_ROLE_ID",GSUser.getInstance().getRoleParams().getRoleID());
            eventValues.put("FENLETIX_ROLE_NAME",GSUser.getInstance().getRoleParams().getRoleName());
            eventValues.put("FENLETIX_ROLE_LEVEL",GSUser.getInstance().getRoleParams().getRoleLevel());
        }
        // Caller params go after the identity keys, so they can override FENLETIX_ keys. The af_ keys
        // set below always overwrite caller values.
        if(null != eventParams) {
            for (String key : eventParams.keySet()) {
                eventValues.put(key, eventParams.get(key));
            }
        }
        eventValues.put("af_currency", GSPay.getInstance().getCurrPayParams().getCurrencyCode());
        //价格要除以ratio
        eventValues.put("af_revenue", price(GSPay.getInstance().getCurrPayParams().getPrice(), GSPay.getInstance().getCurrPayParams().getRatio()));
        eventValues.put("af_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());

        LogUtils.d("AppsFlyer打点事件 支付事件名称：" + "af_purchase" + ", data: " + JSON.toJSONString(eventValues));
        AppsFlyerLib.getInstance().logEvent(FENLETIX.getInstance().getContext(), "af_purchase", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("af_purchase=[事件上传成功]");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.d("af_purchase=[事件上传失败],错误码："+errorCode+",错误信息："+errorDesc);
            }
        });
    }
    
    /**
     * Divides and rounds to two decimals, half up. For example, 648 and 100 give 6.48, and 10 and
     * 3 give 3.33. A ratio of 0 makes BigDecimal.divide throw ArithmeticException.
     */
    public static double price(double amount, double ratio) {
        // Double.toString gives the short decimal text, so 0.1 becomes exactly 0.1 rather than its
        // long binary expansion.
        BigDecimal dividend = new BigDecimal(Double.toString(amount));
        BigDecimal divisor = new BigDecimal(Double.toString(ratio));
        return dividend.divide(divisor, 2, RoundingMode.HALF_UP).doubleValue();
    }

}
