package com.elveza.android.fund.fundtrade.util;

import com.elveza.android.fund.bean.ListItemInfo;
import com.elveza.android.fund.fundtrade.bean.HoldInfo;
import com.elveza.android.fund.fundtrade.bean.TipItem;
import com.elveza.android.fund.fundtrade.bean.TradePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** The older holding detail page's readers of the trade server's replies, on FundTradeJsonParser. */
public class FundTradeUtil {

    /** The holding of a share detail reply; a reply with an error code throws. */
    public static HoldInfo parseHoldInfo(String response) throws Exception {
        return new HoldInfo(FundTradeJsonParser.parseFundDetail(response));
    }

    public static List parseProfitList(String response) throws JSONException {
        return FundTradeJsonParser.parseProfitList(response);
    }

    public static TradePage parseTradePage(String response) throws JSONException {
        return new TradePage(FundTradeJsonParser.parseTransactionRecords(response));
    }

    /** The reply's tips (their messages), null when it names none. */
    public static List parseTipList(String response) throws JSONException {
        List<ListItemInfo> tips = FundTradeJsonParser.parseTips(response);
        if (tips == null) {
            return null;
        }
        List<TipItem> items = new ArrayList<TipItem>();
        for (ListItemInfo tip : tips) {
            items.add(new TipItem(tip.getTitle()));
        }
        return items;
    }

    /** 1 net value header with chart, 2 seven-day rate header, 3 other (see resolveTradeType). */
    public static int getDisplayType(HoldInfo info) {
        return FundTradeJsonParser.resolveTradeType(info == null ? null : info.getDetail());
    }
}
