/*
 * Supplies the shared analytics-tagging step for entry processors. One method maps a list item's
 * menu name to a log event string, and the other maps a grid entry's code to a log code.
 * Subclasses call them on their own copies after rewriting links and just before adding the item
 * to the result. Both leave the item untouched when it is null or its key is empty. Both reset the
 * tag to an empty string when the key is not recognised.
 */
package com.elveza.android.trade.entrylist;

import android.text.TextUtils;

import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

/**
 * Implements neither interface method; concrete processors supply the filtering and reuse the two
 * tagging helpers below.
 */
public abstract class EntryProcessorBase implements EntryProcessor {

    /**
     * 更新logevent
     *
     * @param entryListItem EntryListItem item
     */
    protected void applyLogEvent(TradeEntryListItem entryListItem) {
        // A null item is ignored rather than rejected, so callers may pass unchecked values.
        if (entryListItem == null) {
            return;
        }
        final String menuName = entryListItem.getmMenuName();
        // A null or empty menu name returns before the switch and leaves whatever log event the
        // item already had; only a non-empty unknown name reaches the default branch and clears
        // it.
        if (TextUtils.isEmpty(menuName)) {
            return;
        }
        // Matching is exact and case-sensitive on the whole menu name string.
        switch (menuName) {
            case "list_rzrq":
                entryListItem.setLogevent("jy.btn.rzrq");
                break;
            case "list_hgt":
                entryListItem.setLogevent("jy.btn.hgt");
                break;
            case "list_sgt":
                entryListItem.setLogevent("jy.btn.sgt");
                break;
            case "list_ttb":
                entryListItem.setLogevent("jy.btn.ttb");
                break;
            case "list_cfd":
                entryListItem.setLogevent("jy.btn.cfd");
                break;
            case "list_accountana":
                entryListItem.setLogevent("jy.btn.zhfx");
                break;
            case "list_stockcompetition":
                entryListItem.setLogevent("jy.btn.cgds");
                break;
            case "list_hktrade":
                entryListItem.setLogevent("jy.ggjy");
                break;
            case "list_ustrade":
                entryListItem.setLogevent("jy.mgjy");
                break;
            case "list_fundtrade":
                entryListItem.setLogevent("jy.jjjy");
                break;
            case "list_ggt":
                entryListItem.setLogevent("jy.btn.ggt");
                break;
            case "list_tzlc":
                entryListItem.setLogevent("jy.btn.lccp");
                break;


            case "list_gznhg":
                entryListItem.setLogevent("jy.btn.gznhg");
                break;

            // hk / usa
            case "list_usa_crjzy":
            case "list_hk_crjzy":
                entryListItem.setLogevent("jy.gm.crjzy");
                break;

            case "list_usa_hbdh":
            case "list_hk_hbdh":
                entryListItem.setLogevent("jy.gm.hbdh");
                break;

            case "list_usa_queryprocessing":
            case "list_hk_queryprocessing":
                entryListItem.setLogevent("jy.gm.cxbl");
                break;

            case "list_usa_hstrade":
            case "list_hk_hstrade":
                entryListItem.setLogevent("jy.gm.hsjy");
                break;

            case "list_usa_fundtrade":
            case "list_hk_fundtrade":
                entryListItem.setLogevent("jy.gm.jjjy");
                break;

            // ggt
            case "list_ggt_jycx":
                entryListItem.setLogevent("ggt.jycx");
                break;

            case "list_ggt_hlcx":
                entryListItem.setLogevent("ggt.hlcx");
                break;

            case "list_ggt_bdcx":
                entryListItem.setLogevent("ggt.bdcx");
                break;

            case "list_ggt_yecx":
                entryListItem.setLogevent("ggt.yecx");
                break;
            // Unrecognised names get an empty event instead of being left alone, so any earlier
            // value on the item is overwritten.
            default:
                entryListItem.setLogevent("");
                break;
        }
    }

    /**
     * 更新logCode
     *
     * @param entry EntryItem
     */
    protected void applyGridLogCode(EntryItem entry) {
        // Same guard pattern as applyLogEvent: a null entry or an empty code leaves the entry's
        // log code unchanged.
        if (entry == null) {
            return;
        }
        final String code = entry.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // Codes map by prefix: plain "grid_" codes go under "jy.btn.", "grid_hk_" under "jy.gg.",
        // "grid_usa_" under "jy.mg." and "grid_ggt_" under "ggt."; unlike the list events, no two
        // codes here share a value.
        switch (code) {
            case "grid_buy":
                entry.setLogCode("jy.btn.buy");
                break;
            case "grid_sell":
                entry.setLogCode("jy.btn.sell");
                break;
            case "grid_cancel":
                entry.setLogCode("jy.btn.cd");
                break;
            case "grid_position":
                entry.setLogCode("jy.btn.zjcc");
                break;
            case "grid_entrustdeal":
                entry.setLogCode("jy.btn.wtcj");
                break;
            case "grid_newstock":
                entry.setLogCode("jy.btn.xgsg");
                break;
            case "grid_more":
                entry.setLogCode("jy.btn.more");
                break;
            case "grid_transfer":
                entry.setLogCode("jy.btn.yzzz");
                break;
            // hk
            case "grid_hk_buy":
                entry.setLogCode("jy.gg.buy");
                break;
            case "grid_hk_sell":
                entry.setLogCode("jy.gg.sell");
                break;
            case "grid_hk_cancel":
                entry.setLogCode("jy.gg.cd");
                break;
            case "grid_hk_position":
                entry.setLogCode("jy.gg.zjcc");
                break;
            case "grid_hk_dealquery":
                entry.setLogCode("jy.gg.cjcx");
                break;
            case "grid_hk_entrustquery":
                entry.setLogCode("jy.gg.wtcx");
                break;
            case "grid_hk_newstock":
                entry.setLogCode("jy.gg.xgsg");
                break;
            case "grid_hk_companyaction":
                entry.setLogCode("jy.gg.gsxd");
                break;
            // usa
            case "grid_usa_buy":
                entry.setLogCode("jy.mg.buy");
                break;
            case "grid_usa_sell":
                entry.setLogCode("jy.mg.sell");
                break;
            case "grid_usa_cancel":
                entry.setLogCode("jy.mg.cd");
                break;
            case "grid_usa_position":
                entry.setLogCode("jy.mg.zjcc");
                break;
            case "grid_usa_dealquery":
                entry.setLogCode("jy.mg.cjcx");
                break;
            case "grid_usa_entrustquery":
                entry.setLogCode("jy.mg.wtcx");
                break;
            case "grid_usa_deliveryquery":
                entry.setLogCode("jy.mg.jgcx");
                break;
            case "grid_usa_commissionpackage":
                entry.setLogCode("jy.mg.yjtc");
                break;
            // ggt
            case "grid_ggt_buy":
                entry.setLogCode("ggt.mr");
                break;
            case "grid_ggt_sell":
                entry.setLogCode("ggt.mc");
                break;
            case "grid_ggt_cancel":
                entry.setLogCode("ggt.cd");
                break;
            case "grid_ggt_position":
                entry.setLogCode("ggt.ggcc");
                break;
            case "grid_ggt_entrustdeal":
                entry.setLogCode("ggt.wtcj");
                break;
            // Any other non-empty code, for instance "grid_hk_more", gets an empty log code.
            default:
                entry.setLogCode("");
                break;
        }
    }
}
