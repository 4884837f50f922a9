/*
 * A prompt that cannot be cancelled, built from a named layout. The constructor picks one of two
 * localized texts and exposes the confirm and cancel views, leaving their click handling to the
 * caller.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;

/**
 * Asks again for the agreement when register is tapped without the boxes ticked. With isKr the
 * text also asks to confirm the age of 14.
 */
public class RegisterTipsDialog extends Dialog {
    private View mSure;
    private View mCancel;

    public RegisterTipsDialog(Activity activity, boolean isKr) {
        super(activity, ResUtils.getStyleId(activity, "play_best_loading_style"));
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(activity, "layout_play_best_register_tips_dialog"));
        // The back key cannot dismiss it, so it closes only through the caller's handlers on the
        // two views.
        setCancelable(false);
        // isKr only switches the string resource name; the layout and the buttons are the same in
        // both cases.
        TextView content = findViewById(ResUtils.getId(activity, "play_best_register_tips_content_text"));
        content.setText(ResUtils.getString(activity,
                isKr ? "play_best_register_tips_content_kr" : "play_best_register_tips_content"));
        mSure = findViewById(ResUtils.getId(activity, "play_best_register_tips_sure"));
        mCancel = findViewById(ResUtils.getId(activity, "play_best_register_tips_cancel"));
    }

    public View getSure() {
        return mSure;
    }

    public View getCancel() {
        return mCancel;
    }
}
