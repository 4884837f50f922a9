package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's listener of billing-flow results; purchases is null unless paid. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
