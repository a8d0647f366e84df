/*
 * Encodes a daily history request for protocol 6050 and decodes a reply holding a list of days,
 * each with its own list of intraday rows. Request fields are written in a fixed order after an
 * optional rewrite of the code, and decode reverses that rewrite. The nested layout comes from two
 * static fields. tableData2 describes one day's rows, with a count read by LongCodec. tableData1
 * wraps each day's date, close price and tableData2, with a count read by CountType. tableData2
 * must therefore stay declared above tableData1.
 */
package com.elveza.android.sdk.net.socket.protocol.p6050;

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
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortDaysField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 日K历史数据 6050
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class DayHistoryCodec extends Converter {
    // 日K历史数据请求
    /** int  协议版本号 */
    public static final Packet2<Integer, CountType> pVersion = Packet2.of("$p_version", CountType.INSTANCE);
    /** short  客户端类型，参见ClientAgentType */
    public static final Packet2<ClientAgentType, EnumParser<ClientAgentType, Short>> clientAgent = Packet2.of("$client_agent", EnumParser.of(
        ClientAgentType.class, ShortDaysField.INSTANCE));
    /** int  用户的数据版本号 */
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$client_version", IntCodec2.INSTANCE);
    /** byte  是否需要鉴权 */
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
    /** long  请求数据的时间 */
    public static final Packet2<Long, LongCodec> kTime = Packet2.of("$k_time", LongCodec.INSTANCE);
    /** short  请求的天数 */
    public static final Packet2<Short, ShortDaysField> reqDays = Packet2.of("$reqDays", ShortDaysField.INSTANCE);
    /** byte  是否压缩数据 */
    public static final Packet2<Byte, ByteCodec> compress = Packet2.of("$compress", ByteCodec.INSTANCE);
    /** long  该股票所在的数据源 */
    public static final Packet2<Long, LongCodec> marketId = Packet2.of("$market_id", LongCodec.INSTANCE);
    /** String  股票代码 */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    // 历史数据返回
    /** long  当前的日期 */
    public static final Packet2<Long, LongCodec> historyDate =
            Packet2.of("$historyDate", LongCodec.INSTANCE);
    /** long  当日的收盘价 */
    public static final Packet2<Long, LongCodec> closePrice =
            Packet2.of("$close_price", LongCodec.INSTANCE);
    /** short 当日以分钟为单位的时间 */
    public static final Packet2<Short, ShortCodec> time =
            Packet2.of("$time", ShortCodec.INSTANCE);
    /** int  最新价 */
    public static final Packet2<Integer, IntCodec> zuiXinJia =
            Packet2.of("$zuiXinJia", IntCodec.INSTANCE);
    /** int  成交量 */
    public static final Packet2<Integer, IntCodec> chengJiaoLiang =
            Packet2.of("$chengJiaoLiang", IntCodec.INSTANCE);
    /** int  均价 */
    public static final Packet2<Integer, IntCodec> junJia =
            Packet2.of("$junJia", IntCodec.INSTANCE);
    /**
     * int  保留字段
     */
    public static final Packet2<Integer, IntCodec> retain =
            Packet2.of("$retain", IntCodec.INSTANCE);
    /** List<DataRecord> 表格内容数据 */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>>
            tableData2 = Packet2.of("$tableData2", ListParser.of(RecordParser.of(
            time,
            zuiXinJia,
            chengJiaoLiang,
            junJia,
            retain))
            .withCountParser(LongCodec.INSTANCE));
    /** List<DataRecord> 表格内容数据 */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>>
            tableData1 = Packet2.of("$tableData1",
            ListParser.of(RecordParser.of(historyDate,
                    closePrice,
                    tableData2))
                    .withCountParser(CountType.INSTANCE));
    /**
     * Casts to DataRecord so the typed overload runs; any other type throws ClassCastException.
     */
    @Override
    public Object encode(SocketContext context, Object data) {
        return encode(context, (DataRecord)data);
    }

    /**
     * Casts to byte[] so the typed decode runs, instead of this method calling itself.
     */
    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[])data);
    }

    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // market 90 codes are sent with a "bk" prefix
        if (data.get(marketId) == 90) {
            String code1 = data.get(code);
            // The prefixed code is written back into the caller's record, so after encode the
            // record itself holds it. For example, "0001" becomes "bk0001".
            data.put(code, "bk" + code1);
        }
        // The order matches 6025 except that reqDays sits between kTime and compress. pVersion is
        // written with CountType here, not ShortCodec.
        RecordParser.of(pVersion, clientAgent, clientVersion, fee,
                kTime,reqDays,compress,
                marketId,code).write(data, buf);
        return buf.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data) {
        // Reads the header and the nested day list from a single stream. The reply starts at fee,
        // has no version or client fields, and carries neither kTime nor reqDays.
        ByteArrayInputStream ain = new ByteArrayInputStream(data);
        DataRecord dayData = (DataRecord) RecordParser.of(fee, compress, marketId, code, tableData1).read(ain);
        // Undoes the encode rewrite for market 90, so "bk0001" comes back as "0001". A code
        // without the prefix is left as received.
        if (dayData.get(marketId) == 90) {
            String codeTmp = dayData.get(code);
            if (codeTmp.startsWith("bk")) {
                // substring(2) drops exactly the two prefix characters and keeps everything after
                // them.
                codeTmp = codeTmp.substring(2);
                dayData.put(code, codeTmp);
            }
        }
        return dayData;
    }
}
