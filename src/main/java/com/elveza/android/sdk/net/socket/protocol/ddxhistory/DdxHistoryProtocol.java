/*
 * Converts history requests and responses for protocol 6014 between DataRecord objects and bytes.
 * encode casts its argument to a DataRecord and writes the code and gap fields. decode casts the
 * raw data to a byte array and first reads a header of code, date and record count. It then reads
 * exactly that many rows of time, ddx and ddxLeiJia. The rows are stored in the returned header
 * record under the records key, so callers get header and rows in one DataRecord. The Packet2
 * constants act as field keys and carry their codecs.
 */
package com.elveza.android.sdk.net.socket.protocol.ddxhistory;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 
 * 大单线协议解析器，协议号:6014
 *
 */
@Nature(serverType = Nature.ServerType.HISTORY,protocolId = 6014)
public class DdxHistoryProtocol extends Converter{

    public final static Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    
    public final static Packet2<Integer,IntCodec> gap= Packet2.of("$gap", IntCodec.INSTANCE);
 
    
    
    /**
     * 响应结果
     */
    public final static Packet2<Integer,IntCodec> date= Packet2.of("$date", IntCodec.INSTANCE);
    
    public final static Packet2<Short, ShortCodec>recordCount = Packet2.of("$jiLuShu", ShortCodec.INSTANCE);

    public final static Packet2<Integer,IntCodec> time= Packet2.of("$time", IntCodec.INSTANCE);
    
    public final static Packet2<Integer,IntCodec> ddx= Packet2.of("$ddx", IntCodec.INSTANCE);
    
    public final static Packet2<Integer,IntCodec> ddxLeiJia= Packet2.of("$ddxLeiJia", IntCodec.INSTANCE);

    /**
     * Key under which deserialize stores the decoded rows; its row layout of time, ddx and
     * ddxLeiJia matches the one deserialize reads with.
     */
    public final static Packet2<List<DataRecord>, ListParser<DataRecord>> records = Packet2.of("$jiLuList", 
            ListParser.of(RecordParser.of(time,ddx,ddxLeiJia)));

    @Override
    public Object encode(SocketContext context, Object obj) {
        return this.serialize(context, (DataRecord) obj);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return this.deserialize(context, (byte[]) data);
    }
    
    public byte[] serialize(SocketContext context, DataRecord in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This field order fixes the byte order of the request: code first, then gap.
        RecordParser.of(
                code, 
                gap).write(in, out);
        return out.toByteArray();
    }
    

    public DataRecord deserialize(SocketContext context, byte[] data) {
        ByteArrayInputStream request = new ByteArrayInputStream(data);
        DataRecord dataRecord = (DataRecord) RecordParser.of(code,date,recordCount).read(request);
        // The header's record count decides how many rows are read, so the header must be read
        // from the same stream before this call.
        List<DataRecord> dataList = (List<DataRecord>) ListParser.<DataRecord>of(
                dataRecord.get(recordCount).shortValue(),
                RecordParser.of(time,ddx,ddxLeiJia)).read(request);
        dataRecord.put(records, dataList);
        
        return dataRecord;
    }

}
