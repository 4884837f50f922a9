/*
 * Connects FENLETIX plugins to the SynoFen SDK. initSDK registers the platform wrapper, installs
 * the single global SynoFen callback before starting SynoFen, sets the GSUser channel labels and
 * ties SynoFen shutdown to the activity's onDestroy. Request methods such as login, bind and pay
 * call SynoFen and return at once, and their outcomes come back only through the global callback.
 * setOnGSlistener is installed separately from PbSdkApplication and carries login results back
 * into SynoFen. The pay and event helpers share state only through GSPay's current pay params,
 * from which they read the order id, product, price and currency.
 */
package com.fenletix.pbsdk;

import android.text.TextUtils;

import com.gs.sdk.ActivityCallbackAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONArray;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.gson.GsonUtils;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.pbsdk.wrapper.PbWrapper;
import com.synofen.overseasdk.SynoFenSdk;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.model.SkuModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Bridges the SynoFen SDK to FENLETIX by forwarding calls one way and turning SynoFen callback
 * codes into FENLETIX listener results the other way.
 */
public class SynofenSDK {

    private static final String TAG = "PbSdk-2.18.0"; //sdk的tag名称，展示在logcat上

    private static SynofenSDK instance;

    /**
     * One lazily created instance is shared by PbSdkApplication, SynofenUser and the wrapper
     * calls.
     */
    public static SynofenSDK getInstance() {
        if (instance == null) instance = new SynofenSDK();
        return instance;
    }

    //初始化sdk
    public void initSDK() {
        FENLETIX.getInstance().addWrapper("platform", PbWrapper.class.getName());  //注册消息处理模块
        LogUtils.d(TAG, "start init.");
        // The global callback is registered before SynoFen init on the next line, so the
        // INIT_SUCCESS or INIT_FAILED result already has a receiver and reaches FENLETIX as code
        // 18 or 19.
        initCallBack();   //注册回调接口
        SynoFenSdk.getInstance().init(FENLETIX.getInstance().getContext()); //初始化PlayBest SDK
        // Channel name and version are set on GSUser after SynoFen init has been started, not
        // before it.
        GSUser.getInstance().setChannelName("pbsdk2");
        GSUser.getInstance().setChannelVersion("2.18.0");
        // Ties SynoFen shutdown to the GS activity's onDestroy.
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                SynoFenSdk.getInstance().onDestroy();//关闭PlayBest
            }
        });
    }

    //注册回调接口
    public void initCallBack() {
        //注册PlayBest回调事件
        SynoFenSdk.getInstance().registerGlobalCallBack(new SynoFenCallBack() {
            @Override
            public void onResult(int code, String message) {
             // login success carries the token, so its payload is not logged
             GSLogger.d(TAG,"gs-synofen"+",callback: " + code + " , " + (code == SynoFenConstants.LOGIN_SUCCESS ? "***" : message));
            // Each SynoFen code maps to a fixed FENLETIX code and method name; codes not listed here
            // are ignored.
            switch (code){
                case SynoFenConstants.INIT_SUCCESS:
                    FENLETIX.getInstance().onSuccessListenerResult(18,"method_init","Initial Success");
                    break;
                case SynoFenConstants.INIT_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(19,"method_init",message);
                    break;
                case SynoFenConstants.LOGIN_SUCCESS:
                    // Login success is not forwarded as is. loginSuccess reshapes the payload and
                    // reports it as method_auth_user with code 0.
                    loginSuccess(message);
                    break;
                case SynoFenConstants.LOGIN_CANCEL:
                    FENLETIX.getInstance().onFailListenerResult(111,"method_login",message);
                    break;
                case SynoFenConstants.LOGIN_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(1,"method_login",message);
                    break;
                case SynoFenConstants.PAY_SUCCESS:
                    FENLETIX.getInstance().onSuccessListenerResult(2,"method_pay",message);
                    // Pay success also sends a pay-complete analytics event built from the current
                    // GSPay params, while cancel and failure below send pay-failed.
                    gsPayResultAnalytics(true);
                    break;
                case SynoFenConstants.PAY_CANCEL:
                    FENLETIX.getInstance().onFailListenerResult(311,"method_pay",message);
                    gsPayResultAnalytics(false);
                    break;
                case SynoFenConstants.PAY_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(3,"method_pay",message);
                    gsPayResultAnalytics(false);
                    break;
                case SynoFenConstants.BIND_SUCCESS:
                    FENLETIX.getInstance().onSuccessListenerResult(25,"method_bind",message);
                    break;
                case SynoFenConstants.BIND_CANCEL:
                    FENLETIX.getInstance().onFailListenerResult(2611,"method_bind",message);
                    break;
                case SynoFenConstants.BIND_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(26,"method_bind",message);
                    break;
                case SynoFenConstants.LOGOUT_SUCCESS:
                    // The stored user result is emptied before listeners hear of the logout.
                    FENLETIX.getInstance().setUtResult(new UTResult());
                    FENLETIX.getInstance().onSuccessListenerResult(4,"method_logout",message);
                    break;
                case SynoFenConstants.LOGOUT_CANCEL:
                    FENLETIX.getInstance().onFailListenerResult(511,"method_logout",message);
                    break;
                case SynoFenConstants.QUERY_SUCCESS:
                    sendQueryResult(message);
                    break;
                case SynoFenConstants.QUERY_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(4096,"method_query_product_details",message);
                    break;
                case SynoFenConstants.EXIT_SUCCESS:
                    FENLETIX.getInstance().onSuccessListenerResult(8, "method_exit",message);
                    break;
                case SynoFenConstants.GEN_CODE_SUCCESS:
                    // The invite code arrives as the raw message and is wrapped as
                    // {"citationCode": message} before listeners get it.
                    JSONObject citation = new JSONObject();
                    citation.put("citationCode",message);
                    FENLETIX.getInstance().onSuccessListenerResult(41, "method_peramble_code", citation);
                    break;
                case SynoFenConstants.GEN_CODE_FAILED:
                    FENLETIX.getInstance().onFailListenerResult(42, "method_peramble_code", message);
                    break;
                case SynoFenConstants.GET_BIND_INFO_SUCCESS:
                    JSONObject bindMap = new JSONObject();
                    // The message is parsed as a JSON object and nested whole under
                    // social_bind_type, so listeners get {"social_bind_type": {...}} with code 14.
                    bindMap.put("social_bind_type", JSON.parseObject(message));
                    FENLETIX.getInstance().onSuccessListenerResult(14,"platform:accountInfo",bindMap);
                    break;
                case SynoFenConstants.GET_BIND_INFO_FAILED:
                    // The failure carries an empty string, not the SynoFen message.
                    FENLETIX.getInstance().onFailListenerResult(15,"platform:accountInfo","");
                    break;
                case SynoFenConstants.PAY_ANALYTICS:
                    // Pay analytics and action reports are not FENLETIX listener results. They go
                    // to GSAnalytics and GSAction instead.
                    analytics(message);
                    break;
                case SynoFenConstants.ACTION_REPORT:
                    actionReport(message);
                    break;  
            }
            }
        });
    }

    /**
     * Replaces any FENLETIX listener; only login success with code 0 and login failure with code 1
     * reach SynoFen, and everything else is dropped.
     */
    public void setOnGSlistener(){
        FENLETIX.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSuccess(int code, String msg, Object result) {
                // Both code and method name must match, so a code 0 under any other name, such as
                // the method_auth_user result from loginSuccess, is dropped here.
                if (code == 0 && msg.equals("method_login")){
                    GSLogger.d(TAG,"gs-synofen,"+"fenletix login success : " + code + "---" + msg + "---" + result);
                    // SynoFen is told success with an empty message. The FENLETIX result object is
                    // only logged.
                    SynoFenSdk.getInstance().onGSLoginResult(0,"");
                }
            }

            @Override
            public void onFaile(int code, String msg, String result) {
                if (code == 1 && msg.equals("method_login")){
                    GSLogger.d(TAG,"gs-synofen,"+"fenletix login fail : " + code + "---" + msg + "---" + result);
                    // On failure, the FENLETIX result string is passed on as SynoFen's message.
                    SynoFenSdk.getInstance().onGSLoginResult(1,result);
                }
            }
        });
    }

    private static void actionReport(String message) {
        // The report is a JSON object. The current user id from the stored UTResult is added under
        // $sdkid before the event is sent.
        Map map = JSON.parseObject(message,Map.class);
        map.put("$sdkid", FENLETIX.getInstance().getUtResult().getUserId());
        // String.valueOf turns a missing key into the text "null". An event without $event_type is
        // therefore sent with type "null" and skips the order-id branch below.
        String event_type = String.valueOf(map.get("$event_type"));
        String event_name = String.valueOf(map.get("$event_name"));
        // Only pay and ticket events, matched ignoring case, get gs_order_id. It holds the current
        // GSPay order id, or "" when there are no params or the id is empty.
        if (event_type.equalsIgnoreCase("pay") || event_type.equalsIgnoreCase("ticket") ){
            if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
                map.put("gs_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
            } else {
                map.put("gs_order_id", "");
            }
        }
        // The whole map, including the $-keys read above and the added ids, goes out as the event
        // payload.
        GSAction.getInstance().channelEvent(event_type,event_name,map);
    }

    /**
     * The message is a JSON array of objects with upper-case keys, renamed for FENLETIX. For example,
     * {"ID":"p1","PRICE":...} becomes {"productId":"p1","price":...}. An empty array yields an
     * empty list.
     */
    private void sendQueryResult(String message) {
        LinkedList<Map> data = GsonUtils.fromJson(message,LinkedList.class);
        JSONArray jsonArray = new JSONArray();
        for (Map map : data) {
            JSONObject json = new JSONObject();
            // DESC fills both details and detailsDescription, and isAvailable is set to true for
            // every product whatever the input says.
            json.put("details",map.get("DESC"));
            json.put("productId",map.get("ID"));
            json.put("price",map.get("PRICE"));
            json.put("showPrice",map.get("SHOW_PRICE"));
            json.put("isAvailable",true);
            json.put("currencyCode",map.get("CURRENCY_CODE"));
            json.put("detailsDescription",map.get("DESC"));
            json.put("currency",map.get("CURRENCY"));
            jsonArray.add(json);
        }
        // Success is reported under method_query_product_details with code 2048, and query failure
        // uses code 4096 from the callback switch.
        FENLETIX.getInstance().onSuccessListenerResult(2048,"method_query_product_details",jsonArray);
    }

    private void gsPayResultAnalytics(boolean state) {
        Map<String,String> params = new HashMap<>();
        // Step 1220 with name GS_PAY_ORDER_RESULT labels the extra JSON that goes to both the
        // pay-complete and the pay-failed call.
        params.put("step_id", String.valueOf(1220));
        params.put("step_name", "GS_PAY_ORDER_RESULT");
        params.put("sdk_extend", "GS获取订单结果");

        // These stay "" when GSPay holds no current params, so the analytics call still runs.
        // Otherwise each is copied, with price turned into a string by String.valueOf.
        String orderId = "";
        String skuId = "";
        String price = "";
        String currency = "";
        if (GSPay.getInstance().getCurrPayParams() != null) {
            orderId = GSPay.getInstance().getCurrPayParams().getOrderId();
            skuId = GSPay.getInstance().getCurrPayParams().getProductId();
            price = String.valueOf(GSPay.getInstance().getCurrPayParams().getPrice());
            currency = GSPay.getInstance().getCurrPayParams().getCurrencyCode();
        }

        // fenletix_order_id is "" when the order id is null or empty.
        if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
            params.put("fenletix_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
        } else {
            params.put("fenletix_order_id", "");
        }

        // true comes from PAY_SUCCESS and reports pay complete. false comes from PAY_CANCEL or
        // PAY_FAILED and reports pay failed with the same arguments.
        if (state) {
            GSAnalytics.getInstance().payComplete(orderId,skuId,price,currency,JSON.toJSONString(params));
        }else {
            GSAnalytics.getInstance().payFailed(orderId,skuId,price,currency,JSON.toJSONString(params));
        }
    }

    /**
     * The message is a JSON object with an "is_success" string. That flag is removed from the
     * payload, and the event is always sent as "play_best_pay_analytics" with fenletix_order_id
     * added.
     */
    private static void analytics(String message) {
        Map map = JSON.parseObject(message,Map.class);
        String isSuccess = (String) map.get("is_success");
        // Same order-id rule as in gsPayResultAnalytics, but the key is added to SynoFen's own
        // payload map rather than to a new one.
        if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
            map.put("fenletix_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
        } else {
            map.put("fenletix_order_id", "");
        }

        if (isSuccess.equals("1")) {
            map.remove("is_success");
            GSAnalytics.getInstance().event("play_best_pay_analytics",map);
        }else {
            map.remove("is_success");
            GSAnalytics.getInstance().event("play_best_pay_analytics",map);
        }
    }

    /**
     * 登录成功
     * @param message  登录成功后返回的信息
     */
    private void loginSuccess(String message) {
        // The message is a JSON object with user_id and token. FENLETIX receives them re-encoded as a
        // JSON string under method_auth_user.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", JSON.parseObject(message, JSONObject.class).getString("user_id"));
        params.put("token", JSON.parseObject(message, JSONObject.class).getString("token"));
        // The auth result is reported before the extension is stored below.
        FENLETIX.getInstance().onSuccessListenerResult(0, "method_auth_user", JSON.toJSONString(params));

        // After the auth result, the SynoFen id is passed on as an extension with "aasja" set to
        // "1".
        JSONObject extension = new JSONObject();
        extension.put("pbId", JSON.parseObject(message, JSONObject.class).getString("user_id"));
        extension.put("aasja", "1");
        new SynofenPay().setExtension(extension.toString());
    }

    //登录
    public void login() {
        // The outcome is handled by the LOGIN_SUCCESS, LOGIN_CANCEL and LOGIN_FAILED cases of the
        // global callback.
        SynoFenSdk.getInstance().login();
    }

    //注销登录账号
    public void logOut() {
        SynoFenSdk.getInstance().logout();
    }

    //切换账号
    public void switchAccount() {
        // Switching reuses SynoFen logout, and the callback has no separate switch code, so the
        // result reaches FENLETIX under method_logout.
        SynoFenSdk.getInstance().logout();
    }

    //生成邀请码
    public void genCitationCode(String params) {
        // params is handed to SynoFen unchanged. A generated code comes back as GEN_CODE_SUCCESS,
        // code 41, wrapped under citationCode.
        SynoFenSdk.getInstance().genCode(params);
    }

    //绑定
    public void bind() {
        SynoFenSdk.getInstance().bind();
    }

    //充值
    public void pay(PayParams payParams) {
        LogUtils.d("payWithPbSdk: " + payParams.toString());
        // Copies the GS pay fields into a SkuModel. The order id fills both orderId and
        // extendInfo, and the server id goes to gameServerId.
        SkuModel skuModel = new SkuModel();
        skuModel.setPrice(payParams.getPrice());
        skuModel.setRoleId(payParams.getRoleId());
        skuModel.setRoleName(payParams.getRoleName());
        skuModel.setRoleLevel(payParams.getRoleLevel());
        skuModel.setGameServerId(payParams.getServerId());//Serve ID number
        skuModel.setOrderId(payParams.getOrderId());
        skuModel.setSkuId(payParams.getProductId());//Item SKU ID
        skuModel.setSkuName(payParams.getProductName());//Item name
        skuModel.setExtendInfo(payParams.getOrderId());
        skuModel.setNotifyUrl(payParams.getPayNotifyUrl());
        SynoFenSdk.getInstance().pay(skuModel);
    }

    //退出游戏
    public void exitGame() {
        // A completed exit is reported through the callback as method_exit with code 8.
        SynoFenSdk.getInstance().exit();
    }

    //开启用户中心
    public void openUserCenter(String data) {
        // data is passed through unchanged. SynofenUser sends "" when no argument was given.
        SynoFenSdk.getInstance().openUserCenter(data);
    }

    //开启删除账号
    public void openDeleteAccount() {
        SynoFenSdk.getInstance().openDeleteAccount();
    }

}
