/*
 * Copies a 5056 quote response into a caller-owned QuoteData. parseQuote first checks that the
 * response belongs to the caller's request index, then makes sure a FivePriceQuote exists. It then
 * copies the scalar prices and the five buy and sell levels. Every field is read with its current
 * value as the default, so a response carrying only some keys updates just those fields and leaves
 * the rest as they were.
 */
package com.elveza.android.porfolio.hq.response;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.FivePriceQuote;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;

/**
 * Quote Response Parser
 */
public class QuoteResponseParser {
    /**
     * Returns true only when a response exists, out is non-null and the PACKAGE_TYPE under the
     * response's requestParam entry equals requestIndex; in every other case out is left
     * unchanged.
     */
    public static boolean parseQuote(Job job, QuoteData out, int requestIndex) {
        boolean result = false;
        DataMap map = job.getResponse();
        if (map != null && out != null) {
            // requestParam is the entry that carries the PACKAGE_TYPE which QuoteRequestBuilder
            // filled with the request index.
            int index = map.get(SocketRequestJob.requestParam).get(Protocol5056Fields.PACKAGE_TYPE).intValue();
            if (index == requestIndex) {
                // readFivePrices writes through out.fivePrices, so the object must exist first; an
                // existing one is reused and updated in place.
                if (out.fivePrices == null) {
                    out.fivePrices = new FivePriceQuote();
                }
                // The quote fields sit in a nested map under RESPONSE_DATA, not at the top level
                // of the response.
                DataMap quotes = map.get(Protocol5056Fields.RESPONSE_DATA);
                readQuoteFields(quotes, out);
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies the price and volume of each of the five buy and five sell levels. Each getOrDefault
     * falls back to the value already held, so a missing key keeps its old number.
     */
    private static void readFivePrices(DataMap dataMap, QuoteData out) {
        out.fivePrices.buy1Price = dataMap.getOrDefault(Protocol5056Fields.BUY1, out.fivePrices.buy1Price);
        out.fivePrices.buy1Volume = dataMap.getOrDefault(Protocol5056Fields.BUY1_COUNT, out.fivePrices.buy1Volume);

        out.fivePrices.buy2Price = dataMap.getOrDefault(Protocol5056Fields.BUY2, out.fivePrices.buy2Price);
        out.fivePrices.buy2Volume = dataMap.getOrDefault(Protocol5056Fields.BUY2_COUNT, out.fivePrices.buy2Volume);

        out.fivePrices.buy3Price = dataMap.getOrDefault(Protocol5056Fields.BUY3, out.fivePrices.buy3Price);
        out.fivePrices.buy3Volume = dataMap.getOrDefault(Protocol5056Fields.BUY3_COUNT, out.fivePrices.buy3Volume);

        out.fivePrices.buy4Price = dataMap.getOrDefault(Protocol5056Fields.BUY4, out.fivePrices.buy4Price);
        out.fivePrices.buy4Volume = dataMap.getOrDefault(Protocol5056Fields.BUY4_COUNT, out.fivePrices.buy4Volume);


        out.fivePrices.buy5Price = dataMap.getOrDefault(Protocol5056Fields.BUY5, out.fivePrices.buy5Price);
        out.fivePrices.buy5Volume = dataMap.getOrDefault(Protocol5056Fields.BUY5_COUNT, out.fivePrices.buy5Volume);

        out.fivePrices.sell1Price = dataMap.getOrDefault(Protocol5056Fields.SALE1, out.fivePrices.sell1Price);
        out.fivePrices.sell1Volume = dataMap.getOrDefault(Protocol5056Fields.SALE1_COUNT, out.fivePrices.sell1Volume);

        out.fivePrices.sell2Price = dataMap.getOrDefault(Protocol5056Fields.SALE2, out.fivePrices.sell2Price);
        out.fivePrices.sell2Volume = dataMap.getOrDefault(Protocol5056Fields.SALE2_COUNT, out.fivePrices.sell2Volume);

        out.fivePrices.sell3Price = dataMap.getOrDefault(Protocol5056Fields.SALE3, out.fivePrices.sell3Price);
        out.fivePrices.sell3Volume = dataMap.getOrDefault(Protocol5056Fields.SALE3_COUNT, out.fivePrices.sell3Volume);

        out.fivePrices.sell4Price = dataMap.getOrDefault(Protocol5056Fields.SALE4, out.fivePrices.sell4Price);
        out.fivePrices.sell4Volume = dataMap.getOrDefault(Protocol5056Fields.SALE4_COUNT, out.fivePrices.sell4Volume);

        out.fivePrices.sell5Price = dataMap.getOrDefault(Protocol5056Fields.SALE5, out.fivePrices.sell5Price);
        out.fivePrices.sell5Volume = dataMap.getOrDefault(Protocol5056Fields.SALE5_COUNT, out.fivePrices.sell5Volume);
    }

    private static void readQuoteFields(DataMap quotes, QuoteData out) {
        // The nested BUY_SELL_FIVE map is optional; without it the levels come only from the
        // top-level read at the end.
        DataMap fivePrices = quotes.get(Protocol5056Fields.BUY_SELL_FIVE);
        if (fivePrices != null) {
            readFivePrices(fivePrices, out);
        }
        out.prevClose = quotes.getOrDefault(Protocol5056Fields.YESTERDAY_CLOSE, out.prevClose);
        out.latest = quotes.getOrDefault(Protocol5056Fields.NEW_PRICE, out.latest);
        out.open = quotes.getOrDefault(Protocol5056Fields.openPrice, out.open);
        out.high = quotes.getOrDefault(Protocol5056Fields.HIGH_PRICE, out.high);
        out.low = quotes.getOrDefault(Protocol5056Fields.LOW_PRICE, out.low);
        out.limitUp = quotes.getOrDefault(Protocol5056Fields.TOP_PRICE, out.limitUp);
        out.limitDown = quotes.getOrDefault(Protocol5056Fields.LIMIT_PRICE, out.limitDown);
        // status is filled from the DEL_LEN field, which QuoteRequestBuilder also requests.
        out.status = quotes.getOrDefault(Protocol5056Fields.DEL_LEN, out.status);
        // Reading the level keys from the quote map last means the top-level value wins when both
        // maps carry a key, and the old value stays when neither does.
        readFivePrices(quotes, out);
    }
}
