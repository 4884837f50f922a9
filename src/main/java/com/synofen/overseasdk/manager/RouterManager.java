/*
 * Swaps the SDK's pages in one activity container. The constructor captures the activity's
 * fragment manager and resolves the container id by name; replaceLayout puts a fragment there, and
 * getCurrentFragment reads it back. clear drops the manager when the activity ends, after which
 * getCurrentFragment returns null and replaceLayout must not be called.
 */
package com.synofen.overseasdk.manager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.fragment.BaseFragment;

/**
 * Shows one SDK fragment at a time in the container play_best_fragment_container of
 * activity_play_best_main. The page stack itself is SdkManager's fragment list.
 */
public class RouterManager {

    private FragmentManager mFragmentManager;
    /**
     * Looked up once by name through ResUtils; it does not change after construction.
     */
    private final int mContainerId;

    public RouterManager(AppCompatActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerId = ResUtils.getId(activity, "play_best_fragment_container");
    }

    /**
     * The transaction runs on the next main-loop pass, so the fragment builds its view after the
     * caller has updated the fragment list. State loss is allowed because network answers may
     * arrive while the activity is stopped.
     */
    public void replaceLayout(BaseFragment fragment) {
        // replace removes whatever fragment is in the container and adds this one. Nothing is put
        // on the back stack, so the system back button does not pop back to the earlier page
        // through this transaction.
        mFragmentManager.beginTransaction()
                .replace(mContainerId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Null before the first page is shown and after clear.
     */
    public Fragment getCurrentFragment() {
        if (mFragmentManager == null) {
            return null;
        }
        return mFragmentManager.findFragmentById(mContainerId);
    }

    /**
     * Drops the activity's fragment manager. It is called when the activity goes away, when no
     * transaction may run any more, so it commits nothing.
     */
    public void clear() {
        mFragmentManager = null;
    }
}
