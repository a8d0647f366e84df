package com.elveza.android.sdk.net.socket.protocol.p5513;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 5513: the day's deals of a Hong Kong or US stock for the trade pages' tick chart. Layout (this
 * app's own; little-endian, strings a 2-byte length then UTF-8): request = push type (2), stock
 * code; reply = the day's deal sum (4), a 2-byte row count, then per row time (4, HHmm), price (4),
 * volume (8), amount (8) and side flag (1). The quote socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5513)
public class Protocol5513Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5513_stockCode", StringParser.UTF8);
    /** The asker's screen tag, kept in the request (the answer carries its request, see SocketRequestJob.requestParam). */
    public static final DataKey<Integer> REQUEST_ID = DataKey.of("$p5513_requestId");
    public static final Packet2<Integer, IntCodec> DEAL_SUM = Packet2.of("$p5513_dealSum", IntCodec.INSTANCE);
    public static final DataKey<List<DataMap>> DEAL_LIST = DataKey.of("$p5513_dealList");
    public static final Packet2<Integer, IntCodec> DEAL_TIME = Packet2.of("$p5513_dealTime", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> DEAL_PRICE = Packet2.of("$p5513_dealPrice", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> DEAL_VOLUME = Packet2.of("$p5513_dealVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> DEAL_AMOUNT = Packet2.of("$p5513_dealAmount", LongCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> DEAL_FLAG = Packet2.of("$p5513_dealFlag", ByteCodec.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(DEAL_SUM, IntCodec.INSTANCE.readFrom(in));
        int rows = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> deals = new ArrayList<DataMap>();
        for (int i = 0; i < rows; i++) {
            DataMap deal = new DataMap();
            deal.put(DEAL_TIME, IntCodec.INSTANCE.readFrom(in));
            deal.put(DEAL_PRICE, IntCodec.INSTANCE.readFrom(in));
            deal.put(DEAL_VOLUME, LongCodec.INSTANCE.readFrom(in));
            deal.put(DEAL_AMOUNT, LongCodec.INSTANCE.readFrom(in));
            deal.put(DEAL_FLAG, ByteCodec.INSTANCE.readFrom(in));
            deals.add(deal);
        }
        reply.put(DEAL_LIST, deals);
        return reply;
    }
}
