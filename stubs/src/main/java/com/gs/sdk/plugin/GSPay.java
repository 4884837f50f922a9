package com.gs.sdk.plugin;

import com.gs.sdk.GSPayAdapter;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.utils.LogUtils;

/**
 * Stand-in for the host framework's pay facade: keeps the pay plug-in, the current order and the
 * extension the channel hands over.
 */
public class GSPay {

    private static final GSPay INSTANCE = new GSPay();

    private GSPayAdapter plugin;
    private PayParams currPayParams;
    private String extension;

    public static GSPay getInstance() {
        return INSTANCE;
    }

    public void setPlugin(GSPayAdapter plugin) {
        this.plugin = plugin;
    }

    /** Makes params the current order (and its role the game's role), then hands it to the pay plug-in. */
    public void pay(PayParams params) {
        currPayParams = params;
        GSUser.getInstance().setRoleParams(new RoleParams(params.getRoleId(), params.getRoleName(), params.getRoleLevel()));
        plugin.pay(params);
    }

    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    public void setExtension(String json) {
        LogUtils.d("pay extension: " + json);
        extension = json;
    }

    public String getExtension() {
        return extension;
    }
}
