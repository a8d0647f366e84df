/*
 * Encodes requests and decodes replies for protocol 5041, a class marked deprecated. A request is
 * a code string followed by an int position. A reply repeats the code, then adds a name, several
 * int totals, two short fields read through EnumCodecs, a reply position, a counted detail table
 * and a trailing short count. Keys that appear only inside tableDataKey describe the columns of
 * one table row and are never read at the top level. Request and reply use separate position keys,
 * positionKey and respPositionKey, so both values can sit in records without clashing.
 */
package com.elveza.android.sdk.net.socket.protocol.quotedetail;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5041)
@Deprecated
public class QuoteDetailCodec extends Converter {
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);//品种编码
    public static final Packet2<Integer, IntCodec> positionKey = Packet2.of("$position", IntCodec.INSTANCE);//头寸req
    public static final Packet2<String, StringParser> nameKey = Packet2.of("$name", StringParser.UTF8);//品种名称
    public static final Packet2<Integer, IntCodec> zuoShouKey = Packet2.of("$zuoShou", IntCodec.INSTANCE);//昨收
    public static final Packet2<Integer, IntCodec> chengJiaoLiangKey = Packet2.of("$chengJiaoLiang", IntCodec.INSTANCE);//成交量
    public static final Packet2<Integer, IntCodec> chengJiaoEKey = Packet2.of("$chengJiaoE", IntCodec.INSTANCE);//成交额
    /**
     * Unlike the other short keys, these two fields go through EnumCodecs.INSTANCE rather than
     * ShortCodec.
     */
    public static final Packet2<Short, EnumCodecs> xinXiDiLeiKey = Packet2.of("$xinXiDiLei", EnumCodecs.INSTANCE);//信息地雷
    public static final Packet2<Short, EnumCodecs> wuXinPingJiKey = Packet2.of("$wuXinPingJi", EnumCodecs.INSTANCE);//五星评级
    public static final Packet2<Integer, IntCodec> respPositionKey = Packet2.of("$respPosition", IntCodec.INSTANCE);//头寸resp
    public static final Packet2<Integer, IntCodec> timeKey = Packet2.of("$time", IntCodec.INSTANCE);//时间
    public static final Packet2<Integer, IntCodec> zuiXinJiaKey = Packet2.of("$zuiXinJia", IntCodec.INSTANCE);//最新价
    public static final Packet2<Integer, IntCodec> cjLiangKey = Packet2.of("$cjLiang", IntCodec.INSTANCE);//成交量
    public static final Packet2<Integer, IntCodec> junJiaKey = Packet2.of("$junJia", IntCodec.INSTANCE);//均价
    public static final Packet2<Integer, IntCodec> retainKey = Packet2.of("$retain", IntCodec.INSTANCE);//保留字
    /**
     * Each row is read by a nested RecordParser over five int columns, with timeKey first and
     * retainKey last. CountType.INSTANCE governs the row count.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> tableDataKey = Packet2.of("$tableData", ListParser.of(RecordParser.of(timeKey, zuiXinJiaKey, cjLiangKey, junJiaKey, retainKey)).withCountType(CountType.INSTANCE));//成交明细表
    public static final Packet2<Short, ShortCodec> zongJiLuShuKey = Packet2.of("$zongJiLuShu", ShortCodec.INSTANCE);//总记录数

    @Override
    public Object encode(SocketContext context, Object object) {
        return encode(context, (DataRecord) object);
    }

    @Override
    public Object decode(SocketContext context, Object object) {
        // Passing anything but a byte array throws ClassCastException here, before any parsing
        // starts.
        return decode(context, (byte[]) object);
    }

    public byte[] encode(SocketContext context, DataRecord object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        RecordParser.of(codeKey, positionKey)
                .write(object, out);

        return out.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] object) {
        ByteArrayInputStream in = new ByteArrayInputStream(object);

        // The key list sets the reply layout, and the table sits between respPositionKey and
        // zongJiLuShuKey. Because the fields are read in turn from one stream, inserting, removing
        // or reordering a key changes which bytes every later key reads.
        return RecordParser.of(codeKey, nameKey, zuoShouKey, chengJiaoLiangKey, chengJiaoEKey, xinXiDiLeiKey, wuXinPingJiKey, respPositionKey, tableDataKey, zongJiLuShuKey)
                .read(in);
    }
}
