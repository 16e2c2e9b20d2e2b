/*
 * Lays out the row in code, with the name taking the spare width so the money sits at the right
 * end.
 */
package com.zc.hsxy.phaset.enrollment.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One fee row: the name on the left, the money on the right.
 */
public class ItemFinancePay extends LinearLayout {

    public ItemFinancePay(Context context, String name, String money) {
        super(context);
        // 12 dp of padding on every side, converted to pixels by screen density.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        // A zero width with weight 1 makes the name fill the space the money text leaves.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView moneyView = new TextView(context);
        moneyView.setText(money);
        addView(moneyView);
    }
}
