/*
 * Encodes a tick history request for protocol 6025 and decodes its reply in two stages over one
 * input stream. The request carries version, client agent, client data version, fee flag, time,
 * compress flag, market id and code. The reply header repeats fee through code and adds a row
 * count and a closing price. decode then reads exactly that many five-field rows and attaches them
 * under tableData. tableData is a plain DataKey rather than a Packet2 because the rows are put in
 * by hand, not parsed as a field.
 */
package com.elveza.android.sdk.net.socket.protocol.p6025;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.LongQuantityField;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 分时历史数据 6025
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6025)
public class TickHistoryCodec extends Converter {
    /** short 协议版本号 */
    public static final Packet2<Short, ShortCodec> pVersion = Packet2.of("$p_version",
            ShortCodec.INSTANCE);
    /** short 客户端类型，参见 ClientAgentType */
    public static final Packet2<ClientAgentType, EnumParser<ClientAgentType, Short>>
            clientAgent = Packet2.of("$client_agent",
                    EnumParser.of(ClientAgentType.class, EnumCodecs.INSTANCE));
    /** int  用户的数据版本号 */
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$client_version",
            IntCodec2.INSTANCE);
    /** byte  是否需要鉴权 */
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee",
            ByteCodec.INSTANCE);
    /** long  请求数据的时间 */
    public static final Packet2<Long, LongCodec> kTime = Packet2.of("$k_time",
            LongCodec.INSTANCE);
    /** byte  是否压缩数据 */
    public static final Packet2<Byte, ByteCodec> compress = Packet2.of("$compress",
            ByteCodec.INSTANCE);
    /** long  该股票所在的数据源 */
    public static final Packet2<Long, LongCodec> marketId = Packet2.of("$market_id",
            LongCodec.INSTANCE);
    /** String  股票代码 */
    public static final Packet2<String, StringParser> code = Packet2.of("$code",
            StringParser.UTF8);
    /** int  总系列数的系列长度 */
    public static final Packet2<Integer, CountType> totalCount = Packet2.of("$totalCount",
            CountType.INSTANCE);
    /** int  收盘价 */
    public static final Packet2<Integer, IntCodec2> closePrice = Packet2.of("$close_price",
            IntCodec2.INSTANCE);
    /** int  每条数据的时间 */
    public static final Packet2<Integer, CountType> iTime = Packet2.of("$iTime",
            CountType.INSTANCE);
    /** long  当分钟的指数 or 最新价格 */
    public static final Packet2<Long, LongCodec> newPrice = Packet2.of("$newPrice",
            LongCodec.INSTANCE);
    /** long  当分钟的均价 */
    public static final Packet2<Long, LongCodec> avgPrice = Packet2.of("$avgPrice",
            LongCodec.INSTANCE);

    /** long  成交量 */
    public static final Packet2<Long, LongQuantityField> liVolume = Packet2.of("$liVolume",
            LongQuantityField.INSTANCE);
    /** long  成交金额 */
    public static final Packet2<Long, LongQuantityField> liAmount = Packet2.of("$liAmount",
            LongQuantityField.INSTANCE);
    /** List<DataRecord> 表格内容数据 */
    public static final DataKey<List<DataRecord>>
            tableData = DataKey.of("$tableData");
    /**
     * Casts to DataRecord so the typed overload is chosen; any other object type throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketContext context, Object data) {
        return encode(context, (DataRecord)data);
    }

    /**
     * Casts to byte[] for the typed decode; without the cast the call would resolve to this method
     * again and recurse.
     */
    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[])data);
    }
    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Only these eight fields are sent, in this order. totalCount, closePrice and the row
        // fields are never written, because they belong to the reply.
        RecordParser.of(pVersion, clientAgent, clientVersion, fee, kTime, compress, marketId, code).write(data, buf);
        return buf.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data) {
        // Both read steps share this one stream, so the header must be consumed before the rows
        // are read; swapping the two reads would misparse both.
        ByteArrayInputStream bna = new ByteArrayInputStream(data);
        // The reply header has no pVersion, clientAgent or clientVersion, so parsing starts at
        // fee.
        DataRecord tickData = (DataRecord) RecordParser.of(fee,kTime,compress,marketId,code,totalCount,closePrice).read(bna);
        // Layout of one row, read field by field in this order: time, price, average price, volume
        // and amount.
        RecordParser tickTable =
        RecordParser.of(iTime,newPrice,avgPrice, liVolume, liAmount);
        // the number of rows is given by the header's total count
        List<DataRecord> records =
                (List<DataRecord>) ListParser.of(tickData.get(totalCount).intValue(), tickTable).read(bna);
        // For example, a header totalCount of 240 yields a list of 240 rows. That list is stored
        // on the header record, so the caller gets one DataRecord holding both the header and the
        // rows.
        tickData.put(tableData,records);
        return tickData;
    }
}
