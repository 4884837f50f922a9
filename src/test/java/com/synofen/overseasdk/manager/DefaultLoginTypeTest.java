package com.synofen.overseasdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;
import com.synofen.overseasdk.view.activity.EmptyActivity;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.test.GameRun;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order SdkManager.login follows with no saved account: default login type 2 tries Play Games
 * when "pgs" is listed and Play services are present, else the guest when "yk" is listed, else the
 * login screen; type 1 logs the guest in at once whatever is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultLoginTypeTest {
    private GameRun run;
    /** www.google.com answers once this is open; answered counts its answers. */
    private volatile CountDownLatch probe = new CountDownLatch(0);
    /**
     * Incremented from the connection's thread, so it is atomic; probe is volatile because the
     * test thread replaces it while that thread waits on it.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Test
    public void loginTypeTwoThenOne() {
        // Read when the SDK starts, so it is set before init.
        System.setProperty("gs_pbsdk2_default_login_type", "2");
        GameRun.SERVER.setLoginTypes("ap", "pgs");
        run = GameRun.init();
        SdkManager sdk = SdkManager.getInstance();

        // With neither "yk" nor Play services the login screen opens and no login result is sent.
        login();
        GameRun.open(run.game, SynoFenActivity.class);
        assertEquals(MainLoginFragment.class, sdk.getRouterManager().getCurrentFragment().getClass());
        assertEquals(0, run.count("0 method_login"));

        // Adding "yk" to the cached list is enough for the guest to log in directly, starting no
        // activity.
        sdk.getLoginCachesModel().setList(Arrays.asList("ap", "pgs", "yk"));
        login();
        GameRun.await("guest", () -> run.count("0 method_login") == 1);
        assertNull(shadowOf(run.game).getNextStartedActivity());
        String guest = sdk.getCurrentUser().getUser_id();
        // Removing the guest's history makes the next login again see no saved account.
        sdk.deleteLocalAccountHistory(guest);

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // An installed com.google.android.gms package counts as Play services being present.
        shadowOf(run.game.getPackageManager()).installPackage(gms);
        PlayGames.setAccount("p-1", "p-code", "Pat");
        // Play Games is tried only when www.google.com answers: here it answers 204 at once.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    @Override
                    public int getResponseCode() throws IOException {
                        try {
                            probe.await();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        return 204;
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                        answered.incrementAndGet();
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        login();
        GameRun.await("Play Games", () -> run.count("0 method_login") == 2);
        // The Play Games sign-in starts exactly one EmptyActivity and nothing after it.
        assertEquals(EmptyActivity.class.getName(), shadowOf(run.game).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(run.game).getNextStartedActivity());
        ViewGroup content = run.game.findViewById(android.R.id.content);
        // The banner is the last view added to the game's content root.
        TextView banner = content.getChildAt(content.getChildCount() - 1).findViewById(
                run.game.getResources().getIdentifier("account_tv", "id", run.game.getPackageName()));
        assertEquals("Pat", banner.getText().toString());
        sdk.deleteLocalAccountHistory(sdk.getCurrentUser().getUser_id());

        // An answer after the 5 s deadline, which has logged a guest in, starts no Play Games sign-in.
        probe = new CountDownLatch(1);
        login();
        // Advancing the main looper's clock by five seconds reaches the deadline, which logs the
        // guest in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GameRun.await("guest at the deadline", () -> run.count("0 method_login") == 3);
        probe.countDown();
        // The second disconnect is this probe's; once it has finished, the late 204 must start
        // nothing.
        GameRun.await("late answer", () -> answered.get() == 2);
        GameRun.idle();
        assertNull(shadowOf(run.game).getNextStartedActivity());
        assertEquals(3, run.count("0 method_login"));
        guest = sdk.getCurrentUser().getUser_id();
        sdk.deleteLocalAccountHistory(guest);

        // With type 1 the guest logs in at once even though "yk" is not listed.
        sdk.getConfig().setDefault_login_type(1);
        sdk.getLoginCachesModel().setList(Arrays.asList("ap", "pgs"));
        login();
        GameRun.await("guest again", () -> run.count("0 method_login") == 4);
        assertNull(shadowOf(run.game).getNextStartedActivity());
        // The guest comes back with the same user id after its history was deleted.
        assertEquals(guest, sdk.getCurrentUser().getUser_id());
    }

    /** The game's login call, past the SDK's one-second guard against repeated calls. */
    private void login() {
        GameRun.pastTapGuard();
        run.call("user", "login", "{}");
    }
}
