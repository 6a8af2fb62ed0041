package com.zensania.cpplanner.classes;

import android.text.InputFilter;
import android.text.Spanned;

public class DigitsInputFilter implements InputFilter {
    private boolean allowDecimal;

    public DigitsInputFilter(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();

        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // A dot is kept only when neither the existing text nor the kept input has one. The test looks at the whole
            // current text, including any part being replaced.
            if (Character.isDigit(c) || (allowDecimal && c == '.' && !dest.toString().contains(".") && sb.indexOf(".") < 0)) {
                sb.append(c);
            }
        }
        // This always returns a string, never null, so the inserted text is replaced by the kept
        // characters only. An empty result drops the input entirely.
        return sb.toString();
    }
}
