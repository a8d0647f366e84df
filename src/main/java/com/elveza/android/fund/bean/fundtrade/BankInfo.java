/*
 * Holds one bank card entry and can be filled either by Gson, using the @SerializedName mappings
 * and plain field names, or by the JSONObject constructor. The constructor reads each PascalCase
 * key and, for most string fields, falls back to a lowerCamel key when the first is empty. It then
 * cuts accountNo at a '#'. getAccountNo repeats that cut for values set on other paths. Most
 * getters override BaseBankInfo members and return stored fields. compareTo orders entries by
 * bankAvaVol parsed as a number.
 */
package com.elveza.android.fund.bean.fundtrade;

import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 银行卡信息
 */
public class BankInfo extends BaseBankInfo implements Comparable<BankInfo> {
    /**
     * Static and non-final, so setCLASSNAME changes the value seen through every instance.
     */
    public static String CLASSNAME = "BankInfo";
    private static final long serialVersionUID = 1L;
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("BankCode")
    private String bankCode;
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("BankCardNo")
    private String bankCardNo;
    @SerializedName("BankBranchCode")
    private String bankBranchCode;// 银行分行代码

    @SerializedName("BankState")
    private boolean bankStatus;
    private String bankShareId;
    private String bankShare;
    @SerializedName("BankAvaVol")
    private String bankAvaVol;
    @SerializedName("HasBranch")
    private boolean hasBranch;//有没有分行

    /**
     * needBranch and bCanPayment default to true. Gson builds through the no-arg constructor, so
     * these initializers hold when the keys are absent, and the JSON constructor passes the same
     * defaults to optBoolean.
     */
    @SerializedName("NeedBranch")
    private boolean needBranch = true;
    @SerializedName("CanPayment")
    private boolean bCanPayment = true;

    @SerializedName("EnableTips")
    private boolean bEnableTips = false;
    @SerializedName("Tips")
    private String tips;
    private String MobileTel;// 手机号
    private String FastAvaVol;// 快捷额度
    private boolean IsPayPlus; // 是否支持快捷
    private String PayPlusDesc;


    public BankInfo() {
    }


    /**
     * Stores accountNo as given, without the '#' cut; getAccountNo applies the cut when the value
     * is read.
     */
    public BankInfo(String accountNo, String bankCode, String bankName,
                    String bankCardNo) {
        this.accountNo = accountNo;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.bankCardNo = bankCardNo;
    }

    public String getBankShareId() {
        return bankShareId;
    }

    public void setBankShareId(String bankShareId) {
        this.bankShareId = bankShareId;
    }

    public String getBankShare() {
        return bankShare;
    }

    public void setBankShare(String bankShare) {
        this.bankShare = bankShare;
    }

    /**
     * @return the needBranch
     */
    public boolean isNeedBranch() {
        return needBranch;
    }


    public BankInfo(JSONObject json) {
        accountNo = json.optString("AccountNo");
        // Falls back to the lowerCamel key only when DisplayFormatUtil reports the PascalCase
        // value empty; the same pattern repeats for bankCode, bankName, bankCardNo and bankAvaVol.
        if (DisplayFormatUtil.isEmptyValue(accountNo)) {
            accountNo = json.optString("accountNo");
        }
        // optString returns an empty string rather than null for a missing key, so indexOf here
        // cannot hit null. Only a '#' after the first character cuts the value: "abc#x" becomes
        // "abc", while "#x" is kept whole.
        int poundPos = accountNo.indexOf("#");
        if (poundPos>0){
            accountNo = accountNo.substring(0,poundPos);
        }


        bankCode = json.optString("BankCode");
        if (DisplayFormatUtil.isEmptyValue(bankCode)) {
            bankCode = json.optString("bankCode");
        }

        bankName = json.optString("BankName");
        if (DisplayFormatUtil.isEmptyValue(bankName)) {
            bankName = json.optString("bankName");
        }

        bankCardNo = json.optString("BankCardNo");
        if (DisplayFormatUtil.isEmptyValue(bankCardNo)) {
            bankCardNo = json.optString("bankCardNo");
        }

        // optBoolean yields false when the key is absent; no lowerCamel fallback is tried for this
        // flag.
        bankStatus = json.optBoolean("BankState");
        bankAvaVol = json.optString("BankAvaVol");
        if (DisplayFormatUtil.isEmptyValue(bankAvaVol)) {
            bankAvaVol = json.optString("bankAvaVol");
        }

        // Title, FontColor and BgColor, and below EnableChannelTips, ChannelTips and TradeFlow,
        // are assigned to fields inherited from BaseBankInfo.
        Title = json.optString("Title");
        if (DisplayFormatUtil.isEmptyValue(Title)) {
            Title = json.optString("Title");
        }

        FontColor = json.optString("FontColor");
        if (DisplayFormatUtil.isEmptyValue(FontColor)) {
            FontColor = json.optString("FontColor");
        }

        BgColor = json.optString("BgColor");
        if (DisplayFormatUtil.isEmptyValue(BgColor)) {
            BgColor = json.optString("BgColor");
        }


        hasBranch = json.optBoolean("HasBranch");
        needBranch = json.optBoolean("NeedBranch", true);
        bCanPayment = json.optBoolean("CanPayment", true);
        bEnableTips = json.optBoolean("EnableTips", false);
        tips = json.optString("Tips");
        EnableChannelTips = json.optBoolean("EnableChannelTips");
        ChannelTips = json.optString("ChannelTips");
        // The explicit "" default spells out what a missing TradeFlow key yields.
        TradeFlow = json.optString("TradeFlow","");
    }


    public String getShortBankName() {
        // Looks the short name up from bankCode through BankList, independent of the bankName
        // field.
        return BankList.getBankName(this.bankCode);
    }


    /**
     * 可用快捷额度
     *
     * @return
     */
    @Override
    public String getBankAvaVol() {
        return bankAvaVol;
    }


    /**
     * @param bankAvaVol the bankAvaVol to set
     */
    public void setBankAvaVol(String bankAvaVol) {
        this.bankAvaVol = bankAvaVol;
    }

    @Override
    public String getAccountNo() {
        // Returns an empty string instead of null, so callers can use the result directly.
        if (accountNo == null) {
            return "";
        }

        int poundPos = accountNo.indexOf("#");
        // Applies the same cut as the JSON constructor to values that came from setAccountNo, the
        // four-argument constructor or Gson. The result is written back, so later calls return the
        // cut value directly.
        if (poundPos>0){
            accountNo = accountNo.substring(0,poundPos);
        }
        return accountNo;
    }

    @Override
    public String getBankCode() {
        return bankCode;
    }

    @Override
    public String getBankName() {
        return bankName;
    }

    @Override
    public String getBankCardNo() {
        return bankCardNo;
    }

    @Override
    public String getBankBranchCode() {
        return bankBranchCode;
    }




    @Override
    public boolean getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(boolean bankStatus) {
        this.bankStatus = bankStatus;
    }

    /**
     * @return the hasBranch
     */
    @Override
    public boolean getHasBranch() {
        return hasBranch;
    }

    /**
     * Returns the same field as getHasBranch; both exist to satisfy BaseBankInfo.
     */
    @Override
    public boolean hasBranch() {
        return hasBranch;
    }

    /**
     * @param hasBranch the hasBranch to set
     */
    public void setHasBranch(boolean hasBranch) {
        this.hasBranch = hasBranch;
    }


    @Override
    public int compareTo(BankInfo another) {
        // Orders entries ascending by available amount, so a sort puts the smallest first. For
        // example, "500" against "1000.5" returns -1. A null bankAvaVol on either side makes
        // parseDouble throw NullPointerException, and non-numeric text throws
        // NumberFormatException.
        double numA = Double.parseDouble(this.bankAvaVol);
        double numB = Double.parseDouble(another.bankAvaVol);
        if (numA > numB) {
            return 1;
        } else if (numA == numB) {

            return 0;
        } else {
            return -1;
        }

    }

    public static String getCLASSNAME() {
        return CLASSNAME;
    }

    public static void setCLASSNAME(String cLASSNAME) {
        CLASSNAME = cLASSNAME;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankBranchCode(String bankBranchCode) {
        this.bankBranchCode = bankBranchCode;
    }


    @Override
    public boolean canPayment() {
        return bCanPayment;
    }

    public void setCanPayment(boolean can) {
        this.bCanPayment = can;
    }

    @Override
    public boolean enableTips() {
        return bEnableTips;
    }

    @Override
    public String getTips() {
        return tips;
    }

    public String getMobileTel() {
        return MobileTel;
    }

    public void setMobileTel(String mobileTel) {
        MobileTel = mobileTel;
    }


    @Override
    public String getFastAvaVol() {
        return FastAvaVol;
    }

    public void setFastAvaVol(String fastAvaVol) {
        FastAvaVol = fastAvaVol;
    }

    @Override
    public boolean isPayPlus() {
        return IsPayPlus;
    }

    public void setPayPlus(boolean payPlus) {
        IsPayPlus = payPlus;
    }

    @Override
    public String getPayPlusDesc() {
        return PayPlusDesc;
    }

    public void setPayPlusDesc(String payPlusDesc) {
        PayPlusDesc = payPlusDesc;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Builds JSON-like text from the inherited viewType and payType and this class's card
        // fields. MobileTel, FastAvaVol, IsPayPlus, PayPlusDesc and the inherited display fields
        // are left out.
        return "BankInfo{" +
                "\"viewType\":" + viewType +
                ", \"payType\":" + payType +
                ", \"accountNo\":\"" + accountNo + '\"' +
                ", \"bankCode\":\"" + bankCode + '\"' +
                ", \"bankName\":\"" + bankName + '\"' +
                ", \"bankCardNo\":\"" + bankCardNo + '\"' +
                ", \"bankBranchCode\":\"" + bankBranchCode + '\"' +
                ", \"bankStatus\":" + bankStatus +
                ", \"bankShareId\":\"" + bankShareId + '\"' +
                ", \"bankShare\":\"" + bankShare + '\"' +
                ", \"bankAvaVol\":\"" + bankAvaVol + '\"' +
                ", \"hasBranch\":" + hasBranch +
                ", \"needBranch\":" + needBranch +
                ", \"bCanPayment\":" + bCanPayment +
                ", \"bEnableTips\":" + bEnableTips +
                ", \"tips\":\"" + tips + '\"' +
                '}';
    }

}
