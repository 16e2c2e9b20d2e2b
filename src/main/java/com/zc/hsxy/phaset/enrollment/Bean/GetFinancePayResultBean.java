/*
 * Holds a fee record as fields with only getters: an explanation item, two int flags, the fee
 * items and the payment details, each entry a name with a money amount.
 */
package com.zc.hsxy.phaset.enrollment.Bean;

import java.util.List;

/**
 * A newcomer's fee record as the server sends it (TaskOrMethod_ApiGetEnrol).
 */
public class GetFinancePayResultBean {
    /**
     * Only the explanation text is carried in the item.
     */
    private ItemBean item;
    /**
     * The enrolment call's reply carries this flag as 0 when no fee item applies to the record, as
     * the DataLoader test reads it.
     */
    private int isHaveFC;
    private int paymentStatus;
    /**
     * Fee entries carry a key besides name and money, unlike payment details.
     */
    private List<FinancialContributionVoListBean> financialContributionVoList;
    private List<PaymentDetailsListBean> paymentDetailsList;

    public ItemBean getItem() {
        return item;
    }

    public int getIsHaveFC() {
        return isHaveFC;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public List<FinancialContributionVoListBean> getFinancialContributionVoList() {
        return financialContributionVoList;
    }

    public List<PaymentDetailsListBean> getPaymentDetailsList() {
        return paymentDetailsList;
    }

    public static class ItemBean {
        private String explain;

        public String getExplain() {
            return explain;
        }
    }

    public static class FinancialContributionVoListBean {
        private String key;
        private String name;
        /**
         * Amounts are doubles; they are turned into strings before an ItemFinancePay row shows
         * them.
         */
        private double money;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public double getMoney() {
            return money;
        }
    }

    public static class PaymentDetailsListBean {
        private String name;
        private double money;

        public String getName() {
            return name;
        }

        public double getMoney() {
            return money;
        }
    }
}
