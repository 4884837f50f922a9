/*
 * Public entry point of the SDK, a singleton that hands every call straight to SdkManager with the
 * same arguments and adds no logic or state of its own. Holding no state, it needs no call order
 * of its own; any order rules belong to SdkManager.
 */
package com.synofen.overseasdk;

import android.app.Activity;
import android.app.Application;

import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SkuModel;

import java.util.List;

/**
 * SDK 门面类
 */
public class SynoFenSdk {

    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private SynoFenSdk() {
    }

    public static SynoFenSdk getInstance() {
        return SynoFenSdkHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds INSTANCE lazily
     * and only once, even across threads.
     */
    private static class SynoFenSdkHolder {
        private static final SynoFenSdk INSTANCE = new SynoFenSdk();
    }

    public void init(Activity activity) {
        SdkManager.getInstance().init(activity);
    }

    /**
     * Overload that also passes a connection timeout through to SdkManager.
     */
    public void init(Activity activity, int connectTimeOut) {
        SdkManager.getInstance().init(activity, connectTimeOut);
    }

    public void login() {
        SdkManager.getInstance().login();
    }

    /**
     * The flag is forwarded unchanged; what it controls lives in SdkManager.
     */
    public void login(boolean isShowLoginSuccessDialog) {
        SdkManager.getInstance().login(isShowLoginSuccessDialog);
    }

    public void pay(SkuModel skuModel) {
        SdkManager.getInstance().pay(skuModel);
    }

    public void logout() {
        SdkManager.getInstance().logout();
    }

    public void exit() {
        SdkManager.getInstance().exit();
    }

    public void bind() {
        SdkManager.getInstance().bind();
    }

    /**
     * Maps onto SdkManager.setGlobalCallBack.
     */
    public void registerGlobalCallBack(SynoFenCallBack callBack) {
        SdkManager.getInstance().setGlobalCallBack(callBack);
    }

    public void genCode(String params) {
        SdkManager.getInstance().genCode(params);
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void queryProductDetails(List<String> productIds) {
        SdkManager.getInstance().queryProductDetails(productIds);
    }

    public void onGSLoginResult(int code, String result) {
        SdkManager.getInstance().onGSLoginResult(code, result);
    }

    public void getAccountInfo() {
        SdkManager.getInstance().getAccountInfo();
    }

    public void openUserCenter(String data) {
        SdkManager.getInstance().openUserCenter(data);
    }

    public void openDeleteAccount() {
        SdkManager.getInstance().openDeleteAccount();
    }

    /**
     * Despite its name, this only passes the Application to SdkManager.setApplication; no config
     * values are set here.
     */
    public void initDefaultConfig(Application application) {
        SdkManager.getInstance().setApplication(application);
    }

    public void onDestroy() {
        SdkManager.getInstance().onDestroy();
    }
}
