/*
 * Converts history requests and responses for protocol 6003, and merges decoded history into an
 * in-memory table. A request writes code, dueDate and requestCount in that order. A response is
 * read as a single count-prefixed list of rows holding recordDate, ddz and ddzExtra, and is
 * returned under the tableData key. mergeTable turns such a list into int rows of [date, ddz,
 * ddzExtra] and joins them with an existing table. It prepends when the new batch ends before the
 * table does and appends otherwise, capping the result at maxDays times the existing length.
 */
package com.elveza.android.sdk.net.socket.protocol.ddzhistory;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 
 * 大单柱(历史)协议解析器，协议号:6003
 *
 */
@Nature(serverType = Nature.ServerType.HISTORY, 
        protocolId = 6003)
public class DdzHistoryProtocol extends Converter {
    
    public final static Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    
    public final static Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    
    public final static Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    
    public final static Packet2<Integer, IntCodec2> recordDate = Packet2.of("$recordDate", IntCodec2.INSTANCE);
    
    public final static Packet2<Integer, IntCodec2> ddz = Packet2.of("$ddz", IntCodec2.INSTANCE);
    
    public final static Packet2<Integer, IntCodec2> ddzExtra = Packet2.of("$ddzExtra", IntCodec2.INSTANCE);
    
    /**
     * The count prefix is read through CountType, so no separate count field is kept in the record
     * as in the 6014 response.
     */
    public final static Packet2<List<DataRecord>, ListParser<DataRecord>> tableData = Packet2.of("$tableData", 
            ListParser.<DataRecord>of(RecordParser.of(recordDate, ddz, ddzExtra)).withCount(CountType.INSTANCE));
    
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
        RecordParser.of(
                code, 
                dueDate, 
                requestCount).write(in, out);
        return out.toByteArray();
    }


    /**
     * Only tableData is read, so the returned record holds just the row list.
     */
    public DataRecord deserialize(SocketContext context, byte[] data) {
        return (DataRecord) RecordParser.of(tableData).read(new ByteArrayInputStream(data));
    }
    
    /**
     * 合并
     * @param srcData
     *          原始历史数据
     * @param newData
     *          新来的历史数据
     * @param maxDays
     *          合并后长度上限，为原始数据长度的倍数
     * @return
     *          合并后的历史数据
     */
    public static int[][] mergeTable(int[][] srcData, List<DataRecord> newData, int maxDays) {
        // Null or empty newData returns srcData unchanged, which may itself be null.
        int len = 0;
        if (newData != null) {
            len = newData.size();
        }
        if (len > 0) {
            // Each row is [date, ddz, ddzExtra]; the scans below treat both tables as sorted by
            // ascending date in column 0.
            int[][] dstData = new int[len][3];
            // 新来的历史数据解包
            for (int i = 0; i < len; i++) {
                dstData[i][0] = newData.get(i).get(recordDate);
                dstData[i][1] = newData.get(i).get(ddz);
                dstData[i][2] = newData.get(i).get(ddzExtra);
            }

            if (srcData != null) {
                int index;
                int srcLen;
                int dstLen;
                int cpyLen; // 往后复制的长度
                int newLen; // 合并后的长度
                // 需要向前合并
                if (dstData[len - 1][0] - srcData[srcData.length - 1][0] < 0) {
                    srcLen = srcData.length;
                    dstLen = dstData.length;
                    // Stops at the first original row dated no earlier than the batch's last date.
                    // A batch that ends before every original date is not merged.
                    for (index = 0; index < srcLen && srcData[index][0] < dstData[dstLen - 1][0]; index++) {

                    }
                    if (dstData[dstLen - 1][0] < srcData[0][0]) {
                        // 没有可合并的历史数据
                        return srcData;
                    } else {
                        // Boundary 1 marks a shared date at srcData[index]; that day is then taken
                        // from the original table, because the copy of the table below starts one
                        // slot early and overwrites the batch's last row.
                        int boundary = 1;
                        // 原始数据和包日期最大值不同时，无重叠
                        if (dstData[dstLen - 1][0] != srcData[index][0]) {
                            boundary = 0;
                        }
                        // Trace with table 5,6,7, batch 2,3,5 and maxDays 3: index 0, boundary 1,
                        // cpyLen 2, newLen 5, newCopyLen 3; the batch fills slots 0 to 2 and the
                        // table fills 2 to 4, giving 2,3,5,6,7.
                        cpyLen = srcLen - index - boundary;
                        // 由原始数据的长度决定要保留的新包历史数据长度
                        if (srcLen + dstLen > srcLen * maxDays) {
                            newLen = srcLen * maxDays;
                        } else {
                            newLen = cpyLen + dstLen;
                        }
                        // 要添加到前面的数据，后面可以直接被覆盖，不用置零
                        int[][] newData0 = new int[newLen][];
                        int newCopyLen = newData0.length - cpyLen;
                        // 复制新包历史数据到数组头部
                        System.arraycopy(dstData, dstLen - newCopyLen, newData0, 0, newCopyLen);
                        // 复制原始历史数据到数组尾部
                        System.arraycopy(srcData, index, newData0, newCopyLen - boundary, cpyLen + boundary);

                        return newData0;
                    }
                }
                // 向后追加合并
                else {
                    srcLen = srcData.length;
                    dstLen = dstData.length;
                    // Skips batch rows dated before the table's last date, which the table already
                    // covers; index lands on the first row to append or on the overlapping day.
                    for (index = 0; index < dstLen && dstData[index][0] < srcData[srcLen - 1][0]; index++) {

                    }
                    if (index >= dstLen) {
                        // 没有需要追加到末尾的历史数据
                        return srcData;
                    } else {
                        int boundary = 1;
                        // 原始数据末尾日期与新包日期不同时，无重叠
                        if (dstData[index][0] != srcData[srcLen - 1][0]) {
                            boundary = 0;
                        }
                        // 需要追加到末尾的新包历史数据长度
                        cpyLen = dstLen - index - boundary;
                        // When the batch is at least as long as the table and overlaps it on the
                        // table's last day, the batch alone is returned instead of a merge.
                        if (dstLen < srcLen || boundary == 0) {
                            // 由原始数据的长度决定要保留的新包历史数据长度
                            if (srcLen + cpyLen > srcLen * maxDays) {
                                newLen = srcLen * maxDays;
                            } else {
                                newLen = srcLen + cpyLen;
                            }
                            // 要添加到后面的数据，前面可以直接被覆盖，不用置零
                            int[][] newData0 = new int[newLen][];
                            // Trace with table 5,6,7, batch 7,8 and maxDays 2: index 0, boundary
                            // 1, cpyLen 1, newLen 4, newCopyLen 3; the table fills slots 0 to 2
                            // and the batch fills 2 to 3, giving 5,6,7,8 with day 7 taken from the
                            // batch.
                            int newCopyLen = newData0.length - cpyLen;
                            // This is negative when cpyLen exceeds the cap: the batch start moves
                            // forward by that amount and no table rows are kept.
                            if (newCopyLen < 0) {
                                // 新包超出长度上限时只保留最新的部分
                                index -= newCopyLen;
                                cpyLen += newCopyLen;
                                newCopyLen = 0;
                            }
                            // The newest newCopyLen table rows are kept, so a capped merge drops
                            // the oldest history.
                            System.arraycopy(srcData, srcLen - newCopyLen, newData0, 0, newCopyLen);
                            System.arraycopy(dstData, index, newData0, newCopyLen - boundary, cpyLen + boundary);

                            return newData0;
                        }
                        // 新包不短于原始数据且有重叠时，直接使用新包
                        return dstData;
                    }
                }
            }
            // 原始历史数据为空，直接返回新包
            else {
                return dstData;
            }
        }
        return srcData;
    }
}
