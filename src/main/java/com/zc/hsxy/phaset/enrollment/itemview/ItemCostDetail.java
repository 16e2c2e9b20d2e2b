package com.zc.hsxy.phaset.enrollment.itemview;

import android.content.Context;

/**
 * One payment-detail row, laid out as a fee row.
 */
public class ItemCostDetail extends ItemFinancePay {

    public ItemCostDetail(Context context, String name, String money) {
        super(context, name, money);
    }
}
