/*
 * Proxies the host application's lifecycle. On create, it sets up GS utilities with the
 * application, loads SynoFen's default config and installs the FENLETIX-to-SynoFen login listener,
 * in that order, so the listener is in place before any user plugin starts a login. Terminate,
 * configuration-change and attach-base-context do nothing.
 */
package com.fenletix.pbsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gs.sdk.IApplicationListener;
import com.fenletix.core.util.GSUtils;
import com.synofen.overseasdk.SynoFenSdk;

public class PbSdkApplication implements IApplicationListener {
    
    @Override
    public void onProxyCreate(Application application) {
        GSUtils.getInstance().initWithApplication(application);
        //初始化playbest配置
        SynoFenSdk.getInstance().initDefaultConfig(application);
        // Installs the FENLETIX listener that passes GS login success (code 0) or failure (code 1)
        // back to SynoFen.
        SynofenSDK.getInstance().setOnGSlistener();
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }
}
