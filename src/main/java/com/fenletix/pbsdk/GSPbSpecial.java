/*
 * Handles the GS special-function hook. Only the method name "platform:accountInfo", matched
 * ignoring case, starts a SynoFen account-info request, and every other name is ignored.
 */
package com.fenletix.pbsdk;

import android.app.Activity;

import com.gs.sdk.plugin.api.ISpecialInterface;
import com.fenletix.core.util.dev.SDKParams;
import com.synofen.overseasdk.SynoFenSdk;

public class GSPbSpecial implements ISpecialInterface {

    @Override
    public void callSpecailFunc(Activity activity, String methodName, SDKParams params) {
        if (!"platform:accountInfo".equalsIgnoreCase(methodName)) {
            return;
        }
        SynoFenSdk.getInstance().getAccountInfo();
    }
}
