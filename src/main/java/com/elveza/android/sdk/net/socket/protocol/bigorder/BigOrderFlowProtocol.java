/*
 * Maps a socket exchange tagged with the Linux server type and protocol id 0x138C. The request is
 * just a code string taken from a DataRecord, and the response is one flat record of eighteen
 * fields. Those fields are decimal, the four ratio fields, eight inflow and outflow amounts,
 * callAuctionAmount and the four rank fields. The Converter overrides cast their argument and
 * delegate to the typed encode and decode, so the field list built in decode fixes how the
 * response body is read.
 */
package com.elveza.android.sdk.net.socket.protocol.bigorder;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 0x138C)
public class BigOrderFlowProtocol extends Converter
{
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Short, EnumCodecs> decimal = Packet2.of("$decimal", EnumCodecs.INSTANCE);

    public static final Packet2<Integer, IntCodec2> oneDayBigOrderRatio = Packet2.of("$yiRiDaDanJingBi", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> threeDayBigOrderRatio = Packet2.of("$sanRiDaDanJingBi", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> fiveDayBigOrderRatio = Packet2.of("$wuRiDaDanJingBi", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> tenDayBigOrderRatio = Packet2.of("$shiRiDaDanJingBi", IntCodec2.INSTANCE);

    /**
     * The inflow, outflow and callAuctionAmount fields are read with AmountTypeField and stored as
     * Long, while the ratio fields above are Integer values read with IntCodec2.
     */
    public static final Packet2<Long, AmountTypeField> superBigInflow = Packet2.of("$chaoDaDanLiuRu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> bigInflow = Packet2.of("$daDanLiuRu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> mediumInflow = Packet2.of("$zhongDanLiuRu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> smallInflow = Packet2.of("$xiaoDaDanLiuRu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> superBigOutflow = Packet2.of("$chaoDaDanLiuChu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> bigOutflow = Packet2.of("$daDanLiuChu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> mediumOutflow = Packet2.of("$zhongDanLiuChu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> smallOutflow = Packet2.of("$xiaoDanLiuChu", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> callAuctionAmount = Packet2.of("$jiHeJingJiaE", AmountTypeField.INSTANCE);

    /**
     * Ranks are read with CountType, not IntCodec2, though both give an Integer; the codec, not
     * the Java type, decides how the bytes are read.
     */
    public static final Packet2<Integer, CountType> oneDayBigOrderRank = Packet2.of("$yiRiDaDanJingBiPaiMing", CountType.INSTANCE);

    public static final Packet2<Integer, CountType> threeDayBigOrderRank = Packet2.of("$sanRiDaDanJingBiPaiMing", CountType.INSTANCE);

    public static final Packet2<Integer, CountType> fiveDayBigOrderRank = Packet2.of("$wuRiDaDanJingBiPaiMing", CountType.INSTANCE);

    public static final Packet2<Integer, CountType> tenDayBigOrderRank = Packet2.of("$shiRiDaDanJingBiPaiMing", CountType.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object data)
    {
        // The cast selects the DataRecord overload rather than recursing into this method; a
        // non-DataRecord argument throws ClassCastException.
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data)
    {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Only code goes into the request; any other entries in data are ignored.
        RecordParser.of(code).write(data, output);

        return output.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data)
    {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        // The parser reads fields in exactly this sequence from one stream, so inserting, dropping
        // or reordering an entry shifts every later field and misreads the rest of the body.
        RecordParser codec = RecordParser.of(decimal, oneDayBigOrderRatio, threeDayBigOrderRatio, fiveDayBigOrderRatio, tenDayBigOrderRatio, superBigInflow, bigInflow, mediumInflow, smallInflow, superBigOutflow, bigOutflow, mediumOutflow, smallOutflow, callAuctionAmount, oneDayBigOrderRank, threeDayBigOrderRank, fiveDayBigOrderRank, tenDayBigOrderRank);

        return (DataRecord) codec.read(input);
    }
}
