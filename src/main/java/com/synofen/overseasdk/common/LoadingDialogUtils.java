/*
 * Keeps one shared loading dialog and the activity it was last started for. startLoading builds
 * the dialog lazily for the given activity and shows it only while that activity is alive.
 * endLoading dismisses the dialog and discards it. isShowing and showGSLoginLoadingMessage act
 * only on a dialog that is up. finishActivity closes the last stored activity when it is an SDK
 * screen.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;

import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.widget.LoadingDailog;

/**
 * loading
 */
public class LoadingDialogUtils {
    protected LoadingDailog loadingDailog;
    private Activity activity;

    private static class LoadingDialogUtilsHolder {
        private static final LoadingDialogUtils INSTANCE = new LoadingDialogUtils();
    }

    public static LoadingDialogUtils getInstance() {
        return LoadingDialogUtils.LoadingDialogUtilsHolder.INSTANCE;
    }

    /**
     * A null activity leaves loadingDailog null, so the show check in startLoading then does
     * nothing. The dialog is built non-cancelable.
     */
    public void createLoading(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
        loadingDailog = new LoadingDailog(activity);
        loadingDailog.setOwnerActivity(activity);
        loadingDailog.setCancelable(false);
        loadingDailog.setTransparent(false);
        loadingDailog.setCancelOutside(false);
    }

    public void startLoading(Activity activity) {
        Logger.showLogD("startLoading: " + activity);
        // The activity is stored even when it is null. isShowing checks this stored reference.
        this.activity = activity;

        // An existing dialog is reused even if it was built for an earlier activity; only
        // endLoading clears it.
        if (loadingDailog == null) {
            createLoading(activity);
        }

        if (loadingDailog != null && !loadingDailog.isShowing() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            loadingDailog.setNeededToast(false);
            loadingDailog.show();
        }
    }

    public void startLoading(Activity activity, boolean isNeededToast) {
        Logger.showLogD("startLoading: " + activity);
        this.activity = activity;

        if (loadingDailog == null) {
            createLoading(activity);
        }

        if (loadingDailog != null && !loadingDailog.isShowing() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // When isNeededToast is false the dialog's current toast setting is left as it is,
            // unlike the one-argument overload, which always sets false.
            if (isNeededToast) {
                loadingDailog.setNeededToast(true);
            }
            loadingDailog.show();
        }
    }

    public void endLoading() {
        // The dialog's own activity decides: the stored one may be null or another screen.
        Activity owner = loadingDailog == null ? null : loadingDailog.getOwnerActivity();
        if (loadingDailog != null && loadingDailog.isShowing() && owner != null && !owner.isDestroyed()) {
            loadingDailog.dismiss();
        }
        // The dialog is always dropped so the next startLoading builds one bound to the current
        // activity.
        loadingDailog = null;
    }

    public void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            // Only SDK-owned SynoFenActivity screens are closed. The host game's activity is left
            // alone.
            if (activity instanceof SynoFenActivity) {
                activity.finish();
            }
        }
    }

    public boolean isShowing() {
        // Returns false whenever the stored activity is null, finishing or destroyed, even if the
        // dialog itself is still up.
        if (loadingDailog != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return loadingDailog.isShowing();
        }
        return false;
    }

    public void showGSLoginLoadingMessage() {
        // Acts only on a dialog already showing; otherwise nothing happens.
        if (loadingDailog != null && loadingDailog.isShowing() && activity != null && !activity.isFinishing()) {
            loadingDailog.setNeededToast(false);
            loadingDailog.showGSLoginLoadingMessage();
        }
    }
}
