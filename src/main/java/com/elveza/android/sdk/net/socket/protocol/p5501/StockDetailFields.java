package com.elveza.android.sdk.net.socket.protocol.p5501;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5501 of the windows quote line: the detail fields of one stock. The request is the
 * stock code, the data type (two bytes), and the asked fields (a two-byte count, then each field's
 * number: its place in FIELDS, from 1); the reply is a two-byte count, then per field its number
 * and value, put under RESPONSE_DATA (and STOCK_DATA).
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5501)
public class StockDetailFields extends Converter<DataMap, byte[]> {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5501_stockCode", StringParser.UTF8);
    public static final DataKey<DataType> DATA_TYPE = DataKey.of("$p5501_dataType");
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5501_requestFields");
    public static final DataKey<DataMap> RESPONSE_DATA = DataKey.of("$p5501_responseData");
    public static final Packet2<HuGangTongFlag, EnumParser<HuGangTongFlag, Byte>> HU_GANG_TONG_FLAG =
            Packet2.of("$p5501_huGangTongFlag", EnumParser.of(HuGangTongFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<ShenGuTongFlag, EnumParser<ShenGuTongFlag, Byte>> SHEN_GU_TONG_FLAG =
            Packet2.of("$p5501_shenGuTongFlag", EnumParser.of(ShenGuTongFlag.class, ByteCodec.INSTANCE));

    /** The code to ask for, when STOCK_CODE is not given. */
    public static final DataKey<String> REQUEST_CODE = DataKey.of("$p5501_requestCode");
    /** The asked fields of the reply, as RESPONSE_DATA. */
    public static final DataKey<DataMap> STOCK_DATA = DataKey.of("$p5501_stockData");
    public static final Packet2<String, StringParser> MARKET_CODE = Packet2.of("$p5501_marketCode", StringParser.UTF8);
    public static final Packet2<String, StringParser> STOCK_NAME = Packet2.of("$p5501_stockName", StringParser.UTF8);
    public static final Packet2<Long, LongCodec> QUANTITY = Packet2.of("$p5501_quantity", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> LAST_SALE_PRICE = Packet2.of("$p5501_lastSalePrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> STOCK_CHANGE = Packet2.of("$p5501_stockChange", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> PRICE_QUANTITY = Packet2.of("$p5501_priceQuantity", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> PRICE_VALUE = Packet2.of("$p5501_priceValue", ShortCodec.INSTANCE);

    /** The title bar's quote of the windows line (fields 11-17). */
    public static final DataKey<DataMap> RESPONSE = RESPONSE_DATA;
    public static final Packet2<Integer, IntCodec> LATEST_PRICE = LAST_SALE_PRICE;
    public static final Packet2<Integer, IntCodec> PREV_CLOSE = Packet2.of("$p5501_prevClose", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> PREV_SETTLE = Packet2.of("$p5501_prevSettle", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> DECIMAL = Packet2.of("$p5501_decimal", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> FIN_DECIMAL = Packet2.of("$p5501_finDecimal", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> HOLD = Packet2.of("$p5501_hold", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> AMOUNT = Packet2.of("$p5501_amount", LongCodec.INSTANCE);

    /** The price board's names of the request, the reply and the title bar's quote fields. */
    /*
     * The deals list's names (DealInfoFragment): the code, the reply, the previous close (SEQUENCE)
     * or settlement (FUTURES_SEQUENCE) that colours the prices, and the prices' decimals (the scale
     * SHORT_FLAG and the shown decimals TYPE_FLAG).
     */
    public static final Packet2<String, StringParser> CODE = STOCK_CODE;
    public static final DataKey<DataMap> RESPONSE_FIELDS = RESPONSE_DATA;
    public static final Packet2<Integer, IntCodec> SEQUENCE = PREV_CLOSE;
    public static final Packet2<Integer, IntCodec> FUTURES_SEQUENCE = PREV_SETTLE;
    public static final Packet2<Short, ShortCodec> SHORT_FLAG = DECIMAL;
    public static final Packet2<Short, ShortCodec> TYPE_FLAG = DECIMAL;

    public static final Packet2<String, StringParser> stockCode = STOCK_CODE;

    /** The sorted list's (5502) row fields the quote blocks read, as FieldDefinitions registers them. */
    public static final Packet2<String, StringParser> NAME = FieldDefinitions.name;
    public static final Packet2<Short, ShortCodec> STOCK_TYPE = FieldDefinitions.stockType;
    public static final Packet2<Long, LongCodec> VOLUME = FieldDefinitions.volume;
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = FieldDefinitions.changeRate;
    public static final Packet2<Integer, IntCodec> PRICE = FieldDefinitions.price;
    public static final Packet2<Short, ShortCodec> PRICE_RATE = FieldDefinitions.priceRate;
    /**
     * The self-stock widget's names of a sorted-list (5502) row: the shown decimals (the sorted
     * list's field 9), the quote status and the change (fields 17 and 18).
     */
    public static final Packet2<Short, ShortCodec> SHOW_DECIMAL = FieldDefinitions.decimal;
    public static final Packet2<Short, ShortCodec> QUOTE_STATUS = FieldDefinitions.quoteStatus;
    public static final Packet2<Integer, IntCodec> CHANGE = FieldDefinitions.change;
    public static final DataKey<DataType> dataType = DATA_TYPE;
    public static final DataKey<Packet2[]> requestFields = REQUEST_FIELDS;
    public static final DataKey<DataMap> quote = RESPONSE_DATA;
    public static final Packet2<Integer, IntCodec> latestPrice = LATEST_PRICE;
    public static final Packet2<Integer, IntCodec> prevClose = PREV_CLOSE;
    public static final Packet2<Short, ShortCodec> precision = DECIMAL;

    /**
     * The buy/sell panels' names (BuyDealDrawHelper's one-level board of a US stock): the reference
     * prices and the price decimals above, and fields 17-21: the volume decimals (two bytes), the
     * best bid and ask price and their amounts (eight bytes each).
     */
    public static final Packet2<Integer, IntCodec> referencePrice = PREV_CLOSE;
    public static final Packet2<Integer, IntCodec> settlePrice = PREV_SETTLE;
    public static final Packet2<Short, ShortCodec> priceScale = DECIMAL;
    public static final Packet2<Short, ShortCodec> volumeScale = Packet2.of("$p5501_volumeScale", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> bidPrice = Packet2.of("$p5501_bidPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> askPrice = Packet2.of("$p5501_askPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> bidAmount = Packet2.of("$p5501_bidAmount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> askAmount = Packet2.of("$p5501_askAmount", LongCodec.INSTANCE);

    /** The index lists' (5502) names of FieldDefinitions' fields. */
    public static final Packet2<Integer, IntCodec> LAST_PRICE = FieldDefinitions.price;
    public static final Packet2<Integer, IntCodec> OPEN_PRICE = FieldDefinitions.openPrice;
    public static final Packet2<Long, LongCodec> TURNOVER = FieldDefinitions.turnover;
    public static final Packet2<Integer, IntCodec> CHANGE_PERCENT = FieldDefinitions.changeRate;
    public static final Packet2<Integer, IntCodec> CHANGE_SIGN = FieldDefinitions.changeSign;
    public static final Packet2<Short, ShortCodec> PRICE_DECIMALS = FieldDefinitions.priceRate;
    public static final Packet2<Short, ShortCodec> VOLUME_DECIMALS = volumeScale;

    /** Further data asked with the fields (none in this layout): from which date, which fields. */
    public static class ExtraFields {
        public static final DataKey<Long> startDate = DataKey.of("$p5501_extraStartDate");
        public static final DataKey<Packet2[]> extraFields = DataKey.of("$p5501_extraFields");
    }

    /** The minute rows asked with the detail fields: from which row, and which columns. */
    public static class Minute {
        public static final DataKey<Long> START_POSITION = DataKey.of("$p5501_minuteStartPosition");
        public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5501_minuteRequestFields");
    }

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(HU_GANG_TONG_FLAG, SHEN_GU_TONG_FLAG,
            STOCK_CODE, MARKET_CODE, STOCK_NAME, QUANTITY, LAST_SALE_PRICE, STOCK_CHANGE, PRICE_QUANTITY, PRICE_VALUE,
            PREV_CLOSE, PREV_SETTLE, DECIMAL, FIN_DECIMAL, HOLD, AMOUNT, volumeScale, bidPrice, askPrice, bidAmount, askAmount);

    /** The column a list of these fields sorts by when no other is asked for (涨幅). */
    public static final Packet2 defaultField = STOCK_CHANGE;

    /** Sort columns by their field number (a link or a saved sort names them so). */
    public static class SortFieldLookup {
        /** The field of this number, or null when no field has it. */
        public static Packet2 lookup(short fieldNumber) {
            return fieldNumber >= 1 && fieldNumber <= FIELDS.size() ? FIELDS.get(fieldNumber - 1) : null;
        }
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, param.getOrDefault(REQUEST_CODE, "")), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(DATA_TYPE, DataType.Nothing).toValue(), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(field) + 1), out);
        }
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
        reply.put(STOCK_DATA, values);
        return reply;
    }
}
