/*
 * Builds the protocol 5017 table request, reads its reply, and merges the reply's date and dayFlow
 * pairs into an earlier table. encode and decode cast their argument and pass it to encodeData or
 * decodeData. The request carries code, dueDate and requestCount, and the reply is one tableData
 * list. mergeRows makes two-column rows, with the date in column 0, and joins them to the earlier
 * rows at their shared date edge under a length cap of capacity times the earlier table's row
 * count.
 */
package com.elveza.android.sdk.net.socket.protocol.dayflow5017;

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

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5017)
public class DayFlowTableProtocol extends Converter {

    public static final Packet2<String,StringParser> code = Packet2.of("$code", StringParser.INSTANCE);
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    public static final Packet2<Short,ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Integer,IntCodec2> date = Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer,IntCodec2> dayFlow = Packet2.of("$dayFlow", IntCodec2.INSTANCE);
    /**
     * List records carry date then dayFlow, which mergeRows places in columns 0 and 1.
     */
    public static final Packet2<List<DataMap>,ListParser<DataMap>> tableData = Packet2.of("$tableData", ListParser.of(RecordParser.of(date,dayFlow)));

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
        // The request layout is fixed by this field list and its order.
        RecordParser.of(code,dueDate,requestCount).write(input,out);
        return out.toByteArray();
    }

    public DataMap decodeData(SocketContext uiStore,byte[] data){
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
        // Without new rows nothing is merged and prevList comes back as is.
        int newCount = dataMaps !=null?dataMaps.size():0;
        int[][] newData;
        if(newCount > 0){
            int index;
            newData = new int[newCount][2];
            for(index = 0; index < newCount; ++index) {
                newData[index][0] = dataMaps.get(index).get(date).intValue();
                newData[index][1] = dataMaps.get(index).get(dayFlow).intValue();

            }

            if(prevList != null) {//原先有数据，与新增的数据按日期合并
                // The sign of the difference between the last dates picks the side: a new batch
                // reaching at least as late is appended, an older one is prepended.
                if(newData[newCount - 1][0] - prevList[prevList.length - 1][0] >= 0) {
                    index = 0;
                    int insertIndex;
                    // index ends at the first new row not older than the old last date; new rows
                    // before it are discarded.
                    for(insertIndex = prevList.length; index < newCount && newData[index][0] < prevList[insertIndex - 1][0]; ++index) {
                        ;
                    }
                    if(index < newCount) {
                        boolean isContinuous = (newData[index][0] == prevList[insertIndex - 1][0]);
                        // On a shared date one new row takes the old last row's place, so it is
                        // left out of the added count.
                        int merge1 = newCount - index - (isContinuous ? 1 : 0);
                        int totalCount = prevList.length + merge1;
                        int maxCount = prevList.length * capacity;
                        int[][] merge = null;
                        // A continuous batch with at least as many rows as the old table simply
                        // becomes the result, skipping the cap.
                        if(newCount >= insertIndex && isContinuous) {
                            merge = newData;
                        } else {
                            if(totalCount > maxCount) {
                                merge = new int[maxCount][];
                            } else {
                                merge = new int[totalCount][];
                            }
                            // Example: old 1,2,5, new 3,6, capacity 2: index 1, not continuous,
                            // merge1 1, length 4, prev_index 3, result 1,2,5,6 with row 3 dropped.
                            int prev_index = merge.length - merge1;
                            // When the cap leaves no room for old rows, the tail of newData fills
                            // the whole array.
                            if(prev_index < (isContinuous ? 1 : 0)) {
                                System.arraycopy(newData, newCount - merge.length, merge, 0, merge.length);
                                return merge;
                            }
                            System.arraycopy(prevList, insertIndex - prev_index, merge, 0, prev_index);
                            // The destination steps back one slot on a shared date so the new row
                            // replaces the old one.
                            System.arraycopy(newData, index, merge, prev_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        }
                        return merge;
                    }
                } else {
                    index = 0;
                    for(; index < prevList.length && newData[newCount - 1][0] > prevList[index][0]; ++index) {
                        ;
                    }
                    if(index < prevList.length) {
                        // Equal dates let the old row overwrite the new row at slot new_index - 1,
                        // so old values win in this branch.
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
                        // Example: old 1,5, new 2,3, capacity 2: index 1, not continuous, merge1
                        // 1, length 3, new_index 2, result 2,3,5 with old row 1 dropped.
                        int new_index = merge.length - merge1;
                        System.arraycopy(newData, newCount - new_index, merge, 0, new_index);
                        System.arraycopy(prevList, index, merge, new_index - (isContinuous?1:0), merge1 + (isContinuous?1:0));
                        return merge;
                    }
                }

            }else {
                // No earlier table means the converted new rows are returned directly.
                return   newData;
            }

        }
        return prevList;
    }



}
