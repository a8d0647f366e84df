/*
 * Holds one fund holding record and fills it from several JSON layouts sent by the server. The
 * JSON constructor and parseAssetsData read lowerCamel keys with getString, so a missing key stops
 * parsing at that point. setAssetsDataV2 reads PascalCase keys with optString and never stops.
 * setoutDateAssetsData, setoutDQBAssetsData and setMyAssertDQBData each fill a narrower set of
 * fields. Each parser writes only its own fields, so values from an earlier parse on the same
 * object survive a later one. Values are kept as strings; getBankName, getDateFormatMMdd and
 * getAllowRedemptDateColor derive display values from them.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.content.Context;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsData implements Serializable {
    /**
     * Fixed so the serialized form stays stable; changing it makes previously serialized
     * AssetsData instances fail to deserialize.
     */
    private static final long serialVersionUID = 6741035792150008374L;
    // classname 取值，用于可赎日颜色
    private static String BLACK = "";
    private static String GRAY = "gray";
    /**
     * ORANGE and RED are the only values getAllowRedemptDateColor tests classname against; any
     * other value, GRAY included, gets the default color.
     */
    private static String ORANGE = "orange";
    private static String RED = "red";
    private String shareID;
    private String fundCode;
    private String fundName;

    private String fundCompany;
    private String fundCompanyNo;
    private String fundType;
    private String fundTypeName;

    private String nav;
    private String date;

    private String holdingShare;
    private String availableShare;
    private String unconfirmShare;
    private String refMarketVal;

    /**
     * Starts at "0.00" so an object whose parser never reaches this field still reports a numeric
     * value, for example after setoutDateAssetsData or a constructor that stopped early.
     * setAssetsDataV2 overwrites it even when its key is absent.
     */
    private String floatProfitLoss = "0.00";
    private String unallocatedRevenue;

    private String method;
    private String methodReason;

    private String refTotalMarketVal;
    private String floatProfitAndLoss;
    private String totalFloatProfitAndLossByFund;
    private String totalRefTotalMarketValByFund;

    private String bankCardNo;
    /**
     * Filled by setAssetsDataV2 from its own key, separately from bankCardNo, so the two can
     * differ.
     */
    private String FullBankCardNo;
    private String bankName;
    private String bankCode;

    private String bankAccount;// 银行账户
    private String availableVol;// 可用金额
    private String totalVol;// 总金额
    private String sumProfit;// 累计收益
    private String annual7D;// 七日年化收益
    private String navDate;
    private String fdProfit;

    private String allowRedemptDate; // 最近可赎日
    private String classname; // 色相

    private boolean EnableSh;
    private boolean enableTransOut;/*是否允许转出*/
    /**
     * Starts as an empty list rather than null, so callers can iterate it before setBankInfos
     * runs. setBankInfos stores the given reference without copying it.
     */
    private ArrayList<BankInfo> bankInfos = new ArrayList<>();

    public String getFullBankCardNo() {
        return FullBankCardNo;
    }

    public void setFullBankCardNo(String fullBankCardNo) {
        FullBankCardNo = fullBankCardNo;
    }

    /*基金持有到期域*/
    private String expireRange;

    public String getExpireRange() {
        return expireRange;
    }

    public void setExpireRange(String expireRange) {
        this.expireRange = expireRange;
    }

    private int expirationType;/*持有期类型*/

    public int getExpirationType() {
        return expirationType;
    }

    public void setExpirationType(int expirationType) {
        this.expirationType = expirationType;
    }

    private String expirationState;/*持有期状态*/

    public String getExpirationState() {
        return expirationState;
    }

    public void setExpirationState(String expirationState) {
        this.expirationState = expirationState;
    }

    /**
     * Parses the lowerCamel layout; the null-argument path fails on the logging call before any
     * field is set.
     */
    public AssetsData(JSONObject json) {
        FundLogger.debug(json.toString());
        try {
            setShareID(json.getString("shareID"));
            setFundCode(json.getString("fundCode"));
            setFundName(json.getString("fundName"));
            setFundCompany(json.getString("fundCompany"));
            setFundCompanyNo(json.getString("fundCompanyNo"));
            setFundType(json.getString("fundType"));
            setFundTypeName(json.getString("fundTypeName"));

            setNav(json.getString("nav"));
            setDate(json.getString("date"));

            setHoldingShare(json.getString("holdingShare"));
            setAvailableShare(json.getString("availableShare"));

            setRefMarketVal(json.getString("refMarketVal"));

            setFloatProfitLoss(json.getString("floatProfitLoss"));

            setUnallocatedRevenue(json.getString("unallocatedRevenue"));

            setMethod(json.getString("method"));
            setMethodReason(json.getString("methodReason"));

        } catch (JSONException e) {
            // The exception is swallowed, so the object is left partly filled. For example, if
            // "refMarketVal" is missing, shareID through availableShare are set, while
            // refMarketVal, unallocatedRevenue, method and methodReason stay null and
            // floatProfitLoss keeps "0.00".
            e.printStackTrace();
        }
    }

    public AssetsData() {
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getTotalFloatProfitAndLossByFund() {
        return totalFloatProfitAndLossByFund;
    }

    /**
     * @return the enableSh
     */
    public boolean isEnableSh() {
        return EnableSh;
    }

    /**
     * @param enableSh the enableSh to set
     */
    public void setEnableSh(boolean enableSh) {
        EnableSh = enableSh;
    }

    /**
     * @return the enableTransOut
     */
    public boolean isEnableTransOut() {
        return enableTransOut;
    }

    /**
     * @param enableTransOut the enableTransOut to set
     */
    public void setEnableTransOut(boolean enableTransOut) {
        this.enableTransOut = enableTransOut;
    }

    public ArrayList<BankInfo> getBankInfos() {
        return bankInfos;
    }

    public void setBankInfos(ArrayList<BankInfo> bankInfos) {
        this.bankInfos = bankInfos;
    }

    public void setTotalFloatProfitAndLossByFund(String totalFloatProfitAndLossByFund) {
        this.totalFloatProfitAndLossByFund = totalFloatProfitAndLossByFund;
    }

    public String getTotalRefTotalMarketValByFund() {
        return totalRefTotalMarketValByFund;
    }

    public void setTotalRefTotalMarketValByFund(String totalRefTotalMarketValByFund) {
        this.totalRefTotalMarketValByFund = totalRefTotalMarketValByFund;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        // Shortens the name on read and writes it back into the field, so later calls see the
        // short form. The two exact matches map to their common abbreviations.
        if (null != bankName && bankName.equals("浦东发展银行")) {
            bankName = "浦发银行";
        } else if (null != bankName && bankName.equals("邮政储蓄银行")) {
            bankName = "邮储银行";
        } else if (null != bankName && bankName.length() > 4 && bankName.startsWith("中国")) {
            // Strips the "中国" prefix only when the name is longer than four characters. For
            // example, "中国工商银行" becomes "工商银行", while "中国银行" (exactly four) is kept. A shortened
            // name no longer starts with the prefix, so repeated calls do not cut it further.
            bankName = bankName.substring(2);
        }
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getFloatProfitAndLoss() {
        return floatProfitAndLoss;
    }

    public void setFloatProfitAndLoss(String floatProfitAndLoss) {
        this.floatProfitAndLoss = floatProfitAndLoss;
    }

    public String getRefTotalMarketVal() {
        return refTotalMarketVal;
    }

    public void setRefTotalMarketVal(String refTotalMarketVal) {
        this.refTotalMarketVal = refTotalMarketVal;
    }


    /**
     * 根据新接口 转化基金数据
     *
     * @param json
     */
    public void setAssetsDataV2(JSONObject json) {
        // Parses the newer PascalCase layout and also fills the bank and per-fund total fields
        // that the lowerCamel parsers leave alone.
        FundLogger.debug(json.toString());
        // optString does not throw. Every field below is overwritten, and a missing key gives an
        // empty value instead of keeping the previous one.
        setShareID(json.optString("ShareId"));
        setFundCode(json.optString("FundCode"));
        setFundName(json.optString("FundName"));
        setBankCardNo(json.optString("BankCardNo"));
        setFullBankCardNo(json.optString("FullBankCardNo"));
        // Stores the raw name; the shortening is applied later by getBankName.
        setBankName(json.optString("BankName"));
        setBankCode(json.optString("BankCode"));

        setFundCompany(json.optString("FundCompany"));
        setFundCompanyNo(json.optString("FundCompanyNo"));
        setFundType(json.optString("FundType"));
        setFundTypeName(json.optString("FundTypeName"));

        setNav(json.optString("Nav"));
        setDate(json.optString("Date"));

        setHoldingShare(json.optString("HoldingShare"));
        setAvailableShare(json.optString("AvailableShare"));

        setRefMarketVal(json.optString("RefMarketVal"));

        setFloatProfitLoss(json.optString("FloatProfitLoss"));

        // Reads "UnAllocatedRevenue" with a capital A, unlike "UnallocatedRevenue" in
        // setoutDateAssetsData.
        setUnallocatedRevenue(json.optString("UnAllocatedRevenue"));

        setMethod(json.optString("Method"));
        setMethodReason(json.optString("MethodReason"));

        setTotalRefTotalMarketValByFund(json.optString("TotalRefTotalMarketValByFund"));
        setTotalFloatProfitAndLossByFund(json.optString("TotalFloatProfitAndLossByFund"));

        setFdProfit(json.optString("FdProfit"));

    }


    /**
     * 设置基金数据
     *
     * @param json
     */
    public void parseAssetsData(JSONObject json) {
        // Reads the same keys as the JSON constructor, but into an existing object and without
        // logging. On a missing key, the fields before it take the new values and the fields after
        // it keep their previous ones.
        try {
            setShareID(json.getString("shareID"));
            setFundCode(json.getString("fundCode"));
            setFundName(json.getString("fundName"));
            setFundCompany(json.getString("fundCompany"));
            setFundCompanyNo(json.getString("fundCompanyNo"));
            setFundType(json.getString("fundType"));
            setFundTypeName(json.getString("fundTypeName"));

            setNav(json.getString("nav"));
            setDate(json.getString("date"));

            setHoldingShare(json.getString("holdingShare"));
            setAvailableShare(json.getString("availableShare"));

            setRefMarketVal(json.getString("refMarketVal"));

            setFloatProfitLoss(json.getString("floatProfitLoss"));

            setUnallocatedRevenue(json.getString("unallocatedRevenue"));

            setMethod(json.getString("method"));
            setMethodReason(json.getString("methodReason"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a holding-period record and, through "ClassName", sets the classname that
     * getAllowRedemptDateColor needs. It stops at the first missing key, like the other getString
     * parsers.
     */
    public void setoutDateAssetsData(JSONObject json) {
        try {
            setFundCode(json.getString("FundCode"));
            setFundName(json.getString("FundName"));
            setNav(json.getString("Nav"));
            setDate(json.getString("Date"));
            setAvailableShare(json.getString("AvailableShare"));
            setUnallocatedRevenue(json.getString("UnallocatedRevenue"));
            setTotalShare(json.getString("TotalShare"));
            setFirstBuyDate(json.getString("FirstBuyDate"));
            setExpirationDate(json.getString("ExpirationDate"));
            setClassname(json.getString("ClassName"));
            setFundType(json.getString("FundType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike setMyAssertDQBData, this reads the last four keys in lowerCamel form. It also sets
     * allowRedemptDate and classname, which getAllowRedemptDateColor depends on.
     */
    public void setoutDQBAssetsData(JSONObject json) {
        try {
            setFundCode(json.getString("FundCode"));
            setFundName(json.getString("FundName"));
            setAvailableVol(json.getString("AvailableVol"));
            setTotalVol(json.getString("TotalVol"));
            setSumProfit(json.getString("SumProfit"));
            setAnnual7D(json.getString("annual7D"));
            setNavDate(json.getString("navDate"));
            setAllowRedemptDate(json.getString("allowRedemptDate"));
            setClassname(json.getString("classname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads "Annual7D" and "NavDate" capitalized and adds FdProfit, but never sets classname. An
     * object filled only here must get classname elsewhere before getAllowRedemptDateColor is
     * called.
     */
    public void setMyAssertDQBData(JSONObject json) {
        try {
            setFundCode(json.getString("FundCode"));
            setFundName(json.getString("FundName"));
            setAvailableVol(json.getString("AvailableVol"));
            setTotalVol(json.getString("TotalVol"));
            setSumProfit(json.getString("SumProfit"));
            setAnnual7D(json.getString("Annual7D"));
            setNavDate(json.getString("NavDate"));
            setFdProfit(json.getString("FdProfit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getAvailableVol() {
        return availableVol;
    }

    public void setAvailableVol(String availableVol) {
        this.availableVol = availableVol;
    }

    public String getTotalVol() {
        return totalVol;
    }

    public void setTotalVol(String totalVol) {
        this.totalVol = totalVol;
    }

    public String getSumProfit() {
        return sumProfit;
    }

    public void setSumProfit(String sumProfit) {
        this.sumProfit = sumProfit;
    }

    public String getAnnual7D() {
        return annual7D;
    }

    public void setAnnual7D(String annual7d) {
        annual7D = annual7d;
    }

    public String getNavDate() {
        return navDate;
    }

    public void setNavDate(String navDate) {
        this.navDate = navDate;
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getFundCompany() {
        return fundCompany;
    }

    public void setFundCompany(String fundCompany) {
        this.fundCompany = fundCompany;
    }

    public String getFundCompanyNo() {
        return fundCompanyNo;
    }

    public void setFundCompanyNo(String fundCompanyNo) {
        this.fundCompanyNo = fundCompanyNo;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getFundTypeName() {
        return fundTypeName;
    }

    public void setFundTypeName(String fundTypeName) {
        this.fundTypeName = fundTypeName;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getDate() {
        return date;
    }

    /**
     * 返回有格式的date 如 05-09
     *
     * @return
     */
    public String getDateFormatMMdd() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // output uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        // date must hold epoch milliseconds as a decimal string; null or non-numeric text makes
        // Long.parseLong throw NumberFormatException. For example, "86400000" is one day after the
        // epoch and formats as "01-02" in UTC.
        String dateStr = dateFormat.format(new Date(Long.parseLong(date)));
        return dateStr;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHoldingShare() {
        return holdingShare;
    }

    public void setHoldingShare(String holdingShare) {
        this.holdingShare = holdingShare;
    }

    public String getAvailableShare() {
        return availableShare;
    }

    public void setAvailableShare(String availableShare) {
        this.availableShare = availableShare;
    }

    public String getUnconfirmShare() {
        return unconfirmShare;
    }

    public void setUnconfirmShare(String unconfirmShare) {
        this.unconfirmShare = unconfirmShare;
    }

    public String getRefMarketVal() {
        return refMarketVal;
    }

    public void setRefMarketVal(String refMarketVal) {
        this.refMarketVal = refMarketVal;
    }

    public String getFloatProfitLoss() {
        return floatProfitLoss;
    }

    public void setFloatProfitLoss(String floatProfitLoss) {
        this.floatProfitLoss = floatProfitLoss;
    }

    public String getUnallocatedRevenue() {
        return unallocatedRevenue;
    }

    public void setUnallocatedRevenue(String unallocatedRevenue) {
        this.unallocatedRevenue = unallocatedRevenue;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethodReason() {
        return methodReason;
    }

    public void setMethodReason(String methodReason) {
        this.methodReason = methodReason;
    }

    private String totalShare;
    private String firstBuyDate;
    private String expirationDate;

    public String getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(String totalShare) {
        this.totalShare = totalShare;
    }

    public String getFirstBuyDate() {
        return firstBuyDate;
    }

    public void setFirstBuyDate(String firstBuyDate) {
        this.firstBuyDate = firstBuyDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public String toString() {
        // Lists only the core holding fields; the bank, DQB, expiration and classname fields are
        // left out.
        return "AssetsData [shareID=" + shareID + ", fundCode=" + fundCode + ", fundName=" + fundName + ", fundCompany=" + fundCompany + ", fundCompanyNo=" + fundCompanyNo
                + ", fundType=" + fundType + ", fundTypeName=" + fundTypeName + ", nav=" + nav + ", date=" + date + ", holdingShare=" + holdingShare + ", availableShare="
                + availableShare + ", refMarketVal=" + refMarketVal + ", floatProfitLoss=" + floatProfitLoss + ", unallocatedRevenue=" + unallocatedRevenue + ", method=" + method
                + ", methodReason=" + methodReason + "]";
    }


    public String getAllowRedemptDate() {
        return allowRedemptDate;
    }

    public void setAllowRedemptDate(String allowRedemptDate) {
        this.allowRedemptDate = allowRedemptDate;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getFdProfit() {
        return fdProfit;
    }

    public void setFdProfit(String fdProfit) {
        this.fdProfit = fdProfit;
    }

    //颜色提示：classname等于ORANGE为黄色，等于RED为红色，其他为默认色
    public int getAllowRedemptDateColor(Context context) {
        // classname must be non-null, as set by setoutDateAssetsData or setoutDQBAssetsData;
        // otherwise equals throws NullPointerException. The match is exact and case-sensitive.
        if (classname.equals(ORANGE)) {
            return context.getResources().getColor(R.color.myassert_color_yellow);
        } else if (classname.equals(RED)) {
            return context.getResources().getColor(R.color.myassert_color_red);
        } else {
            return context.getResources().getColor(R.color.f_c6);
        }
    }

}
