/*
 * Registers an account with a name and password and then treats the server reply as a login, using
 * the request map and result handling inherited from the base login presenter. register drops taps
 * that come too soon after the last accepted one, shows loading and calls refreshBaseMap. It adds
 * the account and the password passed through EncryptUtils.encrypt, then posts to the register
 * endpoint. On success it sets the register event type before calling checkLoginResult and reports
 * status "0". On failure it shows the message, ends loading and reports status "1" with the code
 * and message.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.CheckLoginResultTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.RegisterView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

public class RegisterPresenter extends BaseLoginPresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    public void register(String acc, String pwd) {
        // Uses the same throttle rule as the other login presenters: a tap inside
        // BUTTON_CLICK_INTERVAL_TIME milliseconds of the last accepted one returns after a toast,
        // with no request and no loading.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(SdkManager.getInstance().getActivity(),
                    ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
            return;
        }
        // Only accepted taps move the timestamp, so repeated rejected taps cannot keep the button
        // blocked.
        LAST_CLICK_TIME = System.currentTimeMillis();
        mView.startLoading();
        refreshBaseMap();

        mBaseMap.put("acc", acc);
        // Only the password goes through EncryptUtils.encrypt; the account name is sent as given.
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));

        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/register");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {

            @Override
            public void success(String content) {
                // The event type is set before the response is checked, so checkLoginResult runs
                // with the register tag already in place.
                CheckLoginResultTools.getInstance().setEventLoginType("event_regist_window_login");
                checkLoginResult(content);

                ActionReportTools.getInstance().action("account",
                        "event_regist_window_login", "0", JSON.parseObject(content));
            }

            @Override
            public void failed(int errorCode, String errorContent) {
                // This failure path shows the toast before ending loading, the reverse of the
                // code-login presenter's order.
                ToastUtil.show(mActivity, errorContent);
                mView.endLoading();

                ActionReportTools.getInstance().action("account",
                        "event_regist_window_login", "1", "code: " + errorCode + ", message: " + errorContent);
            }
        });

    }

}
