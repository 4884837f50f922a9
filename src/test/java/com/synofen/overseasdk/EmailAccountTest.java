/*
 * Sets the server's login types, then registers through the email pages. It logs out, then logs
 * back in with a wrong and then a right password. The helpers fill EditTexts by resource id and
 * click views on the screen or on a dialog. The registration's user JSON is compared with the
 * final login's, so both must be the same account.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.widget.RegisterTipsDialog;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with email and password (the tips dialog when the rules are not ticked), then log in with them. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {

    @Test
    public void registersThenLogsInWithEmailAndPassword() {
        // These login types are set before init; with them, the button with the guest-login id
        // leads on to the email pages used below.
        GameRun.SERVER.setLoginTypes("ap", "yk");
        GameRun run = GameRun.init();
        run.call("user", "login", "{}");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        GameRun.click(screen, "play_best_guest_login_button");
        GameRun.click(screen, "play_best_account_login_register_email");

        // An invalid address stops at a toast, with no tips dialog and no login.
        register(screen, "not-an-email");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(run.has("0 method_login"));

        register(screen, "player@mail.com");
        // A valid address with the rules not ticked shows the tips dialog, and confirming it
        // completes registration.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof RegisterTipsDialog && tips.isShowing());
        click(tips, "play_best_register_tips_sure");
        GameRun.await("registered", () -> run.has("0 method_login"));
        // Kept whole, prefix included, to compare with the login at the end.
        String player = run.last("0 method_auth_user");

        // log out and come back through the history screen's other ways to the email login
        GameRun.pastTapGuard();
        // Logout asks in a dialog. The button with the cancel id is the one that logs out, as the
        // 4 method_logout result shows.
        run.call("user", "logout", "{}");
        click(ShadowDialog.getLatestDialog(), "play_best_tips_cancel_button");
        assertTrue(run.has("4 method_logout"));
        // Clearing results makes has() below see only this login's results.
        run.results.clear();
        run.call("user", "login", "{}");
        screen = GameRun.open(run.game, SynoFenActivity.class);
        // The history page's other-ways link leads back to the main page. There the guest-login id
        // again opens the email login.
        GameRun.click(screen, "play_best_history_login_others_text");
        GameRun.click(screen, "play_best_guest_login_button");

        // A wrong password gives only a toast, and no user result appears.
        login(screen, "player@mail.com", "wrong-pass1");
        GameRun.await("wrong password", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(run.has("0 method_auth_user"));
        // The retry comes after pastTapGuard, outside the tap guard of the failed attempt.
        GameRun.pastTapGuard();
        login(screen, "player@mail.com", "secret-pass1");
        GameRun.await("logged in", () -> run.has("0 method_login"));
        assertEquals(player, run.last("0 method_auth_user"));
    }

    /**
     * Both password fields get the same value, so only the email decides whether validation
     * passes.
     */
    private static void register(Activity screen, String email) {
        type(screen, "play_best_register_account_edittext", email);
        type(screen, "synofen_register_password_first_edittext", "secret-pass1");
        type(screen, "synofen_register_password_second_edittext", "secret-pass1");
        GameRun.click(screen, "synofen_register_login_button");
    }

    private static void login(Activity screen, String email, String password) {
        type(screen, "play_best_account_login_account_edittext", email);
        type(screen, "play_best_account_login_password_edittext", password);
        GameRun.click(screen, "play_best_account_login_button");
    }

    private static void type(Activity screen, String id, String text) {
        GameRun.<EditText>view(screen, id).setText(text);
    }

    /**
     * Resolves the id in the dialog's own context. A false performClick fails the test, and the
     * idle call lets the click's work run.
     */
    private static void click(Dialog dialog, String id) {
        assertTrue(dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick());
        GameRun.idle();
    }
}
