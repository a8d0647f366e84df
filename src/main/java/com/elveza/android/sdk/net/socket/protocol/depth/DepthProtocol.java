/*
 * Converts depth requests and replies for protocol id 2204 on Linux servers. Encoding writes only
 * the code field of the given DataRecord. Decoding reads prevClose, orderBook and orderRatio, in
 * that order, from the reply bytes into a new DataRecord. The static Packet2 constants are the
 * field declarations that both directions use.
 */
package com.elveza.android.sdk.net.socket.protocol.depth;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 盘口
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2204)
public class DepthProtocol extends Converter {
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> prevClose = Packet2.of("$zuoShou", IntCodec.INSTANCE);
    /**
     * A list of Integer[] rows; each row comes from an inner list parser built with 2,
     * IntCodec.INSTANCE and CountType.INSTANCE.
     */
    public static final Packet2<Integer[][], ListParser<Integer[]>> orderBook = Packet2.of("$maiMai", ListParser.of(
            ListParser.of(2, IntCodec.INSTANCE).withCountType(CountType.INSTANCE)));
    public static final Packet2<Integer, IntCodec> orderRatio = Packet2.of("$weiBi", IntCodec.INSTANCE);


    @Override
    public Object encode(SocketContext inSession, Object data) {
        // The cast picks the DataRecord overload instead of recursing into this method. Any other
        // argument type throws ClassCastException.
        return encode(inSession, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext outSession, Object data) {
        return decode(outSession, (byte[]) data);
    }

    public byte[] encode(SocketContext inSession, DataRecord data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        RecordParser.of(code).write(data, bos);
        return bos.toByteArray();
    }

    public DataRecord decode(SocketContext outSession, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // Fields are taken from the stream in the listed order, so the order must match the reply
        // layout. code is not read back into the result.
        return (DataRecord) RecordParser.of(
                prevClose, orderBook, orderRatio
        ).read(bis);
    }

}
