package com.elveza.android.sdk.net.socket.protocol.p6124;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 6124 of the history quote line: a stock's holdings through the stock connect, one row
 * a cycle. The request is the market id (int), the code without market, the cycle (two bytes),
 * the price adjustment (int) and the page size (two bytes); the reply a two-byte count of rows,
 * the oldest first, each the date (yyyyMMdd, int), the close price, the shares held, their
 * amount and the A shares in issue (eight bytes each). This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6124)
public class Protocol6124Fields extends Converter<DataMap, byte[]> {

    public static final Packet2<Integer, IntCodec> marketIdKey = Packet2.of("$p6124_marketId", IntCodec.INSTANCE);
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$p6124_code", StringParser.UTF8);
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycleKey =
            Packet2.of("$p6124_cycle", EnumParser.of(KlineCycleType.class, ShortCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> fqtKey = Packet2.of("$p6124_fqt", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> pageSizeKey = Packet2.of("$p6124_pageSize", ShortCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> dateKey = Packet2.of("$p6124_date", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> priceKey = Packet2.of("$p6124_price", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> volumeKey = Packet2.of("$p6124_volume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> amountKey = Packet2.of("$p6124_amount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> countKey = Packet2.of("$p6124_count", LongCodec.INSTANCE);
    public static final Packet2<List<DataMap>, ListParser<DataMap>> listKey = Packet2.of("$p6124_list",
            ListParser.<DataMap>of(RecordParser.of(dateKey, priceKey, volumeKey, amountKey, countKey)));

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec.INSTANCE.writeTo(param.getOrDefault(marketIdKey, 0), out);
        StringParser.UTF8.writeTo(param.getOrDefault(codeKey, ""), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(cycleKey, KlineCycleType.DAY).toValue(), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(fqtKey, 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(pageSizeKey, (short) 100), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        return RecordParser.of(listKey).read(new ByteArrayInputStream(bytes));
    }
}
