/*
 * Plays the game's logout and switchUser calls and the banner's switch button against dialogs
 * found through Robolectric's ShadowDialog. It then checks the results the game receives through
 * GameRun and the SDK's login state. The dialog helpers find views and strings by resource name at
 * run time, so each lookup depends on those names staying in the package. Each dialog is tapped,
 * the main looper is idled, and the dialog must be dismissed before the next step.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.gs.sdk.FENLETIX;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logout and switch account ask in a dialog; confirm logs out (4), cancel answers 511. */
@RunWith(RobolectricTestRunner.class)
public class LogoutSwitchTest {

    @Test
    public void logoutAndSwitchAskFirst() {
        GameRun run = GameRun.init();
        run.call("user", "logout", "{}");
        // A logout while nobody is logged in answers without showing any dialog.
        assertNull("no dialog without a login", ShadowDialog.getLatestDialog());

        // The banner's switch button asks, and its confirm logs the player out.
        run.loginAsGuest();
        GameRun.click(run.game, "swithc_account_iv");
        Dialog ask = asked(run, "play_best_is_confirm_switch_account");
        tap(ask, "play_best_tips_sure_button");
        // Confirming logs out: the game gets result 4, and both SdkManager and FENLETIX no longer
        // hold a user.
        assertEquals("4 method_logout logout success", run.last("4 method_logout"));
        assertNull(SdkManager.getInstance().getCurrentUser());
        assertNull(FENLETIX.getInstance().getUtResult().getUserId());

        // Back in with the saved guest (after login's 1 s guard), then switchUser: the button
        // labelled cancel (sure slot) answers 511.
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
        SynoFenActivity history = GameRun.open(run.game, SynoFenActivity.class);
        GameRun.click(history, "play_best_history_login_button");
        // The history screen's login button logs the saved guest back in; two "0 method_login"
        // results mean this second login has finished.
        GameRun.await("second login", () -> run.count("0 method_login") == 2);
        run.call("user", "switchUser", "{}");
        ask = asked(run, "play_best_is_confirm_logout");
        // In the switchUser dialog the sure slot carries the cancel label, and tapping it answers
        // 511 while the player stays logged in.
        assertEquals(text(run, "play_best_cancel_text"), ((TextView) view(ask, "play_best_tips_sure_button")).getText().toString());
        tap(ask, "play_best_tips_sure_button");
        assertTrue(run.has("511 method_logout"));
        assertTrue(SdkManager.getInstance().isLogin());

        // logout (after its 1 s guard): the cancel-slot button is labelled confirm and logs out.
        GameRun.pastTapGuard();
        run.call("user", "logout", "{}");
        ask = asked(run, "play_best_is_confirm_logout");
        assertEquals(text(run, "play_best_confirm"), ((TextView) view(ask, "play_best_tips_cancel_button")).getText().toString());
        tap(ask, "play_best_tips_cancel_button");
        // A second logout result, after the banner's, shows the confirm-labelled cancel slot ran
        // the logout.
        assertEquals(2, run.count("4 method_logout"));
        assertFalse(SdkManager.getInstance().isLogin());
    }

    /**
     * Takes the latest dialog, requires it to be showing with the message resource as its text,
     * and returns it for tapping.
     */
    private static Dialog asked(GameRun run, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", dialog != null && dialog.isShowing());
        assertEquals(text(run, message), ((TextView) view(dialog, "play_best_tips_content_text")).getText().toString());
        return dialog;
    }

    private static android.view.View view(Dialog dialog, String id) {
        // getIdentifier returns 0 for an unknown name and findViewById then gives null, so a
        // renamed id fails the caller with a null pointer.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    private static void tap(Dialog dialog, String id) {
        // performClick returns true only when a click listener is set, so an unwired button fails
        // here; the idle lets posted work run before the dialog is checked as dismissed.
        assertTrue(view(dialog, id).performClick());
        GameRun.idle();
        assertFalse(dialog.isShowing());
    }

    private static String text(GameRun run, String name) {
        return run.game.getString(run.game.getResources().getIdentifier(name, "string", run.game.getPackageName()));
    }
}
