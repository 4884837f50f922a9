package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store behind the Play Billing Library: the test hooks. A test or run
 * registers the catalogue with addProduct; the next billing flow is paid only after setPurchase,
 * otherwise the player cancels. Consumed purchase tokens are kept for checking.
 */
public class BillingStandIn {

    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    static String purchaseToken;
    static String signature;
    static final List<String> consumedTokens = new ArrayList<>();

    /** Puts a one-time product in the catalogue, e.g. ("gem_60", "US$0.99", "USD", "60 gems"). */
    public static void addProduct(String productId, String formattedPrice, String currencyCode, String description) {
        catalogue.put(productId, new ProductDetails(productId, description,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, currencyCode)));
    }

    /** The next billing flow is paid: its purchase carries this token and signature. Used once. */
    public static void setPurchase(String token, String purchaseSignature) {
        purchaseToken = token;
        signature = purchaseSignature;
    }

    public static List<String> getConsumedTokens() {
        return consumedTokens;
    }
}
