/*
 * Lists fee rate tiers as rows inflated from one item layout into this vertical layout, one row
 * per tier. For purchases, callers set the rate data, the selected fund and optionally the paying
 * bank, then call refresh. The bank decides whether the HQB list or the regular discount list is
 * used. The fund decides whether ranges are labelled by purchase amount or holding period, and
 * whether discount and fixed-fee rendering applies. For redemptions, setRedemptionRate fills rows
 * directly from server strings, with one placeholder row when the list is null or empty.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.DecimalFormat;
import java.util.List;

public class FundRateDisplayView extends LinearLayout {


    private static final String TAG = "FundPurchase";
    private Context context;
    private LayoutInflater inflater;
    private FundInfo fundInfo;
    /**
     * Source of both tier lists. refresh does nothing while it is null.
     */
    private RateV2 rate;
    private BaseBankInfo bankInfo;


    public FundRateDisplayView(Context context) {
        this(context, null);
    }

    public FundRateDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundRateDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }


    /**
     * Rebuilds all rows; fundInfo must already be set because it is dereferenced for every row. If
     * rate is unset or the chosen list is null or empty, the old rows stay. Each tier's upper
     * bound is the next tier's lower limit: limits 0, 1000000 and 5000000 give the rows 购买金额<100万,
     * 100万≤购买金额<500万 and 购买金额≥500万. The first tier's own lower limit is never shown. A single tier
     * shows -- as its range.
     */
    public void refresh() {

        if (null == rate) return;

        List<Fee> feeList = getFeeList();
        if (feeList == null || feeList.size() <= 0) {
            return;
        }
        removeAllViews();
        int size = feeList.size();
        for (int i = 0; i < feeList.size(); i++) {
            // Inflated with this as parent, so the row gets LinearLayout params, but it is not
            // attached until addView at the end of the loop.
            View itemView = LayoutInflater.from(context).inflate(R.layout.f_item_rate_step, this, false);
            TextView tvRageRang = (TextView) itemView.findViewById(R.id.tvRageRange);

            Fee feeNow = feeList.get(i);
            if (size == 1) {
                tvRageRang.setText("--");
            } else {
                Fee feeNext = null;
                if ((i + 1) < size) {
                    feeNext = feeList.get((i + 1));
                }

                if (i == 0) {
                    tvRageRang.setText(getDesc() + "<" + formatAmount(feeNext.getLowerLimit()));
                } else if ((i + 1) < size) {
                    tvRageRang.setText(formatAmount(feeNow.getLowerLimit()) + "≤" + getDesc() + "<" + formatAmount(feeNext.getLowerLimit()));
                } else {
                    tvRageRang.setText(getDesc() + "≥" + formatAmount(feeNow.getLowerLimit()));
                }

            }
            TextView tvRate = (TextView) itemView.findViewById(R.id.tvRate);
            // Keeps two to four decimals: a rate of 0.015 shows as 1.50%.
            DecimalFormat df = new DecimalFormat("#0.00##");

            if (fundInfo.isChageTypeFront()) {
                double originRate = feeNow.getRate();//api原始值
                double discount = feeNow.getDiscount();//api原始值 折扣
                // Rates up to 1 are fractions shown as percentages. Larger values are fixed fees
                // shown as whole 元 per order, e.g. 1000 shows 1000元/笔.
                if (originRate <= 1) {
                    // The discount is a multiplier. A rate of 0.015 with a discount of 0.1 gives
                    // 0.0015. A product of exactly 0 shows 0.00% without the struck-through
                    // original.
                    double rateNow = originRate * discount;//折扣后费率

                    if (rateNow == 0) {
                        tvRate.setText("0.00" + "%");
                    } else if (discount < 1) {

                        String strRate = df.format(originRate * 100) + "%";//原始费率无小数情况下显示.00
                        String strDiscount = df.format(rateNow * 100) + "%";//折后费率
                        String strHint = strRate + " " + strDiscount;
                        SpannableString msp = new SpannableString(strHint);
                        // The strike covers index 0 through the first %, which is the original
                        // rate. The coloured span runs from after the single space to the last %,
                        // which is the discounted rate. Neither percent string contains a space,
                        // so indexOf finds the separator.
                        msp.setSpan(new StrikethroughSpan(), 0, strHint.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        TextAppearanceSpan redSpan = new TextAppearanceSpan("default", Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.sp_14), ColorStateList.valueOf(context.getResources().getColor(R.color.f_c1)), ColorStateList.valueOf(context.getResources().getColor(R.color.f_c1)));
                        msp.setSpan(redSpan, strHint.indexOf(" ") + 1, strHint.lastIndexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        FundLogger.debug(TAG, "strHint:" + strHint);
                        tvRate.setText(msp);
                    } else {
                        // Discount of 1 or more: only the original rate, unstyled.
                        tvRate.setText(df.format(originRate * 100) + "%");
                    }
                } else {
                    DecimalFormat df2 = new DecimalFormat("#0");
                    tvRate.setText(df2.format(feeNow.getRate()) + "元/笔");
                }


            } else {
                // Non-front charges show the plain rate with no discount and no fixed-fee case.
                tvRate.setText(df.format(feeNow.getRate() * 100) + "%");
            }

            addView(itemView);
        }
    }

    /**
     * Whole multiples of 10000 are shown in 万, everything else in 元, both rounded to integers by
     * #0. For example, 50000 becomes 5万 and 12345 becomes 12345元. Zero is a multiple, so it
     * becomes 0万.
     */
    private String formatAmount(double amount) {

        DecimalFormat df = new DecimalFormat("#0");
        double amount2 = amount % 10000d;

        try {
            if (amount2 == 0) {
                return df.format(amount / 10000d) + "万";
            }

            return df.format(amount) + "元";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public void setRate(RateV2 rate) {
        this.rate = rate;
    }

    public void setSelectedBankInfo(BaseBankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }


    /**
     * Requires rate to be non-null; refresh checks that before calling.
     */
    private List<Fee> getFeeList() {
        if (isHqbPayment()) {
            FundLogger.debug(TAG, "getFeeList:getHqbDiscountRateList");
            return this.rate.getHqbDiscountRateList();
        } else {
            FundLogger.debug(TAG, "getFeeList:getDiscountRateList");
            return this.rate.getDiscountRateList();
        }
    }


    /**
     * 获取：费率描述
     **/
    public String getDesc() {
        // A missing fund falls back to the purchase-amount label, the same as a front-charge fund.
        if (this.fundInfo == null) {
            return "购买金额";
        }
        if (this.fundInfo.isChageTypeFront()) {
            return "购买金额";
        } else {
            return "持有期限";
        }
    }


    /**
     * 是否货币付款方式
     */
    private boolean isHqbPayment() {
        // No bank selected means the regular discount list is used.
        return bankInfo != null && bankInfo.isPaymentHqb();
    }


    public void setSelectedFund(FundInfo fundInfo) {
        this.fundInfo = fundInfo;
    }

    /**
     * Rows show the server's condition and rate strings as they are; the argument itself must be
     * non-null. With one entry, the condition is replaced by --. With several, each row shows its
     * own condition. Existing rows are removed only when there is something to draw or the
     * fallback row applies.
     */
    public void setRedemptionRate(RedemptionFundRate redemptionFundRate) {


        if (redemptionFundRate.getRedemptionFractionalChargeDetailList() != null && redemptionFundRate.getRedemptionFractionalChargeDetailList().size() != 0) {

            List<RedemptionFundRate.RedemptionFractionalChargeDetailListBean> redemptionFractionalChargeDetailList = redemptionFundRate.getRedemptionFractionalChargeDetailList();
            if (redemptionFractionalChargeDetailList.size() > 0) {

                removeAllViews();
                for (int i = 0; i < redemptionFractionalChargeDetailList.size(); i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.f_item_rate_step, this, false);
                    TextView tvRageRang = (TextView) itemView.findViewById(R.id.tvRageRange);
                    TextView tvRate = (TextView) itemView.findViewById(R.id.tvRate);

                    if (redemptionFractionalChargeDetailList.size() == 1) {
                        System.out.println("setRate1-->" + redemptionFractionalChargeDetailList.get(0).getRate());
                        tvRageRang.setText("--");
                        tvRate.setText(redemptionFractionalChargeDetailList.get(0).getRate());
                    } else {

                        tvRageRang.setText(redemptionFractionalChargeDetailList.get(i).getFractionalCondion());
                        tvRate.setText(redemptionFractionalChargeDetailList.get(i).getRate());
                        System.out.println("setRate2-->" + redemptionFractionalChargeDetailList.get(i).getFractionalCondion()+"  "+redemptionFractionalChargeDetailList.get(i).getRate());
                    }

                    addView(itemView);

                }
            }

        } else {
            // Fallback for a null or empty list: one row reading -- and 0.00%, pushed down by a
            // 15dp top margin.
            removeAllViews();
            View itemView = LayoutInflater.from(context).inflate(R.layout.f_item_rate_step, this, false);
            // The cast holds because inflating with this as the parent gives the row
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = DisplayFormatUtil.dpToPx(context, 15.0f);
            itemView.setLayoutParams(layoutParams);
            TextView tvRageRang = (TextView) itemView.findViewById(R.id.tvRageRange);
            TextView tvRate = (TextView) itemView.findViewById(R.id.tvRate);
            tvRageRang.setText("--");
            tvRate.setText("0.00%");
            addView(itemView);
        }
    }
}
