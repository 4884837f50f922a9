/*
 * Handles Google Play Billing product-detail results. On success it caches each ProductDetails
 * through PayTools and builds a string map per product ID, with price, currency and description.
 * It reports that list to PayTools as a QUERY_LST success. FEATURE_NOT_SUPPORTED switches to
 * PayHelper's querySkuDetailsV4ForList path, and any other code is reported as a failure.
 * retryConnection reruns PayHelper's product query after a delay, using a retry counter held by
 * the singleton.
 */
package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品信息监听类
 */
public class SDKProductDetailsResponseListener implements ProductDetailsResponseListener {

    // 单例模式（双重检查）
    private volatile static SDKProductDetailsResponseListener instance = null;

    /**
     * 获取实例
     */
    public static SDKProductDetailsResponseListener getInstance(){
        // Double-checked locking: the volatile field keeps other threads from seeing a half-built
        // instance, and the lock is taken only while the field is null.
        if (instance == null) {
            synchronized (SDKProductDetailsResponseListener.class) {
                if (instance == null)
                    instance = new SDKProductDetailsResponseListener();
            }
        }
        return instance;
    }
    // 定义重试次数
    private int retryCount = 0;
    // 定义最大重试次数
    private int maxRetryCount = 3;
    // 定义重试间隔（毫秒）
    private int retryDelayMillis = 3000;
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onProductDetailsResponse: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", retryCount：" + retryCount);
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:// Google 调用返回成功
                // 保存商品信息
                for (ProductDetails productDetails : list) {
                    // Caching runs over the raw list, so a repeated product is saved once for each
                    // time it occurs.
                    PayTools.getInstance().saveProductDetails(productDetails);
                }
                List<HashMap<String, String>> resultList = new ArrayList<>();
                // Keeps the first map for each product ID by scanning the maps already collected;
                // IDs a, b, a give two maps. toResultMap still runs for duplicates that are then
                // dropped.
                for (ProductDetails productDetails : list) {
                    HashMap<String, String> result = toResultMap(productDetails);
                    boolean isExist = false;
                    for (HashMap<String, String> data : resultList) {
                        if ( data.get("ID").equals(productDetails.getProductId()) ) {
                            isExist = true;
                            break;
                        }
                    }
                    if ( !isExist ) {
                        resultList.add(result);
                    }
                }
                // 返回处理
                PayTools.getInstance().onPurchaseSuccess(billingResult.getResponseCode(), "查询商品详情完成", SDKProductState.QUERY_LST, resultList);
                break;
            // Falls back to the older query path; nothing is reported from here.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                PayHelper.getInstance().querySkuDetailsV4ForList();
                break;
            // Every other response code is reported as a failure with no data.
            default:
                PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.QUERY_LST, null);
                break;
        }
    }
    /**
     * 重连
     */
    public void retryConnection() {
        // A new executor is created on each call. Calling shutdown right after scheduling does not
        // cancel the delayed task, because by default a ScheduledThreadPoolExecutor still runs
        // delayed tasks after shutdown; it only lets the thread end once the task is done.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(); // 创建一个单线程的定时器

        // retryCount is only incremented in this class, so with a limit of 3 the fourth and later
        // calls schedule nothing for the life of the singleton.
        if (retryCount < maxRetryCount) {
            retryCount++;
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Queries again, 3000 ms later, with whatever product list PayHelper holds at
                    // that time.
                    PayHelper.getInstance().queryProductDetailsAsync(PayHelper.getInstance().getProducts()); // 重试连接
                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);
        }
        scheduler.shutdown();
    }

    private static HashMap<String, String> toResultMap(ProductDetails productDetails) {
        String priceString =  productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(); // 从 ProductDetails 中获取价格字符串
        HashMap<String, String> result = new HashMap<>(3);
        result.put("ID", productDetails.getProductId());
        // Keeps only digits, commas and periods. For "$1.99", PRICE is "1.99", CURRENCY (what is
        // left once the price is removed) is "$", and SHOW_PRICE, with that currency text removed
        // again, is "1.99".
        String price = priceString.replaceAll("[^\\d,.]", ""); // 获取价格
        result.put("PRICE", price);
        result.put("CURRENCY", priceString.replace(price, "") ); // 获取币种
        result.put("SHOW_PRICE", priceString.replace(result.get("CURRENCY"), "") ); // 商品展示价格
        // The ISO 4217 code such as USD, unlike CURRENCY, which is the symbol taken from the
        // formatted text.
        result.put("CURRENCY_CODE", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        result.put("DESC", productDetails.getDescription());
        return result;
    }
}
