/*
 * Reads the rising, flat and falling counts from the first row of an InvestResp.Data reply and
 * exposes them as strings.
 */
package com.elveza.service.bean;

import java.util.List;

/**
 * 涨跌家数
 */
public class UpDownCount {

    /**
     * 上行家数
     */
    private String UpCount;
    /**
     * 平盘家数
     */
    private String FlatCount;
    /**
     * 下跌家数
     */
    private String DownCount;


    public String getUpCount() {
        return UpCount;
    }

    public String getFlatCount() {
        return FlatCount;
    }

    public String getDownCount() {
        return DownCount;
    }


    /**
     * Only the first row is read, and its fields come in the order up, down, flat, which differs
     * from the order of the fields. When data or its rows are null the method returns null. When
     * splitting or indexing fails, including an empty row array, the object is still returned with
     * the unset counts left null.
     */
    public static UpDownCount parseData(InvestResp.Data data) {
        UpDownCount upDownCount = null;
        if (data != null && data.getDatas() != null) {
            upDownCount = new UpDownCount();
            try {
                List<String> datas = InvestResp.splitBySymbol(data.getDatas()[0], data.getSplitSymbol());
                upDownCount.UpCount = datas.get(0);
                upDownCount.DownCount = datas.get(1);
                upDownCount.FlatCount = datas.get(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return upDownCount;
    }
}
