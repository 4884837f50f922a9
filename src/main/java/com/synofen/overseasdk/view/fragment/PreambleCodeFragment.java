/*
 * Handles login with a code and a password. initView finds the code field, password field, login
 * button, visibility toggle and back control, then wires their clicks. A login click checks that
 * both fields are non-empty. If either is blank, it shows a toast and reports the click with
 * status 1; otherwise it reports status 0 and passes both strings to PreambleCodePresenter.login.
 * The password toggle switches between masked and plain text, with mShow tracking the current
 * state.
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
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.listener.PreambleCodeView;
import com.synofen.overseasdk.presenter.PreambleCodePresenter;

public class PreambleCodeFragment extends BaseLoginFragment<PreambleCodeView, PreambleCodePresenter> implements PreambleCodeView {
    private TextView mLoginButton;

    private EditText mAccountEditText;

    private EditText mPasswordEditText;

    private ImageView mShowPassword;
    /**
     * False at start, matching the masked field; true while the password is shown as plain text.
     */
    private boolean mShow;

    @Override
    void initView(View view) {
        super.initView(view);
        // initViews must run first, because the listeners below use the views it looks up.
        initViews(view);
        setupClickListeners();
    }

    private void setupClickListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the password is shown, this masks it again and sets the hide icon;
                // otherwise it reveals it. For example, the first click, with mShow false, reveals
                // the text and sets mShow to true.
                if (mShow) {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                } else {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                }
                mShow = !mShow;
                // Puts the cursor at the end of the text after the transformation changes.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
            }
        });
    }

    private void initViews(View view) {
        mLoginButton = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_button"));
        mAccountEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_code_edittext"));
        mPasswordEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_password_edittext"));
        mShowPassword = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_password_show_edittext"));

        View backView = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });

        CheckEditTextContent.getInstance().setMonitorEditText(mLoginButton, mAccountEditText, mPasswordEditText);
    }

    @Override
    void createPresenter() {
        mNPresenter = new PreambleCodePresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(this.getActivity(), "fragment_play_best_relay_code_login");
    }

    private void login() {
        // Only empty strings are rejected; input made only of spaces passes this check.
        String account = mAccountEditText.getText().toString();
        // The code is checked before the password, so with both blank only the code message is
        // shown and only one failure event is reported.
        if (account.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "1","引继码登录弹窗登录按钮点击");
            return;
        }
        String pwd = mPasswordEditText.getText().toString();
        if (pwd.isEmpty()) {
            showToast(getResourceString("play_best_account_login_password_edit_hint_text"));
            ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "1","引继码登录弹窗登录按钮点击");
            return;
        }
        // Status 0 marks a click that passed both checks; the same event name with status 1 marks
        // a rejected click.
        ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "0","引继码登录弹窗登录按钮点击");
        mNPresenter.login(account, pwd);
    }

    @Override
    protected void init() {
        super.init();
        // Reports the show event with status 0 each time init runs.
        ActionReportTools.getInstance().action("account", "event_login_leadcode_window_show", "0","引继码登录弹窗拉起");
    }
}
