/*
 * Supplies the icon table for a stock-pick grid and leaves the red-dot and click-logging hooks
 * empty, so rows bound by the base adapter get only name-to-icon lookups. The base constructor
 * calls fillIconMap once, before any row is bound.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;

import java.util.HashMap;

/**
 * Description : 选股页功能
 * <p>
 */

public class DefaultStockPickAdapter extends StockPickBaseAdapter {

    /**
     * Keys must equal a child's name exactly. A name with no key falls back to the base adapter's
     * gray logo resource.
     */
    @Override
    protected void fillIconMap(HashMap<String, Integer> iconMap) {
        iconMap.clear();
        iconMap.put("可融资标的", R.drawable.stock_pick_krzbd);
        iconMap.put("窝轮筛选", R.drawable.stock_pick_wlsx);
        iconMap.put("股息率选股", R.drawable.stock_pick_gxlxg);
        iconMap.put("行业龙头", R.drawable.stock_pick_hylt);
        iconMap.put("价值成长", R.drawable.stock_pick_jzcz);
        iconMap.put("阶段新高", R.drawable.stock_pick_jdxg);
        iconMap.put("DK决策", R.drawable.stock_pick_dkjc);
        iconMap.put("港股通成交活跃", R.drawable.stock_pick_ggtcjhy);
        iconMap.put("港美财经日历", R.drawable.stock_pick_gmcjrl);
        iconMap.put("港股回购", R.drawable.stock_pick_gghg);
    }

    /**
     * Left empty, so the red-dot view's visibility is never changed for any entry.
     */
    @Override
    protected void updateRedDot(String name, View redDot) {
    }

    @Override
    protected void dismissRedDot(String name, View redDot) {
    }

    /**
     * Empty: clicks on entries here log no analytics event.
     */
    @Override
    protected void onChildShown(View v, StockPickChild child) {
    }

}
