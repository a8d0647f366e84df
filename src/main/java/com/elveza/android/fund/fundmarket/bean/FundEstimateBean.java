/*
 * Adds the estimate strings, the ISBUY and BUY flags and a lazily cached type name to
 * FundBaseBean. The base class supplies the fund code through getFCODE, which getType uses for its
 * lookup.
 */
package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundEstimateBean extends FundBaseBean {

    private String GZTIME;
    private String GSZ;
    private String GSZZL;
    private String ISBUY;
    private boolean BUY;
    /**
     * Cache for getType; it starts null and is filled by the first lookup.
     */
    private String mFundType;

    @Override
    public String getType(Context context) {
        // FundUserManager.queryFundName is called with this bean's code only while the cached
        // value counts as empty for DisplayFormatUtil.isEmptyValue. If the query itself returns
        // such a value, that value is stored, but the next call queries again.
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            String type = FundUserManager.queryFundName(context, getFCODE());
            mFundType = type;
            return type;
        }
        return mFundType;
    }

    public String getGZTIME() {
        return this.GZTIME;
    }

    public void setGZTIME(String GZTIME) {
        this.GZTIME = GZTIME;
    }

    public String getGSZ() {
        return this.GSZ;
    }

    public void setGSZ(String GSZ) {
        this.GSZ = GSZ;
    }

    public String getGSZZL() {
        return this.GSZZL;
    }

    public void setGSZZL(String GSZZL) {
        this.GSZZL = GSZZL;
    }

    public String getISBUY() {
        return this.ISBUY;
    }

    public void setISBUY(String ISBUY) {
        this.ISBUY = ISBUY;
    }

    public boolean isBUY() {
        return this.BUY;
    }

    public void setBUY(boolean BUY) {
        this.BUY = BUY;
    }
}
