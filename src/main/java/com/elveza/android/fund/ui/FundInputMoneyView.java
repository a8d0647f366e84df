package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;

/**
 * The amount box of the purchase and recharge pages: the user types an amount, the box checks it
 * against the lowest and highest amount that the fund, its fee rate, the cash treasure and the
 * chosen bank card allow, shows what is wrong under it, and keeps the coupon choice and the bottom
 * bar (pay amount, confirm button) in step with the amount.
 */
public class FundInputMoneyView extends LinearLayout {

    /** Set by FundCouponSelectView: whether a coupon fits the current amount and payment. */
    public boolean enableCoupon;

    private EditText inputView;
    private TextView hintView;
    private ImageView clearView;
    private TextView nextView;
    private FundPurchaseBottomView bottomView;
    private FundCouponSelectView couponSelectView;
    private String moneyHint = "";
    private String wrongInfo = "";
    private String inputLogEvent;
    private String clearLogEvent;
    private boolean multRecharge;
    private double dMinValue;
    private double dMaxValue = Double.MAX_VALUE;
    private double bankMax = Double.MAX_VALUE;

    public FundInputMoneyView(Context context) {
        this(context, null);
    }

    public FundInputMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.f_input_money_view, this);
        inputView = (EditText) findViewById(R.id.etInputMoney);
        hintView = (TextView) findViewById(R.id.tvInputMoneyHint);
        clearView = (ImageView) findViewById(R.id.ivInputMoneyClear);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearLogEvent != null) {
                    EventLogger.logClick(getContext(), clearLogEvent);
                }
                clearText();
            }
        });
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && inputLogEvent != null) {
                    EventLogger.logClick(getContext(), inputLogEvent);
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                refreshAllInfos();
            }
        });
    }

    /**
     * Null when money lies within [min, max]; else minTip or maxTip with its pattern's # (or #.00)
     * standing for the bound. An empty input gives null: the pages ask for an amount first.
     */
    public static String checkInput(String money, double min, double max, String minTip, String maxTip, String input) {
        if (DisplayFormatUtil.isEmptyValue(input)) {
            return null;
        }
        double value = DisplayFormatUtil.parseDoubleNoComma(money);
        if (value < min) {
            return new DecimalFormat(minTip).format(min);
        }
        if (value > max) {
            return new DecimalFormat(maxTip).format(max);
        }
        return null;
    }

    public String getAmountMoney() {
        return inputView.getText().toString().trim();
    }

    /** The amount typed, 0 when empty or not a number. */
    public double getAmountMoneyDouble() {
        String amount = getAmountMoney();
        if (DisplayFormatUtil.isEmptyValue(amount)) {
            return 0;
        }
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the amount is positive and within the bounds; getWrongInfo tells what is wrong. */
    public boolean enableNext() {
        wrongInfo = checkAmount(getAmountMoneyDouble());
        return wrongInfo.length() == 0;
    }

    public String getWrongInfo() {
        return wrongInfo;
    }

    private String checkAmount(double amount) {
        if (amount <= 0) {
            return "请输入金额";
        }
        if (amount < dMinValue) {
            return "最低金额" + DisplayFormatUtil.formatTwoDecimalsDouble(dMinValue) + "元";
        }
        if (amount > Math.min(dMaxValue, bankMax)) {
            return bankMax < dMaxValue ? "超过该银行卡单笔限额" + DisplayFormatUtil.formatTwoDecimalsDouble(bankMax) + "元"
                    : "最高金额" + DisplayFormatUtil.formatTwoDecimalsDouble(dMaxValue) + "元";
        }
        return "";
    }

    /** Checks the amount again, picks the coupon that fits it and refreshes the hint and the bottom bar. */
    public void refreshAllInfos() {
        if (couponSelectView != null && !multRecharge) {
            couponSelectView.chooseACoupon(getAmountMoney());
        }
        refreshBottomLayout();
    }

    public void refreshBottomLayout() {
        boolean next = enableNext();
        showHint(getAmountMoney().length() == 0 ? "" : wrongInfo);
        if (nextView != null) {
            nextView.setEnabled(next);
        }
        if (bottomView != null) {
            bottomView.refreshAmount(next, couponSelectView != null && couponSelectView.canUseGift(), getAmountMoney(), false);
        }
    }

    /** The amount paid after the coupon is checked against the same bounds. */
    public void recheckHintInfo(double money) {
        String wrong = getAmountMoney().length() == 0 ? "" : checkAmount(money);
        showHint(wrong);
        if (bottomView != null) {
            bottomView.refreshAmount(wrong.length() == 0, enableCoupon, getAmountMoney(), true);
        }
    }

    private void showHint(String wrong) {
        if (wrong.length() > 0) {
            hintView.setText(wrong);
            hintView.setTextColor(Color.RED);
        } else {
            hintView.setText(moneyHint);
            hintView.setTextColor(Color.GRAY);
        }
    }

    public void clearText() {
        inputView.setText("");
    }

    public void setMoneyHint(String hint) {
        moneyHint = hint == null ? "" : hint;
        showHint(getAmountMoney().length() == 0 ? "" : wrongInfo);
    }

    public void setMinValueHqb(double min) {
        dMinValue = min;
    }

    public void setHqbMax(double max) {
        dMaxValue = max;
    }

    public double getdMinValue() {
        return dMinValue;
    }

    /** The fund's lowest purchase amount. */
    public void setSelectedFund(FundInfo fundInfo) {
        if (fundInfo != null && fundInfo.getMinBuy() > 0) {
            dMinValue = fundInfo.getMinBuy();
        }
        refreshAllInfos();
    }

    /** The fee rate's lowest and highest amount of one trade. */
    public void setFeeRateInfo(RateV2 rateInfo) {
        if (rateInfo != null) {
            if (rateInfo.getMinBusinLimit() > 0) {
                dMinValue = rateInfo.getMinBusinLimit();
            }
            if (rateInfo.getMaxBusinLimit() > 0) {
                dMaxValue = rateInfo.getMaxBusinLimit();
            }
        }
        refreshAllInfos();
    }

    /** The card's limit for one payment (the cash treasure's available amount when paying from it). */
    public void setSelectedBankInfo(BaseBankInfo bankInfo) {
        double limit = bankInfo == null ? 0 : (bankInfo.isPaymentHqb() ? bankInfo.getFastAvaVolD() : bankInfo.getBankAvaVolD());
        bankMax = limit > 0 ? limit : Double.MAX_VALUE;
        refreshAllInfos();
    }

    public void setFundPurchaseBottomView(FundPurchaseBottomView bottomView) {
        this.bottomView = bottomView;
    }

    public void setCoupouSelectedView(FundCouponSelectView couponSelectView) {
        this.couponSelectView = couponSelectView;
    }

    public void setInputViewLogEvent(String event) {
        inputLogEvent = event;
    }

    public void setClearLogEvent(String event) {
        clearLogEvent = event;
    }

    /** The smart recharge picks no coupon; its own next button (setNextTextView) follows the amount. */
    public void setIsMultRecharge(boolean multRecharge) {
        this.multRecharge = multRecharge;
    }

    public void setNextTextView(TextView nextView) {
        this.nextView = nextView;
        nextView.setEnabled(enableNext());
    }
}
