/*
 * Parses the reply for protocol 5043 into a DataRecord with two byte-array fields, each given a
 * length of 4, read in turn from the raw bytes by a RecordParser. Encoding ignores the record and
 * returns an empty byte array, so the request has no body.
 */
package com.elveza.android.sdk.net.socket.protocol.clientaddress;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5043)
public class ClientAddressCodec extends Converter {
    public static final Packet2<byte[], ByteArrayParser> clientIpKey = Packet2.of("$clientIp", ByteArrayParser.of(4));
    public static final Packet2<byte[], ByteArrayParser> serverIpKey = Packet2.of("$serverIp", ByteArrayParser.of(4));

    @Override
    public Object encode(SocketContext context, Object object) {
        // The cast picks the DataRecord overload at compile time; without it this call would
        // resolve to the same method and recurse. Any other argument type throws
        // ClassCastException.
        return encode(context, (DataRecord) object);
    }

    @Override
    public Object decode(SocketContext context, Object object) {
        return decode(context, (byte[]) object);
    }

    public byte[] encode(SocketContext context, DataRecord object) {
        return new byte[0];
    }

    public DataRecord decode(SocketContext context, byte[] object) {
        // A null array fails here with NullPointerException from the ByteArrayInputStream
        // constructor, before any field is read.
        ByteArrayInputStream in = new ByteArrayInputStream(object);

        return RecordParser.of(clientIpKey, serverIpKey)
                .read(in);
    }
}
