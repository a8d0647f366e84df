/*
 * Models one gift tied to a trade: its state, type code, value, amount limit and pay-type limit,
 * along with timing, clearing and trade fields. Besides plain accessors, a few predicates classify
 * the gift by state, by type code and by pay type. compareTo gives the natural order used when
 * sorting gifts, and toString prints only its two sort keys, which makes a logged sorted list easy
 * to check against that order.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * Comparable is raw, so compareTo takes Object and does its own type check; a sort over mixed
 * element types does not fail on a cast.
 */
public class FundTradeGiftBean implements Serializable ,Comparable{

    private String ActivedTime;
    private String AppLimit;
    private String AppTime;
    private String ClearCode;
    private String ClearMessage;
    private String ExpireTime;
    private String GiftID;
    private int GiftState;
    private String GiftType;
    private String ID;
    /**
     * RelativeGiftIDs is kept as one string; nothing here splits it into separate ids.
     */
    private String RelativeGiftIDs;
    private String Remark;
    private int TradeAmount;
    private String TradeFunds;
    private String TradeID;
    private String TradeRemark;
    private String TradeTime;
    private String TradeUserID;
    private String UserId;
    private String GiftInfo;
    private String GiftRemark;
    private String GiftUnit;
    private String GiftName;
    /**
     * GiftValue is the secondary sort key and compareTo tests it with < and >, so a NaN value
     * compares as equal to any other value.
     */
    private double GiftValue;
    private String GiftConsumeUrl;
    private String GiftReference;
    private int GiftAmtLimit;
    private String ShortDesc;

    /**
     * 支付方式限制：1 为银行卡，2 为活期宝
     */
    private int GiftPayTypeLimit;


    /**
     * Usable only for state 1 or 2; the unset int default 0, like every other state, gives false.
     */
    public boolean isEnable() {
        return this.GiftState == 1 || this.GiftState == 2;
    }

    /**
     * Example: a limit of 100 and a value of 5.0 print as GiftAmtLimit:100 GiftValue:5.0; no other
     * field appears.
     */
    public String toString() {
        return "GiftAmtLimit:" + this.GiftAmtLimit + " GiftValue:" + this.GiftValue;
    }

    public String getAppLimit() {
        return AppLimit;
    }

    public String getGiftUnit() {
        return GiftUnit;
    }

    public void setGiftUnit(String GiftUnit) {
        this.GiftUnit = GiftUnit;
    }

    public void setAppLimit(String AppLimit) {
        this.AppLimit = AppLimit;
    }

    public String getGiftInfo() {
        return GiftInfo;
    }

    public void setGiftInfo(String GiftInfo) {
        this.GiftInfo = GiftInfo;
    }

    public String getGiftRemark() {
        return GiftRemark;
    }

    public void setGiftRemark(String GiftRemark) {
        this.GiftRemark = GiftRemark;
    }

    public String getGiftReference() {
        return GiftReference;
    }

    public void setGiftReference(String GiftReference) {
        this.GiftReference = GiftReference;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String GiftName) {
        this.GiftName = GiftName;
    }

    public double getGiftValue() {
        return GiftValue;
    }

    public void setGiftValue(double GiftValue) {
        this.GiftValue = GiftValue;
    }

    public String getGiftConsumeUrl() {
        return GiftConsumeUrl;
    }

    public void setGiftConsumeUrl(String GiftConsumeUrl) {
        this.GiftConsumeUrl = GiftConsumeUrl;
    }

    public int getGiftAmtLimit() {
        return GiftAmtLimit;
    }

    public void setGiftAmtLimit(int GiftAmtLimit) {
        this.GiftAmtLimit = GiftAmtLimit;
    }

    public int getGiftPayTypeLimit() {
        return GiftPayTypeLimit;
    }

    public void setGiftPayTypeLimit(int GiftPayTypeLimit) {
        this.GiftPayTypeLimit = GiftPayTypeLimit;
    }

    public String getActivedTime() {
        return ActivedTime;
    }

    public void setActivedTime(String ActivedTime) {
        this.ActivedTime = ActivedTime;
    }

    public String getAppTime() {
        return AppTime;
    }

    public void setAppTime(String AppTime) {
        this.AppTime = AppTime;
    }

    public String getClearCode() {
        return ClearCode;
    }

    public void setClearCode(String ClearCode) {
        this.ClearCode = ClearCode;
    }

    public String getClearMessage() {
        return ClearMessage;
    }

    public void setClearMessage(String ClearMessage) {
        this.ClearMessage = ClearMessage;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public String getGiftID() {
        return GiftID;
    }

    public void setGiftID(String GiftID) {
        this.GiftID = GiftID;
    }

    public int getGiftState() {
        return GiftState;
    }

    public void setGiftState(int GiftState) {
        this.GiftState = GiftState;
    }

    public String getGiftType() {
        return GiftType;
    }

    public void setGiftType(String GiftType) {
        this.GiftType = GiftType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRelativeGiftIDs() {
        return RelativeGiftIDs;
    }

    public void setRelativeGiftIDs(String RelativeGiftIDs) {
        this.RelativeGiftIDs = RelativeGiftIDs;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getTradeAmount() {
        return TradeAmount;
    }

    public void setTradeAmount(int TradeAmount) {
        this.TradeAmount = TradeAmount;
    }

    public String getTradeFunds() {
        return TradeFunds;
    }

    public void setTradeFunds(String TradeFunds) {
        this.TradeFunds = TradeFunds;
    }

    public String getTradeID() {
        return TradeID;
    }

    public void setTradeID(String TradeID) {
        this.TradeID = TradeID;
    }

    public String getTradeRemark() {
        return TradeRemark;
    }

    public void setTradeRemark(String TradeRemark) {
        this.TradeRemark = TradeRemark;
    }

    public String getTradeTime() {
        return TradeTime;
    }

    public void setTradeTime(String TradeTime) {
        this.TradeTime = TradeTime;
    }

    public String getTradeUserID() {
        return TradeUserID;
    }

    public void setTradeUserID(String TradeUserID) {
        this.TradeUserID = TradeUserID;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String ShortDesc) {
        this.ShortDesc = ShortDesc;
    }


    /**
     * True for type code "5" or "6", so every gift that passes isMJQ also passes here. Both this
     * and isMJQ call equals on GiftType, so the field must be set first or a NullPointerException
     * is thrown.
     */
    public boolean isMFMJQ() {

        return GiftType.equals("6") || GiftType.equals("5");
    }



    /**
     * The narrower test: code "6" only, so a "5" gift passes isMFMJQ but fails here.
     */
    public boolean isMJQ() {
        return GiftType.equals("6");
    }


    /**
     * Neither this nor isHqbPayType holds for the unset default 0 or for any value other than 1
     * and 2, so both can be false at once; they can never both be true.
     */
    public boolean isBankCardPayType() {
        return  GiftPayTypeLimit == 1;
    }
    public boolean isHqbPayType() {
        return GiftPayTypeLimit == 2;
    }



    // Sorts by amount limit, then by value, both descending.
    public int compareTo(Object o) {
        if (o instanceof FundTradeGiftBean) {
            FundTradeGiftBean item = (FundTradeGiftBean) o;
            // Example: limits 100 and 50 return -1 here, so the 100 gift is placed before the 50
            // gift.
            if (GiftAmtLimit > item.getGiftAmtLimit()) {
                return -1;
            } else if (GiftAmtLimit < item.getGiftAmtLimit()) {
                return 1;
            } else {
                // Example: equal limits with values 20.0 and 10.0 return -1, putting the 20.0 gift
                // first; fully equal keys return 0, and a stable sort such as Collections.sort
                // then keeps their input order.
                if (GiftValue > item.getGiftValue()) {
                    return -1;
                } else if (GiftValue < item.getGiftValue()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        }
        // Reached when o is not a FundTradeGiftBean, including null, because instanceof is false
        // for null; such an argument ranks equal to this gift.
        return 0;
    }

}
