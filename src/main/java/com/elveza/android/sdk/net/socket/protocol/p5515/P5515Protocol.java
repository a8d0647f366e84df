/*
 * Encodes a broker-queue request for one stock and decodes the reply into two arrays of broker
 * seats. encode writes the push type, the stock code and the row count in that fixed order, using
 * a default for each missing value. decode reads the three counts first, then uses the ask and bid
 * counts to size two readSeats calls that consume the rest of the stream seat by seat.
 */
package com.elveza.android.sdk.net.socket.protocol.p5515;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueueData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 5515: the broker queue of a Hong Kong stock. Layout (this app's; little-endian, strings a
 * 2-byte length then UTF-8): request = push type (2), stock code, rows asked (2); reply = bid
 * count (2), ask count (2), rows returned (2), then the ask seats and the bid seats (per seat:
 * level byte, broker code 4).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5515)
public class P5515Protocol extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_NUM = Packet2.of("$p5515_stockNum", StringParser.UTF8);
    /**
     * The rows asked for; encode sends 40 when the caller leaves it out.
     */
    public static final Packet2<Short, ShortCodec> REQUEST_COUNT = Packet2.of("$p5515_requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> BID_COUNT = Packet2.of("$p5515_bidCount", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> ASK_COUNT = Packet2.of("$p5515_askCount", ShortCodec.INSTANCE);
    /**
     * Stored as read; the queue arrays are sized by BID_COUNT and ASK_COUNT, not by this value.
     */
    public static final Packet2<Short, ShortCodec> RETURN_COUNT = Packet2.of("$p5515_returnCount", ShortCodec.INSTANCE);
    /**
     * Filled before BID_QUEUE, because the ask seats come first on the wire.
     */
    public static final DataKey<BrokerQueueData.BrokerItem[]> ASK_QUEUE = DataKey.of("$p5515_askQueue");
    public static final DataKey<BrokerQueueData.BrokerItem[]> BID_QUEUE = DataKey.of("$p5515_bidQueue");

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_NUM, ""), out);
        // The (short) cast makes the default match the Short type of REQUEST_COUNT.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_COUNT, (short) 40), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        // Bids are read before asks, matching the header order, while the seats below come asks
        // first; swapping either pair misreads every later byte.
        short bids = ShortCodec.INSTANCE.readFrom(in);
        short asks = ShortCodec.INSTANCE.readFrom(in);
        reply.put(BID_COUNT, bids);
        reply.put(ASK_COUNT, asks);
        reply.put(RETURN_COUNT, ShortCodec.INSTANCE.readFrom(in));
        // E.g. bids 2 and asks 3: after the 6 header bytes come 15 bytes of ask seats and then 10
        // bytes of bid seats, 31 bytes in all.
        reply.put(ASK_QUEUE, readSeats(in, asks));
        reply.put(BID_QUEUE, readSeats(in, bids));
        return reply;
    }

    /**
     * Each seat takes 5 bytes, a level byte widened to int and then the broker code through
     * IntCodec2; a count of 0 returns an empty array and reads nothing.
     */
    private static BrokerQueueData.BrokerItem[] readSeats(InputStream in, int count) {
        BrokerQueueData.BrokerItem[] seats = new BrokerQueueData.BrokerItem[count];
        for (int i = 0; i < count; i++) {
            int level = ByteCodec.INSTANCE.readFrom(in);
            seats[i] = new BrokerQueueData.BrokerItem(level, IntCodec2.INSTANCE.readFrom(in));
        }
        return seats;
    }
}
