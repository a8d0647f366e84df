/*
 * Adds first-use red dots for two entries, 盘口异动 and 资金流向, and click analytics for a fixed set of
 * names on top of the base stock-pick adapter's icon lookup. The constructor loads one preference
 * flag per entry. The base adapter calls updateRedDot on every bind to show or hide the dot from
 * those flags. On a click it calls onChildShown and then dismissRedDot. dismissRedDot clears the
 * in-memory flag, hides the dot and writes false to preferences, so the dot stays gone in later
 * sessions.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.util.PrefUtil;

import java.util.HashMap;

/**
 * Description : 选股页功能
 * <p>
 */

public class HotStockPickAdapter extends StockPickBaseAdapter {

    /**
     * Preference keys for the two first-use flags. Each flag is read in the constructor and
     * written only by dismissRedDot.
     */
    private final String pkydFirstUseKey = "first_use_stock_pick_pkyd_7_2";
    private final String zjlxFirstUseKey = "first_use_stock_pick_zjlx_7_2";
    /**
     * These tags must equal the child names exactly, the same strings used as icon keys in
     * fillIconMap, or no red dot ever appears.
     */
    private final String pankouTag = "盘口异动";
    private final String capitalFlowTag = "资金流向";
    /**
     * In-memory copies of the persisted flags. They let binds avoid reading preferences and let
     * dismissRedDot act only once.
     */
    private boolean pkydFirstUse;
    private boolean zjlxFirstUse;

    /**
     * True is passed as the default, so a flag that was never written counts as first use and
     * shows the dot. This body runs after the base constructor has already called fillIconMap.
     * That works only because fillIconMap uses none of these fields.
     */
    public HotStockPickAdapter() {
        pkydFirstUse = PrefUtil.getBoolean(pkydFirstUseKey, true);
        zjlxFirstUse = PrefUtil.getBoolean(zjlxFirstUseKey, true);
    }

    @Override
    protected void fillIconMap(HashMap<String, Integer> iconMap) {
        iconMap.clear();
        iconMap.put("涨停专题", R.drawable.stock_pick_ztzt);
        iconMap.put("主题投资", R.drawable.stock_pick_zttz);
        iconMap.put("短线雷达", R.drawable.stock_pick_dxld);
        iconMap.put("东方金股", R.drawable.stock_pick_dfjg);
        iconMap.put("盘口异动", R.drawable.stock_pick_pkyd);
        iconMap.put("智能选股", R.drawable.stock_pick_znxg);
        iconMap.put("上升趋势", R.drawable.stock_pick_ssqs);
        iconMap.put("资金流向", R.drawable.stock_pick_zjlx);
        iconMap.put("DDE决策", R.drawable.stock_pick_ddejc);
        iconMap.put("今日主力净流入排名", R.drawable.stock_pick_jrzljlrpm);
        iconMap.put("雄安新区", R.drawable.stock_pick_xaxq);
        iconMap.put("新能源车", R.drawable.stock_pick_xnyc);
        iconMap.put("区域经济", R.drawable.stock_pick_qyjj);
        iconMap.put("大消费", R.drawable.stock_pick_dxf);
        iconMap.put("国企改革", R.drawable.stock_pick_gqgg);
        iconMap.put("一带一路", R.drawable.stock_pick_ydyl);
        iconMap.put("供给侧改革", R.drawable.stock_pick_gjcgg);
        iconMap.put("军工", R.drawable.stock_pick_jg);
        iconMap.put("人工智能", R.drawable.stock_pick_rgzn);
        iconMap.put("医疗健康", R.drawable.stock_pick_yljk);
        iconMap.put("金属", R.drawable.stock_pick_js);
        iconMap.put("高管增持", R.drawable.stock_pick_ggzc);
        iconMap.put("大股东增持", R.drawable.stock_pick_dgdzc);
        iconMap.put("机构增仓", R.drawable.stock_pick_jgzc);
        iconMap.put("一致预期", R.drawable.stock_pick_yzyq);
        iconMap.put("高成长低估值", R.drawable.stock_pick_gczdgz);
        iconMap.put("股东人数", R.drawable.stock_pick_gdrs);
        iconMap.put("机构推荐", R.drawable.stock_pick_jgtj);
        iconMap.put("热点追击", R.drawable.stock_pick_rdzj);
        iconMap.put("可转债", R.drawable.stock_pick_kzz);
        iconMap.put("AH股溢价", R.drawable.stock_pick_ah);
    }

    @Override
    protected void updateRedDot(String name, View redDot) {
        // Every other name is set to INVISIBLE explicitly, because a recycled row may still show a
        // dot from an earlier entry. Example: 资金流向 with zjlxFirstUse true shows the dot. After its
        // first click the flag is false, so the next bind hides it.
        if ((pankouTag.equals(name) && pkydFirstUse)
                || (capitalFlowTag.equals(name) && zjlxFirstUse)) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag check makes only the first click per entry act, so each preference is written at
     * most once. Clicks on other names, or repeat clicks, change nothing.
     */
    @Override
    protected void dismissRedDot(String name, View v) {
        if (pankouTag.equals(name) && pkydFirstUse) {
            pkydFirstUse = false;
            v.setVisibility(View.INVISIBLE);
            PrefUtil.putBoolean(pkydFirstUseKey, false);
        } else if (capitalFlowTag.equals(name) && zjlxFirstUse) {
            zjlxFirstUse = false;
            v.setVisibility(View.INVISIBLE);
            PrefUtil.putBoolean(zjlxFirstUseKey, false);
        }
    }

    @Override
    protected void onChildShown(View v, StockPickChild child) {
        // Child names must be non-null, since a switch on a null String throws. Names without a
        // case log nothing.
        switch (child.getName()) {
            case "涨停专题":
                EMLogEvent.w(v, "xg.ztzt");
                break;
            case "主题投资":
                EMLogEvent.w(v, "xg.zttz.zttz");
                break;
            // The theme entries share the "xg.rmzt." event prefix. A theme added to fillIconMap
            // logs nothing unless it also gets a case here.
            case "雄安新区":
                EMLogEvent.w(v, "xg.rmzt.xaxq");
                break;
            case "新能源车":
                EMLogEvent.w(v, "xg.rmzt.xnyc");
                break;
            case "区域经济":
                EMLogEvent.w(v, "xg.rmzt.qyjj");
                break;
            case "大消费":
                EMLogEvent.w(v, "xg.rmzt.dxf");
                break;
            case "国企改革":
                EMLogEvent.w(v, "xg.rmzt.gqgg");
                break;
            case "一带一路":
                EMLogEvent.w(v, "xg.rmzt.ydyl");
                break;
            case "供给侧改革":
                EMLogEvent.w(v, "xg.rmzt.gjcgg");
                break;
            case "军工":
                EMLogEvent.w(v, "xg.rmzt.jg");
                break;
            case "人工智能":
                EMLogEvent.w(v, "xg.rmzt.rgzn");
                break;
            case "医疗健康":
                EMLogEvent.w(v, "xg.rmzt.yljk");
                break;
            // This entry reports through EventLogger instead of EMLogEvent, and passes no view.
            case "盘口异动":
                EventLogger.logDpydEvent();
                break;
        }
    }
}
