/*
 * Walks one run through each refused auto-login path in order. Each step starts from the state the
 * last one left: the logged-in guest, its token or user id changed through SdkManager's last user,
 * and the login activity reused by later steps. login goes through the game's login call and
 * reopens the started activity. refused goes through the history page's login button. Both wait
 * for the server's message as a toast, after resetting toasts so an earlier identical toast cannot
 * end the wait.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gs.sdk.FENLETIX;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto-login refused by the server: 1014 (token invalid) keeps the saved account and opens the login
 * screen; 1013 (no such account) drops it from the history. Both from the game's login
 * (FastLoginTools) and from the history screen (HistoryPresenter); the saved guest still logs in, and
 * an unknown stored guest is forgotten so the next guest login creates a new one. A host login
 * failure right after the game's login opens the history screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginFailureTest {

    /**
     * Set by the test method and read by the helpers, so it must be set before they run.
     */
    private GameRun run;

    @Test
    public void refusedAutoLoginKeepsOrDropsTheSavedAccount() {
        run = GameRun.init();
        run.loginAsGuest();
        SdkManager sdk = SdkManager.getInstance();
        // Kept so later steps can check that the original guest survives.
        String guest = sdk.getLastUser().getUser_id();

        // Game login, token refused: the login screen (back from its email page leads to it, its
        // back to the history), account kept.
        sdk.getLastUser().setToken("stale");
        // The changed token makes the server refuse, and login returns the activity opened
        // afterwards.
        SynoFenActivity screen = login("token invalid");
        assertTrue(page() instanceof MainLoginFragment);
        assertEquals(guest, sdk.getLastUser().getUser_id());
        // The refusal turns off auto-login even though the account stays.
        assertFalse(sdk.isAutoLogin(run.game));
        // Index 0 of the login types opens the page whose back arrow is tested next.
        GameRun.tapLoginType(screen, 0);
        GameRun.click(screen, "play_best_back_image");
        assertTrue(page() instanceof MainLoginFragment);

        // History screen, token refused: the main login page.
        GameRun.click(screen, "play_best_back_image");
        assertTrue(page() instanceof HistoryFragment);
        // The history login still uses the stale token, so the same refusal leads to the main
        // login page and keeps the single account.
        refused(screen, "token invalid");
        assertTrue(page() instanceof MainLoginFragment);
        assertEquals(1, sdk.getAllUsers().size());

        // History screen, account unknown: dropped; with none left, the main login page.
        GameRun.click(screen, "play_best_back_image");
        // "999999" is an id the server does not know, so the next history login is refused as an
        // unknown account.
        sdk.getLastUser().setUser_id("999999");
        refused(screen, "account does not exist");
        // With its only account dropped, getAllUsers returns null, not an empty list.
        assertNull(sdk.getAllUsers());
        assertTrue(page() instanceof MainLoginFragment);

        // The stored guest copy is untouched and logs in from the main button.
        GameRun.click(screen, "play_best_guest_login_button");
        // A count of 2 is the first login plus this one, and the user must be the original guest.
        GameRun.await("guest login", () -> run.count("0 method_login") == 2);
        assertEquals(guest, sdk.getCurrentUser().getUser_id());

        // Game login, account unknown: dropped from the history, then the login screen.
        sdk.getLastUser().setUser_id("999999");
        // The game login is refused and drops the only history entry again. The count staying at 2
        // shows that no login took place.
        screen = login("account does not exist");
        assertNull(sdk.getAllUsers());
        assertTrue(page() instanceof MainLoginFragment);
        assertEquals(2, run.count("0 method_login"));

        // The stored guest copy unknown too (no history left): it is cleared, the next tap makes a new guest.
        SpUtils.setSpString(run.game, "local_guest", "{\"user_id\":\"999999\",\"token\":\"t\",\"login_type\":\"yk\"}");
        // The local_guest entry written just before names an unknown user, so this tap fails with
        // the server's message.
        GameRun.click(screen, "play_best_guest_login_button");
        GameRun.await("unknown guest", () -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap comes after pastTapGuard, past the guard set by the first tap.
        GameRun.pastTapGuard();
        GameRun.click(screen, "play_best_guest_login_button");
        GameRun.await("new guest", () -> run.count("0 method_login") == 3);
        // A new guest gets a user id different from the original.
        assertFalse(guest.equals(sdk.getCurrentUser().getUser_id()));

        // Game login whose host login step fails within 1 s of the call: the history screen opens.
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
        // A count of 4 shows the game login succeeded before the host failure is sent.
        GameRun.await("auto-login", () -> run.count("0 method_login") == 4);
        // Sent right after the login result, so it falls inside the window after the game's login
        // call.
        FENLETIX.getInstance().onFailListenerResult(1, "method_login", "host login failed");
        GameRun.open(run.game, SynoFenActivity.class);
        assertTrue(page() instanceof HistoryFragment);
    }

    /**
     * Moves past the tap guard, clears toasts and calls the game's login. Then it waits for the
     * given toast and opens the activity the SDK started.
     */
    private SynoFenActivity login(String toast) {
        GameRun.pastTapGuard();
        ShadowToast.reset();
        run.call("user", "login", "{}");
        GameRun.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return GameRun.open(run.game, SynoFenActivity.class);
    }

    /**
     * Clicks the history login on the screen that is already open. The final idle lets the page
     * change after the toast finish before the caller checks page().
     */
    private void refused(SynoFenActivity screen, String toast) {
        ShadowToast.reset();
        GameRun.click(screen, "play_best_history_login_button");
        GameRun.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        GameRun.idle();
    }

    /**
     * The router's current fragment, shared by every screen this test opens.
     */
    private Object page() {
        return SdkManager.getInstance().getRouterManager().getCurrentFragment();
    }
}
