/*
 * Builds the request and reads the response for K-line history protocol 6020. The static Packet2
 * fields name each wire value and its codec. encode writes five request fields from a DataRecord.
 * decode reads a header of response K-line type, price precision and total count, followed by a
 * list of per-bar records. recordTableData must stay below the bar fields it lists, because Java
 * rejects a simple-name forward reference to a static field inside a static initialiser.
 */
package com.elveza.android.sdk.net.socket.protocol.p6020;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.primitive.LongPositionField;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.FuQuanType;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.KlineType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 6020 on the history server. Each RecordParser.of call below lists its fields in the
 * order they appear on the wire, so reordering or inserting a field breaks the request or the
 * response layout.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6020)
public class KlineHistoryCodec extends Converter {
    // 个股K线历史数据请求和响应
    /** String  股票代码 */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    /** Short  请求的K线类型 */
    public static final Packet2<KlineType, EnumParser<KlineType, Short>> kRequestType = Packet2.of("$kRequestType", EnumParser.of(KlineType.class, EnumCodecs.INSTANCE));
    /** int  结束时间 */
    public static final Packet2<Integer, IntCodec2> finalDate = Packet2.of("$finalDate", IntCodec2.INSTANCE);
    /** Short  请求的K线条数 */
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    /** Short  复权类型 */
    public static final Packet2<FuQuanType, EnumParser<FuQuanType, Short>> fuQuanType = Packet2.of("$isFuQuan", EnumParser.of(FuQuanType.class, EnumCodecs.INSTANCE));
    /** Byte  响应的K线类型 */
    public static final Packet2<Byte, ByteCodec> kResponseType = Packet2.of("$kResponseType", ByteCodec.INSTANCE);
    /** Byte  价格字段的小数位 */
    public static final Packet2<Byte, ByteCodec> pricePrecision = Packet2.of("$pricePrecision", ByteCodec.INSTANCE);
    /** int  股票K线历史库中该股票的总条数 */
    public static final Packet2<Integer, IntCodec2> totalCount = Packet2.of("$totalCount", IntCodec2.INSTANCE);
    /** int  每条K线的时间 */
    public static final Packet2<Integer, IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    /** int  每条K线的开盘价 */
    public static final Packet2<Integer, IntCodec2> open = Packet2.of("$open", IntCodec2.INSTANCE);
    /** int  每条K线的最高价 */
    public static final Packet2<Integer, IntCodec2> max = Packet2.of("$max", IntCodec2.INSTANCE);
    /** int  每条K线的最低价 */
    public static final Packet2<Integer, IntCodec2> min = Packet2.of("$min", IntCodec2.INSTANCE);
    /** int  每条K线的收盘价（最新价） */
    public static final Packet2<Integer, IntCodec2> close = Packet2.of("$close", IntCodec2.INSTANCE);
    /** Long  每条K线的成交量 */
    public static final Packet2<Long, AmountTypeField> chengJiaoLiang = Packet2.of("$chengJiaoLiang", AmountTypeField.INSTANCE);
    /** Long  每条K线的成交金额 */
    public static final Packet2<Long, AmountTypeField> chengJiaoE = Packet2.of("$chengJiaoE", AmountTypeField.INSTANCE);
    /** int  每条K线的结算价 */
    public static final Packet2<Integer, IntCodec2> jieSuan = Packet2.of("$jieSuan", IntCodec2.INSTANCE);
    /** Long  每条K线收盘时的持仓量 */
    public static final Packet2<Long, LongPositionField> chiCang = Packet2.of("$chiCang", LongPositionField.INSTANCE);
    /** Long  每条K线的增仓数量 */
    public static final Packet2<Long, LongPositionField> zengCang = Packet2.of("$zengCang", LongPositionField.INSTANCE);
    /** List<DataRecord> K线表格的实际内容数据 */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> recordTableData = Packet2.of("$recordTableData", ListParser.of(RecordParser.of(date, open, max, min, close, chengJiaoLiang, chengJiaoE, jieSuan, chiCang, zengCang)));

    /**
     * Generic entry point for requests: the incoming object must be a DataRecord, or the cast
     * throws ClassCastException.
     */
    @Override
    public Object encode(SocketContext context, Object data) {
        // The cast is what selects the typed overload; passing data with static type Object would
        // resolve back to this method and recurse without end.
        return encode(context, (DataRecord) data);
    }

    /**
     * Generic entry point for responses: the payload must be a byte array, or the cast throws
     * ClassCastException.
     */
    @Override
    public Object decode(SocketContext context, Object data) {
        // As in encode, the cast routes the call to the byte[] overload instead of back into this
        // method.
        return decode(context, (byte[]) data);
    }

    /**
     * Writes only the request fields from the caller's record, in this order: code, K-line type,
     * end time, count and adjustment type. None of the response fields are written.
     */
    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        RecordParser.of(code, kRequestType, finalDate, requestCount, fuQuanType).write(data, buf);
        // toByteArray copies out every byte written so far, so the result holds exactly the
        // encoded request and nothing more.
        return buf.toByteArray();
    }

    /**
     * Reads from a fresh stream over the whole payload: the three header fields are consumed
     * first, so the bar list is parsed only from the bytes that remain after them.
     */
    public DataRecord decode(SocketContext context, byte[] data) {
        return (DataRecord) RecordParser.of(kResponseType, pricePrecision, totalCount, recordTableData).read(new ByteArrayInputStream(data));
    }
}
