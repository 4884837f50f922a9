/*
 * Drives the SDK's bind-account screen from start to finish through GameRun. The server is given
 * four login types, a package with the Play services name is installed, and a guest logs in. Each
 * bindScreen call then asks the SDK for the bind list and opens the SynoFenActivity it starts. A
 * Google bind first fails on the server side, then succeeds and closes the screen. An email bind
 * is refused once for unequal passwords and then sent, and each reopened list shows the new state.
 * The field run is shared with bindScreen, so the test must set it before the first bindScreen
 * call.
 */
package com.synofen.overseasdk.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bind screen lists each way with its state; binds succeed (25), fail (26) or are closed (2611). */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /**
     * Set by the test after init. bindScreen reads it, so it is null until then and bindScreen
     * must not run first.
     */
    private GameRun run;

    @Test
    public void bindGoogleAndEmailShowStatesFailOnceAndClose() {
        // Four login types are offered, yet the list checked below has three rows, so the screen
        // gives one of them no bind row.
        GameRun.SERVER.setLoginTypes("yk", "ap", "gp", "fc");
        // Registered with Robolectric's package manager before init, so any lookup of the Play
        // services package by the SDK finds it.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        run = GameRun.init();
        run.loginAsGuest();

        SynoFenActivity screen = bindScreen();
        assertEquals(3, rows(screen).getChildCount());
        assertEquals("Email account Bind", row(screen, 0));
        assertEquals("Google Bind", row(screen, 1));
        // The Google account that the next answered sign-in carries; its name Gina later appears
        // as the row's nickname.
        GoogleSignIn.setAccount("g-7", "g-id-token", "Gina", "gina@example.com");
        // Only the next request to the third-party bind path fails, so the first Google bind
        // reports code 26 and the retry gets through.
        GameRun.SERVER.failNext("/sdk/v3/third/bind");
        tap(screen, 1);
        GameRun.signInAnswered(screen);
        GameRun.await("bind failed", () -> run.has("26 method_bind"));
        // Exactly one failure callback: the failed bind does not retry on its own.
        assertEquals(1, run.count("26 method_bind"));

        // The retry tap would come within 1 s of the first, and the tap guard would drop it.
        GameRun.pastTapGuard();
        tap(screen, 1);
        GameRun.signInAnswered(screen);
        GameRun.await("bind", () -> run.count("25 method_bind") == 1);
        // A successful bind finishes the bind screen, so the next check needs a fresh screen from
        // bindScreen.
        assertTrue(screen.isFinishing());

        screen = bindScreen();
        // Once bound, the row shows the Google nickname between name and state: "Google", "Gina",
        // "Bound".
        assertEquals("Google Gina Bound", row(screen, 1));
        // Row 0 opens the email form on the same activity, whose fields are then found by id name.
        tap(screen, 0);
        ((EditText) GameRun.view(screen, "play_best_register_account_edittext")).setText("gina@example.com");
        ((EditText) GameRun.view(screen, "synofen_register_password_first_edittext")).setText("secret123");
        // Kept so the mismatch can be corrected without looking up the field again.
        EditText second = GameRun.view(screen, "synofen_register_password_second_edittext");
        second.setText("secret124");
        GameRun.click(screen, "synofen_register_login_button");
        // "secret124" against "secret123" is refused with a toast.
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
        second.setText("secret123");
        GameRun.click(screen, "synofen_register_login_button");
        // The email bind is the second success overall, after the Google one.
        GameRun.await("email bind", () -> run.count("25 method_bind") == 2);
        // The earlier Google failure is still the only one; the email bind added none.
        assertEquals(1, run.count("26 method_bind"));

        screen = bindScreen();
        assertEquals("Email account g****a@example.com Bound", row(screen, 0));
        GameRun.click(screen, "play_best_bind_phone_close_image");
        // Closing the bind list reports 2611 to the game.
        assertTrue(run.has("2611 method_bind"));

        // The email-with-code page: a code typed while the resend countdown runs can be sent.
        SynoFenActivity page = bindScreen();
        // Swaps the email-with-code fragment into the screen just opened, through the SDK's
        // router. The idle that follows lets the change run before the views are looked up.
        SdkManager.getInstance().getRouterManager().replaceLayout(new BindEmailWithCodeFragment());
        GameRun.idle();
        ((EditText) GameRun.view(page, "play_best_bind_or_unbind_email_edittext")).setText("gil@example.com");
        GameRun.click(page, "play_best_bind_or_unbind_email_get_code_text");
        // Requesting a code makes the get-code text unclickable while the resend countdown runs;
        // the test takes that as the sign that the code was sent.
        GameRun.await("code sent", () -> !GameRun.view(page, "play_best_bind_or_unbind_email_get_code_text").isClickable());
        ((EditText) GameRun.view(page, "play_best_bind_or_unbind_email_code_edittext")).setText("123456");
        // Moves the paused main looper 2 s forward on its own clock, so any delayed updates from
        // the countdown's first seconds have run before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(GameRun.view(page, "play_best_bind_or_unbind_email_button").isClickable());
    }

    /**
     * Opens a fresh bind list. It waits out the tap guard so the bindUser call is not dropped,
     * calls the SDK, opens the activity started from run.game, and lays out the list.
     */
    private SynoFenActivity bindScreen() {
        GameRun.pastTapGuard();
        run.call("user", "bindUser", "{}");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        // The list may be filled after the activity is set up, so the test waits until an adapter
        // is attached.
        GameRun.await("bind list", () -> rows(screen).getAdapter() != null);
        ListView list = rows(screen);
        // A ListView creates its row views only during layout; without measure and layout,
        // getChildAt returns null and both row and tap fail.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return screen;
    }

    private static ListView rows(Activity screen) {
        return GameRun.view(screen, "play_best_bind_type_list");
    }

    /** The row's shown texts: name, nickname when shown, state. */
    private static String row(Activity screen, int i) {
        StringBuilder s = new StringBuilder();
        for (String id : new String[] {"name", "nickname", "state"}) {
            // Each text view is found by the id name play_best_account_bind_item_ followed by
            // name, nickname or state, resolved in the app's package.
            TextView t = rows(screen).getChildAt(i).findViewById(
                    screen.getResources().getIdentifier("play_best_account_bind_item_" + id, "id", screen.getPackageName()));
            // Hidden views are skipped and visible texts are joined by single spaces. A row with
            // its nickname hidden reads "Google Bind"; with the nickname shown it reads "Google
            // Gina Bound".
            if (t.getVisibility() == View.VISIBLE) s.append(s.length() > 0 ? " " : "").append(t.getText());
        }
        return s.toString();
    }

    private static void tap(Activity screen, int i) {
        // Clicks the row view itself, then idles so that handlers posted to the main looper have
        // run before the test checks the result.
        rows(screen).getChildAt(i).performClick();
        GameRun.idle();
    }
}
