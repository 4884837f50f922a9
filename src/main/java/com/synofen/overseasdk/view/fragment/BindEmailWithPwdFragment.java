/*
 * Binds an email account with a password: the user enters an email and the same password twice.
 * bind checks the input in a fixed order, then passes the email and the second password to
 * BindEmailWithPwdPresenter. Each outcome is reported through ActionReportTools under "account": a
 * rejected confirm sends "1" with the shown message, and an accepted one sends "0". The window
 * also reports when init shows it, when its close button is tapped and when it is destroyed. Each
 * password field has its own eye icon that switches between plain and masked text.
 */
package com.synofen.overseasdk.view.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.listener.BindEmailWithPwdView;
import com.synofen.overseasdk.presenter.BindEmailWithPwdPresenter;

public class BindEmailWithPwdFragment extends BaseFragment<BindEmailWithPwdView, BindEmailWithPwdPresenter> implements BindEmailWithPwdView {

    private EditText mAccountEditText;
    private EditText mPasswordFirstEditText;
    private EditText mPasswordSecondEditText;
    private ImageView mFirstShowPassword;
    private ImageView mSecondShowPassword;
    private TextView mBindButton;

    @Override
    protected void init() {
        super.init();
        // Reported on each init, with status "0".
        ActionReportTools.getInstance().action(
                "account",
                "event_bind_account_window_show",
                "0",
                "账密绑定弹窗拉起");
    }

    @Override
    void initView(View view) {
        // initViews must run first, since setupClickListeners uses the views it finds.
        initViews(view);
        setupClickListeners();
    }

    @Override
    void createPresenter() {
        mPresenter = new BindEmailWithPwdPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_email_pwd");
    }

    private void setupClickListeners() {
        mBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });

        mFirstShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the single HideReturnsTransformationMethod instance, so only
                // plain text set by this code counts as visible. Any other method, including
                // whatever the layout set, is treated as masked, and the tap reveals the text. The
                // icon then shows the new state: "hide_password" when masked, "show_password" when
                // plain.
                if (mPasswordFirstEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordFirstEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordFirstEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the swap.
                mPasswordFirstEditText.setSelection(mPasswordFirstEditText.getText().length());
            }
        });

        // Same toggle as above, for the second password field and its own icon.
        mSecondShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPasswordSecondEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordSecondEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordSecondEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPasswordSecondEditText.setSelection(mPasswordSecondEditText.getText().length());
            }
        });
    }

    private void initViews(View view) {
        mBindButton = view.findViewById(ResUtils.getId(getActivity(), "synofen_register_login_button"));
        mAccountEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_register_account_edittext"));
        mPasswordFirstEditText = view.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_edittext"));
        mPasswordSecondEditText = view.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_edittext"));
        mFirstShowPassword = view.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_show_edittext"));
        mSecondShowPassword = view.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_show_edittext"));
        // The close button is looked up and wired here without a field, and it reports the return
        // click before backPress.
        view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReportTools.getInstance().action(
                        "account",
                        "event_bind_account_window_return_click",
                        "0",
                        "账密绑定返回按钮点击");
                backPress();
            }
        });

        // The bind button and all three fields go to the CheckEditTextContent instance from
        // getInstance.
        CheckEditTextContent.getInstance().setMonitorEditText(mBindButton,
                mAccountEditText,
                mPasswordFirstEditText,
                mPasswordSecondEditText);
    }

    private void bind() {
        // 检查账号
        String account = mAccountEditText.getText().toString();
        if (account.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_account_must_be_not_null"));
            return;
        } else if (!Utils.regularEmail(account)) {

            showToast(getResourceString("play_best_please_input_valid_email"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_please_input_valid_email"));
            return;
        }
        // 检查初次密码
        String password = mPasswordFirstEditText.getText().toString();
        if (password.isEmpty()) {
            showToast(getResourceString("play_best_account_login_password_edit_hint_text"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_account_login_password_edit_hint_text"));
            return;
        } else if (!Utils.regularPassWordLength(password)) {
            showToast(getResourceString("play_best_register_login_password_hint_text"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_register_login_password_hint_text"));
            return;
        }
        // 检查二次密码
        String password2 = mPasswordSecondEditText.getText().toString();
        if (password2.isEmpty()) {
            showToast(getResourceString("play_best_pwd_must_be_not_null"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_pwd_must_be_not_null"));
            return;
        } else if (!password.equals(password2)) {
            showToast(getResourceString("play_best_second_password_no_match"));
            ActionReportTools.getInstance().action(
                    "account",
                    "event_bind_account_window_confirm_click",
                    "1",
                    getResourceString("play_best_second_password_no_match"));
            return;
        }
        ActionReportTools.getInstance().action(
                "account",
                "event_bind_account_window_confirm_click",
                "0",
                "账密绑定绑定按钮点击");
        // password2 equals password at this point, so either could be sent.
        mPresenter.bind(account, password2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reported from onDestroy, so the shut event follows every destruction of this fragment,
        // whether it starts from the close button or elsewhere.
        ActionReportTools.getInstance().action(
                "account",
                "event_bind_account_window_shut",
                "0",
                "账密绑定弹窗关闭");
    }
}
