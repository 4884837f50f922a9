/*
 * Runs the history-login screen, which lists the accounts stored in SdkManager, shows the selected
 * one with an icon and name chosen by its login type, and lets the player log in with it, pick
 * another from a drop-down popup, delete one after a confirm dialog, or switch to
 * MainLoginFragment. init fills mHistoryData and synofenUserModel, and initView depends on them
 * before it wires listeners and calls setAccount. The login button reads the isUserAutoLogin flag
 * to choose between HistoryPresenter.useUsermodelAutoLogin and accountLogin with the typed
 * password. The Watcher clears that flag once the password text stops matching the temPwd
 * placeholder. The popup's adapter shares the same mHistoryData list, so deletions edit that list
 * and then refresh the adapter.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.listener.HistoryView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.presenter.HistoryPresenter;
import com.synofen.overseasdk.view.adapter.HistoryListAdapter;
import com.synofen.overseasdk.view.widget.TipsDialog;
import com.synofen.overseasdk.webview.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史登录界面fragmnet
 */

public class HistoryFragment extends BaseLoginFragment<HistoryView, HistoryPresenter>
        implements HistoryView {
    private TextView mLoginOthersText;
    private Watcher watcher;
    private static final int ROTATION_ANGLE = 180;
    /**
     * Static, so every instance of this fragment shares it; holds the placeholder last put in the
     * password field for an "ap" account, which the Watcher compares against.
     */
    private static String temPwd = "";
    private RelativeLayout mPasswordParent;
    private EditText mPasswrodEdittext;
    private ImageView mExpendListImage;
    private ImageView mDeletePwdImage;
    private PopupWindow popupWindow;
    /**
     * The same list object is handed to HistoryListAdapter, so removals here show in the popup
     * after notifyDataSetChanged.
     */
    private List<SynofenUserModel> mHistoryData;
    private ListView mExpendList;
    private HistoryListAdapter spinnerAdapter;
    /**
     * The account the login button acts on; replaced when a row is picked, after a delete, and on
     * refreshHistoryFragmenView.
     */
    private SynofenUserModel synofenUserModel;
    /**
     * True means log in with the stored model; false means send the password field's text. Picking
     * an account sets it true; clearing or editing the password sets it false.
     */
    private boolean isUserAutoLogin = true;
    //显示账号的区域
    private RelativeLayout accountLayout;
    //账号前面的Logo标识
    private ImageView mAccountImage;
    //显示账号的位置
    private TextView mAccountText;
    //显示登录按钮
    private TextView mLoginButton;

    @Override
    protected void init() {
        super.init();
        mHistoryData = new ArrayList<>();
        // Each init starts in stored-model login mode, whatever a previous instance left.
        isUserAutoLogin = true;
        initData();
        // 历史登录弹窗拉起埋点
        ActionReportTools.getInstance()
                .action("account",
                        "event_login_history_window_show",
                        "0", "历史登录弹窗拉起");
    }

    private void initData() {
        // With no stored users the activity is finished, but init goes on with an empty list and a
        // null synofenUserModel. initView checks for this.
        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
            synofenUserModel = SdkManager.getInstance().getLastUser();
            mHistoryData.addAll(SdkManager.getInstance().getAllUsers());
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Called only from initView and only when history data exists, so with no stored users none of
     * these listeners are attached.
     */
    void loginBtnClick() {
        //包含其他方式
        mLoginOthersText.setOnClickListener((view) -> {
            //历史登录弹窗点击其他方式按钮点击埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_window_other_click",
                            "0", "历史登录其他登录方式按钮点击");
            jumpToNextFragment(this, new MainLoginFragment());
        });
        //登录
        mLoginButton.setOnClickListener(view -> {
            Logger.showLogD("isUserAutoLogin = " + isUserAutoLogin);
            //历史登录弹窗进入游戏按钮点击埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_window_intogame_click",
                            "0", "历史登录登录按钮点击");

            // Email accounts never log in from here: the button opens the account-upgrade web page
            // and the return skips both login branches.
            if (synofenUserModel.getLogin_type().equals("email")) {
                String url = WebViewUtils.getInstance().getUpgradeAccountUrl(getActivity());
                if (!TextUtils.isEmpty(url)) {
                    Logger.showLogD("account upgrade url： " + url);
                    // The token is appended with "&", so the URL from getUpgradeAccountUrl is
                    // expected to already carry a query string.
                    WebViewUtils.getInstance().gotoUpgradeAccountWebViewActivity(getActivity(),
                            url + "&accessToken=" + synofenUserModel.getToken());
                } else {
                    Logger.showLogD("upgrade account url is empty !");
                }
                return;
            }
            if (isUserAutoLogin) {

                mNPresenter.useUsermodelAutoLogin(synofenUserModel);

            } else {
                // The text is read before focus is cleared and the keyboard hidden, then passed
                // with the selected model to the presenter.
                String pwd = mPasswrodEdittext.getText().toString();
                mPasswrodEdittext.clearFocus();

                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(mPasswrodEdittext.getWindowToken(), 0);
                }
                mNPresenter.accountLogin(synofenUserModel, pwd);
            }
        });
        mDeletePwdImage.setOnClickListener(view -> {
            // Set directly rather than left to the Watcher, so clearing the field always forces
            // password login even if it already showed something other than the placeholder.
            isUserAutoLogin = false;
            mPasswrodEdittext.setText("");
        });
        mExpendListImage.setOnClickListener(view -> {
            // 历史登录选择按钮点击埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_window_dropmenu_click",
                            "0", "历史登录下拉选择按钮点击");
            // Rotation doubles as open/closed state: showHistoryDataView animates the arrow to 180
            // and the popup's dismiss listener animates it back to 0, so any non-zero angle, even
            // mid-animation, closes the list.
            if (mExpendListImage.getRotation() == 0) {
                showHistoryDataView();
            } else {
                popupWindowDismiss();
            }
        });
        // Tapping the account name does exactly what tapping the arrow does.
        mAccountText.setOnClickListener(view -> {
            //历史登录弹窗账号选择按钮点击埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_window_dropmenu_click",
                            "0", "历史登录下拉选择按钮点击");
            if (mExpendListImage.getRotation() == 0) {
                showHistoryDataView();
            } else {
                popupWindowDismiss();
            }
        });
    }

    @Override
    void initView(View view) {
        super.initView(view);
        // Views are looked up by resource name through ResUtils rather than by generated ids.
        mLoginOthersText = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_others_text")
        );
        mLoginButton = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_button")
        );
        mPasswordParent = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_password_parent")
        );
        mPasswrodEdittext = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_password_edittext")
        );
        mExpendListImage = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_account_expend_icon")
        );
        mDeletePwdImage = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_password_show_image")
        );
        accountLayout = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_account_layout")
        );
        mAccountImage = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_account_icon")
        );
        mAccountText = view.findViewById(
                ResUtils.getId(getActivity(), "play_best_history_login_account_text")
        );
        //如果没有数据，就先不初始化数据了
        if (mHistoryData.isEmpty()) {
            // Leaving here also means watcher stays null and no click listener is set.
            return;
        }
        // The password row is shown only for account-and-password ("ap") users.
        if (synofenUserModel.getLogin_type().equals("ap")) {
            mPasswordParent.setVisibility(View.VISIBLE);
        } else {
            mPasswordParent.setVisibility(View.GONE);
        }
        // Must exist before setAccount, which adds and removes it on the password field.
        watcher = new Watcher();

        setAccount(synofenUserModel);
        loginBtnClick();
    }

    private void setAccount(SynofenUserModel userModel) {
        setTextAndImage(userModel);
        if (userModel.getLogin_type().equals("ap")) {
            // The placeholder is the first eight characters of EncryptUtils.MD5 of the stored
            // token, so the field looks filled without holding the real password.
            temPwd = EncryptUtils.MD5(userModel.getToken()).substring(0, 8);
            watcher.setChanged(false);
            // The watcher is detached while the placeholder is written; otherwise the setText
            // would differ from the old temPwd and switch the flag to password login.
            mPasswrodEdittext.removeTextChangedListener(watcher);
            mPasswrodEdittext.setText(temPwd);
            // Puts the cursor after the last character of the placeholder.
            mPasswrodEdittext.setSelection(mPasswrodEdittext.getText().toString().length());
            mPasswordParent.setVisibility(View.VISIBLE);
            mPasswrodEdittext.addTextChangedListener(watcher);
            mDeletePwdImage.setVisibility(View.VISIBLE);
            // Hands the login button and password field to CheckEditTextContent after the
            // placeholder is in place.
            CheckEditTextContent.getInstance()
                    .setMonitorEditText(mLoginButton, mPasswrodEdittext);
        } else {
            // For non-"ap" users typing cannot touch the flag, and the button is forced enabled
            // with its normal background whatever the previous selection left.
            mPasswrodEdittext.removeTextChangedListener(watcher);
            mLoginButton.setClickable(true);
            mLoginButton.setEnabled(true);
            mLoginButton.setBackground(getActivity().getDrawable(
                    ResUtils.getDrawableId(getActivity(), "play_best_button_shape")));
            mPasswordParent.setVisibility(View.GONE);
        }
        // For an "ap" user the watcher is attached again by now, so this clear makes the text
        // differ from temPwd, turns isUserAutoLogin false and hides the delete icon, which forces
        // a typed password; for other types only the text changes.
        if (userModel.isResetPwd()) {
            mPasswrodEdittext.setText("");
        }
    }

    /**
     * 设置账号和图标
     */
    private void setTextAndImage(SynofenUserModel userModel) {
        // Also the fallback text for login types the switch does not list.
        String account = ResUtils.getString(getActivity(), "play_best_guest");
        String loginDrawable;
        String loginName = "";
        // A stored third-party name wins; if the JSON yields no object or an empty name, the
        // masked user id is used instead.
        SynofenUserModel.CurrentThirdUser currentThirdUser = JSON.parseObject(userModel.getCurrent_third_user(),
                SynofenUserModel.CurrentThirdUser.class);
        if (currentThirdUser != null) {
            loginName = currentThirdUser.getName();
        }
        if (TextUtils.isEmpty(loginName)) {
            loginName = Utils.hideUserID(userModel.getUser_id());
        }
        // Example: a "gp" user with third-party name "Kim" gets the Google icon and "Kim"; an
        // "email" user gets the mailbox icon and a masked user id.
        switch (userModel.getLogin_type()) {
            //账号密码
            case "ap":
                account = userModel.getAccount();
                loginDrawable = "play_best_login_mailbox";
                break;
            //邮箱
            case "email":
                loginDrawable = "play_best_login_mailbox";
                account = Utils.hideUserID(userModel.getUser_id());
                break;
            //fb
            case "fc":
                loginDrawable = "play_best_login_facebook";
                account = loginName;
                break;
            //google
            case "gp":
                loginDrawable = "play_best_bind_google";
                account = loginName;
                break;
            case "pgs":
                loginDrawable = "play_best_login_pgs";
                account = loginName;
                break;
            // line
            case "ln":
                loginDrawable = "play_best_login_line";
                account = loginName;
                break;
            //twitter
            case "tw":
                loginDrawable = "play_best_login_twitter";
                account = loginName;
                break;
            //游客
            case "yk":
                loginDrawable = "play_best_login_guest";
                account = ResUtils.getString(getActivity(), "play_best_guest");
                break;
            //follow code
            case "code":
                loginDrawable = "synofen_logintype_follow_code";
                account = Utils.hideUserID(userModel.getUser_id());
                break;
            default:
                loginDrawable = "play_best_login_guest";
        }
        mAccountImage.setImageDrawable(
                getDrawable(
                        ResUtils.getDrawableId(getActivity(), loginDrawable)
                )
        );
        // Whatever was chosen is passed through hideEmailInfo before display.
        mAccountText.setText(Utils.hideEmailInfo(account));
    }

    /**
     * 重新初始化账号列表视图
     */
    private void refreshHistoryData() {
        // Reached after a delete; with no accounts left, auto login is turned off, this fragment
        // is dropped from SdkManager's list and the main login screen opens.
        if (mHistoryData == null || mHistoryData.isEmpty()) {
            //如果历史登录为空，则调整到登录界面
            SdkManager.getInstance().setAutoLogin(false);
            SdkManager.getInstance().getFragmentList().remove(this);
            jumpToNextFragment(this, new MainLoginFragment());
        } else {
            // spinnerAdapter exists here because deletes start only from a popup that created it.
            spinnerAdapter.setDataList(mHistoryData);
            spinnerAdapter.notifyDataSetChanged();
            // The first remaining entry becomes selected, whichever row was deleted, and login
            // goes back to stored-model mode.
            synofenUserModel = mHistoryData.get(0);
            isUserAutoLogin = true;
            setAccount(mHistoryData.get(0));
        }
    }

    /**
     * 提示框，是否确认删除帐号
     */
    private void showDeleteDialog(int position) {
        // Nothing is shown while the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.showLogD("game activity is null");
            return;
        }
        ActionReportTools.getInstance()
                .action("account",
                        "event_login_history_account_delete_click",
                        "0", "历史登录账号删除按钮点击");
        //要删除的用户id
        String userId = mHistoryData.get(position).getUser_id();
        final TipsDialog dialog = new TipsDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> {
            //历史登录弹窗历史登录账号删除弹窗拉起埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_account_delete_window_show",
                            "0", "历史登录账号删除确认弹窗拉起");
        });
        dialog.show();
        dialog.getContentText()
                .setText(
                        ResUtils.getString(getActivity(), "play_best_is_delete_history_login_info")
                );
        TextView cancelButton = dialog.getCancelButton();
        cancelButton.setText(ResUtils.getString(getActivity(), "play_best_cancel_text"));
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            //历史登录账号删除弹窗拉起点击取消按钮埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_account_delete_window_cancel_click",
                            "0", "历史登录账号删除确认弹窗取消按钮点击");
        });
        TextView confirmButton = dialog.getSureButton();
        confirmButton.setText(ResUtils.getString(getActivity(), "play_best_confirm"));
        confirmButton.setOnClickListener(v -> {
            //历史登录账号删除弹窗历史登录账号删除弹窗拉起点击确认删除按钮埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_account_delete_window_confirm_click",
                            "0", "历史登录账号删除确认弹窗确认删除按钮点击");
            // The row is removed from the shared list before refreshHistoryData reads it, while
            // the presenter deletes the stored record by the saved id.
            mHistoryData.remove(position);
            popupWindowDismiss();
            //删除此item对应的本地历史帐号信息
            mNPresenter.deleteLocalAccountHistory(userId);
            dialog.dismiss();
            //删除Item的数据更新列表
            refreshHistoryData();
        });
    }

    @Override
    void createPresenter() {
        mNPresenter = new HistoryPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_history_login");
    }

    /**
     * 展示其他账号列表数据
     */
    private void showHistoryDataView() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pop = inflater.inflate(ResUtils.getLayoutId(getActivity(), "layout_play_best_history_account_list"), null);
        // A fresh popup and adapter are built each time the list opens.
        popupWindow = new PopupWindow(pop,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        // With outside touches enabled, tapping elsewhere closes the popup and fires the dismiss
        // listener.
        popupWindow.setOutsideTouchable(true);
        mExpendList = pop.findViewById(ResUtils.getId(getActivity(), "play_best_history_login_expend_list"));
        // The list takes the account row's width, read at click time when layout has already run.
        int layoutWidth = accountLayout.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mExpendList.getLayoutParams();
        layoutParams.width = layoutWidth;
        mExpendList.setLayoutParams(layoutParams);
        // Only with more than three accounts is the list height fixed: 175dp when the SDK
        // orientation param is "sensorPortrait" (also the default), else 135dp; for example five
        // accounts in landscape give 135dp, while three or fewer wrap content.
        if (mHistoryData.size() > 3) {
            PackUtils packUtils = PackUtils.getInstance();
            String direction = packUtils.getSDKParams().getString(
                    "screenOrientation",
                    "sensorPortrait");
            layoutParams = (LinearLayout.LayoutParams) mExpendList.getLayoutParams();
            if (direction.equals("sensorPortrait")) {
                layoutParams.height = ScreenUtils.getInstance()
                        .dp2px(175.0F);
            } else {
                layoutParams.height = ScreenUtils.getInstance()
                        .dp2px(135.0F);
            }
            mExpendList.setLayoutParams(layoutParams);
        }
        spinnerAdapter = new HistoryListAdapter(getContext(), mHistoryData);
        mExpendList.setAdapter(spinnerAdapter);
        // A row's delete control closes the popup first, then asks for confirmation.
        spinnerAdapter.setItemDeleteListener(position -> {
            popupWindowDismiss();
            showDeleteDialog(position);
        });
        // Picking a row returns to stored-model login for that account and redraws the field via
        // setAccount.
        mExpendList.setOnItemClickListener((adapterView, view, position, id) -> {
            popupWindowDismiss();
            isUserAutoLogin = true;
            //点击选择列表点击其他历史账号埋点
            ActionReportTools.getInstance()
                    .action("account",
                            "event_login_history_account_click",
                            "0", "历史登录下拉列表其他历史账号点击");
            synofenUserModel = mHistoryData.get(position);
            setAccount(synofenUserModel);
        });

        // Nulling the field makes later popupWindowDismiss calls do nothing until the list is
        // opened again.
        popupWindow.setOnDismissListener(() -> {
            mExpendListImage.animate().rotation(0).start();
            popupWindow = null;
        });
        mExpendListImage.animate().rotation(ROTATION_ANGLE)
                .start();

        // Anchored below the account row, matching the width set above.
        popupWindow.showAsDropDown(accountLayout);
    }

    /**
     * 关闭展示列表的弹窗
     */
    private void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Builds row 0 and measures it with unspecified specs (0 is MeasureSpec.UNSPECIFIED), giving
     * its natural height; needs spinnerAdapter, made only once the popup has been shown, and at
     * least one entry.
     */
    public int getItemViewHeight() {
        ViewGroup view = (ViewGroup) spinnerAdapter.getView(0, null, mExpendList);
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Override
    public void refreshHistoryFragmenView() {
        if (SdkManager.getInstance().getLastUser() == null ||
                SdkManager.getInstance().getAllUsers() == null) {
            SdkManager.getInstance().getFragmentList().remove(this);
            jumpToNextFragment(this, new MainLoginFragment());
        } else {
            synofenUserModel = SdkManager.getInstance().getLastUser();
            // The list is refilled in place rather than replaced, so an adapter holding it keeps
            // the same object.
            mHistoryData.clear();
            mHistoryData.addAll(SdkManager.getInstance().getAllUsers());
            setAccount(synofenUserModel);
        }
    }

    /**
     * 监听输入框变化
     */
    private class Watcher implements TextWatcher {
        boolean isChanged = false;

        public void setChanged(boolean isChanged) {
            this.isChanged = isChanged;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Only flips true to false: once text differs from the placeholder, typing it back
            // does not restore stored-model login; account selection or refreshHistoryData does.
            if (isUserAutoLogin) {
                if (!s.toString().equals(temPwd)) {
                    Logger.showLogD("pwd is chanaged");
                    Logger.showLogD("pwd is chanaged temPwd：" + temPwd);
                    isUserAutoLogin = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear-password icon is hidden while the field is empty and shown otherwise.
            if (TextUtils.isEmpty(s.toString())) {
                mDeletePwdImage.setVisibility(View.INVISIBLE);
            } else {
                mDeletePwdImage.setVisibility(View.VISIBLE);
            }
        }
    }

}
