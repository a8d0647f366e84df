package com.elveza.android.sdk.net.socket.protocol.p2200;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.KeyedDataStore;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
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
public class StockBasicProtocol extends PacketCodec {

    public static final SocketField<String, StringParser> stockCode = SocketField.of("$code", StringParser.INSTANCE);
    public static final SocketField<String, StringParser> stockName = SocketField.of("$name", StringParser.INSTANCE);
    /**
     * The stock type travels as a CycleTypeCodec value and is turned into a StockType constant by
     * EnumParser.
     */
    public static final SocketField<StockType, EnumParser<StockType, Short>> stockTypeKey = SocketField.of("$stockType", EnumParser.of(StockType.class, CycleTypeCodec.INSTANCE));
    public static final SocketField<Short, CycleTypeCodec> decimalKey = SocketField.of("$decimal", CycleTypeCodec.INSTANCE);
    //股本
    public static final SocketField<Integer, IntCodec> totalShares = SocketField.of("$zongGuBen", IntCodec.INSTANCE);
    //涨停价
    public static final SocketField<Integer, IntCodec> limitUpPrice = SocketField.of("$zhangTingJia", IntCodec.INSTANCE);
    //跌停价
    public static final SocketField<Integer, IntCodec> limitDownPrice = SocketField.of("$dieTingJia", IntCodec.INSTANCE);



    /**
     * The request holds only the stock code.
     */
    public byte[] serialize(KeyedDataStore walStore, DataMap param) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompositeParser.of(stockCode).write(param, os);
        return os.toByteArray();
    }

    public DataMap deserialize(KeyedDataStore walStore, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        // Fields are read back to back in this fixed order, each parser consuming its own width.
        // Inserting, dropping or reordering a key shifts every later field.
        return (DataMap) CompositeParser.of(stockCode, stockName, stockTypeKey, decimalKey, totalShares, limitUpPrice, limitDownPrice).read(is);
    }


    @Override
    public Object encode(KeyedDataStore walStore, Object param) {
        // param must be a DataMap, and data in decode must be a byte[]. Anything else fails the
        // cast with ClassCastException.
        return serialize(walStore, (DataMap) param);
    }

    @Override
    public Object decode(KeyedDataStore walStore, Object data) {
        return deserialize(walStore, (byte[]) data);
    }

}
