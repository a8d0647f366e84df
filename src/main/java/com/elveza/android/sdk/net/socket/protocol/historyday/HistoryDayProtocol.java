/*
 * Converts requests and responses for history protocol 0x1782 between DataRecord objects and
 * bytes. encode writes shiChangCode, code, endTime and reqDays from the record, in that order.
 * decode reads shiChangCode and code back, then dayList: a counted list of nested records, each
 * holding a historyDate and a counted list of DayHistoryItem rows parsed by DayHistoryItemParser.
 * The static Packet2 fields are shared keys, and the same objects name the values a caller puts
 * into the request record and reads out of the decoded one.
 */
package com.elveza.android.sdk.net.socket.protocol.historyday;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.historyday.model.DayHistoryItem;
import com.elveza.android.sdk.net.socket.protocol.historyday.parser.DayHistoryItemParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 0x1782)
public class HistoryDayProtocol extends Converter {

    /**
     * Each field pairs a key with its codec. The field order passed to the RecordParser calls sets
     * the wire layout, not the declaration order here.
     */
    public static final Packet2<Short, EnumCodecs> shiChangCode = Packet2.of("$shiChangCode", EnumCodecs.INSTANCE);
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> endTime = Packet2.of("$endTime", IntCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> reqDays = Packet2.of("$reqDays", ByteCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> historyDate = Packet2.of("$historyDate", IntCodec.INSTANCE);
    /**
     * The day's minute rows, each a DayHistoryItem (time, price, volume), counted with CountType.
     */
    public static final Packet2<List<DayHistoryItem>, ListParser<DayHistoryItem>> minuteDataList =
            Packet2.of("$minuteDataList", ListParser.of(DayHistoryItemParser.INSTANCE).withCount(CountType.INSTANCE));
    /**
     * Each element is a nested record of historyDate followed by minuteDataList. The element count
     * comes first on the wire, in CountType form.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> dayList =
            Packet2.of("$dayList", ListParser.of(RecordParser.of(historyDate, minuteDataList)).withCount(CountType.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object data) {
        // A data object that is not a DataRecord fails here with ClassCastException.
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        RecordParser.of(shiChangCode, code, endTime, reqDays).write(data, outputStream);

        return outputStream.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // Fields must be read in the exact response order, because each parser takes its bytes
        // from the shared stream before the next one starts.
        return (DataRecord) RecordParser.of(shiChangCode, code, dayList).read(in);
    }

}
