/*
 * Lets the user request an email code and then bind that email with the code; both actions go to
 * BindEmailWithCodePresenter. Both buttons read trimmed text and return without feedback when a
 * needed field is empty. While the fragment is resumed, it watches the code countdown.
 * SecondsWatcher receives each seconds value and posts it to secondsHandler, which sets whether
 * the get-code button can be tapped. onResume adds the watcher and onPause removes it.
 */
package com.synofen.overseasdk.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.code.SecondsWatcher;
import com.synofen.overseasdk.common.code.TimeFactory;
import com.synofen.overseasdk.common.edittext.CheckEditTextContent;
import com.synofen.overseasdk.listener.BindEmailWithCodeView;
import com.synofen.overseasdk.presenter.BindEmailWithCodePresenter;

/**
 * Fragment that binds an email with a verification code. Its get-code button is locked while the
 * shared code countdown is running.
 */
public class BindEmailWithCodeFragment extends BaseFragment<BindEmailWithCodeView, BindEmailWithCodePresenter>
        implements BindEmailWithCodeView {

    private ImageView mCloseImage;
    private TextView mGetCodeText;
    private EditText mEmailEditText;
    private EditText mCodeEditText;
    private TextView mActionButton;

    @Override
    protected void init() {
        super.init();
        initData();
    }

    @Override
    void initView(View view) {
        mCloseImage = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_close"));
        mGetCodeText = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_get_code_text"));
        mEmailEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_edittext"));
        mCodeEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_code_edittext"));
        mActionButton = view.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_button"));


        // Made visible at run time, whatever visibility the layout gives this field.
        mEmailEditText.setVisibility(View.VISIBLE);

        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPress();
            }
        });
        mGetCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed, so input of only spaces counts as empty and sends no
                // request.
                String email = mEmailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    return;
                }
                mPresenter.getEmailCode(email);
            }
        });
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailEditText.getText().toString().trim();
                String code = mCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    return;
                }
                mPresenter.bindEmail(email, code);
            }
        });



        // The action button and both fields go to the CheckEditTextContent instance from
        // getInstance.
        CheckEditTextContent.getInstance().setMonitorEditText(mActionButton, mEmailEditText, mCodeEditText);

    }

    @Override
    void createPresenter() {
        mPresenter = new BindEmailWithCodePresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_email");
    }

    private void initData() {

    }

    /**
     * Called with each seconds value as text. It only posts a message, so it can run on any thread
     * while the view change happens in secondsHandler.
     */
    SecondsWatcher secondsWatcher = new SecondsWatcher() {
        @Override
        public void updateSeconds(String seconds) {
            Message message = new Message();
            message.what = 0;
            message.obj = seconds;
            secondsHandler.sendMessage(message);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there. Only what 0 is handled; other messages are ignored.
     */
    Handler secondsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String seconds = (String) msg.obj;
                    if (mGetCodeText != null){
                        // Any value other than "0" locks the get-code button, and "0" unlocks it.
                        // The bind button follows only its fields. A null value would throw here.
                        if (!seconds.equals("0")){
                            mGetCodeText.setClickable(false);
                        } else if (seconds.equals("0")){
                            mGetCodeText.setClickable(true);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so no countdown update reaches this fragment while it is paused.
        // The button keeps its last clickable state until the first update after resume.
        TimeFactory.creator(0).getTimeChange().addWatcher(secondsWatcher);
    }
    @Override
    public void onPause() {
        super.onPause();
        TimeFactory.creator(0).getTimeChange().removeWatcher(secondsWatcher);
    }
}
