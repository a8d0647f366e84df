package com.elveza.android.sdk.net.socket.protocol.p6050;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.KeyedDataStore;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.IntCounterCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortValueCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Request and response use different layouts: the request carries client and query settings, while
 * the response starts with fee, compress, market and code before the nested day list.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class HistoryQuoteProtocol extends PacketCodec {

    public static final SocketField<Integer, IntCounterCodec> protocolVersion = SocketField.of("$p_version", IntCounterCodec.INSTANCE);
    public static final SocketField<ClientAgentType, EnumParser<ClientAgentType, Short>> clientAgent = SocketField.of("$client_agent", EnumParser.of(ClientAgentType.class, ShortValueCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec2> clientVersion = SocketField.of("$client_version", IntCodec2.INSTANCE);
    public static final SocketField<Byte, ByteCodec> fee = SocketField.of("$fee", ByteCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> kTime = SocketField.of("$k_time", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortValueCodec> reqDays = SocketField.of("$reqDays", ShortValueCodec.INSTANCE);
    public static final SocketField<Byte, ByteCodec> compress = SocketField.of("$compress", ByteCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> marketId = SocketField.of("$market_id", LongCodec.INSTANCE);
    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.DEFAULT);
    public static final SocketField<Long, LongCodec> historyDate = SocketField.of("$historyDate", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> closePrice = SocketField.of("$close_price", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> time = SocketField.of("$time", ShortCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> latestPrice = SocketField.of("$zuiXinJia", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> volume = SocketField.of("$chengJiaoLiang", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> averagePrice = SocketField.of("$junJia", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> retain = SocketField.of("$retain", IntCodec.INSTANCE);
    /**
     * Rows within one day, preceded by a LongCodec count. The struct order time, latestPrice,
     * volume, averagePrice, retain is the byte order of each row.
     */
    public static final SocketField<List<DataMap>, ListParser<DataMap>> tableData2 = SocketField.of("$tableData2", ListParser.of(
            StructParser.of(time, latestPrice, volume, averagePrice, retain)
    ).withLengthPrefix(LongCodec.INSTANCE));
    /**
     * One entry per day, counted by IntCounterCodec, each holding a date, a close price and its
     * own row list. tableData2 has to stay declared above this field, since this initializer reads
     * it.
     */
    public static final SocketField<List<DataMap>, ListParser<DataMap>> tableData1 = SocketField.of("$tableData1", ListParser.of(
            StructParser.of(historyDate, closePrice, tableData2)
    ).withLengthPrefix(IntCounterCodec.INSTANCE));

    @Override
    public Object encode(KeyedDataStore ds, Object o) {
        return encode(ds, (DataMap) o);
    }

    @Override
    public Object decode(KeyedDataStore ds, Object o) {
        return decode(ds, (byte[]) o);
    }

    public byte[] encode(KeyedDataStore ds, DataMap data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // For market 90 the code is sent with a "bk" prefix, and the prefixed code is written back
        // into the caller's map. marketId must be set, because a null Long throws when unboxed.
        if ((Long) data.get(marketId) == 90) {
            data.put(code, "bk" + (String) data.get(code));
        }
        // Field order here is the byte order on the wire, so moving one field shifts every field
        // after it.
        StructParser structParser = StructParser.of(protocolVersion, clientAgent, clientVersion, fee, kTime, reqDays, compress, marketId, code);
        structParser.write(data, os);
        return os.toByteArray();
    }

    public DataMap decode(KeyedDataStore ds, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        StructParser structParser = StructParser.of(fee, compress, marketId, code, tableData1);
        DataMap data = (DataMap)structParser.read(is);
        // Removes the "bk" prefix so callers get the code in the same form they passed it in.
        if ((Long)data.get(marketId) == 90) {
            String _code = data.get(code);
            // Codes that come back without the prefix are left as they are.
            if (_code.startsWith("bk")) {
                data.put(code, _code.substring(2));
            }
        }
        return data;
    }
}
