/*
 * Writes an estimated trade fee into a TextView for front-end charging. It picks the first fee
 * tier whose inclusive range holds the amount. Rates up to 1 are treated as fractions, giving the
 * fee included in the gross amount. Larger rates are shown directly as a fixed amount in yuan.
 * When the discount is below 1, a spannable string shows the original rate struck through, the
 * discounted rate, and the saving in a styled span. Other charge types show only a back-end
 * notice.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.FundInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 交易费率估算
 *
 */
public class FeeEstimate {

    /**
     * 显示预估手续费，并且如果折扣<1则显示原费率、折扣后费率及节省金额
     *
     * @param context     上下文
     * @param feeList     手续费列表
     * @param info        基金信息
     * @param feeTxtView  手续费文本框
     * @param amount      交易金额
     * @param notesTxtTV  注释
     */
    public static void showEstimatedFee(Context context, List<Fee> feeList, FundInfo info, TextView feeTxtView,
                                        String amount, TextView notesTxtTV) {
        FundLogger.debug("feelist---->" + feeList);
        // info is not null-checked. A charge type of "0" means front-end charging; anything else
        // shows the back-end text.
        if (feeList == null || feeTxtView == null) {
            return;
        }
        //前端收费
        if (info.getChargeType().equals("0")) {
            // An empty amount shows "--", and an empty fee list shows the zero-rate text.
            if (amount == null || amount.length() == 0) {
                feeTxtView.setText("估算费用：--");
                return;
            }
            if (feeList.size() == 0) {
                feeTxtView.setText("估算费用：0费率");
                return;
            }
            double imoeny = DisplayFormatUtil.parseDoubleNoComma(amount);

            Fee tempFee = null;
            if (feeList.size() > 0) {
                for (Fee fee : feeList) {
                    // Both bounds are inclusive, so a boundary amount shared by two tiers goes to
                    // the earlier one. If no tier matches, the TextView and notes keep their
                    // previous text.
                    if (imoeny >= fee.getLowerLimit() && imoeny <= fee.getUpperLimit()) {
                        tempFee = fee;
                        break;
                    }
                }
            }
            if (tempFee != null) {
                DecimalFormat iformat = new DecimalFormat("#0.00##");// 保留2~4位小数
                DecimalFormat moneyFormat = new DecimalFormat("#0.00");// 保留2位小数
                Double subFee = 0d;
                Double subTotalFee = 0d;

                double rate = tempFee.getRate();// 参考费率
                double dcount = tempFee.getDiscount();// 手续费折扣率
                // 根据折扣率和费率计算预估手续费
                if (rate <= 1f) {
                    double subfee2 = rate * dcount;
                    // Fee = amount − amount/(1+r·d). For example, 10000 at rate 0.015 with
                    // discount 0.1 gives 10000 − 10000/1.0015 ≈ 14.98.
                    subFee = imoeny - imoeny / (subfee2 + 1);// 折扣后手续费

                    // Exactly zero only when the amount, the rate or the discount is zero.
                    if (subFee == 0) {
                        feeTxtView.setText("估算费用：0.00元（0费率）");
                        return;
                    }
                    if (dcount < 1) {
                        // The undiscounted fee for the example is 10000 − 10000/1.015 ≈ 147.78.
                        subTotalFee = imoeny - imoeny / (1 + rate);// 折扣前手续费
                        try {
                            // Both fees are rounded to 2 decimals before subtracting, so the
                            // saving matches the shown figures: 147.78 − 14.98 = 132.80, giving
                            // "估算费用：14.98元 (1.50% 0.15%),省132.80元".
                            subTotalFee = Double.parseDouble(moneyFormat.format(subTotalFee));
                            subFee = Double.parseDouble(moneyFormat.format(subFee));
                            String strFeeTmp = "估算费用："
                                    + DisplayFormatUtil.formatNumberWithCommas(moneyFormat.format(subFee)) + "元"
                                    + " (" + iformat.format(rate * 100)
                                    + "% " + iformat.format(subfee2 * 100)
                                    + "%),"
                                    + "省"
                                    + DisplayFormatUtil.formatNumberWithCommas(moneyFormat.format((subTotalFee - subFee)))
                                    + "元";
                            SpannableString ss = new SpannableString(strFeeTmp);
                            // The amounts contain no "%", so this span covers the original rate
                            // from after "(" through its "%", e.g. "1.50%".
                            ss.setSpan(
                                    new StrikethroughSpan(),
                                    strFeeTmp.indexOf("(") + 1,
                                    strFeeTmp.indexOf("%") + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                            // This span covers the saving number, from just after "省" up to the
                            // final "元", drawn at 12sp in color f_c1.
                            ss.setSpan(
                                    new TextAppearanceSpan(
                                            "",
                                            Typeface.NORMAL,
                                            context.getResources().getDimensionPixelSize(R.dimen.sp_12),
                                            ColorStateList.valueOf(context.getResources().getColor(R.color.f_c1)),
                                            ColorStateList.valueOf(context.getResources().getColor(R.color.f_c1))
                                    ),
                                    strFeeTmp.indexOf("省") + 1,
                                    strFeeTmp.lastIndexOf("元"),
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            FundLogger.debug("strHint:" + strFeeTmp);
                            feeTxtView.setText(ss);
                        } catch (Exception e) {
                            // Any failure in parsing, formatting or span indexing falls back to
                            // "--".
                            FundLogger.debug("showEstimatedFee error:" + e);
                            feeTxtView.setText("估算费用：--");
                        }
                    } else {
                        // With a discount of 1 or more, the fee is computed at the plain rate and
                        // shown without a discount.
                        feeTxtView.setText("估算费用："
                                + DisplayFormatUtil.formatNumberWithCommas(moneyFormat.format(imoeny - imoeny / (1 + rate)))
                                + "元("
                                + iformat.format(rate * 100)
                                + "%)");
                    }
                } else {
                    feeTxtView.setText("估算费用："
                            + DisplayFormatUtil.formatNumberWithCommas(moneyFormat.format(rate))
                            + "元");

                }
                // The notes view is cleared only when a tier matched and a fee was displayed.
                if (notesTxtTV != null)
                    notesTxtTV.setText("");

            }

        } else {
            //后端收费
            feeTxtView.setText("估算费用：后端收费");
        }
    }

}
