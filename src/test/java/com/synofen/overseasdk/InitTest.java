/*
 * Writes an older SDK's preferences file, inits the game, then checks the init result, the cached
 * login types and the migration into the login history. Migration runs on the main looper in two
 * steps. The test waits for one history entry, advances the clock, then waits for the second.
 * history reads the saved JSON list straight from the SDK's preferences.
 */
package com.synofen.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.test.GameRun;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's application and GSCore.init give 18 with the server's access config; an old SDK user is migrated. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFetchesTheConfigAndMigratesTheOldSdkUsers() {
        GameRun.SERVER.setLoginTypes("yk", "ap", "gp");
        // commit writes at once, so the old values are stored before init reads them.
        SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("airisdk_shared", Context.MODE_PRIVATE);
        old.edit().putString("local_first_login_guest_account", "old_guest_1").putString("saved_account", "old_fc_2")
                .putString("current_user_id", "2").putString("token", "old-token").putString("current_login_type", "fc").commit();

        GameRun run = GameRun.init();
        assertTrue(run.has("18 method_init Initial Success"));
        // The cached list keeps the order given to setLoginTypes.
        assertEquals(Arrays.asList("yk", "ap", "gp"), SdkManager.getInstance().getLoginCachesModel().getList());

        // the guest is upgraded first, the token account 500 ms later
        GameRun.await("old guest", () -> history().size() == 1);
        // Advances the looper past the 500 ms delay so the second account can be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameRun.await("old token account", () -> history().size() == 2);
        List<SynofenUserModel> users = history();
        // The account migrated later comes first, so the history is newest first.
        assertEquals("old_fc_2 fc", users.get(0).getAccount() + " " + users.get(0).getLogin_type());
        assertEquals("old_guest_1 yk", users.get(1).getAccount() + " " + users.get(1).getLogin_type());
        // Both old keys must read empty, meaning they were removed or emptied. Joining the two
        // values checks both at once.
        assertEquals("", old.getString("local_first_login_guest_account", "") + old.getString("token", ""));
    }

    /**
     * "[]" is used when nothing is saved yet, so the size checks start from zero.
     */
    private static List<SynofenUserModel> history() {
        String saved = SdkManager.getInstance().getActivity().getSharedPreferences("SYNOFEN-SDK", Context.MODE_PRIVATE)
                .getString("synofen_login_history", "[]");
        return JSON.parseArray(saved, SynofenUserModel.class);
    }
}
