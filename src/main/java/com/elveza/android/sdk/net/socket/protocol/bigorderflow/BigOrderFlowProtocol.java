/*
 * Builds the request for big-order flow data and decodes a reply whose body layout is set by the
 * reply itself. fieldIndexer links each short id to a field descriptor, so the id list in both
 * request and reply is handled as an array of descriptors. decode first reads the header and that
 * list, then uses the list as the layout for the remaining bytes. The values are stored as a
 * nested record under fieldValues. The order of ids in the reply therefore fixes the order in
 * which values are read.
 */
package com.elveza.android.sdk.net.socket.protocol.bigorderflow;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.LongField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 大单流向协议
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5074)
public class BigOrderFlowProtocol extends Converter<DataRecord, byte[]> {

    /**
     * Registry from short wire id to field descriptor, filled by the register calls below as the
     * class loads; fieldIdList uses it to turn ids on the wire into descriptors and descriptors
     * back into ids.
     */
    public static final MappedParser.FieldMap<Short> fieldIndexer = new MappedParser.FieldMap<Short>();

    //包文头
    public static final Packet2<Integer, CountType> requestId = Packet2.of("$requestId", CountType.INSTANCE);
    public static final Packet2<Integer, CountType> ext = Packet2.of("$ext", CountType.INSTANCE);

    //包文body
    public static final Packet2<String, StringParser> code = Packet2.of("code", StringParser.UTF8);

    /**
     * Ids 1 to 16 register Long fields coded with LongField, and id 17 registers a UTF-8 string;
     * each id must stay unique so one id maps to one descriptor.
     */
    public static final Packet2<Long, LongField> liSmallVolumeSell = fieldIndexer.register((short)1, Packet2.of("$liSmallVolumeSell", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liMiddleVolumeSell = fieldIndexer.register((short)2, Packet2.of("$liMiddleVolumeSell", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liBigVolumeSell = fieldIndexer.register((short)3, Packet2.of("$liBigVolumeSell", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSuperVolumeSell = fieldIndexer.register((short)4, Packet2.of("$liSuperVolumeSell", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSmallVolumeBuy = fieldIndexer.register((short)5, Packet2.of("$liSmallVolumeBuy", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liMiddleVolumeBuy = fieldIndexer.register((short)6, Packet2.of("$liMiddleVolumeBuy", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liBigVolumeBuy = fieldIndexer.register((short)7, Packet2.of("$liBigVolumeBuy", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSuperVolumeBuy = fieldIndexer.register((short)8, Packet2.of("$liSuperVolumeBuy", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSmallMoneyOut = fieldIndexer.register((short)9, Packet2.of("$liSmallMoneyOut", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liMiddleMoneyOut = fieldIndexer.register((short)10, Packet2.of("$liMiddleMoneyOut", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liBigMoneyOut = fieldIndexer.register((short)11, Packet2.of("$liBigMoneyOut", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSuperMoneyOut = fieldIndexer.register((short)12, Packet2.of("$liSuperMoneyOut", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSmallMoneyIn = fieldIndexer.register((short)13, Packet2.of("$liSmallMoneyIn", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liMiddleMoneyIn = fieldIndexer.register((short)14, Packet2.of("$liMiddleMoneyIn", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liBigMoneyIn = fieldIndexer.register((short)15, Packet2.of("$liBigMoneyIn", LongField.INSTANCE));
    public static final Packet2<Long, LongField> liSuperMoneyIn = fieldIndexer.register((short)16, Packet2.of("$liSuperMoneyIn", LongField.INSTANCE));
    public static final Packet2<String, StringParser> stockCode = fieldIndexer.register((short)17, Packet2.of("$stockCode", StringParser.UTF8));

    /**
     * Ids 18 to 25 are also Long but use LongCodec instead of LongField, so the value type alone
     * does not tell which codec reads the bytes.
     */
    public static final Packet2<Long, LongCodec> liSmallCountSell = fieldIndexer.register((short)18, Packet2.of("$liSmallCountSell", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liMiddleCountSell = fieldIndexer.register((short)19, Packet2.of("$liMiddleCountSell", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liBigCountSell = fieldIndexer.register((short)20, Packet2.of("$liBigCountSell", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liSuperCountSell = fieldIndexer.register((short)21, Packet2.of("$liSuperCountSell", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liSmallCountBuy = fieldIndexer.register((short)22, Packet2.of("$liSmallCountBuy", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liMiddleCountBuy = fieldIndexer.register((short)23, Packet2.of("$liMiddleCountBuy", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liBigCountBuy = fieldIndexer.register((short)24, Packet2.of("$liBigCountBuy", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> liSuperCountBuy = fieldIndexer.register((short)25, Packet2.of("$liSuperCountBuy", LongCodec.INSTANCE));

    /**
     * Written and read as a short count followed by that many short ids, each mapped through
     * fieldIndexer; for example a count of 2 followed by ids 1 and 17 yields the descriptors
     * liSmallVolumeSell and stockCode, in that order.
     */
    public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdList = Packet2.of("$fieldIdList",
            ListParser.of(MappedParser.of(fieldIndexer, EnumCodecs.SHORT)).withCountParser(EnumCodecs.SHORT)
    );

    //返回结果上的索引
    public static final DataKey<DataRecord> fieldValues = DataKey.create("$fieldValues");

    @Override
    public byte[] encode(SocketContext context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The request layout is requestId, ext, code, then the field id list, in exactly this
        // order; dataRecord must carry a value for each of these keys.
        RecordParser.of(requestId, ext, code, fieldIdList).write(dataRecord, output);
        return output.toByteArray();
    }

    /**
     * Reads both passes from one stream, so the second pass starts exactly where the header and id
     * list end.
     */
    @Override
    public DataRecord decode(SocketContext context, byte[] bytes) {

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

        // The reply header has no code field, unlike the request: it holds only requestId, ext and
        // the list of ids the body will contain.
        DataRecord temp = (DataRecord) RecordParser.of(
                requestId, ext, fieldIdList
        ).read(inputStream);

        //用先前返回的数据返回情况去解其后的数据
        DataRecord recordData = (DataRecord) RecordParser.of(temp.get(fieldIdList)).read(inputStream);

        // The body is kept as a nested record instead of being merged into the header record, so a
        // value is read as temp.get(fieldValues).get(liSmallVolumeSell).
        temp.put(fieldValues, recordData);

        return temp;
    }
}
