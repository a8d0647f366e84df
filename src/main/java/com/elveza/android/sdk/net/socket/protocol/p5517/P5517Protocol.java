package com.elveza.android.sdk.net.socket.protocol.p5517;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 5517: the heartbeat of the Windows quote line (P5517Heartbeat). The request is the request id
 * (int); the reply, as the older reader of 5517 (RespPackage5517) reads it, is the server's state
 * (short, 0 when the server is fine) and a byte that is read and left unused.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5517)
public class P5517Protocol extends Converter<DataMap, byte[]> {

    public static final Packet2<Integer, IntCodec2> KEY_REQUEST_ID = Packet2.of("$p5517_requestId", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> KEY_SERVER_STATE = Packet2.of("$p5517_serverState", ShortCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> KEY_RESERVED = Packet2.of("$p5517_reserved", ByteCodec.INSTANCE);
    /** Read from the reply: the server is fine (state 0). */
    public static final DataKey<Boolean> KEY_SERVER_FINE = DataKey.of("$p5517_serverFine");

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(KEY_REQUEST_ID).write(param, out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        DataMap reply = RecordParser.of(KEY_SERVER_STATE, KEY_RESERVED).read(new ByteArrayInputStream(bytes));
        reply.put(KEY_SERVER_FINE, reply.get(KEY_SERVER_STATE) == 0);
        return reply;
    }
}
