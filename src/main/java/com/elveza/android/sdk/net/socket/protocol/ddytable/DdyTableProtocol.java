/*
 * Converts one table request and its response. encode writes a DataMap's code, dueDate and
 * requestCount into bytes, and decode turns a response byte array into a DataMap whose tableData
 * entry lists rows of date and ddy. The Object overloads cast their argument and forward to the
 * typed methods. mergeByDate combines decoded rows with a local int[][] of [date, value] pairs by
 * comparing dates, bounding most results by local.length times maxSize.
 */
package com.elveza.android.sdk.net.socket.protocol.ddytable;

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

/**
 * @Description: DdyTable数据协议
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5015)
public class DdyTableProtocol extends Converter {

    public static final Packet2<String, StringParser> code = Packet2.field("$code",
            StringParser.instance);
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.field("$dueDate",
            IntCodec2.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.field("$requestCount",
            ShortCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec2> date = Packet2.field("$date",
            IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> ddy = Packet2.field("$DDY",
            IntCodec2.INSTANCE);

    /**
     * Each element is a DataMap keyed by date and ddy; mergeByDate reads the cloud rows through
     * these two descriptors.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData = Packet2.field("$tableData",
            ListParser.of(RecordParser.of(date, ddy)));

    @Override
    public Object encode(SocketContext keyedDataStore, Object request) {
        return encode(keyedDataStore, (DataMap) request);
    }

    /**
     * Casts to byte[] and forwards; any other response type throws ClassCastException.
     */
    @Override
    public Object decode(SocketContext keyedDataStore, Object response) {
        return decode(keyedDataStore, (byte[]) response);
    }

    /**
     * The request body is code, dueDate and requestCount written back to back in this order.
     * Reordering the RecordParser arguments changes the bytes sent.
     */
    public byte[] encode(SocketContext ciq7ProtocolContext, DataMap request) {
        ByteArrayOutputStream byteRequest = new ByteArrayOutputStream();
        RecordParser.of(code, dueDate, requestCount).write(request, byteRequest);
        return byteRequest.toByteArray();
    }

    public DataMap decode(SocketContext ctx, byte[] response) {
        // Wraps tableData in a one-field record, so the decoded rows come back under that key.
        return RecordParser.of(tableData).read(new ByteArrayInputStream(response));
    }

    /**
     * Returns local when cloud is null or empty, and the converted cloud rows when local is null.
     * A non-null local must hold at least one row, because its last row is read first. Rows in the
     * result are shared with the inputs, not copied.
     */
    public static int[][] mergeByDate(int[][] local, List<DataMap> cloud, int maxSize) {
        int cloudSize = null != cloud ? cloud.size() : 0;
        if (cloudSize > 0) {
            int[][] all_ddy = new int[cloudSize][2];
            for (int i = 0; i < cloudSize; i++) {
                all_ddy[i][0] = cloud.get(i).get(date);
                all_ddy[i][1] = cloud.get(i).get(ddy);
            }
            if (local != null) {
                if (all_ddy[cloudSize - 1][0] - local[local.length - 1][0] >= 0) {
                    int size = local.length;
                    int index1;
                    for (index1 = 0; index1 < cloudSize && all_ddy[index1][0] < local[size - 1][0]; index1++) ;
                    if (index1 < cloudSize) {
                        boolean equalsSize = false;
                        if (all_ddy[index1][0] == local[size - 1][0]) {
                            equalsSize = true;
                        }
                        int startIndex = index1 + (equalsSize ? 1 : 0);
                        int length = cloudSize - startIndex + size;
                        int sizeMax = size * maxSize;
                        // A cloud at least as long as local that shares local's last date is
                        // returned in place of local.
                        if (cloudSize >= size) {
                            if (equalsSize) {
                                return all_ddy;
                            }
                        }
                        int[][] allTemp;
                        if (length > sizeMax) {
                            allTemp = new int[sizeMax][];
                        } else {
                            allTemp = new int[length][];
                        }
                        // Counts the local rows kept ahead of the new cloud rows; local's tail is
                        // copied from size - index1 onward.
                        index1 = allTemp.length - (cloudSize - startIndex);
                        System.arraycopy(local, size - index1, allTemp, 0, index1);
                        // On a shared date the matching cloud row lands on local's last row.
                        // Example: local dates 1,2,3, cloud 3,4, maxSize 2: startIndex 1, allTemp
                        // 4 rows, index1 3, giving 1, 2, 3 (cloud), 4.
                        System.arraycopy(all_ddy, startIndex - (equalsSize ? 1 : 0), allTemp, index1 - (equalsSize ? 1 : 0), cloudSize - startIndex + (equalsSize ? 1 : 0));
                        return allTemp;
                    }
                } else {
                    int size = local.length;
                    int index1;
                    // Stops at the first local row dated no later than the cloud's last date; if
                    // every local row is later, local is returned unchanged.
                    for (index1 = 0; index1 < size && all_ddy[cloudSize - 1][0] < local[index1][0]; index1++) ;
                    if (index1 < size) {
                        boolean equalsSize = false;
                        if (all_ddy[cloudSize - 1][0] == local[index1][0]) {
                            equalsSize = true;
                        }
                        int endIndex = size - index1 - (equalsSize ? 1 : 0);
                        int length = size + cloudSize;
                        int sizeMax = size * maxSize;
                        int[][] allTemp;
                        if (length > sizeMax) {
                            allTemp = new int[sizeMax][];
                        } else {
                            // The cap compares size + cloudSize with sizeMax, while the uncapped
                            // array is sized cloudSize + endIndex.
                            allTemp = new int[cloudSize + endIndex][];
                        }
                        index1 = allTemp.length - endIndex;
                        System.arraycopy(all_ddy, cloudSize - index1, allTemp, 0, index1);
                        // On a shared date the local row replaces the cloud row. Example: local
                        // dates 3,4, cloud 1,3: index1 0, endIndex 1, allTemp 3 rows, index1 2,
                        // giving 1, 3 (local), 4.
                        System.arraycopy(local, size - endIndex - (equalsSize ? 1 : 0), allTemp, index1 - (equalsSize ? 1 : 0), endIndex + (equalsSize ? 1 : 0));
                        return allTemp;
                    }
                }

                return local;
            }
            return all_ddy;
        }
        return local;
    }
}
