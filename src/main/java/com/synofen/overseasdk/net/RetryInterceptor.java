/*
 * OkHttp interceptor that logs each request and response and, on a failed call, retries once
 * against the backup host. A failure is either a transport IOException or a non-2xx reply. The
 * retry rewrites the URL by replacing the primary host text with the backup host. When no backup
 * host is set, or the retry also fails, an IOException is thrown, and it reaches the caller's
 * onFailure.
 */
package com.synofen.overseasdk.net;

import android.text.TextUtils;

import com.gs.sdk.okhttp3.Headers;
import com.gs.sdk.okhttp3.Interceptor;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.Response;
import com.gs.sdk.okhttp3.ResponseBody;
import com.gs.sdk.okio.Buffer;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.Logger;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    /**
     * One retry, so at most two attempts in total.
     */
    private int RETRY_COUNT = 1;
    private String synoFenUrl = "";
    private String synoFenBackUrl = "";
    public RetryInterceptor(String synoFenUrl, String synoFenBackUrl) {
        this.synoFenUrl = synoFenUrl;
        this.synoFenBackUrl = synoFenBackUrl;
    }

    /**
     * 重写intercept方法，接口意问请求失败，执行2次
     * okhttp拦截器网络请求重连
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int tryCount = 0;
        // The loop ends only by return or throw: a failure moves to the backup host at most once,
        // and a failing second pass throws.
        while (tryCount < (1 + RETRY_COUNT)) {
            try {
                Response response = chain.proceed(request);
                String url = String.valueOf(request.url());
                requestLog(request);
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    String strResponseBody = responseBody.string();
                    Logger.showLogD("HttpResponseBody   :  " + strResponseBody);
                    // Reading the body for the log consumes it, so a new body is built from the
                    // saved string and handed on in its place.
                    return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), strResponseBody)).build();
                }else {
                    // Retries only on the first attempt and only with a backup host; url.replace
                    // changes every occurrence of the primary host text.
                    if (tryCount < RETRY_COUNT && !TextUtils.isEmpty(synoFenBackUrl)) {
                        url = url.replace(synoFenUrl, synoFenBackUrl);
                        request = request.newBuilder().url(url).build();
                        // The unread response must be closed, or OkHttp refuses the next attempt.
                        response.close();
                        tryCount++;
                    } else {
                        Logger.showLogD("Http request failed, code : " + response.code());
                        response.close();
                        // This throw is caught by the catch below, whose identical check also
                        // fails, so it is rethrown to OkHttp.
                        throw new IOException("Http request failed, code : " + response.code());
                    }
                    Logger.showLogD("Http request failed, code : " + response.code());
                }
            } catch (IOException e) {
                // Transport errors on the first attempt switch to the backup host, just as non-2xx
                // replies do.
                if (tryCount < RETRY_COUNT && !TextUtils.isEmpty(synoFenBackUrl)) {
                    requestLog(request);
                    String url = String.valueOf(request.url());
                    url = url.replace(synoFenUrl, synoFenBackUrl);
                    Logger.showLogD("Http first request is fail, " + e.getMessage());
                    Logger.showLogD("Http retry again.");
                    request = request.newBuilder().url(url).build();
                    tryCount++;
                } else {
                    Logger.showLogD("Http second request is fail , " + e.getMessage());
                    throw e;
                }
            }
        }
        // Not reached, because once tryCount is 1 every pass either returns or throws.
        return null;
    }

    private void requestLog(Request request) throws IOException {
        Logger.showLogD("HttpRequestUrl     :  " + request.url());
        Logger.showLogD("HttpRequestHeader  :  " + headerToJSON(request.headers()));
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // Serializes the body a second time into a local buffer only for logging; the request
            // itself is unchanged.
            request.body().writeTo(buffer);
            String strParams = buffer.readUtf8();
            Logger.showLogD("HttpRequestParmas  :  " + strParams);
        }
    }

    private String headerToJSON(Headers headers) {
        try {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < headers.size(); i++) {
                // keep the bearer token out of the log
                if ("Authorization".equalsIgnoreCase(headers.name(i))) {
                    obj.put(headers.name(i), "***");
                    continue;
                }
                obj.put(headers.name(i), headers.value(i));
            }
            return obj.toJSONString();
        } catch (Exception e) {
            return "";
        }
    }
}
