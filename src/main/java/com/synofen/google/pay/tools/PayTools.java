/*
 * The central sink for every pay step's outcome. The billing code reports each step together with
 * its state, and this class either moves the flow on or turns the outcome into an SdkManager
 * result. It also caches ProductDetails by id so that a purchase can skip a fresh query.
 */
package com.synofen.google.pay.tools;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fenletix.core.util.fastjson.JSON;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.PayHelper;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the pay steps into SDK results: an order created on the server starts the billing flow;
 * a confirmed purchase gives 2000 (its purchase JSON), a cancelled billing flow 2002, any other
 * failure 2001; a product list gives 2003 (JSON array), a failed query 2004.
 */
public class PayTools {

    // Products seen by a query, by product id; the billing flow reuses them.
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    private static class PayToolsHolder {
        private static final PayTools INSTANCE = new PayTools();
    }

    public static PayTools getInstance() {
        return PayToolsHolder.INSTANCE;
    }

    public void saveProductDetails(ProductDetails productDetails) {
        // Keyed by product id, so a later query of the same product replaces the older entry.
        productDetailsMap.put(productDetails.getProductId(), productDetails);
    }

    public ProductDetails getProductDetails(String productId) {
        return productDetailsMap.get(productId);
    }

    public void onPurchaseSuccess(int code, String msg, SDKProductState state, Object data) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onPurchaseSuccess: " + state + ", " + code + ", " + msg);
        // PURCHASE has no case and is ignored here. A paid billing flow reaches the game only
        // through the CONFIRM step.
        switch (state) {
            case CREATE:
                // A created server order is not reported to the game. The flow goes straight on to
                // the billing flow for the SkuModel in GooglePayCommon, which must be set by then.
                PayHelper.getInstance().launchPurchase(GooglePayCommon.getInstance().getSkuDetails().getSkuId());
                break;
            case CONFIRM:
                // data must already be the purchase JSON as a String; it is cast, not converted.
                SdkManager.getInstance().onResult(SynoFenConstants.PAY_SUCCESS, (String) data);
                break;
            case QUERY_LST:
                // data is serialised with fastjson, so the list of HashMaps from a query becomes a
                // JSON array of objects.
                SdkManager.getInstance().onResult(SynoFenConstants.QUERY_SUCCESS, JSON.toJSONString(data));
                break;
        }
    }

    public void onPurchaseFailed(int code, String msg, SDKProductState state, Purchase purchase) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onPurchaseFailed: " + state + ", " + code + ", " + msg
                + (purchase == null ? "" : ", " + purchase.getOrderId()));
        // The order of these checks matters. Every query failure is reported as a query failure
        // whatever its code, and USER_CANCELED means cancel only in the PURCHASE step. CREATE and
        // CONFIRM failures always give the generic failure.
        if (state == SDKProductState.QUERY_LST) {
            SdkManager.getInstance().onResult(SynoFenConstants.QUERY_FAILED, msg);
        } else if (state == SDKProductState.PURCHASE && code == BillingClient.BillingResponseCode.USER_CANCELED) {
            SdkManager.getInstance().onResult(SynoFenConstants.PAY_CANCEL, msg);
        } else {
            SdkManager.getInstance().onResult(SynoFenConstants.PAY_FAILED, msg);
        }
    }
}
