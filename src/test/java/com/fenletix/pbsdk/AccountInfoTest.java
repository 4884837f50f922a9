/*
 * Robolectric test of platform:accountInfo. After a guest login every way reads 0. A server-side
 * bind of pgs turns only googlepc to 1. A failed user detail request turns the answer into 15.
 * accountInfo and bindOnServer both wait through GameRun until the asynchronous answer arrives.
 */
package com.fenletix.pbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.test.GameRun;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account info and the bind-state patterns: platform:accountInfo gives 14 with each way's state from the
 * account's bindings ("pgs" is Play Games only, not Google), or 15 when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    private GameRun run;

    @Test
    public void accountInfoGivesEachWaysBindStateOrFails() {
        run = GameRun.init();
        run.loginAsGuest();
        assertEquals("{accountPassword=0, facebook=0, google=0, googlepc=0, line=0, twitter=0}", accountInfo());

        bindOnServer("pgs");
        assertEquals("{accountPassword=0, facebook=0, google=0, googlepc=1, line=0, twitter=0}", accountInfo());

        // Only the next detail request fails, and the call just below is what makes it.
        GameRun.SERVER.failNext("/sdk/v3/user/detail");
        run.call("special", "platform:accountInfo", "{}");
        GameRun.await("15", () -> run.has("15 platform:accountInfo"));
    }

    /** The bind states the host's call gives, in key order. */
    private String accountInfo() {
        // Counts the results first, so the new answer is the one at that index and not an earlier
        // 14.
        int before = run.results.size();
        run.call("special", "platform:accountInfo", "{}");
        GameRun.await("14", () -> run.results.size() > before);
        String result = run.results.get(before);
        // "14 platform:accountInfo " is 2 + 1 + 20 + 1 = 24 characters; the JSON body starts right
        // after it.
        assertEquals("14 platform:accountInfo ", result.substring(0, 24));
        JSONObject states = JSON.parseObject(result.substring(24)).getJSONObject("social_bind_type");
        // A TreeMap sorts the keys, so the string compared above does not depend on the JSON's key
        // order.
        return new TreeMap<>(states).toString();
    }

    /** Binds a way to the logged-in account on the server, as another bind would. */
    private void bindOnServer(String type) {
        Map<String, Object> p = new HashMap<>();
        p.put("login_type", type);
        // Gives each way its own openid, such as pgs-1 for pgs.
        p.put("openid", type + "-1");
        p.put("bind_user_info", "{}");
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        boolean[] done = {false};
        HttpHelper.getInstance().post("/sdk/v3/third/bind", p, new PackNetCallBack() {
            @Override
            public void success(String data) {
                done[0] = true;
            }

            @Override
            public void failed(int code, String msg) {
                fail(msg);
            }
        });
        GameRun.await("bind " + type, () -> done[0]);
    }
}
