package com.elveza.android.sdk.net.socket.protocol.p5204;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 5204: the heartbeat of the level-2 Linux quote line (P5204Heartbeat). The request is the
 * request id (int); the reply is the server's state (int, 0 when the server is fine).
 */
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5204)
public class P5204Protocol extends Converter<DataMap, byte[]> {

    public static final Packet2<Integer, IntCodec2> KEY_REQUEST_ID = Packet2.of("$p5204_requestId", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> KEY_SERVER_STATE = Packet2.of("$p5204_serverState", IntCodec2.INSTANCE);
    /** Read from the reply: the server is fine (state 0). */
    public static final DataKey<Boolean> KEY_SERVER_FINE = DataKey.of("$p5204_serverFine");

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(KEY_REQUEST_ID).write(param, out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        DataMap reply = RecordParser.of(KEY_SERVER_STATE).read(new ByteArrayInputStream(bytes));
        reply.put(KEY_SERVER_FINE, reply.get(KEY_SERVER_STATE) == 0);
        return reply;
    }
}
