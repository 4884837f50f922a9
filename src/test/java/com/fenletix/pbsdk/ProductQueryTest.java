/*
 * Queries product details through the specialPay plugin's querySkuDetails and parses the list the
 * game gets back. query is shared with ProductPriceTest. The test checks the fields built from
 * BillingStandIn's entries, then checks that an unknown id ends in the 4096 failure.
 */
package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStandIn;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONArray;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's special pay querySkuDetails gives the product list or the failure. */
@RunWith(RobolectricTestRunner.class)
public class ProductQueryTest {

    /**
     * Records the result count before the call and waits until it grows. The first new result must
     * be the 2048 answer, and its JSON array starts at the first '['. The ids are put raw into
     * JSON, so they must hold no quotes.
     */
    static JSONArray query(GameRun run, String ids) {
        int before = run.results.size();
        run.call("specialPay", "querySkuDetails", "{\"productIds\":\"" + ids + "\"}");
        GameRun.await("query answer", () -> run.results.size() > before);
        String r = run.results.get(before);
        assertTrue(r, r.startsWith("2048 method_query_product_details "));
        return JSON.parseArray(r.substring(r.indexOf('[')));
    }

    private static void assertProduct(JSONObject p, String id, String price, String currency, String showPrice) {
        assertEquals(id, p.getString("productId"));
        assertEquals(price, p.getString("price"));
        assertEquals(currency, p.getString("currency"));
        assertEquals(showPrice, p.getString("showPrice"));
    }

    @Test
    public void gameGetsTheProductListOrTheFailure() {
        BillingStandIn.addProduct("gem_60", "US$0.99", "USD", "60 gems");
        BillingStandIn.addProduct("gem_300", "US$4.99", "USD", "300 gems");
        GameRun run = GameRun.init();

        JSONArray list = query(run, "gem_60,gem_300");
        assertEquals(2, list.size());
        // From "US$0.99", price and showPrice get 0.99 and currency gets the prefix "US$".
        // currencyCode keeps the "USD" passed to addProduct.
        assertProduct(list.getJSONObject(0), "gem_60", "0.99", "US$", "0.99");
        assertEquals("60 gems", list.getJSONObject(0).getString("details"));
        assertEquals("USD", list.getJSONObject(0).getString("currencyCode"));
        assertTrue(list.getJSONObject(0).getBooleanValue("isAvailable"));

        // This call does not go through query, because the failure answer starts with 4096 and
        // query requires the 2048 prefix.
        run.call("specialPay", "querySkuDetails", "{\"productIds\":\"no_such_item\"}");
        GameRun.await("failure", () -> run.has("4096 method_query_product_details"));
    }
}
