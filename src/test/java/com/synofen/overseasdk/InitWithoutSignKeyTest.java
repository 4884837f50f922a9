/*
 * Empties the sign-key system property before init and checks that the game gets the 19 failure
 * and never 18.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without a sign key in the settings the game gets 19 method_init. */
@RunWith(RobolectricTestRunner.class)
public class InitWithoutSignKeyTest {

    @Test
    public void initWithoutSignKeyFails() {
        // Must be set before GameRun.init, because init reads the sign key then.
        System.setProperty("gs_pbsdk2_sign_key", "");
        GameRun run = GameRun.init();
        assertEquals("19 method_init init params is empty", run.last("19 method_init"));
        assertFalse(run.has("18 method_init"));
    }
}
