/*
 * Converts requests and responses for history protocol 0x1785 and merges fetched rows into a
 * cached date table. encode writes code, finalDate and requestCount. decode reads recordTableData,
 * a list of records of date, super, big, mid and small. mergeRecords flattens those records into
 * five-column int rows and joins them with a cached int[][] table; both are taken to be sorted
 * ascending by the date in column 0.
 */
package com.elveza.android.sdk.net.socket.protocol.recordtable;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 0x1785)
public class RecordTableProtocol extends Converter {

    public static final Packet2<String, StringParser> code =
            Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec2> finalDate =
            Packet2.of("$finalDate", IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCount =
            Packet2.of("$requestCount", ShortCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> date =
            Packet2.of("$date", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> superDate =
            Packet2.of("$super", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> bigDate =
            Packet2.of("$big", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> midDate =
            Packet2.of("$mid", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> smallDate =
            Packet2.of("$small", IntCodec2.INSTANCE);
    /**
     * No count codec is set on this list with withCount.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> recordTableData = Packet2.of("$recordTableData",
            ListParser.of(RecordParser.of(date, superDate, bigDate, midDate, smallDate)));

    @Override
    public Object encode(SocketContext context, Object data) {
        return encode(context, (DataRecord)data);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[])data);
    }

    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream outputStream =new ByteArrayOutputStream();
        RecordParser.of(code, finalDate, requestCount).write(data, outputStream);
        return outputStream.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The response is read as the list alone, with no leading code field.
        return (DataRecord) RecordParser.of(recordTableData).read(in);
    }

    /**
     将请求返回的记录与已缓存的数据按日期合并，合并后的长度不超过缓存长度的 cycle 倍
     */
    public static int[][]mergeRecords(int[][]compareList, List<DataRecord> requestList, int cycle) {
        // A null or empty response returns compareList unchanged, and compareList may itself be
        // null.
        final int requestCount = requestList !=null ? requestList.size() : 0;
        if(requestCount <= 0) {
            return compareList;
        }

        // Row layout is [date, super, big, mid, small], the column order the later copies rely on.
        int[][] result = new int[requestCount][5];
        for (int i = 0 ; i < requestCount; i++) {
            result[i][0] = requestList.get(i).get(date).intValue();
            result[i][1] = requestList.get(i).get(superDate).intValue();
            result[i][2] = requestList.get(i).get(bigDate).intValue();
            result[i][3] = requestList.get(i).get(midDate).intValue();
            result[i][4] = requestList.get(i).get(smallDate).intValue();
        }
        if (null==compareList) {
            return result;
        }

        int resultCount, index, overlap;
        int newCount, newLength;
        int[][] newList;

        // This branch handles a response that ends before the cache's last date, so response rows
        // are placed in front of the cached rows.
        if (result[requestCount-1][0]-compareList[compareList.length-1][0] < 0) {
            resultCount = compareList.length;
            // index becomes the first cached row dated at or after the response's last date. It
            // stays in range because the cache's last date is larger.
            for (index=0; index<resultCount&&compareList[index][0]<result[requestCount-1][0]; ++index);
            if (result[requestCount-1][0]<compareList[0][0]) return compareList;    // 完全没有重叠时不需要合并数据
            overlap = (result[requestCount-1][0]==compareList[index][0] ? 1 : 0);    // 是否有重叠日期
            // newCount is the number of cached rows kept after the shared date. For example, cache
            // dates 5,6,7,8 and response dates 3,4,5 give index 0, overlap 1 and newCount 3.
            newCount = resultCount-index-overlap;
            newLength = resultCount*cycle;
            if (requestCount+resultCount > newLength) {
                newList = new int[newLength][];
            } else {
                newList = new int[requestCount+newCount][];
            }
            // newLength is how many of the newest response rows are copied. The cached copy starts
            // overlap slots earlier, so on a shared date the cached row wins. The example yields
            // 3,4,5(cached),6,7,8.
            newLength = newList.length-newCount;
            System.arraycopy(result, requestCount-newLength, newList, 0, newLength);
            System.arraycopy(compareList, index, newList, newLength-overlap, newCount+overlap);
            return newList;
        } else {
            // This branch handles a response that reaches the cache's last date or later. index is
            // the first response row dated at or after that date.
            resultCount = compareList.length;
            for (index=0; index<requestCount&&result[index][0]<compareList[resultCount-1][0]; ++index);
            if (index>=requestCount) return compareList;    // 完全没有重叠时不需要合并数据
            overlap = (result[index][0]==compareList[resultCount-1][0] ? 1 : 0);    // 是否有重叠日期

            newCount = requestCount-index-overlap;
            newLength = resultCount*cycle;
            // When the dates overlap and the response has at least as many rows as the cache, the
            // response replaces the cache outright.
            if (resultCount<=requestCount && overlap!=0) {
                return result;
            }

            if (resultCount+newCount > newLength) {
                newList = new int[newLength][];
            } else {
                newList = new int[resultCount+newCount][];
            }
            // newLength is how many of the newest cached rows are kept, and the response rows
            // follow them, overwriting the last cached row on a shared date. For example, cache
            // 1,2,3,4 with response 4,5,6 and cycle 2 gives 1,2,3,4(response),5,6.
            newLength = newList.length-newCount;
            System.arraycopy(compareList, resultCount-newLength, newList, 0, newLength);
            System.arraycopy(result, index, newList, newLength-overlap, newCount+overlap);
            return newList;
        }
    }

}
