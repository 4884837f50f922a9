/*
 * Builds the main login screen: a large button for the first cached login type and a horizontal
 * row of up to four more types. Each click hands a type string to
 * MainLoginPresenter.loginWithType. switchLoginButtonRes must run before the row is filled,
 * because it sets the button's icon, text and tag from entry 0 of the SdkManager login-type list,
 * and the row then drops that entry. showMoreLoginTypes can later swap in an adapter that lists
 * every type after the first. Activity results are passed on to the Google, Facebook and LINE
 * components.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.MainLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.MainLoginPresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.adapter.MoreLoginTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment for main login
 */
public class MainLoginFragment extends BaseLoginFragment<MainLoginView, MainLoginPresenter>
        implements MainLoginView {

    /**
     * Shows the login types after the first; showMoreLoginTypes replaces its adapter.
     */
    private RecyclerView mRecyclerview;
    private MoreLoginTypeAdapter adapter;
    /**
     * Main login button; its tag holds the type string sent to the presenter when it is clicked.
     */
    private RelativeLayout mFirstLogin;
    private ImageView loginIv;
    private TextView loginTv;
    /**
     * Divider that is hidden together with the row when no login types are cached.
     */
    private LinearLayout lineLinearLayout;


    /**
     * initView
     *
     * @param view view
     */
    @Override
    void initView(View view) {
        super.initView(view);
        mFirstLogin = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_guest_login_button"));
        loginIv = view.findViewById(ResUtils.getId(getActivity(),"play_best_guest_login_image"));
        loginTv = view.findViewById(ResUtils.getId(getActivity(),"play_best_login_text"));
        mRecyclerview = view.
                findViewById(ResUtils.getId(getActivity(), "play_best_login_more_type_recyclerview"));
        lineLinearLayout = view.findViewById(ResUtils.getId(getActivity(), "play_best_login_view_bottom_line"));
        // Runs after every view lookup above, because it writes into the button, icon, text and
        // row found there.
        initThirdLoginView();

        if (mCloseImageView != null && mBackImageView != null) {
            mCloseImageView.setVisibility(View.INVISIBLE);
            // The back arrow appears only when the SdkManager fragment list holds more than one
            // fragment; the close icon is always hidden here.
            if (SdkManager.getInstance().getFragmentList().size() > 1) {
                mBackImageView.setVisibility(View.VISIBLE);
            } else {
                mBackImageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    //拉起
    @Override
    protected void init() {
        super.init();
        // Reports the window-show event with status 0 each time init runs.
        ActionReportTools.getInstance().
                action("account","event_login_window_show","0","登录弹窗拉起");
    }

    private void initThirdLoginView() {
        switchLoginButtonRes();

        // Read again here, separately from switchLoginButtonRes; both read the same SdkManager
        // model.
        final List<String> list = SdkManager.getInstance().getLoginCachesModel().getList();

        //初始化切换登录按钮
        if (list == null || list.isEmpty()) {
            lineLinearLayout.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.GONE);
        }

        final List<String> thirdLoginTypes = new ArrayList<>();
        if (list != null) {
            thirdLoginTypes.addAll(list);
        }
        //移除第一项
        if (!thirdLoginTypes.isEmpty()) {
            // Entry 0 is already on the main button, so it is left out of the row.
            thirdLoginTypes.remove(0);
        }
        //第三个后面插入
        if (thirdLoginTypes.size() > 4) {
            // With more than four types left, "more" goes in at index 3. For example, six
            // remaining types a to f become a, b, c, more, d, e, f, and the row then shows a, b,
            // c, more.
            thirdLoginTypes.add(3, "more");
        }
        //大于4个的截取
        if (thirdLoginTypes.size() > 4) {
            // subList is a view over thirdLoginTypes, so a clicked position points to the same
            // entry in the full list that the listener reads.
            List<String> newThirdLoginTypes = thirdLoginTypes.subList(0, 4);
            this.adapter = new MoreLoginTypeAdapter(getActivity(), false, newThirdLoginTypes);
        } else {
            this.adapter = new MoreLoginTypeAdapter(getActivity(), false, thirdLoginTypes);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRecyclerview.setLayoutManager(layoutManager);
        this.mRecyclerview.setAdapter(this.adapter);
        this.mRecyclerview.setNestedScrollingEnabled(false);
        // The listener reads thirdLoginTypes, which includes the inserted "more", so tapping that
        // item sends the string "more" to loginWithType.
        adapter.setListener(new MoreLoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                mNPresenter.loginWithType(thirdLoginTypes.get(position));
            }
        });

        mFirstLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.showLogD("getTag: " + view.getTag());
                // switchLoginButtonRes set the tag, so this sends the first cached type, or "ap"
                // when nothing is cached.
                mNPresenter.loginWithType(String.valueOf(view.getTag()));
            }
        });
    }

    private void switchLoginButtonRes() {
        String resMark;
        String resName = "play_best_guest_login_button_text";
        String resImage = "play_best_login_guest";//设置默认值为游客登录

        List<String> list = SdkManager.getInstance().getLoginCachesModel().getList();
        // A missing or empty list falls back to "ap", which selects the account login image and
        // title.
        if (list == null || list.isEmpty()) {
            resMark = "ap";
        } else {
            resMark = list.get(0);
        }
        switch (resMark) {
            case "ap":
                resImage = "play_best_login_mailbox";
                resName = "play_best_main_login_fragment_account_title";
                break;
            case "pgs":
                resImage = "play_best_login_pgs";
                resName = "play_best_google_play_games";
                break;
            case "tw":
                resImage = "play_best_login_twitter";
                resName = "play_best_sign_with_twitter";
                break;
            case "fc":
                resImage = "play_best_login_facebook";
                resName = "play_best_sign_with_facebook";
                break;
            case "ln":
                resImage = "play_best_login_line";
                resName = "play_best_sign_with_line";
                break;
            case "gp":
                resImage = "play_best_login_google";
                resName = "play_best_sign_with_google";
                break;
            case "code":
                resImage = "synofen_logintype_follow_code";
                resName = "play_best_main_login_fragment_code_title";
                break;
            // An unknown type keeps the guest image and text but still becomes the button tag.
            default:
                break;
        }

        loginIv.setImageDrawable(getDrawable(ResUtils.getDrawableId(getActivity(), resImage)));
        loginTv.setText(ResUtils.getString(this.getActivity(), resName));

        mFirstLogin.setTag(resMark);
    }

    @Override
    public void showMoreLoginTypes() {
        List<String> list = SdkManager.getInstance().getLoginCachesModel().getList();
        // Needs a non-null, non-empty cached list, since subList(1, size) fails otherwise; unlike
        // the first row, this lists every remaining type with no "more" entry and no limit of
        // four.
        final List<String> moreLoginTypes = new ArrayList<>(list.subList(1, list.size()));
        adapter = new MoreLoginTypeAdapter(getActivity(), false, moreLoginTypes);
        adapter.setListener(new MoreLoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                mNPresenter.loginWithType(moreLoginTypes.get(position));
            }
        });
        mRecyclerview.setAdapter(adapter);
    }

    /**
     * create presenter
     */
    @Override
    void createPresenter() {
        mNPresenter = new MainLoginPresenter(this);
    }

    /**
     * get layout id
     *
     * @return layout id
     */
    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(this.getActivity(), "fragment_play_best_main_login");
    }

    /**
     * handle activity result
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to all three components, whatever the request code.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
