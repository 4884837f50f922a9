/*
 * Drives SdkManager's local account history through its singleton: eleven logins saved as JSON,
 * then a returning user, then an empty save followed by a reload. The order, the cap and the
 * stored token are read back through getAllUsers and getLastUser, and checkAllUsers must give the
 * same result after the in-memory list is cleared.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SdkManager.saveUserMsg2Local: the saved history holds ten accounts, newest first, one entry per user. */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryTest {

    @Test
    public void historyKeepsTenNewestFirstAndMovesAReturningUserUp() {
        SdkManager sdk = SdkManager.getInstance();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setActivity(game);
        for (int i = 1; i <= 11; i++) {
            sdk.saveUserMsg2Local(user(i, "t" + i));
        }
        // Eleven saves leave ten entries: user 1, the oldest, is the one dropped, and the newest
        // sits first.
        assertEquals("[11, 10, 9, 8, 7, 6, 5, 4, 3, 2]", ids(sdk.getAllUsers()));

        sdk.saveUserMsg2Local(user(5, "new"));
        // Saving user 5 again removes its old entry and puts it first; the others keep their order
        // and the count stays ten, so this time no one is dropped.
        assertEquals("[5, 11, 10, 9, 8, 7, 6, 4, 3, 2]", ids(sdk.getAllUsers()));
        assertEquals("new", sdk.getLastUser().getToken());

        sdk.saveUserMsg2Local("");
        // Clearing the in-memory list makes checkAllUsers rebuild it with the game activity, so
        // the same order and token coming back shows the empty save changed nothing that was
        // stored.
        sdk.setAllUsers(null);
        sdk.checkAllUsers(game);
        assertEquals("[5, 11, 10, 9, 8, 7, 6, 4, 3, 2]", ids(sdk.getAllUsers()));
        assertEquals("new", sdk.getLastUser().getToken());
    }

    /**
     * Builds the JSON the save takes; user(3, "t3") gives user_id "3", account "a3", token "t3"
     * and login_type "ap".
     */
    private static String user(int id, String token) {
        return "{\"user_id\":\"" + id + "\",\"account\":\"a" + id + "\",\"token\":\"" + token + "\",\"login_type\":\"ap\"}";
    }

    /**
     * Joins the user ids in list order through List.toString, so the assertions compare against
     * text like "[11, 10, 9]".
     */
    private static String ids(List<SynofenUserModel> users) {
        List<String> ids = new ArrayList<>();
        for (SynofenUserModel u : users) {
            ids.add(u.getUser_id());
        }
        return ids.toString();
    }
}
