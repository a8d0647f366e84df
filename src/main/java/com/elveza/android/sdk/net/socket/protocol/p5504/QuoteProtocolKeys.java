package com.elveza.android.sdk.net.socket.protocol.p5504;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 5504: the trading-time segments of a stock's market. Layout (this app's own; little-endian,
 * strings a 2-byte length then UTF-8): request = stock code; reply = a 2-byte segment count, then
 * per segment its start and end time (4 each, HHmm). The quote socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5504)
public class QuoteProtocolKeys extends Converter<DataMap, byte[]> {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5504_stockCode", StringParser.UTF8);
    public static final DataKey<DataMap[]> TIME_SEGMENTS = DataKey.of("$p5504_timeSegments");
    public static final Packet2<Integer, IntCodec> START_TIME = Packet2.of("$p5504_startTime", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> END_TIME = Packet2.of("$p5504_endTime", IntCodec.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap[] segments = new DataMap[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new DataMap();
            segments[i].put(START_TIME, IntCodec.INSTANCE.readFrom(in));
            segments[i].put(END_TIME, IntCodec.INSTANCE.readFrom(in));
        }
        DataMap reply = new DataMap();
        reply.put(TIME_SEGMENTS, segments);
        return reply;
    }
}
