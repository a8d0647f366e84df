package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.KeyedDataStore;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldListParser;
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
public class HsgtAmountProtocol extends PacketCodec {

    /**
     * This single field is the whole request body.
     */
    public static final SocketField<Integer, IntCodec2> BACKUP =
            SocketField.create("$backUp", IntCodec2.INSTANCE);

    /**
     * Each of groups A-D is available amount, today's amount, then a flag. B, C and D reuse the
     * key names of A, so only the constant tells the groups apart.
     */
    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_A =
            SocketField.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_A =
            SocketField.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    /**
     * The flag is read as a short by CycleTypeCodec and mapped onto HSGTAmountFlag by EnumParser.
     */
    public static final SocketField<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_A =
            SocketField.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_B =
            SocketField.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_B =
            SocketField.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_B =
            SocketField.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_C =
            SocketField.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_C =
            SocketField.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_C =
            SocketField.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AVAILABLE_D =
            SocketField.create("$hgtTodyAvailable", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<Long, UnsignedLargeIntParser> HGT_TODAY_AMOUNT_D =
            SocketField.create("$hgtTodyAmount", UnsignedLargeIntParser.INSTANCE);

    public static final SocketField<HSGTAmountFlag, EnumParser<HSGTAmountFlag, Short>> HGT_AMOUNT_FLAG_D =
            SocketField.create("", EnumParser.of(HSGTAmountFlag.class, CycleTypeCodec.INSTANCE));


    @Override
    public byte[] encode(KeyedDataStore conn, DataMap data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Only BACKUP is written, whatever else data holds.
        FieldListParser.of(BACKUP).write(data, outputStream);
        return outputStream.toByteArray();
    }

    @Override
    public DataMap decode(KeyedDataStore conn, byte[] content) {
        InputStream inputStream = new ByteArrayInputStream(content);
        // Fields are read in exactly this order, each taking the next bytes. Moving a constant
        // shifts every later field, and swapping two groups swaps which constants get which
        // values.
        return FieldListParser.of(HGT_TODAY_AVAILABLE_A,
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
