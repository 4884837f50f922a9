package com.gs.sdk.plugin.api;

/** Stand-in for the host framework's analytics plug-in: GSAnalytics fans its calls out to these. */
public interface IAnalytics {

    void event(String eventId, String json);

    void login();

    void login(String msg);

    void levelUp(String level);

    void levelUp(String level, String msg);

    void logout();

    void logout(String msg);

    void payStart(String orderId, String productId, String price, String currency);

    void payStart(String orderId, String productId, String price, String currency, String msg);

    void payFailed(String orderId, String productId, String price, String currency);

    void payFailed(String orderId, String productId, String price, String currency, String msg);

    void payComplete(String orderId, String productId, String price, String currency);

    void payComplete(String orderId, String productId, String price, String currency, String msg);

    void exitGame();

    void preEvent(String eventId);

    void create();

    void create(String msg);

    void delayInitSDK();

    void requestEvent();

    boolean isSupportMethod(String method);
}
