/*
 * Sends a login request that authenticates with a code and its password, reusing the request map
 * and result handling it inherits from the base login presenter. login drops taps that come too
 * soon after the last accepted one, shows loading, and calls refreshBaseMap before adding the two
 * code fields. It then posts to the code-login endpoint. On success it tags the login event type
 * before handing the response to checkLoginResult and reports the event with status "0". On
 * failure it ends loading itself, shows the server message and reports status "1" with the error
 * code and message.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.PreambleCodeView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

public class PreambleCodePresenter extends BaseLoginPresenter<PreambleCodeView> {

    public PreambleCodePresenter(PreambleCodeView view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    /**
     * 前导码登录
     *
     * @param code    前导码
     * @param codePwd 前导码密码
     */
    public void login(String code, String codePwd) {
        // A tap that arrives sooner than BUTTON_CLICK_INTERVAL_TIME milliseconds after the last
        // accepted one shows a toast and sends nothing. For example, with an interval of 1000 and
        // a last tap 400 ms ago, 400 < 1000 returns here.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(SdkManager.getInstance().getActivity(),
                    ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
            return;
        }
        // The timestamp is updated only after the check passes, so rejected taps do not push the
        // wait window further out.
        LAST_CLICK_TIME = System.currentTimeMillis();
        mView.startLoading();
        refreshBaseMap();

        // These fields are added after refreshBaseMap has run, so they go into the map as it
        // stands after that call.
        mBaseMap.put("code", code);
        mBaseMap.put("code_pwd", codePwd);

        String url = SdkManager.getInstance().getUrl("/sdk/v3/code/login");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String content) {
                // The event type is set before checkLoginResult runs, so it is already in place
                // during that call.
                CheckLoginResultTools.getInstance().setEventLoginType("event_login_leadcode");
                checkLoginResult(content);

                // The response string is parsed a second time here for the report, separately from
                // checkLoginResult.
                ActionReportTools.getInstance().action("account",
                        "event_login_leadcode", "0", JSON.parseObject(content));
            }

            @Override
            public void failed(int errorCode, String errorContent) {
                // Failure never reaches checkLoginResult, so the loading state is closed here.
                mView.endLoading();
                ToastUtil.show(mActivity, errorContent);

                ActionReportTools.getInstance().action("account",
                        "event_login_leadcode", "1", "code: " + errorCode + ", message: " + errorContent);
            }
        });
    }
}
