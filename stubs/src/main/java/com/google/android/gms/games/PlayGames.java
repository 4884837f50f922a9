package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games Services v2's PlayGames: hands out the clients. The player signed in is
 * the one the run gives to setAccount; with none, sign-in answers not authenticated.
 */
public final class PlayGames {
    static Player player;
    static String serverAuthCode;

    /** Run hook: the player Play Games signs in as, or null playerId for none (cancelled). */
    public static void setAccount(String playerId, String authCode, String displayName) {
        player = playerId == null ? null : new Player(playerId, displayName);
        serverAuthCode = authCode;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
