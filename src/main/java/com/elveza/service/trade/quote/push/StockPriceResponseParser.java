/*
 * Applies one socket quote response to StockGroupPriceData and BuySellFiveRespData objects the
 * caller owns, updating them in place. parse checks for data and a matching package type, records
 * the push flag, then hands the RESPONSE_DATA map to parseStockGroupPrice. That method copies raw
 * price fields, keeping the current value wherever a key is absent. It then derives display
 * strings and colour signs from those values and fills the five buy and sell levels through
 * parseBuySellFive. The boolean result tells whether the objects were updated.
 */
package com.elveza.service.trade.quote.push;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

public class StockPriceResponseParser {

    private static final String TAG = "RespPackage5056";

    /**
     * Returns false without touching either object when there is no response data, no stock object
     * or a type mismatch. mBuySell is not checked and is written to later, so a non-null one is
     * required.
     */
    public static boolean parse(Job response, StockGroupPriceData stockGroupPriceData, BuySellFiveRespData mBuySell, int packageType) {
        DataMap root = response.getResponse();
        if (root == null || stockGroupPriceData == null) {
            return false;
        }
        int type = root.get(SocketRequestJob.requestParam).get(Protocol5056Fields.PACKAGE_TYPE);
        if (type != packageType) {// 包类型不正确
            return false;
        }
        boolean isPushPackage = root.get(FrameProtocol.STATUS).isPush();
        // The push flag is stored before parsing, so it is set even for a body with no price keys.
        stockGroupPriceData.setPush(isPushPackage);
        Logger2.info(TAG, "isPushPackage=" + isPushPackage);

        // The body is passed on unchecked; parseStockGroupPrice reads from it at once.
        DataMap pkgBody = root.get(Protocol5056Fields.RESPONSE_DATA);
        parseStockGroupPrice(pkgBody, stockGroupPriceData, mBuySell);

        return true;

    }

    /**
     * 按规则从datamap中组织股票数据
     */
    private static void parseBuySellFive(DataMap pkgBody, BuySellFiveRespData mBuySell) {
        // Each price and count falls back to the value already in mBuySell, so a map carrying only
        // some levels updates just those and leaves the rest from earlier packages.
        mBuySell.buy1 = pkgBody.getOrDefault(Protocol5056Fields.BUY1, mBuySell.buy1);

        mBuySell.buy1_count = pkgBody.getOrDefault(Protocol5056Fields.BUY1_COUNT, mBuySell.buy1_count);

        mBuySell.buy2 = pkgBody.getOrDefault(Protocol5056Fields.BUY2, mBuySell.buy2);

        mBuySell.buy2_count = pkgBody.getOrDefault(Protocol5056Fields.BUY2_COUNT, mBuySell.buy2_count);

        mBuySell.buy3 = pkgBody.getOrDefault(Protocol5056Fields.BUY3, mBuySell.buy3);

        mBuySell.buy3_count = pkgBody.getOrDefault(Protocol5056Fields.BUY3_COUNT, mBuySell.buy3_count);

        mBuySell.buy4 = pkgBody.getOrDefault(Protocol5056Fields.BUY4, mBuySell.buy4);

        mBuySell.buy4_count = pkgBody.getOrDefault(Protocol5056Fields.BUY4_COUNT, mBuySell.buy4_count);

        mBuySell.buy5 = pkgBody.getOrDefault(Protocol5056Fields.BUY5, mBuySell.buy5);

        mBuySell.buy5_count = pkgBody.getOrDefault(Protocol5056Fields.BUY5_COUNT, mBuySell.buy5_count);

        mBuySell.sale1 = pkgBody.getOrDefault(Protocol5056Fields.SALE1, mBuySell.sale1);

        mBuySell.sale1_count = pkgBody.getOrDefault(Protocol5056Fields.SALE1_COUNT, mBuySell.sale1_count);

        mBuySell.sale2 = pkgBody.getOrDefault(Protocol5056Fields.SALE2, mBuySell.sale2);

        mBuySell.sale2_count = pkgBody.getOrDefault(Protocol5056Fields.SALE2_COUNT, mBuySell.sale2_count);

        mBuySell.sale3 = pkgBody.getOrDefault(Protocol5056Fields.SALE3, mBuySell.sale3);

        mBuySell.sale3_count = pkgBody.getOrDefault(Protocol5056Fields.SALE3_COUNT, mBuySell.sale3_count);

        mBuySell.sale4 = pkgBody.getOrDefault(Protocol5056Fields.SALE4, mBuySell.sale4);

        mBuySell.sale4_count = pkgBody.getOrDefault(Protocol5056Fields.SALE4_COUNT, mBuySell.sale4_count);

        mBuySell.sale5 = pkgBody.getOrDefault(Protocol5056Fields.SALE5, mBuySell.sale5);

        mBuySell.sale5_count = pkgBody.getOrDefault(Protocol5056Fields.SALE5_COUNT, mBuySell.sale5_count);
    }

    private static void parseStockGroupPrice(DataMap pkgBody, StockGroupPriceData stock, BuySellFiveRespData mBuySell) {

        // Levels may arrive in a nested BUY_SELL_FIVE map, and the body itself is read again at
        // the end. Because that later read wins, a key present in both places ends with the body's
        // value.
        DataMap pkgBodySubBs = pkgBody.get(Protocol5056Fields.BUY_SELL_FIVE);
        if (pkgBodySubBs != null) {
            parseBuySellFive(pkgBodySubBs, mBuySell);
        }

        // The close is stored first, so every later getYesterdayClosePrice call sees this
        // package's value.
        stock.setYesterdayClosePrice(pkgBody.getOrDefault(Protocol5056Fields.YESTERDAY_CLOSE, stock.getYesterdayClosePrice()));
        // This reads the same key with the same fallback, so it equals the close just stored. It
        // feeds the open-price string and colour below, which therefore show the previous close.
        long settlePrice = pkgBody.getOrDefault(Protocol5056Fields.YESTERDAY_CLOSE, stock.getYesterdayClosePrice());// 昨收
        stock.setNewPrice(pkgBody.getOrDefault(Protocol5056Fields.NEW_PRICE, stock.getNewPrice()));
        stock.setHighPrice(pkgBody.getOrDefault(Protocol5056Fields.HIGH_PRICE, stock.getHighPrice()));
        stock.setLowPrice(pkgBody.getOrDefault(Protocol5056Fields.LOW_PRICE, stock.getLowPrice()));

        stock.setTopprice(pkgBody.getOrDefault(Protocol5056Fields.TOP_PRICE, stock.getTopprice()));
        stock.setLimitprice(pkgBody.getOrDefault(Protocol5056Fields.LIMIT_PRICE, stock.getLimitprice()));

        // DelLen is passed as the digit count to every formatting call below, so it must be stored
        // before them.
        stock.setDelLen(pkgBody.getOrDefault(Protocol5056Fields.DEL_LEN, stock.getDelLen()));

        long yesestodClose = stock.getYesterdayClosePrice();
        long newPrice = stock.getNewPrice();

        // 先处理各种序列化字符串
        // 涨跌额：最新价-昨收
        if (newPrice == 0) {
            // A zero latest price shows the change as a dash instead of a negative close.
            stock.setStrDeltaPrice(NumberFormatUtil.DASH);
        } else {
            // The change is the latest price minus the close, cast to int; for example 10250 and
            // 10000 give 250, formatted with DelLen digits.
            stock.setStrDeltaPrice(NumberFormatUtil.formatScaledInt((int) (newPrice - yesestodClose), stock.getDelLen(), stock.getDelLen()));
        }

        // The digit count is read once and reused for all the formatLongOrDash strings.
        short stockPriceDealDigital = stock.getDelLen();
        stock.setStrYesterdayClosePrice(NumberFormatUtil.formatLongOrDash(yesestodClose, stockPriceDealDigital));
        // 结算价
        stock.setYesterdaySettle(NumberFormatUtil.formatPercentInt((int) newPrice, (int) yesestodClose));

        // 最新价
        stock.setStrNewPrice(NumberFormatUtil.formatScaledInt((int) newPrice, stock.getDelLen(), stock.getDelLen()));
        // Writes the latest price back through an int cast, which leaves it unchanged while it
        // fits in an int.
        stock.setNewPrice((int) newPrice);

        // 涨跌幅
        stock.setStrDeltaRate(NumberFormatUtil.formatPercentLong(newPrice, yesestodClose));
        // 最新价颜色
        stock.setNewPriceColor(NumberFormatUtil.compareLongSign(newPrice, yesestodClose));

        // High and low each get a string, a colour sign from comparing against the close, and an
        // int write-back.
        long highPrice = stock.getHighPrice();
        stock.setStrHighPrice(NumberFormatUtil.formatLongOrDash(highPrice, stockPriceDealDigital));
        stock.setHighPriceColor(NumberFormatUtil.compareLongSign(highPrice, stock.getYesterdayClosePrice()));
        stock.setHighPrice((int) highPrice);

        long lowPrice = stock.getLowPrice();
        stock.setStrLowPrice(NumberFormatUtil.formatLongOrDash(lowPrice, stockPriceDealDigital));
        stock.setLowPriceColor(NumberFormatUtil.compareLongSign(lowPrice, stock.getYesterdayClosePrice()));
        stock.setLowPrice((int) lowPrice);

        stock.setStrOpenPrice(NumberFormatUtil.formatLongOrDash(settlePrice, stockPriceDealDigital));
        stock.setOpenPriceColor(NumberFormatUtil.compareLongSign(settlePrice, stock.getYesterdayClosePrice()));

        // Top and limit prices are written back unchanged; only their strings are newly derived.
        long topPrice = stock.getTopprice();
        stock.setTopprice(topPrice);
        stock.setStrTopPrice((NumberFormatUtil.formatLongOrDash(topPrice, stockPriceDealDigital)));

        long downPrice = stock.getLimitprice();
        stock.setLimitprice(downPrice);
        // After this string the buy and sell levels are read from the body itself, overriding any
        // taken from the nested map.
        stock.setStrDownPrice(NumberFormatUtil.formatLongOrDash(downPrice, stockPriceDealDigital));

        // 处理五档

        parseBuySellFive(pkgBody, mBuySell);

    }
}
