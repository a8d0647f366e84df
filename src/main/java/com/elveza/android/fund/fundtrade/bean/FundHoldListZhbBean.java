/*
 * Extends FundHoldListBeanBase with a daily profit total, a count and a list of HoldZhbDetail
 * entries, all stored and returned as given.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundHoldListZhbBean
extends FundHoldListBeanBase
implements Serializable {
    private String TotalDailyProfit;
    /**
     * Stored on its own and never compared with ZhbAssetDetails.size(), so the count and the list
     * can differ.
     */
    private int ZhbAssetCount;
    /**
     * An empty list at construction; the getter returns this same list, not a copy.
     */
    private ArrayList<HoldZhbDetail> ZhbAssetDetails = new ArrayList<>();

    public String getTotalDailyProfit() {
        return this.TotalDailyProfit;
    }

    public void setTotalDailyProfit(String value) {
        this.TotalDailyProfit = value;
    }

    public int getZhbAssetCount() {
        return this.ZhbAssetCount;
    }

    public void setZhbAssetCount(int value) {
        this.ZhbAssetCount = value;
    }

    public ArrayList<HoldZhbDetail> getZhbAssetDetails() {
        return this.ZhbAssetDetails;
    }

    public void setZhbAssetDetails(ArrayList<HoldZhbDetail> arrayList) {
        this.ZhbAssetDetails = arrayList;
    }
}
