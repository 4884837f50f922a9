/*
 * Sends signed JSON POST requests to the SDK's backend and delivers each result to a
 * PackNetCallBack on the activity's UI thread. A lazily created singleton reads the primary and
 * backup hosts once. It builds one OkHttpClient whose RetryInterceptor can move a failed call to
 * the backup host. Each request adds the base app and device params to the caller's map and signs
 * the sorted param values with MD5 into a "sign" field. Its headers are signed with HMAC-SHA256
 * keyed by the app key, plus a bearer token from the caller or the stored user. The call runs
 * asynchronously, and the body is parsed on the OkHttp thread before the result moves to the UI
 * thread.
 */
package com.synofen.overseasdk.net;

import android.text.TextUtils;

import com.gs.sdk.okhttp3.Call;
import com.gs.sdk.okhttp3.Callback;
import com.gs.sdk.okhttp3.Headers;
import com.gs.sdk.okhttp3.MediaType;
import com.gs.sdk.okhttp3.OkHttpClient;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.RequestBody;
import com.gs.sdk.okhttp3.Response;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONException;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BaseModel;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHelper {
    /**
     * Primary host; a request fails at once when it is empty. Request paths are appended to it by
     * plain concatenation, so any separator between host and path must come from one of the two
     * strings.
     */
    private String synoFenUrl = "";
    /**
     * Backup host, used only by RetryInterceptor; an empty value turns off host switching.
     */
    private String synoFenBackUrl = "";

    private OkHttpClient client;

    /**
     * HMAC key built once from the UTF-8 bytes of the app key and shared by every getHeaderSign
     * call.
     */
    private SecretKeySpec secret_key;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpHelper instance = null;

    private HttpHelper() {
        // The host map is read only here, so host changes after the first getInstance call never
        // reach this client.
        JSONObject hostMap = HostUtil.getInstance().getHostParams("pbsdk");
        Logger.showLogD("play best host map is :" + hostMap.toJSONString());
        synoFenUrl = hostMap.getString("domain");
        synoFenBackUrl = hostMap.getString("domainParked");
        secret_key = new SecretKeySpec(PackUtils.getInstance().getAppKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        // Connect, write and read all use the same timeout in seconds; a timeout surfaces as
        // SocketTimeoutException in onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .readTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(synoFenUrl, synoFenBackUrl))
                .build();
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Passes an empty token, so getHeader falls back to the stored user's token when one exists.
     */
    public void post(String url, Map<String, Object> params, PackNetCallBack packNetCallBack) {
        request(url, params, "", packNetCallBack);
    }

    public void post(final String url, Map<String, Object> params,
                     String token, final PackNetCallBack callBack) {
        request(url, params, token, callBack);
    }

    /**
     * An empty primary host fails at once with -10 and sends nothing. Error codes: 9002 for a
     * socket timeout, 9001 for other transport errors, HTTP codes other than 200 or a 200 without a
     * JSON body, otherwise the server's code. Server code 0 means success.
     */
    private void request(final String url, Map<String, Object> params, final String token,
                         final PackNetCallBack callBack) {
        if (TextUtils.isEmpty(synoFenUrl)) {
            callBack.failed(SynoFenConstants.DEFAULT_FAILED, "play best host url is empty");
            return;
        }
        // Base params are put into the caller's map (a new one when it is null) before the body is
        // built, so they are covered by the body signature.
        params = getBaseParams(params);
        Headers.Builder builder = new Headers.Builder();
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity() is reached from the OkHttp worker thread; each result is posted
                // through it so callbacks run on the UI thread.
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {
                            callBack.failed(SynoFenConstants.OKHTTP_NET_TIME_OUT, "net time out");
                        } else {
                            callBack.failed(SynoFenConstants.OKHTTP_NET_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_network_error"));
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int netCode = response.code();
                if (netCode == 200) {
                    // The body is read here on the OkHttp thread because it can be read only once
                    // and must not be read on the UI thread. An empty or non-JSON body fails as a
                    // transport error does.
                    final BaseModel baseModel;
                    try {
                        baseModel = JSON.parseObject(response.body().string(),BaseModel.class);
                        if (baseModel == null) {
                            throw new JSONException("empty body");
                        }
                    } catch (JSONException e) {
                        // Reuses onFailure so a bad body is reported like a transport failure; the
                        // wrapping IOException is never a SocketTimeoutException.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseModel.getCode() == 0) {
                                callBack.success(baseModel.getData());
                            } else {
                                callBack.failed(baseModel.getCode(), baseModel.getMessage());
                            }
                        }
                    });
                } else {
                    // RetryInterceptor turns non-2xx replies into IOExceptions, so this branch
                    // only sees other 2xx codes such as 204. The body is closed unread to release
                    // the connection.
                    response.close();
                    SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(SynoFenConstants.OKHTTP_NET_FAILED,"net code = "+netCode);
                        }
                    });
                }
            }
        };
        // Headers are rebuilt per call, so each request gets a fresh X-Request-Id.
        Map<String, String> headerMap = getHeader(token);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // The map is never empty here, because base params were just added, so the body always
        // carries a sign field.
        String strParams = getRequestParamString(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strParams);
        Request request = new Request.Builder()
                .url(synoFenUrl + url)
                .post(body)
                .headers(builder.build())
                .build();
        // enqueue returns at once; responseCallback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Sorts entries by raw key with String.compareTo, concatenates their trimmed string values
     * with no separator, appends the decoded sign key and MD5-hashes the result. Example: {b:" 2",
     * a:1} sorts to a, b and gives "12", so sign is the lowercase MD5 of "12" followed by the key.
     * A null value becomes the text "null", and a caller key named sign is replaced. Returns ""
     * for a null or empty map.
     */
    public String getRequestParamString(Map<String, Object> params) {
        String forMd5 = "";
        if (params != null && !params.isEmpty()) {
            List<Map.Entry<String, Object>> listParams = new ArrayList<>(params.entrySet());
            Collections.sort(listParams, (entry1, entry2) -> entry1.getKey().compareTo(entry2.getKey()));
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : listParams) {
                String key = entry.getKey().trim();
                String value = String.valueOf(entry.getValue()).trim();
                obj.put(key, value);
                forMd5 += value;
            }
            //添加签名参数
            obj.put("sign", EncryptUtils.MD5(forMd5.trim() + EncryptUtils.secToNor(SdkManager.getInstance().getConfig().getSignKey())).toLowerCase());
            return obj.toString();
        }
        return "";
    }

    /**
     * Builds the fixed header set from environment values; unset values become empty strings.
     */
    private Map<String, String> getHeader(String token) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept-Language", EnvUtils.getInstance().getStringFromEnv("language", ""));
        headerMap.put("X-System-Type", "android");
        headerMap.put("X-Request-Id", "" + UUID.randomUUID());
        headerMap.put("X-SDK-Version", SynoFenConstants.SDK_VERSION);
        headerMap.put("X-Device-Id", EnvUtils.getInstance().getStringFromEnv("device_id", ""));
        headerMap.put("X-S-OneId", EnvUtils.getInstance().getStringFromEnv("soneid", ""));
        headerMap.put("X-App-Id", PackUtils.getInstance().getCommonAppId());
        headerMap.put("X-Package-Name", EnvUtils.getInstance().getStringFromEnv("app_package_name", ""));
        headerMap.put("X-System-Version", EnvUtils.getInstance().getStringFromEnv("system_version", ""));
        headerMap.put("X-Device-Model", EnvUtils.getInstance().getStringFromEnv("device_model", ""));
        headerMap.put("X-Device-Brand", EnvUtils.getInstance().getStringFromEnv("build_brand", ""));
        headerMap.put("X-Net-Type", EnvUtils.getInstance().getStringFromEnv("net_type", ""));
        // Signed here, before Authorization is added, so the bearer token is outside X-Signature.
        // HashMap order does not matter because getHeaderSign sorts by name.
        headerMap.put("X-Signature", getHeaderSign(headerMap));
        if (!TextUtils.isEmpty(token)) {
            headerMap.put("Authorization", "Bearer " + token);
        } else {
            // Fallback: the last stored user's token is used only when local user info exists and
            // that token is non-empty.
            SynofenUserModel userModel = SdkManager.getInstance().getLastUser();
            if (SdkManager.getInstance().isHaveLocalUserInfo() && !TextUtils.isEmpty(userModel.getToken())) {
                headerMap.put("Authorization", "Bearer " + userModel.getToken());
            }
        }
        return headerMap;
    }

    /**
     * These keys overwrite any caller values of the same name. Unset environment values become
     * empty strings. Returns the map, a new one when params is null.
     */
    public Map<String, Object> getBaseParams(Map<String, Object> params) {
        if (params == null){
            params = new HashMap<>();
        }
        params.put("game_id", SdkManager.getInstance().getConfig().getGameId());
        params.put("app_id", PackUtils.getInstance().getCommonAppId());
        params.put("channel_id", PackUtils.getInstance().getChannelId());
        params.put("is_jailbreak", EnvUtils.getInstance().getStringFromEnv("root", ""));
        // is_vpn is read from EnvPool, unlike the other environment keys, which come through
        // EnvUtils.
        params.put("is_vpn", EnvPool.getInstance().getStringEnv("vpn",""));
        params.put("is_emulator", EnvUtils.getInstance().getStringFromEnv("is_emulator", ""));
        return params;
    }

    /**
     * The canonical text is one "name=value\n" line per header, sorted by case-sensitive name,
     * including a trailing newline. Example: {X-A: 1, Accept-Language: en} gives
     * "Accept-Language=en\nX-A=1\n", which is hashed with HMAC-SHA256 under secret_key and then
     * encoded by EncryptUtils.encode.
     */
    public String getHeaderSign(Map<String, String> headers) {
        List<Map.Entry<String, String>> listParams = new ArrayList<>(headers.entrySet());
        Collections.sort(listParams, (entry1, entry2) -> entry1.getKey().compareTo(entry2.getKey()));
        String pStr = "";
        StringBuilder build = new StringBuilder();
        for (Map.Entry<String, String> entry : listParams) {
            String key = entry.getKey().trim();
            String value = String.valueOf(entry.getValue()).trim();
            build.append(key + "=" + value + "\n");
        }
        pStr = build.toString();
        try {
            // A new Mac is made per call, since Mac instances are not thread-safe.
            Mac mac = Mac.getInstance("HmacSHA256");

            mac.init(secret_key);

            byte[] hash = mac.doFinal(pStr.getBytes(StandardCharsets.UTF_8));

            String key = EncryptUtils.encode(hash);
            Logger.showLogD("last key is:" + key);
            return key;
        } catch (Exception ex) {
            Logger.showLogD("header sign exception:" + ex.getMessage());
        }
        return "";
    }
}
