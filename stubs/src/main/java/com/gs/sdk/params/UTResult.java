package com.gs.sdk.params;

/**
 * Stand-in for the host framework's login result: the user the host logged in at method_auth_user.
 * The empty result (no-arg) stands for "nobody logged in".
 */
public class UTResult {

    private String userId;
    private String sdkUserID;
    private String sdkUserName;

    public UTResult() {
    }

    public UTResult(String userId, String sdkUserName) {
        this.userId = userId;
        this.sdkUserID = userId;
        this.sdkUserName = sdkUserName;
    }

    public String getUserId() {
        return userId;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }
}
