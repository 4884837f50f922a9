/*
 * Logs in a guest and checks its user JSON, the pay extension and the welcome banner. It then logs
 * in again silently after the tap guard. The last part exercises LoadingDialogUtils, a singleton
 * shared across activities. One case ends a loading whose activity is finishing; the other lets a
 * timeout fire after its activity was destroyed.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.gs.sdk.plugin.GSPay;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guest button creates a guest, the banner welcomes it, and the next login logs it in again with its token. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLogsInAndAgainWithItsToken() {
        GameRun run = GameRun.init();
        SynoFenActivity screen = run.loginAsGuest();
        String guest = run.last("0 method_auth_user");
        // The result must hold exactly a numeric user_id and a token of word characters, in that
        // key order.
        assertTrue(guest, guest.matches("0 method_auth_user \\{\"user_id\":\"\\d+\",\"token\":\"\\w+\"}"));
        // GSPay's extension JSON must carry the same id under pbId.
        assertEquals(JSON.parseObject(guest.substring(guest.indexOf('{'))).getString("user_id"),
                JSON.parseObject(GSPay.getInstance().getExtension()).getString("pbId"));
        // The login activity finishes itself after a successful login.
        assertTrue(screen.isFinishing());
        TextView banner = GameRun.view(run.game, "account_tv");
        assertEquals("Welcome, guest", banner.getText().toString());

        // a second later (the login call's tap guard) the game logs in again: no screen, the same guest
        GameRun.pastTapGuard();
        run.results.clear();
        run.call("user", "login", "{}");
        GameRun.await("auto-login", () -> run.has("0 method_login"));
        assertEquals(guest, run.last("0 method_auth_user"));
        // No activity was started, so the login used the saved token without a screen.
        assertNull(shadowOf(run.game).getNextStartedActivity());

        // loading that ends after its screen began finishing closes; the next loading shows on the game
        LoadingDialogUtils loading = LoadingDialogUtils.getInstance();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        loading.startLoading(other);
        Dialog first = ShadowDialog.getLatestDialog();
        // The activity starts finishing before endLoading, which must still close the first
        // dialog.
        other.finish();
        loading.endLoading();
        // The new loading's dialog must belong to the game, not to the finished activity.
        loading.startLoading(run.game);
        assertFalse(first.isShowing());
        assertEquals(run.game, ShadowDialog.getLatestDialog().getOwnerActivity());

        // the timeout of a loading whose screen is gone neither dismisses nor toasts on it
        loading.endLoading();
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        // This loading, started with true, is the one whose timeout is awaited after its activity
        // is destroyed.
        loading.startLoading(gone.get(), true);
        gone.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        // Advances the main looper 17 s so the loading's timeout can fire, and the toast count
        // must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
