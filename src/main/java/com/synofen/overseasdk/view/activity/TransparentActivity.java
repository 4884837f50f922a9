/*
 * Runs one third-party bind or unbind request in a transparent activity and reports the outcome to
 * the bridge web page. onCreate reads a JSON string from the "bind_info" extra and uses its action
 * and media fields to pick the Facebook, Google, Line or Play Games component. It passes that
 * component a BindCallBack or UnBindCallBack that remembers the media. Whichever callback fires
 * calls callWebView, which posts a set3rdMediaResult message through gsCallJS on the bridge
 * WebView and then finishes the activity. onActivityResult relays activity results to the Google,
 * Facebook and Line components.
 */
package com.synofen.overseasdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.third.playgameservice.GameServiceComponent;
import com.synofen.overseasdk.webview.WebViewHandler;

public class TransparentActivity extends AppCompatActivity {

    private final static float fontScale = 1.0f;//字体缩放比例

    /**
     * Status values sent to the web page: 1 for success, 0 for failure, and -1 when an unbind
     * fails with error code 9835.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAIL = 0;
    private final int STATUS_FAIL_KEEP_ONE_WAY_BIND = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.getInstance().setFullScreen(getWindow());
        setContentView(ResUtils.getLayoutId(this, "activity_play_best_transparent"));
        LoadingDialogUtils.getInstance().createLoading(this);
        checkTypeAndChannel();
    }

    private void checkTypeAndChannel() {
        String action = "";
        String media = "";
        // Without the extra, or if either field is missing or empty, no request is started.
        if (getIntent() != null && getIntent().hasExtra("bind_info")) {
            String info = getIntent().getStringExtra("bind_info");
            JSONObject json = JSON.parseObject(info);
            action = json.getString("action");
            media = json.getString("media");
        }
        Logger.showLogD("transparent bind activity,params type: " + action + ", channel: " + media);
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(media)) {
            // Only the exact action "bind" binds; any other non-empty action, not just "unbind",
            // takes the unbind branch.
            if("bind".equals(action)){
                BindCallBack callBack = new BindCallBack();
                callBack.setMedia(media);
                // fc goes to FBComponent, gp to GoogleComponent, ln to LineComponent and pgs to
                // GameServiceComponent; an unknown code matches no case and nothing is called.
                switch (media) {
                    case "fc":
                        FBComponent.getInstance().bind(this, callBack);
                        break;
                    case "gp":
                        GoogleComponent.getInstance().bind(this, callBack);
                        break;
                    case "ln":
                        LineComponent.getInstance().bind(this, callBack);
                        break;
                    case "pgs":
                        GameServiceComponent.getInstance().bind(this, callBack);
                        break;
                }
            }else {
                UnBindCallBack callBack = new UnBindCallBack();
                callBack.setMedia(media);
                switch (media) {
                    case "fc":
                        FBComponent.getInstance().unBind(this, callBack);
                        break;
                    case "gp":
                        GoogleComponent.getInstance().unBind(this, callBack);
                        break;
                    case "ln":
                        LineComponent.getInstance().unBind(this, callBack);
                        break;
                    case "pgs":
                        GameServiceComponent.getInstance().unBind(this, callBack);
                        break;
                }
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameServiceComponent is not forwarded here; its sign-in reports through Task listeners
        // in GameServiceAuthModule.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配工具
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return ScreenUtils.getInstance().getResources(this, resources, fontScale);
    }
    /**
     * 适配字体
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ScreenUtils.getInstance().attachBaseContext(newBase,fontScale));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared loading dialog so it does not outlive this activity.
        LoadingDialogUtils.getInstance().endLoading();
    }

    /**
     * Example: a successful Play Games bind sends gsCallJS with status 1, msg "success", name
     * "set3rdMediaResult", and data holding action "bind", media "pgs" and the current user's
     * token.
     */
    private void callWebView(String action,String media,int status,String msg) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("action", action);
        data.put("media", media);
        // The token comes from SdkManager's current user, so a user must be logged in before any
        // callback reaches here.
        data.put("token", SdkManager.getInstance().getCurrentUser().getToken());
        info.put("status", status);
        info.put("msg", msg);
        info.put("name", "set3rdMediaResult");
        info.put("data", data);
        // The JSON text is inlined as the argument of gsCallJS, so the page receives it as an
        // object literal.
        String method = "gsCallJS(" + info.toJSONString() + ")";

        Logger.showLogD("call jsbridge method set3rdMediaResult, params : " + info.toJSONString());

        WebViewHandler.getInstance().getmBridgeWebView().evaluateJavascript(method, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.showLogD("onReceiveValue: " + value);
            }
        });
        // evaluateJavascript runs asynchronously, so finish is called without waiting for
        // onReceiveValue; each callback path ends the activity here.
        finish();
    }

    /**
     * Bind results go both to the web page and to SdkManager.onResult, as BIND_SUCCESS or as
     * BIND_FAILED with the message prefixed by a space.
     */
    private class BindCallBack implements BindResultCallBack {
        private String media = "";

        public void setMedia(String media) {
            this.media = media;
        }

        @Override
        public void onSuccess(String errorMessage) {
            Logger.showLogD("webview bind success");
            callWebView("bind",media,STATUS_SUCCESS,"success");
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            Logger.showLogD("webview bind fail,code: " + errorCode + ", message: " + errorMessage);
            callWebView("bind",media,STATUS_FAIL,errorMessage);
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_FAILED, " " + errorMessage);
        }
    }

    /**
     * Unlike BindCallBack, unbind results go only to the web page; SdkManager.onResult is not
     * called.
     */
    private class UnBindCallBack implements BindResultCallBack {
        private String media = "";

        public void setMedia(String media) {
            this.media = media;
        }

        @Override
        public void onSuccess(String errorMessage) {
            Logger.showLogD("webview unbind success");
            callWebView("unbind",media,STATUS_SUCCESS,"success");
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            Logger.showLogD("webview unbind fail,code: " + errorCode + ", message: " + errorMessage);
            /**
             * 保留一种绑定方式，无法解绑
             * */
            if (errorCode == 9835) {
                callWebView("unbind",media,STATUS_FAIL_KEEP_ONE_WAY_BIND,errorMessage);
            } else {
                // Any other code, such as UNBIND_FAILED from the component's own checks, is sent
                // as status 0 with the message unchanged.
                callWebView("unbind",media,STATUS_FAIL,errorMessage);
            }
        }
    }
}
