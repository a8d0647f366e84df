package com.elveza.android.sdk.net.socket.protocol.p5066;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.CleanStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5066 of the linux quote line: the minute rows of one stock's trading day. The request
 * is the push type (two bytes), the stock code, the version (four bytes: how many rows the asker
 * already has; 0 asks for all) and the asked fields (a two-byte count, then each field's number:
 * its place in FIELDS, from 1: 1 time, 2 price, 3 average price, 4 volume, 5 amount, 6 net value,
 * 7 reference price, 8 high, 9 low, 10 after-hours price, 11 after-hours volume). The reply is the stock code, the version (the count of rows the
 * day has now), the asked fields again (count and numbers) and a two-byte row count, then per row
 * a four-byte value of each asked field: the rows after the asked version. Decoded, the rows are
 * DataMaps under ROWS, one value a field.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5066)
public class Protocol5066Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5066_stockCode", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> VERSION = Packet2.of("$p5066_version", IntCodec.INSTANCE);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5066_requestFields");
    public static final DataKey<DataMap[]> ROWS = DataKey.of("$p5066_rows");
    /** Time of the minute, HHmm. */
    public static final Packet2<Integer, IntCodec> TIME = Packet2.of("$p5066_time", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> PRICE = Packet2.of("$p5066_price", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> AVG_PRICE = Packet2.of("$p5066_avgPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> VOLUME = Packet2.of("$p5066_volume", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> AMOUNT = Packet2.of("$p5066_amount", IntCodec.INSTANCE);
    /** A fund's net value (NET_VALUE) or the reference price (REFERENCE_PRICE) of the minute. */
    public static final Packet2<Integer, IntCodec> NET_VALUE = Packet2.of("$p5066_netValue", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> REFERENCE_PRICE = Packet2.of("$p5066_referencePrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> HIGH_PRICE = Packet2.of("$p5066_highPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> LOW_PRICE = Packet2.of("$p5066_lowPrice", IntCodec.INSTANCE);
    /** The after-hours price and volume of the minute. */
    public static final Packet2<Integer, IntCodec> EXTENDED_PRICE = Packet2.of("$p5066_extendedPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> EXTENDED_VOLUME = Packet2.of("$p5066_extendedVolume", IntCodec.INSTANCE);
    /** Whether the rows held must be dropped (a new day); not in this layout's replies (readers take null). */
    public static final DataKey<CleanStatus> CLEAN_STATUS = DataKey.of("$p5066_cleanStatus");
    /** A row's buy/sell side flag (not in this layout's rows: readers take 0). */
    public static final DataKey<Integer> FLAG = DataKey.of("$p5066_flag");
    /** The asker's screen tag, kept in the request (the answer carries its request, see SocketRequestJob.requestParam). */
    public static final DataKey<Integer> PACKAGE_TYPE = DataKey.of("$p5066_packageType");

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(TIME, PRICE, AVG_PRICE, VOLUME, AMOUNT,
            NET_VALUE, REFERENCE_PRICE, HIGH_PRICE, LOW_PRICE, EXTENDED_PRICE, EXTENDED_VOLUME);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(VERSION, 0), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(field) + 1), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        reply.put(VERSION, IntCodec.INSTANCE.readFrom(in));
        Packet2[] fields = new Packet2[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        DataMap[] rows = new DataMap[ShortCodec.INSTANCE.readFrom(in)];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = new DataMap();
            for (Packet2 field : fields) {
                rows[r].put(field, IntCodec.INSTANCE.readFrom(in));
            }
        }
        reply.put(ROWS, rows);
        return reply;
    }
}
