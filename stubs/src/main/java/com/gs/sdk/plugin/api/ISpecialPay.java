package com.gs.sdk.plugin.api;

import java.util.List;

/** Stand-in for the host framework's special pay plug-in: FENLETIX routes call("specialPay", "querySkuDetails", ...) here. */
public interface ISpecialPay {

    void delayInitSDK();

    boolean isSupportMethod(String method);

    void querySkuDetails(List<String> productIds);

    void OnLoadReservePurchase();

    void OnPostReserverPurchase(List<String> productIds);

    void setReserverSkuID(List<String> skuIdList);

    void queryVoucherSkuDetails();
}
