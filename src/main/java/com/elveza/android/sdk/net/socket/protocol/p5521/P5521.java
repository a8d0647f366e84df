package com.elveza.android.sdk.net.socket.protocol.p5521;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5521, the main money's net inflow of a stock (分时资金). Request: the code with its
 * market (string), the cycle (two bytes: MinuteCycleType), the first row wanted (eight bytes),
 * the asked fields (a two-byte count, then each field's id: its place in FIELD_LIST from 1).
 * Reply: the code (string), the count of rows (two bytes), the answered fields (a two-byte count,
 * then each id), then per row those fields in that order, put under DATA_LIST. TIME is
 * yyMMddHHmm; TURNOVER_SUM is the net inflow summed from the day's open to that minute (for the
 * day cycle, the day's whole sum). Little-endian; strings a two-byte length then UTF-8.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5521)
public class P5521 extends Converter<DataMap, byte[]> {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5521_stockCode", StringParser.UTF8);
    public static final DataKey<MinuteCycleType> CYCLE_TYPE = DataKey.of("$p5521_cycleType");
    public static final DataKey<Packet2[]> FIELDS = DataKey.of("$p5521_fields");
    public static final DataKey<Long> START_POSITION = DataKey.of("$p5521_startPosition");
    public static final DataKey<List<DataMap>> DATA_LIST = DataKey.of("$p5521_dataList");

    public static final Packet2<Long, LongCodec> TIME = Packet2.of("$p5521_time", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> TURNOVER_SUM = Packet2.of("$p5521_turnoverSum", LongCodec.INSTANCE);

    private static final List<Packet2> FIELD_LIST = Arrays.<Packet2>asList(TIME, TURNOVER_SUM);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(CYCLE_TYPE, MinuteCycleType.MINUTE).toValue(), out);
        LongCodec.INSTANCE.writeTo(param.getOrDefault(START_POSITION, 0L), out);
        Packet2[] fields = param.getOrDefault(FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELD_LIST.indexOf(field) + 1), out);
        }
        return out.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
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
