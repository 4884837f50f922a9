/*
 * A process-wide holder for the order in progress. The pay flow stores the game's SkuModel and the
 * server order id here, and the billing and result code read them back later instead of passing
 * them along.
 */
package com.synofen.google.pay;

import com.synofen.overseasdk.model.SkuModel;

/**
 * The current payment: the game's order (skuDetails) and the server order id from createOrder
 * (developerLoad), sent back when the purchase is confirmed.
 */
public class GooglePayCommon {

    private String developerLoad;
    private SkuModel skuDetails;

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialisation guarantees it is built only once.
     */
    private static class GooglePayCommonHolder {
        private static final GooglePayCommon INSTANCE = new GooglePayCommon();
    }

    public static GooglePayCommon getInstance() {
        return GooglePayCommonHolder.INSTANCE;
    }

    public String getDeveloperLoad() {
        return developerLoad;
    }

    public void setDeveloperLoad(String developerLoad) {
        this.developerLoad = developerLoad;
    }

    public SkuModel getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuModel skuDetails) {
        this.skuDetails = skuDetails;
    }
}
