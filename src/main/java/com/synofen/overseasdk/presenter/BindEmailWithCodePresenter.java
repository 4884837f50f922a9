/*
 * Runs the two steps of the code bind. getEmailCode asks the server to mail a code, and bindEmail
 * sends the email and code with the current user's id. Each step turns on the loading view,
 * rebuilds the request map and turns loading off in both outcomes, showing failures as a toast.
 * Only bindEmail reports to the SDK result sink and closes the activity.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.code.TimeFactory;
import com.synofen.overseasdk.listener.BindEmailWithCodeView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

/**
 * Binds an email to the current user with a code sent to that email. A sent code starts the
 * shared countdown 0 that the fragment watches.
 */
public class BindEmailWithCodePresenter extends BasePresenter<BindEmailWithCodeView> {

    public BindEmailWithCodePresenter(BindEmailWithCodeView view) {
        super(view);
    }

    public void getEmailCode(String email) {
        mView.startLoading();
        refreshBaseMap();
        mBaseMap.put("email", email);
        mBaseMap.put("type", SynoFenConstants.EMAIL_CODE_TYPE_DEFAULT);
        String url = SdkManager.getInstance().getUrl("/sdk/v3/email/send_code");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                mView.endLoading();
                // The countdown starts only after the server accepts, so a failed send starts no
                // countdown.
                TimeFactory.creator(0).start();
            }

            @Override
            public void failed(int code, String msg) {
                mView.endLoading();
                ToastUtil.show(mActivity, msg);
            }
        });
    }

    /**
     * Same outcome as the password bind: 3000 and the screen closes, or 3001 with the message.
     */
    public void bindEmail(String email, String code) {
        mView.startLoading();
        refreshBaseMap();
        // Requires a current user; a null one throws here, before any request is sent.
        mBaseMap.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        mBaseMap.put("email", email);
        mBaseMap.put("code", code);
        String url = SdkManager.getInstance().getUrl("/sdk/v3/email/bind");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                mView.endLoading();
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
                // The activity may already be finishing if the user left while the request ran, so
                // finish is not called a second time.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }

            @Override
            public void failed(int code, String msg) {
                mView.endLoading();
                ToastUtil.show(mActivity, msg);
                // Unlike a failed getEmailCode, a failed bind is also reported, after the toast,
                // and the screen stays open for another try.
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_FAILED, msg);
            }
        });
    }
}
