/*
 * Sends the account, the encrypted password and the current user's id to the password-bind
 * endpoint. On success, the order is: save the updated user as JSON, log a bind event with the
 * server data, send the result code, and finish the activity. On failure, the same event is logged
 * with status "1" plus the code and message.
 */
package com.synofen.overseasdk.presenter;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BindEmailWithPwdView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

/**
 * Binds an email account with a password to the current user. Success saves the new account on
 * the current user, reports 3000 and closes the screen; failure shows the message, reports 3001
 * and leaves the form open for another try.
 */
public class BindEmailWithPwdPresenter extends BasePresenter<BindEmailWithPwdView> {

    public BindEmailWithPwdPresenter(BindEmailWithPwdView view) {
        super(view);
    }

    /**
     * acc is final because the success callback reads it later to set the account.
     */
    public void bind(final String acc, String pwd) {
        mView.startLoading();
        refreshBaseMap();
        // Needs a current user; a null one throws here.
        mBaseMap.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        mBaseMap.put("acc", acc);
        // The password is sent the same way as at register and login.
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/bind");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                mView.endLoading();
                // saveUserMsg2Local also rewrites "local_guest" when the current user is a guest.
                SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
                // Only the account changes; the other fields are saved as they were.
                userModel.setAccount(acc);
                SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(userModel));
                // Status "0" marks success, with the raw server data as the event detail; failure
                // uses "1" with the code and message.
                ActionReportTools.getInstance().action("account", "event_bind_account", "0", data);
                // Sent after saving and logging, so the saved user and the event are already in
                // place when the game hears the result.
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }

            @Override
            public void failed(int code, String msg) {
                mView.endLoading();
                ToastUtil.show(mActivity, msg);
                ActionReportTools.getInstance().action("account", "event_bind_account", "1",
                        "code: " + code + ", message: " + msg);
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_FAILED, msg);
            }
        });
    }
}
