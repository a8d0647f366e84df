/*
 * Converts requests and replies for protocol id 2206 on Linux servers. Encoding writes only the
 * code field of the DataRecord. Decoding reads the three ShortCodec fields upCount, zeroCount and
 * downCount, in that order, into a new DataRecord.
 */
package com.elveza.android.sdk.net.socket.protocol.tally;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 个股涨跌
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2206)
public class TallyProtocol extends Converter {
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Short, ShortCodec> upCount = Packet2.of("$upCount", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> zeroCount = Packet2.of("$zeroCount", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> downCount = Packet2.of("$downCount", ShortCodec.INSTANCE);


    @Override
    public Object encode(SocketContext inSession, Object data) {
        // The cast routes the call to the DataRecord overload, and any other argument type throws
        // ClassCastException.
        return encode(inSession, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext outSession, Object data) {
        return decode(outSession, (byte[]) data);
    }

    public byte[] encode(SocketContext inSession, DataRecord data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Only code is written, whatever else the record holds.
        RecordParser.of(code).write(data, bos);
        return bos.toByteArray();
    }

    public DataRecord decode(SocketContext outSession, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // The three counts are read in declaration order, and code is not read back into the
        // result.
        return (DataRecord) RecordParser.of(
                upCount, zeroCount, downCount
        ).read(bis);
    }

}
