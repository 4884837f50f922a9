package com.gs.sdk;

/** Stand-in for the host framework's user plug-in base: FENLETIX routes call("user", ...) to these. */
public abstract class GSUserAdapter {

    public abstract void delayInitSDK();

    public abstract boolean isSupportMethod(String method);

    public abstract void login();

    public abstract void logout();

    public abstract void bindUser();

    public abstract void exit();

    public abstract void switchUser();

    public abstract void openAccountCenter();

    public abstract void openAccountCenter(String data);

    public abstract void genCitationCode(String data);
}
