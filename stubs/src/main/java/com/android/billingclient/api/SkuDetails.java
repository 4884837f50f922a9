package com.android.billingclient.api;

/** Stand-in for Play Billing's (older) SkuDetails, read from the same catalogue product. */
public class SkuDetails {

    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getPrice() {
        return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public String getPriceCurrencyCode() {
        return product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    public String getDescription() {
        return product.getDescription();
    }
}
