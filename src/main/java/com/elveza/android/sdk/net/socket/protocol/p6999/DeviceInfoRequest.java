package com.elveza.android.sdk.net.socket.protocol.p6999;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 6999: tells the history server the device id once its socket is open; the server answers with
 * the address it sees the client at. Body layout (a guess; the code holds no definition of it): the
 * request is the device id, the reply the ip text, both as length-prefixed UTF-8 strings.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6999)
public class DeviceInfoRequest extends Converter {

    public static final Packet2<String, StringParser> DEVICE_ID = Packet2.of("$p6999_deviceId", StringParser.UTF8);
    public static final Packet2<String, StringParser> IP_STRING = Packet2.of("$p6999_ipString", StringParser.UTF8);

    @Override
    public Object encode(SocketContext context, Object data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(DEVICE_ID).writeTo((DataRecord) data, out);
        return out.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object bytes) {
        return RecordParser.of(IP_STRING).read(new ByteArrayInputStream((byte[]) bytes));
    }
}
