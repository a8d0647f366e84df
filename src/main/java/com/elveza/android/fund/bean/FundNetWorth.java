/*
 * Holds one fund's net-value and quote row as display-ready strings, with a JSON round trip for
 * storage. The JSON constructor and getJsonString use the same keys. The constructor assigns
 * fields directly and skips the setters, so values read back are neither reformatted nor replaced
 * with the "--" placeholder. Many setters normalise input: empty values become "--" and several
 * numbers pass through DisplayFormatUtil formatting, while some getters apply the placeholder at
 * read time instead. getColor turns a signed numeric string into a colour resource, and equality
 * and hashing depend only on the fund code.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundNetWorth implements Serializable {
    /**
     * Fixed stream version, so Java-serialized rows stay readable while the field set changes in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row position carried with the row through the JSON form.
     */
    private int currentPos;

    public FundNetWorth() {
    }

    /**
     * Missing keys come back from optString as empty strings, not null, so fields built here are
     * non-null even where the matching setter would have stored "--".
     */
    public FundNetWorth(JSONObject jsonObj) {
        mFundCode = jsonObj.optString("mFundCode");
        mFundName = jsonObj.optString("mFundName");

        mPingying = jsonObj.optString("mPingying");
        mEstimateValue = jsonObj.optString("mEstimateValue");
        mEstimateChange = jsonObj.optString("mEstimateChange");
        mUnitNetValue = jsonObj.optString("mUnitNetValue");
        mTotalNetValue = jsonObj.optString("mTotalNetValue");

        mYesterdayUnitNetValue = jsonObj.optString("mYesterdayUnitNetValue");
        mYesterdayTotalNetValue = jsonObj.optString("mYesterdayTotalNetValue");
        mAmoutOfUpAndDown = jsonObj.optString("mAmoutOfUpAndDown");
        mLimitUp = jsonObj.optString("mLimitUp");
        mApplyStatus = jsonObj.optString("mApplyStatus");

        mBuyBackStatus = jsonObj.optString("mBuyBackStatus");
        mRemarks = jsonObj.optString("mRemarks");
        mBuyStatus = jsonObj.optString("mBuyStatus");
        mProfit = jsonObj.optString("mProfit");
        htpj = jsonObj.optString("htpj");

        mEstimateTime = jsonObj.optString("mEstimateTime");
        isgz = jsonObj.optString("isgz");
        mCurrentPrice = jsonObj.optString("mCurrentPrice");
        mTotalAmountDeal = jsonObj.optString("mTotalAmountDeal");
        mYesterdayPrice = jsonObj.optString("mYesterdayPrice");
        mTargetYield = jsonObj.optString("mTargetYield");
        // optBoolean yields false when the key is absent.
        isAdded = jsonObj.optBoolean("isAdded");

        wfProfit = jsonObj.optString("wfProfit");
        sevenDays = jsonObj.optString("sevenDays");
        wfYesterdayProfit = jsonObj.optString("wfYesterdayProfit");
        sevenDaysYestarday = jsonObj.optString("sevenDaysYestarday");

        today = jsonObj.optString("today");
        yesDay = jsonObj.optString("yesDay");
        dataNextDayOpen = jsonObj.optString("dataNextDayOpen");
        marketPrice = jsonObj.optString("marketPrice");
        priceDiscountRate = jsonObj.optString("priceDiscountRate");
        closedPeriod = jsonObj.optString("closedPeriod");
        arrgedYearEarningRate = jsonObj.optString("arrgedYearEarningRate");
        cje = jsonObj.optString("cje");

        mIsBuy = jsonObj.optString("mIsBuy");
        mBugType = jsonObj.optString("mBugType");
        mSelfFundJZRQ = jsonObj.optString("mSelfFundJZRQ");
        mSelfFundNKFR = jsonObj.optString("mSelfFundNKFR");
        mSelfFundRZZL = jsonObj.optString("mSelfFundRZZL");
        mSelfFundZXJ = jsonObj.optString("mSelfFundZXJ");
        mSelfFundCJL = jsonObj.optString("mSelfFundCJL");
        mSelfFundZS = jsonObj.optString("mSelfFundZS");
        mSelfFundCJE = jsonObj.optString("mSelfFundCJE");
        mParamType = jsonObj.optString("mParamType");

        // optInt yields 0 when the key is absent.
        currentPos = jsonObj.optInt("currentPos");

    }

    private String mFundCode;
    private String mFundName;
    private String mPingying;

    public void setValueChangeState(int state) {
        valueChangeState = state;
    }

    public int getValueChangeState() {
        return valueChangeState;
    }

    /**
     * Public and read directly; written to and read from JSON as a boolean under the key
     * "isAdded".
     */
    public boolean isAdded;

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public String getmFundCode() {
        return mFundCode;
    }

    public void setmFundCode(String mFundCode) {
        this.mFundCode = mFundCode;
    }

    public String getmFundName() {
        return mFundName;
    }

    public void setmFundName(String mFundName) {
        this.mFundName = mFundName;
    }

    public String getmPingying() {
        return mPingying;
    }

    public void setmPingying(String mPingying) {
        this.mPingying = mPingying;
    }

    private String mUnitNetValue;

    public String getmUnitNetValue() {
        return mUnitNetValue;
    }

    /**
     * Empty input becomes "--"; anything else is stored in the four-decimal form from
     * DisplayFormatUtil, so the stored string is the display string.
     */
    public void setmUnitNetValue(String mUnitNetValue) {
        if (DisplayFormatUtil.isEmptyValue(mUnitNetValue)) {
            this.mUnitNetValue = "--";
        } else {
            this.mUnitNetValue = DisplayFormatUtil.formatFourDecimalsString(mUnitNetValue);
        }
    }

    private String mTotalNetValue;

    /**
     * Applies the placeholder on read too, because a value loaded through the JSON constructor
     * never passed through the setter.
     */
    public String getmTotalNetValue() {
        if (DisplayFormatUtil.isEmptyValue(mTotalNetValue)) {
            return "--";
        } else {
            return mTotalNetValue;
        }

    }

    /**
     * Same normalisation as setmUnitNetValue: "--" when empty, otherwise four decimals.
     */
    public void setmTotalNetValue(String mTotalNetValue) {
        if (DisplayFormatUtil.isEmptyValue(mTotalNetValue)) {
            this.mTotalNetValue = "--";
        } else {
            this.mTotalNetValue = DisplayFormatUtil.formatFourDecimalsString(mTotalNetValue);
        }
    }

    private String mYesterdayUnitNetValue;

    public String getmYesterdayUnitNetValue() {
        return mYesterdayUnitNetValue;
    }

    /**
     * Only the exact empty string becomes "--", and other values are kept without formatting; the
     * argument must not be null because equals is called on it.
     */
    public void setmYesterdayUnitNetValue(String mYesterdayUnitNetValue) {
        if (mYesterdayUnitNetValue.equals("")) {
            this.mYesterdayUnitNetValue = "--";
        } else {
            this.mYesterdayUnitNetValue = mYesterdayUnitNetValue;
        }
    }

    private String mYesterdayTotalNetValue;

    public String getmYesterdayTotalNetValue() {
        return mYesterdayTotalNetValue;
    }

    /**
     * Same rule as the yesterday unit value: "" becomes "--", anything else is stored as given,
     * and null is not accepted.
     */
    public void setmYesterdayTotalNetValue(String mYesterdayTotalNetValue) {
        if (mYesterdayTotalNetValue.equals("")) {
            this.mYesterdayTotalNetValue = "--";
        } else {
            this.mYesterdayTotalNetValue = mYesterdayTotalNetValue;
        }
    }

    private String mAmoutOfUpAndDown;

    public String getmAmoutOfUpAndDown() {
        return mAmoutOfUpAndDown;
    }

    /**
     * "" becomes "--", other values are stored unformatted; the argument must be non-null.
     */
    public void setmAmoutOfUpAndDown(String mAmoutOfUpAndDown) {
        if (mAmoutOfUpAndDown.equals("")) {
            this.mAmoutOfUpAndDown = "--";
        } else {
            this.mAmoutOfUpAndDown = mAmoutOfUpAndDown;
        }
    }

    private String mLimitUp;

    /**
     * Formats on read: null gives "", a parsable number goes through formatAdaptiveDecimal, and
     * anything else, including the "--" that setmLimitUp stores for empty input, ends in the catch
     * and returns "--".
     */
    public String getmLimitUp() {
        if (mLimitUp == null) {
            return "";
        }
        try {
            return DisplayFormatUtil.formatAdaptiveDecimal(Double.valueOf(mLimitUp));
        } catch (NumberFormatException e) {
            return "--";
        }
    }

    /**
     * Colours from the raw stored string, not the formatted one that getmLimitUp returns.
     */
    public int getLimitUpColor() {
        return getColor(mLimitUp);
    }

    /**
     * Returns an Android colour resource id: the empty string, "-" and "--" give black, and a
     * number above zero gives datecolor_red, below zero datecolor_green. Zero and unparsable text
     * keep black. For example "1.25" is red, "-0.3" is green and "0" is black.
     */
    public int getColor(String value) {
        int color = android.R.color.black;
        if (value.equals("") || value.equals("-") || value.equals("--")) {
            return android.R.color.black;
        } else {
            try {
                // The substring spans the whole string, so the full value is parsed, including any
                // sign.
                double d = Double.valueOf(value.substring(0, value.length()));
                if (d > 0) {
                    color = R.color.datecolor_red;
                } else if (d < 0) {
                    color = R.color.datecolor_green;
                }
            } catch (Exception e) {
                // not a number: keep the default color
            }
        }
        return color;
    }

    /**
     * Builds a two-line label: names up to six characters go on the first line with the code alone
     * on the second. Longer names are split after the sixth character and the code follows the
     * remainder after a space. For example, name "ABCDEFGH" with code "000001" gives "ABCDEF\nGH
     * 000001". The name must be non-null.
     */
    public String getFundInfo() {
        if (mFundName.length() > 6) {
            return mFundName.substring(0, 6) + "\n" + mFundName.substring(6, mFundName.length()) + " " + mFundCode;
        } else {
            return mFundName + "\n" + mFundCode;
        }
    }

    /**
     * Stores the raw value or "--"; number formatting is deferred to getmLimitUp.
     */
    public void setmLimitUp(String mLimitUp) {
        if (DisplayFormatUtil.isEmptyValue(mLimitUp)) {
            this.mLimitUp = "--";
        } else {
            this.mLimitUp = mLimitUp;
        }
    }

    private String mApplyStatus;

    public String getmApplyStatus() {
        return mApplyStatus;
    }

    public void setmApplyStatus(String mApplyStatus) {
        this.mApplyStatus = mApplyStatus;
    }

    private String mBuyBackStatus;

    public String getmBuyBackStatus() {
        return mBuyBackStatus;
    }

    public void setmBuyBackStatus(String mBuyBackStatus) {
        this.mBuyBackStatus = mBuyBackStatus;
    }

    private String mRemarks;

    public String getmRemarks() {
        return mRemarks;
    }

    public void setmRemarks(String mRemarks) {
        this.mRemarks = mRemarks;
    }

    private String mBuyStatus;

    public String getmBuyStatus() {
        return mBuyStatus;
    }

    public void setmBuyStatus(String mBuyStatus) {
        this.mBuyStatus = mBuyStatus;
    }

    private String mFundType;

    /**
     * Lazily resolves the type through FundUserManager.queryFundName when nothing usable is cached
     * and keeps the result in mFundType. Because mFundType is not written to JSON, a row rebuilt
     * from JSON queries again on first use.
     */
    public String getmType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            mFundType = FundUserManager.queryFundName(context, mFundCode);
        }
        return mFundType;
    }

    public void setmType(String type) {
        mFundType = type;
    }

    /** Whether this fund is a closed-end fund (its type reads 封闭式); such rows open nothing. */
    public boolean JudgeIfIsCloseEndFund(Context context) {
        return com.elveza.android.fund.FundApp.FUND_TYPENAME_CLOSEENDFUND.equals(getmType(context));
    }

    private String mProfit;

    public String getmProfit() {
        return mProfit;
    }

    public void setmProfit(String mProfit) {
        this.mProfit = mProfit;
    }

    private String htpj;

    public String getHtpj() {
        return htpj;
    }

    public void setHtpj(String htpj) {
        this.htpj = htpj;
    }

    private String mEstimateValue;

    public String getmEstimateValue() {
        return mEstimateValue;
    }

    /**
     * Empty input becomes "--", otherwise four decimals; getmEstimateTime checks this stored
     * value.
     */
    public void setmEstimateValue(String mEstimateValue) {
        if (DisplayFormatUtil.isEmptyValue(mEstimateValue))
            this.mEstimateValue = "--";
        else
            this.mEstimateValue = DisplayFormatUtil.formatFourDecimalsString(mEstimateValue);
    }

    private String mEstimateChange;

    public String getmEstimateChange() {
        return mEstimateChange;
    }

    /**
     * Uses formatDoubleString rather than the four-decimal form used for the net values.
     */
    public void setmEstimateChange(String mEstimateChange) {

        if (DisplayFormatUtil.isEmptyValue(mEstimateChange)) {
            this.mEstimateChange = "--";
        } else {
            this.mEstimateChange = DisplayFormatUtil.formatDoubleString(mEstimateChange);
        }
    }

    private String wfProfit;
    private String sevenDays;

    public String getWfProfit() {
        return wfProfit;
    }

    /**
     * "" becomes "--"; other values are stored as given, and null is not accepted.
     */
    public void setWfProfit(String value) {
        wfProfit = value.equals("") ? "--" : value;
    }

    public String getSevenDays() {
        return sevenDays;
    }

    /**
     * Same rule as setWfProfit.
     */
    public void setSevenDays(String value) {
        sevenDays = value.equals("") ? "--" : value;
    }

    /**
     * Colour follows the sign of the stored value through getColor.
     */
    public int getSevenDaysColor() {
        return getColor(sevenDays);
    }

    private String wfYesterdayProfit;
    private String sevenDaysYestarday;

    public String getWfYesterdayProfit() {
        return wfYesterdayProfit;
    }

    /**
     * Stored as given, with no placeholder, unlike setWfProfit.
     */
    public void setWfYesterdayProfit(String wfYesterdayProfit) {
        this.wfYesterdayProfit = wfYesterdayProfit;
    }

    public String getSevenDaysYestarday() {
        return sevenDaysYestarday;
    }

    /**
     * Stored as given, with no placeholder, unlike setSevenDays.
     */
    public void setSevenDaysYestarday(String sevenDaysYestarday) {
        this.sevenDaysYestarday = sevenDaysYestarday;
    }

    /**
     * Reads raw fields rather than getters, so placeholders added only at read time do not appear
     * here. Fields such as the current price, cje, the self-fund values and currentPos are not
     * listed.
     */
    @Override
    public String toString() {
        return "FundNetWorth [mFundCode=" + mFundCode + ", mFundName=" + mFundName + ", mPingying=" + mPingying + ", mEstimateValue="
                + mEstimateValue + ", mEstimateChange=" + mEstimateChange + ", mUnitNetValue=" + mUnitNetValue + ", mTotalNetValue="
                + mTotalNetValue + ", mYesterdayUnitNetValue=" + mYesterdayUnitNetValue + ", mYesterdayTotalNetValue="
                + mYesterdayTotalNetValue + ", mAmoutOfUpAndDown=" + mAmoutOfUpAndDown + ", mLimitUp=" + mLimitUp + ", mApplyStatus="
                + mApplyStatus + ", mBuyBackStatus=" + mBuyBackStatus + ", mRemarks=" + mRemarks + ", mBuyStatus=" + mBuyStatus + ", mProfit="
                + mProfit + ", htpj=" + htpj + ", mEstimateTime=" + mEstimateTime + ", isgz=" + isgz + ", isAdded=" + isAdded + ", wfProfit="
                + wfProfit + ", sevenDays=" + sevenDays + ", wfYesterdayProfit=" + wfYesterdayProfit + ", sevenDaysYestarday="
                + sevenDaysYestarday + ", today=" + today + ", yesDay=" + yesDay + ", dataNextDayOpen=" + dataNextDayOpen + ", marketPrice="
                + marketPrice + ", priceDiscountRate=" + priceDiscountRate + ", closedPeriod=" + closedPeriod + ", arrgedYearEarningRate="
                + arrgedYearEarningRate + "]";
    }

    private String today;
    private String yesDay;

    /**
     * Hides the date when the unit net value is a placeholder ("-" or "--"). A row whose unit net
     * value was never set has a null value here, so it must be set first.
     */
    public String getToday() {
        if(getmUnitNetValue().equals("-")||getmUnitNetValue().equals("--")){
            return "--";
        }else {
            return today;
        }

    }

    /**
     * A value starting with "20", such as one in yyyy-MM-dd form, loses its first five characters
     * and keeps MM-dd. Other values are stored as given, and null is not accepted.
     */
    public void setToday(String today) {
        if (today.startsWith("20"))
            today = today.substring(5);
        this.today = today;
    }

    public String getYesDay() {
        return yesDay;
    }

    /**
     * Same year-prefix trimming as setToday.
     */
    public void setYesDay(String yesDay) {
        if (yesDay.startsWith("20"))
            yesDay = yesDay.substring(5);
        this.yesDay = yesDay;
    }

    private String dataNextDayOpen;
    private String marketPrice;
    private String priceDiscountRate;
    private String closedPeriod;
    private String arrgedYearEarningRate;

    public String getMarketPrice() {
        return marketPrice;
    }

    /**
     * "--" when empty, otherwise four decimals, like the net-value setters.
     */
    public void setMarketPrice(String marketPrice) {
        if (DisplayFormatUtil.isEmptyValue(marketPrice))
            this.marketPrice = "--";
        else
            this.marketPrice = DisplayFormatUtil.formatFourDecimalsString(marketPrice);
    }

    /**
     * Stored as given, with the placeholder supplied on read.
     */
    public String getPriceDiscountRate() {
        if (DisplayFormatUtil.isEmptyValue(priceDiscountRate))
            return "--";
        else
            return priceDiscountRate;
    }

    public void setPriceDiscountRate(String priceDiscountRate) {
        this.priceDiscountRate = priceDiscountRate;
    }

    public String getDataNextDayOpen() {
        if (DisplayFormatUtil.isEmptyValue(dataNextDayOpen))
            return "--";
        else
            return dataNextDayOpen;
    }

    /**
     * Trims a leading "yyyy-" the same way as setToday but adds no placeholder; getDataNextDayOpen
     * supplies "--" when empty.
     */
    public void setDataNextDayOpen(String dataNextDayOpen) {
        if (dataNextDayOpen.startsWith("20"))
            dataNextDayOpen = dataNextDayOpen.substring(5);
        this.dataNextDayOpen = dataNextDayOpen;
    }

    public String getClosedPeriod() {
        if (DisplayFormatUtil.isEmptyValue(closedPeriod))
            return "--";
        else
            return closedPeriod;
    }

    public void setClosedPeriod(String closedPeriod) {
        this.closedPeriod = closedPeriod;
    }

    /**
     * Returns the value stored by setArrgedYearEarningRate.
     */
    public String getAgreedYearEarningRate() {
        return arrgedYearEarningRate;
    }

    /**
     * "--" when empty, otherwise formatDoubleString.
     */
    public void setArrgedYearEarningRate(String arrgedYearEarningRate) {
        if (DisplayFormatUtil.isEmptyValue(arrgedYearEarningRate))
            this.arrgedYearEarningRate = "--";
        else
            this.arrgedYearEarningRate = DisplayFormatUtil.formatDoubleString(arrgedYearEarningRate);
    }

    private String mEstimateTime;
    /**
     * Depends on the estimate value: null gives "", "-" gives "--", and any other value returns
     * the time. The "--" that setmEstimateValue stores for empty input falls through to the last
     * branch.
     */
    public String getmEstimateTime() {
        if (getmEstimateValue() == null) {
            return "";
        } else if (getmEstimateValue().equals("-")) {
            return "--";
        } else {
            // Writes the trimmed value back into the field, so later getJsonString output holds
            // the short form. A time loaded through the JSON constructor that still has its year
            // is trimmed here.
            if (mEstimateTime.startsWith("20"))
                mEstimateTime = mEstimateTime.substring(5);
            return mEstimateTime;
        }
    }

    /**
     * Empty input becomes "--", and a value with a year prefix keeps only what follows the first
     * five characters.
     */
    public void setmEstimateTime(String mEstimateTime) {
        if (DisplayFormatUtil.isEmptyValue(mEstimateTime))
            this.mEstimateTime = "--";
        else
            if (mEstimateTime.startsWith("20"))
                this.mEstimateTime = mEstimateTime.substring(5);
            else
                this.mEstimateTime = mEstimateTime;
    }

    private String isgz;
    public String getIsgz() {
        return isgz;
    }

    public void setIsgz(String isgz) {
        this.isgz = isgz;
    }

    private String mCurrentPrice;
    public String getmCurrentPrice() {
        return mCurrentPrice;
    }

    public void setmCurrentPrice(String mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }

    /**
     * Placeholder is applied on read; the setter stores input unchanged.
     */
    private String mTotalAmountDeal;
    public String getmTotalAmountDeal() {
        if (DisplayFormatUtil.isEmptyValue(mTotalAmountDeal))
            return "--";
        else
            return mTotalAmountDeal;
    }

    public void setmTotalAmountDeal(String mTotalAmountDeal) {
        this.mTotalAmountDeal = mTotalAmountDeal;
    }

    /**
     * Placeholder on read, as for the total deal amount.
     */
    private String mYesterdayPrice;
    public String getmYesterdayPrice() {
        if (DisplayFormatUtil.isEmptyValue(mYesterdayPrice))
            return "--";
        else
            return mYesterdayPrice;
    }

    public void setmYesterdayPrice(String mYesterdayPrice) {
        this.mYesterdayPrice = mYesterdayPrice;
    }

    /**
     * Placeholder on read; setCje stores input unchanged.
     */
    private String cje;
    public String getCje() {
        if (DisplayFormatUtil.isEmptyValue(cje))
            return "--";
        else
            return cje;
    }

    public void setCje(String cje) {
        this.cje = cje;
    }

    private String mTargetYield;
    public String getmTargetYield() {
        return mTargetYield;
    }

    public void setmTargetYield(String mTargetYield) {
        this.mTargetYield = mTargetYield;
    }

    private String mIsBuy;
    public String getmIsBuy() {
        return mIsBuy;
    }

    public void setmIsBuy(String mIsBuy) {
        this.mIsBuy = mIsBuy;
    }

    private String mBugType;
    public String getmBugType() {
        return mBugType;
    }

    public void setmBugType(String mBugType) {
        this.mBugType = mBugType;
    }

    private String mSelfFundJZRQ;

    public String getmSelfFundJZRQ() {
        return mSelfFundJZRQ;
    }

    /**
     * The self-fund setters all map empty input to "--"; this one keeps other values unformatted.
     */
    public void setmSelfFundJZRQ(String mSelfFundJZRQ) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundJZRQ))
            this.mSelfFundJZRQ = "--";
        else
            this.mSelfFundJZRQ = mSelfFundJZRQ;
    }

    private String mSelfFundNKFR;

    public String getmSelfFundNKFR() {
        return mSelfFundNKFR;
    }

    public void setmSelfFundNKFR(String mSelfFundNKFR) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundNKFR))
            this.mSelfFundNKFR = "--";
        else
            this.mSelfFundNKFR = mSelfFundNKFR;
    }

    private String mSelfFundRZZL;
    public String getmSelfFundRZZL() {
        return mSelfFundRZZL;
    }

    /**
     * Unlike the other self-fund setters, this one also passes the value through
     * formatDoubleString.
     */
    public void setmSelfFundRZZL(String mSelfFundRZZL) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundRZZL))
            this.mSelfFundRZZL = "--";
        else
            this.mSelfFundRZZL = DisplayFormatUtil.formatDoubleString(mSelfFundRZZL);
    }

    private String mSelfFundZXJ;
    public String getmSelfFundZXJ() {
        return mSelfFundZXJ;
    }

    public void setmSelfFundZXJ(String mSelfFundZXJ) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundZXJ))
            this.mSelfFundZXJ = "--";
        else
            this.mSelfFundZXJ = mSelfFundZXJ;
    }

    private String mSelfFundCJL;
    public String getmSelfFundCJL() {
        return mSelfFundCJL;
    }

    public void setmSelfFundCJL(String mSelfFundCJL) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundCJL))
            this.mSelfFundCJL = "--";
        else
            this.mSelfFundCJL = mSelfFundCJL;
    }

    private String mSelfFundZS;
    public String getmSelfFundZS() {
        return mSelfFundZS;
    }

    public void setmSelfFundZS(String mSelfFundZS) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundZS))
            this.mSelfFundZS = "--";
        else
            this.mSelfFundZS = mSelfFundZS;
    }

    private String mSelfFundCJE;
    public String getmSelfFundCJE() {
        return mSelfFundCJE;
    }

    public void setmSelfFundCJE(String mSelfFundCJE) {
        if (DisplayFormatUtil.isEmptyValue(mSelfFundCJE))
            this.mSelfFundCJE = "--";
        else
            this.mSelfFundCJE = mSelfFundCJE;
    }

    private String mParamType;

    public String getmParamType() {
        return mParamType;
    }

    public void setmParamType(String mParamType) {
        this.mParamType = mParamType;
    }

    /**
     * Starts at 0 and is left out of getJsonString, so it survives Java serialization but not the
     * JSON round trip.
     */
    private int valueChangeState = 0;

    /**
     * Builds the storage form read back by the JSON constructor. Fields that are null are dropped
     * by put, and the constructor's optString turns those keys back into empty strings.
     */
    public JSONObject getJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("mFundCode", mFundCode);
            json.put("mFundName", mFundName);
            json.put("mPingying", mPingying);
            json.put("mEstimateValue", mEstimateValue);
            json.put("mEstimateChange", mEstimateChange);
            json.put("mUnitNetValue", mUnitNetValue);

            json.put("mTotalNetValue", mTotalNetValue);

            json.put("mYesterdayUnitNetValue", mYesterdayUnitNetValue);
            json.put("mYesterdayTotalNetValue", mYesterdayTotalNetValue);
            json.put("mAmoutOfUpAndDown", mAmoutOfUpAndDown);
            json.put("mLimitUp", mLimitUp);

            json.put("mApplyStatus", mApplyStatus);
            json.put("mBuyBackStatus", mBuyBackStatus);
            json.put("mRemarks", mRemarks);

            json.put("mBuyStatus", mBuyStatus);
            json.put("mProfit", mProfit);
            json.put("htpj", htpj);

            json.put("mEstimateTime", mEstimateTime);
            json.put("isgz", isgz);
            json.put("mCurrentPrice", mCurrentPrice);

            json.put("mTotalAmountDeal", mTotalAmountDeal);
            json.put("mYesterdayPrice", mYesterdayPrice);
            json.put("mTargetYield", mTargetYield);

            json.put("isAdded", isAdded);

            json.put("wfProfit", wfProfit);
            json.put("sevenDays", sevenDays);
            json.put("wfYesterdayProfit", wfYesterdayProfit);
            json.put("sevenDaysYestarday", sevenDaysYestarday);

            json.put("today", today);
            json.put("yesDay", yesDay);

            json.put("dataNextDayOpen", dataNextDayOpen);

            json.put("marketPrice", marketPrice);
            json.put("priceDiscountRate", priceDiscountRate);
            json.put("closedPeriod", closedPeriod);
            json.put("arrgedYearEarningRate", arrgedYearEarningRate);
            json.put("cje", cje);

            json.put("mIsBuy", mIsBuy);
            json.put("mBugType", mBugType);

            json.put("mSelfFundJZRQ", mSelfFundJZRQ);
            json.put("mSelfFundNKFR", mSelfFundNKFR);
            json.put("mSelfFundRZZL", mSelfFundRZZL);
            json.put("mSelfFundZXJ", mSelfFundZXJ);
            json.put("mSelfFundCJL", mSelfFundCJL);
            json.put("mSelfFundZS", mSelfFundZS);
            json.put("mSelfFundCJE", mSelfFundCJE);
            json.put("mParamType", mParamType);
            json.put("currentPos", currentPos);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // always hand back what was built, whatever went wrong
            return json;
        }
    }

	/**
	 * Rows are equal when their fund codes match, whatever the other fields hold. The receiver's
	 * code must be non-null, and any other type is compared by Object identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FundNetWorth) {
			return this.mFundCode.equals(((FundNetWorth) o).mFundCode);
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Matches equals by hashing only the fund code; a null code hashes to 0.
	 */
	@Override
	public int hashCode() {
		return mFundCode == null ? 0 : mFundCode.hashCode();
	}

}
