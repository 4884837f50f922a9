/*
 * Robolectric test in two parts. First a guest buys gem_60 through billing, and the later
 * payComplete call must leave exactly one fb_mobile_purchase with the order's value, id and
 * currency. Then each analyticsPlugin call must log its expected event name, carrying the guest's
 * SDK user id. AppEventsLogger records events into LOGGED, and logged empties it between the
 * parts.
 */
package com.fenletix.facebook;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingStandIn;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.gs.sdk.FENLETIX;
import com.synofen.test.GameRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's analytics calls and a paid order reach Facebook app events. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAnalyticsTest {

    /** Names logged so far (app activations left out), each with the parameter asked for when given. */
    private static List<String> logged(String param) {
        List<String> out = new ArrayList<>();
        for (AppEventsLogger.Event e : AppEventsLogger.LOGGED.toArray(new AppEventsLogger.Event[0])) {
            // Activation events are skipped so the expected list does not depend on how many of
            // them were logged.
            if (e.name.equals("fb_mobile_activate_app")) continue;
            out.add(e.name + (param == null ? "" : "=" + e.parameters.getString(param)));
        }
        AppEventsLogger.LOGGED.clear();
        return out;
    }

    @Test
    public void hostCallsAndAPaidOrderReachFacebook() {
        // Registered before the order, so the pay call finds gem_60 with a USD price.
        BillingStandIn.addProduct("gem_60", "US$0.99", "USD", "60 gems");
        GameRun run = GameRun.init();
        run.loginAsGuest();
        String user = FENLETIX.getInstance().getUtResult().getSdkUserID();
        // The token and signature that the next purchase returns.
        BillingStandIn.setPurchase("tok-f", "sig-f");
        String order = "{\"orderId\":\"o1\",\"productId\":\"gem_60\",\"price\":99,\"ratio\":100,\"currencyCode\":\"USD\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"7\"}";
        AppEventsLogger.LOGGED.clear();
        run.call("pay", "pay", order);
        // Paying finishes asynchronously; the wait ends once the host has seen result 2 for
        // method_pay.
        GameRun.await("paid", () -> run.has("2 method_pay"));
        // Renaming currencyCode to currency sends the same order in the shape payComplete reads.
        // The count of one then shows that the order is not reported twice.
        run.call("analyticsPlugin", "payComplete", order.replace("\"currencyCode\"", "\"currency\""));
        List<AppEventsLogger.Event> purchases = new ArrayList<>(AppEventsLogger.LOGGED);
        purchases.removeIf(e -> !e.name.equals("fb_mobile_purchase"));
        assertEquals("one purchase per order", 1, purchases.size());
        assertEquals(0.99, purchases.get(0).valueToSum, 0.001);
        assertEquals("o1", purchases.get(0).parameters.getString(AppEventsConstants.EVENT_PARAM_ORDER_ID));
        assertEquals("USD", purchases.get(0).parameters.getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
        // Clears the purchase events so the second assertion sees only the calls below.
        logged(null);

        String pay = "{\"orderId\":\"o2\",\"productId\":\"gem_60\",\"price\":\"0.99\",\"currency\":\"USD\"}";
        run.call("analyticsPlugin", "login", "{}");
        run.call("analyticsPlugin", "levelUp", "{\"level\":\"10\"}");
        run.call("analyticsPlugin", "payStart", pay);
        run.call("analyticsPlugin", "payFailed", pay);
        run.call("analyticsPlugin", "event", "{\"eventId\":\"tutorial_complete\",\"msg\":\"{\\\"step\\\":\\\"3\\\",\\\"count\\\":3,\\\"skipped\\\":false}\"}");
        // An event id found in no table logs nothing; the expected list has no entry for it.
        run.call("analyticsPlugin", "event", "{\"eventId\":\"not_in_any_table\",\"msg\":\"{}\"}");
        run.call("analyticsPlugin", "create", "{}");
        run.call("analyticsPlugin", "exitGame", "{}");
        // The expected lv7 matches the order's roleLevel 7, not the 10 passed to levelUp. login,
        // payStart, payFailed, create and exitGame appear under the names loginRole, PayStart,
        // PayFailed, CreateRole and Exit.
        assertEquals("[loginRole=" + user + ", lv7=" + user + ", PayStart=" + user + ", PayFailed=" + user
                + ", TutorialComplete=" + user + ", CreateRole=" + user + ", Exit=" + user + "]", logged("FENLETIX_USER_ID").toString());
    }
}
