/*
 * Models one payment channel for a fund trade, either an HQB balance or fund or a bank card, and
 * can be serialized with the trade data. Subclasses supply the raw card and bank values through
 * the abstract getters. This base class turns them into display text (the last four digits, or
 * "bank name | last four"), icon resources looked up through BankList, and numeric balances, and
 * it classifies the channel by payType. It also holds display settings, channel tips, an account
 * state and an optional AmountCondition that decides whether a paid amount fits this channel and
 * words a hint when it does not.
 */
package com.elveza.android.fund.bean.fundtrade;

import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public abstract class BaseBankInfo implements Serializable{

    /**
     * Integer codes that payType may hold. isPaymentBankCard counts only BANK_CARD and
     * BANK_CARD_PENDING as paying by card.
     */
    public static class PayStatus {
        public static final int NONE = 0;
        public static final int HQB = 1;
        public static final int BANK_CARD = 2;
        public static final int BANK_CARD_PENDING = 3;
        public static final int BANK_CARD_FAILED = 4;
        public static final int BANK_CARD_FROZEN = 5;
    }

    abstract public boolean canPayment();

    public int viewType;
    /**
     * isPaymentHqb and isHqb test this against the HqbPayType values 0 and 1. isPaymentBankCard
     * tests it against the PayStatus values 2 and 3.
     */
    public int payType;

    /**
     * Parses getFastAvaVol through DisplayFormatUtil.parseDoubleNoComma. The base getFastAvaVol
     * returns "", so any real value comes from a subclass override.
     */
    public double getFastAvaVolD() {
        return DisplayFormatUtil.parseDoubleNoComma(getFastAvaVol());
    }

    abstract public String getBankCardNo();

    public boolean hasBranch() {
        return getHasBranch();
    }

    abstract public String getBankName();

    abstract public String getAccountNo();

    abstract public String getBankBranchCode();

    /**
     * For "6222000012345678" this returns "5678". A number of four characters or fewer is returned
     * unchanged. getBankCardNo must not return null here.
     */
    public String getBankCardNoLast4Digitals() {
        if (getBankCardNo().length() > 4)
            return getBankCardNo().substring(getBankCardNo().length() - 4, getBankCardNo().length());
        return getBankCardNo();
    }

    abstract public boolean getHasBranch();

    abstract public String getBankCode();

    abstract public String getBankAvaVol();

    /**
     * A string Double.valueOf cannot parse, such as "1,000.00", gives 0 instead of an exception.
     */
    public double getBankAvaVolD() {
        try {
            return Double.valueOf(getBankAvaVol());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    abstract public boolean getBankStatus();

    abstract public String getTips();

    abstract public boolean enableTips();

    /**
     * Defaults for subclasses to override: not pay-plus, an empty description and an empty fast
     * volume.
     */
    public boolean isPayPlus() {
        return false;
    }

    public String getPayPlusDesc() {
        return "";
    }

    public String getFastAvaVol() {
        return "";
    }

    /**
     * Formats the parsed balance, so a balance that fails to parse is shown as a formatted 0.
     */
    public String getBankAvaVol2Digitals() {
        return DisplayFormatUtil.formatTwoDecimalsDouble(getBankAvaVolD());
    }

    /**
     * Returns "bankcard" for every payType that isPaymentHqb rejects, including all PayStatus
     * codes.
     */
    public String getHqbOrBankCard() {
        if (isPaymentHqb())
            return "hqb";
        return "bankcard";
    }

    public boolean isPaymentHqb() {
        if (payType == HqbPayType.HQB_BALANCE || payType == HqbPayType.HQB_FUND) {
            return true;
        }
        return false;
    }

    public boolean isPaymentBankCard() {
        if (payType == PayStatus.BANK_CARD || payType == PayStatus.BANK_CARD_PENDING) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when DisplayFormatUtil.isEmptyValue flags the card number. The title comes from
     * BankList by bank code, not from getBankName. A card number ending "1234" gives "<listed
     * name> | 1234".
     */
    public String getText() {
        if (DisplayFormatUtil.isEmptyValue(getBankCardNo())) {
            return null;
        }

        String title = BankList.getBankName(getBankCode());
        int len = getBankCardNo().length();
        String cardNo = getBankCardNo().substring(len > 4 ? len - 4 : 0, len);
        return title + " | " + cardNo;
    }

    public int getBankIconImageResource() {
        return BankList.getBankIcon(getBankCode());
    }

    public int getBankIconGreyImageResource() {
        return BankList.getBankIconGrey(getBankCode());
    }

    /**
     * Applies the same test as isPaymentHqb but returns 1 or 0 instead of a boolean.
     */
    public int isHqb() {
        if (payType == HqbPayType.HQB_BALANCE || payType == HqbPayType.HQB_FUND) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Display and trade settings that the setters below store and the getters return unchanged.
     */
    String TradeFlow;
    String Title;
    String FontColor;
    String BgColor;
    /**
     * When null, there is no amount limit: isAmountCondition accepts any amount and
     * getAmountConditionInfo returns "".
     */
    private AmountCondition AmountCondition;
    boolean EnableChannelTips;
    String ChannelTips;
    String RecommendHqbTips;
    /**
     * isFrozen treats only the value 3 as frozen.
     */
    int AccountState;


    public static class HqbPayType {
        public static final int HQB_BALANCE = 0;
        public static final int HQB_FUND = 1;
    }

    public String getTradeFlow() {
        return TradeFlow;
    }

    public void setTradeFlow(String tradeFlow) {
        TradeFlow = tradeFlow;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public String getBgColor() {
        return BgColor;
    }

    public void setBgColor(String bgColor) {
        BgColor = bgColor;
    }

    public boolean isEnableChannelTips() {
        return EnableChannelTips;
    }

    public void setEnableChannelTips(boolean enableChannelTips) {
        EnableChannelTips = enableChannelTips;
    }

    public String getChannelTips() {
        return ChannelTips;
    }

    public void setChannelTips(String channelTips) {
        ChannelTips = channelTips;
    }

    public String getRecommendHqbTips() {
        return RecommendHqbTips;
    }

    public void setRecommendHqbTips(String recommendHqbTips) {
        RecommendHqbTips = recommendHqbTips;
    }

    public int getAccountState() {
        return AccountState;
    }

    public void setAccountState(int accountState) {
        AccountState = accountState;
    }

    public boolean isFrozen() {
        return AccountState == 3;
    }

    public AmountCondition getAmountCondition() {
        return AmountCondition;
    }

    public void setAmountCondition(AmountCondition amountCondition) {
        AmountCondition = amountCondition;
    }

    /**
     * Delegates to the condition, e.g. with Flag 1 and Lower 100, an amount of 50 returns false.
     */
    public boolean isAmountCondition(double amount) {
        return AmountCondition == null || AmountCondition.isAmountConndition(amount);
    }

    public String getAmountConditionInfo() {
        if (AmountCondition != null)
            return AmountCondition.getAmountConditionInfo();
        else
            return "";
    }

    /**
     * Flag is a bitmask that chooses which of Lower and Upper apply and whether an amount equal to
     * a bound passes.
     */
    public static class AmountCondition implements Serializable {
        private int Flag;

        private double Lower;

        /**
         * Bit values: LowerSet (1) and UpperSet (4) turn on each bound. LowerOpen (2) and
         * UpperOpen (8) let an amount equal to that bound pass the check.
         */
        private final int LowerSet = 1;
        private final int LowerOpen = 2;
        private final int UpperSet = 4;
        private final int UpperOpen = 8;

        private double Upper;

        public AmountCondition() {
        }

        /**
         * Each disabled bound counts as passed. Example: Flag 5, Lower 100, Upper 5000 rejects 100
         * and 5000 and accepts 2000. Flag 15 also accepts both 100 and 5000. Flag 0 accepts any
         * amount.
         */
        public boolean isAmountConndition(double amount) {
            boolean ret1 = (Flag & LowerSet) == 0;
            if (!ret1) {
                if ((Flag & LowerOpen) != 0) {
                    ret1 = amount >= Lower;
                } else {
                    ret1 = amount > Lower;
                }
            }

            boolean ret2 = (Flag & UpperSet) == 0;
            if (!ret2) {
                if ((Flag & UpperOpen) != 0) {
                    ret2 = Upper >= amount;
                } else {
                    ret2 = Upper > amount;
                }
            }

            return ret1 && ret2;
        }

        private boolean isLowerPass() {
            return (Flag & LowerSet) != 0;
        }

        /**
         * The symbol names the failing side. With LowerOpen, only amounts below Lower fail, so "＜"
         * is used. Otherwise an amount equal to Lower also fails, so "≤" is used.
         */
        private String getLowerFuhao() {
            if ((Flag & LowerOpen) != 0) {
                return "＜";
            } else {
                return "≤";
            }
        }

        private boolean isUpperPass() {
            return (Flag & UpperSet) != 0;
        }


        /**
         * Mirrors getLowerFuhao: with UpperOpen, only amounts above Upper fail ("＞"); otherwise an
         * amount equal to Upper also fails ("≥").
         */
        public String getUpperFuhao() {
            if ((Flag & UpperOpen) != 0) {
                return "＞";
            } else {
                return "≥";
            }
        }

        /**
         * Builds a hint for whichever bounds are enabled. Each bound appears as its symbol plus
         * the value formatted by DisplayFormatUtil. When both are enabled, they are joined with
         * "，且". With neither enabled, the result is "".
         */
        public String getAmountConditionInfo() {
            String amountConditionInfo = "";

            if (isLowerPass() && !isUpperPass()) {
                amountConditionInfo = "实付金额" + getLowerFuhao() + DisplayFormatUtil.formatTwoDecimalsDouble(getLower()) + "时，建议使用其他支付方式";
            } else if (!isLowerPass() && isUpperPass()) {
                amountConditionInfo = "实付金额" + getUpperFuhao() + DisplayFormatUtil.formatTwoDecimalsDouble(getUpper()) + "时，建议使用其他支付方式";
            } else if (isLowerPass() && isUpperPass()) {
                amountConditionInfo = "实付金额" + getLowerFuhao() + DisplayFormatUtil.formatTwoDecimalsDouble(getLower()) + "，" + "且" + getUpperFuhao() + DisplayFormatUtil.formatTwoDecimalsDouble(getUpper()) + "时，建议使用其他支付方式";
            }

            return amountConditionInfo;
        }

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            Flag = flag;
        }

        public double getLower() {
            return Lower;
        }

        public void setLower(double lower) {
            Lower = lower;
        }

        public double getUpper() {
            return Upper;
        }

        public void setUpper(double upper) {
            Upper = upper;
        }
    }
}
