package com.elveza.android.sdk.net.socket.protocol.bkrank;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The boards (sectors) a stock belongs to, with each board's change rate. The request is the
 * stock code (with market); the reply a two-byte count of boards, then per board its code, name,
 * change rate (int, rankKey, scaled by 10^changeScale; the boards come ranked by it) and
 * changeScale (two bytes). The protocol number and layout are this app's own; the quote socket
 * stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5102)
public class BkRankProtocol extends Converter<DataMap, byte[]> {

    public static final Packet2<String, StringParser> stockCodeKey = Packet2.of("$bkRank_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> bkCodeKey = Packet2.of("$bkRank_bkCode", StringParser.UTF8);
    public static final Packet2<String, StringParser> bkNameKey = Packet2.of("$bkRank_bkName", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> rankKey = Packet2.of("$bkRank_rank", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> changeScaleKey = Packet2.of("$bkRank_changeScale", ShortCodec.INSTANCE);
    public static final Packet2<List<DataMap>, ListParser<DataMap>> listKey = Packet2.of("$bkRank_list",
            ListParser.<DataMap>of(RecordParser.of(bkCodeKey, bkNameKey, rankKey, changeScaleKey)));

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(stockCodeKey, ""), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        return RecordParser.of(listKey).read(new ByteArrayInputStream(bytes));
    }
}
