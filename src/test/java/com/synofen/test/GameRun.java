/*
 * Gives each test one game: a shared SdkServer started once per JVM, a plain Activity that the SDK
 * runs in, and every GSCore callback stored as an "action tag data" string. Tests call the SDK
 * through call and find the activities it started with open. They drive views with click, view,
 * tapLoginType and signInAnswered, and look for callbacks with await, has, count and last. All
 * waiting runs Robolectric's main looper with idle and sleeps on the real clock, so both
 * main-thread work and work on other threads get time to finish.
 */
package com.synofen.test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.unity.GSCore;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.server.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A test's game: the server stand-in on 127.0.0.1 (one per JVM, pointed at through the settings'
 * host table), a game activity calling GSCore, and every callback the game receives.
 */
public class GameRun {
    /**
     * Static, so every test in the JVM shares one server and whatever settings earlier tests gave
     * it.
     */
    public static final SdkServer SERVER = new SdkServer();
    /**
     * Zero until the server starts; after that startServer does nothing. The host table below is
     * therefore written once per JVM, and later edits by tests carry over.
     */
    private static int port;

    /**
     * Each entry is action, tag and data joined by single spaces, such as "0 method_login ...", so
     * lookups match by prefix.
     */
    public final List<String> results = new ArrayList<>();
    public Activity game;

    public static synchronized void startServer() {
        if (port == 0) {
            // Keeps the port that SdkServer.start returns when asked for port 0, and builds the
            // local host URL from it.
            port = SERVER.start(0);
            String host = "http://127.0.0.1:" + port;
            // Points every domain of the pbsdk entry at the same local server.
            System.setProperty("gs_host_table", "{\"pbsdk\":{\"domain\":\"" + host + "\",\"domainParked\":\"" + host
                    + "\",\"forgetPwdDomain\":\"" + host + "\",\"accountUpdateDomain\":\"" + host
                    + "\",\"accountDomain\":\"" + host + "\"}}");
        }
    }

    /** Starts the server, a game activity and GSCore.init(); waits for the init answer. */
    public static GameRun init() {
        startServer();
        GameRun run = new GameRun();
        // A bare Activity, taken through setup, plays the game that calls GSCore.
        run.game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before init, so the init answer is recorded. Each callback is printed and
        // appended to results.
        GSCore.getInstance().setCallback((action, tag, data) -> {
            System.out.println("game callback: " + action + " " + tag + " " + data);
            run.results.add(action + " " + tag + " " + data);
        });
        GSCore.getInstance().init();
        // Either 18 or 19 ends the wait; which one arrived is not checked here.
        run.await("init answer", () -> run.has("18 method_init") || run.has("19 method_init"));
        return run;
    }

    /** Logs in from the login screen with its main button (the guest button by default). */
    public SynoFenActivity loginAsGuest() {
        // The login call starts SynoFenActivity from the game; the main button is clicked on it
        // and the code 0 login result is awaited.
        call("user", "login", "{}");
        SynoFenActivity screen = open(game, SynoFenActivity.class);
        click(screen, "play_best_guest_login_button");
        await("method_login", () -> has("0 method_login"));
        return screen;
    }

    public boolean has(String prefix) {
        // Scans a copy, so the loop never walks the live list that callbacks append to.
        for (String r : new ArrayList<>(results)) {
            if (r.startsWith(prefix)) return true;
        }
        return false;
    }

    public int count(String prefix) {
        int n = 0;
        for (String r : new ArrayList<>(results)) {
            if (r.startsWith(prefix)) n++;
        }
        return n;
    }

    /**
     * The latest matching entry, or null when none matches.
     */
    public String last(String prefix) {
        String found = null;
        for (String r : new ArrayList<>(results)) {
            if (r.startsWith(prefix)) found = r;
        }
        return found;
    }

    public void call(String module, String method, String json) {
        GSCore.getInstance().call(module, method, json);
        // Runs the main-looper work posted by the call before returning.
        idle();
    }

    /** Runs the main looper and background work until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        // Ten seconds of real time. Each round idles the looper, tests the condition and sleeps 10
        // ms so that other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop keeps going until
                // the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after the deadline; fails the test with the name of what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Waits out the SDK's tap guards: a login, logout, delete or tap within 1 s of the last (by the real clock) is dropped. */
    public static void pastTapGuard() {
        // 1100 ms leaves 100 ms beyond the 1 s guard. await is used only to keep the looper
        // running while the time passes.
        long end = System.currentTimeMillis() + 1100;
        await("the 1 s tap guard", () -> System.currentTimeMillis() > end);
    }

    public static void idle() {
        // Runs only tasks already due on the paused main looper. It does not move the looper's
        // clock, so delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes and removes the next intent started from that activity, so each started activity
        // can be opened once. A null intent or one for another class fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // Builds the activity from that intent and takes it through setup, as launching it would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void click(Activity activity, String id) {
        View view = view(activity, id);
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(id + " not clickable", view.performClick());
        idle();
    }

    /** Taps the login-type tile at this place in the login screen's row. */
    public static void tapLoginType(Activity screen, int position) {
        RecyclerView row = view(screen, "play_best_login_more_type_recyclerview");
        // View holders exist only after measure and layout. The 4000 px width gives the tiles
        // room; a tile outside the laid-out width has no holder, and the lookup returns null.
        row.measure(0, 0);
        row.layout(0, 0, 4000, 200);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The sign-in activity that this screen started returns OK (the stand-in then answers with its account, if any). */
    public static void signInAnswered(Activity screen) {
        ShadowActivity sa = shadowOf(screen);
        // Takes the next activity the screen started for a result; if there is none, reading its
        // intent throws.
        Intent request = sa.getNextStartedActivityForResult().intent;
        // Answers that request with RESULT_OK and an empty intent, then idles so the result is
        // handled.
        sa.receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String id) {
        // Resolves the id by name in the activity's own package; an unknown name gives 0 and no
        // view is found, which fails the assertion.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        // Unchecked cast: a wrong V type fails at the caller's assignment, not here.
        V view = (V) activity.findViewById(res);
        assertTrue(id + " not shown", view != null);
        return view;
    }
}
