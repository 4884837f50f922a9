/*
 * Robolectric test that empties the OneLink template setting before the SDK starts. It then checks
 * that getInviteUrl answers the host with 2001 and an empty link, and the GS listener with code
 * 10033.
 */
package com.fenletix.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.sdk.FENLETIX;
import com.synofen.test.GameRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no OneLink template in the host's settings there is no invite link: 2001. */
@RunWith(RobolectricTestRunner.class)
public class InviteLinkWithoutTemplateTest {

    @Test
    public void noInviteLinkWithoutTemplate() {
        // Set before GameRun.init so the setting is already in place when the SDK starts.
        System.setProperty("gs_appsflyer_onelink_id", "");
        GameRun run = GameRun.init();
        List<String> heard = new ArrayList<>();
        FENLETIX.getInstance().addGSListener((module, method, data) -> heard.add(module + " " + method + " " + data));
        run.call("analytics", "getInviteUrl", "{\"channel\":\"mail\"}");
        assertEquals("2001 getInviteUrl {\"inviteUrl\":\"\"}", run.last("2001 getInviteUrl"));
        // The GS listener's first message must be the invite call, and it must carry the code
        // 10033 rather than 0.
        assertTrue(heard.toString(), heard.get(0).startsWith("analytics getInviteUrl ") && heard.get(0).contains("\"code\":10033"));
    }
}
