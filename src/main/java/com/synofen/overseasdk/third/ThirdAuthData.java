/*
 * Plain holder that an auth module fills and passes through ThirdAuthCallback.onSuccess.
 * FBAuthModule, for example, takes the id and token from the access token and the name and email
 * from the Graph answer. It also puts the token in platformSpecificData under "accessToken".
 */
package com.synofen.overseasdk.third;

import com.fenletix.core.util.fastjson.JSONObject;

/**
 * The account a third-party auth returns. The token is sent to the server only for Play Games
 * (as pgs_code); the other channels pass theirs inside the platform-specific data.
 */
public class ThirdAuthData {

    private String openID;
    private String token;
    private String displayName;
    private String email;
    /**
     * Channel-specific extras as a fastjson object; its keys depend on the module that filled it.
     */
    private JSONObject platformSpecificData;

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public JSONObject getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(JSONObject platformSpecificData) {
        this.platformSpecificData = platformSpecificData;
    }

    /**
     * Used as the report message of a successful auth, so it leaves the token out.
     */
    @Override
    public String toString() {
        // Example: openID "1", displayName "A" and a null email give ThirdAuthData{openID='1',
        // displayName='A', email='null'}.
        return "ThirdAuthData{openID='" + openID + "', displayName='" + displayName
                + "', email='" + email + "'}";
    }
}
