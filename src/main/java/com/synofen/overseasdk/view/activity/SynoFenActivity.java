/*
 * Hosts the SDK's account screens as fragments inside a full-screen activity. onCreate applies the
 * screen and font adaptation and creates the shared loading dialog against this activity. It then
 * installs a new RouterManager in SdkManager and picks the first fragment from the dispatch page
 * type. The fragment list kept in SdkManager acts as the back stack: back presses are swallowed
 * while it holds one entry and otherwise go to the current BaseFragment. onDestroy empties both
 * the list and the router so the next launch starts without stale fragments.
 */
package com.synofen.overseasdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.synofen.overseasdk.common.InitTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.RouterManager;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.fragment.BaseFragment;
import com.synofen.overseasdk.view.fragment.BindThirdTypeFragment;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;

public class SynoFenActivity extends AppCompatActivity {

    /**
     * Passed to ScreenUtils by both getResources and attachBaseContext, so both adaptations use
     * one scale.
     */
    private final static float fontScale = 1.0f;//字体缩放比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.getInstance().setFullScreen(getWindow());
        setContentView(ResUtils.getLayoutId(this, "activity_play_best_main"));
        // The dialog is created before init runs, so it exists before the first fragment is shown.
        LoadingDialogUtils.getInstance().createLoading(this);
        init();
        InitTools.getInstance().getClientIPInfo();
        // A touch outside the window does not close the activity.
        this.setFinishOnTouchOutside(false);
    }

    /**
     * 适配工具
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return ScreenUtils.getInstance().getResources(this, resources, fontScale);
    }
    /**
     * 适配字体
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ScreenUtils.getInstance().attachBaseContext(newBase,fontScale));
    }

    /**
     * 初始化操作
     */
    private void init() {
        //路由管理者
        SdkManager.getInstance().setRouterManager(new RouterManager(this));

        // The dispatch type picks the first page. 2 shows BindThirdTypeFragment. 3 shows
        // HistoryFragment when local user info exists, otherwise MainLoginFragment. 4 shows
        // MainLoginFragment over HistoryFragment, so back leads to the history. Any other
        // value keeps MainLoginFragment.
        int page = SdkManager.getInstance().getDisPageType();

        Logger.showLogD("handlePageSelection , page is : " + page);

        BaseFragment fragment = new MainLoginFragment();
        //分发过来的登录类型的界面
        switch (page) {
            case 4:
                SdkManager.getInstance().getFragmentList().add(new HistoryFragment());
                break;
            case 2:
                fragment = new BindThirdTypeFragment();
                break;
            case 3:
                if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                    fragment = new HistoryFragment();
                }else {
                    //默认进来询问界面
                    fragment = new MainLoginFragment();
                }
                break;
        }
        // Every branch adds the shown fragment to the shared list last, so the final entry is the
        // one on screen; with page 4 the list holds two entries and back is no longer swallowed.
        SdkManager.getInstance().getFragmentList().add(fragment);
        // getRouterManager returns the RouterManager installed at the top of init, so that call
        // must stay ahead of this one.
        SdkManager.getInstance().getRouterManager().replaceLayout(fragment);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment currently shown, cast to BaseFragment.
        BaseFragment currentFragment = (BaseFragment) SdkManager.getInstance().getRouterManager().getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With only the first page in the list there is nothing to go back to, so back is ignored
        // instead of closing the activity.
        if (SdkManager.getInstance().getFragmentList().size() == 1) {
            return;
        }
        Fragment fragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        // Going back is left to the fragment's backPress; the activity's default back handling is
        // never called.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).backPress();
        }
    }

    /**
     * 销毁PlayBestActivity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list and router live in the SdkManager singleton and outlive this activity, so both
        // are emptied here; the null checks cover a router that was never set.
        if (SdkManager.getInstance().getFragmentList() != null) {
            SdkManager.getInstance().getFragmentList().clear();
        }

        if (SdkManager.getInstance().getRouterManager() != null) {
            SdkManager.getInstance().getRouterManager().clear();
        }
    }

}
