/*
 * Opens the SDK's user-centre and account-deletion web pages through GameRun. It drives their
 * JavaScript bridge with BridgeWebView.callNative and checks both each page's URL and what each
 * bridge call makes the SDK do. The account domain is redirected in the shared host table before
 * init, and a Play services package is installed. The user centre is refused until a guest logs
 * in. A Google bind and unbind go through TransparentActivity and answer the page with evaluated
 * JavaScript, while an account-password bind answers through the reply callback. The logout and
 * close calls finish the page and log out, then the saved user is restored so the deletion page
 * can open and log out a second time.
 */
package com.synofen.overseasdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.web.GSWebActivity;
import com.fenletix.web.bridge.BridgeWebView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.view.activity.TransparentActivity;
import com.synofen.test.GameRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user-centre and deletion pages, opened by the game, and what their bridge calls do. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Test
    public void userCentreBindsAndDeletionPageLogsOut() {
        GameRun.startServer();
        // startServer writes this table only on its first run in the JVM, so it may already carry
        // changes from earlier tests. Only accountDomain is replaced here; the other domains keep
        // pointing where they were.
        JSONObject table = JSON.parseObject(System.getProperty("gs_host_table"));
        table.getJSONObject("pbsdk").put("accountDomain", "http://account.test");
        // Written back before GameRun.init and before any page is opened.
        System.setProperty("gs_host_table", table.toJSONString());
        GameRun run = GameRun.init();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(run.game.getPackageManager()).installPackage(gms);

        run.call("user", "openAccountCenter", "{\"data\":\"{}\"}");
        // Without a logged-in user, the call starts no activity at all.
        assertNull("no page without a login", shadowOf(run.game).peekNextStartedActivity());

        run.loginAsGuest();
        // Removes the "0 method_auth_user " prefix, leaving the JSON data with the user_id and
        // token that the URLs must carry.
        JSONObject auth = JSON.parseObject(run.last("0 method_auth_user").substring("0 method_auth_user ".length()));
        // The data field is itself a JSON string. Java's \\\" yields \", which the outer JSON
        // reads as a quote inside that string, so the SDK receives {"orientation":"portrait"}.
        run.call("user", "openAccountCenter", "{\"data\":\"{\\\"orientation\\\":\\\"portrait\\\"}\"}");
        GSWebActivity centre = GameRun.open(run.game, GSWebActivity.class);
        String url = centre.getIntent().getStringExtra("url");
        // Each check ends on "&", so it matches a whole query value such as userID, not the start
        // of a longer one.
        assertTrue(url, url.startsWith("http://account.test/inner/account?appId=20001&userID=" + auth.getString("user_id") + "&gameId=1001&"));
        assertTrue(url, url.contains("&channelId=101&accessToken=" + auth.getString("token") + "&"));
        assertTrue(url, url.contains("&orientation=portrait&"));
        BridgeWebView page = (BridgeWebView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);

        // set3rdMedia binds Google through TransparentActivity; the page hears status 1, the game 25.
        GoogleSignIn.setAccount("g-777", "id-token-777", "Gina", "gina@example.com");
        thirdMedia(run, page, "bind");
        GameRun.await("bind", () -> run.has("25 method_bind"));
        // Only the last evaluated script can be read, so the bind result must be checked before
        // the unbind call replaces it.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), pageHeard(page, "\"action\":\"bind\"", "\"status\":1"));
        // Unbinding the only way in is refused: the page hears status -1.
        thirdMedia(run, page, "unbind");
        // The unbind answer may take several looper rounds, so it is awaited rather than read
        // once.
        GameRun.await("unbind answer", () -> pageHeard(page, "\"action\":\"unbind\"", "\"status\":-1"));

        List<String> replies = new ArrayList<>();
        // Replies are collected in a list and checked after idle. The SDK also counts this as a
        // second bind success and stores the account on the current user.
        page.callNative("bindAccountPasswordSucceeded", "{\"account\":\"gina@example.com\"}", replies::add);
        GameRun.idle();
        assertEquals("[{\"status\":1}]", replies.toString());
        assertEquals(2, run.count("25 method_bind"));
        assertEquals("gina@example.com", SdkManager.getInstance().getCurrentUser().getAccount());

        // The page's logout and close: the user centre closes and the game hears the logout (the
        // user is then put back for the deletion page).
        SynofenUserModel user = SdkManager.getInstance().getCurrentUser();
        page.callNative("logout", "", r -> { });
        page.callNative("close", "", r -> { });
        GameRun.idle();
        // The close call finishes the user centre; the logout reaches the game as code 4.
        assertTrue(centre.isFinishing());
        assertEquals("4 method_logout logout success", run.last("4 method_logout"));
        assertFalse(SdkManager.getInstance().isLogin());
        // Setting the user back directly, instead of logging in again, keeps the same user_id and
        // token for the deletion URL.
        SdkManager.getInstance().setCurrentUser(user);

        // A plain "openDeleteAccount" string as data, not a JSON object, opens the deregister page
        // instead of the user centre.
        run.call("user", "openAccountCenter", "{\"data\":\"openDeleteAccount\"}");
        GSWebActivity deletion = GameRun.open(run.game, GSWebActivity.class);
        url = deletion.getIntent().getStringExtra("url");
        // username carries the account stored by bindAccountPasswordSucceeded.
        assertTrue(url, url.startsWith("http://account.test/deregister?appId=20001&from=app&userID=" + auth.getString("user_id")
                + "&username=gina@example.com&gameId=1001&"));
        assertTrue(url, url.contains("&accessToken=" + auth.getString("token") + "&"));
        BridgeWebView deletionPage = (BridgeWebView) ((ViewGroup) deletion.findViewById(android.R.id.content)).getChildAt(0);
        deletionPage.callNative("logoutAccount", "{}", r -> { });
        GameRun.idle();
        assertTrue(deletion.isFinishing());
        // The deletion page's logoutAccount finishes that page and sends the game a second logout.
        assertEquals(2, run.count("4 method_logout"));
        assertFalse(SdkManager.getInstance().isLogin());
    }

    /** The page asks for a Google bind or unbind; the sign-in screen answers and TransparentActivity ends. */
    private static void thirdMedia(GameRun run, BridgeWebView page, String action) {
        // Asks for media gp with the given action; the SDK answers by starting TransparentActivity
        // from the game activity.
        page.callNative("set3rdMedia", "{\"action\":\"" + action + "\",\"media\":\"gp\"}", r -> { });
        // GameRun.open asserts that the next activity started from the game is
        // TransparentActivity.
        TransparentActivity bridge = GameRun.open(run.game, TransparentActivity.class);
        // Returns OK to the sign-in activity that TransparentActivity started, then waits until
        // TransparentActivity finishes.
        GameRun.signInAnswered(bridge);
        GameRun.await(action + " finished", bridge::isFinishing);
    }

    private static boolean pageHeard(BridgeWebView page, String... parts) {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Matches only a gsCallJS( call carrying the set3rdMediaResult name; a null script or any
        // other last script gives false.
        if (js == null || !js.startsWith("gsCallJS(") || !js.contains("\"name\":\"set3rdMediaResult\"")) return false;
        // Every part must appear somewhere in the script, in any order.
        for (String part : parts) {
            if (!js.contains(part)) return false;
        }
        return true;
    }
}
