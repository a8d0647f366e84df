/*
 * Builds and reads protocol 5025 messages. serialize writes the push headers, the code, a list of
 * requested field ids, a buy/sell flag, the deal price, a start position and a count. parse reads
 * back the header part and then branches on pushFlag: pushed replies carry paging values before
 * returnCount, other replies carry only returnCount. The field id list that comes back decides
 * which packets make up each row; fieldIndexRegistry maps the short ids 1 to 4 onto volume,
 * weituo, bigFlag and statusFlag. The decoded rows are stored under tableData in the returned
 * record.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.PushFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.StatusFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5025)
public class BuySellDataProtocol extends Converter implements PushProtocol {

    /**
     * Declared before the registered packets because static fields initialise in textual order, so
     * the map exists when the later put calls run.
     */
    public static final MappedParser.FieldMap<Short> fieldIndexRegistry = new MappedParser.FieldMap<>();
    // request start
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    /**
     * Each list entry is written as the short id that fieldIndexRegistry holds for that packet,
     * after a short element count. For example, asking for volume and statusFlag writes the count
     * 2, then the ids 1 and 4.
     */
    public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdList = Packet2.of("$fieldIdList",
            ListParser.of(MappedParser.of(fieldIndexRegistry, EnumCodecs.SHORT))
                    .withCount(EnumCodecs.SHORT));
    public static final Packet2<BuySellFlag, EnumParser<BuySellFlag, Short>> buySellFlag = Packet2.of("$buySellFlag", EnumParser.of(BuySellFlag.class, EnumCodecs.SHORT));
    public static final Packet2<Long, LongCodec> dealPrice = Packet2.of("$dealPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> startPosition = Packet2.of("$startPosition", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> count = Packet2.of("$count", ShortCodec.INSTANCE);
    // request end

    // response start
    public static final Packet2<PushFlag, EnumParser<PushFlag, Short>> pushFlag = Packet2.of("$pushFlag", EnumParser.of(PushFlag.class, EnumCodecs.SHORT));
    /**
     * Uses the same name string "$startPosition" as the request's startPosition packet.
     */
    public static final Packet2<Long, LongCodec> pushStartPosition = Packet2.of("$startPosition", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> totalNum = Packet2.of("$sTotalNum", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> positionOfTotal = Packet2.of("$sPositionOfTotal", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> returnCount = Packet2.of("$returnCount", LongCodec.INSTANCE);

    /**
     * put returns the packet it stores, so this field holds the very packet that id 0x01 maps to.
     */
    public static final Packet2<Long, LongCodec> volume = fieldIndexRegistry.put((short) 0x01,
            Packet2.of("$sVolume", LongCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> weituo = fieldIndexRegistry.put((short) 0x02,
            Packet2.of("$iWeituo", LongCodec.INSTANCE));
    public static final Packet2<BigFlag, EnumParser<BigFlag, Short>> bigFlag = fieldIndexRegistry.put((short) 0x03,
            Packet2.of("$iBigFlag", EnumParser.of(BigFlag.class, EnumCodecs.SHORT)));
    public static final Packet2<StatusFlag, EnumParser<StatusFlag, Short>> statusFlag = fieldIndexRegistry.put((short) 0x04,
            Packet2.of("$iStatus", EnumParser.of(StatusFlag.class, EnumCodecs.SHORT)));

    // response end

    public static final DataKey<List<DataRecord>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketContext context, Object data) {
        return serialize(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object result) {
        return parse(context, (byte[]) result);
    }

    public byte[] serialize(SocketContext context, DataRecord data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The argument order is the wire layout, with both push headers first.
        RecordParser.of(pushHeader, pushRequestHeader, code, fieldIdList, buySellFlag, dealPrice, startPosition, count)
                .write(data, out);
        return out.toByteArray();
    }

    public DataRecord parse(SocketContext context, byte[] result) {
        ByteArrayInputStream in = new ByteArrayInputStream(result);
        // These reads consume the start of the shared stream, so the paging and row reads below
        // continue from where this one stops.
        DataRecord mainData = (DataRecord) RecordParser.of(pushHeader, code, fieldIdList, buySellFlag, dealPrice, pushFlag)
                .read(in);

        // pushed responses carry paging fields before the row count
        DataRecord data = null;
        // Any pushFlag other than YES, including a missing one, takes the else branch.
        if (mainData.get(pushFlag) == PushFlag.YES) {

            data = (DataRecord) RecordParser.of(pushStartPosition, totalNum, positionOfTotal, returnCount).read(in);
            mainData.merge(data);
        } else {
            data = (DataRecord) RecordParser.of(returnCount)
                    .read(in);
            // Both branches merge into mainData. data is kept so that returnCount can be read from
            // it below.
            mainData.merge(data);
        }

        // each row holds the fields requested in fieldIdList
        RecordParser fieldParser = RecordParser.of(mainData.get(fieldIdList));
        // returnCount is read as a long and narrowed to int to give the row count. For example, a
        // returnCount of 3 reads three rows, each holding one value per field id in the list.
        List<DataRecord> records = (List<DataRecord>) ListParser
                .of((int) data.get(returnCount).longValue(), fieldParser)
                .read(in);
        mainData.put(tableData, records);
        return mainData;
    }

}
