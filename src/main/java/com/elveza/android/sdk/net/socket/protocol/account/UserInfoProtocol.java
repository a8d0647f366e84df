/*
 * Converts the request and response of a socket exchange tagged with the Linux server type and
 * protocol id 351. Encode writes version and ssoToken from a DataRecord to bytes, and decode reads
 * result, kickUserFlag, validStartTime, validEndTime and userPower from a response body into a new
 * DataRecord. The generic Converter overrides only cast their argument and hand it to the typed
 * overloads, so callers must pass a DataRecord to encode and a byte array to decode.
 */
package com.elveza.android.sdk.net.socket.protocol.account;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 351)
public class UserInfoProtocol extends Converter
{
    public static final Packet2<Integer, IntCodec2> version = Packet2.of("$version", IntCodec2.INSTANCE);

    public static final Packet2<String, StringParser> ssoToken = Packet2.of("$sso", StringParser.UTF8);

    public static final Packet2<Short, EnumCodecs> result = Packet2.of("$result", EnumCodecs.INSTANCE);

    public static final Packet2<Integer, IntCodec2> kickUserFlag = Packet2.of("$kickUserFlag", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> validStartTime = Packet2.of("$userValidStartTime", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> validEndTime = Packet2.of("$userValidEndTime", IntCodec2.INSTANCE);

    public static final Packet2<Short, EnumCodecs> userPower = Packet2.of("$userPower", EnumCodecs.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object data)
    {
        // The cast selects the DataRecord overload; without it the call would bind to this same
        // method and recurse. Any other argument type fails with ClassCastException.
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data)
    {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only version and ssoToken are written, in this order; other entries in data are not
        // sent.
        RecordParser.of(version, ssoToken).write(data, out);

        return out.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        return (DataRecord) RecordParser.of(result, kickUserFlag, validStartTime, validEndTime, userPower).read(in);
    }
}
