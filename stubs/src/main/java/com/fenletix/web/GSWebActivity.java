package com.fenletix.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.fenletix.web.bridge.BridgeWebView;
import com.fenletix.web.common.BridgeWebViewRegisterHandler;

/**
 * Stand-in for the host framework's web page: a BridgeWebView with the native handler "close"
 * (finishes the page) and those of every GSWebModule handler. Closing tells the module callback.
 */
public class GSWebActivity extends Activity {

    static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GSWebModule module = GSWebModule.getInstance();
        setRequestedOrientation(module.portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        BridgeWebView view = new BridgeWebView(this);
        view.setBackgroundColor(module.backColor);
        view.registerHandler("close", (data, function) -> finish());
        for (BridgeWebViewRegisterHandler handler : module.handlers) {
            handler.registerHandler(view);
        }
        setContentView(view);
        view.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void finish() {
        super.finish();
        if (GSWebModule.getInstance().moduleCallback != null) {
            GSWebModule.getInstance().moduleCallback.closeWebView();
        }
    }
}
