/*
 * Shows a modal loading dialog over an activity and closes it on its own if loading never ends.
 * Each show resets the countdown state and starts the silent timer. showGSLoginLoadingMessage
 * swaps that for the visible timer, whose ticks go through the handler that decrements TIME and
 * redraws the progress text. Dismissal cancels both timers and drives TIME to zero through the
 * same handler, so the visible countdown stops with the dialog.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.device.ScreenUtils;

/**
 * Loading dialog with two 16-second timeouts: a silent one restarted on every show, and a visible
 * countdown started by showGSLoginLoadingMessage. Each dismisses the dialog when it runs out, unless
 * its activity is finishing or destroyed by then.
 */
public class LoadingDailog extends Dialog {
    private TextView progresTextView;
    private String message;
    private boolean isTransparent;
    private boolean isCancelable;
    private boolean isCancelOutside;
    private Activity activity;
    /**
     * Seconds left on the visible countdown. It is reset to 16 on each show and by
     * showGSLoginLoadingMessage, decremented once per handler message, and forced to 0 on dismiss.
     */
    private int TIME = 16;
    /**
     * Set only by showGSLoginLoadingMessage and cleared on each show; a timeout shows the network
     * error toast only while it is true.
     */
    private boolean isGSLogin = false;
    /**
     * Read only when the silent timer finishes, so the bad-network toast belongs to that timeout
     * path alone.
     */
    private boolean isNeededToast = false;

    public LoadingDailog(Activity activity) { // dialog自定义主题时必须用两个参数的构造函数
        super(activity, ResUtils.getStyleId(activity, "play_best_loading_style"));
        this.activity = activity;
    }

    public void setNeededToast(boolean neededToast) {
        isNeededToast = neededToast;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Must be called after the dialog is shown, because the show listener cancels the visible
     * timer and would undo an earlier call. Example: onShow starts the silent timer, then this
     * call cancels it and starts the visible one, whose first tick makes the handler show 15.
     */
    public void showGSLoginLoadingMessage() {
        TIME = 16;
        this.isGSLogin = true;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (showLoadingMessageDownTimer != null) {
            showLoadingMessageDownTimer.start();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        this.isCancelable = flag;
    }

    public void setCancelOutside(boolean cancel) {
        this.isCancelOutside = cancel;
    }

    /**
     * Read only in onCreate, so it takes effect only when set before the dialog is first shown.
     */
    public void setTransparent(boolean trans) {
        this.isTransparent = trans;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dim amount of 0 removes the darkened backdrop behind the dialog.
        if (isTransparent) {
            getWindow().setDimAmount(0f);
        }
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(activity, "layout_play_best_dialog_loading"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from cancelling the dialog. Held-down repeats,
                // with a repeat count above 0, fall through and are not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        progresTextView = findViewById(ResUtils.getId(activity, "play_best_progress_text_view"));

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Every show starts from the same state: a full 16 seconds, no login flag, hidden
                // countdown text, and the silent timer rather than the visible one.
                TIME = 16;
                isGSLogin = false;

                progresTextView.setVisibility(View.GONE);

                if (countDownTimer != null) {
                    countDownTimer.start();
                }

                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }

                // Forcing TIME to 0 makes the handler message take its timeout branch, which
                // cancels the visible timer again and returns before redrawing the text.
                TIME = 0;
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * All three timeout paths check this before dismissing, so none of them acts on a finishing or
     * destroyed activity.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the dialog. Each message is one countdown second: TIME 3 becomes 2 and the text
     * shows 2. At TIME 1 the decrement reaches 0, so it dismisses instead of showing 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIME--;

            if (TIME <= 0) {
                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }

                if (getWindow() != null && !isActivityGone()) {
                    dismiss();
                }
            }

            // Kept apart from the block above so the text is never redrawn with zero or a negative
            // value after dismissal.
            if (TIME <= 0) {
                return;
            }

            if (progresTextView != null) {
                progresTextView.setVisibility(View.VISIBLE);
                // The string resource is a format pattern that receives the remaining seconds as
                // its argument.
                progresTextView.setText(String.format(ResUtils.getString(activity, "play_best_loading"), TIME));
            }
        }
    };

    /**
     * Visible countdown of 16 seconds in 1-second ticks. Each tick is forwarded to the handler,
     * which does the decrementing and drawing.
     */
    CountDownTimer showLoadingMessageDownTimer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onFinish() {
            // The activity may have finished while the dialog showed; its window went with it.
            if (isActivityGone()) {
                return;
            }
            dismiss();

            // Unlike the silent timer, this path never shows the bad-network toast.
            if (activity != null && isGSLogin) {
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_network_error"));
            }
        }
    };

    /**
     * Silent timeout: ticks do nothing. After 16 seconds, on a live activity, it dismisses and shows
     * whichever network toasts are enabled.
     */
    CountDownTimer countDownTimer = new CountDownTimer(16000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The activity may have finished while the dialog showed; its window went with it.
            if (isActivityGone()) {
                return;
            }
            dismiss();

            if (activity != null) {
                if (isGSLogin) {
                    ToastUtil.show(activity, ResUtils.getString(activity, "play_best_network_error"));
                }

                // isNeededToast is not reset on show, so once set it applies to every later silent
                // timeout of this dialog.
                if (isNeededToast) {
                    ToastUtil.show(activity, ResUtils.getString(activity, "play_best_network_is_bad"));
                }
            }
        }
    };
}
