/*
 * Converts requests and responses for history protocol 0x177f. encode writes code, date and
 * reqDays from the DataRecord. decode reads code, then dayDataList, whose elements are nested
 * records of historyDate and a list of MinuteHistoryItem rows read by MinuteHistoryItemParser. The
 * Packet2 constants are the keys callers use both to fill the request record and to read the
 * decoded one. No shiChangCode field is sent or read.
 */
package com.elveza.android.sdk.net.socket.protocol.historyminute;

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
import com.elveza.android.sdk.net.socket.protocol.historyminute.model.MinuteHistoryItem;
import com.elveza.android.sdk.net.socket.protocol.historyminute.parser.MinuteHistoryItemParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 0x177f)
public class HistoryMinuteProtocol extends Converter {
    public static final Packet2<String, StringParser> code =
            Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> date =
            Packet2.of("$date", IntCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> reqDays =
            Packet2.of("$reqDays", ByteCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> historyDate =
            Packet2.of("$historyDate", IntCodec.INSTANCE);
    public static final Packet2<List<MinuteHistoryItem>, ListParser<MinuteHistoryItem>> minuteDataList =
            Packet2.of("$minuteDataList", ListParser.of(MinuteHistoryItemParser.INSTANCE).withCount(CountType.INSTANCE));
    /**
     * The outer day count is read with EnumCodecs rather than CountType, while each inner minute
     * list keeps a CountType count. Changing either codec shifts every byte after it.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> dayDataList =
            Packet2.of("$dayDataList", ListParser.of(RecordParser.of(historyDate, minuteDataList))
                    .withCount(EnumCodecs.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object data) {
        // Input that is not a DataRecord fails with ClassCastException.
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Wire order is code, date, reqDays, exactly as listed here.
        RecordParser.of(code, date, reqDays)
                .encode(data, outputStream);
        return outputStream.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The response repeats code before the list, so code must be read first to reach
        // dayDataList.
        return (DataRecord) RecordParser.of(code, dayDataList)
                .decode(in);
    }

}
