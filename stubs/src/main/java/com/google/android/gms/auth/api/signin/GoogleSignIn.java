package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth) GoogleSignIn. The sign-in screen is not shown:
 * its answer is the account the run gives to setAccount, read when the result comes back; with
 * none, the sign-in is cancelled (SIGN_IN_CANCELLED).
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    /** Run hook: the Google account signed in, or null id for none (cancelled). */
    public static void setAccount(String id, String idToken, String displayName, String email) {
        account = id == null ? null : new GoogleSignInAccount(id, idToken, displayName, email);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** data, the sign-in screen's result intent, carries nothing here. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Google Sign-In takes the account or its failure status from data; this stub never reads
        // it.
        if (account == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        return Tasks.forResult(account);
    }
}
