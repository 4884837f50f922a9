/*
 * Shared base for the SDK's fragment pages. onCreateView drives the setup hooks that subclasses
 * fill in. The navigation helpers move between pages by editing SdkManager's fragment list and
 * asking its router to show one entry. Subclasses supply the layout id, the view wiring and the
 * presenter. The remaining helpers wrap the loading dialog, toasts and string lookup by resource
 * name for the page's activity.
 */
package com.synofen.overseasdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.BasePresenter;

import java.util.List;

/**
 * Base of every SDK page. Building the view runs, in this order: createPresenter,
 * presenter.init(activity), init, inflate getLayoutId, initView. The page stack is SdkManager's
 * fragment list; the last entry is the page shown.
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends Fragment {

    /**
     * Assigned by createPresenter in subclasses that use it; it may stay null, which onCreateView
     * tolerates.
     */
    protected P mPresenter;
    /**
     * Extra "$" keys for action reports, cleared by clearActionMap before each use.
     */
    protected JSONObject actionInfo = new JSONObject();

    abstract void initView(View view);

    abstract void createPresenter();

    abstract int getLayoutId();

    protected void init() {
    }

    /**
     * The presenter that createPresenter assigned; login pages keep theirs in mNPresenter.
     */
    P getPresenter() {
        return mPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createPresenter();
        // The null check lets a page without a presenter skip presenter init entirely.
        if (getPresenter() != null) {
            getPresenter().init(getActivity());
        }
        init();
        // attachToRoot is false because the container only supplies layout params; the framework
        // attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    /**
     * Pops this page and shows the one below it. On the root page the screen closes instead.
     */
    public void backPress() {
        List<Fragment> list = SdkManager.getInstance().getFragmentList();
        // Example: with the list [main, email] the size is 2, so email is removed and main, now at
        // index 0, is shown again. With [main] alone the screen closes instead.
        if (list.size() > 1) {
            list.remove(list.size() - 1);
            SdkManager.getInstance().getRouterManager().replaceLayout((BaseFragment) list.get(list.size() - 1));
        } else {
            closePage();
        }
    }

    /**
     * Closes the SDK screen. Nothing is reported here: the bind page reports its own close (3002)
     * from its close button, and login pages override this to report the login cancel.
     */
    void closePage() {
        // A detached fragment has no activity, and an activity that is already finishing needs no
        // second finish.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * `to` joins the fragment list before the router builds its view, so its initView already
     * sees the new list size.
     */
    void jumpToNextFragment(BaseFragment from, BaseFragment to) {
        // The new page is pushed on top, so a later backPress removes it and shows the page that
        // was last before it.
        SdkManager.getInstance().getFragmentList().add(to);
        SdkManager.getInstance().getRouterManager().replaceLayout(to);
    }

    public void startLoading() {
        LoadingDialogUtils.getInstance().startLoading(getActivity());
    }

    public void endLoading() {
        LoadingDialogUtils.getInstance().endLoading();
    }

    void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    String getResourceString(String name) {
        return ResUtils.getString(getActivity(), name);
    }

    void clearActionMap() {
        actionInfo.clear();
    }
}
