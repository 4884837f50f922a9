package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/** Stand-in for the AppsFlyer SDK's ShareInviteHelper. */
public class ShareInviteHelper {
    /** A link generator on the OneLink template set by AppsFlyerLib.setAppInviteOneLink. */
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().getAppInviteOneLink());
    }
}
