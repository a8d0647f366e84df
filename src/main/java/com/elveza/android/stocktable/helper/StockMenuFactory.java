/*
 * Builds the ordered action menu for a stock as Bean items, each made from a key string and a
 * Chinese label. The flags switch the optional entries on or off.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.stock.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class StockMenuFactory {

    /**
     * @param showHold 是否显示置顶、取消置顶
     * @param showCancelHold true：显示"取消置顶"，否则显示"置顶"
     * @param showBuySell 是否显示"买入"， "卖出"
     * @param showStockGroup 是否显示"修改分组"
     */
    public static List<Bean> getMenuItems(boolean showHold, boolean showCancelHold, boolean showBuySell, boolean showStockGroup){
        // The order is fixed: hold toggle, delete, group, edit list, multi-stock, buy, sell. For
        // example, getMenuItems(true, false, true, false) gives HOLD, DELETE, STOCK_LIST,
        // MORE_STOCK_CHAT, BUY, SELL.
        List<Bean> menuList = new ArrayList<>();
        if(showHold){
            menuList.add(showCancelHold ? new Bean("CANCEL_HOLD", "取消置顶") : new Bean("HOLD", "置顶"));
        }
        menuList.add(new Bean("DELETE", "删除"));//始终显示
        if(showStockGroup){
            menuList.add(new Bean("STOCK_GROUP", "修改分组"));
        }
        menuList.add(new Bean("STOCK_LIST", "编辑列表"));
        menuList.add(new Bean("MORE_STOCK_CHAT", "多股同列"));
        if(showBuySell) menuList.add( new Bean("BUY", "买入"));
        if(showBuySell) menuList.add( new Bean("SELL", "卖出"));
        return menuList;
    }
}
