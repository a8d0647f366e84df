/*
 * Extends the 5512 quote protocol with the board fields from 55 on and gives the parent's fields
 * the names the stock screen uses. Each constant is a Packet2 key pairing a name with the codec
 * that reads or writes its value, and several constants are aliases for the very same key object.
 * The static block builds ALL from the parent's NUMBERED list plus the new fields, and numbered()
 * hands that list out. encode adds the stock code to whatever fields the caller asks for and
 * passes a copied request to the parent. decode lets the parent parse the reply, then lifts the
 * echoed stock code from the quote map to the top of the reply.
 */
package com.elveza.android.sdk.net.socket.protocol.p5512;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 5512 under the names of the stock screen's price board and buy/sell charts: P5512Protocol's
 * layout, its fields under these names where they are the same (prices and their decimals of
 * fields 7-14; the stock code, asked and answered fields), and more fields numbered from 55 on, in
 * the order below: numbers 8 bytes, rates, counts and warrant terms 4, the flags and scales 1, the
 * volume decimals 2, names and codes strings; orderBook (95) the 40 values of fields 15-54 back to
 * back, the packed levels (96) per level 0-19 (sell 10 to buy 10) its price in the low 22 bits
 * with its order count above (8), then its amount (8), and the stock code (97), which every request
 * asks for so that the reply echoes it. Prices are times 10^precision.
 */
public class Protocol5512Fields extends P5512Protocol {

    /**
     * This is the parent's STOCK_NUM key itself, so the code that decode copies to the top of the
     * reply and the code inside quote share one key.
     */
    public static final Packet2<String, StringParser> stockCode = STOCK_NUM;
    /**
     * Callers put the array of wanted Packet2 fields here; encode reads it back and appends
     * stockCode before the parent sees it.
     */
    public static final DataKey<Packet2[]> requestFields = REQUEST_FIELDS;
    /**
     * The parsed fields come back as a nested DataMap under this key, so board values are read in
     * two steps, e.g. reply.get(quote).get(latestPrice).
     */
    public static final DataKey<DataMap> quote = RESPONSE_FIELDS;

    /**
     * All five prices are scaled by precision: a latestPrice of 12345 with precision 2 shows as
     * 123.45.
     */
    public static final Packet2<Long, LongCodec> prevClose = YESTERDAY_CLOSE_PRICE;
    public static final Packet2<Long, LongCodec> openPrice = OPEN_PRICE;
    public static final Packet2<Long, LongCodec> latestPrice = NEW_PRICE;
    public static final Packet2<Long, LongCodec> highPrice = HIGH_PRICE;
    public static final Packet2<Long, LongCodec> lowPrice = LOW_PRICE;
    /** The decimals of the prices; the board shows them with as many. */
    public static final Packet2<Short, ShortCodec> precision = DEL_LEN;
    /**
     * Same key object as precision, so both names always read and write one value.
     */
    public static final Packet2<Short, ShortCodec> displayPrecision = DEL_LEN;
    public static final Packet2<Long, LongCodec> bidPrice1 = BUY1;
    public static final Packet2<Long, LongCodec> askPrice1 = SELL1;

    public static final Packet2<Long, LongCodec> prevSettle = Packet2.of("$p5512_prevSettle", LongCodec.INSTANCE);
    /**
     * settlePrice is prevSettle itself, not a second field; writing under either name writes the
     * one value placed first in the list built in the static block.
     */
    public static final Packet2<Long, LongCodec> settlePrice = prevSettle;
    /**
     * Volume's decimals come from volumeScale, the 2-byte field near the end of the list.
     */
    public static final Packet2<Long, LongCodec> volume = Packet2.of("$p5512_volume", LongCodec.INSTANCE);
    /**
     * This key's name has no level suffix, so it never collides with the per-level keys the
     * amount(int) helper makes ("$p5512_amount0" and up), even though both share the name amount.
     */
    public static final Packet2<Long, LongCodec> amount = Packet2.of("$p5512_amount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> totalValue = Packet2.of("$p5512_totalValue", LongCodec.INSTANCE);
    /** Turnover rate and volume ratio, in 0.001 (% for the rate). */
    public static final Packet2<Integer, IntCodec> turnoverRate = Packet2.of("$p5512_turnoverRate", IntCodec.INSTANCE);
    /**
     * Uses the same 0.001 scale as turnoverRate: 1250 means a ratio of 1.25.
     */
    public static final Packet2<Integer, IntCodec> volumeRatio = Packet2.of("$p5512_volumeRatio", IntCodec.INSTANCE);
    /**
     * The byte is mapped through EnumParser onto TradeStatus, whose values are 0 for NORMAL and 1
     * for HALT.
     */
    public static final Packet2<TradeStatus, EnumParser<TradeStatus, Byte>> tradeStatus =
            Packet2.of("$p5512_tradeStatus", EnumParser.of(TradeStatus.class, ByteCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> totalShares = Packet2.of("$p5512_totalShares", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> referenceHigh = Packet2.of("$p5512_referenceHigh", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> referenceLow = Packet2.of("$p5512_referenceLow", LongCodec.INSTANCE);
    public static final Packet2<TradeFlag, EnumParser<TradeFlag, Byte>> tradeFlag =
            Packet2.of("$p5512_tradeFlag", EnumParser.of(TradeFlag.class, ByteCodec.INSTANCE));
    /** US pre- and post-market: times as yyMMddHHmm, prices, volumes. */
    public static final Packet2<Long, LongCodec> preMarketTime = Packet2.of("$p5512_preMarketTime", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> preMarketBasePrice = Packet2.of("$p5512_preMarketBasePrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> preMarketPrice = Packet2.of("$p5512_preMarketPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> preMarketVolume = Packet2.of("$p5512_preMarketVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> postMarketTime = Packet2.of("$p5512_postMarketTime", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> postMarketPrice = Packet2.of("$p5512_postMarketPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> postMarketVolume = Packet2.of("$p5512_postMarketVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> hkShares = Packet2.of("$p5512_hkShares", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> marketValue = Packet2.of("$p5512_marketValue", LongCodec.INSTANCE);
    /** Hong Kong warrants and convertibles: rates in 0.01 %, the underlying's prices times 10^priceScale. */
    public static final Packet2<Integer, IntCodec> premiumRate = Packet2.of("$p5512_premiumRate", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> conversionPremium = Packet2.of("$p5512_conversionPremium", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> conversionValue = Packet2.of("$p5512_conversionValue", LongCodec.INSTANCE);
    /**
     * Scales the underlying's prices: an underlyingPrice of 5678 with priceScale 2 is 56.78;
     * displayScale is the count of decimals shown.
     */
    public static final Packet2<Byte, ByteCodec> priceScale = Packet2.of("$p5512_priceScale", ByteCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> displayScale = Packet2.of("$p5512_displayScale", ByteCodec.INSTANCE);
    public static final Packet2<String, StringParser> underlyingName = Packet2.of("$p5512_underlyingName", StringParser.UTF8);
    public static final Packet2<Long, LongCodec> underlyingPrevClose = Packet2.of("$p5512_underlyingPrevClose", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> underlyingPrice = Packet2.of("$p5512_underlyingPrice", LongCodec.INSTANCE);
    public static final Packet2<String, StringParser> underlyingCode = Packet2.of("$p5512_underlyingCode", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> unitValue = Packet2.of("$p5512_unitValue", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> exercisePrice = Packet2.of("$p5512_exercisePrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> conversionRatio = Packet2.of("$p5512_conversionRatio", IntCodec.INSTANCE);
    /** Futures and others: outer volume, daily increase, open interest, settlement; counts of up, down and all. */
    public static final Packet2<Long, LongCodec> outerVolume = Packet2.of("$p5512_outerVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> dailyIncrease = Packet2.of("$p5512_dailyIncrease", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> openInterest = Packet2.of("$p5512_openInterest", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> settlement = Packet2.of("$p5512_settlement", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> tradeCount = Packet2.of("$p5512_tradeCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> upCount = Packet2.of("$p5512_upCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> downCount = Packet2.of("$p5512_downCount", IntCodec.INSTANCE);
    /**
     * A 2-byte field, unlike the 1-byte priceScale and displayScale.
     */
    public static final Packet2<Short, ShortCodec> volumeScale = Packet2.of("$p5512_volumeScale", ShortCodec.INSTANCE);
    /** Sell 10 to buy 10 with their amounts, under the names of fields 15-54. */
    public static final Packet2<DataMap, RecordParser> orderBook =
            Packet2.of("$p5512_orderBook", RecordParser.of(LEVELS.toArray(new Packet2[0])));

    /**
     * Each packed value splits as price = v & 0x3FFFFF (low 22 bits) and orders = v >>> 22; e.g. v
     * = (3L << 22) | 12345 gives price 12345 (123.45 at precision 2) and 3 orders, so a level's
     * price tops out at 4194303. These fields must stay above bidLevels, since static fields
     * initialize in textual order and bidLevels would otherwise get nulls.
     */
    public static final Packet2<Long, LongCodec> packed0 = packed(0), amount0 = amount(0), packed1 = packed(1), amount1 = amount(1),
            packed2 = packed(2), amount2 = amount(2), packed3 = packed(3), amount3 = amount(3), packed4 = packed(4), amount4 = amount(4),
            packed5 = packed(5), amount5 = amount(5), packed6 = packed(6), amount6 = amount(6), packed7 = packed(7), amount7 = amount(7),
            packed8 = packed(8), amount8 = amount(8), packed9 = packed(9), amount9 = amount(9), packed10 = packed(10), amount10 = amount(10),
            packed11 = packed(11), amount11 = amount(11), packed12 = packed(12), amount12 = amount(12), packed13 = packed(13), amount13 = amount(13),
            packed14 = packed(14), amount14 = amount(14), packed15 = packed(15), amount15 = amount(15), packed16 = packed(16), amount16 = amount(16),
            packed17 = packed(17), amount17 = amount(17), packed18 = packed(18), amount18 = amount(18), packed19 = packed(19), amount19 = amount(19);
    /** The 20 packed levels (the same map under both names). */
    public static final Packet2<DataMap, RecordParser> bidLevels = Packet2.of("$p5512_packedLevels", RecordParser.of(
            packed0, amount0, packed1, amount1, packed2, amount2, packed3, amount3, packed4, amount4, packed5, amount5, packed6, amount6,
            packed7, amount7, packed8, amount8, packed9, amount9, packed10, amount10, packed11, amount11, packed12, amount12,
            packed13, amount13, packed14, amount14, packed15, amount15, packed16, amount16, packed17, amount17, packed18, amount18,
            packed19, amount19));
    /**
     * askLevels is bidLevels itself; by the sell-10-to-buy-10 order, levels 0-9 hold the sell side
     * and 10-19 the buy side of the one map.
     */
    public static final Packet2<DataMap, RecordParser> askLevels = bidLevels;

    /** Hong Kong money-flow page: short selling allowed (98, 1 = yes) and the bull/bear market flag (99). */
    public static final Packet2<Byte, ByteCodec> shortSellFlag = Packet2.of("$p5512_shortSellFlag", ByteCodec.INSTANCE);
    /**
     * A 4-byte int, while shortSellFlag beside it is a single byte.
     */
    public static final Packet2<Integer, IntCodec> bullBearFlag = Packet2.of("$p5512_bullBearFlag", IntCodec.INSTANCE);

    /** P5512Protocol's fields 1-54, then these from 55. */
    private static final List<Packet2> ALL = new ArrayList<Packet2>(NUMBERED);

    static {
        // The order of this call fixes each field's place after NUMBERED, from prevSettle to
        // bullBearFlag, 45 fields matching the numbers 55 to 99; inserting or moving one shifts
        // the place of every field after it.
        ALL.addAll(Arrays.<Packet2>asList(prevSettle, volume, amount, totalValue, turnoverRate, volumeRatio, tradeStatus,
                totalShares, referenceHigh, referenceLow, tradeFlag, preMarketTime, preMarketBasePrice, preMarketPrice,
                preMarketVolume, postMarketTime, postMarketPrice, postMarketVolume, hkShares, marketValue, premiumRate,
                conversionPremium, conversionValue, priceScale, displayScale, underlyingName, underlyingPrevClose,
                underlyingPrice, underlyingCode, unitValue, exercisePrice, conversionRatio, outerVolume, dailyIncrease,
                openInterest, settlement, tradeCount, upCount, downCount, volumeScale, orderBook, bidLevels, stockCode, shortSellFlag, bullBearFlag));
    }

    /**
     * Appending the level makes 20 distinct keys, "$p5512_packed0" to "$p5512_packed19"; it runs
     * while the field declarations above initialize.
     */
    private static Packet2<Long, LongCodec> packed(int level) {
        return Packet2.of("$p5512_packed" + level, LongCodec.INSTANCE);
    }

    /**
     * Builds the per-level amount keys the same way, "$p5512_amount0" to "$p5512_amount19".
     */
    private static Packet2<Long, LongCodec> amount(int level) {
        return Packet2.of("$p5512_amount" + level, LongCodec.INSTANCE);
    }

    /**
     * Returns the shared ALL list itself, not a copy, so any change to it is seen by every
     * instance.
     */
    @Override
    List<Packet2> numbered() {
        return ALL;
    }

    /** Every request also asks for the stock code (97), which the reply echoes. */
    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        // A missing requestFields gives an empty array, so the request then asks only for the
        // stock code. The ArrayList copy is needed because the list from Arrays.asList has a fixed
        // size and add would throw.
        List<Packet2> asked = new ArrayList<Packet2>(Arrays.asList(param.getOrDefault(requestFields, new Packet2[0])));
        asked.add(stockCode);
        // The put below goes to this copy, so param keeps the caller's own requestFields array.
        DataMap request = (DataMap) param.clone();
        request.put(requestFields, asked.toArray(new Packet2[0]));
        return super.encode(context, request);
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        // The step below reads the stock code out of the quote map, so the parent's reply must
        // hold a map under quote.
        DataMap reply = super.decode(context, bytes);
        // Copying the echoed code to the top lets a caller match a reply to its stock without
        // opening quote.
        reply.put(stockCode, reply.get(quote).get(stockCode));
        return reply;
    }
}
