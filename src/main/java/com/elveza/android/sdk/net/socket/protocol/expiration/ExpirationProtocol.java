/*
 * Sends a UTF-8 code and reads the entire reply as one list of integers, which is returned under
 * the expirations key.
 */
package com.elveza.android.sdk.net.socket.protocol.expiration;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 获取交割期列表的Converter
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5055)
public class ExpirationProtocol extends Converter<DataRecord, byte[]> {

    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Short, ShortCodec> returnNumber = Packet2.of("$returnNumber", ShortCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> expiration = Packet2.of("$expiration", IntCodec.INSTANCE);
    /**
     * Unlike the id list in BigOrderFlowProtocol, no withCountParser call is made here, so the
     * count before the elements is read by the ListParser default; each element is decoded with
     * IntCodec.
     */
    public static final Packet2<Integer[], ListParser<Integer>> expirations = Packet2.of(
            "$expirations", ListParser.of(IntCodec.INSTANCE)
    );

    @Override
    public byte[] encode(SocketContext context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The request body is only the code, written with the same string codec the other
        // protocols here use.
        RecordParser.of(code).write(dataRecord, output);
        return output.toByteArray();
    }

    @Override
    public DataRecord decode(SocketContext context, byte[] bytes) {

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

        // Only the expirations list is parsed from the reply, so the returned record carries no
        // other key.
        DataRecord dataRecord = (DataRecord) RecordParser.of(expirations).read(inputStream);

        return dataRecord;
    }
}
