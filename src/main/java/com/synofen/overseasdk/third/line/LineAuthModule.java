/*
 * Wraps the LINE Login SDK: requestAuthToken builds a login intent for the configured channel with
 * the profile scope and launches it, and onActivityResult turns the returned LineLoginResult into
 * a ThirdAuthData or a mapped error code. The callback is kept in a field between the two calls,
 * so onActivityResult relies on requestAuthToken having run first. A new request replaces the
 * callback of any earlier one still pending.
 */
package com.synofen.overseasdk.third.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.core.util.fastjson.JSONObject;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

import java.util.Arrays;

public class LineAuthModule {

    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    private static final int LINE_REQUEST_CODE = 1;

    private ThirdAuthCallback mAuthCallBack;
    private Intent loginIntent;

    public void requestAuthToken(Activity activity, ThirdAuthCallback authCallback) {
        String channelId = SdkManager.getInstance().getConfig().getLineChannelId();
        // Stored before the try block so the catch block can report through it.
        mAuthCallBack = authCallback;
        try {
            Logger.showLogD("line channel id:" + channelId);
            loginIntent = LineLoginApi
                    .getLoginIntent(activity, channelId,
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE)).build());
            activity.startActivityForResult(loginIntent, LINE_REQUEST_CODE);
        } catch (Exception e) {
            mAuthCallBack.onFailed(SynoFenConstants.ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR,
                    e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            if (result != null) {
                // Error data is logged for every non-null result, including successful ones.
                Logger.showLogD("Line sdk result: " + result.getErrorData().toString());
                if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    String displayName = result.getLineProfile().getDisplayName();
                    String statusMessage = result.getLineProfile().getStatusMessage();
                    String userId = result.getLineProfile().getUserId();
                    Uri pictureUrl = result.getLineProfile().getPictureUrl();

                    // The access token goes both into the token field and into the extra JSON,
                    // next to the picture Uri and status message, which have no dedicated fields.
                    JSONObject jsonObject = new JSONObject();
                    ThirdAuthData authData = new ThirdAuthData();
                    authData.setToken(accessToken);
                    authData.setDisplayName(displayName);
                    authData.setOpenID(userId);
                    jsonObject.put("pictureUrl", pictureUrl);
                    jsonObject.put("statusMessage", statusMessage);
                    jsonObject.put("accessToken", accessToken);
                    authData.setPlatformSpecificData(jsonObject);
                    mAuthCallBack.onSuccess(authData);
                } else {
                    // Response codes not listed below keep DEFAULT_FAILED; every failure carries
                    // the message "Failed", so the code is the only detail passed up.
                    int errorCode = SynoFenConstants.DEFAULT_FAILED;
                    if (result.getResponseCode() == LineApiResponseCode.SERVER_ERROR) {
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_SERVER_ERROR;
                    } else if (result.getResponseCode() == LineApiResponseCode.CANCEL) {
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_CANCEL;
                    } else if (result.getResponseCode() == LineApiResponseCode.NETWORK_ERROR) {
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_NETWORK_ERROR;
                    } else if (result.getResponseCode() == LineApiResponseCode.AUTHENTICATION_AGENT_ERROR) {
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR;
                    } else if (result.getResponseCode() == LineApiResponseCode.INTERNAL_ERROR) {
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_INTERNAL_ERROR;
                    }
                    mAuthCallBack.onFailed(errorCode, "Failed");
                }
            } else {
                mAuthCallBack.onFailed(SynoFenConstants.DEFAULT_FAILED, "Line LineLoginResult is null");
            }
        }
    }
}
