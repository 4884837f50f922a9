/*
 * Answers every call on the calling thread from static data in BillingStandIn, with no Play Store
 * service behind it. In the library, connection, query and purchase results come back from Google
 * Play asynchronously.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient: connects at once; products come from the catalogue in
 * BillingStandIn (a query naming no known product answers ITEM_UNAVAILABLE); a billing flow is
 * cancelled by the player unless BillingStandIn.setPurchase was called; consume answers OK.
 * Listeners are called before the call returns.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, whereas the library's
     * connection can fail or be lost.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (BillingStandIn.catalogue.containsKey(product.productId)) {
                found.add(BillingStandIn.catalogue.get(product.productId));
            }
        }
        responseListener.onProductDetailsResponse(queryResult(found), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            if (BillingStandIn.catalogue.containsKey(sku)) {
                found.add(new SkuDetails(BillingStandIn.catalogue.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(queryResult(found), found);
    }

    private static BillingResult queryResult(List<?> found) {
        return found.isEmpty()
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no requested product is in the catalogue")
                : new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Shows no purchase screen and ignores activity; the outcome comes from BillingStandIn alone,
     * not from a Google Play purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (BillingStandIn.purchaseToken == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        List<Purchase> purchases = new ArrayList<>();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + BillingStandIn.purchaseToken);
            json.put("packageName", context.getPackageName());
            json.put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", BillingStandIn.purchaseToken);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            purchases.add(new Purchase(json.toString(), BillingStandIn.signature));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BillingStandIn.purchaseToken = null;
        BillingStandIn.signature = null;
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingStandIn.consumedTokens.add(params.purchaseToken);
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing here, whereas the library's build throws when no purchases listener was
         * set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
