/*
 * Encodes a K-line history request and decodes its reply, a list of (recordDate, moneyFlowTrend)
 * rows. mergeSeries then splices such rows onto an existing two-column series. encode overwrites
 * most header fields with fixed values and rewrites dueDate when the cycle's value is below DAY's.
 * It then writes twelve packets through a RecordParser, and decode reads only tableData.
 * mergeSeries joins the decoded rows and the existing series at their shared timestamp and limits
 * the result to ratio times the existing series' length.
 */
package com.elveza.android.sdk.net.socket.protocol.p6100;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.IntCounterCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * K线历史
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6100)
public class KlineHistoryProtocol extends Converter {

    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.DEFAULT); // 股票代码
    public static final Packet2<Short, ShortCodec> requestVersion = Packet2.of("$requestVersion", ShortCodec.INSTANCE); // 请求的版本;
    public static final Packet2<Byte, ByteCodec> clientCode = Packet2.of("$clientCode", ByteCodec.INSTANCE);  // 以区分协议的客户端
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$clientVesion", IntCodec2.INSTANCE); // 客户端版本号
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> marketId = Packet2.of("$marketID", ByteCodec.INSTANCE); // 市场类型
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = Packet2.of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.INSTANCE));  // 周期
    public static final Packet2<Byte, ByteCodec> requestMode = Packet2.of("$requestMode", ByteCodec.INSTANCE); // 请求方式
    public static final Packet2<Byte, ByteCodec> fuquan = Packet2.of("$fuquan", ByteCodec.INSTANCE); // 复权方式
    public static final Packet2<Integer, IntCodec2> startDate = Packet2.of("$startDate", IntCodec2.INSTANCE); // 开始时间
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE); // 截止时间
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE); // 请求条数
    public static final Packet2<Integer, IntCodec2> recordDate = Packet2.of("$recordDate", IntCodec2.INSTANCE); // 分钟z折线图 日期
    public static final Packet2<Integer, IntCodec2> moneyFlowTrend = Packet2.of("$moneyFlowTrend", IntCodec2.INSTANCE); // 数据

    /**
     * This list is the whole reply body, and its rows are the moneyFlowTrend input that
     * mergeSeries expects.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData = Packet2.of("$tableData", ListParser.of(
            RecordParser.of(recordDate, moneyFlowTrend)
    ).withLengthPrefix(IntCounterCodec.INSTANCE)); // 分钟资金流向

    @Override
    public Object encode(SocketContext ds, Object o) {
        return encode(ds, (DataMap) o);
    }

    @Override
    public Object decode(SocketContext ds, Object o) {
        return decode(ds, (byte[]) o);
    }

    public byte[] encode(SocketContext ds, DataMap data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // These seven puts replace whatever the caller supplied. Only code, fee, cycle, dueDate
        // and requestCount come from the caller's map, which is changed in place.
        data.put(requestVersion, (short) 1);
        data.put(clientCode, (byte) 3);
        data.put(clientVersion, 1111);
        data.put(marketId, (byte) 0);
        data.put(requestMode, (byte) 0);
        data.put(fuquan, (byte) 0);
        data.put(startDate, 0);
        // cycle must be present. Only cycles whose value is below DAY's have dueDate passed
        // through NumberFormatUtil.decodeYear, and the converted value replaces the caller's
        // dueDate.
        if (data.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            int enDueDate = data.get(dueDate);
            enDueDate = NumberFormatUtil.decodeYear(enDueDate);
            data.put(dueDate, enDueDate);
        }
        RecordParser structParser = RecordParser.of(code, requestVersion, clientCode, clientVersion, fee, marketId, cycle, requestMode, fuquan, startDate, dueDate, requestCount);
        structParser.write(data, os);
        return os.toByteArray();
    }

    public DataMap decode(SocketContext ds, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The reply holds no header fields, only the count-prefixed tableData list.
        RecordParser structParser = RecordParser.of(tableData);
        return structParser.read(is);
    }

    /**
     * 分钟资金流向折线图的数据重组成二维数组
     * @param data           [0]是时间戳，[1]是对应数据
     * @param moneyFlowTrend  分钟资金流向记录
     * @param convertDate    是否转换记录日期
     * @param ratio          结果长度最多为data长度的ratio倍
     * @return              合并后的数据
     */
    public static int[][] mergeSeries(int[][] data, List<DataMap> moneyFlowTrend, boolean convertDate, int ratio) {
        int i, j, mergeLength;
        int grow = 0;
        int countOverlap = 0;
        int[][] result, mferror;
        boolean nextond, prevond;
        // A null or empty list returns data itself, which may be null.
        int mfsize = moneyFlowTrend == null ? 0 : moneyFlowTrend.size();
        if (mfsize <= 0) return data;
        else {
            result = new int[mfsize][2];
            for (i = 0; i < mfsize; i++) {
                // Each row becomes {time, value}. With convertDate the recordDate goes through
                // NumberFormatUtil.encodeDateTime first, so both series compare in the same time
                // format.
                result[i][0] = convertDate ? NumberFormatUtil.encodeDateTime(moneyFlowTrend.get(i).get(recordDate)) : moneyFlowTrend.get(i).get(recordDate);
                result[i][1] = moneyFlowTrend.get(i).get(KlineHistoryProtocol.moneyFlowTrend);
            }

            // From here a non-null data must have at least one row, because its last row is read
            // below.
            if (data == null) return result;

            // The branch picks the series that ends later. Its points after the other series' end
            // are appended to the tail of the earlier-ending one, and both scans treat timestamps
            // as ascending.
            if (result[mfsize - 1][0] - data[data.length - 1][0] >= 0) {
                // mf末点不早于data末点
                int datasize = data.length;
                for (i = 0; i < mfsize; i++) {
                    if (result[i][0] >= data[datasize - 1][0]) break;
                }
                if (i < mfsize) {
                    nextond = (result[i][0] == data[datasize - 1][0]);
                    countOverlap = nextond ? 1 : 0;

                    // mergeLength counts the mf points strictly after data's last timestamp; a
                    // point equal to it is counted in countOverlap instead.
                    mergeLength = (mfsize - i - countOverlap);
                    int ddmax = datasize * ratio;
                    // When mf has at least as many rows as data and contains data's last
                    // timestamp, no splice happens and the full mf series is returned.
                    if (mfsize < datasize || !nextond) {
                        // 取data尾部，再接上mf中不早于data末点的部分
                        if ((datasize + mergeLength) > ddmax) {
                            // The cap is datasize * ratio rows, and rows beyond it are dropped
                            // from the oldest end of data.
                            mferror = new int[ddmax][];
                        } else {
                            mferror = new int[(datasize + mergeLength)][];
                        }
                        // grow is the number of data rows kept, taken from data's tail.
                        grow = Math.max(mferror.length - mergeLength, 0);
                        System.arraycopy(data, datasize - grow, mferror, 0, grow);
                        // For example, data times {1,2,3}, mf {3,4}, ratio 2: i=0, overlap 1,
                        // mergeLength 1, length 4, grow 3. The mf points 3 and 4 land at indexes 2
                        // and 3, so on a tie the mf row replaces data's last row.
                        System.arraycopy(result, mfsize - countOverlap - (mferror.length - grow), mferror, grow - countOverlap, (countOverlap + mferror.length - grow));
                        result = mferror;
                    }
                } // mf被data覆盖，这一组点无需补点，直接返回data
                else result = data;
            } else {
                // mf末点早于data末点
                int datasize = data.length;
                for (j = 0; j < datasize; j++) {
                    // j is the first data point at or after mf's last timestamp.
                    if (data[j][0] >= result[mfsize - 1][0]) break;
                }
                if (j < datasize) {
                    prevond = (result[mfsize - 1][0] == data[j][0]);
                    countOverlap = prevond ? 1 : 0;
                    mergeLength = datasize - j - countOverlap; // 不算重叠部分的长度

                    int dfmax = datasize * ratio; // 结果长度上限
                    // With the cap, the oldest mf rows are dropped, and grow below counts the mf
                    // rows kept from mf's tail.
                    if ((mfsize + mergeLength) > dfmax) {
                        mferror = new int[dfmax][];
                    } else {
                        mferror = new int[(mfsize + mergeLength)][];
                    }
                    grow = mferror.length - mergeLength; // 结果中取自mf的部分
                    System.arraycopy(result, mfsize - grow, mferror, 0, grow);
                    // For example, mf {1,2,3}, data {3,4,5}, ratio 2: j=0, overlap 1, mergeLength
                    // 2, length 5, grow 3. The data rows from index 2 onward overwrite mf's last
                    // point, so here the tie keeps the data row.
                    System.arraycopy(data, j, mferror, grow - countOverlap, countOverlap + mergeLength);
                    result = mferror;
                } else { // mf整体早于data
                    int dfmax = datasize * ratio;
                    if ((mfsize + datasize) > dfmax) {
                        mferror = new int[dfmax][];
                    } else {
                        mferror = new int[(mfsize + datasize)][];
                    }
                    grow = mferror.length - datasize;
                    System.arraycopy(result, 0, mferror, 0, grow);
                    System.arraycopy(data, 0, mferror, grow, datasize);
                    result = mferror;
                }
            }
        }
        // System.arraycopy copies row references, so the returned rows are the same int[] objects
        // as those in data or in the rows built from moneyFlowTrend.
        return result;
    }

}
