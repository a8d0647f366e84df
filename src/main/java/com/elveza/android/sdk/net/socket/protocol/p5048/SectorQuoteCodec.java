/*
 * Converts protocol 5048 traffic for a Linux server. A request carries only the $code string, and
 * a reply is parsed into one DataRecord of 29 typed values. Each public Packet2 constant pairs a
 * record key with the parser for its wire form, and the same constants serve as keys when reading
 * the decoded record. Encoding and decoding each build a RecordParser from these constants, so the
 * argument order in each call is the byte order on the wire.
 */
package com.elveza.android.sdk.net.socket.protocol.p5048;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5048.dto.Season;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5048)
public class SectorQuoteCodec extends Converter {
    /**
     * UTF-8 string. It is the only field a request writes, and the first field read back from a
     * reply.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<String, StringParser> name = Packet2.of("$name", StringParser.UTF8);

    /**
     * Price-like values from here on are read through IntCodec2 as Integer and stored exactly as
     * that codec yields them, with no scaling in this class.
     */
    public static final Packet2<Integer, IntCodec2> lastSale = Packet2.of("$lastSale", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> avePrice = Packet2.of("$avePrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> openPrice = Packet2.of("$openPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> preClosePrice = Packet2.of("$preClosePrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> highPrice = Packet2.of("$highPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> lowPrice = Packet2.of("$lowPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> liangBi = Packet2.of("$liangBi", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> turnOver = Packet2.of("$turnOver", IntCodec2.INSTANCE);

    /**
     * Volume and amount use AmountTypeField and come back as Long, unlike the IntCodec2 fields
     * around them.
     */
    public static final Packet2<Long, AmountTypeField> dealVolume = Packet2.of("$dealVolume", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> dealAmount = Packet2.of("$dealAmount", AmountTypeField.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upPrice = Packet2.of("$upPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> downPrice = Packet2.of("$downPrice", IntCodec2.INSTANCE);

    /**
     * These use LongCodec rather than AmountTypeField, so they are read in a different wire form
     * from $dealVolume and $dealAmount even though both give Long.
     */
    public static final Packet2<Long, LongCodec> outerVolume = Packet2.of("$outerVolume", LongCodec.INSTANCE);

    public static final Packet2<Long, LongCodec> innerVolume = Packet2.of("$innerVolume", LongCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec2> earningDynamic = Packet2.of("$earningDynamic", IntCodec2.INSTANCE);

    public static final Packet2<Long, AmountTypeField> ltValue = Packet2.of("$ltValue", AmountTypeField.INSTANCE);

    public static final Packet2<Integer, IntCodec2> shouYi = Packet2.of("$shouYi", IntCodec2.INSTANCE);

    /**
     * Read as a short through EnumCodecs.SHORT, then mapped by EnumParser to a Season constant.
     */
    public static final Packet2<Season, EnumParser<Season, Short>> season = Packet2.of("$season", EnumParser.of(Season.class, EnumCodecs.SHORT));

    public static final Packet2<Integer, IntCodec2> totalValue = Packet2.of("$totalValue", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> ltg = Packet2.of("$ltg", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> totalShares = Packet2.of("$totalShares", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> earningStatic = Packet2.of("$earningStatic", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> netCapital = Packet2.of("$netCapital", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> netValue = Packet2.of("$netValue", IntCodec2.INSTANCE);

    /**
     * A second code and name pair, read after the numeric block and decoded as UTF-8 like the
     * leading $code and $name.
     */
    public static final Packet2<String, StringParser> bankuaiCode = Packet2.of("$bankuaiCode", StringParser.UTF8);

    public static final Packet2<String, StringParser> bankuaiName = Packet2.of("$bankuaiName", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> bkChgPercent = Packet2.of("$bkChgPercent", IntCodec2.INSTANCE);

    public SectorQuoteCodec() {
    }

    @Override
    public Object encode(SocketContext context, Object data) {
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[]) data);
    }

    /**
     * The parser is built from $code alone, so other keys in the record play no part in the
     * request bytes.
     */
    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        RecordParser.of(code).write(data, os);
        return os.toByteArray();
    }

    /**
     * Reads all 29 fields strictly in sequence from one stream over the array. Inserting, dropping
     * or reordering an argument shifts every later field and misreads the rest of the reply.
     */
    public DataRecord decode(SocketContext context, byte[] b) {
        return RecordParser.of(code, name, lastSale, avePrice, openPrice, preClosePrice, highPrice, lowPrice, liangBi, turnOver, dealVolume,
                dealAmount, upPrice, downPrice, outerVolume, innerVolume, earningDynamic, ltValue, shouYi, season,
                totalValue, ltg, totalShares, earningStatic, netCapital, netValue, bankuaiCode, bankuaiName,
                bkChgPercent)
                .read(new ByteArrayInputStream(b));
    }

}
