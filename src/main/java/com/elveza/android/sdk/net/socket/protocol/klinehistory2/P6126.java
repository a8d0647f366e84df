package com.elveza.android.sdk.net.socket.protocol.klinehistory2;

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
 * Protocol 6126 of the history quote line: a Hong Kong stock's short selling, one row a cycle (the Hong Kong money-flow page's
 * chart). The request is the market id (eight bytes), the code without market, the cycle (two
 * bytes), the last day (int yyyyMMdd, 0 the latest) and the row count (two bytes); the reply a
 * two-byte count of rows, the oldest first, each the date (yyyyMMdd, int) and the close price
 * (eight bytes), then the day's turnover and its shorted shares (eight bytes each). Little-endian; strings a two-byte length then
 * UTF-8. This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6126)
public class P6126 extends Converter<DataMap, byte[]> {

    public static final Packet2<Long, LongCodec> MARKET_ID = Packet2.of("$p6126_marketId", LongCodec.INSTANCE);
    public static final Packet2<String, StringParser> CODE = Packet2.of("$p6126_code", StringParser.UTF8);
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> KLINE_TYPE =
            Packet2.of("$p6126_cycle", EnumParser.of(KlineCycleType.class, ShortCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> END_TIME = Packet2.of("$p6126_endTime", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> COUNT = Packet2.of("$p6126_count", ShortCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> DATE = Packet2.of("$p6126_date", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> CLOSE_PRICE = Packet2.of("$p6126_closePrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VALUE = Packet2.of("$p6126_value", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SHORT_VOLUME = Packet2.of("$p6126_shortVolume", LongCodec.INSTANCE);
    public static final Packet2<List<DataMap>, ListParser<DataMap>> DATA_LIST = Packet2.of("$p6126_dataList",
            ListParser.<DataMap>of(RecordParser.of(DATE, CLOSE_PRICE, VALUE, SHORT_VOLUME)));

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LongCodec.INSTANCE.writeTo(param.getOrDefault(MARKET_ID, 0L), out);
        StringParser.UTF8.writeTo(param.getOrDefault(CODE, ""), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(KLINE_TYPE, KlineCycleType.DAY).toValue(), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(END_TIME, 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(COUNT, (short) 100), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        return RecordParser.of(DATA_LIST).read(new ByteArrayInputStream(bytes));
    }
}
