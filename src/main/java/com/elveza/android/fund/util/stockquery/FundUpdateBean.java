/*
 * Holds one fund, index or stock record that Gson fills from upper-case JSON keys, plus two nested
 * beans for a settings payload: FundUpdateExpansion carries an edition number and a
 * FundRedirectUrlBean, which holds three URL strings. getALL flattens the record into a string
 * array for callers that store it column by column. All three classes are Serializable, so
 * instances can be passed or kept in serialized form.
 */
package com.elveza.android.fund.util.stockquery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundUpdateBean implements Serializable {
    @SerializedName("FCODE")
    public String code;//基金、或指数、股票代码
    @SerializedName("SHORTNAME")
    public String name;//基金、或指数、股票名称
    @SerializedName("ABBNAME")
    public String pinyin;//基金、或指数、股票简拼
    @SerializedName("FTYPE")
    public String fundtype;//基金类型
    @SerializedName("FUNDTYPE")
    public String fundtypeCode;//基金类型代码
    /**
     * needDelate comes from the DIY key. toString prints it, but getALL leaves it out.
     */
    @SerializedName("DIY")
    public String needDelate;//是否删除 定制
    @SerializedName("BACKCODE")
    public String backCode;
    @SerializedName("REALSGCODE")
    public String realsgcode;
    @SerializedName("QDTCODE")
    public String qdtcode;
    @SerializedName("ABBTNAME")
    public String abbtname;//名称简拼

    /**
     * Returns nine values in a fixed order, and callers that bind them by position depend on that
     * order. Null fields stay null in the array, and needDelate is not included.
     */
    public String[] getALL() {
        return new String[]{code, name, pinyin, fundtype, fundtypeCode, backCode, realsgcode, qdtcode, abbtname};
    }

    @Override
    public String toString() {
        return "code = " + code + ", name = " + name + ", pinyin = " + pinyin + ", fundtype = " + fundtype + ", fundtypeCode = " + fundtypeCode + ", needDelate = " + needDelate +
                ", backCode = " + backCode + ", realsgcode = " + realsgcode + ", qdtcode = " + qdtcode + ", abbtname = " + abbtname;
    }
    /**
     * These fields have no SerializedName annotations, so the JSON keys they match come from the
     * capitalized field names under Gson's naming policy.
     */
    public static class FundUpdateExpansion implements Serializable{

        private int Edition;
        private FundRedirectUrlBean FundRedirectUrl;

        public int getEdition() {
            return Edition;
        }

        public void setEdition(int edition) {
            Edition = edition;
        }

        public FundRedirectUrlBean getFundRedirectUrl() {
            return FundRedirectUrl;
        }

        public void setFundRedirectUrl(FundRedirectUrlBean fundRedirectUrl) {
            FundRedirectUrl = fundRedirectUrl;
        }
    }

    /**
     * The JSON keys again follow the field names as written. Gson does not depend on the order in
     * which the fields are declared, so the two fields at the bottom bind like the first.
     */
    public static class FundRedirectUrlBean implements Serializable{
        private String FundHongKongUrl;

        public String getFundHighEndProductUrl() {
            return FundHighEndProductUrl;
        }

        public void setFundHighEndProductUrl(String fundHighEndProductUrl) {
            FundHighEndProductUrl = fundHighEndProductUrl;
        }

        public String getFundHongKongUrl() {
            return FundHongKongUrl;
        }

        public void setFundHongKongUrl(String fundHongKongUrl) {
            FundHongKongUrl = fundHongKongUrl;
        }

        public String getFundHotSearchUrl() {
            return FundHotSearchUrl;
        }

        public void setFundHotSearchUrl(String fundHotSearchUrl) {
            FundHotSearchUrl = fundHotSearchUrl;
        }

        private String FundHighEndProductUrl;
        private String FundHotSearchUrl;
    }

}
