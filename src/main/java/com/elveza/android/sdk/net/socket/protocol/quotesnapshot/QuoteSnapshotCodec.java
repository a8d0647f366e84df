/*
 * Builds the request and parses the reply for protocol 5049, a snapshot for one code. encode
 * writes only the code string. decode reads sixteen fields in one pass, starting with the same
 * code and a name. The number codecs vary by kind: prices and ratios use IntCodec2, the two deal
 * totals use AmountTypeField as longs, the outer and inner volumes use LongCodec, and the three
 * trailing counts are shorts.
 */
package com.elveza.android.sdk.net.socket.protocol.quotesnapshot;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 实时行情
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5049)
public class QuoteSnapshotCodec extends Converter {
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);//品种编码
    public static final Packet2<String, StringParser> nameKey = Packet2.of("$name", StringParser.UTF8);//股票名称
    public static final Packet2<Integer, IntCodec2> lastSaleKey = Packet2.of("$lastSale", IntCodec2.INSTANCE);//最新价
    public static final Packet2<Integer, IntCodec2> openPriceKey = Packet2.of("$openPrice", IntCodec2.INSTANCE);//开盘价
    public static final Packet2<Integer, IntCodec2> preClosePriceKey = Packet2.of("$preClosePrice", IntCodec2.INSTANCE);//昨收
    public static final Packet2<Integer, IntCodec2> highPriceKey = Packet2.of("$highPrice", IntCodec2.INSTANCE);//最高价
    public static final Packet2<Integer, IntCodec2> lowPriceKey = Packet2.of("$lowPrice", IntCodec2.INSTANCE);//最低价
    public static final Packet2<Integer, IntCodec2> liangBiKey = Packet2.of("$liangBi", IntCodec2.INSTANCE);//量比
    public static final Packet2<Integer, IntCodec2> turnOverKey = Packet2.of("$turnOver", IntCodec2.INSTANCE);//换手
    /**
     * dealVolumeKey and dealAmountKey produce Long values through AmountTypeField, while
     * outerVolumeKey and innerVolumeKey use plain LongCodec. Both kinds end up in the record as
     * Long.
     */
    public static final Packet2<Long, AmountTypeField> dealVolumeKey = Packet2.of("$dealVolume", AmountTypeField.INSTANCE);//成交量
    public static final Packet2<Long, AmountTypeField> dealAmountKey = Packet2.of("$dealAmount", AmountTypeField.INSTANCE);//成交额
    public static final Packet2<Long, LongCodec> outerVolumeKey = Packet2.of("$outerVolume", LongCodec.INSTANCE);//外盘
    public static final Packet2<Long, LongCodec> innerVolumeKey = Packet2.of("$innerVolume", LongCodec.INSTANCE);//内盘
    /**
     * These three short keys are read after innerVolumeKey and are the last fields of the reply.
     */
    public static final Packet2<Short, ShortCodec> upNumKey = Packet2.of("$upNum", ShortCodec.INSTANCE);//涨股数/涨基金数/涨期货数/
    public static final Packet2<Short, ShortCodec> fairNumKey = Packet2.of("$fairNum", ShortCodec.INSTANCE);//平股数/平基金数/平期货数
    public static final Packet2<Short, ShortCodec> downNumKey = Packet2.of("$downNum", ShortCodec.INSTANCE);//跌股数/跌基金数/跌期货数

    @Override
    public Object encode(SocketContext context, Object object) {
        // The cast chooses the typed overload. A non-DataRecord argument throws
        // ClassCastException, while null passes on to RecordParser.write.
        return encode(context, (DataRecord) object);
    }

    @Override
    public Object decode(SocketContext context, Object object) {
        return decode(context, (byte[]) object);
    }

    public byte[] encode(SocketContext context, DataRecord object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the code field is serialized, so any other values in the request record do not
        // reach the output.
        RecordParser.of(codeKey)
                .write(object, out);

        return out.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] object) {
        // A null array fails here with NullPointerException from the ByteArrayInputStream
        // constructor.
        ByteArrayInputStream in = new ByteArrayInputStream(object);

        // The key order is the reply layout. For example, upNumKey is read only after
        // innerVolumeKey, so the sixteen keys must follow the server's field sequence exactly.
        return RecordParser.of(codeKey, nameKey, lastSaleKey, openPriceKey, preClosePriceKey, highPriceKey, lowPriceKey, liangBiKey, turnOverKey,
                dealVolumeKey, dealAmountKey, outerVolumeKey, innerVolumeKey, upNumKey, fairNumKey, downNumKey)
                .read(in);
    }
}
