/*
 * Special-pay plugin whose one working call is the product-detail query, handed straight to
 * SynoFen. Its results arrive in SynofenSDK's global callback as code 2048 or 4096.
 */
package com.fenletix.pbsdk;

import com.gs.sdk.plugin.api.ISpecialPay;
import com.synofen.overseasdk.SynoFenSdk;

import java.util.List;

public class SynoFenSpecialPay implements ISpecialPay {

    @Override
    public void delayInitSDK() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method name as supported, whatever the name.
        return false;
    }

    @Override
    public void querySkuDetails(List<String> productIds) {
        SynoFenSdk.getInstance().queryProductDetails(productIds);
    }

    @Override
    public void OnLoadReservePurchase() {

    }

    @Override
    public void OnPostReserverPurchase(List<String> productIds) {

    }

    @Override
    public void setReserverSkuID(List<String> skuIdList) {

    }

    @Override
    public void queryVoucherSkuDetails() {

    }
}
