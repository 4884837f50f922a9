/*
 * Input filter that strips characters in the range U+4E00 to U+9FA5 from each insertion before it
 * reaches the field.
 */
package com.synofen.overseasdk.common.edittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops Chinese (CJK unified) characters from the typed or pasted text.
 */
public class NoChineseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("[\\u4e00-\\u9fa5]", "");
        // Returning null keeps the source, and its spans, unchanged.
        return kept.equals(text) ? null : kept;
    }
}
