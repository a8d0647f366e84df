/*
 * Turns a 5512 quote response held by a Job into the two beans the caller passes in. It first
 * checks that the response answers the given request id, then records whether the frame is a push.
 * It then copies the order-book levels into a BuySellFiveRespData and the price fields into a
 * StockGroupPriceData. A price field absent from the response keeps the value already in the bean,
 * so the same pair of beans can be passed on each call and a partial frame only overwrites what it
 * carries. After the raw values are merged, display strings and colour signs are derived from
 * them, scaled by the bean's decimal length.
 */
package com.elveza.service.trade.quote.push;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

public class Package5512Parser {
    private static final LogFactory.Logger logger;

    /**
     * Returns true only when the response's request id equals reqId. A null response or a null
     * stockGroupData returns false without touching either bean, and a mismatched id returns false
     * before any field is written. The push flag is set before filling, so it describes the frame
     * whose values are being merged. buySellFiveData must be non-null whenever the response
     * carries a level map, because the levels are written into it.
     */
    public static boolean parsePackage(final Job job, final StockGroupPriceData stockGroupData, final BuySellFiveRespData buySellFiveData, final int reqId) {
        boolean isMatchReqId = false;
        final DataMap respMapData = job.getResponse();
        if (respMapData != null && stockGroupData != null) {
            final int respReqId = respMapData.get(SocketRequestJob.requestParam).get(P5512Protocol.REQUEST_ID);
            if (respReqId != reqId) {
                return false;
            }
            isMatchReqId = true;
            final boolean isPushPackage = respMapData.get(FrameProtocol.STATUS).isPush();
            stockGroupData.setPush(isPushPackage);
            Logger2.error("HQRespPackage5512", "isPushPackage=" + isPushPackage);
            // The quote map is passed on as it is. fillPriceFields dereferences it, so a response
            // with a matching id is expected to carry it.
            final DataMap buySellFiveDataMap = respMapData.get(P5512Protocol.QUOTE_DATA);
            fillPriceFields(buySellFiveDataMap, stockGroupData, buySellFiveData);
        }
        return isMatchReqId;
    }

    /**
     * Copies all twenty levels in a fixed order. Indices 0 to 9 give sell levels 10 down to 1, and
     * indices 10 to 19 give buy levels 1 up to 10. For each level, element 0 of the decoded array
     * goes into the level field and element 2 goes into its count field.
     */
    private static void fillBuySellLevels(final DataMap buySellFiveDataMap, final BuySellFiveRespData buySellFiveData) {
        long[] vol_price = null;

        /**
         * sale10
         */
        vol_price = decodeLevel(buySellFiveDataMap, 0);
        buySellFiveData.sale10 = vol_price[0];
        buySellFiveData.sale10_count = vol_price[2];
        /**
         * sale9
         */
        vol_price = decodeLevel(buySellFiveDataMap, 1);
        buySellFiveData.sale9 = vol_price[0];
        buySellFiveData.sale9_count = vol_price[2];
        /**
         * sale8
         */
        vol_price = decodeLevel(buySellFiveDataMap, 2);
        buySellFiveData.sale8 = vol_price[0];
        buySellFiveData.sale8_count = vol_price[2];
        /**
         * sale7
         */
        vol_price = decodeLevel(buySellFiveDataMap, 3);
        buySellFiveData.sale7 = vol_price[0];
        buySellFiveData.sale7_count = vol_price[2];
        /**
         * sale6
         */
        vol_price = decodeLevel(buySellFiveDataMap, 4);
        buySellFiveData.sale6 = vol_price[0];
        buySellFiveData.sale6_count = vol_price[2];
        /**
         * sale5
         */
        vol_price = decodeLevel(buySellFiveDataMap, 5);
        buySellFiveData.sale5 = vol_price[0];
        buySellFiveData.sale5_count = vol_price[2];
        /**
         * sale4
         */
        vol_price = decodeLevel(buySellFiveDataMap, 6);
        buySellFiveData.sale4 = vol_price[0];
        buySellFiveData.sale4_count = vol_price[2];
        /**
         * sale3
         */
        vol_price = decodeLevel(buySellFiveDataMap, 7);
        buySellFiveData.sale3 = vol_price[0];
        buySellFiveData.sale3_count = vol_price[2];
        /**
         * sale2
         */
        vol_price = decodeLevel(buySellFiveDataMap, 8);
        buySellFiveData.sale2 = vol_price[0];
        buySellFiveData.sale2_count = vol_price[2];
        /**
         * sale1
         */
        vol_price = decodeLevel(buySellFiveDataMap, 9);
        buySellFiveData.sale1 = vol_price[0];
        buySellFiveData.sale1_count = vol_price[2];

        /**
         * Buy1
         */
        vol_price = decodeLevel(buySellFiveDataMap, 10);
        buySellFiveData.buy1 = vol_price[0];
        buySellFiveData.buy1_count = vol_price[2];
        /**
         * Buy2
         */
        vol_price = decodeLevel(buySellFiveDataMap, 11);
        buySellFiveData.buy2 = vol_price[0];
        buySellFiveData.buy2_count = vol_price[2];
        /**
         * Buy3
         */
        vol_price = decodeLevel(buySellFiveDataMap, 12);
        buySellFiveData.buy3 = vol_price[0];
        buySellFiveData.buy3_count = vol_price[2];
        /**
         * Buy4
         */
        vol_price = decodeLevel(buySellFiveDataMap, 13);
        buySellFiveData.buy4 = vol_price[0];
        buySellFiveData.buy4_count = vol_price[2];
        /**
         * Buy5
         */
        vol_price = decodeLevel(buySellFiveDataMap, 14);
        buySellFiveData.buy5 = vol_price[0];
        buySellFiveData.buy5_count = vol_price[2];
        /**
         * Buy6
         */
        vol_price = decodeLevel(buySellFiveDataMap, 15);
        buySellFiveData.buy6 = vol_price[0];
        buySellFiveData.buy6_count = vol_price[2];
        /**
         * Buy7
         */
        vol_price = decodeLevel(buySellFiveDataMap, 16);
        buySellFiveData.buy7 = vol_price[0];
        buySellFiveData.buy7_count = vol_price[2];
        /**
         * Buy8
         */
        vol_price = decodeLevel(buySellFiveDataMap, 17);
        buySellFiveData.buy8 = vol_price[0];
        buySellFiveData.buy8_count = vol_price[2];
        /**
         * Buy9
         */
        vol_price = decodeLevel(buySellFiveDataMap, 18);
        buySellFiveData.buy9 = vol_price[0];
        buySellFiveData.buy9_count = vol_price[2];
        /**
         * Buy10
         */
        vol_price = decodeLevel(buySellFiveDataMap, 19);
        buySellFiveData.buy10 = vol_price[0];
        buySellFiveData.buy10_count = vol_price[2];
    }

    /**
     * Picks the packed-value key and the count key for one level with a switch, then splits the
     * packed value. An index outside 0 to 19 falls to the default branch and yields an array of
     * zeros. Each call returns a new three-element array holding the low part, the high part and
     * the count, in that order.
     */
    private static long[] decodeLevel(final DataMap buySellFiveDataMap, final int levelIndex) {
        final long[] vol_price = new long[3];
        long levelData = 0L;
        long level_count = 0L;

        switch (levelIndex) {
            case 0:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL10);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL10_COUNT);
                break;
            case 1:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL9);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL9_COUNT);
                break;
            case 2:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL8);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL8_COUNT);
                break;
            case 3:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL7);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL7_COUNT);
                break;
            case 4:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL6);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL6_COUNT);
                break;
            case 5:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL5);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL5_COUNT);
                break;
            case 6:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL4);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL4_COUNT);
                break;
            case 7:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL3);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL3_COUNT);
                break;
            case 8:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL2);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL2_COUNT);
                break;
            case 9:
                levelData = buySellFiveDataMap.get(P5512Protocol.SELL1);
                level_count = buySellFiveDataMap.get(P5512Protocol.SELL1_COUNT);
                break;
            case 10:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY1);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY1_COUNT);
                break;
            case 11:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY2);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY2_COUNT);
                break;
            case 12:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY3);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY3_COUNT);
                break;
            case 13:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY4);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY4_COUNT);
                break;
            case 14:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY5);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY5_COUNT);
                break;
            case 15:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY6);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY6_COUNT);
                break;
            case 16:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY7);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY7_COUNT);
                break;
            case 17:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY8);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY8_COUNT);
                break;
            case 18:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY9);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY9_COUNT);
                break;
            case 19:
                levelData = buySellFiveDataMap.get(P5512Protocol.BUY10);
                level_count = buySellFiveDataMap.get(P5512Protocol.BUY10_COUNT);
                break;
            default:
                break;
        }

        // the packed value: low 22 bits, and the bits above them shifted down
        long low = levelData & 0x3FFFFF;
        // For example, a packed value of 3 × 2^22 + 500 gives low 500 and high 3. The mask literal
        // is an int and is sign-extended when widened to long, so every bit from bit 22 upward is
        // kept before the arithmetic shift.
        long high = (levelData & 0xFFC00000) >> 22;

        vol_price[0] = low;
        vol_price[1] = high;
        vol_price[2] = level_count;
        return vol_price;
    }

    /**
     * Merges the raw fields from the quote map into stockGroupData, then derives the formatted
     * strings. Each raw field is read with getOrDefault against the bean's current value, so a
     * missing key leaves the earlier value in place. Order matters here: yesterday's close and the
     * decimal length are stored before any formatting, because each later string and colour is
     * computed from the bean's stored values.
     */
    private static void fillPriceFields(final DataMap buySellFiveDataMap, final StockGroupPriceData stockGroupData, final BuySellFiveRespData buySellFiveData) {
        /**
         *  买卖五档行情的五档数据
         */
        final DataMap buySellDataMap = buySellFiveDataMap.get(P5512Protocol.BUY_SELL_LEVELS);
        // Levels are touched only when the response includes the level map. Otherwise the levels
        // already in buySellFiveData stay as they were.
        if (buySellDataMap != null) {
            fillBuySellLevels(buySellDataMap, buySellFiveData);
        }

        /**
         * 昨收价格
         */
        long yesterdayClosePrice = stockGroupData.getYesterdayClosePrice();
        // Yesterday's close is merged before the open price is read. An absent open price
        // therefore falls back to this newly merged close, not to an earlier open, and the open is
        // never stored back into the bean.
        yesterdayClosePrice = buySellFiveDataMap.getOrDefault(P5512Protocol.YESTERDAY_CLOSE_PRICE, yesterdayClosePrice);
        stockGroupData.setYesterdayClosePrice(yesterdayClosePrice);
        /**
         * 开盘价格
         */
        long openPrice = buySellFiveDataMap.getOrDefault(P5512Protocol.OPEN_PRICE, stockGroupData.getYesterdayClosePrice());
        /**
         * 最新价格
         */
        long newPrice = stockGroupData.getNewPrice();
        newPrice = buySellFiveDataMap.getOrDefault(P5512Protocol.NEW_PRICE, newPrice);
        stockGroupData.setNewPrice(newPrice);
        /**
         * 最高价格
         */
        long highPrice = stockGroupData.getHighPrice();
        highPrice = buySellFiveDataMap.getOrDefault(P5512Protocol.HIGH_PRICE, highPrice);
        stockGroupData.setHighPrice(highPrice);
        /**
         * 最低价格
         */
        long lowPrice = stockGroupData.getLowPrice();
        lowPrice = buySellFiveDataMap.getOrDefault(P5512Protocol.LOW_PRICE, lowPrice);
        stockGroupData.setLowPrice(lowPrice);

        long topprice = stockGroupData.getTopprice();
        topprice = buySellFiveDataMap.getOrDefault(P5512Protocol.TOP_PRICE, topprice);
        stockGroupData.setTopprice(topprice);

        long limitprice = stockGroupData.getLimitprice();
        limitprice = buySellFiveDataMap.getOrDefault(P5512Protocol.LIMIT_PRICE, limitprice);
        stockGroupData.setLimitprice(limitprice);

        short delLen = stockGroupData.getDelLen();
        // The decimal length is the last raw field merged but comes before all formatting, since
        // every format call below takes it as its digit count.
        delLen = buySellFiveDataMap.getOrDefault(P5512Protocol.DEL_LEN, delLen);
        stockGroupData.setDelLen(delLen);

        Logger2.info("HQRespPackage5512", "stockGroupData=" + stockGroupData.getDelLen());
        Logger2.info("HQRespPackage5512", "buySellFiveData.close=" + stockGroupData.getYesterdayClosePrice());


        // Re-read from the bean so the derived values use the merged numbers rather than the
        // locals, which may hold defaults.
        yesterdayClosePrice = stockGroupData.getYesterdayClosePrice();
        newPrice = stockGroupData.getNewPrice();

        /**
         * 涨跌额
         */
        if (newPrice == 0x00L) {
            // A new price of zero is shown as a dash instead of as a change against the close.
            stockGroupData.setStrDeltaPrice(NumberFormatUtil.DASH);
        } else {
            // The difference is narrowed to int and then formatted with the decimal length as both
            // scale arguments. For example, a new price of 10250 against a close of 10000 passes
            // 250.
            int deltaPrice = (int) (newPrice - yesterdayClosePrice);
            String strDeltaPrice = NumberFormatUtil.formatScaledInt(deltaPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen());
            stockGroupData.setStrDeltaPrice(strDeltaPrice);
        }

        /**
         * 计算昨收价格
         */
        stockGroupData.setStrYesterdayClosePrice(NumberFormatUtil.formatLongOrDash(yesterdayClosePrice, stockGroupData.getDelLen()));
        stockGroupData.setYesterdaySettle(NumberFormatUtil.formatPercentInt((int) newPrice, (int) yesterdayClosePrice));
        /**
         * 计算今新价格
         */
        stockGroupData.setStrNewPrice(NumberFormatUtil.formatScaledInt((int) newPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen()));
        // The new price is written back narrowed to int after its string has been built from the
        // long value.
        stockGroupData.setNewPrice((int) newPrice);

        /**
         * 计算涨跌幅
         */
        stockGroupData.setStrDeltaRate(NumberFormatUtil.formatPercentLong(newPrice, yesterdayClosePrice));
        /**
         * 设置新价格的颜色
         */
        stockGroupData.setNewPriceColor(NumberFormatUtil.compareLongSign(newPrice, yesterdayClosePrice));

        /**
         * 最高价及颜色
         */
        highPrice = stockGroupData.getHighPrice();
        // High, low and open colours all come from a sign comparison against yesterday's close as
        // stored in the bean. Their strings fall back to a dash through the same formatter used
        // for the close.
        stockGroupData.setStrHighPrice(NumberFormatUtil.formatLongOrDash(highPrice, stockGroupData.getDelLen()));
        stockGroupData.setHighPriceColor(NumberFormatUtil.compareLongSign(highPrice, stockGroupData.getYesterdayClosePrice()));
        stockGroupData.setHighPrice((int) highPrice);

        /**
         * 最低价及颜色
         */
        lowPrice = stockGroupData.getLowPrice();
        stockGroupData.setStrLowPrice(NumberFormatUtil.formatLongOrDash(lowPrice, stockGroupData.getDelLen()));
        stockGroupData.setLowPriceColor(NumberFormatUtil.compareLongSign(lowPrice, stockGroupData.getYesterdayClosePrice()));
        stockGroupData.setLowPrice((int) lowPrice);

        /**
         * 开盘价及颜色
         */
        stockGroupData.setStrOpenPrice(NumberFormatUtil.formatLongOrDash(openPrice, stockGroupData.getDelLen()));
        stockGroupData.setOpenPriceColor(NumberFormatUtil.compareLongSign(openPrice, stockGroupData.getYesterdayClosePrice()));

        // Top and limit prices were already merged above. This step only adds their display
        // strings, each formatted with the decimal length.
        topprice = stockGroupData.getTopprice();
        stockGroupData.setTopprice(topprice);
        stockGroupData.setStrTopPrice(NumberFormatUtil.formatLongOrDash(topprice, stockGroupData.getDelLen()));

        limitprice = stockGroupData.getLimitprice();
        stockGroupData.setLimitprice(limitprice);
        stockGroupData.setStrDownPrice(NumberFormatUtil.formatLongOrDash(limitprice, stockGroupData.getDelLen()));
    }

    static {
        logger = LogFactory.getLogger("HQRespPackage5512");
    }
}
