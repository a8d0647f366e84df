package com.elveza.android.sdk.net.socket.protocol.p5061;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 5061: the heartbeat of the Linux quote line (P5061Heartbeat). The request is the request id
 * (int); the reply, as the older reader of 5061 (RespPackage5061) reads it, is the server's state
 * (int, 0 when the server is fine) and a flag byte whose low bit, when clear, means push mode.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5061)
public class P5061Protocol extends Converter<DataMap, byte[]> {

    public static final Packet2<Integer, IntCodec2> KEY_REQUEST_ID = Packet2.of("$p5061_requestId", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> KEY_SERVER_STATE = Packet2.of("$p5061_serverState", IntCodec2.INSTANCE);
    public static final Packet2<Byte, ByteCodec> KEY_PUSH_FLAGS = Packet2.of("$p5061_pushFlags", ByteCodec.INSTANCE);
    /** Read from the reply: the server is fine (state 0). */
    public static final DataKey<Boolean> KEY_SERVER_FINE = DataKey.of("$p5061_serverFine");
    /** Read from the reply: the server pushes (low bit of the flag byte clear). */
    public static final DataKey<Boolean> KEY_PUSH_MODE = DataKey.of("$p5061_pushMode");

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(KEY_REQUEST_ID).write(param, out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        DataMap reply = RecordParser.of(KEY_SERVER_STATE, KEY_PUSH_FLAGS).read(new ByteArrayInputStream(bytes));
        reply.put(KEY_SERVER_FINE, reply.get(KEY_SERVER_STATE) == 0);
        reply.put(KEY_PUSH_MODE, (reply.get(KEY_PUSH_FLAGS) & 1) != 1);
        return reply;
    }
}
