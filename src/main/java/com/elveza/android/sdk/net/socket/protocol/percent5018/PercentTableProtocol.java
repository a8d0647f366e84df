/*
 * Builds the protocol 5018 table request, reads its reply, and merges the reply's per-date percent
 * rows into an earlier table. The request sends code, dueDate and requestCount. The reply is one
 * tableData list whose records hold a date and four percent fields. mergeRows turns each record
 * into a five-column int row with the date first and splices the rows onto the earlier table at
 * their shared date edge. It keeps at most capacity times the earlier row count, except where a
 * new batch is returned whole.
 */
package com.elveza.android.sdk.net.socket.protocol.percent5018;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5018)
public class PercentTableProtocol extends Converter {

    public static final Packet2<String,StringParser> code = Packet2.of("$code", StringParser.INSTANCE);
    public static final Packet2<Integer,IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Integer,IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> superPercent = Packet2.of("$superPercent", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> bigPercent = Packet2.of("$bigPercent", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> middlePercent = Packet2.of("$middlePercent", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> smallPercent = Packet2.of("$smallPercent", IntCodec2.INSTANCE);
    /**
     * Records are read as date, superPercent, bigPercent, middlePercent and smallPercent, matching
     * columns 0 to 4 in mergeRows.
     */
    public static final Packet2<List<DataMap>,ListParser<DataMap>> tableData = Packet2.of("$tableData", ListParser.of(RecordParser.of(date,superPercent,bigPercent,middlePercent,smallPercent)));

    @Override
    public Object encode(SocketContext keyedDataStore, Object obj) {
        return encodeData(keyedDataStore, (DataMap) obj);
    }

    @Override
    public Object decode(SocketContext keyedDataStore, Object obj) {
        return decodeData(keyedDataStore, (byte[]) obj);
    }

    public byte[] encodeData(SocketContext uiStore, DataMap input){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only these three keys of input are written, in the order listed.
        RecordParser.of(code,dueDate,requestCount).write(input,out);
        return out.toByteArray();
    }

    public DataMap decodeData(SocketContext uiStore,byte[] data){
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The decoded DataMap holds the list under the tableData key.
        return RecordParser.of(tableData).read(in);
    }

    /**
     *
     * @param prevList 原先的数据
     * @param dataMaps 新添的数据
     * @param capacity 合并结果条数上限相对原先数据条数的倍数
     * @return 合并后的数据
     */
    public static int[][] mergeRows(int[][] prevList, List<DataMap> dataMaps, int capacity) {
        // A null list counts as zero rows, so prevList is returned untouched.
        int newCount = dataMaps !=null?dataMaps.size():0;
        int[][] newData;
        if(newCount > 0){
            int index;
            newData = new int[newCount][5];
            for(index = 0; index < newCount; ++index) {
                // Column 0 is always the date, and every scan below compares only that column.
                newData[index][0] = dataMaps.get(index).get(date).intValue();
                newData[index][1] = dataMaps.get(index).get(superPercent).intValue();
                newData[index][2] = dataMaps.get(index).get(bigPercent).intValue();
                newData[index][3] = dataMaps.get(index).get(middlePercent).intValue();
                newData[index][4] = dataMaps.get(index).get(smallPercent).intValue();

            }

            if(prevList != null) {//原先有数据，与新增的数据按日期合并
                // The comparison of the two last dates picks the side: an equal or later new batch
                // extends the old table at the end, an earlier one at the front.
                if(newData[newCount - 1][0] - prevList[prevList.length - 1][0] >= 0) {
                    index = 0;
                    int insertIndex;
                    // New rows older than the old last date are passed over and do not appear in
                    // the result.
                    for(insertIndex = prevList.length; index < newCount && newData[index][0] < prevList[insertIndex - 1][0]; ++index) {
                        ;
                    }
                    if(index < newCount) {
                        // If the first kept new row repeats the old last date, it later replaces
                        // that old row instead of adding one.
                        boolean isContinuous = (newData[index][0] == prevList[insertIndex - 1][0]);
                        int merge1 = newCount - index - (isContinuous ? 1 : 0);
                        int totalCount = prevList.length + merge1;
                        int maxCount = prevList.length * capacity;
                        int[][] merge = null;
                        // A batch at least as long as the old table that overlaps its last date is
                        // returned itself, not capped.
                        if(newCount >= insertIndex && isContinuous) {
                            merge = newData;
                        } else {
                            if(totalCount > maxCount) {
                                merge = new int[maxCount][];
                            } else {
                                merge = new int[totalCount][];
                            }
                            // Example: old 1,2,3, new 3,4, capacity 2 give merge1 1, length 4,
                            // prev_index 3, and the result is dates 1,2,3,4 using the new date-3
                            // row.
                            int prev_index = merge.length - merge1;
                            // If the cap leaves no old row, the newest merge.length new rows are
                            // the result: old 1,2,3, new 4..8, capacity 1 give 6,7,8.
                            if(prev_index < (isContinuous ? 1 : 0)) {
                                System.arraycopy(newData, newCount - merge.length, merge, 0, merge.length);
                                return merge;
                            }
                            System.arraycopy(prevList, insertIndex - prev_index, merge, 0, prev_index);
                            // Rows are copied by reference, so the result shares int arrays with
                            // prevList and newData.
                            System.arraycopy(newData, index, merge, prev_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        }
                        return merge;
                    }
                } else {
                    index = 0;
                    // Finds the first old row not before the last new date; with no such row, the
                    // old list is returned untouched.
                    for(; index < prevList.length && prevList[index][0] < newData[newCount - 1][0]; ++index) {
                        ;
                    }
                    if(index < prevList.length) {
                        // On a shared date the old row is written over the new one at new_index -
                        // 1, so the old values are kept here.
                        boolean isContinuous = (newData[newCount - 1][0] == prevList[index][0]);
                        int merge1 = prevList.length - index - (isContinuous ? 1 : 0);
                        int totalCount = newCount + merge1;
                        int maxCount = prevList.length * capacity;
                        int[][] merge = null;
                        if(totalCount > maxCount) {
                            merge = new int[maxCount][];
                        } else {
                            merge = new int[newCount + merge1][];
                        }
                        // Example: old 3,4,5, new 1,2,3, capacity 2 give merge1 2, length 5,
                        // new_index 3, and the result is 1,2,3,4,5 using the old date-3 row.
                        int new_index = merge.length - merge1;
                        System.arraycopy(newData, newCount - new_index, merge, 0, new_index);
                        System.arraycopy(prevList, index, merge, new_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        return merge;
                    }
                }

            }else {
                // Without earlier rows, the new rows are returned with no cap.
                return   newData;
            }

        }
        return prevList;
    }


}
