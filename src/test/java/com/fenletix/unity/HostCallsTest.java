/*
 * Checks GSCore's capability calls and device getters in a Robolectric run with Japanese locale
 * qualifiers. Model, OS release and Android id are set after GameRun.init, so the test passes only
 * if the getters read them when called.
 */
package com.fenletix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The host's capability calls answer true; GSCore's device facts come from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class HostCallsTest {

    @Test
    public void capabilitiesAndDeviceFacts() {
        GameRun run = GameRun.init();
        GSCore core = GSCore.getInstance();
        assertTrue(core.callBool("platform", "hasUserCenter", "{}"));
        // Text that is no JSON still reaches the wrapper, as empty params.
        assertTrue(core.callBool("platform", "hasDeleteAccount", "not json"));

        // These values are set after init, so the asserts below show they are read at call time.
        ShadowBuild.setModel("Test Phone 7");
        ShadowBuild.setVersionRelease("10");
        Settings.Secure.putString(run.game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        assertEquals("com.synofen.SoulAndSurvivalNew.google", core.getPackageName());
        // The manifest's version, as BuildConfig gives it.
        assertEquals("0.0.0.0", core.getAppVersion());
        assertEquals("3", core.getAppVersionCode());
        assertEquals("Test Phone 7", core.getModel());
        // Expected form: the release string, a colon and a space, then the SDK level Robolectric
        // reports.
        assertEquals("10: " + Build.VERSION.SDK_INT, core.getOsVersion());
        // The ja-rJP qualifier in @Config gives the language "ja".
        assertEquals("ja", core.getLanguageString());
        assertEquals("a1b2c3d4e5f60718", core.getAndroidId());
    }
}
