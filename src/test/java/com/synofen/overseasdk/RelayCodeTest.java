/*
 * Asks for a relay code with password "pw-1" before and after a guest login, then logs out and
 * signs back in with that code from the history screen. Results reach the test through GameRun as
 * text that starts with a code and a method name; json cuts off that prefix at the first brace.
 * The relay login must bring back the same user id that made the code.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game asks for a relay code (42 before login, 41 after), then logs in with it and its password. */
@RunWith(RobolectricTestRunner.class)
public class RelayCodeTest {

    @Test
    public void relayCodeMadeLoggedInLogsThatAccountInAgain() {
        GameRun run = GameRun.init();
        run.call("user", "genCitationCode", "{\"data\":\"pw-1\"}");
        GameRun.await("42", () -> run.has("42 method_peramble_code"));
        // Before login the request answers 42 only; no 41 result is sent.
        assertFalse(run.has("41 "));

        run.loginAsGuest();
        String userId = json(run.last("0 method_auth_user")).getString("user_id");
        run.call("user", "genCitationCode", "{\"data\":\"pw-1\"}");
        GameRun.await("41", () -> run.has("41 method_peramble_code"));
        String code = json(run.last("41 ")).getString("citationCode");
        // The code returned after login is eight characters long.
        assertEquals(8, code.length());

        // Log out (the dialog's left button confirms), then from the history screen: other ways,
        // "more" (the packaged row is [ap, gp, fc, more]), relay code (the last of all six).
        run.call("user", "logout", "{}");
        tapInDialog(run, "play_best_tips_cancel_button");
        assertTrue(run.has("4 method_logout"));
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        GameRun.click(screen, "play_best_history_login_others_text");
        // Position 3 in the packaged row is "more", which opens the full list; the guard wait lets
        // the second tap count.
        GameRun.tapLoginType(screen, 3);
        GameRun.pastTapGuard();
        GameRun.tapLoginType(screen, 5);
        ((EditText) GameRun.view(screen, "play_best_relay_code_login_code_edittext")).setText(code);
        ((EditText) GameRun.view(screen, "play_best_relay_code_login_password_edittext")).setText("pw-1");
        GameRun.click(screen, "play_best_relay_code_login_button");
        GameRun.await("relay login", () -> run.count("0 method_login") == 2);
        // The relay login returns the guest's own user id and records the login type as "code".
        assertEquals(userId, json(run.last("0 method_auth_user")).getString("user_id"));
        assertEquals("code", SdkManager.getInstance().getCurrentUser().getLogin_type());
    }

    static com.fenletix.core.util.fastjson.JSONObject json(String result) {
        // Parses from the first '{', so "41 method_peramble_code {...}" yields just the object; a
        // result with no brace makes indexOf return -1 and substring throw.
        return JSON.parseObject(result.substring(result.indexOf('{')));
    }

    static void tapInDialog(GameRun run, String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int res = run.game.getResources().getIdentifier(id, "id", run.game.getPackageName());
        // The click must be handled; the idle then runs whatever the click posted.
        assertTrue(id + " not clickable", dialog.findViewById(res).performClick());
        GameRun.idle();
    }
}
