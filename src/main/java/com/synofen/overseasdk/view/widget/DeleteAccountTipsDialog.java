/*
 * Builds a dialog that cannot be cancelled, from a layout looked up by name. It fills the message
 * by formatting a localized template with three values. It exposes the two buttons so the caller
 * can wire them; the dialog sets no click listeners itself.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;

/**
 * Shown when a login answer has no user id: the account is pending deletion. It tells the name,
 * the deletion time and the reason, and offers to switch account or to cancel the deletion.
 * The record's status is passed in but not shown.
 */
public class DeleteAccountTipsDialog extends Dialog {
    private View mSwitchAccountBtn;
    private View mCancelDeleteAccountBtn;

    public DeleteAccountTipsDialog(Activity activity, int status, String displayName, String timeStr, String reason) {
        // Uses the shared dialog style, and ScreenUtils sets up the window before the content view
        // is set.
        super(activity, ResUtils.getStyleId(activity, "play_best_loading_style"));
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(activity, "layout_play_best_delete_account_dialog"));
        // The back key cannot dismiss it, so it closes only through what the caller does on its
        // two buttons.
        setCancelable(false);
        TextView content = findViewById(ResUtils.getId(activity, "play_best_delete_account_content_text"));
        // The template receives displayName, timeStr and reason in that order. If the template has
        // fewer format slots, the extra values are ignored; if it has more, String.format throws.
        content.setText(String.format(ResUtils.getString(activity, "play_best_delete_account_content"),
                displayName, timeStr, reason));
        mSwitchAccountBtn = findViewById(ResUtils.getId(activity, "play_best_delete_account_switch_button"));
        mCancelDeleteAccountBtn = findViewById(ResUtils.getId(activity, "play_best_delete_account_cancel_delete_button"));
    }

    public View getSwitchAccountBtn() {
        return mSwitchAccountBtn;
    }

    public View getCancelDeleteAccountBtn() {
        return mCancelDeleteAccountBtn;
    }
}
