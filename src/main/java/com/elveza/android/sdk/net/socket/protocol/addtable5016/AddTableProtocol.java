/*
 * Builds the protocol 5016 table request, reads its reply, and merges reply rows into an earlier
 * int table ordered by date. encode casts the outgoing object to a DataMap and writes code,
 * dueDate and requestCount. decode reads a single tableData list whose records hold date, ddz and
 * addData. mergeRows turns those records into int rows with the date in column 0, joins them to
 * the earlier table where their dates meet, and caps the length at capacity times the earlier
 * table's row count.
 */
package com.elveza.android.sdk.net.socket.protocol.addtable5016;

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

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5016)
public class AddTableProtocol extends Converter {

    public static final Packet2<String,StringParser> code = Packet2.of("$code", StringParser.INSTANCE);
    public static final Packet2<Integer,IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    public static final Packet2<Short,ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Integer,IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> ddz = Packet2.of("$DDZ", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> addData = Packet2.of("$addData", IntCodec2.INSTANCE);
    /**
     * Each list item is read as a record of date, ddz and addData, the same keys mergeRows reads
     * into columns 0, 1 and 2.
     */
    public static final Packet2<List<DataMap>,ListParser<DataMap>> tableData = Packet2.of("$tableData", ListParser.of(RecordParser.of(date,ddz,addData)));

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
        // Only code, dueDate and requestCount are listed, in that order, so these three fields
        // make up the request.
        RecordParser.of(code,dueDate,requestCount).write(input,out);
        return out.toByteArray();
    }

    public DataMap decodeData(SocketContext uiStore, byte[] data){
        ByteArrayInputStream in = new ByteArrayInputStream(data);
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
        // A null or empty list skips all merging and hands back prevList as given, which may
        // itself be null.
        int newCount = dataMaps !=null?dataMaps.size():0;
        int[][] newData;
        if(newCount > 0){
            int index;
            newData = new int[newCount][3];
            // Rows keep list order, and the scans below treat that order as ascending by date.
            for(index = 0; index < newCount; ++index) {
                newData[index][0] = dataMaps.get(index).get(date).intValue();
                newData[index][1] = dataMaps.get(index).get(ddz).intValue();
                newData[index][2] = dataMaps.get(index).get(addData).intValue();
            }

            if(prevList != null) {//原先有数据，与新增的数据按日期合并
                // When the new batch reaches at least as late as the old table, new rows go after
                // the old ones; otherwise the else branch puts them in front.
                if(newData[newCount - 1][0] - prevList[prevList.length - 1][0] >= 0) {
                    index = 0;
                    int insertIndex;
                    // insertIndex stays at prevList.length; index skips new rows dated before the
                    // old last date, and those rows are dropped from the result.
                    for(insertIndex = prevList.length; index < newCount && newData[index][0] < prevList[insertIndex - 1][0]; ++index) {
                        ;
                    }
                    if(index < newCount) {
                        // A shared date means the first kept new row replaces the old last row, so
                        // merge1 counts only rows that add length.
                        boolean isContinuous = (newData[index][0] == prevList[insertIndex - 1][0]);
                        int merge1 = newCount - index - (isContinuous ? 1 : 0);
                        int totalCount = prevList.length + merge1;
                        int maxCount = prevList.length * capacity;
                        int[][] merge = null;
                        // A new batch at least as long as the old table that overlaps its last
                        // date is returned as it stands, without the capacity cap.
                        if(newCount >= insertIndex && isContinuous) {
                            merge = newData;
                        } else {
                            if(totalCount > maxCount) {
                                merge = new int[maxCount][];
                            } else {
                                merge = new int[totalCount][];
                            }
                            // prev_index is how many old rows still fit in front. Example: old
                            // dates 1,2,3, new 3,4, capacity 2 give index 0, continuous, merge1 1,
                            // length 4, prev_index 3, and the result is 1,2,3,4 with the new row
                            // for date 3.
                            int prev_index = merge.length - merge1;
                            // If the new rows alone fill the array, only the newest ones are kept.
                            // Example: old 1,2,3, new 4..8, capacity 1 give merge1 5, length 3,
                            // prev_index -2, result 6,7,8.
                            if(prev_index < (isContinuous ? 1 : 0)) {
                                System.arraycopy(newData, newCount - merge.length, merge, 0, merge.length);
                                return merge;
                            }
                            System.arraycopy(prevList, insertIndex - prev_index, merge, 0, prev_index);
                            // Starting at prev_index - 1 on a shared date overwrites that old row;
                            // arraycopy moves row references, so result rows are the same int
                            // arrays as the inputs.
                            System.arraycopy(newData, index, merge, prev_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        }
                        return merge;
                    }
                } else {
                    index = 0;
                    // The new data ends before the old. index stops at the first old row dated no
                    // earlier than the last new date, which always exists here.
                    for(; index < prevList.length && newData[newCount - 1][0] > prevList[index][0]; ++index) {
                        ;
                    }
                    if(index < prevList.length) {
                        // Here the old row is copied over the new one on a shared date, so the old
                        // values win, unlike the branch above.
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
                        // new_index counts the newest new rows kept in front, and old rows before
                        // index are dropped. Example: old 3,4,5, new 1,2,3, capacity 2 give merge1
                        // 2, length 5, new_index 3, result 1,2,3,4,5 with the old row for 3.
                        int new_index = merge.length - merge1;
                        System.arraycopy(newData, newCount - new_index, merge, 0, new_index);
                        System.arraycopy(prevList, index, merge, new_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        return merge;
                    }
                }

            }else {
                // With no earlier table the new rows are the result, uncapped.
                return   newData;
            }

        }
        // Reached when there are no new rows, returning the old table unchanged.
        return prevList;
    }



}
