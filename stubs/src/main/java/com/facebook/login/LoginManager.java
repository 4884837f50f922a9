package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. The login screen is started for a result under the
 * SDK's request code (0xface) but not shown: its answer is the account the run gives to setAccount,
 * read when the result comes back; with none, the login is cancelled (onCancel).
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken account;

    /** Run hook: the Facebook user logged in, or null userId for none (cancelled). */
    public static void setAccount(String userId, String token, String name, String email) {
        account = userId == null ? null : new AccessToken(token, userId, name, email);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // The resultCode and data are ignored, and setAccount alone decides; the SDK reads the
        // login result from the returned intent.
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(account));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.login.LOGIN")
                .putExtra("permissions", String.valueOf(permissions)), LOGIN_REQUEST_CODE);
    }
}
