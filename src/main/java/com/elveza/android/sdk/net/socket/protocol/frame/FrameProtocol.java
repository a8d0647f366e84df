package com.elveza.android.sdk.net.socket.protocol.frame;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.AttributeValue;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.PendingPack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The frame around every quote socket body, both ways: the protocol id (2 bytes), the attribute
 * word (2 bytes, {@link AttributeValue}), the body length (4 bytes), then the body; numbers
 * big-endian. The layout is this app's own; the
 * socket stand-in speaks the same.
 */
public class FrameProtocol extends Converter<byte[], byte[]> {

    public static final int HEAD_LENGTH = 8;

    public static final FrameProtocol INSTANCE = new FrameProtocol();

    /** In the encode context: the nature of the request (gives the protocol id). */
    public static final DataKey<Nature> NATURE = DataKey.of("$frameNature");
    /** The attribute word of a frame (set in the context by encode; put in results). */
    public static final DataKey<AttributeValue> STATUS = DataKey.of("$frameStatus");
    public static final DataKey<Short> NATURE_ID = DataKey.of("$frameNatureId");
    public static final DataKey<byte[]> BODY = DataKey.of("$frameBody");

    @Override
    public byte[] encode(SocketContext context, byte[] body) {
        Nature nature = context.get(NATURE);
        AttributeValue attribute = new AttributeValue(0);
        context.put(STATUS, attribute);
        return frame(nature.protocolId(), attribute, body);
    }

    @Override
    public byte[] decode(SocketContext context, byte[] frame) {
        byte[] body = new byte[frame.length - HEAD_LENGTH];
        System.arraycopy(frame, HEAD_LENGTH, body, 0, body.length);
        return body;
    }

    public static byte[] frame(short protocolId, AttributeValue attribute, byte[] body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEAD_LENGTH + body.length);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(protocolId);
            out.write(attribute.getData());
            out.writeInt(body.length);
            out.write(body);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads one whole frame, blocking until it has come. */
    public PendingPack readPack(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        short command = data.readShort();
        AttributeValue attribute = new AttributeValue(data.readUnsignedShort());
        byte[] body = new byte[data.readInt()];
        data.readFully(body);
        SocketPacket packet = new SocketPacket();
        packet.put(NATURE_ID, command);
        packet.put(STATUS, attribute);
        return new PendingPack(packet, command, attribute, frame(command, attribute, body), body);
    }
}
