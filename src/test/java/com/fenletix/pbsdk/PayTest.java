/*
 * Drives three pay requests through one GameRun with one logged-in guest, against the products
 * added to BillingStandIn, and checks what the game hears for each. The first order has no
 * purchase armed, so it ends with 311. The second has setPurchase armed, so it ends with 2,
 * consumes its token and logs an analytics event. The third meets a createOrder failure from
 * GameRun.SERVER, so it ends with 3 and leaves its token unconsumed. The steps share billing and
 * server state, so their order matters.
 */
package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStandIn;
import com.gs.sdk.plugin.GSAnalytics;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game pays through the host's pay plug-in: unpaid, paid and refused. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The pay JSON is built by concatenation, so orderId and productId must hold no quotes. Every
     * other field is fixed and the same for all three orders.
     */
    private static void pay(GameRun run, String orderId, String productId) {
        run.call("pay", "pay", "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"productName\":\"gems\",\"price\":99,\"ratio\":100,\"currencyCode\":\"USD\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"7\",\"serverId\":\"s1\",\"payNotifyUrl\":\"http://game/notify\"}");
    }

    @Test
    public void unpaidPaidAndRefusedOrders() {
        BillingStandIn.addProduct("gem_60", "US$0.99", "USD", "60 gems");
        BillingStandIn.addProduct("gem_300", "US$4.99", "USD", "300 gems");
        GameRun run = GameRun.init();
        run.loginAsGuest();

        pay(run, "o1", "gem_60");
        // setPurchase has not been called yet, so o1 gets no purchase and the game hears 311.
        GameRun.await("unpaid", () -> run.has("311 method_pay"));

        // Arms the purchase, with its token and signature, that the next pay receives.
        BillingStandIn.setPurchase("tok-2", "sig-2");
        pay(run, "o2", "gem_300");
        GameRun.await("paid", () -> run.has("2 method_pay"));
        assertTrue(run.last("2 method_pay").contains("\"purchaseToken\":\"tok-2\""));
        // Exactly one consumed token, so o1 consumed nothing and o2 consumed tok-2.
        assertEquals("[tok-2]", BillingStandIn.getConsumedTokens().toString());
        String confirmed = null;
        // The last event with step 1200 wins, so the check below applies to the newest
        // confirmation.
        for (String e : GSAnalytics.getInstance().getEvents()) {
            if (e.contains("\"step_id\":\"1200\"")) confirmed = e;
        }
        assertTrue(confirmed, confirmed.startsWith("play_best_pay_analytics ")
                && confirmed.contains("\"fenletix_order_id\":\"o2\"") && confirmed.contains("\"product_id\":\"gem_300\""));

        // failNext makes only the next createOrder request fail, so o3 is refused while tok-3 is
        // still armed.
        GameRun.SERVER.failNext("/payment/v2/pb/createOrder");
        BillingStandIn.setPurchase("tok-3", "sig-3");
        pay(run, "o3", "gem_60");
        GameRun.await("refused", () -> run.has("3 method_pay"));
        // The refused order must leave its purchase unconsumed.
        assertFalse(BillingStandIn.getConsumedTokens().contains("tok-3"));
    }
}
