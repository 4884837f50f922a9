/*
 * Builds two saved accounts, a guest and an email registration, and works the history screen that
 * login opens when accounts exist. Each round logs out through the dialog, waits past the
 * one-second guard, calls login and takes the opened SynoFenActivity. The expand icon opens a
 * popup list in newest-first order, and rows are chosen or deleted from it; login counts from
 * GameRun show which taps logged in. Deleting the last account empties the history and routes to
 * MainLoginFragment.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A guest and an email account are saved; login opens the history screen, a wrong password
 * logs nobody in, the account chosen from the list logs in, and deleting both leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    /**
     * Set at the start of the test and read by every helper, which is why the helpers are instance
     * methods.
     */
    private GameRun run;

    @Test
    public void historyScreenLogsInTheChosenAccountAndDeletesBoth() {
        // The server offers only guest and email, set before init reads the config.
        GameRun.SERVER.setLoginTypes("yk", "ap");
        run = GameRun.init();
        run.loginAsGuest();
        String guest = userId();

        // Second account: history screen -> other ways -> email -> register.
        SynoFenActivity screen = logoutAndLogin();
        GameRun.click(screen, "play_best_history_login_others_text");
        // With these types the row starts with "ap", the email login, at position 0.
        GameRun.tapLoginType(screen, 0);
        GameRun.click(screen, "play_best_account_login_register_email");
        type(screen, "play_best_register_account_edittext", "saved@example.com");
        type(screen, "synofen_register_password_first_edittext", "secret123");
        type(screen, "synofen_register_password_second_edittext", "secret123");
        ((CheckBox) GameRun.view(screen, "play_best_rules_cb")).setChecked(true);
        GameRun.click(screen, "synofen_register_login_button");
        GameRun.await("email login", () -> run.count("0 method_login") == 2);
        String email = userId();

        // The history screen shows the newest (email) account; a wrong password logs nobody in,
        // and the typed password is not logged.
        screen = logoutAndLogin();
        assertEquals("s****d@example.com", this.<TextView>view(screen, "play_best_history_login_account_text").getText().toString());
        type(screen, "play_best_history_login_password_edittext", "wrong-pass");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("wrong-pass")));
        GameRun.click(screen, "play_best_history_login_button");
        GameRun.await("wrong password", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // The login count stays at 2, so the wrong password logged nobody in.
        assertEquals(2, run.count("0 method_login"));

        // Choose the guest (second in the list) and log in with it.
        ListView list = openList(screen);
        assertEquals(2, list.getCount());
        // The list is newest first, [email, guest], so position 1 is the guest.
        list.performItemClick(null, 1, 1);
        GameRun.click(screen, "play_best_history_login_button");
        GameRun.await("guest login", () -> run.count("0 method_login") == 3);
        assertEquals(guest, userId());

        // Choose the email account and type in its password field, then delete the guest (first):
        // the email account shown in its place logs in with its saved token.
        screen = logoutAndLogin();
        // After the guest login the order is [guest, email], so position 1 is now the email
        // account.
        openList(screen).performItemClick(null, 1, 1);
        type(screen, "play_best_history_login_password_edittext", "typed");
        deleteFirst(screen);
        // Deleting the guest leaves one entry, and the email account becomes the last user.
        assertEquals(1, SdkManager.getInstance().getAllUsers().size());
        assertEquals(email, SdkManager.getInstance().getLastUser().getUser_id());
        GameRun.click(screen, "play_best_history_login_button");
        GameRun.await("email login", () -> run.count("0 method_login") == 4);

        // The last one deleted shows the login screen.
        screen = logoutAndLogin();
        deleteFirst(screen);
        // Deleting the last entry leaves getAllUsers null rather than an empty list, and no login
        // follows.
        assertNull(SdkManager.getInstance().getAllUsers());
        assertTrue(SdkManager.getInstance().getRouterManager().getCurrentFragment() instanceof MainLoginFragment);
        assertEquals(4, run.count("0 method_login"));
    }

    /**
     * The cancel slot of the logout dialog confirms; the guard wait lets the following login call
     * through.
     */
    private SynoFenActivity logoutAndLogin() {
        run.call("user", "logout", "{}");
        tapInDialog("play_best_tips_cancel_button");
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
        return GameRun.open(run.game, SynoFenActivity.class);
    }

    private ListView openList(Activity screen) {
        GameRun.click(screen, "play_best_history_login_account_expend_icon");
        // The list lives in the popup window the expand icon opened, not in the activity, so it is
        // found through the application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("play_best_history_login_expend_list"));
    }

    private void deleteFirst(Activity screen) {
        ListView list = openList(screen);
        // Builds row 0 afresh from the adapter and clicks its delete icon; the idle lets the
        // confirm dialog appear before its sure button is tapped.
        list.getAdapter().getView(0, null, list).findViewById(id("login_history_spinner_item_delete_icon")).performClick();
        GameRun.idle();
        tapInDialog("play_best_tips_sure_button");
    }

    private void tapInDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(name + " not clickable", dialog.findViewById(id(name)).performClick());
        GameRun.idle();
    }

    private static void type(Activity screen, String name, String text) {
        ((EditText) GameRun.view(screen, name)).setText(text);
    }

    /**
     * The view type is inferred from the call site, so a wrong type fails with ClassCastException
     * there.
     */
    private <V extends android.view.View> V view(Activity screen, String name) {
        return GameRun.view(screen, name);
    }

    private int id(String name) {
        // Returns 0 for an unknown name.
        return run.game.getResources().getIdentifier(name, "id", run.game.getPackageName());
    }

    private String userId() {
        // Reads user_id from the newest "0 method_auth_user" result after cutting the prefix
        // before its first brace.
        String auth = run.last("0 method_auth_user");
        return JSON.parseObject(auth.substring(auth.indexOf('{'))).getString("user_id");
    }
}
