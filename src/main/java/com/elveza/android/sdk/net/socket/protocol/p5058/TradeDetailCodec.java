/*
 * Converts protocol 5058 trade-detail traffic and is marked as a push protocol. A request names a
 * code, the row fields wanted, a request flag and two extra parameters. The reply returns the code
 * and field list, then a clear status, a total count and a table of rows. shortFieldKey links
 * short ids 1 to 5 to the row-field packets, so the field list travels as ids and comes back as
 * packets. Decode then builds the row parser from that returned list.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5058)
public class TradeDetailCodec extends Converter implements PushProtocol {

    private static final int zeroIndex = 0;
    /**
     * Id table filled by the row-field declarations below. It must stay above them, because static
     * fields initialize in text order and a later position would leave it null when put runs.
     */
    public static final MappedParser.FieldMap<Short> shortFieldKey = new MappedParser.FieldMap<Short>();


    public static final Packet2<String, StringParser> code = Packet2.of("code", StringParser.UTF8);

    /**
     * Written as a short count, then one short id per packet looked up in shortFieldKey. For
     * example, [iTime, cTradeFlag] goes out as count 2 followed by ids 1 and 5.
     */
    public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdList
            = Packet2.of("$fieldIdList",
            ListParser.of(MappedParser.of(shortFieldKey, EnumCodecs.SHORT)).withCount(
                    EnumCodecs.SHORT));

    /**
     * Read and written as a short mapped to RequestType; encode tests it for COUNT.
     */
    public static final Packet2<RequestType, EnumParser<RequestType, Short>> flag
            = Packet2.of("$flag", EnumParser.of(RequestType.class, EnumCodecs.SHORT));

    public static final Packet2<Integer, IntCodec2> extpara1 = Packet2.of("$extpara1", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> extpara2 = Packet2.of("$extpara2", IntCodec2.INSTANCE);

    public static final Packet2<ClearStatus, EnumParser<ClearStatus, Short>> clearStatus
            = Packet2.of("$clearstatus", EnumParser.of(ClearStatus.class, EnumCodecs.SHORT));

    /**
     * Uses CountType, the same codec that prefixes the row list in decode.
     */
    public static final Packet2<Integer, CountType> totalCount =
            Packet2.of("$totalCount", CountType.INSTANCE);

    /**
     * Plain key with no wire codec; decode stores the parsed rows under it.
     */
    public static final DataKey<DataRecord[]> tableData = DataKey.of("$tableData");

    /**
     * 成交时间
     */
    public static final Packet2<Integer, IntCodec2> iTime
            = shortFieldKey.put((short) 1, Packet2.of("$iTime", IntCodec2.INSTANCE));

    /**
     * 逐笔成交价
     */
    public static final Packet2<Long, LongCodec> liPrice
            = shortFieldKey.put((short) 2, Packet2.of("$liPrice", LongCodec.INSTANCE));

    /**
     * 逐笔成交量
     */
    public static final Packet2<Long, LongCodec> liVolume
            = shortFieldKey.put((short) 3, Packet2.of("$liVolume", LongCodec.INSTANCE));

    /**
     * 逐笔成交笔数
     */
    public static final Packet2<Long, LongCodec> liTradeNum
            = shortFieldKey.put((short) 4, Packet2.of("$liTradeNum", LongCodec.INSTANCE));

    /**
     * 逐笔成交标志
     */
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> cTradeFlag
            = shortFieldKey.put((short) 5, Packet2.of("$cTradeFlag",
            EnumParser.of(TradeFlagType.class, EnumCodecs.SHORT)));

    @Override
    public Object encode(SocketContext context, Object data){
        return encode(context, (DataRecord)data);
    }

    @Override
    public Object decode(SocketContext context, Object data){
        return decode(context, (byte[])data);
    }

    /**
     * The COUNT branch writes into the caller's record, so $extpara2 stays 0 there after the call.
     */
    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // COUNT requests always send extpara2 as 0
        if (data.get(flag) == RequestType.COUNT) {
            data.put(extpara2, zeroIndex);
        }

        // Seven fields in wire order, starting with both header packets.
        RecordParser.of(headerField, subHeaderField, code, fieldIdList, flag, extpara1,
                extpara2).write(data, os);
        return os.toByteArray();
    }

    /**
     * Reads two passes from one stream: the fixed part first, then the rows, whose layout is known
     * only once fieldIdList has been read. For example, a returned list [iTime, liPrice] makes
     * each row read $iTime through IntCodec2 and then $liPrice through LongCodec, repeated as many
     * times as the CountType prefix says.
     */
    public DataRecord decode(SocketContext context, byte[] b) {
        ByteArrayInputStream ba = new ByteArrayInputStream(b);
        // Reads headerField without subHeaderField, then the code, field list, clear status and
        // total count.
        DataRecord record = RecordParser.of(headerField, code, fieldIdList, clearStatus, totalCount).read(ba);
        // rows carry the fields requested in fieldIdList, in that order
        DataRecord[] data = (DataRecord[]) ListParser.of(RecordParser.of(record.get(fieldIdList))).withCount(CountType.INSTANCE).read(ba).toArray(new DataRecord[0]);
        // The rows go into the same record, so a caller gets the header values and the table from
        // one object.
        record.put(tableData, data);
        return record;
    }

    public TradeDetailCodec() {
    }

}
