/*
 * Shows a fee payment status screen. onCreate binds the views, then initData requests the record
 * with the id and code from the Intent while a dialog is shown. taskFinished closes that dialog,
 * parses a successful JSON reply into GetFinancePayResultBean and passes it to setView. setView
 * picks one of three states: no fee record, payment finished, or payment pending. For the last two
 * it calls initLinearLayout to append charge and detail rows, using the static helpers to format
 * money with two decimals.
 */
package com.zc.hsxy.phaset.enrollment.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.layout.CustomWebView;
import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.phaset.enrollment.Bean.GetFinancePayResultBean;
import com.zc.hsxy.phaset.enrollment.itemview.ItemCostDetail;
import com.zc.hsxy.phaset.enrollment.itemview.ItemFinancePay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewcomersFinancePayActivity extends BaseActivity {

    /**
     * Holds this activity so the click listener and the row views built in initLinearLayout can
     * use it as a Context.
     */
    private Context mContext;
    private RelativeLayout mRlView;
    private LinearLayout mLlFinancePay;//是否已缴费
    private TextView mTvNotRecordOrCharged;//是否已缴费
    private TextView mTvAmount;//应缴金额
    private LinearLayout mLlAmountToPaid;//应缴金额
    private LinearLayout mLlChargeAmount;//收费项目金额
    private LinearLayout mLlChargeAmountDetail;//收费项目金额明细
    private LinearLayout mLlExplain;//缴费说明
    private CustomWebView mCustomWebView;//缴费说明内容
    private Button mBtnApply;//缴费按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_enrollment_finance_pay);
        // Set before initView and initData, so every later use of mContext sees the activity.
        mContext = this;
        // initView must run first because taskFinished and setView write into the views it looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        mRlView = findViewById(R.id.rl_view);
        mLlFinancePay = findViewById(R.id.ll_finance_pay);
        mTvNotRecordOrCharged = findViewById(R.id.tv_not_record_or_charged);
        mTvAmount = findViewById(R.id.tv_amount);
        mLlAmountToPaid = findViewById(R.id.ll_amount_to_be_paid);
        mLlChargeAmount = findViewById(R.id.ll_charge_amount);
        mLlChargeAmountDetail = findViewById(R.id.ll_charge_amount_detail);
        mLlExplain = findViewById(R.id.ll_explain);
        mCustomWebView = findViewById(R.id.webView);
        mBtnApply = findViewById(R.id.btn_apply);
        // The button stays clickable in every state. setView changes only its selected state,
        // colour and text, so the confirm screen opens even after payment is finished.
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmPayTuitionActivity.StartAct(mContext);
            }
        });

    }

    private void initData() {
        setTitleText(getIntent().getStringExtra("title"));
        // The dialog is dismissed at the top of taskFinished, before any result check, so it
        // closes on every outcome.
        showDialogCustom(1001);
        // Passing this activity as the callback makes the reply arrive in taskFinished. Missing
        // Intent extras are passed here as null.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
    }


    /**
     * A missing charge list gives no charge rows. Rows are appended and the containers are never
     * cleared here, so each call adds another full set of rows.
     */
    private void initLinearLayout(List<GetFinancePayResultBean.FinancialContributionVoListBean> financialContributionVoList, List<GetFinancePayResultBean.PaymentDetailsListBean> paymentDetailsList, int paymentStatus) {
        //移除 key 为 "4" 的项
        GetFinancePayResultBean.FinancialContributionVoListBean chargeHousingCosts = null;
        // A null list becomes an empty one, so the loops below run zero times.
        if (financialContributionVoList == null) financialContributionVoList = new ArrayList<>();
        // Each match overwrites the previous one, so only the last entry keyed "4" is removed.
        // With no match, remove(null) changes nothing, because every element was already
        // dereferenced. The removal changes the list the caller passed in.
        for (int i = 0; i < financialContributionVoList.size(); i++) {
            if (financialContributionVoList.get(i).getKey().equals("4")) {
                chargeHousingCosts = financialContributionVoList.get(i);
            }
        }
        financialContributionVoList.remove(chargeHousingCosts);
        //收费金额
        ItemFinancePay[] items = new ItemFinancePay[financialContributionVoList.size()];
        // Dividers go only between rows. Charges keyed 1, 2 and 4 become row 1, line, row 2.
        for (int j = 0; j < items.length; j++) {
            items[j] = new ItemFinancePay(mContext, financialContributionVoList.get(j).getName() + "：", financialContributionVoList.get(j).getMoney() + "元");
            mLlChargeAmount.addView(items[j]);
            if (j != items.length - 1) {
                mLlChargeAmount.addView(View.inflate(mContext, R.layout.line, null));
            }
        }
        //收费明细表头
        mLlChargeAmountDetail.addView(View.inflate(mContext, R.layout.item_charge_detail, null));
        mLlChargeAmountDetail.addView(View.inflate(mContext, R.layout.line, null));
        //收费明细
        ItemCostDetail[] items2 = new ItemCostDetail[paymentDetailsList.size()];
        // Detail rows follow the same divider rule. paymentDetailsList must not be null, since its
        // size is read directly.
        for (int j = 0; j < items2.length; j++) {
            items2[j] = new ItemCostDetail(mContext, paymentDetailsList.get(j).getName() + "：", paymentDetailsList.get(j).getMoney() + "元");
            mLlChargeAmountDetail.addView(items2[j]);
            if (j != items2.length - 1) {
                mLlChargeAmountDetail.addView(View.inflate(mContext, R.layout.line, null));
            }
        }

    }

    /**
     * Both overloads use "#.00", which gives two decimals and no forced integer digit. So 3 gives
     * "3.00" and 0 gives ".00".
     */
    public static String formatDouble(int s) {
        DecimalFormat fmt = new DecimalFormat("#.00");
        return fmt.format(s);
    }

    /**
     * There is no grouping here, so 1234.5 gives "1234.50". The double 0.5 gives ".50".
     */
    public static String formatDouble(double s) {
        DecimalFormat fmt = new DecimalFormat("#.00");
        return fmt.format(s);
    }

    /**
     * Adds grouping with the default locale's symbols, so 12345 gives "12,345.00".
     */
    public static String formatTosepara(int s) {
        DecimalFormat fmt = new DecimalFormat("#,###.00");
        return fmt.format(s);
    }

    public static String formatTosepara(double s) {
        DecimalFormat fmt;
        // At or below 1, "0.00" keeps the leading zero, so 0.5 gives "0.50" where "#,###.00" would
        // give ".50". The value 2500.5 takes the grouped pattern and gives "2,500.50".
        if (s > 1) {
            fmt = new DecimalFormat("#,###.00");
        } else {
            fmt = new DecimalFormat("0.00");
        }
        return fmt.format(s);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        // A null result returns silently, and mRlView is not made visible.
        if (result == null) {
            return;
        }
        // An Error result only shows its message in a toast.
        if (result instanceof Error) {
            Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (taskType) {
            case TaskOrMethod_ApiGetEnrol:
                // mRlView is made visible only on a successful reply for this task.
                mRlView.setVisibility(View.VISIBLE);
                // String.valueOf lets any result object be parsed, provided its string form is the
                // JSON reply.
                setView(new Gson().fromJson(String.valueOf(result), GetFinancePayResultBean.class));
                break;
        }

    }

    private void setView(GetFinancePayResultBean datas) {
        // getItem() must be non-null. A null or empty explain string hides the whole explanation
        // block.
        if (!TextUtils.isEmpty(datas.getItem().getExplain())) {
            mLlExplain.setVisibility(View.VISIBLE);
            mCustomWebView.loadUrlHtml(mContext, datas.getItem().getExplain());
        } else {
            mLlExplain.setVisibility(View.GONE);
        }
        // With isHaveFC equal to 0, only the text and amount visibility change: no rows are built
        // and the button keeps its layout state. Otherwise paymentStatus 1 counts as finished and
        // every other value as pending.
        if (datas.getIsHaveFC() == 0) {
            mTvNotRecordOrCharged.setVisibility(View.VISIBLE);
            mLlAmountToPaid.setVisibility(View.GONE);
        } else {
            if (datas.getPaymentStatus() == 1) {//已完成
                mBtnApply.setSelected(true);
                mBtnApply.setTextColor(getResources().getColor(R.color.gray_btn_txt_909090));
                mBtnApply.setText(R.string.pay_finished);
                List<GetFinancePayResultBean.FinancialContributionVoListBean> financialContributionVoList = datas.getFinancialContributionVoList();
                // The amount block is hidden only when this list has entries. Each entry keyed "2"
                // rewrites the text, so the last one wins; money 3000 shows as "3000.00".
                if (financialContributionVoList != null && financialContributionVoList.size() > 0) {
                    mLlFinancePay.setSelected(true);
                    mLlAmountToPaid.setVisibility(View.GONE);
                    for (GetFinancePayResultBean.FinancialContributionVoListBean financialContributionVoListBean :
                            financialContributionVoList) {
                        if (financialContributionVoListBean.getKey().equals("2")) {
                            mTvNotRecordOrCharged.setVisibility(View.VISIBLE);
                            mTvNotRecordOrCharged.setText(String.format(getResources().getString(R.string.received_your_charge), formatDouble(financialContributionVoListBean.getMoney())));
                        }
                    }
                }
                List<GetFinancePayResultBean.PaymentDetailsListBean> paymentDetailsList = datas.getPaymentDetailsList();
                if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
                    // initLinearLayout drops the entry keyed "4" from this list before building
                    // the charge rows.
                    initLinearLayout(financialContributionVoList, paymentDetailsList, datas.getPaymentStatus());
                }
            } else {//待处理
                mBtnApply.setSelected(false);
                mBtnApply.setTextColor(getResources().getColor(R.color.white));
                mBtnApply.setText(R.string.immediate_payment);
                mLlAmountToPaid.setVisibility(View.VISIBLE);
                mTvNotRecordOrCharged.setVisibility(View.GONE);
                List<GetFinancePayResultBean.FinancialContributionVoListBean> financialContributionVoList = datas.getFinancialContributionVoList();
                // mTvAmount gets the money of the last entry keyed "4", with grouping, so 5200
                // gives "5,200.00". With no such entry, it keeps its previous text.
                if (financialContributionVoList != null && financialContributionVoList.size() > 0) {
                    mLlFinancePay.setSelected(false);
                    for (GetFinancePayResultBean.FinancialContributionVoListBean financialContributionVoListBean :
                            financialContributionVoList) {
                        if (financialContributionVoListBean.getKey().equals("4")) {
                            mTvAmount.setText(formatTosepara(financialContributionVoListBean.getMoney()));
                        }
                    }
                }
                List<GetFinancePayResultBean.PaymentDetailsListBean> paymentDetailsList = datas.getPaymentDetailsList();
                if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
                    // The total keyed "4" is already shown in mTvAmount, and initLinearLayout
                    // leaves it out of the charge rows, so it is not listed twice.
                    initLinearLayout(financialContributionVoList, paymentDetailsList, datas.getPaymentStatus());
                }
            }
        }
    }
}
