/*
 * Checks two links on the email login screen. The forgot-password link hands a localized reset URL
 * to an ACTION_VIEW intent, and the upgrade entry opens a bridge web page. Closing that page sends
 * nothing to the game and leaves the login screen open. An account_upgrade followed by
 * account_upgrade_enter_game logs the upgraded account in and closes both screens. Both domains
 * are redirected in the shared host table before init, and openUpgrade gives each check a fresh
 * web activity.
 */
package com.synofen.overseasdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.web.GSWebActivity;
import com.fenletix.web.bridge.BridgeWebView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the email login screen, the forgot-password page and the account-upgrade page. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeTest {

    @Test
    public void upgradePageLogsInAndForgotPasswordOpens() {
        GameRun.startServer();
        JSONObject table = JSON.parseObject(System.getProperty("gs_host_table"));
        // fluentPut returns the same object, so both domains are set in one statement; other
        // entries are left as they are.
        table.getJSONObject("pbsdk").fluentPut("forgetPwdDomain", "http://forgot.test").put("accountUpdateDomain", "http://upgrade.test");
        System.setProperty("gs_host_table", table.toJSONString());
        // The login types shape the login screen; the main button clicked below leads to the
        // screen that holds the forgot-password and upgrade links.
        GameRun.SERVER.setLoginTypes("ap", "yk");
        GameRun run = GameRun.init();
        run.call("user", "login", "{}");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        // No login result is awaited here: the click only moves to the next screen within the same
        // activity.
        GameRun.click(screen, "play_best_guest_login_button");

        GameRun.click(screen, "play_best_account_login_encounter_problems");
        // The forgot link starts a view intent rather than an SDK screen. Reading it here also
        // removes it, so it is not taken as the next started activity later.
        Intent forgot = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals("http://forgot.test/" + Locale.getDefault().getLanguage() + "/account/resetpassword", forgot.getDataString());

        // The player closes the upgrade page: nothing reaches the game, the login screen stays.
        BridgeWebView page = openUpgrade(screen);
        // The callback count before closing; closing must add nothing to it.
        int before = run.results.size();
        page.callNative("account_upgrade_close", "", r -> { });
        GameRun.idle();
        assertTrue(((GSWebActivity) page.getContext()).isFinishing());
        assertEquals(before, run.results.size());
        assertFalse(screen.isFinishing());

        // The page upgrades an account and enters the game: the host logs that account in.
        page = openUpgrade(screen);
        // Sent first, so the enter-game call has the upgraded user_id, account and token to log in
        // with.
        page.callNative("account_upgrade", "{\"user_id\":\"300001\",\"account\":\"up@example.com\",\"token\":\"tok-up\"}", r -> { });
        page.callNative("account_upgrade_enter_game", "", r -> { });
        GameRun.await("login", () -> run.has("0 method_login"));
        // The auth callback carries only the upgraded user_id and token, not the account.
        assertEquals("0 method_auth_user {\"user_id\":\"300001\",\"token\":\"tok-up\"}", run.last("0 method_auth_user"));
        assertTrue(((GSWebActivity) page.getContext()).isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals("up@example.com", SdkManager.getInstance().getLastUser().getAccount());
        // The upgraded user is stored as the last user, with login type ap.
        assertEquals("ap", SdkManager.getInstance().getLastUser().getLogin_type());
    }

    private static BridgeWebView openUpgrade(SynoFenActivity screen) {
        // The email-with-code login entry starts the upgrade page from the login screen itself,
        // not from the game.
        GameRun.click(screen, "play_best_email_with_code_login");
        GSWebActivity web = GameRun.open(screen, GSWebActivity.class);
        String url = web.getIntent().getStringExtra("url");
        // The URL must use the upgrade domain and ask for landscape orientation.
        assertTrue(url, url.startsWith("http://upgrade.test/inner/account_update?appId=20001&gameId=1001&"));
        assertTrue(url, url.contains("&orientation=landscape&"));
        // Returns the bridge web view, the first child of the content view, so callers can invoke
        // the page's bridge methods.
        return (BridgeWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }
}
