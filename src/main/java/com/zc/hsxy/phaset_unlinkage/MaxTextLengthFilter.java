/*
 * Delegates the cutting to InputFilter.LengthFilter and shows a toast only when that filter
 * changed the input.
 */
package com.zc.hsxy.phaset_unlinkage;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Keeps the text to max characters and toasts the message whenever input is cut.
 */
public class MaxTextLengthFilter extends InputFilter.LengthFilter {
    private final Context mContext;
    private final int mMessageRes;

    public MaxTextLengthFilter(Context context, int messageRes, int max) {
        super(max);
        mContext = context;
        mMessageRes = messageRes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // LengthFilter returns null when the input fits and otherwise the part that fits, so with
        // max 7, nine typed characters come back as the first seven.
        CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
        // Non-null means input was cut, including the empty result when the text is already full.
        if (kept != null) {
            Toast.makeText(mContext, mMessageRes, Toast.LENGTH_SHORT).show();
        }
        return kept;
    }
}
