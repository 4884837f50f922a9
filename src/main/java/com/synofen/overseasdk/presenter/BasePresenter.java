/*
 * Generic base that stores the view and the activity and owns the parameter map used for requests.
 * Subclasses call refreshBaseMap before filling the map, so values from an earlier request do not
 * carry over.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every presenter. It keeps the view it was built with and the activity given to init,
 * which BaseFragment calls right after createPresenter.
 */
public abstract class BasePresenter<V> {

    protected V mView;
    /**
     * Null until init runs, which is why the bind callbacks check it before finishing the
     * activity.
     */
    protected Activity mActivity;
    /**
     * Per-instance debounce stamp for the subclasses' 1000 ms click checks.
     */
    protected long LAST_CLICK_TIME = 0;
    /**
     * Request parameters; refreshBaseMap gives each request a fresh map.
     */
    protected Map<String, Object> mBaseMap = new HashMap<>();

    public BasePresenter(V view) {
        this.mView = view;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
    }

    protected void refreshBaseMap() {
        // A new map rather than clear(), so a map already handed to an earlier request is left
        // unchanged.
        mBaseMap = new HashMap<>();
    }

    /**
     * Login presenters override this. Other presenters get no login answer to check.
     */
    protected void checkLoginResult(String data) {
    }

    /**
     * Empty by default; presenters that start activities for a result override it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
