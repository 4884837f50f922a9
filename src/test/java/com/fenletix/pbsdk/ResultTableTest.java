/*
 * Feeds codes straight into the SDK's global callback and records what the game receives. Each row
 * holds a code, its message and the expected result, with null when the game must get nothing. The
 * row's code labels a failing assert.
 */
package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;

import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SynofenSDK's table from SDK result codes to what the game hears from the host: the codes no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class ResultTableTest {

    @Test
    public void eachSdkCodeGivesItsHostResult() {
        GameRun run = GameRun.init();
        SynoFenCallBack sdk = SdkManager.getInstance().getGlobalCallBack();
        String[][] table = {
                {"1001", "bad", "1 method_login bad"},
                {"1002", "closed", "111 method_login closed"},
                {"7000", "other", null},
        };
        for (String[] row : table) {
            int before = run.results.size();
            // The idle call after the callback lets any posted result arrive before the counts are
            // compared.
            sdk.onResult(Integer.parseInt(row[0]), row[1]);
            GameRun.idle();
            // Only the first new result is compared, so a code producing two results passes if its
            // first one matches.
            assertEquals(row[0], row[2], run.results.size() == before ? null : run.results.get(before));
        }
    }
}
