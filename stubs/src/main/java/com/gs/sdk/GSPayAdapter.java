package com.gs.sdk;

import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;

/** Stand-in for the host framework's pay plug-in base: GSPay.pay hands each order to pay(PayParams). */
public abstract class GSPayAdapter {

    public abstract void pay(PayParams params);

    /** Hands the channel's extension JSON to the host. */
    public void setExtension(String json) {
        GSPay.getInstance().setExtension(json);
    }
}
