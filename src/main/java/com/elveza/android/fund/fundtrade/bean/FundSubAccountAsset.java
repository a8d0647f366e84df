/*
 * Keeps one fund sub-account's asset totals and profile for display. It is filled field by field
 * through setters, by copying from a FundSubAccountAssetDetail, or with just a number and name
 * through create. The detail constructor copies the top-level totals directly, and copies the
 * profile fields from the nested FundSubAccountInfoBean only when that bean is present. Amounts
 * and profits stay stored as raw strings. Several getters turn empty values into the placeholder
 * "--", add comma formatting or add a leading plus sign, while isEmpty works on the raw strings so
 * that display formatting never affects it.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundSubAccountAsset {

    private String remark;
    private String totalAmount;
    private String totalProfit;
    private boolean yesOrTodayNatureProfit;
    private String totalAccumulativeProfit;
    private String advancedAmount;
    private String totalNatureDayProfit;
    private String subAccountUserId;
    private String subAccountNo;
    private int totalOnWayCount;
    private String profitRate;
    private String followSubAccountName;
    private int type;
    private double avgCompositeScore;
    private String compositeScore;
    private String passportID;
    private int state;
    private String followSubAccountNo;
    private String followCustomerNo;
    private String createTime;
    private String subAccountObjective;
    private String subAccountProperty;
    private String customizeProperty;
    private String subAccountStyle;
    private String subAccountName;
    private int openFlag;
    private String evaluation;
    private int assetDetailCount;
    private String followPassportID;
    private long latestTransaction;
    /**
     * Not copied by the detail constructor, so it starts false and changes only through
     * setSelected.
     */
    private boolean selected;
    private FundHoldListBean.LastExpiredDateTip lastExpiredDateTip;
    private String subAccountTitle;
    private String subAccountNavDate;
    private String nav;
    private String subAccountNavRate;
    /**
     * Leaves every field null, zero or false; create relies on this and then sets only the number
     * and name.
     */
    public FundSubAccountAsset(){};

    /**
     * data must not be null, since its getters are called at once. When getSubAccountInfo returns
     * null, every profile field keeps its default of null, 0 or 0.0. remark and selected are never
     * set here.
     */
    public FundSubAccountAsset(FundSubAccountAssetDetail data) {
        totalAmount = data.getTotalAmount();
        totalProfit = data.getTotalProfit();
        lastExpiredDateTip = data.getLastExpiredDateTip();
        totalAccumulativeProfit = data.getTotalAccumulativeProfit();
        totalNatureDayProfit = data.getTotalNatureDayProfit();
        yesOrTodayNatureProfit = data.isYesOrTodayNatureProfit();
        totalOnWayCount = data.getTotalOnWayCount();
        advancedAmount = data.getAdvancedAmount();

        FundSubAccountInfoBean infoBean = data.getSubAccountInfo();
        if (null != infoBean) {

            subAccountUserId = infoBean.getSubAccountUserId();
            subAccountNo = infoBean.getSubAccountNo();
            nav = infoBean.getNav();
            profitRate = infoBean.getProfitRate();
            type = infoBean.getType();
            avgCompositeScore = infoBean.getAvgCompositeScore();
            compositeScore = infoBean.getCompositeScore();
            passportID = infoBean.getPassportID();
            state = infoBean.getState();
            followSubAccountNo = infoBean.getFollowSubAccountNo();
            followCustomerNo = infoBean.getFollowCustomerNo();
            createTime = infoBean.getCreateTime();
            subAccountObjective = infoBean.getSubAccountObjective();
            subAccountProperty = infoBean.getSubAccountProperty();
            customizeProperty = infoBean.getCustomizeProperty();
            subAccountStyle = infoBean.getSubAccountStyle();
            subAccountName = infoBean.getSubAccountName();
            followSubAccountName = infoBean.getFollowSubAccountName();
            openFlag = infoBean.getOpenFlag();
            evaluation = infoBean.getEvaluation();
            followPassportID = infoBean.getFollowPassportID();
            latestTransaction = infoBean.getLatestTransaction();
            subAccountTitle = infoBean.getSubAccountTitle();
            subAccountNavDate = infoBean.getSubAccountNavDate();
            subAccountNavRate = infoBean.getSubAccountNavRate();
        }

        // Keeps only the size of the list, not the list itself; a null list leaves the count at 0.
        if (null != data.getAssetDetails()) {
            assetDetailCount = data.getAssetDetails().size();
        }
    }

    //只设置子账户编号和名称
    public static FundSubAccountAsset create(String subAccountNo, String subAccountName) {
        // Builds through the empty constructor, so all totals stay null, and isEmpty returns true
        // because parsing null throws and the failure counts as zero.
        FundSubAccountAsset asset = new FundSubAccountAsset();
        asset.setSubAccountNo(subAccountNo);
        asset.setSubAccountName(subAccountName);

        return asset;
    }

    /**
     * Returns true only when both the raw totalAmount and the raw totalAccumulativeProfit count as
     * zero. A value that is null or not a number also counts as zero, because its parse failure is
     * caught. For example, "0.00" with null gives true, while "0" with "12.5" gives false.
     */
    public boolean isEmpty() {
        boolean a = true;

        try {
            // Double.valueOf throws NullPointerException on null and NumberFormatException on text
            // such as "--"; both are caught below. The Double is unboxed for the == 0 test.
            Double number = Double.valueOf(totalAmount);
            a = number == 0;
        } catch (Exception ex) {
            a = true;
        }

        boolean b = true;

        try {
            // Same handling for the accumulated profit; -0.0 also counts as zero, since -0.0 == 0
            // is true.
            Double number = Double.valueOf(totalAccumulativeProfit).doubleValue();
            b = number == 0;
        } catch (Exception ex) {
            b = true;
        }

        return a && b;
    }

    public String getTotalAmount() {
        // Returns "--" when DisplayFormatUtil calls the raw value empty, else the helper's
        // comma-formatted text. The result is meant for display, so parsing it back as a number
        // can fail on the placeholder.
        if (DisplayFormatUtil.isEmptyValue(totalAmount)) {
            return "--";
        }

        return DisplayFormatUtil.formatNumberWithCommas(totalAmount);
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalProfit() {
        // Unlike getTotalAmount, a non-empty value is returned as stored, with no comma
        // formatting.
        if (DisplayFormatUtil.isEmptyValue(totalProfit)) {
            return "--";
        }

        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getTotalAccumulativeProfit() {
        if (DisplayFormatUtil.isEmptyValue(totalAccumulativeProfit)) {
            return "--";
        }

        return DisplayFormatUtil.formatNumberWithCommas(totalAccumulativeProfit);
    }

    public void setTotalAccumulativeProfit(String totalAccumulativeProfit) {
        this.totalAccumulativeProfit = totalAccumulativeProfit;
    }

    /**
     * Adds a leading "+" only when the value parses to a number above zero. For example, "12.3"
     * becomes "+" followed by the helper's formatting of "12.3". Zero, negative and unparseable
     * values get the formatting alone. The empty check runs first, so a value the helper calls
     * empty yields "--" and is never parsed.
     */
    public String getTotalNatureDayProfit() {
        if (DisplayFormatUtil.isEmptyValue(totalNatureDayProfit)) {
            return "--";
        }

        try {
            Double temp = Double.valueOf(totalNatureDayProfit);
            if (temp > 0) {
                return "+" + DisplayFormatUtil.formatNumberWithCommas(totalNatureDayProfit);
            }

        } catch (Exception ex) {
        }

        // Reached both for non-positive numbers and when parsing failed, so text that the helper
        // does not call empty but that is not numeric is still passed to formatNumberWithCommas.
        return DisplayFormatUtil.formatNumberWithCommas(totalNatureDayProfit);
    }

    public void setTotalNatureDayProfit(String totalNatureDayProfit) {
        this.totalNatureDayProfit = totalNatureDayProfit;
    }

    public boolean isYesOrTodayNatureProfit() {
        return yesOrTodayNatureProfit;
    }

    public void setYesOrTodayNatureProfit(boolean yesOrTodayNatureProfit) {
        this.yesOrTodayNatureProfit = yesOrTodayNatureProfit;
    }

    public String getSubAccountUserId() {
        return subAccountUserId;
    }

    public void setSubAccountUserId(String subAccountUserId) {
        this.subAccountUserId = subAccountUserId;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        this.subAccountNo = subAccountNo;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAvgCompositeScore() {
        return avgCompositeScore;
    }

    public void setAvgCompositeScore(double avgCompositeScore) {
        this.avgCompositeScore = avgCompositeScore;
    }

    public String getCompositeScore() {
        return compositeScore;
    }

    public void setCompositeScore(String compositeScore) {
        this.compositeScore = compositeScore;
    }

    public String getPassportID() {
        return passportID;
    }

    public void setPassportID(String passportID) {
        this.passportID = passportID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFollowSubAccountNo() {
        return followSubAccountNo;
    }

    public void setFollowSubAccountNo(String followSubAccountNo) {
        this.followSubAccountNo = followSubAccountNo;
    }

    public String getFollowCustomerNo() {
        return followCustomerNo;
    }

    public void setFollowCustomerNo(String followCustomerNo) {
        this.followCustomerNo = followCustomerNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubAccountObjective() {
        return subAccountObjective;
    }

    public void setSubAccountObjective(String subAccountObjective) {
        this.subAccountObjective = subAccountObjective;
    }

    public String getSubAccountProperty() {
        return subAccountProperty;
    }

    public void setSubAccountProperty(String subAccountProperty) {
        this.subAccountProperty = subAccountProperty;
    }

    public String getCustomizeProperty() {
        return customizeProperty;
    }

    public void setCustomizeProperty(String customizeProperty) {
        this.customizeProperty = customizeProperty;
    }

    public String getSubAccountStyle() {
        return subAccountStyle;
    }

    public void setSubAccountStyle(String subAccountStyle) {
        this.subAccountStyle = subAccountStyle;
    }

    public String getSubAccountName() {
        // Values that DisplayFormatUtil judges empty come back as "--". The same rule holds for
        // followPassportID, remark and followSubAccountName, so a get-then-set round trip can
        // store "--" where an empty value was.
        if (DisplayFormatUtil.isEmptyValue(subAccountName)) {
            return "--";
        }
        return subAccountName;
    }

    public void setSubAccountName(String subAccountName) {
        this.subAccountName = subAccountName;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public int getAssetDetailCount() {
        return assetDetailCount;
    }

    public void setAssetDetailCount(int assetDetailCount) {
        this.assetDetailCount = assetDetailCount;
    }

    public String getFollowPassportID() {
        if (DisplayFormatUtil.isEmptyValue(followPassportID)) {
            return "--";
        }
        return followPassportID;
    }

    public void setFollowPassportID(String followPassportID) {
        this.followPassportID = followPassportID;
    }

    public long getLatestTransaction() {
        return latestTransaction;
    }

    public void setLatestTransaction(long latestTransaction) {
        this.latestTransaction = latestTransaction;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRemark() {
        if (DisplayFormatUtil.isEmptyValue(remark)) {
            return "--";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The detail constructor stores the same LastExpiredDateTip reference the source returned; it
     * does not build a new one.
     */
    public FundHoldListBean.LastExpiredDateTip getLastExpiredDateTip() {
        return lastExpiredDateTip;
    }

    public void setLastExpiredDateTip(FundHoldListBean.LastExpiredDateTip lastExpiredDateTip) {
        this.lastExpiredDateTip = lastExpiredDateTip;
    }

    public String getFollowSubAccountName() {
        if (DisplayFormatUtil.isEmptyValue(followSubAccountName)) {
            return "--";
        }
        return followSubAccountName;
    }

    public void setFollowSubAccountName(String followSubAccountName) {
        this.followSubAccountName = followSubAccountName;
    }

    public String getSubAccountTitle() {
        return subAccountTitle;
    }

    public void setSubAccountTitle(String subAccountTitle) {
        this.subAccountTitle = subAccountTitle;
    }

    public String getSubAccountNavDate() {
        return subAccountNavDate;
    }

    public void setSubAccountNavDate(String subAccountNavDate) {
        this.subAccountNavDate = subAccountNavDate;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    /**
     * Has no empty check: a null field makes Double.valueOf throw, the catch swallows the
     * exception, and null is returned. A positive value gets a "+" prefix with no other
     * formatting, so "0.52" becomes "+0.52". "0", "-0.3" and non-numeric text are returned as
     * stored.
     */
    public String getSubAccountNavRate() {
        try {
            Double temp = Double.valueOf(subAccountNavRate);
            if (temp > 0) {
                return "+" + subAccountNavRate;
            }
        } catch (Exception ex) {
        }

        return subAccountNavRate;
    }

    public void setSubAccountNavRate(String subAccountNavRate) {
        this.subAccountNavRate = subAccountNavRate;
    }

    public int getTotalOnWayCount() {
        return totalOnWayCount;
    }

    public void setTotalOnWayCount(int totalOnWayCount) {
        this.totalOnWayCount = totalOnWayCount;
    }

    /**
     * Returned raw, with no placeholder or formatting, as are nav, profitRate and the other plain
     * getters.
     */
    public String getAdvancedAmount() {
        return advancedAmount;
    }

    public void setAdvancedAmount(String advancedAmount) {
        this.advancedAmount = advancedAmount;
    }
}
