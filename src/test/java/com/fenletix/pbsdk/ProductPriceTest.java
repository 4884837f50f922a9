package com.fenletix.pbsdk;

import static com.fenletix.pbsdk.ProductQueryTest.assertProduct;
import static com.fenletix.pbsdk.ProductQueryTest.query;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingStandIn;
import com.fenletix.core.util.fastjson.JSONArray;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a store's formatted price reaches the game (SDKProductDetailsResponseListener, sendQueryResult). */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceTest {

    @Test
    public void storePricesAreSplitIntoAmountAndCurrency() {
        BillingStandIn.addProduct("p_big", "US$1,234.56", "USD", "big");
        BillingStandIn.addProduct("p_eur", "1.234,56 \u20ac", "EUR", "euro");
        BillingStandIn.addProduct("p_jpy", "\uffe5120", "JPY", "yen");
        BillingStandIn.addProduct("p_gap", "1 234,56 \u20ac", "EUR", "spaced");
        GameRun run = GameRun.init();

        JSONArray list = query(run, "p_big,p_eur,p_eur,p_jpy,p_gap");
        assertEquals("a product asked twice is listed once", 4, list.size());
        assertProduct(list.getJSONObject(0), "p_big", "1,234.56", "US$", "1,234.56");
        assertProduct(list.getJSONObject(1), "p_eur", "1.234,56", " \u20ac", "1.234,56");
        assertProduct(list.getJSONObject(2), "p_jpy", "120", "\uffe5", "120");
        // Digits split by a space are not found in the text: all of it counts as currency.
        assertProduct(list.getJSONObject(3), "p_gap", "1234,56", "1 234,56 \u20ac", "");
    }
}
