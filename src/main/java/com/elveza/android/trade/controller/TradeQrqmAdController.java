package com.elveza.android.trade.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads of the trade page (TradeQrqmAdView): the ads of each ad position by its code, and the
 * asset figures the money layout shows beside them.
 */
public class TradeQrqmAdController {

    /** The account's assets shown in the money layout; empty or "null" values show "--". */
    public static class TradeAdCallback {
        public String totalMoney;
        public String totalGain;
    }

    /** One ad: its text, its link, and its picture for each skin (empty skin pictures fall back to imageUrl). */
    public static class TradeAdItem {
        public String text;
        public String linkUrl;
        public String imageUrl;
        public String whiteImageUrl;
        public String blackImageUrl;
    }

    /** The ads by position code (such as "001001"); a position without an entry shows no ad. */
    public static class TradeAdResult {
        public Map<String, List<TradeAdItem>> adsByPosition = new HashMap<String, List<TradeAdItem>>();
    }
}
