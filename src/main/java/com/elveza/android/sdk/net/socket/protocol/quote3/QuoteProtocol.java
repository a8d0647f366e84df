/*
 * Requests a quote for one code and decodes the reply into a record of prices, counts and totals.
 * encode casts the outgoing packet to a DataRecord, and serialize writes only that record's code
 * field as a UTF-8 string. decode casts the incoming packet to a byte array, and deserialize reads
 * twenty-one fields into a new record. The field constants serve as the keys used both to take the
 * code from the request record and to store each reply value. Twenty of the reply fields use
 * IntCodec2 and map to Integer; zongShou alone uses AmountTypeField and maps to Long.
 */
package com.elveza.android.sdk.net.socket.protocol.quote3;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5036)
public class QuoteProtocol extends Converter {

    /**
     * Request-only field: serialize takes it from the outgoing record, and deserialize never reads
     * it, so a decoded reply holds no code.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> newPrice = Packet2.of("$newPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upDownRange = Packet2.of("$upDownRange", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upDownValue = Packet2.of("$upDownValue", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> averagePrice = Packet2.of("$averagePrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> openPrice = Packet2.of("$openPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> highestPrice = Packet2.of("$highestPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> minimumPrice = Packet2.of("$minimumPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> sellPrice = Packet2.of("$sellPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> sellCount = Packet2.of("$sellCount", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> buyPrice = Packet2.of("$buyPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> buyCount = Packet2.of("$buyCount", IntCodec2.INSTANCE);

    /**
     * This is the only reply field decoded through AmountTypeField into a Long, while every other
     * reply value is an Integer. Code reading this key must therefore expect a Long.
     */
    public static final Packet2<Long, AmountTypeField> zongShou = Packet2.of("$zongShou", AmountTypeField.INSTANCE);

    public static final Packet2<Integer, IntCodec2> zongE = Packet2.of("$zongE", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> neiPan = Packet2.of("$neiPan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> waiPan = Packet2.of("$waiPan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> chicang = Packet2.of("$chicang", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> riZeng = Packet2.of("$riZeng", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> jieSuan = Packet2.of("$jieSuan", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> zuoJie = Packet2.of("$zuoJie", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> huShen300new = Packet2.of("$huShen300new", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> huShen300last = Packet2.of("$huShen300last", IntCodec2.INSTANCE);

    /**
     * The cast throws ClassCastException when the packet is not a DataRecord. decode has the same
     * requirement for a byte array.
     */
    @Override
    public Object encode(SocketContext context, Object packet) {
    	return serialize(context, (DataRecord) packet); 
    }

    @Override
    public Object decode(SocketContext context, Object packet) {
    	return deserialize(context, (byte[]) packet);
    }

    public byte[] serialize(SocketContext context, DataRecord record) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Only the code key is given to the writer, so any other keys the outgoing record holds do
        // not reach the request body.
        RecordParser.of(code).write(record, output);
        return output.toByteArray();
    }

    public DataRecord deserialize(SocketContext context, byte[] bytes) {
    	// The fields are listed in the order the reply body is read. Inserting, removing or moving
    	// one shifts every value after it onto the wrong key, since the reply carries no names,
    	// only positions.
    	return (DataRecord) RecordParser.of(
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
