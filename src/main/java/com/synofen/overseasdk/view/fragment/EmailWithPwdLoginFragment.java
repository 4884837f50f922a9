/*
 * Shows the email-and-password login screen and passes valid input to the presenter. initView
 * reads the "pbsdk" host settings; an empty forgot-password host hides that link, and an empty
 * account-update host hides the email-code login link. The login tap checks that both fields are
 * non-empty, reports the click, hides the keyboard, then calls the presenter's login. The other
 * controls toggle password visibility, open a reset-password page in an external viewer, open the
 * account-upgrade web view, and open registration when the cached settings allow it.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.listener.EmailWithPwdLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HostUtil;
import com.synofen.overseasdk.presenter.EmailWithPwdLoginPresenter;
import com.synofen.overseasdk.webview.WebViewUtils;

public class EmailWithPwdLoginFragment extends BaseLoginFragment<EmailWithPwdLoginView,
        EmailWithPwdLoginPresenter> implements EmailWithPwdLoginView {
    private TextView mLoginButton;
    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private TextView mForgotPwd;
    private ImageView mPasswordShowImage;
    private TextView mRegister;
    /**
     * Set from host config in initView; an empty value both hides the forgot-password link and
     * makes its click handler only log.
     */
    private String forgotPwdHost = "";
    /**
     * Only decides whether the email-code link is shown; the click handler gets its URL separately
     * from WebViewUtils.
     */
    private String upgradeUrlHost = "";
    private TextView mEmailWithCodeLogin;

    @Override
    void initView(View view) {
        super.initView(view);
        mAccountEditText = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_account_edittext"));
        mPasswordEditText = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_password_edittext"));
        mForgotPwd = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_encounter_problems"));
        mPasswordShowImage = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_password_show_image"));
        mRegister = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_register_email"));
        mEmailWithCodeLogin = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_email_with_code_login"));
        mLoginButton = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_account_login_button"));

        JSONObject pbsdkHost = HostUtil.getInstance().getHostParams("pbsdk");
        forgotPwdHost = pbsdkHost.getString("forgetPwdDomain");
        upgradeUrlHost = pbsdkHost.getString("accountUpdateDomain");
        // TextUtils.isEmpty treats null and "" alike, so a missing key also hides the link.
        if (TextUtils.isEmpty(forgotPwdHost)) {
            mForgotPwd.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(upgradeUrlHost)) {
            mEmailWithCodeLogin.setVisibility(View.GONE);
        }
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccountEditText.getText().toString();
                // The account is checked before the password, so only one toast shows. Failed
                // checks are reported with status "1". There is no trimming, so a field of only
                // spaces passes.
                if (account.isEmpty()) {
                    showToast(getResourceString("play_best_account_must_be_not_null"));
                    ActionReportTools.getInstance().action("account",
                            "event_login_account_window_click", "1", "密码登录中登录按钮点击");
                    return;
                }
                final String pwd = mPasswordEditText.getText().toString();
                if (pwd.isEmpty()) {
                    showToast(getResourceString("play_best_pwd_must_be_not_null"));
                    ActionReportTools.getInstance().action("account",
                            "event_login_account_window_click", "1", "密码登录中登录按钮点击");
                    return;
                }

                // Status "0" marks a click where both fields were filled.
                ActionReportTools.getInstance().action("account",
                        "event_login_account_window_click", "0", "密码登录中登录按钮点击");
                //隐藏软键盘
                mAccountEditText.clearFocus();
                // Both fields drop focus, and the password field's window token is used to hide
                // the keyboard for the whole window.
                mPasswordEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken() , 0);
                }
                // The login outcome comes back through the EmailWithPwdLoginView methods this
                // fragment implements.
                mNPresenter.login(account, pwd);
            }
        });

        mPasswordShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current method is compared by identity with the shared singleton. Any method
                // other than HideReturnsTransformationMethod counts as hidden, so the first tap on
                // a masked field reveals the text.
                if (mPasswordEditText.getTransformationMethod()
                        == HideReturnsTransformationMethod.getInstance()) {
                    mPasswordShowImage.setImageDrawable(getActivity().
                            getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordShowImage.setImageDrawable(getActivity().
                            getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
            }
        });

        mForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReportTools.getInstance().action("account", "event_login_account_forgot_click",
                        "0", "忘记密码按钮点击");
                if (!TextUtils.isEmpty(forgotPwdHost)) {
                    final String language = EnvUtils.getInstance().getStringFromEnv("language", "");
                    // With host H and language "en" the URL is H/en/account/resetpassword; an
                    // empty language gives H//account/resetpassword.
                    final String forgotPwdUrl = forgotPwdHost + "/" + language + "/account/resetpassword";
                    Logger.showLogD("forgotPwdUrl: " + forgotPwdUrl);
                    // An ACTION_VIEW intent hands the URL to whatever app on the device handles
                    // it, outside the SDK.
                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(forgotPwdUrl));
                    startActivity(intent);
                } else {
                    Logger.showLogD("forgotPwdUrl is null");
                }
            }
        });
        mEmailWithCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReportTools.getInstance().action("account",
                        "event_login_email_click", "0", "使用邮箱验证码登录按钮点击");
                String upgradeUrl = WebViewUtils.getInstance().getUpgradeAccountUrl(getActivity());
                // An empty URL only logs, so the tap does nothing visible.
                if (! TextUtils.isEmpty(upgradeUrl)) {
                    Logger.showLogD("account upgrade url： " + upgradeUrl);
                    WebViewUtils.getInstance().gotoUpgradeAccountWebViewActivity(getActivity(), upgradeUrl);
                } else {
                    Logger.showLogD("upgrade account url is empty !");
                }
            }
        });
        // A reg value of 0 shows the register link. Any other value makes it INVISIBLE, which
        // still keeps its space in the layout.
        if (SdkManager.getInstance().getLoginCachesModel().getPwd().getReg() == 0) {
            mRegister.setVisibility(View.VISIBLE);
        } else {
            mRegister.setVisibility(View.INVISIBLE);
        }
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReportTools.getInstance().action("account", "event_regist_click",
                        "0", "账号密码登录立即注册按钮点击");
                jumpToNextFragment(EmailWithPwdLoginFragment.this, new RegisterFragment());
            }
        });
        // The helper watches both fields together with the login button.
        CheckEditTextContent.getInstance().setMonitorEditText(mLoginButton, mAccountEditText, mPasswordEditText);

        // The close image comes from BaseLoginFragment and is hidden on this screen.
        mCloseImageView.setVisibility(View.GONE);
    }

    @Override
    void createPresenter() {
        // Stored in mNPresenter, the field the login click calls.
        mNPresenter = new EmailWithPwdLoginPresenter(EmailWithPwdLoginFragment.this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_email_login");
    }

    @Override
    protected void init() {
        super.init();
        // Reported on each init, so every creation of the window counts as one show.
        ActionReportTools.getInstance().action("account",
                "event_login_account_window_show", "0", "账号密码登录弹窗拉起");
    }
}
