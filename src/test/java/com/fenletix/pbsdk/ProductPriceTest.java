/*
 * Asks for the same product id twice in one querySkuDetails call and expects one entry in the list
 * the game gets. Sending the call and parsing the answer are done by ProductQueryTest.query.
 */
package com.fenletix.pbsdk;

import static com.fenletix.pbsdk.ProductQueryTest.query;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingStandIn;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product asked for twice reaches the game once (SDKProductDetailsResponseListener, sendQueryResult). */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceTest {

    @Test
    public void aProductAskedTwiceIsListedOnce() {
        BillingStandIn.addProduct("p_eur", "1.234,56 \u20ac", "EUR", "euro");
        GameRun run = GameRun.init();

        // "p_eur,p_eur" gives two equal ids, and the list size must be 1.
        assertEquals(1, query(run, "p_eur,p_eur").size());
    }
}
