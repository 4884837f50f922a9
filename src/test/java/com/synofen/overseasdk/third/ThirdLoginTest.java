/*
 * Installs the Google Play services and LINE packages before init, then logs in through four
 * third-party ways from the login screen in one SDK session. Each way after the first logs out
 * through the dialog, reopens login and, if saved accounts bring up the history screen, moves on
 * to the login screen before tapping places in the row. The account each sign-in returns is set
 * just before it, and loggedInAs checks the running login count and the banner name.
 */
package com.synofen.overseasdk.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGames;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Google, Facebook, LINE and Play Games log in from the login screen; a cancelled sign-in logs nobody in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private GameRun run;

    @Test
    public void fourWaysLogInAndACancelledSignInLogsNobodyIn() {
        install("com.google.android.gms");
        install("jp.naver.line.android");
        run = GameRun.init();

        // The packaged list: guest on the main button, then the row [ap, gp, fc, more].
        SynoFenActivity screen = loginScreen();
        // Position 1 is "gp", Google; no account is set yet, so the answered sign-in is a cancel.
        GameRun.tapLoginType(screen, 1);
        GameRun.signInAnswered(screen);
        // A cancel sends no auth result and leaves the login screen open.
        assertFalse(run.has("0 method_auth_user"));
        assertFalse(screen.isFinishing());

        GoogleSignIn.setAccount("g-1", "g-id-token", "Gina", "gina@example.com");
        GameRun.pastTapGuard();
        GameRun.tapLoginType(screen, 1);
        GameRun.signInAnswered(screen);
        // This is the first login, so both counts are 1.
        loggedInAs("Gina", 1);

        LoginManager.setAccount("f-1", "f-token", "Fred", "fred@example.com");
        screen = otherWay(2);
        GameRun.signInAnswered(screen);
        loggedInAs("Fred", 2);

        // "more" shows the whole row [ap, gp, fc, ln, pgs, code].
        LineLoginApi.setAccount("l-1", "l-token", "Lin");
        // Position 3 is "more"; in the full row position 3 is "ln", LINE, and position 4 below is
        // "pgs".
        screen = otherWay(3, 3);
        GameRun.signInAnswered(screen);
        loggedInAs("Lin", 3);

        PlayGames.setAccount("p-1", "p-code", "Pat");
        // Play Games needs no answered sign-in here before its login count rises.
        otherWay(3, 4);
        loggedInAs("Pat", 4);
    }

    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private SynoFenActivity loginScreen() {
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
        SynoFenActivity screen = GameRun.open(run.game, SynoFenActivity.class);
        // Once an account is saved, login opens the history screen first, so the other-ways text
        // leads to the login screen.
        if (SdkManager.getInstance().getRouterManager().getCurrentFragment() instanceof HistoryFragment) {
            GameRun.click(screen, "play_best_history_login_others_text");
        }
        return screen;
    }

    /** Logs out, opens the login screen again and taps these places, one after another, in the row under the main button. */
    private SynoFenActivity otherWay(int... positions) {
        run.call("user", "logout", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("play_best_tips_cancel_button")).performClick();
        GameRun.await("logout", () -> run.has("4 method_logout"));
        SynoFenActivity screen = loginScreen();
        for (int i = 0; i < positions.length; i++) {
            // Later taps wait out the one-second guard so they are not taken as repeats; the first
            // follows loginScreen's own wait.
            if (i > 0) GameRun.pastTapGuard();
            GameRun.tapLoginType(screen, positions[i]);
        }
        return screen;
    }

    private void loggedInAs(String name, int logins) {
        GameRun.await("login " + name, () -> run.count("0 method_login") == logins);
        // Every login so far sent an auth result as well, so the two counts match.
        assertEquals(logins, run.count("0 method_auth_user"));
        ViewGroup content = run.game.findViewById(android.R.id.content);
        // The banner is the last view added to the game's content root.
        TextView banner = content.getChildAt(content.getChildCount() - 1).findViewById(id("account_tv"));
        assertEquals(name, banner.getText().toString());
    }

    private int id(String name) {
        return run.game.getResources().getIdentifier(name, "id", run.game.getPackageName());
    }
}
