package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games Services v2's GamesSignInClient: answers from PlayGames.setAccount. */
public class GamesSignInClient {

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    /** Yields the signed-in player's server auth code. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        // serverClientId and forceRefreshToken are ignored; the code is whatever setAccount
        // stored.
        if (PlayGames.player == null) {
            return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        return Tasks.forResult(PlayGames.serverAuthCode);
    }
}
