/*
 * Shows the bottom bar of a fund purchase form: the amount to pay, an optional coupon saving hint,
 * and the confirm button. Callers register the click listener and the coupon picker first, then
 * call refreshAmount whenever the input amount or coupon changes. That method parses the amount
 * and subtracts the value of a selected gift for which isMJQ is true. It may then ask the coupon
 * picker to recheck its hint against the reduced amount. The enable flag it stores is read back
 * through isEnable; this view itself only changes the button's text colour.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.util.DecimalUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.math.BigDecimal;

/**
 * 基金购买提交按钮显示区域
 */

public class FundPurchaseBottomView extends LinearLayout {

    private static final String TAG = "FundPurchase";
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout hintLayout;
    private TextView confirmButton;
    private TextView payAmountView;
    private TextView saveAmountView;
    private FundCouponSelectView couponSelectView;
    /**
     * Last enableNext passed to refreshAmount. It starts false, matching the pale colour initViews
     * gives the button.
     */
    private boolean enable = false;

    public FundPurchaseBottomView(Context context) {
        this(context, null);
    }

    public FundPurchaseBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundPurchaseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.f_purchase_bottom, this);
        hintLayout = (LinearLayout) findViewById(R.id.llBottomViewHint);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        payAmountView = (TextView) findViewById(R.id.tvPayAmount);
        saveAmountView = (TextView) findViewById(R.id.tvSaveAmount);
        // Same pale colour that refreshAmount uses when the next step is not allowed, so the
        // initial look equals the disabled state.
        confirmButton.setTextColor(context.getResources().getColor(R.color.red_FFC8B4));
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Looks the button up again when the cached field is null.
     */
    public TextView getConfirmButton() {
        if (confirmButton == null) {
            confirmButton = (TextView) findViewById(R.id.tvConfirm);
        }
        return confirmButton;
    }


    public void setOnConfirmButtonClickListener(OnClickListener onClickListener) {
        if (getConfirmButton() != null) {
            getConfirmButton().setOnClickListener(onClickListener);
        }
    }


    /**
     * Recomputes the pay amount. An empty or unparsable amount shows 0.00 with the hint hidden.
     * With coupons enabled and an isMJQ gift selected, it shows the amount minus the gift value:
     * amount "100" and gift 10 display 90 as the pay amount and 10.00 as the saving. Otherwise it
     * shows the amount itself. Pass isRecheck true to skip the recheckHintInfo call.
     */
    public void refreshAmount(boolean enableNext, boolean enableCoupon, String amount, boolean isRecheck) {

        FundLogger.debug(TAG, "enableNext:" + enableNext + " enableCoupon:" + enableCoupon + " amount:" + amount + " isRecheck:" + isRecheck);

        enable = enableNext;
        if (enableNext) {
            confirmButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            confirmButton.setTextColor(context.getResources().getColor(R.color.red_FFC8B4));
        }

        // Hidden before any early return, so the empty and unparsable paths never leave an old
        // saving on screen.
        hintLayout.setVisibility(GONE);

        if (DisplayFormatUtil.isEmptyValue(amount)) {
            payAmountView.setText("0.00");
            return;
        }

        double purchaseAount = 0.0d;
        try {
            purchaseAount = Double.valueOf(amount);
        } catch (NumberFormatException E) {
            E.printStackTrace();
            payAmountView.setText("0.00");
            return;
        }
        if (enableCoupon && couponSelectView != null) {
            FundTradeGiftBean giftBean = couponSelectView.getSelectedFundTradeGift();
            if (giftBean != null && giftBean.isMJQ()) {
                double giftAmount = giftBean.getGiftValue();
                BigDecimal purchaseDecimal = new BigDecimal(purchaseAount);
                BigDecimal giftBigAmount = new BigDecimal(giftAmount);
                double payAmount = DecimalUtils.subtract(purchaseDecimal, giftBigAmount).doubleValue();
                if (!isRecheck) {
                    // Lets the coupon picker revise its hint against the reduced amount; skipped
                    // when isRecheck is true.
                    couponSelectView.recheckHintInfo(payAmount);
                }
                payAmountView.setText(DisplayFormatUtil.formatMoneyGrouped(payAmount)); //实际支付金额
                hintLayout.setVisibility(VISIBLE);
                saveAmountView.setText(DisplayFormatUtil.formatTwoDecimalsDouble(giftAmount));
                return;
            }
        }
        // Reached when coupons are off, no picker is set, or the selected gift is null or not
        // isMJQ, so the full amount is shown.
        hintLayout.setVisibility(GONE);
        //优惠券无效
        payAmountView.setText(DisplayFormatUtil.formatMoneyGrouped(purchaseAount));
    }


    public void setFundCouponSelectView(FundCouponSelectView couponSelectView) {
        this.couponSelectView = couponSelectView;
    }
}
