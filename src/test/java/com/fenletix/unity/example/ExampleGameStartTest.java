package com.fenletix.unity.example;

import static org.junit.Assert.assertTrue;

import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the host's application, the example game, init and login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStartTest {

    @Test
    public void exampleGameInitsAndOpensTheLoginScreen() {
        GameRun.startServer();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameRun.await("login screen", () -> org.robolectric.Shadows.shadowOf(game).peekNextStartedActivity() != null);
        SynoFenActivity screen = GameRun.open(game, SynoFenActivity.class);
        Object page = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        System.out.println("screen shown: " + screen.getClass().getSimpleName() + " / " + page.getClass().getSimpleName());
        assertTrue(page.getClass().getSimpleName().equals("MainLoginFragment"));
    }
}
