/*
 * Payment plugin for the GS adapter layer. Each pay request is passed unchanged to the SynofenSDK
 * singleton, which handles the whole payment.
 */
package com.fenletix.pbsdk;

import com.gs.sdk.GSPayAdapter;
import com.gs.sdk.params.PayParams;

/**
 * GS pay plugin that hands the order to the shared SynofenSDK.
 */
public class SynofenPay extends GSPayAdapter {

    @Override
    public void pay(PayParams payParams) {
        SynofenSDK.getInstance().pay(payParams);
    }
}
