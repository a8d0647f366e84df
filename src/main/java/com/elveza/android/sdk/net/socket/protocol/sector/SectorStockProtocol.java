/*
 * Serves an exchange tagged with the Linux server type and protocol id 0x1390. Encode sends only
 * the code from a DataRecord. Decode reads a single flat record of eight fields: a member's
 * memberCode, name, decimalNum and changeRate, followed by the matching leader fields. The typed
 * overloads do the work; the Converter overrides just cast and forward.
 */
package com.elveza.android.sdk.net.socket.protocol.sector;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 0x1390)
public class SectorStockProtocol extends Converter
{
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<String, StringParser> memberCode = Packet2.of("$daiMa", StringParser.UTF8);

    public static final Packet2<String, StringParser> name = Packet2.of("$mingCheng", StringParser.UTF8);

    /**
     * decimalNum and leaderDecimal use EnumCodecs and come back as Short, while changeRate and
     * leaderChangeRate are Integer values read with IntCodec, not the IntCodec2 used by the other
     * protocols here.
     */
    public static final Packet2<Short, EnumCodecs> decimalNum = Packet2.of("$decimalNum", EnumCodecs.INSTANCE);

    public static final Packet2<Integer, IntCodec> changeRate = Packet2.of("$zhangFu", IntCodec.INSTANCE);

    public static final Packet2<String, StringParser> leaderCode = Packet2.of("$lingZhangCode", StringParser.UTF8);

    public static final Packet2<String, StringParser> leaderName = Packet2.of("$lingZhangName", StringParser.UTF8);

    public static final Packet2<Short, EnumCodecs> leaderDecimal = Packet2.of("$lingZhangDecimal", EnumCodecs.INSTANCE);

    public static final Packet2<Integer, IntCodec> leaderChangeRate = Packet2.of("$lingZhangRose", IntCodec.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object data)
    {
        // The cast selects the DataRecord overload rather than this method again; passing anything
        // else throws ClassCastException.
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data)
    {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        RecordParser.of(code).write(data, output);

        return output.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data)
    {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        // The eight fields are read back to back from one stream, so their order here must match
        // the response body. Only one record is read, and any bytes left after leaderChangeRate
        // are not consumed.
        RecordParser codec = RecordParser.of(memberCode, name, decimalNum, changeRate, leaderCode, leaderName, leaderDecimal, leaderChangeRate);

        return (DataRecord) codec.read(input);
    }
}
