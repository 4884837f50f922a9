/*
 * Adds a watcher that trims a field to a maximum length after every change, whether the text was
 * typed or pasted.
 */
package com.synofen.overseasdk.common.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts a field's text back to maxLength characters.
 */
public class EditTextChangedListener {

    private static class EditTextChangedListenerHolder {
        private static final EditTextChangedListener INSTANCE = new EditTextChangedListener();
    }

    public static EditTextChangedListener getInstance() {
        return EditTextChangedListenerHolder.INSTANCE;
    }

    public void editTextChangedListener(EditText editText, final int maxLength) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with maxLength 10, a paste that makes 14 characters deletes 10 to 14
                // and leaves the first 10. The delete fires afterTextChanged again, but the length
                // then equals maxLength, so nothing more happens; maxLength 0 empties the field.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
            }
        });
    }
}
