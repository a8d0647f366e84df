/*
 * Handles protocol 5020. serialize writes a request that holds only the UTF-8 code. parse reads a
 * response as a fixed sequence of values into a DataRecord: three longs (huanShou, neiPan,
 * waiPan), two ints (dongTai, shouYi) and a short that maps to a QuarterType. encode and decode
 * only cast the untyped payload and pass it on; the class keeps no state beyond its static field
 * descriptors.
 */
package com.elveza.android.sdk.net.socket.protocol.p5020;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2110.dto.QuarterType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5020)
public class QuarterDataProtocol extends Converter {
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Long, LongCodec> huanShou = Packet2.of("$huanShou", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> neiPan = Packet2.of("$neiPan", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> waiPan = Packet2.of("$waiPan", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> dongTai = Packet2.of("$dongTai", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> shouYi = Packet2.of("$shouYi", IntCodec2.INSTANCE);
    /**
     * The quarter arrives as a short via EnumCodecs.SHORT and is mapped onto a QuarterType
     * constant.
     */
    public static final Packet2<QuarterType, EnumParser<QuarterType, Short>> jiDu = Packet2.of("$jiDu",
            EnumParser.of(QuarterType.class, EnumCodecs.SHORT));

    @Override
    public Object encode(SocketContext context, Object data) {
        // The cast throws ClassCastException unless data is a DataRecord.
        return serialize(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object result) {
        return parse(context, (byte[]) result);
    }

    public byte[] serialize(SocketContext context, DataRecord data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the code packet is given to the writer, so no other key in data reaches the request
        // bytes.
        RecordParser.of(code).write(data, out);
        return out.toByteArray();
    }

    public DataRecord parse(SocketContext context, byte[] result) {
        // Values are read in the listed order, so reordering the arguments changes which bytes
        // land under which key.
        return (DataRecord) RecordParser.of(huanShou, neiPan, waiPan, dongTai, shouYi, jiDu)
                .read(new ByteArrayInputStream(result));
    }
}
