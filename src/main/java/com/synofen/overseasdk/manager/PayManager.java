/*
 * Thin entry point for in-app purchases. The SDK hands it a SkuModel or a list of product IDs, and
 * it forwards them to the Google Play pay classes without keeping any state of its own.
 */
package com.synofen.overseasdk.manager;

import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.service.GooglePayService;
import com.synofen.overseasdk.model.SkuModel;

import java.util.List;

/**
 * From the SDK to Google Play pay: a payment creates the order on the server, whose success starts
 * the billing flow (PayTools, CREATE); a product query goes to PayHelper.
 */
public class PayManager {

    private static class PayManagerHolder {
        private static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return PayManagerHolder.INSTANCE;
    }

    public void pay(SkuModel skuModel) {
        // Stored first, so the SKU is already on GooglePayCommon when createOrder runs.
        GooglePayCommon.getInstance().setSkuDetails(skuModel);
        new GooglePayService().createOrder(skuModel);
    }

    /**
     * Returns nothing; any product details come back through PayHelper, not to this method.
     */
    public void queryProductDetails(List<String> productIds) {
        PayHelper.getInstance().queryProductDetailsAsync(productIds);
    }
}
