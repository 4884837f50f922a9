/*
 * Wraps one Play Billing client for the whole SDK, and every public step runs through connect().
 * connect() builds the client once, connects it if needed and then runs the step. A product query
 * hands its results to SDKProductDetailsResponseListener. A purchase reuses the product details
 * cached in PayTools, or queries that one product, then launches the billing flow with the server
 * order id from GooglePayCommon. The flow's result returns to onPurchasesUpdated because this
 * object is the client's listener, and any failing step goes to PayTools.onPurchaseFailed tagged
 * with its state.
 */
package com.synofen.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.synofen.google.pay.listener.SDKProductDetailsResponseListener;
import com.synofen.google.pay.service.GooglePayService;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.manager.SdkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Play Billing client: product queries, the billing flow, and consuming a purchase once the
 * server has confirmed it. A paid billing flow goes to GooglePayService.confirmOrderService.
 */
public class PayHelper implements PurchasesUpdatedListener {

    /**
     * Built lazily by connect(). querySkuDetailsV4ForList and consumeAsync use it directly, so
     * they expect an earlier query or purchase to have created it.
     */
    private BillingClient billingClient;
    // The product ids of the last query, re-queried by a retry or the SkuDetails fallback.
    private List<String> products = new ArrayList<>();

    /**
     * Holder idiom: the single instance is created on the first getInstance() call, and class
     * initialisation guarantees it is created only once.
     */
    private static class PayHelperHolder {
        private static final PayHelper INSTANCE = new PayHelper();
    }

    public static PayHelper getInstance() {
        return PayHelperHolder.INSTANCE;
    }

    public List<String> getProducts() {
        return products;
    }

    /**
     * Runs the task once the client is connected. A failed connection retries a product query, and
     * fails any other step.
     */
    private void connect(final SDKProductState state, final Runnable task) {
        // Built once, with this object as the purchases listener. enablePendingPurchases is set
        // because the billing library requires it before build().
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(SdkManager.getInstance().getApplication())
                    .setListener(this).enablePendingPurchases().build();
        }
        // A client that is already connected runs the task at once, on the caller's thread.
        // Otherwise the task waits for the setup callback below.
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.showLogD("GOOGLE-PAY-COMMON: onBillingSetupFinished: " + billingResult.getResponseCode());
                // Only an OK setup runs the task. A product query leaves the retry to
                // SDKProductDetailsResponseListener. Any other step is reported as failed with the
                // setup's code and message, so no billing flow is shown.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else if (state == SDKProductState.QUERY_LST) {
                    SDKProductDetailsResponseListener.getInstance().retryConnection();
                } else {
                    PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), state, null);
                }
            }

            // The next call finds the client not ready and connects again.
            @Override
            public void onBillingServiceDisconnected() {
                Logger.showLogD("GOOGLE-PAY-COMMON: onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Builds one INAPP product entry per id, keeping the order of the input list.
     */
    private static QueryProductDetailsParams productParams(List<String> productIds) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(productList).build();
    }

    /**
     * Queries the products; SDKProductDetailsResponseListener reports them (2003) or the failure (2004).
     */
    public void queryProductDetailsAsync(final List<String> productIds) {
        // The ids are saved before connecting, so a retry or the SkuDetails fallback can query the
        // same list even if this connection fails.
        products = productIds;
        connect(SDKProductState.QUERY_LST, new Runnable() {
            @Override
            public void run() {
                billingClient.queryProductDetailsAsync(productParams(productIds), SDKProductDetailsResponseListener.getInstance());
            }
        });
    }

    /**
     * Fallback for a Play Store without product details: the same query through SkuDetails.
     */
    public void querySkuDetailsV4ForList() {
        // Reuses the ids saved by the last queryProductDetailsAsync, so it must follow one. The
        // INAPP type matches the product query.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(products).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.QUERY_LST, null);
                    return;
                }
                // Same keys and price split as SDKProductDetailsResponseListener.
                List<HashMap<String, String>> resultList = new ArrayList<>();
                for (SkuDetails skuDetails : list) {
                    HashMap<String, String> result = new HashMap<>();
                    // PRICE keeps only digits, commas and dots, so "US$1,234.50" gives "1,234.50".
                    // CURRENCY is the formatted price with that part removed, giving "US$".
                    // SHOW_PRICE removes CURRENCY again, giving "1,234.50" here.
                    String price = skuDetails.getPrice().replaceAll("[^\\d,.]", "");
                    result.put("ID", skuDetails.getSku());
                    result.put("PRICE", price);
                    result.put("CURRENCY", skuDetails.getPrice().replace(price, ""));
                    result.put("SHOW_PRICE", skuDetails.getPrice().replace(result.get("CURRENCY"), ""));
                    result.put("CURRENCY_CODE", skuDetails.getPriceCurrencyCode());
                    result.put("DESC", skuDetails.getDescription());
                    resultList.add(result);
                }
                // Reported as a QUERY_LST success, which PayTools sends to the game with the list
                // serialised as JSON.
                PayTools.getInstance().onPurchaseSuccess(billingResult.getResponseCode(), "查询商品详情完成", SDKProductState.QUERY_LST, resultList);
            }
        });
    }

    /**
     * Starts the billing flow for the product of the order just created on the server, querying
     * its details first unless a product query already saved them.
     */
    public void launchPurchase(final String productId) {
        // Runs as the PURCHASE step, so a failed connection ends the payment through
        // onPurchaseFailed rather than retrying.
        connect(SDKProductState.PURCHASE, new Runnable() {
            @Override
            public void run() {
                // Details cached by an earlier query of this product save a second round trip.
                ProductDetails productDetails = PayTools.getInstance().getProductDetails(productId);
                if (productDetails != null) {
                    launchBillingFlow(productDetails);
                    return;
                }
                billingClient.queryProductDetailsAsync(productParams(Collections.singletonList(productId)), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // An OK answer with an empty list also counts as a failure, since there is
                        // nothing to buy. A found product is cached, so the next purchase of it
                        // skips this query.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                            PayTools.getInstance().saveProductDetails(list.get(0));
                            launchBillingFlow(list.get(0));
                        } else {
                            PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.PURCHASE, null);
                        }
                    }
                });
            }
        });
    }

    // The server order id goes along as the obfuscated profile id.
    private void launchBillingFlow(ProductDetails productDetails) {
        // One product per flow. The order id is read at launch time, so setDeveloperLoad must
        // already have stored it.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                .setObfuscatedProfileId(GooglePayCommon.getInstance().getDeveloperLoad())
                .build();
        // The flow is shown on the SDK's current activity. This result only tells whether the flow
        // started; the purchase itself arrives later in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(SdkManager.getInstance().getActivity(), params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), SDKProductState.PURCHASE, null);
        }
    }

    /**
     * The billing flow's result: each paid purchase is confirmed on the server; anything else
     * fails the payment (cancelled: 2002).
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onPurchasesUpdated: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
        // A non-OK code, or an OK code with a null list, is a failure. Each purchase in the list
        // is confirmed separately, each through a new GooglePayService.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                new GooglePayService().confirmOrderService(purchase);
            }
        } else {
            // The state is PURCHASE, so PayTools turns a USER_CANCELED code into the cancel result
            // and any other code into the failure result.
            PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), SDKProductState.PURCHASE, null);
        }
    }

    /**
     * Consumes the purchase by its token so the same INAPP product can be bought again. The answer
     * is only logged, and nothing retries a consume that fails.
     */
    public void consumeAsync(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Logger.showLogD("GOOGLE-PAY-COMMON: onConsumeResponse: " + billingResult.getResponseCode() + ", " + purchaseToken);
            }
        });
    }
}
