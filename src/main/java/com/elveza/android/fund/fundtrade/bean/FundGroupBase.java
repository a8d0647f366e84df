/*
 * Groups FundBaseInfo items under a label and code, with a daily profit string whose colour comes
 * from DisplayFormatUtil.defaultColorForChange; FundGroupAmount and FundGroupDetail extend it.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

public class FundGroupBase {
    private String label;
    private String dailyProfit;
    private String code;

    /**
     * Starts empty, so getItems is non-null unless setItems is given null; setItems keeps the
     * caller's list reference, and getItems returns that same live list.
     */
    private ArrayList<FundBaseInfo> items = new ArrayList<FundBaseInfo>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDailyProfit() {
        return dailyProfit;
    }

    public void setDailyProfit(String dailyProfit) {
        this.dailyProfit = dailyProfit;
    }

    public int getDailyProfitColor() {
        return DisplayFormatUtil.defaultColorForChange(dailyProfit);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<FundBaseInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<FundBaseInfo> items) {
        this.items = items;
    }

    public String getCode() {
        return code;
    }
}
