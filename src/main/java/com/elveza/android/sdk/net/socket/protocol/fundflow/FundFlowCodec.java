/*
 * Builds the request and parses the reply for protocol 5042. encode writes a code string, a
 * starting position and a short count from the caller's DataRecord into a byte array. decode reads
 * back a starting position followed by a counted table whose rows each hold three int fields. The
 * static keys are shared by both directions and by any code that reads the resulting records, so
 * startPositionKey names the same field in the request and in the reply.
 */
package com.elveza.android.sdk.net.socket.protocol.fundflow;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5042)
public class FundFlowCodec extends Converter {
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);//品种编码
    public static final Packet2<Integer, IntCodec> startPositionKey = Packet2.of("$startPosition", IntCodec.INSTANCE);//起始位置
    public static final Packet2<Short, ShortCodec> qingQiuShuKey = Packet2.of("$qingQiuShu", ShortCodec.INSTANCE);//请求数
    public static final Packet2<Integer, IntCodec> timeKey = Packet2.of("$time", IntCodec.INSTANCE);//time
    public static final Packet2<Integer, IntCodec> ddxKey = Packet2.of("$ddx", IntCodec.INSTANCE);//大单流入
    public static final Packet2<Integer, IntCodec> ddxSumKey = Packet2.of("$ddxSum", IntCodec.INSTANCE);//当天大单
    /**
     * Each table row is parsed by a nested RecordParser over timeKey, ddxKey and ddxSumKey, so
     * these three keys are row columns and never top-level fields. CountType.INSTANCE governs how
     * the row count is handled.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> tableDataKey = Packet2.of("$tableData", ListParser.of(RecordParser.of(timeKey, ddxKey, ddxSumKey)).withCountType(CountType.INSTANCE));//数据表

    @Override
    public Object encode(SocketContext context, Object object) {
        return encode(context, (DataRecord) object);
    }

    @Override
    public Object decode(SocketContext context, Object object) {
        return decode(context, (byte[]) object);
    }

    public byte[] encode(SocketContext context, DataRecord object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The listed key order sets the field order in the request, whereas the reply starts with
        // startPositionKey rather than codeKey.
        RecordParser.of(codeKey, startPositionKey, qingQiuShuKey)
                .write(object, out);

        return out.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] object) {
        ByteArrayInputStream in = new ByteArrayInputStream(object);

        return RecordParser.of(startPositionKey,tableDataKey)
                .read(in);
    }
}
