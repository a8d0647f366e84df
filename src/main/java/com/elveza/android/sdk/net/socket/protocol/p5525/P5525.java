package com.elveza.android.sdk.net.socket.protocol.p5525;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5525, a Hong Kong stock's money flow of the day by order size (the money-flow page's
 * today chart). Request: push type (two bytes), the code with its market (string), the asked
 * fields (a two-byte count, then each field's id: its place in FIELD_LIST from 1). Reply: the
 * code (string), the count of rows (two bytes), the answered fields (a two-byte count, then each
 * id), then per row those fields (eight bytes each), put under DATA_LIST. Amounts bought and sold
 * by super-large, large, medium and small orders. Little-endian; strings a two-byte length then
 * UTF-8. This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5525)
public class P5525 extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5525_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> FIELDS = DataKey.of("$p5525_fields");
    public static final DataKey<List<DataMap>> DATA_LIST = DataKey.of("$p5525_dataList");

    public static final Packet2<Long, LongCodec> SUPER_LARGE_BUY = Packet2.of("$p5525_superLargeBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_LARGE_SELL = Packet2.of("$p5525_superLargeSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LARGE_BUY = Packet2.of("$p5525_largeBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LARGE_SELL = Packet2.of("$p5525_largeSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MEDIUM_BUY = Packet2.of("$p5525_mediumBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MEDIUM_SELL = Packet2.of("$p5525_mediumSell", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_BUY = Packet2.of("$p5525_smallBuy", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_SELL = Packet2.of("$p5525_smallSell", LongCodec.INSTANCE);

    private static final List<Packet2> FIELD_LIST = Arrays.<Packet2>asList(SUPER_LARGE_BUY, SUPER_LARGE_SELL,
            LARGE_BUY, LARGE_SELL, MEDIUM_BUY, MEDIUM_SELL, SMALL_BUY, SMALL_SELL);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        Packet2[] fields = param.getOrDefault(FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELD_LIST.indexOf(field) + 1), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        int count = ShortCodec.INSTANCE.readFrom(in);
        int fieldCount = ShortCodec.INSTANCE.readFrom(in);
        Packet2[] fields = new Packet2[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = FIELD_LIST.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int i = 0; i < count; i++) {
            DataMap row = new DataMap();
            for (Packet2 field : fields) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(DATA_LIST, rows);
        return reply;
    }
}
