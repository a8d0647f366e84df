/*
 * Encodes protocol 6127 history requests and decodes replies whose rows each hold a date and two
 * connect volumes, using the Packet2 keys as both map keys and codecs. encodeRequest writes
 * constant header fields into the caller's DataMap and then writes the map in field order.
 * decodeResponse reads a header and then returnCount rows into tableData. mergeKlines turns such
 * rows into [date, shanghai, shenzhen] long arrays and joins them by date with an earlier array.
 * In the branches that build a new array, it caps the merged length at MAX_NUM times the earlier
 * length.
 */
package com.elveza.android.sdk.net.socket.protocol.stockconnect;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6127)
public class StockConnectHistoryProtocol extends Converter {

	public static final Packet2<Short, ShortCodec> requestVersion = Packet2.of("$requestVersion", ShortCodec.INSTANCE);
	public static final Packet2<Byte, ByteCodec> clientCode = Packet2.of("$clientCode", ByteCodec.INSTANCE);
	public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$clientVesion", IntCodec2.INSTANCE);
	public static final  Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
	public static final Packet2<Long, LongCodec> magicId = Packet2.of("$magicId", LongCodec.INSTANCE);
	public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = Packet2.of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.INSTANCE));
	public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
	public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
	/**
	 * This field takes the place of the market and code fields of the 6126 request, and it is the
	 * last request field. It is also read back in the reply header.
	 */
	public static final Packet2<MarketType, EnumParser<MarketType, Short>> marketId = Packet2.of("$marketId", EnumParser.of(MarketType.class, CycleTypeCodec.INSTANCE));

	public static final Packet2<Short, ShortCodec> returnCount = Packet2.of("$returnCount", ShortCodec.INSTANCE);

	public static final Packet2<Long, LongCodec> date = Packet2.of("$date", LongCodec.INSTANCE);
	public static final Packet2<Long, UInt32Codec> shanghaiConnectVolume = Packet2.of("$hugutong", UInt32Codec.INSTANCE);
	public static final Packet2<Long, UInt32Codec> shenzhenConnectVolume = Packet2.of("$shengutong", UInt32Codec.INSTANCE);

	public static final DataKey<List<DataMap>> tableData = DataKey.of("$tableData");

	@Override
	public Object encode(SocketContext ctx, Object codeDTO) {
		return encodeRequest(ctx, (DataMap) codeDTO);
	}

	@Override
	public Object decode(SocketContext ctx, Object resp) {
		return decodeResponse(ctx, (byte[]) resp);
	}

	/**
	 * Like the 6126 encoder, this changes the caller's map in place before writing, so cycle must
	 * be set and dueDate is converted again if the same map is encoded twice.
	 */
	public byte[] encodeRequest(SocketContext ctx, DataMap b) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		b.put(requestVersion, (short) 1);
		b.put(clientCode, (byte) 3);
		b.put(clientVersion, 1111);
		b.put(fee, (byte) 1);

		if(b.get(magicId) == null){
			b.put(magicId , Long.valueOf(1111));
		}

		// 分钟周期的dueDate需要特殊处理
		if(b.get(cycle).toValue() < KlineCycleType.DAY.toValue()){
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
                marketId
		).write(b, os);

		return os.toByteArray();
	}

	public DataMap decodeResponse(SocketContext ctx, byte[] bytes) {

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		// The header must come first, because its returnCount sets how many rows ListParser reads
		// next.
		DataMap value = RecordParser.of(returnCount, magicId, marketId).read(is);

		List<DataMap> data = ListParser.of(value.get(returnCount), RecordParser.of(date,shanghaiConnectVolume,shenzhenConnectVolume)).read(is);
		value.put(tableData, data);

		return value;
	}

	/**
	 * 拼接数据
	 * @param result 原有数据
	 * @param backData 新请求到的数据
	 * @param isMinute 为true时转换日期格式
	 * @param MAX_NUM 拼接后最大条数为原有数据条数的倍数
	 * @return 拼接后的数据
	 */
	public static long[][] mergeKlines(long[][] result,
                                       List<DataMap> backData, boolean isMinute, int MAX_NUM) {
		// A null or empty backData leaves result untouched, so the method returns null when result
		// was also null.
		int newDataLen = 0;
		if(backData != null){
			newDataLen = backData.size();
		}

		long[][] mdkline = null;

		if (newDataLen > 0) {

			// 把新请求到的数据转换为[日期, 沪股通, 深股通]数组
			mdkline = new long[newDataLen][];

			for (int i = 0; i < newDataLen; i++) {
                long[] temp = new long[3];
				// For minute data the long date is narrowed to int before
				// NumberFormatUtil.encodeDateTime; otherwise it is used as it is. Merged outputs
				// hold references to these row arrays and to the old rows, not copies of them.
				temp[0] = isMinute ? NumberFormatUtil.encodeDateTime(backData.get(i).get(date).intValue()) : backData.get(i).get(date).longValue();
				temp[1] = backData.get(i).get(shanghaiConnectVolume).longValue();
				temp[2] = backData.get(i).get(shenzhenConnectVolume).longValue();

                mdkline[i] = temp;
			}

			// With no earlier data, the converted rows are returned whole and the MAX_NUM cap is
			// not applied.
			if (result == null) {
				result = mdkline;
			} else {

				// 新数据的最后日期不早于旧数据的最后日期
				if ((mdkline[newDataLen - 1][0] - result[result.length - 1][0]) >= 0L) {
					int maxlen = result.length;
					int i = 0;
					// The loop finds the first new row at or after the old last date, and the
					// branch condition ensures the last new row qualifies.
					for (; i < newDataLen; i++) {
						if (mdkline[i][0] >= result[maxlen - 1][0])
							break;
					}

					if (i < newDataLen) {
						// 日期时间相同
						boolean bEqual = mdkline[i][0] == result[maxlen - 1][0];
						int k = bEqual ? 1 : 0;

						// uplen counts the new rows strictly after the old last date, and k is 1
						// when one new row shares that date.
						int uplen = newDataLen - i - k;
						int maxCount = maxlen * MAX_NUM;

						// With MAX_NUM 2, old [1,2,3,4] and new [3,4,5] give i=1, k=1, uplen=1,
						// bnewlen=5 and oldlen=4, and the result is [1,2,3,4,5]. The row for 4
						// comes from the new data because the second copy starts one slot early.
						// When the new rows are at least as many as the old and one shares the old
						// last date, the new array replaces the old one with no cap, so old
						// [1,2,3] and new [3,4,5] give [3,4,5].
						if (newDataLen < maxlen || !bEqual) {
							int bnewlen = maxlen + uplen;
							// The cap keeps the newest rows: oldlen shrinks, so the oldest rows
							// fall off the front.
							if (bnewlen > maxCount) {
								bnewlen = maxCount;
							}
							long[][] merged = new long[bnewlen][];
							int oldlen = bnewlen - uplen;
							// When the cap is below uplen, no old rows fit and only the last
							// bnewlen new rows are taken.
							if (oldlen < 0) {
								i = newDataLen - bnewlen;
								uplen = bnewlen;
								oldlen = 0;
							}

							// 旧数据的末尾部分放在前面
							System.arraycopy(result, maxlen - oldlen, merged, 0, oldlen);
							// 新数据从重叠位置接在后面
							System.arraycopy(mdkline, i, merged, oldlen - k, k + uplen);
							result = merged;
						} else {
							// 新数据不少于旧数据且有重合，直接使用新数据
							result = mdkline;
						}
					}
				}
				// 新数据的最后日期早于旧数据的最后日期
				else {
					// Old rows before the match are discarded. With MAX_NUM 2, old [1,3,5] and new
					// [2,4] give i=2, k=0, uplen=1, bnewlen=3 and prelen=2, and the result is
					// [2,4,5].
					int newmaxlen = result.length;
					int i = 0;
					// Stops at the first old row not earlier than the new last date.
					for (; i < newmaxlen; i++) {
						if (result[i][0] >= mdkline[newDataLen - 1][0])
							break;
					}

					if (i < newmaxlen) {
						boolean bEqual = mdkline[newDataLen - 1][0] == result[i][0];
						int k = bEqual ? 1 : 0;

						int uplen = newmaxlen - i - k;
						int maxCount = newmaxlen * MAX_NUM;
						int bnewlen;
						// The cap tests the merged length. When it applies, prelen shrinks
						// and the earliest new rows are dropped. With MAX_NUM 2, old [3,4,5] and
						// new [1,2,3] give i=0, k=1, uplen=2, bnewlen=5 and result [1,2,3,4,5],
						// with row 3 from the old data.
						if (newDataLen + uplen > maxCount) {
							bnewlen = maxCount;
						} else {
							bnewlen = newDataLen + uplen;
						}
						long[][] merged = new long[bnewlen][];
						// prelen is how many of the latest new rows fit in front of the kept old
						// tail.
						int prelen = bnewlen - uplen;

						// 新数据的末尾部分放在前面
						System.arraycopy(mdkline, newDataLen - prelen, merged, 0, prelen);
						// 旧数据从重叠位置接在后面
						System.arraycopy(result, i, merged, prelen - k, k + uplen);
						result = merged;
					}
					// 直接插在前面
					else {
						// Every old row is later than the new data. When capped, only the last
						// newlen new rows go ahead of all old rows.
						int oldlen = result.length;
						// This cap also counts against the old length, so at most oldlen times
						// (MAX_NUM minus 1) new rows are put in front.
						int maxCount = oldlen * MAX_NUM;
						int bNewLength;
						if (oldlen + newDataLen > maxCount) {
							bNewLength = maxCount;
						} else {
							bNewLength = newDataLen + oldlen;
						}
						long[][] merged = new long[bNewLength][];
						int newlen = bNewLength - oldlen;

						// 新数据放在最前面
						System.arraycopy(mdkline, newDataLen - newlen, merged, 0, newlen);
						// 旧数据接在后面
						System.arraycopy(result, 0, merged, newlen, oldlen);
						result = merged;
					}
				}
			}
		}

		// The returned array may be the input result, the converted new rows, or a newly built
		// merged array.
		return result;
	}

}
