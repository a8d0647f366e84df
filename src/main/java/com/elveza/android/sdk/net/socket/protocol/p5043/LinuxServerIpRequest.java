package com.elveza.android.sdk.net.socket.protocol.p5043;

import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;

/**
 * 5043: asks a Linux quote server for the client's and its own IPv4 address, four bytes each
 * (EmSocketManager.ipBytesToString prints them). The request has no body.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5043)
public class LinuxServerIpRequest extends Converter {

    public static final Packet2<byte[], ByteArrayParser> CLIENT_IP = Packet2.of("$p5043_clientIp", ByteArrayParser.of(4));
    public static final Packet2<byte[], ByteArrayParser> SERVER_IP = Packet2.of("$p5043_serverIp", ByteArrayParser.of(4));

    @Override
    public Object encode(SocketContext context, Object data) {
        return new byte[0];
    }

    @Override
    public Object decode(SocketContext context, Object bytes) {
        return RecordParser.of(CLIENT_IP, SERVER_IP).read(new ByteArrayInputStream((byte[]) bytes));
    }
}
