/*
 * Shows the given message and button texts; a click on either button dismisses it, and only
 * confirm runs the callback.
 */
package com.zc.hsxy.phaset.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * Asks to confirm a submission: confirm calls back and closes, cancel only closes.
 */
public class ApplySubmitDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmCallback {
        void confirmClick();
    }

    /**
     * Must not be null, since confirm calls it without checking.
     */
    private final ConfirmCallback mCallback;

    public ApplySubmitDialog(Context context, String message, String confirm, String cancel, ConfirmCallback callback) {
        super(context);
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apply_submit);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView confirmView = findViewById(R.id.btn_confirm);
        confirmView.setText(confirm);
        confirmView.setOnClickListener(this);
        TextView cancelView = findViewById(R.id.btn_cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog before the callback runs.
        dismiss();
        // Any view other than btn_confirm, here btn_cancel, only closes.
        if (v.getId() == R.id.btn_confirm) {
            mCallback.confirmClick();
        }
    }
}
