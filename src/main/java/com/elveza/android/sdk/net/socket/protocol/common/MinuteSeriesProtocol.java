package com.elveza.android.sdk.net.socket.protocol.common;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The form of the minute-indicator protocols of the minute chart (5081, 5086 to 5090; each
 * subclass carries its id): one series of values a minute of the day. Request: the code with its
 * market (string), the first row wanted (two bytes). Reply: the code (string), the count of values
 * a row (one byte), the count of rows (two bytes), then per row its time (four bytes, HHmm) and
 * its values (eight bytes each), put under ROWS as {time, values...}. Little-endian; strings a
 * two-byte length then UTF-8. This layout is this app's own; the quote socket stand-in speaks the
 * same.
 */
public abstract class MinuteSeriesProtocol extends Converter<DataMap, byte[]> {

    public static final DataKey<String> STOCK_CODE = DataKey.of("$minuteSeries_stockCode");
    public static final DataKey<Short> START_POSITION = DataKey.of("$minuteSeries_startPosition");
    public static final DataKey<long[][]> ROWS = DataKey.of("$minuteSeries_rows");

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(START_POSITION, (short) 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        int values = ByteCodec.INSTANCE.readFrom(in);
        long[][] rows = new long[ShortCodec.INSTANCE.readFrom(in)][1 + values];
        for (long[] row : rows) {
            row[0] = IntCodec.INSTANCE.readFrom(in);
            for (int v = 1; v <= values; v++) {
                row[v] = LongCodec.INSTANCE.readFrom(in);
            }
        }
        reply.put(ROWS, rows);
        return reply;
    }
}
