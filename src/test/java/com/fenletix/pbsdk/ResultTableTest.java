package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenletix.core.util.fastjson.JSON;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.GSPay;
import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.test.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SynofenSDK's table from SDK result codes to what the game hears from the host. */
@RunWith(RobolectricTestRunner.class)
public class ResultTableTest {

    @Test
    public void eachSdkCodeGivesItsHostResult() {
        GameRun run = GameRun.init();
        // The current order (not logged in, the SDK leaves it): pay results report it to analytics.
        run.call("pay", "pay", "{\"orderId\":\"o1\",\"productId\":\"p\",\"price\":1,\"ratio\":1}");
        SynoFenCallBack sdk = SdkManager.getInstance().getGlobalCallBack();
        String[][] table = {
                {"8000", "ok", "18 method_init Initial Success"},
                {"8001", "no key", "19 method_init no key"},
                {"1000", "{\"user_id\":\"u9\",\"token\":\"t9\"}", "0 method_auth_user {\"user_id\":\"u9\",\"token\":\"t9\"}"},
                {"1001", "bad", "1 method_login bad"},
                {"1002", "closed", "111 method_login closed"},
                {"2000", "{}", "2 method_pay {}"},
                {"2001", "failed", "3 method_pay failed"},
                {"2002", "cancel", "311 method_pay cancel"},
                {"2003", "[]", "2048 method_query_product_details []"},
                {"2004", "none", "4096 method_query_product_details none"},
                {"3000", "bound", "25 method_bind bound"},
                {"3001", "bind failed", "26 method_bind bind failed"},
                {"3002", "closed", "2611 method_bind closed"},
                {"3004", "{\"gp\":1}", "14 platform:accountInfo {\"social_bind_type\":{\"gp\":1}}"},
                {"3005", "no info", "15 platform:accountInfo "},
                {"4000", "ABC", "41 method_peramble_code {\"citationCode\":\"ABC\"}"},
                {"4001", "no user", "42 method_peramble_code no user"},
                {"5000", "bye", "8 method_exit bye"},
                {"5001", "stay", null},
                {"6002", "stay", "511 method_logout stay"},
                {"6000", "out", "4 method_logout out"},
                {"7000", "other", null},
        };
        for (String[] row : table) {
            int before = run.results.size();
            sdk.onResult(Integer.parseInt(row[0]), row[1]);
            GameRun.idle();
            assertEquals(row[0], row[2], run.results.size() == before ? null : run.results.get(before));
        }
        assertEquals("u9", JSON.parseObject(GSPay.getInstance().getExtension()).getString("pbId"));
        assertNull("logout clears the host's user", FENLETIX.getInstance().getUtResult().getUserId());
    }
}
