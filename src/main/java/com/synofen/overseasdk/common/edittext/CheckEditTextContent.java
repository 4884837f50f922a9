/*
 * Ties a button's enabled and clickable state to a set of text fields. One shared watcher is added
 * to every field, and each edit re-checks all of them, so the button turns on only while none is
 * empty. The singleton keeps no state of its own; everything lives in the watcher and the views.
 */
package com.synofen.overseasdk.common.edittext;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a button clickable only while every watched field has text. Its play_best_button_shape
 * background is grey while disabled and orange while enabled.
 */
public class CheckEditTextContent {

    /**
     * The instance is built lazily, once, when getInstance first touches this holder class.
     */
    private static class CheckEditTextContentHolder {
        private static final CheckEditTextContent INSTANCE = new CheckEditTextContent();
    }

    public static CheckEditTextContent getInstance() {
        return CheckEditTextContentHolder.INSTANCE;
    }

    public void setMonitorEditText(final TextView button, final EditText... editTexts) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton(button, editTexts);
            }
        };
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
        // Runs once at setup so the button starts in the right state before any typing; with no
        // fields passed, the loop finds nothing empty and the button is enabled.
        checkButton(button, editTexts);
    }

    private void checkButton(TextView button, EditText... editTexts) {
        boolean filled = true;
        for (EditText editText : editTexts) {
            // isEmpty is true for null or zero-length text; whitespace counts as filled, so a
            // field holding " " enables the button.
            if (TextUtils.isEmpty(editText.getText())) {
                filled = false;
            }
        }
        button.setClickable(filled);
        button.setEnabled(filled);
    }
}
