/*
 * Builds an AppsFlyer invite link carrying the caller's params and reports it asynchronously
 * through FENLETIX listener callbacks. Success sends code 2000, which AppLinkProcess checks;
 * failure sends 2001. Both send JSON with an inviteUrl key.
 */
package com.fenletix.appsflyer.wrapper;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.gson.JsonObject;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

public class AppInviteLinkWrapper {

    public void getInviteUrl(Map<String,String> params) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(FENLETIX.getInstance().getContext());

        for(String key:params.keySet()) {
            // String.valueOf turns a null value into the text "null" instead of failing.
            linkGenerator.addParameter(key, String.valueOf(params.get(key)));
        }

        LinkGenerator.ResponseListener listener = new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String url) {
                LogUtils.d("Share invite link: " + url);
                JsonObject jobject = new JsonObject();
                jobject.addProperty("inviteUrl", url);
                FENLETIX.getInstance().onSuccessListenerResult(2000, "getInviteUrl", jobject.toString());
            }

            @Override
            public void onResponseError(String error) {
                LogUtils.d("Share invite link: " + error);
                JsonObject jobject = new JsonObject();
                // On failure inviteUrl is sent as an empty string, so the receiver always finds
                // the key.
                jobject.addProperty("inviteUrl", "");
                FENLETIX.getInstance().onFailListenerResult(2001, "getInviteUrl", jobject.toString());
            }
        };
        // Returns at once; the result arrives later in one of the listener methods.
        linkGenerator.generateLink(FENLETIX.getInstance().getContext(), listener);
    }

}
