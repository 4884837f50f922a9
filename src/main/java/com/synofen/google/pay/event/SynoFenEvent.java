/*
 * Builds a pay analytics event for each pay step and sends it through SdkManager.onResult as a
 * JSON string. Success and failure events share the base fields built by stepJson and differ only
 * in the success flag and the error fields.
 */
package com.synofen.google.pay.event;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SkuModel;

/**
 * Reports each pay step as pay analytics (2100): step_id, step_name, sdk_extend, order_id,
 * product_id, price and is_success ("1"/"0"); a failed step adds error_code and error_msg.
 */
public class SynoFenEvent {

    private static class SynoFenEventHolder {
        private static final SynoFenEvent INSTANCE = new SynoFenEvent();
    }

    public static SynoFenEvent getInstance() {
        return SynoFenEventHolder.INSTANCE;
    }

    public void onEvent(int stepId, String stepName, String sdkExtend, String orderId, SkuModel skuModel) {
        JSONObject json = stepJson(stepId, stepName, sdkExtend, orderId, skuModel);
        json.put("is_success", SynoFenConstants.PAY_ANALYTICS_SUCCESS);
        SdkManager.getInstance().onResult(SynoFenConstants.PAY_ANALYTICS, json.toJSONString());
    }

    public void onFailedEvent(int stepId, String stepName, String sdkExtend, int code, String msg, String orderId, SkuModel skuModel) {
        JSONObject json = stepJson(stepId, stepName, sdkExtend, orderId, skuModel);
        json.put("is_success", SynoFenConstants.PAY_ANALYTICS_FAILED);
        // The code goes out as text, like step_id, so every value in the event is a string.
        json.put("error_code", String.valueOf(code));
        json.put("error_msg", msg);
        SdkManager.getInstance().onResult(SynoFenConstants.PAY_ANALYTICS, json.toJSONString());
    }

    private JSONObject stepJson(int stepId, String stepName, String sdkExtend, String orderId, SkuModel skuModel) {
        JSONObject json = new JSONObject();
        json.put("step_id", String.valueOf(stepId));
        json.put("step_name", stepName);
        json.put("sdk_extend", sdkExtend);
        // A null order id is sent as an empty string, so the order_id key is always present.
        json.put("order_id", orderId == null ? "" : orderId);
        // skuModel must be non-null, since its id and price are read without a check. The price is
        // turned into text with String.valueOf.
        json.put("product_id", skuModel.getSkuId());
        json.put("price", String.valueOf(skuModel.getPrice()));
        return json;
    }
}
