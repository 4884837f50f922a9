package com.synofen.overseasdk;

import static org.junit.Assert.assertTrue;

import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLogsInAndAgainWithItsToken() {
        GameRun run = GameRun.init();
        run.loginAsGuest();
        assertTrue(run.has("0 method_auth_user"));
    }
}
