/*
 * Builds the request bytes for protocol 6126 from a DataMap and parses the reply back into a
 * DataMap. encode and decode cast their arguments and pass them to encodeRequest and
 * decodeResponse. Each static Packet2 key is both the map key a caller fills or reads and the
 * codec RecordParser uses for that field. A reply is a header that carries a row count, followed
 * by that many rows of the same layout, which are gathered into a list under tableData.
 */
package com.elveza.android.sdk.net.socket.protocol.klinehistory2;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Request and response layout for protocol 6126 on the history server. Field order in each
 * RecordParser call is the byte order on the wire.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6126)
public class KlineHistoryProtocol extends Converter {
	/**
	 * The fields from requestVersion to fee are overwritten with constants on every encode.
	 * magicId is filled only when it is absent, and the remaining request fields must come from
	 * the caller.
	 */
	public static final Packet2<Short, ShortCodec> requestVersion = Packet2.of("$requestVersion", ShortCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> clientCode = Packet2.of("$clientCode", ByteCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$clientVesion", IntCodec2.INSTANCE);
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> magicId = Packet2.of("$magicId", LongCodec.INSTANCE);
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = Packet2.of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> market = Packet2.of("$market", LongCodec.INSTANCE);
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.INSTANCE);

    /**
     * This is the first reply field, and decodeResponse uses its value as the number of rows to
     * read.
     */
    public static final Packet2<Short, ShortCodec> returnCount = Packet2.of("$returnCount", ShortCodec.INSTANCE);

    /**
     * These are the fields of each reply row, read in this order for every row.
     */
    public static final Packet2<Long, LongCodec> date = Packet2.of("$date", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> close = Packet2.of("$close", IntCodec2.INSTANCE);
    public static final Packet2<Long, UInt32Codec> volume = Packet2.of("$volume", UInt32Codec.INSTANCE);
    public static final Packet2<Long, UInt32Codec> shortVolume = Packet2.of("$shortVolume", UInt32Codec.INSTANCE);

	/**
	 * This is not a wire field; it holds the decoded row list inside the reply map.
	 */
	public static final DataKey<List<DataMap>> tableData = DataKey.of("$tableData");

	@Override
	public Object encode(SocketContext ctx, Object codeDTO) {
		// A ClassCastException is thrown when the argument is not a DataMap, and decode throws the
		// same when its argument is not a byte array.
		return encodeRequest(ctx, (DataMap) codeDTO);
	}

	@Override
	public Object decode(SocketContext ctx, Object resp) {
		return decodeResponse(ctx, (byte[]) resp);
	}

	/**
	 * This method changes the caller's map in place: the constant header fields, and for cycles
	 * below DAY also dueDate, are replaced in it before anything is written.
	 */
	public byte[] encodeRequest(SocketContext ctx, DataMap b) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

        b.put(requestVersion, (short) 1);
        b.put(clientCode, (byte) 3);
        b.put(clientVersion, 1111);
        b.put(fee, (byte) 1);

        // A magicId already set by the caller is kept, and only a missing one gets the default.
        if(b.get(magicId) == null){
            b.put(magicId , Long.valueOf(1111));
        }

        // 分钟周期的dueDate需要特殊处理
        if(b.get(cycle).toValue() < KlineCycleType.DAY.toValue()){
            // cycle must be present, or the comparison above throws NullPointerException. Because
            // the converted value goes back into the same map, encoding one map twice runs
            // NumberFormatUtil.decodeYear on its own output.
            b.put(dueDate, NumberFormatUtil.decodeYear(b.get(dueDate)));
        }

		RecordParser.of(
		        requestVersion,
                clientCode,
                clientVersion,
                fee,
                magicId,
		        cycle,
		        dueDate,
		        requestCount,
		        market,
		        code
        ).write(b, os);

		return os.toByteArray();
	}

	public DataMap decodeResponse(SocketContext ctx, byte[] bytes) {

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		// The header is read first because returnCount must be known before the rows can be
		// parsed.
		DataMap value = RecordParser.of(returnCount, magicId, market, code).read(is);

        // This reads returnCount rows from where the header stopped, and each row becomes its own
        // DataMap.
        List<DataMap> data = ListParser.of(value.get(returnCount), RecordParser.of(date,close,volume, shortVolume)).read(is);
		// The rows share the reply map with the header fields, so returnCount, magicId, market,
		// code and tableData all come back in one object.
		value.put(tableData, data);

		return value;
	}

}
