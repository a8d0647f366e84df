/*
 * Converts history quote requests and responses for protocol 6009 between DataRecord objects and
 * bytes. encode writes code and gap in that order. decode reads code and date, then a
 * count-prefixed list of rows, each holding time, latestPrice, volume, averagePrice and retain,
 * stored under the tableData key. The row count is read through the list's CountType prefix, and
 * the returned record holds code, date and the rows together.
 */
package com.elveza.android.sdk.net.socket.protocol.quotehistory;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 历史行情数据，协议号:6009
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6009)
public class DailyQuoteHistoryProtocol extends Converter {

    public final static Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public final static Packet2<Integer, IntCodec> gap = Packet2.of("$gap", IntCodec.INSTANCE);

    // below is response only fields

    public final static Packet2<Integer, IntCodec> date = Packet2.of("$date", IntCodec.INSTANCE);

    public final static Packet2<Short, ShortCodec> recordCount = Packet2.of("$jiLuShu", ShortCodec.INSTANCE);

    public final static Packet2<Integer, IntCodec> time = Packet2.of("$time", IntCodec.INSTANCE);

    public final static Packet2<Integer, IntCodec> latestPrice = Packet2.of("$zuiXinJia", IntCodec.INSTANCE);

    public final static Packet2<Integer, IntCodec> volume = Packet2.of("$chengJiaoLiang", IntCodec.INSTANCE);

    public final static Packet2<Integer, IntCodec> averagePrice = Packet2.of("$junJia", IntCodec.INSTANCE);

    public final static Packet2<Integer, IntCodec> retain = Packet2.of("$retain", IntCodec.INSTANCE);

    /**
     * The count comes from the stream via CountType, so each response carries its own row count
     * ahead of the rows.
     */
    public final static Packet2<List<DataRecord>, ListParser<DataRecord>> tableData = Packet2.of("$tableData"
            , ListParser.<DataRecord>of(RecordParser.of(time, latestPrice, volume, averagePrice, retain)).withCount(CountType.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object obj) {
        return this.serialize(context, (DataRecord) obj);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return this.deserialize(context, (byte[]) data);
    }

    public byte[] serialize(SocketContext context, DataRecord in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The byte order of the request follows this field order, code before gap.
        RecordParser.of(code, gap).write(in, out);
        return out.toByteArray();
    }

    public DataRecord deserialize(SocketContext context, byte[] data) {
        ByteArrayInputStream request = new ByteArrayInputStream(data);
        // Fields are read in the listed order from one stream, so code and date must come before
        // the row list in the response bytes.
        return (DataRecord) RecordParser.of(code, date, tableData).read(request);
    }
}
