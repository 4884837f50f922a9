/*
 * Signs the player in to Google Play Games and gathers what a server login needs: the player ID,
 * the display name and a server-side access code. requestAuthModule first asks whether the player
 * is already authenticated, and only when not does it start the interactive sign-in. Either
 * success path goes on to requestPlayerClient, which loads the current player and then requests
 * the code. Each branch ends in exactly one call on the ThirdAuthCallback: onSuccess with filled
 * ThirdAuthData, or onFailed with SynoFenConstants.DEFAULT_FAILED and a message. All results
 * arrive later through Task listeners.
 */
package com.synofen.overseasdk.third.playgameservice;

import android.app.Activity;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

public class GameServiceAuthModule {

    public GameServiceAuthModule() {
    }

    /**
     * The same GamesSignInClient is passed down so the later server-side access request runs on
     * the client that just checked or performed the sign-in.
     */
    public void requestAuthModule(Activity activity, ThirdAuthCallback callback) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        Task<AuthenticationResult> task = gamesSignInClient.isAuthenticated();
        task.addOnCompleteListener(mTask -> {
            // getResult is read only after isSuccessful, so a failed check counts as not
            // authenticated and falls through to the interactive sign-in rather than failing
            // outright.
            boolean isAuthenticated = (mTask.isSuccessful() && mTask.getResult().isAuthenticated());
            Logger.showLogD("isAuthenticated: " + isAuthenticated);
            if (isAuthenticated) {
                // Continue with Play Games Services
                requestPlayerClient(activity, gamesSignInClient, callback);
            } else {
                // Not signed in yet, ask the player to sign in
                gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> mTask) {
                        Logger.showLogD("requestPlayerClient before:" + mTask.isSuccessful() + " , " + (mTask.isSuccessful() && mTask.getResult().isAuthenticated()));
                        if (mTask.isSuccessful() && mTask.getResult().isAuthenticated()) {
                            // Continue with Play Games Services
                            requestPlayerClient(activity, gamesSignInClient, callback);
                        } else {
                            callback.onFailed(SynoFenConstants.DEFAULT_FAILED, "google play games login fail");
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only after authentication is confirmed; it loads the current Player first so the
     * player's ID and name can be paired with the access code in one ThirdAuthData.
     */
    private void requestPlayerClient(Activity activity, GamesSignInClient gamesSignInClient, ThirdAuthCallback callback) {
        Logger.showLogD("requestPlayerClient start");
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(mTask -> {
            Logger.showLogD("getCurrentPlayer().addOnCompleteListener(mTask), mTask.isSuccessful(): " + mTask.isSuccessful());
            if (mTask.isSuccessful()) {
                Player player = mTask.getResult();
                // The server client ID comes from the google_project_id string resource, resolved
                // through the SDK's current activity rather than the activity passed in.
                String serverClientId = ResUtils.getString(SdkManager.getInstance().getActivity(), "google_project_id");
                Logger.showLogD("gamesSignInClient.requestServerSideAccess clientId: " + serverClientId);
                // false is the forceRefreshToken argument; on success the task result is the code
                // string stored below as the token.
                Task<String> requestTask = gamesSignInClient.requestServerSideAccess(serverClientId, false);
                requestTask.addOnCompleteListener(task -> {
                    Logger.showLogD("requestTask.addOnCompleteListener(task), task.isSuccessful(): " + task.isSuccessful());
                    if (task.isSuccessful()) {
                        String authToken = task.getResult();
                        Logger.showLogD("google play games , playerId: " + player.getPlayerId() + " ， playerName: " + player.getDisplayName());
                        ThirdAuthData data = new ThirdAuthData();
                        // The Play Games player ID becomes the open ID in ThirdAuthData.
                        data.setOpenID(player.getPlayerId());
                        data.setToken(authToken);
                        data.setDisplayName(player.getDisplayName());
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(SynoFenConstants.DEFAULT_FAILED, "google play games service unvalibale");
                    }
                });
            } else {
                callback.onFailed(SynoFenConstants.DEFAULT_FAILED, "google play games service unvalibale");
            }
        });
    }

}
