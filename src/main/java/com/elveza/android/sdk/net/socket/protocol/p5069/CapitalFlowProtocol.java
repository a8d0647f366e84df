/*
 * Encodes a capital-flow request for protocol 5069 and decodes its tabular reply. Each column key
 * is registered in fieldIdTypeKey under a short id while its static field is initialized.
 * fieldIdTypeKey is declared first, so the map exists before those registrations run. A request
 * lists the wanted columns through fieldIdListKey, and decodeRecord uses the list echoed in the
 * reply as the row layout. encode and decode only cast and delegate to encodeRecord and
 * decodeRecord, which share no instance state.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.primitive.LongPositionField;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流数据协议（5069）：
 * 请求指定代码、周期与数据项id列表，返回由所选数据项组成的表格数据。
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5069)
public class CapitalFlowProtocol extends Converter implements PushProtocol {

	/**
	 * 数据项id到对应字段的映射
	 */
	public static final MappedParser.FieldMap<Short> fieldIdTypeKey = new MappedParser.FieldMap<>();

	/**
	 * 被请求股票的代码
	 */
	public static final Packet2<String, StringParser> codeKey = Packet2.of("$code", StringParser.UTF8);

	/**
	 * 时间戳
	 */
	public static final Packet2<Long, LongCodec> reqsTimeKey = Packet2.of("$reqsTime", LongCodec.INSTANCE);

	/**
	 * 请求周期
	 */
	public static final Packet2<RequestCycle, EnumParser<RequestCycle, Short>> requestCycleKey = Packet2.of("$requestCycle",
		EnumParser.of(RequestCycle.class, EnumCodecs.INSTANCE));

	/**
	 * 数据项id列表，每一项都将作为单独的一列返回
	 */
	public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdListKey = Packet2.of("$fieldIdList",
		ListParser.of(MappedParser.of(fieldIdTypeKey, EnumCodecs.INSTANCE)).withLengthPrefix(EnumCodecs.INSTANCE));

	/**
	 * 清除数据状态
	 */
	public static final Packet2<CleanStatus, EnumParser<CleanStatus, Short>> cleanDataKey = Packet2.of("$cleanData",
		EnumParser.of(CleanStatus.class, EnumCodecs.INSTANCE));

	/**
	 * 数据总数
	 */
	public static final Packet2<Integer, CountType> shuJuZongShuKey = Packet2.of("$shuJuZongShu", CountType.INSTANCE);

	/**
	 * 数据条数
	 */
	public static final Packet2<Integer, CountType> dataCountKey = Packet2.of("$dataCount", CountType.INSTANCE);

	/**
	 * 时间戳
	 */
	public static final Packet2<Long, LongCodec> iTimeKey =
		fieldIdTypeKey.put((short) 1, Packet2.of("$iTime", LongCodec.INSTANCE));

	/**
	 * 净股数
	 */
	public static final Packet2<Long, AmountTypeField> liNetSharesKey =
		fieldIdTypeKey.put((short) 2, Packet2.of("$liNetShares", AmountTypeField.INSTANCE));

	/**
	 * DDX
	 */
	public static final Packet2<Long, LongPositionField> iDDXKey =
		fieldIdTypeKey.put((short) 3, Packet2.of("$iDDX", LongPositionField.INSTANCE));

	/**
	 * DDX合计
	 */
	public static final Packet2<Long, LongPositionField> iDDXSumKey =
		fieldIdTypeKey.put((short) 4, Packet2.of("$iDDXSum", LongPositionField.INSTANCE));

	/**
	 * 超大单净流入
	 */
	public static final Packet2<Long, LongPositionField> iSuperDecKey =
		fieldIdTypeKey.put((short) 5, Packet2.of("$iSuperDec", LongPositionField.INSTANCE));

	/**
	 * 大单净流入
	 */
	public static final Packet2<Long, LongPositionField> iBigDecKey =
		fieldIdTypeKey.put((short) 6, Packet2.of("$iBigDec", LongPositionField.INSTANCE));

	/**
	 * 中单净流入
	 */
	public static final Packet2<Long, LongPositionField> iMiddleDecKey =
		fieldIdTypeKey.put((short) 7, Packet2.of("$iMiddleDec", LongPositionField.INSTANCE));

	/**
	 * 小单净流入
	 */
	public static final Packet2<Long, LongPositionField> iSmallDecKey =
		fieldIdTypeKey.put((short) 8, Packet2.of("$iSmallDec", LongPositionField.INSTANCE));

	/**
	 * 资金趋势
	 */
	public static final Packet2<Integer, IntCodec2> iMoneyTrendKey =
		fieldIdTypeKey.put((short) 9, Packet2.of("$iMoneyTrend", IntCodec2.INSTANCE));

	/**
	 * DDY
	 */
	public static final Packet2<Long, LongPositionField> iDDYKey =
		fieldIdTypeKey.put((short) 10, Packet2.of("$iDDY", LongPositionField.INSTANCE));

	/**
	 * DDZ
	 */
	public static final Packet2<Long, LongPositionField> iDDZKey =
		fieldIdTypeKey.put((short) 11, Packet2.of("$iDDZ", LongPositionField.INSTANCE));

	/**
	 * DDZ扩展
	 */
	public static final Packet2<Integer, IntCodec2> iDDZExtKey =
		fieldIdTypeKey.put((short) 12, Packet2.of("$iDDZExt", IntCodec2.INSTANCE));

	/**
	 * 超大单净流入k线
	 */
	public static final Packet2<Long, LongPositionField> iSuperDecKlineKey =
		fieldIdTypeKey.put((short) 13, Packet2.of("$iSuperDecKline", LongPositionField.INSTANCE));

	/**
	 * 大单净流入k线
	 */
	public static final Packet2<Long, LongPositionField> iBigDecKlineKey =
		fieldIdTypeKey.put((short) 14, Packet2.of("$iBigDecKline", LongPositionField.INSTANCE));

	/**
	 * 中单净流入k线
	 */
	public static final Packet2<Long, LongPositionField> iMiddleDecKlineKey =
		fieldIdTypeKey.put((short) 15, Packet2.of("$iMiddleDecKline", LongPositionField.INSTANCE));

	/**
	 * 小单净流入k线
	 */
	public static final Packet2<Long, LongPositionField> iSmallDecKlineKey =
		fieldIdTypeKey.put((short) 16, Packet2.of("$iSmallDecKline", LongPositionField.INSTANCE));

	/**
	 * 解码后的表格数据
	 */
	public static final DataKey<List<DataRecord>> tableDataKey = DataKey.create("$tableData");

	/**
	 * Writes the request keys in exactly the order given to RecordParser, so reordering them
	 * changes the byte layout. The column list goes out as its registered short ids with a length
	 * prefix.
	 */
	public byte[] encodeRecord(SocketContext session, DataRecord $dataRecord) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		RecordParser.of(
			headerKey,
			requestHeaderKey,
			codeKey,
			requestCycleKey,
			fieldIdListKey,
			reqsTimeKey).write($dataRecord, out);
		// The stream is in memory, so it needs no closing; its bytes are the whole request body.
		return out.toByteArray();
	}

	/**
	 * Decodes in two phases from one stream. First come seven fixed keys, then a table whose shape
	 * depends on values read in the first phase, so the second phase must start exactly where the
	 * first stopped.
	 */
	public DataRecord decodeRecord(SocketContext session, byte[] buf) {
		final ByteArrayInputStream in = new ByteArrayInputStream(buf);
		// Unlike the request, the reply has no requestHeaderKey or reqsTimeKey and adds
		// cleanDataKey and two counts. This key list must match the reply layout byte for byte.
		DataRecord record = RecordParser.of(
			headerKey,
			codeKey,
			requestCycleKey,
			fieldIdListKey,
			cleanDataKey,
			shuJuZongShuKey,
			dataCountKey).read(in);

		// The row parser is built from the field list read out of the reply, not from the request,
		// so column order follows the server's echo. For ids 1 and 3, each row reads $iTime then
		// $iDDX.
		RecordParser recordParser = RecordParser.of(record.get(fieldIdListKey));
		// dataCountKey, not shuJuZongShuKey, sets how many rows are read. With a count of 2 and
		// ids 1 and 3, the stream yields iTime, iDDX, iTime, iDDX, giving two records of two
		// fields each.
		List<DataRecord> tableData = ListParser.of(record.get(dataCountKey), recordParser).read(in);
		// The rows go into the header record, so callers get the header values and the table from
		// one DataRecord.
		record.put(tableDataKey, tableData);

		return record;
	}

	@Override
	public Object encode(SocketContext s, Object obj) {
		// Any argument other than a DataRecord throws ClassCastException before encoding starts.
		return encodeRecord(s, (DataRecord)obj);
	}

	@Override
	public Object decode(SocketContext s, Object obj) {
		// Expects the raw reply bytes and returns the decoded DataRecord, with its rows under
		// tableDataKey.
		return decodeRecord(s, (byte[])obj);
	}
}
