/*
 * Converts protocol 5072 messages between a DataMap and bytes. encode writes only the backup
 * integer. decode reads four consecutive groups of available amount, traded amount and status flag
 * into one DataMap. Each field is a Packet2 constant pairing a key name with its codec, and
 * RecordParser reads or writes the fields in the order they are passed. The constants of groups A
 * to D are created with the same key names and codecs. The flag constants use an empty name.
 */
package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.UnsignedLargeIntParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5072.dto.HSGTAmountFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 沪深港通实时资金
 * <p>
 * 请求只含 backUp；响应依次为四组 (当日可用额度, 当日成交额, 状态标志)。
 */
@SuppressWarnings("ALL")
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5072)
public class HsgtAmountProtocol extends Converter<DataMap, byte[]> {

    /**
     * Sole request field, encoded with IntCodec2; encode takes its value from the caller's DataMap
     * under this key.
     */
    public static final Packet2<Integer, IntCodec2> BACKUP =
            Packet2.create("$backUp", IntCodec2.INSTANCE);

    /**
     * Group A's available amount, decoded by UnsignedLargeIntParser into a Long.
     */
    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_A =
            Packet2.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_A =
            Packet2.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    /**
     * Group A's status flag: CycleTypeCodec reads a Short, and EnumParser maps it to an
     * HSGTAmountFlag constant.
     */
    public static final Packet2<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_A =
            Packet2.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    /**
     * Groups B, C and D repeat A's three fields with the same names and codecs. On the wire, only
     * their position in the decode list sets them apart.
     */
    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_B =
            Packet2.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_B =
            Packet2.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_B =
            Packet2.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_C =
            Packet2.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_C =
            Packet2.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_C =
            Packet2.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_D =
            Packet2.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_D =
            Packet2.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final Packet2<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_D =
            Packet2.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));


    @Override
    public byte[] encode(SocketContext conn, DataMap data) {
        // A fresh stream per call, so no bytes carry over from one request to the next.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        RecordParser.of(BACKUP).write(data, outputStream);
        return outputStream.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext conn, byte[] content) {
        InputStream inputStream = new ByteArrayInputStream(content);
        return RecordParser.of(HGT_TODAY_AVAILABLE_A,
                HGT_TODAY_AMOUNT_A,
                HGT_AMOUNT_FLAG_A,
                HGT_TODAY_AVAILABLE_B,
                HGT_TODAY_AMOUNT_B,
                HGT_AMOUNT_FLAG_B,
                HGT_TODAY_AVAILABLE_C,
                HGT_TODAY_AMOUNT_C,
                HGT_AMOUNT_FLAG_C,
                HGT_TODAY_AVAILABLE_D,
                HGT_TODAY_AMOUNT_D,
                HGT_AMOUNT_FLAG_D).read(inputStream);
    }
}
