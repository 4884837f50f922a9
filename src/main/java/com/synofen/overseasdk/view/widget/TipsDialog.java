/*
 * Generic two-button dialog. The constructor applies the shared dialog style and screen setup and
 * inflates the named layout. It keeps the message and both buttons as TextViews, so callers can
 * set their texts as well as their listeners.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;

/**
 * Confirm dialog with a message and two buttons. Callers set the texts and click actions; the
 * back key does not close it, so one of the buttons always answers.
 */
public class TipsDialog extends Dialog {
    private TextView mContentText;
    private TextView mCancelButton;
    private TextView mSureButton;

    public TipsDialog(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "play_best_loading_style"));
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(activity, "layout_play_best_tips_dialog"));
        // A caller that never wires either button leaves the dialog open, since the back key
        // cannot dismiss it.
        setCancelable(false);
        mContentText = findViewById(ResUtils.getId(activity, "play_best_tips_content_text"));
        mCancelButton = findViewById(ResUtils.getId(activity, "play_best_tips_cancel_button"));
        mSureButton = findViewById(ResUtils.getId(activity, "play_best_tips_sure_button"));
    }

    public TextView getContentText() {
        return mContentText;
    }

    public TextView getCancelButton() {
        return mCancelButton;
    }

    public TextView getSureButton() {
        return mSureButton;
    }
}
