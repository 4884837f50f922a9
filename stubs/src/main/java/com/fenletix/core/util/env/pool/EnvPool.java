package com.fenletix.core.util.env.pool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenletix.core.util.GSUtils;

/** Stand-in for the host framework's network environment: "vpn" is "1" while a VPN is connected, else "0". */
public class EnvPool {

    private static final EnvPool INSTANCE = new EnvPool();

    public static EnvPool getInstance() {
        return INSTANCE;
    }

    public String getStringEnv(String key, String def) {
        if (!"vpn".equals(key)) {
            return def;
        }
        ConnectivityManager manager = (ConnectivityManager) GSUtils.getInstance().getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo vpn = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpn != null && vpn.isConnected() ? "1" : "0";
    }
}
