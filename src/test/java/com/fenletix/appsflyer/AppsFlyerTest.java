/*
 * Robolectric test that drives the SDK through GameRun's host calls and reads the events
 * AppsFlyerLib recorded in its LOGGED list. It first checks the invite link built from the
 * packaged template, and the success code the GS listener hears. It then places an order, so that
 * AppsFlyerModule's purchase event can report revenue, currency and order id, and both events can
 * carry the role id.
 */
package com.fenletix.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.fenletix.appsflyer.module.AppsFlyerModule;
import com.gs.sdk.FENLETIX;
import com.synofen.test.GameRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppsFlyerModule's events and purchase, and the invite link. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    /**
     * Names each recorded event with one parameter's value, then clears LOGGED so the next call
     * starts empty. The loop reads an array copy of the list.
     */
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
        // The regex needs code 0 to be followed by a comma or a closing brace, so codes such as 05
        // or 10 fail the check.
        assertTrue(heard.toString(), heard.get(0).startsWith("analytics getInviteUrl ") && heard.get(0).matches(".*\"code\":0[,}].*"));

        // The current order (not logged in, the SDK leaves it) is what a purchase reports.
        run.call("pay", "pay", "{\"orderId\":\"o1\",\"productId\":\"gem_60\",\"price\":99,\"ratio\":100,"
                + "\"currencyCode\":\"USD\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"7\"}");
        AppsFlyerModule module = new AppsFlyerModule();
        AppsFlyerLib.LOGGED.clear();
        // Afterwards exactly two events are expected: not_in_any_table logs nothing, so the
        // purchase sits at index 1, after the checkout event.
        module.eventCustome("game_pay_start", Collections.singletonMap("item", "gem_60"));
        module.eventCustome("not_in_any_table", Collections.singletonMap("item", "gem_60"));
        module.eventPurchase(Collections.singletonMap("item", "gem_60"));
        AppsFlyerLib.Event purchase = AppsFlyerLib.LOGGED.get(1);
        // The order's price 99 and ratio 100 give 99 / 100 = 0.99.
        assertEquals(0.99, (Double) purchase.values.get("af_revenue"), 0.001);
        assertEquals("USD", purchase.values.get("af_currency"));
        assertEquals("o1", purchase.values.get("af_order_id"));
        // Both events carry r1, the role id from the order, although each call passed only the
        // item.
        assertEquals("[af_initiated_checkout=r1, af_purchase=r1]", logged("FENLETIX_ROLE_ID").toString());
    }
}
