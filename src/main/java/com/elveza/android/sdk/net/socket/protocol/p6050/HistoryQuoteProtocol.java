/*
 * Builds the request bytes for a history-quote query from a DataMap and reads the server's reply
 * back into a DataMap. Each static Packet2 constant names a field and picks its codec. encode and
 * decode each build a RecordParser from a fixed list of these constants: nine for the request and
 * five for the reply. The reply holds a two-level table in which each outer row of date and close
 * price carries its own list of five-field rows. For market id 90, encode adds a "bk" prefix to
 * the code and decode strips it, so callers see the bare code on both sides.
 */
package com.elveza.android.sdk.net.socket.protocol.p6050;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.IntCounterCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class HistoryQuoteProtocol extends Converter {

    /**
     * Each constant is used both as the key for reading and writing a DataMap value and as a field
     * handed to RecordParser, so one definition serves both the request and the reply.
     */
    public static final Packet2<Integer, IntCounterCodec> protocolVersion = Packet2.of("$p_version", IntCounterCodec.INSTANCE);
    public static final Packet2<ClientAgentType, EnumParser<ClientAgentType, Short>> clientAgent = Packet2.of("$client_agent", EnumParser.of(ClientAgentType.class, ShortCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$client_version", IntCodec2.INSTANCE);
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> kTime = Packet2.of("$k_time", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> reqDays = Packet2.of("$reqDays", ShortCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> compress = Packet2.of("$compress", ByteCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> marketId = Packet2.of("$market_id", LongCodec.INSTANCE);
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.DEFAULT);
    public static final Packet2<Long, LongCodec> historyDate = Packet2.of("$historyDate", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> closePrice = Packet2.of("$close_price", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> time = Packet2.of("$time", ShortCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> latestPrice = Packet2.of("$zuiXinJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> volume = Packet2.of("$chengJiaoLiang", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> averagePrice = Packet2.of("$junJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> retain = Packet2.of("$retain", IntCodec.INSTANCE);
    /**
     * Inner rows have five fields: one short time and four ints. Their count is written with
     * LongCodec, while the outer list uses IntCounterCodec.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData2 = Packet2.of("$tableData2", ListParser.of(
            RecordParser.of(time, latestPrice, volume, averagePrice, retain)
    ).withLengthPrefix(LongCodec.INSTANCE));
    /**
     * Each outer row embeds a full tableData2 list, so decoding it reads a count-prefixed inner
     * list for every outer row.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData1 = Packet2.of("$tableData1", ListParser.of(
            RecordParser.of(historyDate, closePrice, tableData2)
    ).withLengthPrefix(IntCounterCodec.INSTANCE));

    @Override
    public Object encode(SocketContext ds, Object o) {
        // The argument must be a DataMap; any other type throws ClassCastException at this cast.
        return encode(ds, (DataMap) o);
    }

    @Override
    public Object decode(SocketContext ds, Object o) {
        return decode(ds, (byte[]) o);
    }

    public byte[] encode(SocketContext ds, DataMap data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The prefixed code is put back into the caller's map. After encode the map holds "bk"
        // plus the code, and encoding the same map again adds a second prefix.
        if (data.get(marketId) == 90) {
            data.put(code, "bk" + data.get(code));
        }
        RecordParser structParser = RecordParser.of(protocolVersion, clientAgent, clientVersion, fee, kTime, reqDays, compress, marketId, code);
        structParser.write(data, os);
        return os.toByteArray();
    }

    public DataMap decode(SocketContext ds, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        RecordParser structParser = RecordParser.of(fee, compress, marketId, code, tableData1);
        DataMap data = structParser.read(is);
        // This reverses the prefix from encode. The startsWith check leaves a market-90 code
        // without the prefix as it is.
        if (data.get(marketId) == 90) {
            String _code = data.get(code);
            if (_code.startsWith("bk")) {
                data.put(code, _code.substring(2));
            }
        }
        return data;
    }
}
