package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the LINE SDK's LineLoginApi. The LINE login screen is not shown: its answer is the
 * account the run gives to setAccount, read when the result comes back; with none, the login is
 * cancelled (CANCEL).
 */
public final class LineLoginApi {
    private static LineLoginResult.LineProfile profile;
    private static String accessToken;

    /** Run hook: the LINE user logged in, or null userId for none (cancelled). */
    public static void setAccount(String userId, String token, String displayName) {
        profile = userId == null ? null : new LineLoginResult.LineProfile(userId, displayName);
        accessToken = token;
    }

    /** The login screen's intent; the channel id and scopes go with it as extras. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN")
                .putExtra("channelId", channelId)
                .putExtra("scopes", String.valueOf(params.scopes));
    }

    /** data, the login screen's result intent, carries nothing here. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // The LINE SDK reads the result from data; this stub ignores data and answers from the
        // last setAccount call.
        return profile == null ? new LineLoginResult(null, null) : new LineLoginResult(profile, accessToken);
    }
}
