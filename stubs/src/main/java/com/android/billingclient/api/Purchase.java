package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase: the purchase JSON and its signature, read on demand. */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Only "productId", giving [""] when absent; Play Billing also reads a "productIds" array and
     * gives an empty list when neither is present.
     */
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }
}
