/*
 * Adds a space-stripping InputFilter to an EditText on top of the filters it already has.
 */
package com.zc.hsxy.phaset.deals;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

public class Utils {

    /** Keeps spaces out of the box; the filters already set on it stay in force. */
    public static void editFilterSpace(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        // Appending to a copy keeps earlier filters, such as a length limit, in force alongside
        // this one.
        filters = Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                // Returning null accepts the typed text as it is; otherwise the same text without
                // spaces is used, so "小 红" is stored as "小红".
                return input.contains(" ") ? input.replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }
}
