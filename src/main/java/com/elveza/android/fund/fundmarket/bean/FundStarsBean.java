/*
 * Holds one fund's rating row on top of FundBaseBean and turns raw rating strings into display
 * text. The four RLEVEL getters all pass through parse, which uses changeNumberToChinese, and
 * getSUMRATING formats the count. These getters therefore return display text, not the stored
 * value, and passing a getter's result back to its setter would format it twice. getType caches a
 * fund type looked up through FundUserManager.
 */
package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundStarsBean extends FundBaseBean {
    private String RLEVEL_ZS;
    private String RLEVEL_SZ;
    private String RLEVEL_HT;
    private String RLEVEL_JA;
    private String SUMRATING;
    private String ISBUY;
    private String BAGTYPE;
    private boolean BUY;
    private String mFundType;

    /**
     * Queries only while mFundType is empty according to DisplayFormatUtil.isEmptyValue; a value
     * put in through setmFundType is returned without any lookup.
     */
    @Override
    public String getType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            mFundType = FundUserManager.queryFundName(context, getFCODE());
        }
        return mFundType;
    }

    public String getRLEVEL_HT() {
        return parse(RLEVEL_HT);
    }

    public void setRLEVEL_HT(String rlevel_ht) {
        RLEVEL_HT = rlevel_ht;
    }

    public String getRLEVEL_ZS() {
        return parse(RLEVEL_ZS);
    }

    public void setRLEVEL_ZS(String rlevel_zs) {
        RLEVEL_ZS = rlevel_zs;
    }

    public String getRLEVEL_SZ() {
        return parse(RLEVEL_SZ);
    }

    public void setRLEVEL_SZ(String rlevel_sz) {
        RLEVEL_SZ = rlevel_sz;
    }

    public String getRLEVEL_JA() {
        return parse(RLEVEL_JA);
    }

    public void setRLEVEL_JA(String rlevel_ja) {
        RLEVEL_JA = rlevel_ja;
    }

    public String getISBUY() {
        return ISBUY;
    }

    public void setISBUY(String isbuy) {
        ISBUY = isbuy;
    }

    public String getBAGTYPE() {
        return BAGTYPE;
    }

    public void setBAGTYPE(String bagtype) {
        BAGTYPE = bagtype;
    }

    public boolean isBUY() {
        return BUY;
    }

    public void setBUY(boolean buy) {
        BUY = buy;
    }

    public String getmFundType() {
        return mFundType;
    }

    public void setmFundType(String mFundType) {
        this.mFundType = mFundType;
    }

    /**
     * Empty values, "0" and "--" all map to one fixed no-rating text. Anything else gets the
     * Chinese numeral from changeNumberToChinese plus the 星 suffix. isEmptyValue runs first, so
     * equals is reached only for values it passes. For example, "3" gives 三星, while "6" passes
     * through as 6星.
     */
    private String parse(String rlevel) {
        if (DisplayFormatUtil.isEmptyValue(rlevel) || rlevel.equals("0") || rlevel.equals("--")) {
            return "暂无评级";
        } else {
            return changeNumberToChinese(rlevel) + "星";
        }
    }

    /**
     * "--" and empty values give a fixed no-data text, and any other count gets the 家 suffix, so
     * "4" reads 4家. Unlike parse, "0" is not special here and reads 0家.
     */
    public String getSUMRATING() {
        if (DisplayFormatUtil.isEmptyValue(SUMRATING) || SUMRATING.equals("--")) {
            return "暂无";
        } else {
            return SUMRATING + "家";
        }

    }

    public void setSUMRATING(String sUMRATING) {
        this.SUMRATING = sUMRATING;
    }

    /**
     * Maps only the digits 1 to 5; any other string, such as "6" or "4.5", is returned unchanged.
     */
    private static String changeNumberToChinese(String rlevel) {
        if (rlevel.equals("1")) {
            return "一";
        } else if (rlevel.equals("2")) {
            return "二";
        } else if (rlevel.equals("3")) {
            return "三";
        } else if (rlevel.equals("4")) {
            return "四";
        } else if (rlevel.equals("5")) {
            return "五";
        }
        return rlevel;
    }
}
