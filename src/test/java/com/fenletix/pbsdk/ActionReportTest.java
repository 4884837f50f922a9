/*
 * Robolectric test that reads the channel events GSAction recorded as strings of "type name
 * {json}" and checks their params. Before login, the init report has no $sdkid. After a guest
 * login, the bind report carries the user id but no order id. Each pay step of order o9 carries
 * the user id, o9 and status 0.
 */
package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.android.billingclient.api.BillingStandIn;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.GSAction;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's step reports reach the host's GSAction.channelEvent with $sdkid and the order id. */
@RunWith(RobolectricTestRunner.class)
public class ActionReportTest {

    /** The last channel event "type name", as its params. */
    private static JSONObject report(String typeAndName) {
        // Keeps the last match, so a step reported more than once is judged by its latest report.
        String found = null;
        for (String e : GSAction.getInstance().getEvents()) {
            if (e.startsWith(typeAndName + " ")) found = e;
        }
        assertNotNull("no report " + typeAndName, found);
        // Skips the type, the name and the space after them; what remains is the params JSON.
        return JSON.parseObject(found.substring(typeAndName.length() + 1));
    }

    @Test
    public void stepReportsCarryTheUserAndTheOrder() {
        BillingStandIn.addProduct("gem_60", "US$0.99", "USD", "60 gems");
        GameRun run = GameRun.init();
        assertFalse("nobody logged in yet", report("base event_init_pbsdk").containsKey("$sdkid"));
        run.loginAsGuest();
        String user = FENLETIX.getInstance().getUtResult().getUserId();

        run.call("user", "bindUser", "{}");
        JSONObject bind = report("account event_bind_api_call");
        assertEquals(user, bind.getString("$sdkid"));
        // Outside a pay flow no order id is attached.
        assertFalse(bind.containsKey("gs_order_id"));

        BillingStandIn.setPurchase("tok-a", "sig-a");
        run.call("pay", "pay", "{\"orderId\":\"o9\",\"productId\":\"gem_60\",\"price\":99,\"ratio\":100,\"currencyCode\":\"USD\"}");
        GameRun.await("paid", () -> run.has("2 method_pay"));
        // The server order, the order create step and the ticket verify are each reported
        // separately, and all three must name the same user and order.
        for (String step : new String[]{"pay event_pay_order_pbcreate_api_call", "pay event_pay_order_create", "ticket event_pay_ticket_verify"}) {
            JSONObject r = report(step);
            assertEquals(step, user, r.getString("$sdkid"));
            assertEquals(step, "o9", r.getString("gs_order_id"));
            assertEquals(step, "0", r.getString("status"));
        }
    }
}
