package com.fenletix.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.fenletix.appsflyer.module.AppsFlyerModule;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;
import com.synofen.test.GameRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: AppsFlyerModule's events and purchase, and the invite link; and the event-name table. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    private static List<String> logged(String param) {
        List<String> out = new ArrayList<>();
        for (AppsFlyerLib.Event e : AppsFlyerLib.LOGGED.toArray(new AppsFlyerLib.Event[0])) {
            out.add(e.name + "=" + e.values.get(param));
        }
        AppsFlyerLib.LOGGED.clear();
        return out;
    }

    @Test
    public void eventsPurchaseAndInviteLink() {
        GameRun run = GameRun.init();
        List<String> heard = new ArrayList<>();
        FENLETIX.getInstance().addGSListener((module, method, data) -> heard.add(module + " " + method + " " + data));

        // The host started AppsFlyer on the packaged OneLink template.
        run.call("analytics", "getInviteUrl", "{\"channel\":\"line\",\"campaign\":\"spring\"}");
        assertEquals("2000 getInviteUrl {\"inviteUrl\":\"https://app.onelink.me/Ss7q?channel=line&campaign=spring\"}",
                run.last("2000 getInviteUrl"));
        assertTrue(heard.toString(), heard.get(0).startsWith("analytics getInviteUrl ") && heard.get(0).matches(".*\"code\":0[,}].*"));

        // The current order (not logged in, the SDK leaves it) is what a purchase reports.
        run.call("pay", "pay", "{\"orderId\":\"o1\",\"productId\":\"gem_60\",\"price\":99,\"ratio\":100,"
                + "\"currencyCode\":\"USD\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"7\"}");
        AppsFlyerModule module = new AppsFlyerModule();
        AppsFlyerLib.LOGGED.clear();
        module.eventCustome("game_pay_start", Collections.singletonMap("item", "gem_60"));
        module.eventCustome("not_in_any_table", Collections.singletonMap("item", "gem_60"));
        module.eventPurchase(Collections.singletonMap("item", "gem_60"));
        AppsFlyerLib.Event purchase = AppsFlyerLib.LOGGED.get(1);
        assertEquals(0.99, (Double) purchase.values.get("af_revenue"), 0.001);
        assertEquals("USD", purchase.values.get("af_currency"));
        assertEquals("o1", purchase.values.get("af_order_id"));
        assertEquals("[af_initiated_checkout=r1, af_purchase=r1]", logged("FENLETIX_ROLE_ID").toString());
    }

    @Test
    public void eventIdsMapToAppsFlyerNames() {
        Robolectric.buildActivity(Activity.class).setup();
        GSUser.getInstance().setRoleParams(new RoleParams("r1", "Hero", "12"));
        AppsFlyerModule module = new AppsFlyerModule();
        AppsFlyerLib.LOGGED.clear();
        String[] ids = {"game_login", "enterGame", "game_create_role", "104", "game_logout", "game_pay_start",
                "tutorial_complete", "level_up", "Lv10", "Lv5", ""};
        for (String id : ids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("id", id);
            module.eventCustome(id, data);
        }
        assertEquals("[login=game_login, loginRole=enterGame, CreateRole=game_create_role, LoginRole=104, logout=game_logout, "
                + "af_initiated_checkout=game_pay_start, af_tutorial_completion=tutorial_complete, Lv12=level_up, Lv12=Lv10]",
                logged("id").toString());
    }
}
