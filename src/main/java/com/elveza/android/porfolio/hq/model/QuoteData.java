/*
 * Holds one security's quote snapshot; the response parsers fill it in place and PfFivePriceView
 * draws it.
 */
package com.elveza.android.porfolio.hq.model;

import com.elveza.android.porfolio.hq.QuoteHelper;

/**
 * Quote Data Model
 */
public class QuoteData {
    public short status;
    // 昨收，最高，最低，开盘，涨停，跌停
    public long prevClose, high, low, open, limitUp, limitDown;
    // 最新
    public long latest;
    // 五档数据
    public FivePriceQuote fivePrices;
    // 分时数据
    public PfTimeline trend;
    // 最新价右侧显示的文本
    public String placeholder = QuoteHelper.EMPTY_VALUE;

    /**
     * Setting trend to null makes the next TrendResponseParser.parseTrend call treat its response
     * as the first one and allocate a new point array.
     */
    public void reset() {
        placeholder = QuoteHelper.EMPTY_VALUE;
        limitUp = 0;
        limitDown = 0;
        open = 0;
        high = 0;
        low = 0;
        status = 0;
        latest = 0;
        prevClose = 0;
        trend = null;
        fivePrices = null;
    }
}
