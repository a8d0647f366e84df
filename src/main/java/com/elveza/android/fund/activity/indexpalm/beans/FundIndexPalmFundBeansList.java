/*
 * Keeps the purchase beans in one full list plus three lists split by their getFundTypeEx code,
 * and returns one of them for a tag. setFixedFundList fills all four lists, getFixedFundList picks
 * one by tag, and clear and size work on the lists together.
 */
package com.elveza.android.fund.activity.indexpalm.beans;

import java.util.ArrayList;

public class FundIndexPalmFundBeansList {
    private ArrayList<FundIndexPalmPurchaseBean> dataAll = new ArrayList<FundIndexPalmPurchaseBean>();
    private ArrayList<FundIndexPalmPurchaseBean> dataChina = new ArrayList<FundIndexPalmPurchaseBean>();
    private ArrayList<FundIndexPalmPurchaseBean> dataIndustry = new ArrayList<FundIndexPalmPurchaseBean>();
    private ArrayList<FundIndexPalmPurchaseBean> dataGloble = new ArrayList<FundIndexPalmPurchaseBean>();

    /**
     * Tags "-1", "7", "14" and "30" select the full list, dataChina, dataIndustry and dataGloble;
     * any other tag also returns the full list. tag must not be null.
     */
    public ArrayList<FundIndexPalmPurchaseBean> getFixedFundList(String tag) {
        if (tag.equals("-1"))
            return dataAll;
        if (tag.equals("7"))
            return dataChina;
        if (tag.equals("14"))
            return dataIndustry;
        if (tag.equals("30"))
            return dataGloble;
        return dataAll;
    }

    public void setFixedFundList(ArrayList<FundIndexPalmPurchaseBean> list) {
        // clear empties the previous lists before the split. dataAll then becomes the caller's
        // list itself, so a later clear() empties that list too.
        clear();
        dataAll = list;
        for (int i = 0; i < list.size(); i++) {
            // Codes 203, 201 and 202 go to dataChina, dataIndustry and dataGloble; beans with
            // other codes stay only in dataAll. A null code makes equals throw.
            if (list.get(i).getFundTypeEx().equals("203"))
                dataChina.add(list.get(i));
            else if (list.get(i).getFundTypeEx().equals("201"))
                dataIndustry.add(list.get(i));
            else if (list.get(i).getFundTypeEx().equals("202"))
                dataGloble.add(list.get(i));
        }
    }

    public void clear() {
        dataAll.clear();
        dataChina.clear();
        dataIndustry.clear();
        dataGloble.clear();
    }

    /**
     * The count is the full list's size, which includes beans in none of the three groups.
     */
    public int size() {
        return dataAll.size();
    }

}
