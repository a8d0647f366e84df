/*
 * Converts real-time quote requests and replies for protocol id 2203 on Linux servers. A request
 * carries only the code field of the DataRecord, written through a one-field RecordParser. A reply
 * is read as fourteen consecutive IntCodec fields into a new DataRecord keyed by the Packet2
 * constants below, and the code is not part of the decoded record.
 */
package com.elveza.android.sdk.net.socket.protocol.quote;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * @desc 实时行情
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2203)
public class QuoteProtocol extends Converter {
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    /**
     * Every field from here down is an IntCodec integer and appears once in decode's list, in this
     * same order.
     */
    public static final Packet2<Integer, IntCodec> latestPrice = Packet2.of("$zuiXinJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> volume = Packet2.of("$chengJiaoLiang", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> amount = Packet2.of("$chengJiaoE", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> highPrice = Packet2.of("$zuiGaoJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> lowPrice = Packet2.of("$zuiDiJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> openPrice = Packet2.of("$kaiPanJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> prevClose = Packet2.of("$zuoShouPan", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> floatShares = Packet2.of("$liuTongGuBen", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> orderRatio = Packet2.of("$weiBi", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> volumeRatio = Packet2.of("$liangBi", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> shanghaiIndex = Packet2.of("$shangZhengZhiShu", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> shanghaiIndexPrev = Packet2.of("$shangZhengZhiShuZuoShou", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> shenzhenIndex = Packet2.of("$shenZhengZhiShu", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> shenzhenIndexPrev = Packet2.of("$shenZhengZhiShuZuoShou", IntCodec.INSTANCE);

    @Override
    public Object encode(SocketContext inSession, Object data) {
        // The cast selects the typed overload; an argument that is not a DataRecord throws
        // ClassCastException.
        return encode(inSession, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext outSession, Object data) {
        // A payload that is not a byte[] throws ClassCastException before any parsing starts.
        return decode(outSession, (byte[]) data);
    }

    public byte[] encode(SocketContext inSession, DataRecord data) {
        // The parser is rebuilt on each call, so encoding keeps no state between requests.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        RecordParser.of(code).write(data, bos);
        return bos.toByteArray();
    }

    public DataRecord decode(SocketContext outSession, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // Reading is positional: moving a field in this list makes it and every later field take
        // another field's bytes.
        return (DataRecord) RecordParser.of(
                latestPrice, volume, amount, highPrice, lowPrice, openPrice, prevClose, floatShares, orderRatio, volumeRatio, shanghaiIndex, shanghaiIndexPrev, shenzhenIndex, shenzhenIndexPrev
        ).read(bis);
    }

}
