/*
 * Runs Google Sign-In and hands the result to a ThirdAuthCallback. initGoogleAuthSDK must run
 * first, because requestAuthAccount builds the client from mSignInOptions. requestAuthAccount
 * stores the callback and starts the sign-in activity. The host activity must then forward its
 * result to onActivityResult, which reads the account from the returned Intent. On success
 * ThirdAuthData is filled from the account; on an ApiException the status code goes through
 * toErrorCode before onFailed. The callback field is shared by both calls, so a second request
 * made before the first result arrives replaces the callback that result will reach.
 */
package com.synofen.overseasdk.third.google;

import android.app.Activity;
import android.content.Intent;

import com.fenletix.core.util.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

/**
 * Google Sign-In for an ID token of the configured client id; the signed-in account becomes
 * ThirdAuthData, and a failure's status code one of the SDK's 93xx codes.
 */
public class GoogleAuthModule {

    /**
     * onActivityResult ignores every other request code.
     */
    private static final int GOOGLE_REQUEST_CODE = 9001;

    /**
     * Built once by initGoogleAuthSDK and reused for every sign-in intent that requestAuthAccount
     * creates.
     */
    private GoogleSignInOptions mSignInOptions;
    /**
     * Overwritten by each requestAuthAccount; onActivityResult answers whichever callback was
     * stored last.
     */
    private ThirdAuthCallback mAuthCallBack;

    /**
     * The client id is read once, from the config the SDK holds at this point.
     */
    public void initGoogleAuthSDK() {
        // requestIdToken makes the sign-in return an ID token for that client id, which
        // onActivityResult copies into both the token and the idToken entry. requestEmail is what
        // lets getEmail return the address.
        mSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SdkManager.getInstance().getConfig().getGoogleClientId())
                .requestEmail()
                .build();
    }

    public void requestAuthAccount(Activity activity, ThirdAuthCallback authCallback) {
        mAuthCallBack = authCallback;
        Intent signInIntent = GoogleSignIn.getClient(activity, mSignInOptions).getSignInIntent();
        // The result does not come back here but to the host activity, which must pass it on to
        // onActivityResult with this request code.
        activity.startActivityForResult(signInIntent, GOOGLE_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode != GOOGLE_REQUEST_CODE) {
            return;
        }
        try {
            // getResult(ApiException.class) throws instead of returning when sign-in fails, so
            // every failed or cancelled sign-in lands in the catch block with its status code.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            ThirdAuthData authData = new ThirdAuthData();
            authData.setOpenID(account.getId());
            authData.setToken(account.getIdToken());
            authData.setDisplayName(account.getDisplayName());
            authData.setEmail(account.getEmail());
            // The same ID token is stored a second time under idToken in the platform-specific
            // JSON, next to the one passed to setToken.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idToken", account.getIdToken());
            authData.setPlatformSpecificData(jsonObject);
            mAuthCallBack.onSuccess(authData);
        } catch (ApiException e) {
            Logger.showLogD("google sign in failed, status: " + e.getStatusCode());
            // The message keeps the raw Google status, so the caller can still see it when
            // toErrorCode falls back to the generic code.
            mAuthCallBack.onFailed(toErrorCode(e.getStatusCode()), "google sign in failed, status: " + e.getStatusCode());
        }
    }

    /**
     * A status without its own SDK code counts as ERROR_CODE_GOOGLE_AUTH_ERROR.
     */
    private static int toErrorCode(int statusCode) {
        // CANCELED and SIGN_IN_CANCELLED share the cancel code, so backing out reads the same
        // whichever way the library reports it. Example: NETWORK_ERROR gives
        // ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR, while any status with no case here gives
        // ERROR_CODE_GOOGLE_AUTH_ERROR.
        switch (statusCode) {
            case CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE;
            case CommonStatusCodes.SERVICE_DISABLED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE;
            case CommonStatusCodes.SIGN_IN_REQUIRED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_RESIGNIN;
            case CommonStatusCodes.INVALID_ACCOUNT:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE;
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED;
            case CommonStatusCodes.NETWORK_ERROR:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR;
            case CommonStatusCodes.INTERNAL_ERROR:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR;
            case CommonStatusCodes.DEVELOPER_ERROR:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR;
            case CommonStatusCodes.INTERRUPTED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_INTERRUPTED;
            case CommonStatusCodes.TIMEOUT:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_TIMEOUT;
            case CommonStatusCodes.CANCELED:
            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_CACEL;
            case CommonStatusCodes.API_NOT_CONNECTED:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED;
            case CommonStatusCodes.DEAD_CLIENT:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT;
            default:
                return SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ERROR;
        }
    }
}
