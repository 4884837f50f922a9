/*
 * A span on a link in the agreement text. LinkMovementMethodOverride calls its onClick, which
 * starts an ACTION_VIEW intent for the url from the activity given at construction.
 */
package com.synofen.overseasdk.common.agreement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in the agreement text: a tap opens the url in a browser (ACTION_VIEW).
 */
public class UrlClickableSpan extends ClickableSpan {

    private final Activity activity;
    private final String url;

    public UrlClickableSpan(Activity activity, String title, String url, String type) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
