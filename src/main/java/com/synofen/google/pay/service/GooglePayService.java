/*
 * Runs the two server calls around a Google Play purchase. createOrder posts the product and the
 * current user to create a server order. On success it stores the returned order_id as the
 * developer payload in the GooglePayCommon singleton, stamps the create time on its SkuModel, and
 * reports success to PayTools with state CREATE. confirmOrderService later reads that stored order
 * id and posts it with the purchase's original JSON and signature for verification. On success it
 * consumes the purchase through PayHelper and reports state CONFIRM. Each step emits numbered
 * events and action reports, and each failure goes to PayTools with its own code: 14 for create,
 * 15 for confirm.
 */
package com.synofen.google.pay.service;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.event.SynoFenEvent;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送支付服务对象
 */
public class GooglePayService {

    /**
     * Overwritten from SdkManager at the start of each request and shared by both flows, so it
     * always holds the user of the latest call.
     */
    SynofenUserModel currentUser;

    /**
     * ======================   创建订单  ======================
     */
    public void createOrder(final SkuModel skuDetails) {

        // Event 1080 reads the payload and SkuModel already held by GooglePayCommon, not the
        // skuDetails argument, so the caller must have stored them first.
        SynoFenEvent.getInstance().onEvent(
                1080,
                "SDK_PAY_CREATE_ORDER",
                "渠道创建订单开始",
                GooglePayCommon.getInstance().getDeveloperLoad(),
                GooglePayCommon.getInstance().getSkuDetails());

        //  创建订单
        ActionReportTools.getInstance().action("pay", "event_pay_order_pbcreate_api_call", "0", "PBSDK创建订单接口调用");

        // Assumes a logged-in user; a null user would throw a NullPointerException when user_id is
        // read below.
        currentUser = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("app_order_id", skuDetails.getOrderId());
        params.put("app_product_id", skuDetails.getSkuId());
        params.put("amount", skuDetails.getPrice());
        params.put("currency_code", "");
        params.put("device_id", EnvUtils.getInstance().getStringFromEnv("device_id", ""));
        params.put("pay_params", skuDetails.getExtendInfo());
        params.put("pay_type", SynoFenConstants.PAY_TYPE_GOOGLE);
        params.put("server_id", skuDetails.getGameServerId());
        params.put("user_id", currentUser.getUser_id());
        params.put("user_name", currentUser.getAccount());
        params.put("role_id", skuDetails.getRoleId());
        params.put("role_name", skuDetails.getRoleName());
        params.put("order_type", "");
        params.put("notify_url", skuDetails.getNotifyUrl());

        Logger.showLogD("createOrder params : " + JSON.toJSONString(params));

        //  url
        String createOrderUrl = SdkManager.getInstance().getUrl("/payment/v2/pb/createOrder");

        // The token is read from SdkManager again rather than from currentUser; both come from the
        // same getCurrentUser call.
        HttpHelper.getInstance().post(createOrderUrl, params, SdkManager.getInstance().getCurrentUser().getToken(), new PackNetCallBack() {
            @Override
            public void success(String response) {
                Logger.showLogD("createOrder: " + response);

                // The response must be a JSON object with an order_id field; that id becomes the
                // developer payload that confirmOrderService later sends back.
                JSONObject jsonObject = JSON.parseObject(response);

                //  拿到订单号
                GooglePayCommon.getInstance().setDeveloperLoad(jsonObject.getString("order_id"));
                //  将创建订单的时间戳注入给发送支付的对象
                GooglePayCommon.getInstance().getSkuDetails().setOrderCreateTime(String.valueOf(System.currentTimeMillis()));

                // Event 1090 gets the fresh order_id, while the SkuModel is the argument passed
                // into this call.
                SynoFenEvent.getInstance().onEvent(
                        1090,
                        "SDK_PAY_CREATE_ORDER_SUCCESS",
                        "渠道创建订单成功",
                        jsonObject.getString("order_id"),
                        skuDetails);

                ActionReportTools.getInstance().action("pay", "event_pay_order_create", "0", JSON.parseObject(response));

                // Runs after the payload and create time are stored, so PayTools listeners see the
                // new order id already set.
                onCreateSuccess(response);
            }

            @Override
            public void failed(int code, String errorMsg) {

                Logger.showLogD("createOrder failed," + errorMsg);

                // A toast is shown only for PAY_REJECT with a non-empty message; other failure
                // codes reach the user only through PayTools.
                if (code == SynoFenConstants.PAY_REJECT && !TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(SdkManager.getInstance().getActivity(), errorMsg);
                }

                //  创建订单失败
                //  发送失败消息
                PayTools.getInstance().onPurchaseFailed(14, "创建订单失败",
                        SDKProductState.CREATE, null);

                ActionReportTools.getInstance().action("pay", "event_pay_order_create", "1", "code: " + code + ", message: " + errorMsg);

                SynoFenEvent.getInstance().onFailedEvent(
                        1100,
                        "SDK_PAY_CREATE_ORDER_FAILED",
                        "渠道创建订单失败",
                        code,
                        errorMsg,
                        "",
                        skuDetails);
            }
        });
    }


    /**
     * ======================   购买后确认订单服务  ======================
     */
    public void confirmOrderService(final Purchase purchase) {

        SynoFenEvent.getInstance().onEvent(
                1170,
                "SDK_PAY_SERVER_REUQETS",
                "请求发货开始",
                GooglePayCommon.getInstance().getDeveloperLoad(),
                GooglePayCommon.getInstance().getSkuDetails());

        // Same logged-in-user precondition as createOrder.
        currentUser = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", GooglePayCommon.getInstance().getDeveloperLoad());  //订单号
        params.put("user_id", currentUser.getUser_id());
        params.put("pay_type", SynoFenConstants.PAY_TYPE_GOOGLE);  //支付渠道
        params.put("purchaseData", purchase.getOriginalJson());
        params.put("dataSignature", purchase.getSignature());

        // Each non-empty product id overwrites the same key. With products ["a","b"] only "b" is
        // sent, and with no non-empty id the key is absent.
        for (String productId : purchase.getProducts()) {
            if (!TextUtils.isEmpty(productId)) {
                params.put("product_id", productId);
            }
        }

        Logger.showLogD("callbackOrder params : " + JSON.toJSONString(params));

        //  url
        String googlePayUrl = SdkManager.getInstance().getUrl("/payment/v2/pb/callbackOrder");

        // Verification runs on the server; the client sends the signature unchecked.
        HttpHelper.getInstance().post(googlePayUrl, params, SdkManager.getInstance().getCurrentUser().getToken(), new PackNetCallBack() {
            @Override
            public void success(String response) {
                Logger.showLogD("confirmOrder: " + response);

                SynoFenEvent.getInstance().onEvent(
                        1200,
                        "SDK_PAY_RSEPONSE_SUCCESS",
                        "发货成功",
                        GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails());

                ActionReportTools.getInstance().action("ticket", "event_pay_ticket_verify", "0", "支付平台返回票据后渠道验单结果");

                // Only a successful server response leads to consuming the purchase.
                onPurchaseSuccess(purchase);
            }

            @Override
            public void failed(int code, String errorMsg) {

                Logger.showLogD("confirmOrder failed," + errorMsg);

                SynoFenEvent.getInstance().onFailedEvent(
                        1210,
                        "SDK_PAY_RESPONSE_FAILED",
                        "发货失败",
                        code,
                        errorMsg,
                        GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails());

                // On failure the purchase is not consumed and is handed to PayTools with state
                // CONFIRM.
                ActionReportTools.getInstance().action("ticket", "event_pay_ticket_verify", "1", "code: " + code + ", message: " + errorMsg);

                //  确认订单失败
                PayTools.getInstance().onPurchaseFailed(15, "确认订单失败",
                        SDKProductState.CONFIRM, purchase);

            }
        });
    }


    /**
     * ======================   创建订单成功  ======================
     */
    private void onCreateSuccess(final String response) {

        // Reports code 0 with state CREATE and no purchase data; the response argument is not
        // used.
        PayTools.getInstance().onPurchaseSuccess(0, "创建订单成功",
                SDKProductState.CREATE, null);
    }

    /**
     * ======================   购买成功  ======================
     */
    private void onPurchaseSuccess(final Purchase purchase) {

        // The consume request is issued before the success report, and the report carries the
        // purchase's original JSON.
        Logger.showLogD("GOOGLE-PAY-COMMON: onPurchaseSuccess: " + purchase.getOrderId());

        //  消耗订单
        PayHelper.getInstance().consumeAsync(purchase);

        //  发送成功消息
        PayTools.getInstance().onPurchaseSuccess(0, "确认订单成功", SDKProductState.CONFIRM, purchase.getOriginalJson());
    }
}
