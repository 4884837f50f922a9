/*
 * Logs in a guest, has GameRun.SERVER mark it for deletion, then logs in again so the deletion
 * dialog appears over the game. Tapping switch opens the login activity on its history page
 * without a second login. Logging in from that page raises a new dialog, and tapping cancel
 * deletion ends in a second login of the same user. The helpers find dialog views by resource name
 * in the game's package.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guest's account is pending deletion; the next login shows the deletion dialog over the
 * game, "switch account" opens the login screens, and "cancel deletion" there cancels it and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {

    @Test
    public void deletionDialogSwitchesOrCancelsAndLogsIn() {
        GameRun run = GameRun.init();
        run.loginAsGuest();
        // The guest's user id comes from the JSON after the result prefix.
        String guest = json(run.last("0 method_auth_user")).getString("user_id");
        GameRun.SERVER.markForDeletion(guest);

        // Auto-login with the saved token: the answer has no user id, so the dialog shows.
        GameRun.pastTapGuard();
        // This call comes after pastTapGuard, which moves past the tap guard set by the first
        // login.
        run.call("user", "login", "{}");
        // The wait is on the switch button, not just any dialog, so it ends only once the dialog
        // is showing with its views.
        GameRun.await("deletion dialog", () -> dialogButton(run, "play_best_delete_account_switch_button") != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(id(run, "play_best_delete_account_content_text"));
        assertTrue(text.getText().toString().contains("requested by the player"));
        tap(run, "play_best_delete_account_switch_button");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        assertTrue(SdkManager.getInstance().getRouterManager().getCurrentFragment() instanceof HistoryFragment);
        // Switching does not log in, so the login count stays at the first one.
        assertEquals(1, run.count("0 method_login"));

        // From the history screen: the dialog again, now "cancel deletion".
        Dialog switchDialog = ShadowDialog.getLatestDialog();
        // Logging in from the history page raises the dialog again. The wait also requires a new
        // dialog object, so the first one is not matched.
        GameRun.click(screen, "play_best_history_login_button");
        GameRun.await("second dialog", () -> ShadowDialog.getLatestDialog() != switchDialog
                && dialogButton(run, "play_best_delete_account_cancel_delete_button") != null);
        tap(run, "play_best_delete_account_cancel_delete_button");
        // Cancelling deletion leads to the second login in this run, and the user must still be
        // the original guest.
        GameRun.await("login after cancel", () -> run.count("0 method_login") == 2);
        assertEquals(guest, json(run.last("0 method_auth_user")).getString("user_id"));
    }

    /**
     * Returns null while there is no dialog or the latest one is hidden, so await keeps polling.
     */
    private static android.view.View dialogButton(GameRun run, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id(run, name));
    }

    private static void tap(GameRun run, String name) {
        // performClick returns false when the view has no click listener, and the test then fails
        // with the button's name. The idle call lets the click's work finish.
        assertTrue(name + " not clickable", dialogButton(run, name).performClick());
        GameRun.idle();
    }

    /**
     * getIdentifier returns 0 for a name it does not know.
     */
    private static int id(GameRun run, String name) {
        return run.game.getResources().getIdentifier(name, "id", run.game.getPackageName());
    }

    /**
     * Parses from the first '{', skipping the result code and method prefix.
     */
    private static com.fenletix.core.util.fastjson.JSONObject json(String result) {
        return JSON.parseObject(result.substring(result.indexOf('{')));
    }
}
