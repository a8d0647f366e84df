/*
 * Shows US holdings on the HK position page, using the US market code and the US position adapter.
 * It resolves typed input to a full stock code through the local stock database.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

/**
 * 美股持仓Fragment
 */
public class UsaTradePositionFragment extends HkTradePositionBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected String queryStockCode(String market, String value) {
        // The space-stripped input drives the fuzzy query, and the first record whose name without
        // spaces equals it wins. For example, a record named "A B" matches input "AB". If the
        // query gives null, an empty list or no match, the result is "".
        String code = removeSpaces(value);
        List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().fuzzyQueryUSAStockByCode(market, code);
        if (list != null && list.size() > 0) {
            for (StockDataBaseHelper.StockRecord record : list) {
                if (record.name.replace(" ", "").equals(code)) { //忽略空格
                    return StockDataBaseHelper.getStockCodeWithMarketUseResult(activity, record);
                }
            }
        }
        return "";
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaPositionAdapter(activity, dataList);
    }
}
