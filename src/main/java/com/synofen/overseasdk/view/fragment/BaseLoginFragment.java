/*
 * Login pages keep their presenter in mNPresenter, which BaseFragment reads through the overridden
 * getPresenter, so the presenter is initialised before the page's own init. initView looks up the
 * close and back images by name and wires them to closePage and backPress. A layout that lacks
 * either image is skipped. toNextPage maps the presenter's page keys to new fragments pushed onto
 * the page stack.
 */
package com.synofen.overseasdk.view.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.BaseLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.BaseLoginPresenter;

/**
 * Base of the login pages (main, history, email, register, relay code). It wires the close and
 * back images of the layouts that have them (main, email, register) and routes the presenter's
 * toNextPage. Leaving the login screen without logging in reports 1002 (login cancel).
 */
public abstract class BaseLoginFragment<V extends BaseLoginView, P extends BaseLoginPresenter<V>>
        extends BaseFragment<V, P> implements BaseLoginView {

    protected P mNPresenter;
    protected ImageView mCloseImageView;
    protected ImageView mBackImageView;

    @Override
    P getPresenter() {
        // BaseFragment.onCreateView calls this, so a login page's createPresenter must set
        // mNPresenter, not mPresenter, or presenter init never runs.
        return mNPresenter;
    }

    @Override
    void initView(View view) {
        mCloseImageView = view.findViewById(ResUtils.getId(getActivity(), "play_best_close_image"));
        mBackImageView = view.findViewById(ResUtils.getId(getActivity(), "play_best_back_image"));
        // findViewById returns null when the layout has no view with that id, so each image is
        // wired only where it exists.
        if (mCloseImageView != null) {
            mCloseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
        }
        if (mBackImageView != null) {
            mBackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backPress();
                }
            });
        }
    }

    /**
     * Close on any login page, or back on the root one. The result is sent only while the activity
     * is alive and not finishing, so it goes out at most once, together with finish().
     */
    @Override
    void closePage() {
        // Both conditions guard the report as well as finish(), so a detached fragment sends
        // nothing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_CANCEL, "login cancel");
            getActivity().finish();
        }
    }

    @Override
    public void toNextPage(String page) {
        // Any key not listed leaves the current page shown and the stack unchanged.
        switch (page) {
            case "ap":
                // Each jump creates a fresh fragment, so going back to a page type already in the
                // stack adds a new instance instead of returning to the old one.
                jumpToNextFragment(this, new EmailWithPwdLoginFragment());
                break;
            case "code":
                jumpToNextFragment(this, new PreambleCodeFragment());
                break;
            case "main":
                jumpToNextFragment(this, new MainLoginFragment());
                break;
            default:
                break;
        }
    }

    Drawable getDrawable(int resId) {
        // Only valid while the fragment is attached, because it goes through getActivity.
        return getActivity().getDrawable(resId);
    }
}
