/*
 * Holds one holding row of a Hong Kong trade account, filled from JSON by Gson through the
 * @SerializedName keys, with every value kept as the raw string. getHblxValue turns the currency
 * string into a small integer by comparing it with the HkTradeDict currency labels. It stores that
 * number in hblxValue on the first call and returns the stored number after that.
 */
package com.elveza.service.hk.trade.bean;

import com.elveza.service.hk.trade.common.HkTradeDict;
import com.google.gson.annotations.SerializedName;

public class Position implements java.io.Serializable {

    /**
     * Gson matches these fields by the annotation keys, so a field can be renamed freely, but
     * changing a key stops that value from being read.
     */
    @SerializedName("Zqjtmc")
    private String mZqjtmc; //(证券简称名称)
    @SerializedName("Jysc")
    private String mJysc;  //(交易市场)

    @SerializedName("Zqdm")
    private String mZqdm;  //(证券代码)

    @SerializedName("Zqmc")
    private String mZqmc;  //(证券名称)

    @SerializedName("Zqsl")
    private String mZqsl;  // (证券数量)

    @SerializedName("Kysl")
    private String mKysl; //(可用数量)

    @SerializedName("Djsl")
    private String mDjsl;  //(冻结数量)

    @SerializedName("Hblx")
    private String mHblx;  //(货币类型)

    @SerializedName("Cbjg")
    private String mCbjg;  //(成本价格)

    @SerializedName("Ykbl")
    private String mYkbl;  //(盈亏比例)

    @SerializedName("Ljyk")
    private String mLjyk;  //(累计盈亏)

    @SerializedName("Zxsz")
    private String mZxsz;  //(最新市值)

    @SerializedName("Zxjg")
    private String mZxjg;  //(最新价格)

    @SerializedName("Cwbl")
    private String mCwbl;

    @SerializedName("Dryk")
    private String mDryk;  //(当日盈亏)

    @SerializedName("Zccsl")
    private String mZccsl;

    @SerializedName("Dwc")
    private String mDwc;

    /**
     * Cache for getHblxValue: -1 means not yet computed, and any other value is returned as it
     * stands.
     */
    private int hblxValue = -1; //默认值为 -1

    public Position() {
    }

    public String getmJysc() {
        return mJysc;
    }

    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getmZqsl() {
        return mZqsl;
    }

    public void setmZqsl(String mZqsl) {
        this.mZqsl = mZqsl;
    }

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmDjsl() {
        return mDjsl;
    }

    public void setmDjsl(String mDjsl) {
        this.mDjsl = mDjsl;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmCbjg() {
        return mCbjg;
    }

    public void setmCbjg(String mCbjg) {
        this.mCbjg = mCbjg;
    }


    public String getmYkbl() {
        return mYkbl;
    }

    public void setmYkbl(String mYkbl) {
        this.mYkbl = mYkbl;
    }

    public String getmLjyk() {
        return mLjyk;
    }

    public void setmLjyk(String mLjyk) {
        this.mLjyk = mLjyk;
    }

    public String getmZxsz() {
        return mZxsz;
    }

    public void setmZxsz(String mZxsz) {
        this.mZxsz = mZxsz;
    }

    public String getmZxjg() {
        return mZxjg;
    }

    public void setmZxjg(String mZxjg) {
        this.mZxjg = mZxjg;
    }

    /**
     * There is no setter for mDryk, so its value comes from the Dryk key when Gson builds the
     * object.
     */
    public String getmDryk() {
        return mDryk;
    }

    public String getmCwbl() {
        return mCwbl;
    }

    public void setmCwbl(String mCwbl) {
        this.mCwbl = mCwbl;
    }

    public String getmZccsl() {
        return mZccsl;
    }

    public void setmZccsl(String mZccsl) {
        this.mZccsl = mZccsl;
    }

    public String getmDwc() {
        return mDwc;
    }

    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    /**
     * Includes every string field except mDryk and leaves out the cached hblxValue.
     */
    @Override
    public String toString() {
        return "Position{" +
                "mZqjtmc='" + mZqjtmc + '\'' +
                ", mJysc='" + mJysc + '\'' +
                ", mZqdm='" + mZqdm + '\'' +
                ", mZqmc='" + mZqmc + '\'' +
                ", mZqsl='" + mZqsl + '\'' +
                ", mKysl='" + mKysl + '\'' +
                ", mDjsl='" + mDjsl + '\'' +
                ", mHblx='" + mHblx + '\'' +
                ", mCbjg='" + mCbjg + '\'' +
                ", mYkbl='" + mYkbl + '\'' +
                ", mLjyk='" + mLjyk + '\'' +
                ", mZxsz='" + mZxsz + '\'' +
                ", mZxjg='" + mZxjg + '\'' +
                ", mCwbl='" + mCwbl + '\'' +
                ", mZccsl='" + mZccsl + '\'' +
                ", mDwc='" + mDwc + '\'' +
                '}';
    }

    /**
     * Example: if mHblx equals the hblx_usd label, the first call stores 2 and returns it, and
     * later calls skip the comparisons and return the cached 2.
     */
    public int getHblxValue() {
        if (hblxValue == -1) {
            return getHblxIntValue(this);
        } else {
            return hblxValue;
        }
    }

    /**
     * 获取货币类型， 类型转换为数字
     * 1代表港元，2代表美元，3代表人民币，0代表未知货币
     *
     * @param item 对应的position
     */
    private int getHblxIntValue(Position item) {
        // Starting from 0 makes a null or unmatched currency end as 0, and because 0 is not -1,
        // that unknown result is cached too. The label is always the receiver of equals, so a null
        // mHblx simply fails each match.
        hblxValue = 0;
        if (item == null) {
            hblxValue = 0;
        } else if (HkTradeDict.hblx_hkd.getLabel().equals(item.getmHblx())) {
            hblxValue = 1;
        } else if (HkTradeDict.hblx_usd.getLabel().equals(item.getmHblx())) {
            hblxValue = 2;
        } else if (HkTradeDict.hblx_cny.getLabel().equals(item.getmHblx())) {
            hblxValue = 3;
        }
        return hblxValue;
    }
}
