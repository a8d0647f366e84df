package com.elveza.android.sdk.net.socket.protocol.p5526;

import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;

/**
 * 5526: asks a Windows quote server which address it serves from (logged by EmSocketManager).
 * The request has no body; the reply is the server ip as a length-prefixed UTF-8 string (guess).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5526)
public class WindowsServerIpRequest extends Converter {

    public static final Packet2<String, StringParser> SERVER_IP = Packet2.of("$p5526_serverIp", StringParser.UTF8);

    @Override
    public Object encode(SocketContext context, Object data) {
        return new byte[0];
    }

    @Override
    public Object decode(SocketContext context, Object bytes) {
        return RecordParser.of(SERVER_IP).read(new ByteArrayInputStream((byte[]) bytes));
    }
}
