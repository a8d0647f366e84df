/*
 * Turns configured trade menu items into display copies and optionally removes some of them.
 * processMenuGroups maps each group through processMenuItems. That method clones every non-null
 * item through decorateItem, which prefixes the icon URL with the resource base and sets a
 * statistics log key from the menu name. When filtering is requested, it then drops items matched
 * by any registered filter. The subclasses shown register their filters with addFilter in their
 * constructors, and isFiltered checks them in registration order.
 */
package com.elveza.android.trade.menu;

import android.text.TextUtils;

import com.elveza.home.config.EntryConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易菜单对象处理类
 */
public class MenuItemProcessor implements EntryConfig {

    /**
     * Null until the first addFilter; isFiltered treats null as no filters, so a bare
     * MenuItemProcessor removes nothing even with bFilter true.
     */
    protected List<ItemFilter> filters;
    /**
     * Registered by subclasses; matches only the exact string "1", so any other or null hide value
     * keeps the item.
     */
    public ItemFilter hideFilter = new ItemFilter() {
        @Override
        public boolean matches(TradeEntryCommonItem item) {
            return "1".equals(item.getmHide());
        }
    };

    /**
     * 处理交易菜单对像
     *
     * @param list  交易菜单对象
     * @param bFilter 是否过滤
     * @return 处理后的交易菜单对象
     */
    @Override
    public List<? extends List<? extends TradeEntryCommonItem>> processMenuGroups(
            List<? extends List<? extends TradeEntryCommonItem>> list, boolean bFilter) {
        // Null in gives null out. Each group is processed on its own, so the result has as many
        // groups as the input, in the same order, even where filtering empties a group; a null
        // group becomes a null entry.
        List<List<? extends TradeEntryCommonItem>> entryList = null;
        if (list != null) {
            entryList = new ArrayList<List<? extends TradeEntryCommonItem>>();
            for (List<? extends TradeEntryCommonItem> subList : list) {
                entryList.add(processMenuItems(subList, bFilter));
            }
        }

        return entryList;
    }

    /**
     * 处理交易菜单对像
     *
     * @param list  交易菜单对象
     * @param bFilter 是否过滤
     * @return 处理后的交易菜单对象
     */
    @Override
    public List<? extends TradeEntryCommonItem> processMenuItems(
            List<? extends TradeEntryCommonItem> list, boolean bFilter) {
        // Returns null for a null list and a new list otherwise, possibly empty; null items are
        // skipped whether or not bFilter is set.
        List<TradeEntryCommonItem> entryList = null;
        if (list != null) {
            entryList = new ArrayList<TradeEntryCommonItem>();
            for (TradeEntryCommonItem item : list) {
                if (item != null) {
                    // Decoration comes first, so filters see the copy with the prefixed icon URL
                    // and log key. The output holds copies rather than the caller's objects,
                    // unless cloning failed.
                    item = decorateItem(item);
                    // With bFilter false every non-null item is kept.
                    if (bFilter && isFiltered(item)) {
                        continue;
                    }
                    entryList.add(item);
                }
            }
        }
        return entryList;
    }

    /**
     * 装饰交易菜单对象
     *
     * @param item 交易菜单对象
     * @return 装饰后的交易菜单对象
     */
    public TradeEntryCommonItem decorateItem(TradeEntryCommonItem item) {
        // A null item yields null, though processMenuItems never passes one.
        TradeEntryCommonItem entry = null;
        if (item == null) {
            entry = null;
        } else {
            try {
                // The changes below go to the clone, so processing the same source list again does
                // not stack the URL prefix on its items.
                entry = (TradeEntryCommonItem) item.clone();
            } catch (CloneNotSupportedException e) {
                // An item that cannot be cloned is returned as is, with no URL prefix and no log
                // key.
                return item;
            }
            // Plain concatenation: the stored icon value is treated as a path after the resource
            // base, e.g. a base ending in "/res/" and icon "buy.png" give ".../res/buy.png".
            entry.setmIconUrl(TradeGlobalConfigManager.tradeResourceUrl
                    + entry.getmIconUrl());
            setLogEvent(entry);
        }

        return entry;
    }

    /**
     * 给交易入口统计日志设置关键字
     *
     * @param entry 交易入口
     */
    protected void setLogEvent(TradeEntryCommonItem entry) {
        // Null or empty menu names leave the log key untouched; a name with no case below gets an
        // empty key.
        if (entry != null) {
            String menuName = entry.getmMenuName();
            if (!TextUtils.isEmpty(menuName)) {
                // Matching is exact and case-sensitive, since a string switch compares with
                // equals.
                switch (menuName) {
                    case "list_rzrq":
                        entry.setLogevent("jy.btn.rzrq");
                        break;
                    case "list_hgt":
                        entry.setLogevent("jy.btn.hgt");
                        break;
                    case "list_sgt":
                        entry.setLogevent("jy.btn.sgt");
                        break;
                    case "list_ttb":
                        entry.setLogevent("jy.btn.ttb");
                        break;
                    case "list_cfd":
                        entry.setLogevent("jy.btn.cfd");
                        break;
                    case "list_accountana":
                        entry.setLogevent("jy.btn.zhfx");
                        break;
                    case "list_stockcompetition":
                        entry.setLogevent("jy.btn.cgds");
                        break;
                    case "list_hktrade":  //港股交易
                        entry.setLogevent("jy.ggjy");
                        break;
                    case "list_ustrade":
                        entry.setLogevent("jy.mgjy");
                        break;
                    case "list_fundtrade":  //基金交易
                        entry.setLogevent("jy.jjjy");
                        break;
                    case "list_ggt":
                        entry.setLogevent("jy.btn.ggt");
                        break;
                    case "list_tzlc":
                        entry.setLogevent("jy.btn.lccp");
                        break;
                    case "list_gznhg":
                        entry.setLogevent("jy.btn.gznhg");
                        break;
                    // Here and in the next four cases, the US and Hong Kong names fall through to
                    // one shared key, so statistics do not tell them apart.
                    case "list_usa_crjzy":
                    case "list_hk_crjzy":
                        entry.setLogevent("jy.gm.crjzy");
                        break;
                    case "list_usa_hbdh":
                    case "list_hk_hbdh":
                        entry.setLogevent("jy.gm.hbdh");
                        break;
                    case "list_usa_queryprocessing":
                    case "list_hk_queryprocessing":
                        entry.setLogevent("jy.gm.cxbl");
                        break;
                    case "list_usa_hstrade":
                    case "list_hk_hstrade":
                        entry.setLogevent("jy.gm.hsjy");
                        break;
                    case "list_usa_fundtrade":
                    case "list_hk_fundtrade":
                        entry.setLogevent("jy.gm.jjjy");
                        break;
                    case "list_ggt_jycx":
                        entry.setLogevent("ggt.jycx");
                        break;
                    case "list_ggt_hlcx":
                        entry.setLogevent("ggt.hlcx");
                        break;
                    case "list_ggt_bdcx":
                        entry.setLogevent("ggt.bdcx");
                        break;
                    case "list_ggt_yecx":
                        entry.setLogevent("ggt.yecx");
                        break;
                    case "grid_buy":
                        entry.setLogevent("jy.btn.buy");
                        break;
                    case "grid_sell":
                        entry.setLogevent("jy.btn.sell");
                        break;
                    case "grid_cancel":  //撤单
                        entry.setLogevent("jy.btn.cd");
                        break;
                    case "grid_position":  //持仓
                        entry.setLogevent("jy.btn.zjcc");
                        break;
                    case "grid_entrustdeal":  // 委托成交（普通股票）
                        entry.setLogevent("jy.btn.wtcj");
                        break;
                    case "grid_newstock":
                        entry.setLogevent("jy.btn.xgsg");
                        break;
                    case "grid_more":
                        entry.setLogevent("jy.btn.more");
                        break;
                    case "grid_transfer":
                        entry.setLogevent("jy.btn.yzzz");
                        break;
                    // Unlike the list_ pairs above, each grid_hk_ and grid_usa_ name gets its own
                    // key.
                    case "grid_hk_buy":    //港股买入
                        entry.setLogevent("jy.gg.buy");
                        break;
                    case "grid_hk_sell": //港股卖出
                        entry.setLogevent("jy.gg.sell");
                        break;
                    case "grid_hk_cancel":
                        entry.setLogevent("jy.gg.cd");
                        break;
                    case "grid_hk_position":
                        entry.setLogevent("jy.gg.zjcc");
                        break;
                    case "grid_hk_dealquery":  //成交查询（港股）
                        entry.setLogevent("jy.gg.cjcx");
                        break;
                    case "grid_hk_entrustquery": //委托查询（港股）
                        entry.setLogevent("jy.gg.wtcx");
                        break;
                    case "grid_hk_newstock":
                        entry.setLogevent("jy.gg.xgsg");
                        break;
                    case "grid_hk_companyaction":
                        entry.setLogevent("jy.gg.gsxd");
                        break;
                    case "grid_usa_buy":
                        entry.setLogevent("jy.mg.buy");
                        break;
                    case "grid_usa_sell":
                        entry.setLogevent("jy.mg.sell");
                        break;
                    case "grid_usa_cancel":
                        entry.setLogevent("jy.mg.cd");
                        break;
                    case "grid_usa_position":
                        entry.setLogevent("jy.mg.zjcc");
                        break;
                    case "grid_usa_dealquery":
                        entry.setLogevent("jy.mg.cjcx");
                        break;
                    case "grid_usa_entrustquery":
                        entry.setLogevent("jy.mg.wtcx");
                        break;
                    case "grid_usa_deliveryquery":
                        entry.setLogevent("jy.mg.jgcx");
                        break;
                    case "grid_usa_commissionpackage":
                        entry.setLogevent("jy.mg.yjtc");
                        break;
                    case "grid_ggt_buy":
                        entry.setLogevent("ggt.mr");
                        break;
                    case "grid_ggt_sell":
                        entry.setLogevent("ggt.mc");
                        break;
                    case "grid_ggt_cancel":
                        entry.setLogevent("ggt.cd");
                        break;
                    case "grid_ggt_position":
                        entry.setLogevent("ggt.ggcc");
                        break;
                    case "grid_ggt_entrustdeal":
                        entry.setLogevent("ggt.wtcj");
                        break;
                    // Every pocket_grid_ name maps to a key under the same "jy.hs.grsz." prefix.
                    case "pocket_grid_daydeal":
                        entry.setLogevent("jy.hs.grsz.drcj");
                        break;
                    case "pocket_grid_dayent":
                        entry.setLogevent("jy.hs.grsz.drwt");
                        break;
                    case "pocket_grid_histdeal":
                        entry.setLogevent("jy.hs.grsz.lscj");
                        break;
                    case "pocket_grid_histent":
                        entry.setLogevent("jy.hs.grsz.lswt");
                        break;
                    case "pocket_grid_deliveryorder":
                        entry.setLogevent("jy.hs.grsz.jgd");
                        break;
                    case "pocket_grid_bankstatement":
                        entry.setLogevent("jy.hs.grsz.yhls");
                        break;
                    case "pocket_grid_newstockassignment":
                        entry.setLogevent("jy.hs.grsz.xgph");
                        break;
                    case "pocket_grid_newstocksuccess":
                        entry.setLogevent("jy.hs.grsz.xgzq");
                        break;
                    case "pocket_grid_signedagreement":
                        entry.setLogevent("jy.hs.grsz.yqxy");
                        break;
                    case "pocket_grid_accountinformation":
                        entry.setLogevent("jy.hs.grsz.zhxx");
                        break;
                    case "pocket_grid_changepassword":
                        entry.setLogevent("jy.hs.grsz.mmxg");
                        break;
                    case "pocket_grid_gemchange":
                        entry.setLogevent("jy.hs.grsz.cybzq");
                        break;
                    case "pocket_grid_retiesphone":
                        entry.setLogevent("jy.hs.grsz.cbsjh");
                        break;
                    case "pocket_grid_changebank":
                        entry.setLogevent("jy.hs.grsz.yhbg");
                        break;
                    case "pocket_grid_transfer":
                        entry.setLogevent("jy.hs.grsz.yzzz");
                        break;
                    case "pocket_grid_custdata":
                        entry.setLogevent("jy.hs.grsz.yhzl");
                        break;
                    case "pocket_grid_updateidcard":
                        entry.setLogevent("jy.hs.grsz.sfzgx");
                        break;
                    // Two menu names share this key.
                    case "pocket_grid_accounttransfer":
                    case "pocket_grid_businesstransaction":
                        entry.setLogevent("jy.hs.grsz.zhzr");
                        break;
                    case "pocket_grid_quickloginsetting":
                        entry.setLogevent("jy.hs.grsz.dlsz");
                        break;
                    case "pocket_grid_risklevel":
                        entry.setLogevent("jy.hs.grsz.fxzj");
                        break;
                    // Overwrites any key the item already carried, so unknown names are reported
                    // with an empty key rather than a stale one.
                    default:
                        entry.setLogevent("");
                        break;
                }
            }
        }
    }

    /**
     * Returns this, typed as EntryConfig, so calls can be chained.
     */
    public EntryConfig addFilter(ItemFilter filter) {
        if (filters == null) {
            filters = new ArrayList<ItemFilter>();
        }

        // Duplicates are detected with equals; the anonymous filters here do not override it, so
        // only re-adding the same instance is ignored.
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
        return this;
    }

    /**
     * 对交易菜单对象进行过滤
     *
     * @param item 交易菜单对象
     * @return 是否被过滤掉
     */
    protected boolean isFiltered(TradeEntryCommonItem item) {
        // An item is removed if any filter matches. Checking stops at the first match, so later
        // filters, such as the config lookup in HstradeMenuProcessor, may not run at all.
        boolean ret = false;

        if (filters != null) {
            for (ItemFilter filter : filters) {
                if (filter.matches(item)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
