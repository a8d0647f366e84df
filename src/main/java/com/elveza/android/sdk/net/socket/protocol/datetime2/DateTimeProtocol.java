/*
 * Sends a UTF-8 code and reads the reply as two IntCodec2 integers, date followed by time,
 * returned together in one record.
 */
package com.elveza.android.sdk.net.socket.protocol.datetime2;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5051)
public class DateTimeProtocol extends Converter<DataRecord, byte[]> {

    /**
     * Used only on the request side; decode does not read it back, so the returned record holds
     * date and time only.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> time = Packet2.of("$time", IntCodec2.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        RecordParser.of(code).write(dataRecord, output);
        return output.toByteArray();
    }

    @Override
    public DataRecord decode(SocketContext context, byte[] bytes) {

        // The reply is read as date and then time; swapping this order would swap the two values,
        // because both use the same codec.
        DataRecord result = (DataRecord) RecordParser.of(
                date, time
        ).read(new java.io.ByteArrayInputStream(bytes));
        return result;
    }
}
