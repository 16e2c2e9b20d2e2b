package com.zc.hsxy.phaset.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.ServerTest;
import com.zc.hsxy.phaset.enrollment.activity.ConfirmPayTuitionActivity;
import com.zc.hsxy.phaset.enrollment.activity.NewcomersFinancePayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewcomersFinancePayActivityTest extends ServerTest {

    private NewcomersFinancePayActivity open(String id, String code) throws InterruptedException {
        NewcomersFinancePayActivity activity = start(NewcomersFinancePayActivity.class, "title", "缴费", "id", id, "code", code);
        await(() -> activity.findViewById(R.id.rl_view).getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /** The rows of a list, dividers shown as "-". */
    private static String rows(ViewGroup list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(row instanceof ViewGroup ? texts(row).replace("\n", "") : "-").append("|");
        }
        return rows.toString();
    }

    @Test
    public void showsTheAmountDueAndTheRowsOfAnUnpaidRecord() throws Exception {
        NewcomersFinancePayActivity activity = open("2026001", "123456");
        assertEquals("缴费", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertTrue(html(activity.findViewById(R.id.webView)).contains("请于9月1日前缴清"));
        assertEquals("5,350.30", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_not_record_or_charged).getVisibility());
        assertEquals("应收金额：6850.3元|-|已缴金额：1000.0元|-|减免金额：500.0元|",
                rows(activity.findViewById(R.id.ll_charge_amount)));
        assertEquals("收费项目金额|-|学费：5600.0元|-|住宿费：1200.0元|-|教材费：50.3元|",
                rows(activity.findViewById(R.id.ll_charge_amount_detail)));

        TextView pay = activity.findViewById(R.id.btn_apply);
        assertEquals(activity.getString(R.string.immediate_payment), pay.getText().toString());
        pay.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ConfirmPayTuitionActivity confirm = Robolectric.buildActivity(ConfirmPayTuitionActivity.class, next).setup().get();
        assertEquals(confirm.getString(R.string.confirm_pay_tuition), ((TextView) confirm.findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void showsTheReceivedAmountOfAPaidRecord() throws Exception {
        NewcomersFinancePayActivity activity = open("2026002", "654321");
        assertEquals("已收到您的缴费6850.30元", ((TextView) activity.findViewById(R.id.tv_not_record_or_charged)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_amount_to_be_paid).getVisibility());
        assertEquals(activity.getString(R.string.pay_finished), ((TextView) activity.findViewById(R.id.btn_apply)).getText().toString());
        assertEquals("应收金额：6850.3元|-|已缴金额：6850.3元|-|减免金额：0.0元|", rows(activity.findViewById(R.id.ll_charge_amount)));
    }

    @Test
    public void showsTheDetailRowsOfARecordWithoutChargeItems() throws Exception {
        NewcomersFinancePayActivity activity = open("2026004", "222222");
        assertEquals("", rows(activity.findViewById(R.id.ll_charge_amount)));
        assertEquals("收费项目金额|-|学费：5600.0元|", rows(activity.findViewById(R.id.ll_charge_amount_detail)));
    }

    @Test
    public void showsOnlyTheNotRecordedTextWithoutAFeeRecord() throws Exception {
        NewcomersFinancePayActivity activity = open("2026003", "111111");
        assertEquals(activity.getString(R.string.not_recorded) + "\n" + activity.getString(R.string.immediate_payment) + "\n",
                texts(activity.findViewById(R.id.rl_view)));
    }

    @Test
    public void toastsTheServersMessageForAnUnknownNewcomer() throws Exception {
        NewcomersFinancePayActivity activity = open("2026001", "000000");
        assertEquals("未找到该新生的报到信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_view).getVisibility());
    }

    @Test
    public void formatsAmountsAboveAndBelowOne() {
        assertEquals("1,234.50", NewcomersFinancePayActivity.formatTosepara(1234.5));
        assertEquals("0.50", NewcomersFinancePayActivity.formatTosepara(0.5));
        assertEquals("12.30", NewcomersFinancePayActivity.formatDouble(12.3));
        assertEquals(".50", NewcomersFinancePayActivity.formatDouble(0.5));
    }
}
