package com.elveza.android.sdk.net.socket.protocol.quote3;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.ProtocolContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.basic.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.basic.AmountTypeField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5036)
public class QuoteProtocol extends Converter {

    public static final Packet2<String, StringParser> code = Packet2.create("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> newPrice = Packet2.create("$newPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upDownRange = Packet2.create("$upDownRange", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upDownValue = Packet2.create("$upDownValue", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> averagePrice = Packet2.create("$averagePrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> openPrice = Packet2.create("$openPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> highestPrice = Packet2.create("$highestPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> minimumPrice = Packet2.create("$minimumPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> sellPrice = Packet2.create("$sellPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> sellCount = Packet2.create("$sellCount", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> buyPrice = Packet2.create("$buyPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> buyCount = Packet2.create("$buyCount", IntCodec2.INSTANCE);

    /**
     * This is the only Long field in the reply and is read with AmountTypeField instead of
     * IntCodec2. Swapping its codec changes how many bytes it consumes and misaligns the fields
     * after it.
     */
    public static final Packet2<Long, AmountTypeField> zongShou = Packet2.create("$zongShou", AmountTypeField.INSTANCE);

    public static final Packet2<Integer, IntCodec2> zongE = Packet2.create("$zongE", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> neiPan = Packet2.create("$neiPan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> waiPan = Packet2.create("$waiPan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> chicang = Packet2.create("$chicang", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> riZeng = Packet2.create("$riZeng", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> jieSuan = Packet2.create("$jieSuan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> zuoJie = Packet2.create("$zuoJie", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> huShen300new = Packet2.create("$huShen300new", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> huShen300last = Packet2.create("$huShen300last", IntCodec2.INSTANCE);

    @Override
    public Object encode(ProtocolContext context, Object packet) {
    	// Only a DataRecord is accepted; any other packet type throws ClassCastException.
    	return serialize(context, (DataRecord) packet); 
    }

    @Override
    public Object decode(ProtocolContext context, Object packet) {
    	// Only a raw byte[] reply is accepted here.
    	return deserialize(context, (byte[]) packet);
    }

    public byte[] serialize(ProtocolContext context, DataRecord record) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The request carries only the code field, taken from the record and written with the UTF8
        // string parser.
        RecordParser.create(code).write(record, output);
        return output.toByteArray();
    }

    public DataRecord deserialize(ProtocolContext context, byte[] bytes) {
    	// The fields are read back to back in exactly this order, so the list must mirror the
    	// reply byte layout. Reordering, removing or inserting a field shifts every later value.
    	return (DataRecord) RecordParser.create(
    			newPrice, upDownRange, upDownValue,
    			averagePrice, openPrice, highestPrice, minimumPrice,
    			sellPrice, sellCount,
    			buyPrice, buyCount,
    			zongShou, zongE,
    			neiPan,	waiPan,
    			chicang, riZeng, jieSuan, zuoJie,
    			huShen300new, huShen300last)
    			.read(new ByteArrayInputStream(bytes));
    }

}
