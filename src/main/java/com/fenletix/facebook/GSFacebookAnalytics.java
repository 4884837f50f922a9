/*
 * Adapts the game SDK's analytics interface to Facebook App Events by turning each call into a
 * string map and passing it to one FBStatisticalModule, which decides whether the event id maps to
 * a Facebook event name. Methods that take msg parse it as JSON and copy every value as text,
 * adding fixed keys before or after it depending on the method. The constructor also hooks
 * activity resume to activate Facebook app events, and it listens for the SDK's own pay-success
 * callback. That callback and the game's payComplete calls both pass through a per-order-id guard,
 * so each order is reported once per instance.
 */
package com.fenletix.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.gs.sdk.ActivityCallbackAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.gson.internal.LinkedTreeMap;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.api.IAnalytics;
import com.gs.sdk.utils.GSActivityUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.gson.GsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 *
 * 渠道SDK的具体实现
 */

public class GSFacebookAnalytics implements IAnalytics {

    /**
     * Holds the order ids already passed to eventPurchase, in memory and for this instance only.
     * The stored value only needs to be non-empty.
     */
    private Map<String, String> purchaseInfo = new HashMap<>();

    private FBStatisticalModule statisticalModule;
    private Activity mActivity;

    public Activity getActivity() {
        mActivity = GSActivityUtils.getTopActivity();
        if (mActivity == null) {
            //如果栈顶没取到，使用SDK的context（Application）初始化，
            mActivity = FENLETIX.getInstance().getContext();
        } 
        return mActivity;
    }
    
    /**
     * 用户调用构造函数
     */
    public GSFacebookAnalytics() {
        // Building the module reads the asset mapping file and creates its logger, so this
        // constructor needs a top activity or FENLETIX's context to be available.
        statisticalModule = new FBStatisticalModule();
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                // Runs on each resume of the host activity so that Facebook records an app
                // activation.
                AppEventsLogger.activateApp(FENLETIX.getInstance().getApp());
            }
        });

        //添加监听
        FENLETIX.getInstance().addGSListener(new OnGSListener() {
            @Override
            public void callback(String module, String method, String data) {
                //支付成功后回调(GSSDK内部会回调支付成功)
                if (Objects.equals(module, "platform") && Objects.equals(method, "pay")) {
                    // The pay callback's JSON has to carry an integer code, and only 0 counts as
                    // success. The payment details then come from GSPay's current pay params
                    // rather than from data.
                    int code = (Integer) JSON.parseObject(data).get("code");
                    if (code == 0) {
                        PayParams payParams = GSPay.getInstance().getCurrPayParams();
                        if (payParams != null) {
                            // The price is turned into text by string concatenation. The order-id
                            // guard in payComplete stops a second report when the game also calls
                            // payComplete for the same order.
                            payComplete(payParams.getOrderId(), payParams.getProductId(), payParams.getPrice()+"", payParams.getCurrencyCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * 自定义事件：需要游戏自定义事件名称以及事件内容参数组合进行数据打点
     * 游戏直接传递对应数据给SDK，SDK进行具体数据拆解后，在SDK中进行具体的数据打点
     *
     * @param eventId 事件id
     */
    @Override
    public void event(String eventId, String jsonStr) {
        // Every value is sent as text. Gson reads numbers as Double, so 3 is sent as "3.0".
        Map<String, String> data = new HashMap<>();
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(jsonStr, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }

        // step_id 必须在jsonObject中传递
        // step_id 需要上传为 单独事件
        if (eventId.equals("PreGameInvite")) {
            if (linkedTreeMap.containsKey("step_id")) {
                String stepId = String.valueOf(linkedTreeMap.get("step_id"));
                statisticalModule.eventCustome(stepId, data);
            }
        } else {
            statisticalModule.eventCustome(eventId, data);
        }
    }

    /**
     * 进入游戏调用
     */
    @Override
    public void login() {
        // enterGame is one of the fixed table entries and maps to loginRole.
        statisticalModule.eventCustome("enterGame");
    }


    /**
     * 进入游戏调用
     * @param msg  自定义信息
     */
    @Override
    public void login(String msg) {
        Map<String, String> data = new HashMap<>();
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }

        // If sdk_login is present, the msg values are dropped and game_login (mapped to login) is
        // sent with an empty map. Otherwise the msg values go out under enterGame.
        if (linkedTreeMap.containsKey("sdk_login")) { // 含 sdk_login 时才进行 login 事件上传
            statisticalModule.eventCustome("game_login", new HashMap<String, String>());
        } else {
            statisticalModule.eventCustome("enterGame", data);
        }
    }

    /**
     * 角色等级提升
     * @param level  String 角色等级
     */
    @Override
    public void levelUp(String level) {
        Map<String, String> data = new HashMap<>();
        data.put("level", level);
        // The id is Lv plus the level, for example Lv10, and it is sent only if the asset mapping
        // names that id.
        statisticalModule.eventCustome( "Lv" + level, data);
    }

    /**
     * 角色等级提升
     * @param level  String 角色等级
     * @param msg  自定义信息
     */
    @Override
    public void levelUp(String level, String msg) {
        Map<String, String> data = new HashMap<>();
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        // Written after the msg values, so this level replaces any level key that msg carried.
        data.put("level", level);
        statisticalModule.eventCustome( "Lv" + level, data);
    }

    /**
     * 角色注销
     */
    @Override
    public void logout() {
        // game_logout maps to logout in the fixed table.
        statisticalModule.eventCustome("game_logout");
    }

    /**
     * 角色注销
     * @param msg  自定义信息
     */
    @Override
    public void logout(String msg) {
        Map<String, String> data = new HashMap<>();
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        statisticalModule.eventCustome("game_logout", data);
    }

    /**
     * 支付开始
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     */
    @Override
    public void payStart(String orderId, String productId, String price, String currencyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);
        // game_pay_start is not among the fixed entries, so this event is sent only if the asset
        // mapping names it. The same holds for game_pay_failed and game_exit.
        statisticalModule.eventCustome("game_pay_start", data);
    }

    /**
     * 支付开始
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     * @param msg  自定义信息
     */
    @Override
    public void payStart(String orderId, String productId, String price, String currencyCode, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        // msg keys come after the FENLETIX_ keys and can replace them.
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        statisticalModule.eventCustome("game_pay_start", data);
    }

    /**
     * 支付失败
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     * @param msg  自定义信息
     */
    @Override
    public void payFailed(String orderId, String productId, String price, String currencyCode, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        statisticalModule.eventCustome("game_pay_failed", data);
    }

    /**
     * 支付失败
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     */
    @Override
    public void payFailed(String orderId, String productId, String price, String currencyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);
        statisticalModule.eventCustome("game_pay_failed", data);
    }

    /**
     * 支付成功
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     */
    @Override
    public void payComplete(String orderId, String productId, String price, String currencyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);

        // The order id is marked after eventPurchase returns, even when that method logged nothing
        // because automatic purchase logging was on or no eventPay mapping exists. A later call
        // for the same id therefore never retries. A null orderId is a valid HashMap key and is
        // guarded like any other.
        if (TextUtils.isEmpty(purchaseInfo.get(orderId))) {
            // data only supplies extra bundle parameters. The logged value and currency come from
            // GSPay's current pay params, not from price or currencyCode here.
            statisticalModule.eventPurchase(data);
            purchaseInfo.put(orderId, "1");
        }
    }

    /**
     * 支付成功
     * @param orderId  订单号
     * @param productId   商品编号
     * @param price   价格
     * @param currencyCode    币种
     * @param msg  自定义信息
     */
    @Override
    public void payComplete(String orderId, String productId, String price, String currencyCode, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("FENLETIX_ORDER_ID", orderId);
        data.put("FENLETIX_PRODUCT_ID", productId);
        data.put("FENLETIX_PRICE", price);
        data.put("FENLETIX_CURRENCY", currencyCode);
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        // Same once-per-order guard. If the first call for an order came without msg, these msg
        // values are never sent.
        if (TextUtils.isEmpty(purchaseInfo.get(orderId))) {
            statisticalModule.eventPurchase(data);
            purchaseInfo.put(orderId, "1");
        }
    }

    /**
     * 游戏退出
     */
    @Override
    public void exitGame() {
        statisticalModule.eventCustome("game_exit");
    }

    /**
     * 预定义事件上报
     * @param eventId  需要统计的事件
     */
    @Override
    public void preEvent(String eventId) {
        // The id is looked up exactly as given, with no extra parameters.
        statisticalModule.eventCustome(eventId, new HashMap<String, String>());
    }

    /**
     * 游戏创建用户
     */
    @Override
    public void create() {
        // game_create_role maps to CreateRole in the fixed table.
        statisticalModule.eventCustome("game_create_role");
    }

    /**
     * 游戏创建用户
     */
    @Override
    public void create(String msg) {
        Map<String, String> data = new HashMap<>();
        LinkedTreeMap linkedTreeMap = GsonUtils.fromJson(msg, LinkedTreeMap.class);
        for (String key : (Set<String>) linkedTreeMap.keySet()) {
            data.put(key, String.valueOf(linkedTreeMap.get(key)));
        }
        statisticalModule.eventCustome("game_create_role", data);
    }

    /**
     * 开始初始化SDK
     */
    @Override
    public void delayInitSDK() {
    }

    /**
     * 游戏请求事件
     */
    @Override
    public void requestEvent() {
    }

    /**
     * 判断Method是否支持
     * @param method method
     * @return boolean
     */
    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as unsupported.
        return false;
    }
}
