/*
 * Wraps Facebook sign-in in three steps that must come in order. initFacebookSDK runs once; it
 * initialises the SDK and registers one login callback. requestAuthToken runs per attempt; it
 * stores the caller's callback and opens the login. onActivityResult must be forwarded by the host
 * activity so the login result reaches that callback. On success, a Graph "me" request fetches
 * name and email before the caller is answered, while cancel and error answer at once with their
 * own codes. Only the latest callback is held, so a second request before the first answers
 * replaces it.
 */
package com.synofen.overseasdk.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

import java.util.Arrays;

/**
 * Facebook login through LoginManager; the user's name and email are then read with a Graph "me"
 * request, and the whole is handed to the pending callback as ThirdAuthData.
 */
public class FBAuthModule {

    /**
     * Created in initFacebookSDK; onActivityResult needs it, so init must run first.
     */
    private CallbackManager callbackManager;
    /**
     * Set anew by each requestAuthToken; the login callback registered once at init reads it when
     * the answer arrives.
     */
    private ThirdAuthCallback mAuthCallBack;

    /**
     * Registers the one login callback; it answers whichever request is pending.
     */
    public void initFacebookSDK() {
        FacebookSdk.sdkInitialize(SdkManager.getInstance().getApplication());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                mAuthCallBack.onFailed(SynoFenConstants.ERROR_CODE_FACEBOOK_AUTH_CANCEL, "facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                mAuthCallBack.onFailed(SynoFenConstants.ERROR_CODE_FACEBOOK_AUTH_FAILED, error.getMessage());
            }
        });
    }

    public void requestAuthToken(Activity activity, ThirdAuthCallback authCallback) {
        mAuthCallBack = authCallback;
        // If the user declines email, the Graph answer has no email field, and optString then
        // gives an empty string.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private void requestUserInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            Logger.showLogD("facebook me: " + object);
            ThirdAuthData data = new ThirdAuthData();
            // The id and token come from the access token; only name and email come from the Graph
            // answer.
            data.setOpenID(accessToken.getUserId());
            data.setToken(accessToken.getToken());
            data.setDisplayName(object.optString("name"));
            data.setEmail(object.optString("email"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accessToken", accessToken.getToken());
            data.setPlatformSpecificData(jsonObject);
            mAuthCallBack.onSuccess(data);
        });
        Bundle parameters = new Bundle();
        // Limits the me answer to these fields; email is returned only because it is named here.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Runs off the calling thread; the lambda above answers the callback when the request
        // completes.
        request.executeAsync();
    }

    /**
     * Results of other request codes are left alone by the callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
