/*
 * Builds and runs the account registration screen. It collects an account name and a password
 * typed twice, and checks them in a fixed order. Registration also needs the terms checkbox, plus
 * an age checkbox when the cached login model reports isKr(); if either is missing, a confirmation
 * dialog opens first. Only then are the credentials handed to RegisterPresenter.register. initView
 * binds the widgets in initViews before setupClickListeners attaches handlers to them. Almost
 * every user step is also reported through ActionReportTools, with status "0" for success and "1"
 * for a rejected attempt.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.agreement.LinkMovementMethodOverride;
import com.synofen.overseasdk.common.agreement.UrlClickableSpan;
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.common.edittext.EditTextChangedListener;
import com.synofen.overseasdk.common.edittext.NoChineseInputFilter;
import com.synofen.overseasdk.listener.RegisterView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.RegisterPresenter;
import com.synofen.overseasdk.view.widget.RegisterTipsDialog;

/**
 * Serves as its own RegisterView, so the RegisterPresenter built in createPresenter reports back
 * to this fragment through mNPresenter.
 */
public class RegisterFragment extends BaseLoginFragment<RegisterView, RegisterPresenter> implements RegisterView {
    //登录控件
    private EditText mAccountEditText;      //账号
    /**
     * Both password fields get the same no-Chinese filter and the same maxLength limit, and the
     * two values must match before registering.
     */
    private EditText mPasswordFirstEditText;        //密码
    private ImageView mFirstShowPassword;
    private ImageView mSecondShowPassword;
    private TextView mLoginButton;        //登陆按钮
    private EditText mPasswordSecondEditText;   //再次确认密码
    //密码输入最大长度
    private int maxLength = 20;

    /**
     * Created on the first showDialog call and reused afterwards; its listeners are attached again
     * on every call.
     */
    private RegisterTipsDialog dialog;
    /**
     * fourteenCb is only required, and only reported, when the cached login model reports isKr().
     */
    private CheckBox agreeCb, fourteenCb;
    private TextView rulesContentTv;
    /**
     * fourteenLayout holds the age checkbox and is shown only in the isKr() case.
     */
    private LinearLayout play_best_register_layout, fourteenLayout;

    @Override
    void initView(View view) {
        super.initView(view);
        // Must run before setupClickListeners, since the listeners are attached to fields this
        // call binds; the reverse order would hit null fields.
        initViews(view);
        setupClickListeners();
        //注册界面不要关闭按钮
        mCloseImageView.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        super.init();
        // Reports that the registration window appeared, once per init call.
        ActionReportTools.getInstance().action("account", "event_regist_window_show", "0", "注册弹窗拉起");
    }

    private void setupClickListeners() {
        // The button only starts realRegister, which does all validation and decides between
        // registering, showing a toast and opening the dialog.
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realRegister();
            }
        });

        mFirstShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current method is compared by identity with the shared singleton. If the
                // text is readable, it is masked again and the "hide_password" icon is shown. Any
                // other state, such as the masked default, reveals the text, so the first tap
                // shows the password.
                if (mPasswordFirstEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordFirstEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordFirstEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the switch, so typing
                // continues where it left off.
                mPasswordFirstEditText.setSelection(mPasswordFirstEditText.getText().length());
            }
        });

        mSecondShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show/hide toggle as the first field, applied to the confirmation field and
                // its own icon.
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

    /**
     * 初始化视图
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // IDs are resolved by resource name at runtime through ResUtils, so each name must match
        // the layout returned by getLayoutId.
        mLoginButton = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_login_button"));
        mAccountEditText = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_register_account_edittext"));
        mPasswordFirstEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_edittext"));
        mPasswordSecondEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_edittext"));
        mFirstShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_show_edittext"));
        mSecondShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_show_edittext"));
        fourteenLayout = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_fourteen_layout"));
        agreeCb = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_rules_cb"));
        fourteenCb = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_fourteen_age_cb"));
        rulesContentTv = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_rules_content"));
        play_best_register_layout = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_register_layout"));


        //登陆按钮视图改变监听
        CheckEditTextContent.getInstance().setMonitorEditText(mLoginButton, mAccountEditText, mPasswordFirstEditText, mPasswordSecondEditText);

        // isKr() is read again at each use (here, in the age-box listener, in realRegister and in
        // the dialog), so these steps all follow the current cached value.
        if (SdkManager.getInstance().getLoginCachesModel().isKr()) {
            refreshView(View.VISIBLE);
        } else {
            refreshView(View.GONE);
        }

        //输入框监听过滤规则
        mPasswordFirstEditText.setFilters(new InputFilter[]{new NoChineseInputFilter()});
        EditTextChangedListener.getInstance().editTextChangedListener(mPasswordFirstEditText, maxLength);

        // setFilters replaces the field's whole filter array, so any filter declared in the layout
        // for this field stops applying; maxLength is passed to the change listener instead.
        mPasswordSecondEditText.setFilters(new InputFilter[]{new NoChineseInputFilter()});
        EditTextChangedListener.getInstance().editTextChangedListener(mPasswordSecondEditText, maxLength);

        // Reports only when the box becomes checked; unchecking sends nothing. agree_type "1"
        // marks the terms box.
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("$agree_type", "1");
                    ActionReportTools.getInstance().action("account", "event_regist_account_window_privacy_choose", "0", "注册弹窗协议勾选", jsonObject);
                }
            }
        });

        // Reports the age box with agree_type "2" and status "1", and only when isKr() holds.
        fourteenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && SdkManager.getInstance().getLoginCachesModel().isKr()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("$agree_type", "2");
                    ActionReportTools.getInstance().action("account", "event_regist_account_window_privacy_choose", "1", "注册弹窗协议勾选", jsonObject);
                }
            }
        });

        // Builds the clickable terms text last, after rulesContentTv has been bound above.
        setRules();
    }

    /**
     * Applies the visibility on the UI thread. If the fragment has no activity, the call does
     * nothing and the layout keeps its default visibility.
     */
    private void refreshView(final int visible) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fourteenLayout.setVisibility(visible);
                }
            });
        }
    }

    @Override
    void createPresenter() {
        mNPresenter = new RegisterPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_register_login");
    }

    /**
     * 真正发起注册
     */
    private void realRegister() {
        String accountName = mAccountEditText.getText().toString();
        if (accountName.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_account_must_be_not_null"));
            return;
        }

        //检测账号是否为email
        if (!Utils.regularEmail(accountName)) {
            showToast(getResourceString("play_best_please_input_valid_email"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_please_input_valid_email"));
            return;
        }

        String password = mPasswordFirstEditText.getText().toString();
        if (password.isEmpty()) {
            showToast(getResourceString("play_best_pwd_must_be_not_null"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_pwd_must_be_not_null"));
            return;
        }
        //检测密码长度
        if (!Utils.regularPassWordLength(password)) {
            showToast(getResourceString("play_best_register_login_password_hint_text"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_register_login_password_hint_text"));
            return;
        }

        String secondPassword = mPasswordSecondEditText.getText().toString();
        // The confirmation is checked for emptiness before equality, so an empty second field gets
        // the "must not be null" message rather than the mismatch one.
        if (secondPassword.isEmpty()) {
            showToast(getResourceString("play_best_pwd_must_be_not_null"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_pwd_must_be_not_null"));
            return;
        }

        if (!password.equals(secondPassword)) {
            showToast(getResourceString("play_best_second_password_no_match"));
            ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "1", getResourceString("play_best_second_password_no_match"));
            return;
        }

        // A missing consent does not reject the attempt: the dialog opens with the already
        // validated credentials, and agreeing there registers without running these checks again.
        if (!agreeCb.isChecked()) {
            showDialog(accountName, password);
            return;
        }

        // The age box blocks registration only in the isKr() case; otherwise its state is ignored.
        if (SdkManager.getInstance().getLoginCachesModel().isKr() && !fourteenCb.isChecked()) {
            showDialog(accountName, password);
            return;
        }

        // Reached only when every check passed and consent is complete; this is the only success
        // report for the button.
        ActionReportTools.getInstance().action("account", "event_regist_window_login_click", "0", "注册并登录按钮点击");
        mNPresenter.register(accountName, password);
    }


    private void showDialog(final String account, final String pwd) {
        // Without a live activity the dialog cannot be shown, so the attempt is dropped with only
        // a log line.
        if (getActivity() ==null || getActivity().isFinishing()){
            Logger.showLogD("game activity is null");
            return;
        }
        if (dialog == null) {
            // isKr() is read only when the dialog is built, so the reused dialog keeps the value
            // it had on first creation.
            dialog = new RegisterTipsDialog(getActivity(), SdkManager.getInstance().getLoginCachesModel().isKr());
        }
        // Replaced on every call, and reports each time the dialog appears.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_show","0","注册协议弹窗二次确认弹窗弹出");
            }
        });
        dialog.show();
        // The listener is attached again on each call so that it captures this call's account and
        // pwd. Agreeing checks the boxes, so a later tap registers without the dialog, and then
        // registers straight away.
        dialog.getSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCb.setChecked(true);
                if (SdkManager.getInstance().getLoginCachesModel().isKr()) {
                    fourteenCb.setChecked(true);
                }
                dialog.dismiss();
                ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_agree_click","0","注册协议二次确认弹窗同意按钮点击");
                mNPresenter.register(account, pwd);
            }
        });

        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the fields and checkboxes stay as they were.
                dialog.dismiss();
                ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_disagree_click","1","注册协议二次确认弹窗取消按钮点击");
            }
        });
    }

    public void setRules() {
        // These texts and the span contexts use SdkManager's activity rather than getActivity().
        String play_best_already_read_rules = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_already_read_rules");
        String play_best_game_rules = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_game_rules");
        String play_best_privacy_rules = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_privacy_rules");
        //游戏规则和隐私规则链接
        String userUrl = SdkManager.getInstance().getConfig().getUserUrl();
        String privacyUrlText = SdkManager.getInstance().getConfig().getPrivacyUrl();

        SpannableString spannableString = new SpannableString(play_best_already_read_rules);
        spannableString.setSpan(new UrlClickableSpan(SdkManager.getInstance().getActivity(), play_best_game_rules, userUrl, "1"), play_best_already_read_rules.indexOf(play_best_game_rules), play_best_already_read_rules.indexOf(play_best_game_rules) + play_best_game_rules.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlClickableSpan(SdkManager.getInstance().getActivity(), play_best_privacy_rules, privacyUrlText, "1"), play_best_already_read_rules.indexOf(play_best_privacy_rules), play_best_already_read_rules.indexOf(play_best_privacy_rules) + play_best_privacy_rules.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the spans clickable, and LinkMovementMethodOverride also
        // handles touches; the spanned text is set after both.
        rulesContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        rulesContentTv.setOnTouchListener(new LinkMovementMethodOverride());
        rulesContentTv.setText(spannableString);
    }

}
