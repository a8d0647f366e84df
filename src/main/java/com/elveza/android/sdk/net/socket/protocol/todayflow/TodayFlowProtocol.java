package com.elveza.android.sdk.net.socket.protocol.todayflow;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Today's money flow of a stock by order size: bought and sold amounts of super-large, large,
 * medium and small orders. The request is the stock code (with market); the reply the code and
 * the eight amounts (8 bytes each) in the order of the keys below. The protocol number and layout
 * are this app's own; the quote socket stand-in speaks
 * the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5101)
public class TodayFlowProtocol extends Converter<DataMap, byte[]> {

    public static final Packet2<String, StringParser> stockCodeKey = Packet2.of("$todayFlow_code", StringParser.UTF8);
    public static final Packet2<Long, LongCodec> superLargeBuyKey = Packet2.of("$todayFlow_superLargeBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> superLargeSellKey = Packet2.of("$todayFlow_superLargeSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> largeBuyKey = Packet2.of("$todayFlow_largeBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> largeSellKey = Packet2.of("$todayFlow_largeSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> mediumBuyKey = Packet2.of("$todayFlow_mediumBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> mediumSellKey = Packet2.of("$todayFlow_mediumSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> smallBuyKey = Packet2.of("$todayFlow_smallBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> smallSellKey = Packet2.of("$todayFlow_smallSell", LongCodec.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(stockCodeKey, ""), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        return RecordParser.of(stockCodeKey, superLargeBuyKey, superLargeSellKey, largeBuyKey, largeSellKey,
                mediumBuyKey, mediumSellKey, smallBuyKey, smallSellKey).read(new ByteArrayInputStream(bytes));
    }
}
