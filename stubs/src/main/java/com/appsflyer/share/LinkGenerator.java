package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's LinkGenerator: builds the OneLink URL
 * https://app.onelink.me/{oneLinkId}?{added parameters} itself, with no request to AppsFlyer;
 * with no OneLink id set there is no link, and the listener hears an error.
 */
public class LinkGenerator {

    public interface ResponseListener {
        void onResponse(String url);

        void onResponseError(String error);
    }

    private final String oneLinkId;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public void generateLink(Context context, ResponseListener listener) {
        if (TextUtils.isEmpty(oneLinkId)) {
            listener.onResponseError("no OneLink id set (AppsFlyerLib.setAppInviteOneLink)");
            return;
        }
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("app.onelink.me").appendPath(oneLinkId);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        // Answers at once, on the caller's thread; the SDK answers after its request.
        listener.onResponse(builder.build().toString());
    }
}
