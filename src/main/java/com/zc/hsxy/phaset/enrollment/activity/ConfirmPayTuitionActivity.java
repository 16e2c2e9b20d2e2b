package com.zc.hsxy.phaset.enrollment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

/**
 * The payment screen that the fee status opens; paying itself is not part of this code.
 */
public class ConfirmPayTuitionActivity extends BaseActivity {

    public static void StartAct(Context context) {
        context.startActivity(new Intent(context, ConfirmPayTuitionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_tuition);
        setTitleText(R.string.confirm_pay_tuition);
    }
}
