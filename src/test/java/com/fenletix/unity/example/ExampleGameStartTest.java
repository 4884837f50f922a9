/*
 * Starts the server, builds ExampleGameActivity, waits for the game to request its next activity,
 * then opens it as SynoFenActivity. The router's current fragment must be MainLoginFragment. The
 * screen's decor view is then drawn into a bitmap under native graphics and the landscape size
 * qualifier, so the PNG holds real pixels at that size.
 */
package com.fenletix.unity.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.test.GameRun;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's application, the example game (callback, init, login) and the login
 * screen it opens, against the server stand-in; the screen is saved as target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land")
public class ExampleGameStartTest {

    @Test
    public void exampleGameInitsAndOpensTheLoginScreen() throws Exception {
        // startServer must run first, because the activity's setup already inits and logs in.
        GameRun.startServer();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Robolectric records the started activity without launching it. Peeking leaves it for
        // GameRun.open to start.
        GameRun.await("login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        SynoFenActivity screen = GameRun.open(game, SynoFenActivity.class);
        String page = SdkManager.getInstance().getRouterManager().getCurrentFragment().getClass().getSimpleName();
        System.out.println("screen shown: " + screen.getClass().getSimpleName() + " / " + page);
        assertEquals("MainLoginFragment", page);

        View root = screen.getWindow().getDecorView();
        // The decor view's size comes from the w780dp-h360dp-land qualifier. A width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // exist or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
