/*
 * Points the SDK's hosts at a closed loopback port with the GameRun server as backup, then checks
 * that config and guest login still work through the backup. It rebuilds the body MD5 signature
 * and the header HMAC-SHA256 signature from HttpHelper's own output and compares them. Its own
 * HttpServer hosts, answering whatever status the test sets, drive RetryInterceptor through
 * success, failure and a missing backup, and an HTTP 200 without a JSON body through
 * HttpHelper.post. The host settings live in system properties, which hosts() writes once for the
 * whole JVM before HttpHelper is first built.
 */
package com.synofen.overseasdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.gs.sdk.okhttp3.OkHttpClient;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.Response;
import com.sun.net.httpserver.HttpServer;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.test.GameRun;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpHelper's request signatures and RetryInterceptor's switch to the backup host. */
@RunWith(RobolectricTestRunner.class)
public class HttpSignAndRetryTest {
    /**
     * Written into the properties and used again to compute the expected body signature.
     */
    private static final String SIGN_KEY = "rule-sign-key";

    /** Primary host: a closed port; backup host: the server stand-in. Set before HttpHelper is built. */
    private static synchronized void hosts() throws IOException {
        // The sign key property marks the hosts as already set, so later tests reuse the same
        // ports; synchronized keeps two callers from both setting them.
        if (System.getProperty("gs_pbsdk2_sign_key") != null) return;
        GameRun.startServer();
        // The backup is the domain startServer put in the host table.
        String backup = JSON.parseObject(System.getProperty("gs_host_table")).getJSONObject("pbsdk").getString("domain");
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String closed = "http://127.0.0.1:" + socket.getLocalPort();
        // Binding port 0 picks a free loopback port; closing it at once leaves a port that refuses
        // connections.
        socket.close();
        System.setProperty("gs_host_table", "{\"pbsdk\":{\"domain\":\"" + closed + "\",\"domainParked\":\"" + backup + "\"}}");
        System.setProperty("gs_pbsdk2_game_id", "4242");
        System.setProperty("gs_pbsdk2_sign_key", SIGN_KEY);
    }

    @Test
    public void closedPrimaryHostFallsBackToBackup() throws IOException {
        hosts();
        GameRun.SERVER.setLoginTypes("yk", "code");
        GameRun run = GameRun.init();
        // Only the backup's config lists just these two ways (the default one lists all seven).
        assertEquals(Arrays.asList("yk", "code"), SdkManager.getInstance().getLoginCachesModel().getList());
        run.loginAsGuest();
    }

    @Test
    public void bodyAndHeaderSignaturesMatchIndependentComputation() throws Exception {
        hosts();
        HttpHelper http = HttpHelper.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", " 1 ");
        params.put("game_id", "caller value");
        // getBaseParams adds the base fields and overwrites the caller's game_id with the
        // configured 4242.
        http.getBaseParams(params);
        JSONObject body = JSON.parseObject(http.getRequestParamString(params));
        String sign = (String) body.remove("sign");
        // The value " 1 " comes back trimmed.
        assertEquals("1", body.getString("a"));
        assertEquals("4242", body.getString("game_id"));
        assertEquals("20001", body.getString("app_id"));
        assertEquals("101", body.getString("channel_id"));
        assertTrue(body.keySet().containsAll(Arrays.asList("is_jailbreak", "is_vpn", "is_emulator")));
        StringBuilder values = new StringBuilder();
        // Values are appended in sorted key order without separators: "a", "app_id" and "b" sort
        // in that order, so the text starts "1" + "20001" + "2".
        for (Object v : new TreeMap<>(body).values()) values.append(v);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The MD5 of the values followed by the key is printed as 32 lowercase hex digits, padded
        // with leading zeros.
        String expected = String.format("%032x", new BigInteger(1, md5.digest((values + SIGN_KEY).getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, sign);
        // An empty map gives an empty string, with no sign.
        assertEquals("", http.getRequestParamString(new HashMap<>()));

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sdk", "2.18.0");
        headers.put("Accept-Language", " en ");
        headers.put("X-App-Id", "20001");
        // The \A delimiter makes next() return the whole asset file.
        Scanner settings = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("gs_settings.json"), "UTF-8");
        String appKey = JSON.parseObject(settings.useDelimiter("\\A").next()).getString("app_key");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Header names are sorted, values trimmed, and each pair written as name=value with a
        // newline; "Accept-Language" sorts before "X-App-Id", which sorts before "X-Sdk".
        byte[] hash = mac.doFinal("Accept-Language=en\nX-App-Id=20001\nX-Sdk=2.18.0\n".getBytes(StandardCharsets.UTF_8));
        // The HMAC bytes are Base64-encoded with padding.
        assertEquals(Base64.getEncoder().encodeToString(hash), http.getHeaderSign(headers));
    }

    /** Non-2xx on the primary is retried once on the backup; non-2xx on the last try fails. */
    @Test
    public void nonSuccessAnswersRetryOnceOnBackupThenFail() throws IOException {
        List<String> hits = new ArrayList<>();
        // One status per host, so the test can set different answers for primary and backup.
        int[] status = new int[2];
        String primary = serve(0, status, hits), backup = serve(1, status, hits);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(primary, backup)).build();
        Request request = new Request.Builder().url(primary + "/sdk/x").build();

        status[0] = 503;
        status[1] = 200;
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            // The retried request keeps its path on the backup host.
            assertEquals("host1 /sdk/x", response.body().string());
        }
        // Each host was hit once, primary first.
        assertEquals("[0 503, 1 200]", hits.toString());

        hits.clear();
        status[1] = 500;
        // When the backup also fails, the exception names the backup's code.
        expectFailure(client, request, "code : 500");
        assertEquals("[0 503, 1 500]", hits.toString());

        hits.clear();
        // With an empty backup there is no retry, and the primary's 503 is reported.
        expectFailure(new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(primary, "")).build(), request, "code : 503");
        assertEquals("[0 503]", hits.toString());
    }

    /** An HTTP 200 whose body is not JSON, or is empty, reaches failed with 9001. */
    @Test
    public void okAnswerWithoutJsonBodyReachesFailed() throws Exception {
        hosts();
        SdkManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        HttpHelper http = HttpHelper.getInstance();
        // The private synoFenUrl field is swapped by reflection for a host that always answers
        // 200, and restored afterwards because HttpHelper is a shared singleton.
        Field primary = HttpHelper.class.getDeclaredField("synoFenUrl");
        primary.setAccessible(true);
        Object closed = primary.get(http);
        primary.set(http, serve(0, new int[] {200}, new ArrayList<>()));
        List<String> answers = new ArrayList<>();
        try {
            // "/x" answers plain text and "/empty" a body of length zero; both must end in failed
            // with 9001, never success.
            for (String path : new String[] {"/x", "/empty"}) {
                http.post(path, new HashMap<>(), new PackNetCallBack() {
                    public void success(String data) {
                        answers.add("success " + data);
                    }

                    public void failed(int code, String msg) {
                        answers.add("failed " + code);
                    }
                });
            }
            // The callbacks can come after post returns, so the test waits for both.
            GameRun.await("both answers", () -> answers.size() == 2);
        } finally {
            primary.set(http, closed);
        }
        assertEquals("[failed 9001, failed 9001]", answers.toString());
    }

    private static void expectFailure(OkHttpClient client, Request request, String message) {
        try {
            // The response is closed if one comes back; fail's AssertionError is not an
            // IOException, so it is not caught here.
            client.newCall(request).execute().close();
            fail("no failure");
        } catch (IOException e) {
            // Only the ending of the message is fixed, such as "code : 503".
            assertTrue(e.getMessage(), e.getMessage().endsWith(message));
        }
    }

    /** A test host answering status[index] with "host<index> <path>" (nothing for /empty), recording "index status". */
    private static String serve(int index, int[] status, List<String> hits) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The status is read per request, so changes the test makes in between apply to the
            // next call.
            int code = status[index];
            // Handlers run on the server's threads, so additions to hits are synchronized.
            synchronized (hits) {
                hits.add(index + " " + code);
            }
            String path = ex.getRequestURI().getPath();
            byte[] out = (path.equals("/empty") ? "" : "host" + index + " " + path).getBytes(StandardCharsets.UTF_8);
            // With HttpServer a length of 0 means chunked encoding, so "/empty" still gets a
            // complete, empty body once the exchange is closed.
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // The ephemeral port the server bound becomes the host's URL.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
