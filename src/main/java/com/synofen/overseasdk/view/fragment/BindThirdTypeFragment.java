/*
 * Shows the account-binding window: it lists binding options, and tapping one that is not yet
 * bound starts that binding. initView asks the presenter for the options, which come back through
 * thirdBindInfo and then fill the list. The "ap" option opens an in-app email/password fragment,
 * while "ln", "fc", "gp" and "pgs" each call the matching third-party component with one shared
 * callback. Every outcome (cancel, success, failure) is reported to SdkManager. Cancel and success
 * also finish the hosting activity. Activity results are passed to the presenter so third-party
 * flows started from here can complete.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.BindThirdView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindModel;
import com.synofen.overseasdk.presenter.BindThirdPresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.third.playgameservice.GameServiceComponent;
import com.synofen.overseasdk.view.adapter.AccountBindAdapter;

import java.util.ArrayList;

public class BindThirdTypeFragment extends BaseFragment<BindThirdView, BindThirdPresenter> implements BindThirdView {
    private ListView listView;
    private LinearLayout contentLinearLayout;
    private AccountBindAdapter mAccountBindAdapter;
    /**
     * Starts empty and is replaced wholesale by the list given to thirdBindInfo.
     */
    private ArrayList<BindModel> dataList = new ArrayList<>();
    private ImageView mCloseImage;
    private TextView mTipsTextview;

    @Override
    protected void init() {
        super.init();
        // Runs once per init, so the show event is reported each time the window is created.
        ActionReportTools.getInstance().action("account",
                "event_bind_window_show", "0", "绑定弹窗拉起");
    }

    @Override
    void initView(View view) {
        mCloseImage = view.findViewById(ResUtils.getId(getActivity(),
                "play_best_bind_phone_close_image"));
        listView = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_type_list"));
        contentLinearLayout = view.findViewById(ResUtils.getId(getActivity(),
                "bind_content_linearlayout"));
        mTipsTextview = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_tips"));

        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReportTools.getInstance().action("account",
                        "event_bind_window_close_click", "0", "绑定弹窗关闭按钮点击");
                // The cancel result is reported only while the activity is still alive, so a
                // second tap during finishing does not report cancel twice.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SdkManager.getInstance().onResult(SynoFenConstants.BIND_CANCEL, "bind cancel");
                    getActivity().finish();
                }
            }
        });

        // The options arrive later through thirdBindInfo; until then the list has no adapter.
        mPresenter.getBindListInfo();
        // For a user whose login type is "yk", the tip becomes two resource strings joined in
        // order; any other type keeps the layout's text.
        if (SdkManager.getInstance().getCurrentUser().getLogin_type().equals("yk")) {
            mTipsTextview.setText(ResUtils.getString(getActivity(), "play_best_current_account_is_guest")
             + ResUtils.getString(getActivity(), "play_best_bind_phone_tips_text"));
        }

        // Fires on every layout pass of the list. In landscape it caps the content at 85% of
        // screen height: a 1080 px screen gives a cap of 918, so content 1000 px tall is set to
        // 918. The next pass measures 918, which is not above 918, so the height stops changing.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heigh = Utils.getScreenHeight(SdkManager.getInstance().getActivity());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLinearLayout.getLayoutParams();
                int oldContentHeight = contentLinearLayout.getHeight();
                // A missing key yields "", so any orientation other than exactly "sensorLandscape"
                // leaves the height alone.
                String orientation = PackUtils.getInstance().getSDKParams().getString("screenOrientation", "");
                if ("sensorLandscape".equals(orientation)) {
                    // 横屏
                    if (oldContentHeight > 0.85 * heigh) {
                        params.height = (int) (0.85 * heigh);
                        contentLinearLayout.setLayoutParams(params);
                    }
                }
            }
        });
    }

    @Override
    public void showView() {
        contentLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    void createPresenter() {
        this.mPresenter = new BindThirdPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_third");
    }

    @Override
    public void thirdBindInfo(ArrayList<BindModel> list) {
        dataList = list;
        mAccountBindAdapter = new AccountBindAdapter(getActivity(), list);
        mAccountBindAdapter.setListener(new AccountBindAdapter.OnViewClickListener() {
            @Override
            public void onClick(int position) {
                // Taps on entries already bound are ignored; the position indexes the same list
                // the adapter was built from.
                if (!list.get(position).isBindState()) {
                    toNextPage(list.get(position).getBindType());
                }
            }
        });
        listView.setAdapter(mAccountBindAdapter);
        // A fully transparent selector removes the default row highlight on press.
        listView.setSelector(new ColorDrawable(0x00000000));
    }

    public void toNextPage(String socialType) {
        // actionInfo is shared, so it is cleared first; otherwise keys from an earlier event would
        // be sent again with this one.
        clearActionMap();
        actionInfo.put("$social_type", socialType);
        // A type with no matching case does nothing beyond resetting actionInfo.
        switch (socialType) {
            case "ap":
                ActionReportTools.getInstance().action("account",
                        "event_bind_account_api_call", "0", "账密绑定按钮点击", actionInfo);
                jumpToNextFragment(BindThirdTypeFragment.this, new BindEmailWithPwdFragment());
                break;
            case "ln":
                ActionReportTools.getInstance().action("account", "event_bind_third_account_click",
                        "0", "三方账号绑定按钮点击", actionInfo);
                LineComponent.getInstance().bind(getActivity(), callBack);
                break;
            case "fc":
                ActionReportTools.getInstance().action("account", "event_bind_third_account_click",
                        "0", "三方账号绑定按钮点击", actionInfo);
                FBComponent.getInstance().bind(getActivity(), callBack);
                break;
            case "gp":
                ActionReportTools.getInstance().action("account", "event_bind_third_account_click",
                        "0", "三方账号绑定按钮点击", actionInfo);
                GoogleComponent.getInstance().bind(getActivity(), callBack);
                break;
            case "pgs":
                ActionReportTools.getInstance().action("account", "event_bind_third_account_click",
                        "0", "三方账号绑定按钮点击", actionInfo);
                GameServiceComponent.getInstance().bind(getActivity(), callBack);
                break;
        }
    }

    /**
     * One callback serves all four third-party components. Success reports and closes the window;
     * failure only reports the message, leaving the window open so another option can be tried.
     */
    private BindResultCallBack callBack = new BindResultCallBack() {
        @Override
        public void onSuccess(String msg) {
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
            if (getActivity() != null && !getActivity().isFinishing()) getActivity().finish();
        }

        @Override
        public void onFail(int code, String msg) {
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_FAILED, msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started from this fragment reach the presenter here rather than
        // being handled in the fragment.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
