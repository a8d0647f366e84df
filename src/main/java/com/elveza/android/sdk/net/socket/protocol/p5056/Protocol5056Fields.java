package com.elveza.android.sdk.net.socket.protocol.p5056;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5056 of the linux quote line: the trade flags of one stock. The request is the push
 * type (two bytes), the stock code and the asked fields (a two-byte count, then each field's
 * number: its place in FIELDS, from 1); the reply is a two-byte count, then per field its number
 * and value (a byte; the previous close four bytes, the name a string; fields 9-15 the title
 * bar's quote: prices four bytes, the status a byte, hold and amount eight; fields 16-42 the trade
 * pages' price board: prices and amounts eight bytes, the decimals two; fields 43-63 the stock
 * screen's price board, numbers eight bytes, counts, rates and the conversion price four, the
 * premium scale two, the finance data sets empty; 64 the stock code, asked with every request and
 * echoed beside RESPONSE_DATA; 65 the buy/sell panels' ten levels of each side, see BUY_SELL_LIST;
 * 66 the prices' scale, two bytes; 67 the best bid and ask, see FALLBACK_PRICE_ITEM),
 * put under RESPONSE_DATA.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5056)
public class Protocol5056Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5056_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5056_requestFields");
    public static final DataKey<DataMap> RESPONSE_DATA = DataKey.of("$p5056_responseData");
    public static final Packet2<HuGuTongFlag, EnumParser<HuGuTongFlag, Byte>> HU_GU_TONG_FLAG =
            Packet2.of("$p5056_huGuTongFlag", EnumParser.of(HuGuTongFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<ShenGuTongFlag, EnumParser<ShenGuTongFlag, Byte>> SHEN_GU_TONG_FLAG =
            Packet2.of("$p5056_shenGuTongFlag", EnumParser.of(ShenGuTongFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<RongZiRongQuanFlag, EnumParser<RongZiRongQuanFlag, Byte>> RZRQ_FLAG =
            Packet2.of("$p5056_rzrqFlag", EnumParser.of(RongZiRongQuanFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<SanBanLayerType, EnumParser<SanBanLayerType, Byte>> SAN_BAN_LAYER_TYPE =
            Packet2.of("$p5056_sanBanLayerType", EnumParser.of(SanBanLayerType.class, ByteCodec.INSTANCE));
    public static final Packet2<SanBanTradeType, EnumParser<SanBanTradeType, Byte>> SAN_BAN_TRADE_TYPE =
            Packet2.of("$p5056_sanBanTradeType", EnumParser.of(SanBanTradeType.class, ByteCodec.INSTANCE));

    /** The base of the minute chart: price decimals, the previous close and the stock's name. */
    public static final Packet2<Byte, ByteCodec> DECIMAL_NUM = Packet2.of("$p5056_decimalNum", ByteCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> PRE_CLOSE = Packet2.of("$p5056_preClose", IntCodec.INSTANCE);
    public static final Packet2<String, StringParser> STOCK_NAME = Packet2.of("$p5056_stockName", StringParser.UTF8);

    /** The title bar's quote (the fields of the day base above under the title bar's names). */
    public static final DataKey<DataMap> RESPONSE = RESPONSE_DATA;
    public static final Packet2<Byte, ByteCodec> DECIMAL = DECIMAL_NUM;
    public static final Packet2<Integer, IntCodec> PREV_CLOSE = PRE_CLOSE;
    public static final Packet2<Integer, IntCodec> PREV_SETTLE = Packet2.of("$p5056_prevSettle", IntCodec.INSTANCE);
    public static final Packet2<StockStatus, EnumParser<StockStatus, Byte>> STATUS =
            Packet2.of("$p5056_status", EnumParser.of(StockStatus.class, ByteCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> LATEST_PRICE = Packet2.of("$p5056_latestPrice", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> HOLD = Packet2.of("$p5056_hold", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> AMOUNT = Packet2.of("$p5056_amount", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> BUY_PRICE = Packet2.of("$p5056_buyPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> SELL_PRICE = Packet2.of("$p5056_sellPrice", IntCodec.INSTANCE);
    /* Fields 16-42: the trade pages' price board (prices times 10^DEL_LEN, amounts in shares). */
    public static final Packet2<Long, LongCodec> NEW_PRICE = Packet2.of("$p5056_newPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> YESTERDAY_CLOSE = Packet2.of("$p5056_yesterdayClose", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> HIGH_PRICE = Packet2.of("$p5056_highPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LOW_PRICE = Packet2.of("$p5056_lowPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> TOP_PRICE = Packet2.of("$p5056_topPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LIMIT_PRICE = Packet2.of("$p5056_limitPrice", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> DEL_LEN = Packet2.of("$p5056_delLen", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE1 = Packet2.of("$p5056_sale1", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE2 = Packet2.of("$p5056_sale2", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE3 = Packet2.of("$p5056_sale3", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE4 = Packet2.of("$p5056_sale4", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE5 = Packet2.of("$p5056_sale5", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE1_COUNT = Packet2.of("$p5056_sale1Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE2_COUNT = Packet2.of("$p5056_sale2Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE3_COUNT = Packet2.of("$p5056_sale3Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE4_COUNT = Packet2.of("$p5056_sale4Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SALE5_COUNT = Packet2.of("$p5056_sale5Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY1 = Packet2.of("$p5056_buy1", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY2 = Packet2.of("$p5056_buy2", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY3 = Packet2.of("$p5056_buy3", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY4 = Packet2.of("$p5056_buy4", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY5 = Packet2.of("$p5056_buy5", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY1_COUNT = Packet2.of("$p5056_buy1Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY2_COUNT = Packet2.of("$p5056_buy2Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY3_COUNT = Packet2.of("$p5056_buy3Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY4_COUNT = Packet2.of("$p5056_buy4Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY5_COUNT = Packet2.of("$p5056_buy5Count", LongCodec.INSTANCE);
    /** Levels sent as a sub-map (none in this layout: the levels come in the body itself). */
    public static final DataKey<DataMap> BUY_SELL_FIVE = DataKey.of("$p5056_buySellFive");
    /** The asker's screen tag, kept in the request (the answer carries its request, see SocketRequestJob.requestParam). */
    public static final DataKey<Integer> PACKAGE_TYPE = DataKey.of("$p5056_packageType");

    /* The stock screen's price board: its names of the fields above, and fields 43-63 (then 64, the code). */
    public static final Packet2<String, StringParser> stockCode = STOCK_CODE;
    public static final DataKey<Packet2[]> requestFields = REQUEST_FIELDS;
    public static final DataKey<DataMap> quote = RESPONSE_DATA;
    public static final Packet2<Long, LongCodec> latestPrice = NEW_PRICE;
    public static final Packet2<Long, LongCodec> prevClose = YESTERDAY_CLOSE;
    public static final Packet2<Long, LongCodec> highPrice = HIGH_PRICE;
    public static final Packet2<Long, LongCodec> lowPrice = LOW_PRICE;
    public static final Packet2<Long, LongCodec> limitUpPrice = TOP_PRICE;
    public static final Packet2<Long, LongCodec> limitDownPrice = LIMIT_PRICE;
    public static final Packet2<Short, ShortCodec> precision = DEL_LEN;
    public static final Packet2<Integer, IntCodec> prevSettle = PREV_SETTLE;
    public static final Packet2<Long, LongCodec> amount = AMOUNT;
    public static final Packet2<StockStatus, EnumParser<StockStatus, Byte>> stockStatus = STATUS;
    public static final Packet2<Long, LongCodec> openPrice = Packet2.of("$p5056_openPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> volume = Packet2.of("$p5056_volume", LongCodec.INSTANCE);
    /** The share capital, in 10 000 shares. */
    public static final Packet2<Long, LongCodec> shareCapital = Packet2.of("$p5056_shareCapital", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> outerVolume = Packet2.of("$p5056_outerVolume", LongCodec.INSTANCE);
    /** The average price, in 0.0001. */
    public static final Packet2<Long, LongCodec> averagePrice = Packet2.of("$p5056_averagePrice", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> premiumScale = Packet2.of("$p5056_premiumScale", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> netAssetValue = Packet2.of("$p5056_netAssetValue", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> totalShares = Packet2.of("$p5056_totalShares", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> netValue = Packet2.of("$p5056_netValue", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> extraPriceA = Packet2.of("$p5056_extraPriceA", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> extraPriceB = Packet2.of("$p5056_extraPriceB", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> conversionPrice = Packet2.of("$p5056_conversionPrice", IntCodec.INSTANCE);
    /** Finance data sets (none in this layout: their records hold no fields). */
    public static final Packet2<DataMap, RecordParser> financeData = Packet2.of("$p5056_financeData", RecordParser.of());
    public static final Packet2<DataMap, RecordParser> shFinanceData = Packet2.of("$p5056_shFinanceData", RecordParser.of());
    public static final Packet2<DataMap, RecordParser> szFinanceData = Packet2.of("$p5056_szFinanceData", RecordParser.of());
    public static final Packet2<Long, LongCodec> openInterest = Packet2.of("$p5056_openInterest", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> positionChange = Packet2.of("$p5056_positionChange", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> upCount = Packet2.of("$p5056_upCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> downCount = Packet2.of("$p5056_downCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> flatCount = Packet2.of("$p5056_flatCount", IntCodec.INSTANCE);
    /** The turnover rate, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> turnoverRate = Packet2.of("$p5056_turnoverRate", IntCodec.INSTANCE);

    /*
     * The buy/sell and deal panels' names: the code, the asked fields and the reply's values; the
     * price decimals and the reference prices (the previous close, the previous settlement) as the
     * price board asks them, so that its broadcast reply serves the panels too; the day's volume; and field 65, the ten levels of each side (orders 0-9 sell 10 to sell 1, 10-19 buy 1
     * to buy 10: per order its price "volumeN" and its amount "amountN", eight bytes each; a level
     * the board lacks is 0).
     */
    public static final Packet2<String, StringParser> STOCK_NUM = STOCK_CODE;
    public static final DataKey<Packet2[]> BASIC_FIELDS = REQUEST_FIELDS;
    public static final DataKey<DataMap> BASIC_INFO = RESPONSE_DATA;
    public static final DataKey<DataMap> DATA = RESPONSE_DATA;
    public static final Packet2<Short, ShortCodec> DECIMAL_PLACES = DEL_LEN;
    public static final Packet2<Short, ShortCodec> PRECISION = DEL_LEN;
    /** Field 66: the power of ten the stock's prices are sent times (two bytes). */
    public static final Packet2<Short, ShortCodec> SCALE = Packet2.of("$p5056_scale", ShortCodec.INSTANCE);
    /** The order restoration's names (OrderRestoreFragment): the decimals and the prices' scale. */
    public static final Packet2<Short, ShortCodec> PRICE_DIGITS = PRECISION;
    public static final Packet2<Short, ShortCodec> VOLUME_DIGITS = SCALE;
    /*
     * The level-2 queue chart's names (BuySellQueueDetailChartFragment): the quote, the best bid
     * and ask volumes, the previous close, and field 67, the best bid and ask (prices four bytes,
     * volumes eight) as one record; the chart tries its price items in turn, all this one here.
     */
    public static final DataKey<DataMap> QUOTE = RESPONSE_DATA;
    public static final Packet2<Long, LongCodec> BUY_VOLUME = BUY1_COUNT;
    public static final Packet2<Long, LongCodec> SELL_VOLUME = SALE1_COUNT;
    public static final Packet2<Long, LongCodec> PREV_CLOSE_PRICE = YESTERDAY_CLOSE;
    public static final Packet2<DataMap, RecordParser> FALLBACK_PRICE_ITEM = Packet2.of("$p5056_bestQuote",
            RecordParser.of(BUY_PRICE, BUY_VOLUME, SELL_PRICE, SELL_VOLUME));
    public static final Packet2<DataMap, RecordParser> FIRST_PRICE_ITEM = FALLBACK_PRICE_ITEM;
    public static final Packet2<DataMap, RecordParser> SECOND_PRICE_ITEM = FALLBACK_PRICE_ITEM;
    public static final Packet2<Long, LongCodec> SETTLE_PRICE = YESTERDAY_CLOSE;
    public static final Packet2<Integer, IntCodec> YESTERDAY_SETTLE_PRICE = PREV_SETTLE;
    public static final Packet2<Long, LongCodec> BASE_VOLUME = volume;
    public static final Packet2<Long, LongCodec> volume0 = level("volume0"), amount0 = level("amount0"),
            volume1 = level("volume1"), amount1 = level("amount1"),
            volume2 = level("volume2"), amount2 = level("amount2"),
            volume3 = level("volume3"), amount3 = level("amount3"),
            volume4 = level("volume4"), amount4 = level("amount4"),
            volume5 = level("volume5"), amount5 = level("amount5"),
            volume6 = level("volume6"), amount6 = level("amount6"),
            volume7 = level("volume7"), amount7 = level("amount7"),
            volume8 = level("volume8"), amount8 = level("amount8"),
            volume9 = level("volume9"), amount9 = level("amount9"),
            volume10 = level("volume10"), amount10 = level("amount10"),
            volume11 = level("volume11"), amount11 = level("amount11"),
            volume12 = level("volume12"), amount12 = level("amount12"),
            volume13 = level("volume13"), amount13 = level("amount13"),
            volume14 = level("volume14"), amount14 = level("amount14"),
            volume15 = level("volume15"), amount15 = level("amount15"),
            volume16 = level("volume16"), amount16 = level("amount16"),
            volume17 = level("volume17"), amount17 = level("amount17"),
            volume18 = level("volume18"), amount18 = level("amount18"),
            volume19 = level("volume19"), amount19 = level("amount19");
    public static final Packet2<DataMap, RecordParser> BUY_SELL_LIST = Packet2.of("$p5056_buySellList", RecordParser.of(
            volume0, amount0, volume1, amount1, volume2, amount2, volume3, amount3, volume4, amount4, volume5, amount5, volume6, amount6, volume7, amount7, volume8, amount8, volume9, amount9, volume10, amount10, volume11, amount11, volume12, amount12, volume13, amount13, volume14, amount14, volume15, amount15, volume16, amount16, volume17, amount17, volume18, amount18, volume19, amount19));
    public static final Packet2<DataMap, RecordParser> BUY_SELL_DATA = BUY_SELL_LIST;

    /*
     * The deals list's names (DealInfoFragment): the code, the asked fields and the reply; the price
     * decimals (TYPE_FLAG), the previous close that colours the prices (SEQUENCE; for index futures
     * the previous settlement), the stock's status and the day's volume.
     */
    public static final Packet2<String, StringParser> CODE = STOCK_CODE;
    public static final DataKey<DataMap> RESPONSE_FIELDS = RESPONSE_DATA;
    public static final Packet2<Byte, ByteCodec> TYPE_FLAG = DECIMAL_NUM;
    public static final Packet2<Integer, IntCodec> SEQUENCE = PRE_CLOSE;
    public static final Packet2<Integer, IntCodec> INDEX_FUTURES_SEQUENCE = PREV_SETTLE;
    public static final Packet2<StockStatus, EnumParser<StockStatus, Byte>> HS_STATE_FIELD = STATUS;
    public static final Packet2<Long, LongCodec> HS_AUX_FIELD = volume;

    /*
     * The full order queue screen's names (BuySellFullQueueFragment): the asked fields' reply, the
     * price decimals and the prices' scale (its "volume decimals", with which it formats prices),
     * the previous close; and the ten levels of each side as the super level-2 item hands them on
     * (the records of BUY_SELL_LIST: sell 10 to sell 1, then buy 1 to buy 10).
     */
    public static final DataKey<DataMap> FIELD_VALUES = RESPONSE_DATA;
    public static final Packet2<Short, ShortCodec> PRICE_DECIMALS = PRECISION;
    public static final Packet2<Short, ShortCodec> VOLUME_DECIMALS = SCALE;
    public static final Packet2<Long, LongCodec> PRE_CLOSE_PRICE = YESTERDAY_CLOSE;
    public static final Packet2<Long, LongCodec> SELL_PRICE_10 = volume0, SELL_VOLUME_10 = amount0,
            SELL_PRICE_9 = volume1, SELL_VOLUME_9 = amount1, SELL_PRICE_8 = volume2, SELL_VOLUME_8 = amount2,
            SELL_PRICE_7 = volume3, SELL_VOLUME_7 = amount3, SELL_PRICE_6 = volume4, SELL_VOLUME_6 = amount4,
            SELL_PRICE_5 = volume5, SELL_VOLUME_5 = amount5, SELL_PRICE_4 = volume6, SELL_VOLUME_4 = amount6,
            SELL_PRICE_3 = volume7, SELL_VOLUME_3 = amount7, SELL_PRICE_2 = volume8, SELL_VOLUME_2 = amount8,
            SELL_PRICE_1 = volume9, SELL_VOLUME_1 = amount9, BUY_PRICE_1 = volume10, BUY_VOLUME_1 = amount10,
            BUY_PRICE_2 = volume11, BUY_VOLUME_2 = amount11, BUY_PRICE_3 = volume12, BUY_VOLUME_3 = amount12,
            BUY_PRICE_4 = volume13, BUY_VOLUME_4 = amount13, BUY_PRICE_5 = volume14, BUY_VOLUME_5 = amount14,
            BUY_PRICE_6 = volume15, BUY_VOLUME_6 = amount15, BUY_PRICE_7 = volume16, BUY_VOLUME_7 = amount16,
            BUY_PRICE_8 = volume17, BUY_VOLUME_8 = amount17, BUY_PRICE_9 = volume18, BUY_VOLUME_9 = amount18,
            BUY_PRICE_10 = volume19, BUY_VOLUME_10 = amount19;

    private static Packet2<Long, LongCodec> level(String name) {
        return Packet2.of("$p5056_" + name, LongCodec.INSTANCE);
    }

    /** Puts a pushed increment's fields into the cached reply; the fields it lacks keep their values. */
    public static void merge(DataMap cached, DataMap increment) {
        if (cached.get(RESPONSE_DATA) == null) {
            cached.putAll(increment);
        } else {
            cached.get(RESPONSE_DATA).putAll(increment.get(RESPONSE_DATA));
        }
    }

    /** The money-flow page's names: the basic info it asks (the previous close is its price reference). */
    public static final Packet2<String, StringParser> stockCodeKey = STOCK_CODE;
    public static final DataKey<Packet2[]> fieldKeys = REQUEST_FIELDS;
    public static final DataKey<DataMap> resultKey = RESPONSE_DATA;
    public static final Packet2<Long, LongCodec> shareCountKey = YESTERDAY_CLOSE;
    public static final Packet2<Short, ShortCodec> dayCountKey = DEL_LEN;
    public static final Packet2<HuGuTongFlag, EnumParser<HuGuTongFlag, Byte>> huGuTongKey = HU_GU_TONG_FLAG;
    public static final Packet2<ShenGuTongFlag, EnumParser<ShenGuTongFlag, Byte>> shenGuTongKey = SHEN_GU_TONG_FLAG;

    /** Each field's number is its place here, from 1 (the socket stand-in's numbers: STOCK_CODE is 64; add fields after it). */
    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(HU_GU_TONG_FLAG, SHEN_GU_TONG_FLAG,
            RZRQ_FLAG, SAN_BAN_LAYER_TYPE, SAN_BAN_TRADE_TYPE, DECIMAL_NUM, PRE_CLOSE, STOCK_NAME,
            PREV_SETTLE, STATUS, LATEST_PRICE, HOLD, AMOUNT, BUY_PRICE, SELL_PRICE,
            NEW_PRICE, YESTERDAY_CLOSE, HIGH_PRICE, LOW_PRICE, TOP_PRICE, LIMIT_PRICE, DEL_LEN,
            SALE1, SALE2, SALE3, SALE4, SALE5, SALE1_COUNT, SALE2_COUNT, SALE3_COUNT, SALE4_COUNT, SALE5_COUNT,
            BUY1, BUY2, BUY3, BUY4, BUY5, BUY1_COUNT, BUY2_COUNT, BUY3_COUNT, BUY4_COUNT, BUY5_COUNT,
            openPrice, volume, shareCapital, outerVolume, averagePrice, premiumScale, netAssetValue, totalShares,
            netValue, extraPriceA, extraPriceB, conversionPrice, financeData, shFinanceData, szFinanceData,
            openInterest, positionChange, upCount, downCount, flatCount, turnoverRate, STOCK_CODE, BUY_SELL_LIST, SCALE,
            FALLBACK_PRICE_ITEM);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) (fields.length + 1), out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(field) + 1), out);
        }
        // Every request also asks for the stock code (64), which the reply echoes.
        ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(STOCK_CODE) + 1), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap values = new DataMap();
        int count = ShortCodec.INSTANCE.readFrom(in);
        for (int i = 0; i < count; i++) {
            Packet2 field = FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
            values.put(field, field.getParser().readFrom(in));
        }
        DataMap reply = new DataMap();
        reply.put(RESPONSE_DATA, values);
        if (values.get(STOCK_CODE) != null) {
            reply.put(STOCK_CODE, values.get(STOCK_CODE));
        }
        return reply;
    }
}
