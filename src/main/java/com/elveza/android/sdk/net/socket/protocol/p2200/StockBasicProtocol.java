/*
 * Converts between a DataMap and the wire bytes of protocol 2200, a per-stock basic information
 * record. A request carries only the stock code. The reply is read field by field in a fixed order
 * into one DataMap keyed by the static Packet2 constants, so callers look values up with those
 * same constants. The encode and decode overrides cast their argument and forward to serialize and
 * deserialize.
 */
package com.elveza.android.sdk.net.socket.protocol.p2200;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2200.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 股票基本信息协议
 *
 */

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2200)
public class StockBasicProtocol extends Converter {

    public static final Packet2<String, StringParser> stockCode = Packet2.of("$code", StringParser.INSTANCE);
    public static final Packet2<String, StringParser> stockName = Packet2.of("$name", StringParser.INSTANCE);
    /**
     * The stock type travels as a number in the CycleTypeCodec encoding, and EnumParser turns it
     * into a StockType constant.
     */
    public static final Packet2<StockType, EnumParser<StockType, Short>> stockTypeKey = Packet2.of("$stockType", EnumParser.of(StockType.class, CycleTypeCodec.INSTANCE));
    public static final Packet2<Short, CycleTypeCodec> decimalKey = Packet2.of("$decimal", CycleTypeCodec.INSTANCE);
    //股本
    /** The deals list's names (DealInfoFragment): the code and the price decimals. */
    public static final Packet2<String, StringParser> CODE = stockCode;
    /**
     * This is the same Packet2 instance as decimalKey, so a value read under one is found under
     * the other.
     */
    public static final Packet2<Short, CycleTypeCodec> TYPE_FLAG = decimalKey;
    public static final Packet2<Integer, IntCodec> totalShares = Packet2.of("$zongGuBen", IntCodec.INSTANCE);
    //涨停价
    public static final Packet2<Integer, IntCodec> limitUpPrice = Packet2.of("$zhangTingJia", IntCodec.INSTANCE);
    //跌停价
    public static final Packet2<Integer, IntCodec> limitDownPrice = Packet2.of("$dieTingJia", IntCodec.INSTANCE);



    public byte[] serialize(SocketContext walStore, DataMap param) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Only the code is written, so any other entries in param do not reach the wire.
        RecordParser.of(stockCode).write(param, os);
        return os.toByteArray();
    }

    public DataMap deserialize(SocketContext walStore, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        // The argument order must match the byte order of the reply, because each parser consumes
        // bytes from the shared stream in turn.
        return RecordParser.of(stockCode, stockName, stockTypeKey, decimalKey, totalShares, limitUpPrice, limitDownPrice).read(is);
    }


    /**
     * param must be a DataMap, or the cast throws ClassCastException before any bytes are written.
     */
    @Override
    public Object encode(SocketContext walStore, Object param) {
        return serialize(walStore, (DataMap) param);
    }

    @Override
    public Object decode(SocketContext walStore, Object data) {
        return deserialize(walStore, (byte[]) data);
    }

}
