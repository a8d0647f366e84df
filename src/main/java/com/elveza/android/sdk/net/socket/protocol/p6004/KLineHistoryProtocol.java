/*
 * Encodes a request for historical candlestick data of one security code and decodes the reply
 * into a header and a list of rows. The request is five fixed fields written in order. The reply
 * is two header fields followed by a counted table. Each row of the table holds a date, four
 * prices, a volume and an amount.
 */
package com.elveza.android.sdk.net.socket.protocol.p6004;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.KLineType;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.KLineTypeChar;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.RestoreRightType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6004)
public class KLineHistoryProtocol extends Converter {

    /**
     * Request fields. serialize writes them in exactly the order they are passed to RecordParser,
     * not the order they are declared, so both must match the server's layout.
     */
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<KLineType, EnumParser<KLineType, Short>> klineTypeKey = Packet2.of("$klineType", EnumParser.of(KLineType.class, EnumCodecs.INSTANCE));
    public static final Packet2<Integer, IntCodec2> dueDateKey = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCountKey = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<RestoreRightType, EnumParser<RestoreRightType, Short>> restoreRightKey = Packet2.of("$restoreRight", EnumParser.of(RestoreRightType.class, EnumCodecs.INSTANCE));

    /**
     * Reply header. The candle type comes back as a one-byte enum through ByteCodec, unlike the
     * request's klineTypeKey, which goes through EnumCodecs.
     */
    public static final Packet2<KLineTypeChar, EnumParser<KLineTypeChar, Byte>> klineTypeCharKey = Packet2.of("$klineTypeChar", EnumParser.of(KLineTypeChar.class, ByteCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec2> totalCountKey = Packet2.of("$totalCount", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> returnCountKey = Packet2.of("$returnCount", ShortCodec.INSTANCE);

    /**
     * Row layout: each table row is decoded as these seven fields in this order. Prices are plain
     * ints, with no scaling applied here.
     */
    public static final Packet2<Integer, IntCodec2> dateKey = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openPriceKey = Packet2.of("$openPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> highPriceKey = Packet2.of("$highPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> lowPriceKey = Packet2.of("$lowPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> closePriceKey = Packet2.of("$closePrice", IntCodec2.INSTANCE);
    /**
     * Volume and amount use AmountTypeField and surface as Long, wider than the int price fields.
     */
    public static final Packet2<Long, AmountTypeField> dealVolumeKey = Packet2.of("$dealVolume", AmountTypeField.INSTANCE);
    public static final Packet2<Long, AmountTypeField> dealAmountKey = Packet2.of("$dealAmount", AmountTypeField.INSTANCE);

    /**
     * Not a wire field; holds the decoded rows as a List, whereas the cycle protocol uses an
     * array.
     */
    public static final DataKey<List<DataRecord>> tableDataKey = DataKey.of("$tableData");


    /**
     * Casts its argument without checking, so passing anything but a DataRecord throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketContext ctx, Object o) {
        return serialize(ctx, (DataRecord) o);
    }

    @Override
    public Object decode(SocketContext ctx, Object o) {
        return deserialize(ctx, (byte[]) o);
    }

    /**
     * Writes code, kline type, due date, request count and restore-right type back to back. The
     * request record must hold every one of them.
     */
    public byte[] serialize(SocketContext ctx, DataRecord req) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(codeKey, klineTypeKey, dueDateKey, requestCountKey, restoreRightKey).write(req, out);
        return out.toByteArray();
    }

    /**
     * Reads the fixed header first, then the table, from one stream, so the two parts must be read
     * in this order.
     */
    public DataRecord deserialize(SocketContext ctx, byte[] buffer) {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataRecord header = (DataRecord) RecordParser.of(klineTypeCharKey, totalCountKey).read(in);
        // The row count is read from the stream by CountType just ahead of the rows; totalCountKey
        // plays no part in it. For example, a count of 2 yields two records of seven fields each.
        List<DataRecord> values = (List<DataRecord>) ListParser.of(RecordParser.of(dateKey, openPriceKey, highPriceKey, lowPriceKey, closePriceKey,
                dealVolumeKey, dealAmountKey)).withCountParser(CountType.INSTANCE).read(in);
        // Rows are nested into the header record, which is what the caller receives.
        header.put(tableDataKey, values);
        return header;
    }
}
