package com.elveza.stock.selfstock.sync;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns stock codes into self-stock entries, looking names up in the local stock table.
 */
public class SelfStockCodeFormatter {

    /**
     * A self-stock entry for one code. With checkStockTable the code must be found in the local
     * stock table (null otherwise); without it an unknown code keeps the code as its name.
     */
    public static SelfStockPo buildSelfStockPo(String uid, String codeWithMarket, boolean checkStockTable) {
        if (StringUtil.isEmpty(codeWithMarket)) {
            return null;
        }
        Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(codeWithMarket);
        if (stock == null && checkStockTable) {
            return null;
        }
        StockInfoPo info = stock == null ? new StockInfoPo(codeWithMarket, codeWithMarket)
                : new StockInfoPo(codeWithMarket, stock.getStockName());
        return new SelfStockPo(uid, null, info);
    }

    /**
     * Replaces the entries of selfStocks by the codes in order: an entry already present for a
     * code is kept, a new code gets a new entry for the same user and group.
     */
    public static void mergeStocks(List<SelfStockPo> selfStocks, List<String> codes) {
        if (selfStocks == null || codes == null) {
            return;
        }
        String uid = null;
        String groupId = null;
        if (!selfStocks.isEmpty()) {
            uid = selfStocks.get(0).getUid();
            groupId = selfStocks.get(0).getGroupId();
        }
        List<SelfStockPo> merged = new ArrayList<>(codes.size());
        for (String code : codes) {
            if (StringUtil.isEmpty(code)) {
                continue;
            }
            SelfStockPo found = null;
            for (SelfStockPo po : selfStocks) {
                if (po != null && code.equals(po.getCodeWithMarket())) {
                    found = po;
                    break;
                }
            }
            if (found == null) {
                found = buildSelfStockPo(uid, code, false);
                found.setGroupId(groupId);
            }
            found.setSortIndex(merged.size());
            merged.add(found);
        }
        selfStocks.clear();
        selfStocks.addAll(merged);
    }
}
