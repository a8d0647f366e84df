package com.elveza.android.sdk.net.socket.protocol.p5501;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;

/**
 * The row fields a sorted list (protocol 5502) can ask for, each under the two-byte id that the
 * request's and the reply's field id lists carry. The ids are this app's own; the quote socket
 * stand-in uses the same.
 */
public class FieldDefinitions {

    public static final MappedParser.FieldMap<Short> fieldId = new MappedParser.FieldMap<>();

    public static final Packet2<String, StringParser> code = fieldId.put((short) 1,
            Packet2.create("$code", StringParser.UTF8));
    /** The number of decimals of the row's prices. */
    public static final Packet2<Integer, IntCodec> precision = fieldId.put((short) 2,
            Packet2.create("$precision", IntCodec.INSTANCE));

    /*
     * The quote blocks' fields (StockDetailFields' names of the sorted list's rows): name, stock
     * type, volume, change rate (0.01 %), price (an integer scaled by the price rate), the price
     * rate (its number of decimals), then the shown decimals and the code under the names
     * StockDetailFields gives them for protocol 5501.
     */
    public static final Packet2<String, StringParser> name = fieldId.put((short) 3,
            Packet2.create("$name", StringParser.UTF8));
    public static final Packet2<Short, ShortCodec> stockType = fieldId.put((short) 4,
            Packet2.create("$stockType", ShortCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> volume = fieldId.put((short) 5,
            Packet2.create("$volume", LongCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> changeRate = fieldId.put((short) 6,
            Packet2.create("$changeRate", IntCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> price = fieldId.put((short) 7,
            Packet2.create("$price", IntCodec.INSTANCE));
    public static final Packet2<Short, ShortCodec> priceRate = fieldId.put((short) 8,
            Packet2.create("$priceRate", ShortCodec.INSTANCE));
    public static final Packet2<Short, ShortCodec> decimal = fieldId.put((short) 9,
            Packet2.create("$p5501_decimal", ShortCodec.INSTANCE));
    public static final Packet2<String, StringParser> stockCode = fieldId.put((short) 10,
            Packet2.create("$p5501_stockCode", StringParser.UTF8));

    /*
     * The index lists' fields (StockDetailFields' names of the global quote page's rows): the
     * turnover (scaled by the price decimals), the open price, the sign of the change (1 up, -1
     * down, 0 flat), the name, the previous close, and the shown decimals of the turnover.
     */
    public static final Packet2<Long, LongCodec> turnover = fieldId.put((short) 11,
            Packet2.create("$turnover", LongCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> openPrice = fieldId.put((short) 12,
            Packet2.create("$openPrice", IntCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> changeSign = fieldId.put((short) 13,
            Packet2.create("$changeSign", IntCodec.INSTANCE));
    public static final Packet2<String, StringParser> stockName = fieldId.put((short) 14,
            Packet2.create("$p5501_stockName", StringParser.UTF8));
    public static final Packet2<Integer, IntCodec> prevClose = fieldId.put((short) 15,
            Packet2.create("$p5501_prevClose", IntCodec.INSTANCE));
    public static final Packet2<Short, ShortCodec> volumeScale = fieldId.put((short) 16,
            Packet2.create("$p5501_volumeScale", ShortCodec.INSTANCE));

    /** The self-stock widget's fields: the quote status (0 trading) and the change (price scale). */
    public static final Packet2<Short, ShortCodec> quoteStatus = fieldId.put((short) 17,
            Packet2.create("$p5501_quoteStatus", ShortCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> change = fieldId.put((short) 18,
            Packet2.create("$p5501_change", IntCodec.INSTANCE));

    /** A commodity list's fields: bid and ask (price scale), open interest, its change today, market, price unit. */
    public static final Packet2<Integer, IntCodec> buyPrice = fieldId.put((short) 19,
            Packet2.create("$p5501_buyPrice", IntCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> sellPrice = fieldId.put((short) 20,
            Packet2.create("$p5501_sellPrice", IntCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> holdings = fieldId.put((short) 21,
            Packet2.create("$p5501_holdings", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> dailyIncrease = fieldId.put((short) 22,
            Packet2.create("$p5501_dailyIncrease", LongCodec.INSTANCE));
    public static final Packet2<Short, ShortCodec> market = fieldId.put((short) 23,
            Packet2.create("$p5501_market", ShortCodec.INSTANCE));
    public static final Packet2<Short, ShortCodec> unit = fieldId.put((short) 24,
            Packet2.create("$p5501_unit", ShortCodec.INSTANCE));
}
