/*
 * Holds one fund's descriptive and trading attributes and moves them between a GetFundInfo
 * response, a positional JSONArray row, an Android Parcel and a lighter Fund object. Equality,
 * hashing and sorting all use code alone, so two instances with the same code count as the same
 * fund whatever their other fields hold. The Parcel writer and the CREATOR reader share one field
 * order that must stay in step. Each source fills a different subset: the GetFundInfo path leaves
 * disableSgReason null, the JSONArray path leaves fenhong and couponId at "", and flag never
 * crosses a Parcel.
 */
package com.elveza.android.fund.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.fund.retrofit.bean.GetFundInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class FundInfo implements Parcelable, Comparable<Object> {
    public static final String TAG = "fund";
    private String code;
    private String name;
    private String pinyin;
    private String company;
    private String companyCode;

    /**
     * Starts as an empty string so isQDII can run on an instance made by the no-arg constructor;
     * the other constructors overwrite it with whatever their source gives.
     */
    private String fundType = "";
    private String riskLevel;
    private String risk;
    private String chargeType;
    private String chargeMethod;
    private boolean canRengou;
    private boolean canShengou;
    private String disableSgReason;
    /**
     * -999 marks a minimum amount as not set; all four minimum fields start at it, and getValue
     * falls back to it when the JSONArray has no usable element.
     */
    private double minRengou = -999;
    private double minShengou = -999;
    private double minShuhui = -999;
    private double minChicang = -999;
    /**
     * fenhong and couponId are filled only by their setters or from a Parcel; the GetFundInfo and
     * JSONArray constructors keep these empty-string defaults.
     */
    private String fenhong = "";
    private String couponId = "";

    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR always has flag false.
     */
    private boolean flag;

    /**
     * Leaves every field at its declared default; CREATOR uses it before reading each field from
     * the Parcel.
     */
    public FundInfo() {
    }

    public FundInfo(GetFundInfo getFundInfo) {
        code = getFundInfo.getFundCode();
        name = getFundInfo.getFundName();
        pinyin = getFundInfo.getFundFirstLetter();
        company = getFundInfo.getFundCompany();
        companyCode = getFundInfo.getFundCompanyNo();
        fundType = getFundInfo.getFundTypeName();
        riskLevel = getFundInfo.getFundRisk();
        risk = getFundInfo.getFundRiskName();
        chargeType = getFundInfo.getChargeType();
        chargeMethod = getFundInfo.getChargeTypeName();
        canRengou = getFundInfo.isEnableRg();
        canShengou = getFundInfo.isEnableSg();
        minRengou = getFundInfo.getMinRg();
        minShengou = getFundInfo.getMinSg();
        minShuhui = getFundInfo.getMinSh();
        minChicang = getFundInfo.getMinHold();
    }

    /**
     * Reads a fixed 17-element layout by position: 0 to 9 are strings, 10 and 11 are boolean
     * strings, 12 to 15 are numeric strings and 16 is disableSgReason. Elements 0 to 11 and 16 are
     * cast to String, so a JSON number or boolean in those slots throws ClassCastException.
     */
    public FundInfo(JSONArray ja) throws JSONException {
        code = (String) ja.get(0);
        name = (String) ja.get(1);
        pinyin = (String) ja.get(2);
        company = (String) ja.get(3);
        companyCode = (String) ja.get(4);
        fundType = (String) ja.get(5);
        riskLevel = (String) ja.get(6);
        risk = (String) ja.get(7);
        chargeType = (String) ja.get(8);
        chargeMethod = (String) ja.get(9);
        // Boolean.valueOf gives true only for "true" in any letter case, so "1" or "yes" yields
        // false.
        canRengou = Boolean.valueOf((String) ja.get(10));
        canShengou = Boolean.valueOf((String) ja.get(11));

        // getValue turns a missing element into -999 but lets a non-numeric string throw
        // NumberFormatException out of the constructor.
        minRengou = getValue(ja, 12);
        minShengou = getValue(ja, 13);
        minShuhui = getValue(ja, 14);
        minChicang = getValue(ja, 15);
        disableSgReason = (String) ja.get(16);
    }

    public static final Creator<FundInfo> CREATOR = new Creator<FundInfo>() {
        @Override
        public FundInfo createFromParcel(Parcel source) {
            return readFundInfo(source);
        }

        @Override
        public FundInfo[] newArray(int size) {
            return newFundInfoArray(size);
        }

        // Reads in exactly the order writeToParcel writes: ten strings, a two-element boolean
        // array, disableSgReason, four doubles, fenhong and couponId. Adding or moving a field
        // means changing both methods the same way.
        public FundInfo readFundInfo(Parcel parcel) {
            FundInfo ret = new FundInfo();
            ret.code = parcel.readString();
            ret.name = parcel.readString();
            ret.pinyin = parcel.readString();
            ret.company = parcel.readString();
            ret.companyCode = parcel.readString();
            ret.fundType = parcel.readString();
            ret.riskLevel = parcel.readString();
            ret.risk = parcel.readString();
            ret.chargeType = parcel.readString();
            ret.chargeMethod = parcel.readString();
            // Sized 2 to match the array written, since readBooleanArray fills a caller-supplied
            // array that must have the written length.
            boolean[] selection = new boolean[2];
            parcel.readBooleanArray(selection);
            ret.canRengou = selection[0];
            ret.canShengou = selection[1];
            ret.disableSgReason = parcel.readString();
            ret.minRengou = parcel.readDouble();
            ret.minShengou = parcel.readDouble();
            ret.minShuhui = parcel.readDouble();
            ret.minChicang = parcel.readDouble();
            ret.fenhong = parcel.readString();
            ret.couponId = parcel.readString();
            return ret;
        }

        public FundInfo[] newFundInfoArray(int size) {
            return new FundInfo[size];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(name);
        out.writeString(pinyin);
        out.writeString(company);
        out.writeString(companyCode);
        out.writeString(fundType);
        out.writeString(riskLevel);
        out.writeString(risk);
        out.writeString(chargeType);
        out.writeString(chargeMethod);
        // The two permissions travel as one boolean array, so the reader must unpack index 0 as
        // canRengou and index 1 as canShengou.
        boolean[] arr = {canRengou, canShengou};
        out.writeBooleanArray(arr);
        out.writeString(disableSgReason);
        out.writeDouble(minRengou);
        out.writeDouble(minShengou);
        out.writeDouble(minShuhui);
        out.writeDouble(minChicang);
        out.writeString(fenhong);
        out.writeString(couponId);
    }

    /**
     * 设置基金代码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取Fund对像
     * @return Fund
     */
    public Fund getFund() {
        // Carries only code and name across; every other attribute is dropped.
        Fund fund = new Fund();
        fund.setmFundCode(code);
        fund.setmFundName(name);
        return fund;
    }

    /**
     * 设置基金名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置基金拼音
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * 设置基金公司
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * 设置基金公司代码
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * 设置基金类型
     */
    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    /**
     * 设置风险等级
     */
    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * 设置风险描述
     */
    public void setRisk(String risk) {
        this.risk = risk;
    }

    /**
     * 设置手续费类型
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * 设置手续费描述
     */
    public void setChargeMethod(String chargeMethod) {
        this.chargeMethod = chargeMethod;
    }

    /**
     * 能否认购
     */
    public void setCanRengou(boolean canRengou) {
        this.canRengou = canRengou;
    }
    /**
     * 能否申购
     */
    public void setCanShengou(boolean canShengou) {
        this.canShengou = canShengou;
    }

    public String getFenhong() {
        return fenhong;
    }

    public void setFenhong(String fenhong) {
        this.fenhong = fenhong;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Example: element "100.5" gives 100.5, an index past the end gives -999 after printing the
     * stack trace, and "abc" throws NumberFormatException since only JSONException is caught.
     */
    private double getValue(JSONArray ja, int index){
    	double value=-999;
    	try {
    		value = Double.parseDouble(ja.getString(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return value;
    }

    @Override
    public boolean equals(Object o) {
        // Compares codes only, matching hashCode; a null or non-FundInfo argument gives false.
        if (o instanceof FundInfo) {
            return this.getCode().equals(((FundInfo)o).getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0 so hash-based collections can still hold the instance.
        return code == null ? 0 : code.hashCode();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getFundType() {
        return fundType;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getRisk() {
        return risk;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getChargeMethod() {
        return chargeMethod;
    }

    public boolean isCanRengou() {
        return canRengou;
    }

    public boolean isCanShengou() {
        return canShengou;
    }

    public double getMinRengou() {
        return minRengou;
    }

    public void setMinRengou(double minRengou) {
        this.minRengou = minRengou;
    }

    public double getMinShengou() {
        return minShengou;
    }

    public void setMinShengou(double minShengou) {
        this.minShengou = minShengou;
    }

    public double getMinShuhui() {
        return minShuhui;
    }

    public void setMinShuhui(double minShuhui) {
        this.minShuhui = minShuhui;
    }

    public double getMinChicang() {
        return minChicang;
    }

    public void setMinChicang(double minChicang) {
        this.minChicang = minChicang;
    }

    public boolean isQDII() {
        // Case-sensitive exact match, so "qdii" or "QDII fund" gives false.
        return fundType.equals("QDII");
    }

    @Override
    public String toString() {
        return "FundInfo{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", company='" + company + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", fundType='" + fundType + '\'' +
                ", riskLevel='" + riskLevel + '\'' +
                ", risk='" + risk + '\'' +
                ", chargeType='" + chargeType + '\'' +
                ", chargeMethod='" + chargeMethod + '\'' +
                ", canRengou=" + canRengou +
                ", canShengou=" + canShengou +
                ", disableSgReason='" + disableSgReason + '\'' +
                ", minRengou=" + minRengou +
                ", minShengou=" + minShengou +
                ", minShuhui=" + minShuhui +
                ", minChicang=" + minChicang +
                ", fenhong='" + fenhong + '\'' +
                ", couponId='" + couponId + '\'' +
                ", flag=" + flag +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        // Orders by code as plain string comparison, character by character: "000123" sorts before
        // "110022", and "9" sorts after "10". The argument must be a FundInfo or the cast throws
        // ClassCastException.
        FundInfo other = (FundInfo) another;
        return this.getCode().compareTo(other.getCode());
    }

    /**
     * 申购不能的原因
     */
    public String getDisableSgReason() {
        return disableSgReason;
    }

    /**
     * 设置申购不能的原因
     */
    public void setDisableSgReason(String disableSgReason) {
        this.disableSgReason = disableSgReason;
    }

    /**
     * 根据基金信息获取最小起购/申购金额
     */
    public double getMinBuy() {

        //优先申购
        if (isCanShengou()) {
            // canShengou takes precedence: with both permissions true, minShengou 100 and
            // minRengou 1000, the result is 100. A permitted route whose minimum was never set
            // returns -999.
            return getMinShengou();
        }

        //支持认购判断
        if (isCanRengou()) {
            return getMinRengou();
        }

        // Neither route allowed yields 0, not the -999 marker.
        return 0;
    }

    /**
     * 判断是否前收费类型 类型是0
     */
    public boolean isChageTypeFront(){
        // True only for the exact string "0"; any other value, including "00" or "", gives false.
        if(chargeType.equals("0"))
            return true;
        return false;
    }


}
