/*
 * Calls exit twice and checks the dialog each time through tap, which compares the question text
 * and the tapped button's label with the game's string resources. The labels are swapped against
 * the ids: the sure button carries the cancel-exit text, and the cancel button carries the exit
 * text. The results follow the labels.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Exit asks in a dialog; cancel tells the game nothing, exit gives 8 method_exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitDialogCancelsThenExits() {
        GameRun run = GameRun.init();
        int before = run.results.size();
        run.call("user", "exit", "{}");
        tap(run, "play_best_cancel_exit", "play_best_tips_sure_button");
        // Cancelling adds no result at all.
        assertEquals(before, run.results.size());

        run.call("user", "exit", "{}");
        tap(run, "play_best_exit", "play_best_tips_cancel_button");
        // The exit result must be the newest entry.
        assertEquals("8 method_exit exit success", run.results.get(run.results.size() - 1));
    }

    /** Checks the dialog's question and that the button has the label, then taps it. */
    private static void tap(GameRun run, String label, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(run, "play_best_is_confirm_exit"), ((TextView) view(dialog, "play_best_tips_content_text")).getText().toString());
        TextView tapped = (TextView) view(dialog, button);
        assertEquals(text(run, label), tapped.getText().toString());
        assertTrue(tapped.performClick());
        GameRun.idle();
        // The dialog must close after either button.
        assertFalse(dialog.isShowing());
    }

    private static android.view.View view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /**
     * Looks up a string resource by name in the game's package. An unknown name gives id 0, and
     * getString then throws.
     */
    private static String text(GameRun run, String name) {
        return run.game.getString(run.game.getResources().getIdentifier(name, "string", run.game.getPackageName()));
    }
}
