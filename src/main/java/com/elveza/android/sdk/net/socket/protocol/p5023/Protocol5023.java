package com.elveza.android.sdk.net.socket.protocol.p5023;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5023 of the linux quote line: the server's day and clock. The request is a reserved
 * int 0; the reply two ints, the day (yyyyMMdd, timeKey) and the clock (HHmmss, tradeDateKey),
 * which TimeManager.computeTime tells apart by size.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5023)
public class Protocol5023 extends Converter<DataMap, byte[]> {

    public static final Packet2<Integer, IntCodec> timeKey = Packet2.of("$p5023_day", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> tradeDateKey = Packet2.of("$p5023_clock", IntCodec.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec.INSTANCE.writeTo(0, out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        return RecordParser.of(timeKey, tradeDateKey).read(new ByteArrayInputStream(bytes));
    }
}
