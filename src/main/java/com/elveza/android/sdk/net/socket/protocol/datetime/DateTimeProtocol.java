/*
 * Converts a request for the server's current date and time into bytes, and the reply back into a
 * record. encode casts its packet to a DataRecord and hands it to serialize; decode casts its
 * packet to a byte array and hands it to deserialize. The request body ignores the record's
 * contents and carries only the reserved field, written as 0. The reply is read as two integer
 * fields, date then time.
 */
package com.elveza.android.sdk.net.socket.protocol.datetime;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 获取线上当前日期和时间。
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5023)
public class DateTimeProtocol extends Converter {

    public static final Packet2<Integer, IntCodec2> reservedField = Packet2.of("$reservedField", IntCodec2.INSTANCE);
    
    public static final Packet2<Integer, IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> time = Packet2.of("$time", IntCodec2.INSTANCE);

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
        // 请求参数固定为 0。
        reservedField.getParser().writeTo(0, output);
        return output.toByteArray();
    }

    public DataRecord deserialize(SocketContext context, byte[] bytes) {
    	// Date is read before time, so swapping the two arguments would swap the values stored
    	// under the two keys of the returned record.
    	RecordParser parser = RecordParser.of(date, time);
    	return (DataRecord) parser.read(new ByteArrayInputStream(bytes));
    }
    
}
