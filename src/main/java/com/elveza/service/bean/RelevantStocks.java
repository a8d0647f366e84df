/*
 * Combines two parsed blocks: the first InvestResp.Data becomes the grouped related-stock list and
 * the second becomes an UpDownCount.
 */
package com.elveza.service.bean;

import java.util.List;

public class RelevantStocks {
    public static final String TAG = "RelevantStocks";

    private List<RelevantStock> relevantStockList;
    private UpDownCount upDownCount;

    /** 对接口返回的DataList进行特定的业务逻辑处理，以获得需要的数据 */
    public static RelevantStocks parseData(InvestResp.Data[] datas) {

        RelevantStocks result = null;
        if (datas != null) {
            result = new RelevantStocks();
            try {
                result.relevantStockList = RelevantStock.parseToList(datas[0]);
                // If the array has fewer than two blocks, the exception is printed and the result
                // is still returned, with only the fields set before the failure.
                result.upDownCount = UpDownCount.parseData(datas[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public List<RelevantStock> getRelevantStockList() {
        return relevantStockList;
    }

    public UpDownCount getUpDownCount() {
        return upDownCount;
    }
}
