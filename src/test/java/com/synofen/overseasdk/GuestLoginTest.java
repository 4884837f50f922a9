package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.gs.sdk.plugin.GSPay;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the guest button creates a guest, the banner welcomes it, and the next login logs it in again with its token. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLogsInAndAgainWithItsToken() {
        GameRun run = GameRun.init();
        SynoFenActivity screen = run.loginAsGuest();
        String guest = run.last("0 method_auth_user");
        assertTrue(guest, guest.matches("0 method_auth_user \\{\"user_id\":\"\\d+\",\"token\":\"\\w+\"}"));
        assertEquals(JSON.parseObject(guest.substring(guest.indexOf('{'))).getString("user_id"),
                JSON.parseObject(GSPay.getInstance().getExtension()).getString("pbId"));
        assertTrue(screen.isFinishing());
        TextView banner = GameRun.view(run.game, "account_tv");
        assertEquals("Welcome, guest", banner.getText().toString());

        // a second later (the login call's tap guard) the game logs in again: no screen, the same guest
        GameRun.pastTapGuard();
        run.results.clear();
        run.call("user", "login", "{}");
        GameRun.await("auto-login", () -> run.has("0 method_login"));
        assertEquals(guest, run.last("0 method_auth_user"));
        assertNull(shadowOf(run.game).getNextStartedActivity());
    }
}
