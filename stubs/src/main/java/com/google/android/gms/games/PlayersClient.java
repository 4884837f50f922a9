package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games Services v2's PlayersClient. */
public class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        // These tasks finish at once, unlike Play Games' service calls.
        if (PlayGames.player == null) {
            return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        return Tasks.forResult(PlayGames.player);
    }
}
