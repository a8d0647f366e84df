package com.elveza.android.sdk.net.socket.protocol.klinehistory2;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.net.socket.KeyedDataStore;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SequenceParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6126.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Request and response layout for protocol 6126 on the history server. Field order in each
 * SequenceParser call is the byte order on the wire.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6126)
public class KlineHistoryProtocol extends PacketCodec {
	public static final SocketField<Short, ShortCodec> requestVersion = SocketField.of("$requestVersion", ShortCodec.INSTANCE);
    public static final SocketField<Byte, ByteCodec> clientCode = SocketField.of("$clientCode", ByteCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec2> clientVersion = SocketField.of("$clientVesion", IntCodec2.INSTANCE);
    public static final SocketField<Byte, ByteCodec> fee = SocketField.of("$fee", ByteCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec2> dueDate = SocketField.of("$dueDate", IntCodec2.INSTANCE);
    public static final SocketField<Short, ShortCodec> requestCount = SocketField.of("$requestCount", ShortCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> market = SocketField.of("$market", LongCodec.INSTANCE);
    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.INSTANCE);

    public static final SocketField<Short, ShortCodec> returnCount = SocketField.of("$returnCount", ShortCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> date = SocketField.of("$date", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec2> close = SocketField.of("$close", IntCodec2.INSTANCE);
    public static final SocketField<Long, UInt32Codec> volume = SocketField.of("$volume", UInt32Codec.INSTANCE);
    public static final SocketField<Long, UInt32Codec> shortVolume = SocketField.of("$shortVolume", UInt32Codec.INSTANCE);

	/**
	 * Key for the decoded rows: one DataMap per row holding date, close, volume and shortVolume.
	 */
	public static final DataKey<List<DataMap>> tableData = DataKey.of("$tableData");

	@Override
	public Object encode(KeyedDataStore ctx, Object codeDTO) {
		return encodeRequest(ctx, (DataMap) codeDTO);
	}

	@Override
	public Object decode(KeyedDataStore ctx, Object resp) {
		return decodeResponse(ctx, (byte[]) resp);
	}

	/**
	 * Writes header values into the caller's map before serialising, so the map keeps them
	 * afterwards. cycle must be set, or reading its value throws.
	 */
	public byte[] encodeRequest(KeyedDataStore ctx, DataMap b) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

        b.put(requestVersion, (short) 1);
        b.put(clientCode, (byte) 3);
        b.put(clientVersion, 1111);
        b.put(fee, (byte) 1);

        // A magicId already set by the caller is kept. Only a missing one gets the default.
        if(b.get(magicId) == null){
            b.put(magicId , Long.valueOf(1111));
        }

        // 分钟周期的dueDate需要特殊处理
        if(b.get(cycle).toValue() < KlineCycleType.DAY.toValue()){
            // The converted value replaces dueDate in the caller's map. Encoding the same map
            // again converts the stored value a second time.
            b.put(dueDate, NumberFormatUtil.decodeYear(b.get(dueDate)));
        }

		// Reordering, adding or removing a field shifts every later field the server reads.
		SequenceParser.of(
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

	public DataMap decodeResponse(KeyedDataStore ctx, byte[] bytes) {

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		// The response header carries returnCount, which fixes how many rows follow.
		DataMap value = SequenceParser.of(returnCount, magicId, market, code).read(is);

        // Reads exactly returnCount rows, each holding date, close, volume and shortVolume in that
        // order.
        List<DataMap> data = ListParser.of(value.get(returnCount), SequenceParser.of(date,close,volume, shortVolume)).read(is);
		value.put(tableData, data);

		return value;
	}

}
