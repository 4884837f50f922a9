/*
 * Shows a short welcome banner on top of the current SDK activity after a successful login, then
 * clears the login screens. show builds the banner from the current user and adds it to the
 * activity's content view. It then closes the loading dialog and clears the SDK's fragment and
 * routing state. The banner leaves through slideOut, either after two seconds or when swiped
 * upward; the switch-account button removes it at once and starts an account switch. Views and
 * resources all come from SdkManager's current activity, so show needs that activity set and must
 * run on a thread with a looper.
 */
package com.synofen.overseasdk.view.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

/*
* 登录成功tips
* */

public class LoginSuccessTips {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final LoginSuccessTips instance = new LoginSuccessTips();
    }

    public static LoginSuccessTips getInstance() {
        return LoginSuccessTips.SingletonHolder.instance;
    }

    public void show() {
        ScreenUtils.getInstance().invokeResource(SdkManager.getInstance().getActivity());

        // android.R.id.content is the frame holding the activity's layout, so the banner overlays
        // the screen without opening a new window.
        final ViewGroup viewGroup = SdkManager.getInstance().getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        final View tipsView = SdkManager.getInstance().getActivity().getLayoutInflater().inflate(ResUtils.getLayoutId(SdkManager.getInstance().getActivity(), "layout_play_best_login_success_tips"), viewGroup, false);
        ImageView loginTypeIv = tipsView.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "login_type_iv"));
        TextView accountTv = tipsView.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "account_tv"));
        // Listeners are attached before the view is added, so the button and the swipe work as
        // soon as the banner appears.
        setListener(viewGroup, tipsView);

        Animation animation = AnimationUtils.loadAnimation(SdkManager.getInstance().getActivity(), ResUtils.getAnimId(SdkManager.getInstance().getActivity(), "play_best_popup_anim_fade_in"));
        tipsView.setAnimation(animation);

        setContent(accountTv, loginTypeIv);

        // new Handler() binds to the calling thread's looper. slideOut runs after 2000 ms whether
        // or not a swipe or the switch button already removed the banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(viewGroup, tipsView);
            }
        }, 2000);

        int width = Utils.getScreenWidth(SdkManager.getInstance().getActivity());
        RelativeLayout relativeLayout = tipsView.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "play_best_login_success_tips_relativelayout"));
        String orientation = PackUtils.getInstance().getSDKParams().getString("screenOrientation", "");
        // Only an exact sensorLandscape setting narrows the banner; any other value, including the
        // empty default, keeps the layout's width. Example: on a 2340-px-wide screen the box
        // becomes (int)(2340 * 0.5) = 1170 px.
        if ("sensorLandscape".equals(orientation)) {
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.width = (int) (width * 0.5D);
            relativeLayout.setLayoutParams(layoutParams);

            // Padding values are raw pixels, not dp, so the top gap looks smaller on denser
            // screens.
            tipsView.setPadding(0, 80, 0, 0);
        } else {
            tipsView.setPadding(0, 150, 0, 0);
        }

        viewGroup.addView(tipsView);

        // 成功登录请及时收起Loading
        dismissLoading();
        // 成功登录后请清空栈内所有的 Activity 及 Fragment
        finishActivity();
    }

    /*
    * 设置监听
    * */
    private void setListener(final ViewGroup viewGroup, final View tipsView) {
        ImageView switchAccountIv = tipsView.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "swithc_account_iv"));
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout stays the same
        // whether or not switching is allowed.
        if (SdkManager.getInstance().getConfig().isShowSwitchButton()) {
            switchAccountIv.setVisibility(View.VISIBLE);
        } else {
            switchAccountIv.setVisibility(View.INVISIBLE);
        }

        switchAccountIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The banner is removed at once, without the slide animation, before the switch
                // begins.
                viewGroup.removeView(tipsView);
                ActionReportTools.getInstance().action("account", "event_login_account_switch_click", "0", "进入游戏后顶部横幅切换账号按钮点击");
                SdkManager.getInstance().switchAccount();
            }
        });

        tipsView.setOnTouchListener(new View.OnTouchListener() {

            // Y positions of the press and of the latest move, measured relative to the banner
            // view.
            private float mPosY;
            private float mCurPosY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        // Resetting the current position makes a tap with no movement a zero
                        // distance, so a plain tap never dismisses.
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP: {
                        // Only an upward drag of more than 25 px dismisses. Example: a press at
                        // y=120 and a last move at y=80 give -40, which is negative with magnitude
                        // 40 > 25, so the banner slides out. A drag to y=100 gives -20 and does
                        // not.
                        if (mCurPosY - mPosY < 0.0f
                                && (Math.abs(mCurPosY - mPosY) > 25)) {

                            slideOut(viewGroup, tipsView);
                        }
                        break;
                    }
                }

                // Returning true consumes every touch on the banner so it never reaches views
                // underneath, and it keeps the later MOVE and UP events coming to this listener.
                return true;
            }
        });
    }

    /*
    * 设置欢迎语
    * */
    @SuppressLint("NewApi")
    private void setContent(TextView accountTv, ImageView loginTypeIv) {
        String content;
        String accountName;
        String loginType;

        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        // Without a current user, the text and icon keep the layout's defaults.
        if (userModel == null) {
            return;
        }
        content = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_welcome_login_success");

        // The third-party user is stored as a JSON string and parsed here. Its name is preferred;
        // when it is missing or empty, the masked user id is shown instead.
        SynofenUserModel.CurrentThirdUser currentThirdUser = JSON.parseObject(userModel.getCurrent_third_user(), SynofenUserModel.CurrentThirdUser.class);
        accountName = "";
        if (currentThirdUser != null) {
            accountName = currentThirdUser.getName();
        }
        if (TextUtils.isEmpty(accountName)) {
            accountName = Utils.hideUserID(userModel.getUser_id());
        }

        loginType = userModel.getLogin_type();
        String loginTypeKey = "play_best_login_guest";
        // Each login type code picks an icon key and a text. Most show the account name from
        // above; one shows a masked email, one a masked user id, and one a guest greeting. Unknown
        // codes keep the guest icon with the generic welcome text.
        switch (loginType) {
            case "ap":
                loginTypeKey = "play_best_login_mailbox";
                content = Utils.hideEmailInfo(userModel.getAccount());
                break;
            case "gp":
                loginTypeKey = "play_best_login_google";
                content = accountName;
                break;
            case "ln":
                loginTypeKey = "play_best_login_line";
                content = accountName;
                break;
            case "fc":
                loginTypeKey = "play_best_login_facebook";
                content = accountName;
                break;
            case "yk":
                loginTypeKey = "play_best_login_guest";
                content = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_welcome_guest");
                break;
            case "tw":
                loginTypeKey = "play_best_login_twitter";
                content = accountName;
                break;
            case "pgs":
                loginTypeKey = "play_best_login_pgs";
                content = accountName;
                break;
            case "code":
                loginTypeKey = "synofen_logintype_follow_code";
                content = Utils.hideUserID(userModel.getUser_id());
                break;
            default:
                break;
        }

        accountTv.setText(content);
        // Context.getDrawable(int) requires API 21, which is what the NewApi suppression on this
        // method covers.
        loginTypeIv.setImageDrawable(SdkManager.getInstance().getActivity().getDrawable(ResUtils.getDrawableId(SdkManager.getInstance().getActivity(), loginTypeKey)));
    }

    /*
    * 关闭Loading
    * */
    // 成功登录后请及时收起Loading
    public void dismissLoading() {
        LoadingDialogUtils.getInstance().endLoading();
    }

    /*
    * 成功登录后请清空栈内所有的 Activity 及 Fragment
    * */
    public void finishActivity() {
        // The fragment list and the router are null-checked separately, so either can be absent
        // without stopping the other steps.
        if (SdkManager.getInstance().getFragmentList() != null) {
            SdkManager.getInstance().getFragmentList().clear();
        }

        if (SdkManager.getInstance().getRouterManager() != null) {
            SdkManager.getInstance().getRouterManager().clear();
        }
        LoadingDialogUtils.getInstance().finishActivity();
    }

    /*
    * 动画效果
    * */
    private void slideOut(final ViewGroup viewGroup, final View tipsView) {

        // y(-500) moves the banner to 500 px above the parent's top over 500 ms; the end listener
        // then detaches it from the content frame.
        tipsView.animate().y(-500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewGroup.removeView(tipsView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
}
