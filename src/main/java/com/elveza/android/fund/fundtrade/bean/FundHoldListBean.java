/*
 * Extends the shared totals of FundHoldListBeanBase with a list of HoldDetail entries, an expiry
 * tip and a nature-day profit value with its boolean flag. It is a plain data holder: no method
 * here checks or derives anything.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundHoldListBean
extends FundHoldListBeanBase
implements Serializable {
    /**
     * Starts as an empty list, so the getter returns non-null unless setAssetDetails is given
     * null. The getter returns this same list, so a caller adding to it changes the bean.
     */
    private ArrayList<HoldDetail> AssetDetails = new ArrayList<>();
    private LastExpiredDateTip LastExpiredDateTip;
    private String TotalNatureDayProfit;
    private boolean YesOrTodayNatureProfit;

    public String getTotalNatureDayProfit() {
        return this.TotalNatureDayProfit;
    }

    public void setTotalNatureDayProfit(String value) {
        this.TotalNatureDayProfit = value;
    }

    public boolean isYesOrTodayNatureProfit() {
        return this.YesOrTodayNatureProfit;
    }

    public void setYesOrTodayNatureProfit(boolean value) {
        this.YesOrTodayNatureProfit = value;
    }

    public LastExpiredDateTip getLastExpiredDateTip() {
        return this.LastExpiredDateTip;
    }

    public void setLastExpiredDateTip(LastExpiredDateTip lastExpiredDateTip) {
        this.LastExpiredDateTip = lastExpiredDateTip;
    }

    public ArrayList<HoldDetail> getAssetDetails() {
        return this.AssetDetails;
    }

    public void setAssetDetails(ArrayList<HoldDetail> arrayList) {
        this.AssetDetails = arrayList;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to a FundHoldListBean
     * and must be created through one, as outer.new LastExpiredDateTip(). Serializing it also
     * serializes that outer bean.
     */
    public class LastExpiredDateTip
    implements Serializable {
        private String TipColour;
        private String TipContent;

        public String getTipColour() {
            return this.TipColour;
        }

        public void setTipColour(String value) {
            this.TipColour = value;
        }

        public String getTipContent() {
            return this.TipContent;
        }

        public void setTipContent(String value) {
            this.TipContent = value;
        }
    }

}
