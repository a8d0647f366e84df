/*
 * Encodes a request for candlestick rows of one security at a given cycle and start position, and
 * decodes the reply into a header plus an array of rows. The request is five fixed fields. The
 * reply header's return count sets how many eight-field rows follow it.
 */
package com.elveza.android.sdk.net.socket.protocol.p6007;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.FuQuanType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6007)
public class KLineCycleProtocol extends Converter {

    /**
     * Request fields, written by serialize in the order passed to RecordParser. The cycle and
     * fuquan enums go through EnumCodecs.
     */
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycleKey = Packet2.of("$cycle", EnumParser.of(KlineCycleType.class, EnumCodecs.INSTANCE));
    public static final Packet2<Integer, IntCodec2> positionKey = Packet2.of("$position", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCountKey = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<FuQuanType, EnumParser<FuQuanType, Short>> fuquanKey = Packet2.of("$fuquan", EnumParser.of(FuQuanType.class, EnumCodecs.INSTANCE));

    /**
     * Reply header. cycleKey is reused here, so the reply's first field decodes with the same enum
     * parser as the request's.
     */
    public static final Packet2<Byte, ByteCodec> decimalKey = Packet2.of("$decimal", ByteCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> totalCountKey = Packet2.of("$totalCount", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> returnCountKey = Packet2.of("$returnCount", ShortCodec.INSTANCE);

    /**
     * Row layout: eight fields per row. changehand is the only trailing int after the two Long
     * amounts.
     */
    public static final Packet2<Integer, IntCodec2> dateKey = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openKey = Packet2.of("$open", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> highKey = Packet2.of("$high", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> lowKey = Packet2.of("$low", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> latestKey = Packet2.of("$latest", IntCodec2.INSTANCE);
    public static final Packet2<Long, AmountTypeField> volumeKey = Packet2.of("$volume", AmountTypeField.INSTANCE);
    public static final Packet2<Long, AmountTypeField> moneyKey = Packet2.of("$money", AmountTypeField.INSTANCE);
    public static final Packet2<Integer, IntCodec2> changehandKey = Packet2.of("$changehand", IntCodec2.INSTANCE);

    /**
     * Typed as an array, so the decoded list must be converted before it is stored.
     */
    public static final DataKey<DataRecord[]> tableDataKey = DataKey.of("$tableData");


    /**
     * Unchecked cast; any payload other than a DataRecord throws ClassCastException.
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
     * The request record must hold all five fields; they are written back to back with no count or
     * id prefix.
     */
    public byte[] serialize(SocketContext ctx, DataRecord req) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(codeKey, cycleKey, positionKey, requestCountKey, fuquanKey).write(req, out);
        return out.toByteArray();
    }

    public DataRecord deserialize(SocketContext ctx, byte[] buffer) {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        // Example: a header whose return count is 3 makes ofLength read exactly three rows of
        // eight fields. totalCount is kept in the header but does not drive the read.
        DataRecord header = (DataRecord) RecordParser.of(cycleKey, decimalKey, totalCountKey, returnCountKey).read(in);
        // The number of table rows is the return count from the header.
        DataRecord[] tableData = (DataRecord[]) ListParser.ofLength(header.get(returnCountKey).shortValue(),
                RecordParser.of(dateKey, openKey, highKey, lowKey, latestKey,
                volumeKey, moneyKey, changehandKey)).read(in).toArray(new DataRecord[0]);
        // toArray(new DataRecord[0]) produces a DataRecord[] to match tableDataKey's declared
        // type; the caller gets the header with the rows nested.
        header.put(tableDataKey, tableData);
        return header;
    }
}
