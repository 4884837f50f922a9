/*
 * Exposes the SynoFen user flow through the GS user plugin interface. Building the plugin starts
 * the shared SynofenSDK, and each supported action then calls the matching SynofenSDK method.
 * Results are not returned here; they come back through SynofenSDK's global callback.
 */
package com.fenletix.pbsdk;

import com.gs.sdk.GSUserAdapter;
import com.gs.sdk.utils.Arrays;

/**
 * GS user plugin that hands every user action to the shared SynofenSDK.
 */
public class SynofenUser extends GSUserAdapter {
    /**
     * isSupportMethod answers from exactly these names, so adding a user action means listing its
     * name here as well.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "bindUser",
            "switchUser",
            "genCitationCode",
            "logout",
            "exit",
            "hasUserCenter",
            "hasDeleteAccount",
            "openAccountCenter",
            "openDeleteAccount"
    };

    public SynofenUser() {
        // SDK setup happens here in the constructor, which leaves delayInitSDK with nothing to do.
        SynofenSDK.getInstance().initSDK();//初始化
    }

    @Override
    public void delayInitSDK() {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        SynofenSDK.getInstance().login();
    }

    @Override
    public void logout() {
        SynofenSDK.getInstance().logOut();
    }

    @Override
    public void bindUser() {
        SynofenSDK.getInstance().bind();
    }

    @Override
    public void exit() {
        SynofenSDK.getInstance().exitGame();
    }

    @Override
    public void switchUser() {
        SynofenSDK.getInstance().switchAccount();
    }

    @Override
    public void openAccountCenter() {
        openAccountCenter("");
    }

    @Override
    public void openAccountCenter(String data) {
        // Only the exact string "openDeleteAccount" opens account deletion. Any other value,
        // including "" from the no-argument overload, opens the user center with that data.
        if ("openDeleteAccount".equals(data)){
            SynofenSDK.getInstance().openDeleteAccount();
        } else {
            SynofenSDK.getInstance().openUserCenter(data);
        }
    }

    @Override
    public void genCitationCode(String data) {
        SynofenSDK.getInstance().genCitationCode(data);
    }
}
