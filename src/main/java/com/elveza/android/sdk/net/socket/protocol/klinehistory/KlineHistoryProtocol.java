/*
 * Builds request bytes for history-server protocol 6103, reads a counted reply list of
 * three-integer records, and merges them into a date-sorted int table. encode overwrites the fixed
 * header fields in the caller's DataMap, rewrites dueDate for short cycles, and writes twelve
 * fields in RecordParser order. decode yields a DataMap with tableData. mergeRecords turns those
 * rows into [recordDate, bigOrder, bigOrderExtra] columns and splices them onto an earlier table,
 * capped at baseLen * storeTimes rows.
 */
package com.elveza.android.sdk.net.socket.protocol.klinehistory;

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
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.IntCounterCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Socket协议
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6103)
public class KlineHistoryProtocol extends Converter {

    /**
     * 证券代码
     */
    public static final Packet2<String, StringParser> code = Packet2.create("$code", StringParser.INSTANCE);

    /**
     * 请求版本号
     */
    public static final Packet2<Short, ShortCodec> requestVersion = Packet2.create("$requestVersion", ShortCodec.INSTANCE);

    /**
     * 客户端代码 手机客户端--3
     */
    public static final Packet2<Byte, ByteCodec> clientCode = Packet2.create("$clientCode", ByteCodec.INSTANCE);

    /**
     * 客户端1111
     */
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.create("$clientVesion", IntCodec2.INSTANCE);

    /**
     * 费用标识
     */
    public static final Packet2<Byte, ByteCodec> fee = Packet2.create("$fee", ByteCodec.INSTANCE);

    /**
     * 市场ID
     */
    public static final Packet2<Byte, ByteCodec> marketId = Packet2.create("$marketID", ByteCodec.INSTANCE);

    /**
     * K线类型
     */
    public static final Packet2<KlineCycleType,EnumParser<KlineCycleType,Short>> cycle = Packet2.create("$cycle", EnumParser.of(KlineCycleType.class,CycleTypeCodec.INSTANCE));

    /**
     * 请求方式
     */
    public static final Packet2<Byte, ByteCodec> requestMode = Packet2.create("$requestMode", ByteCodec.INSTANCE);

    /**
     * 复权标识,默认0
     */
    public static final Packet2<Byte, ByteCodec> fuquan = Packet2.create("$fuquan", ByteCodec.INSTANCE);

    /**
     * 请求起始日期
     */
    public static final Packet2<Integer, IntCodec2> startDate = Packet2.create("$startDate", IntCodec2.INSTANCE);

    /**
     * 请求截至日期
     */
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.create("$dueDate", IntCodec2.INSTANCE);

    /**
     * 请求方式对应值
     */
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.create("$requestCount", ShortCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec2> recordDate = Packet2.create("$recordDate", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> bigOrder = Packet2.create("$ddz", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> bigOrderExtra = Packet2.create("$ddzExtra", IntCodec2.INSTANCE);

    /**
     * The list is preceded by a count read with IntCounterCodec, and each element holds
     * recordDate, "$ddz" and "$ddzExtra" in that order.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData = Packet2.create("$tableData", ListParser.of(RecordParser.of(recordDate, bigOrder, bigOrderExtra))
            .withCount(IntCounterCodec.INSTANCE));

    @Override
    public Object encode(SocketContext store, Object request) {
        // The cast is unchecked: anything but a DataMap throws ClassCastException.
        return encode(store, (DataMap) request);
    }

    @Override
    public Object decode(SocketContext store, Object data) {
        return decode(store, (byte[]) data);
    }

    /**
     * The caller's map is changed in place, and any values it held for the fixed keys below are
     * lost.
     */
    public byte[] encode(SocketContext store, DataMap dataMap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        dataMap.put(requestVersion, Short.valueOf((short) 1));
        dataMap.put(clientCode, Byte.valueOf((byte) 3));
        dataMap.put(clientVersion, Integer.valueOf(1111));
        dataMap.put(marketId, Byte.valueOf((byte) 0));
        dataMap.put(requestMode, Byte.valueOf((byte) 0));
        dataMap.put(fuquan, Byte.valueOf((byte) 0));
        dataMap.put(startDate, Integer.valueOf(0));

        // 日K以下周期需转换截至日期
        if (dataMap.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            // Unlike the version change in some requests, requestVersion stays 1 here. Only
            // dueDate is rewritten through NumberFormatUtil.decodeYear, so it must be present for
            // cycles below DAY.
            dataMap.put(dueDate, Integer.valueOf(NumberFormatUtil.decodeYear(dataMap.get(dueDate).intValue())));
        }
        // Packet order here is the byte order on the wire.
        RecordParser.of(code, requestVersion, clientCode, clientVersion, fee, marketId, cycle, requestMode, fuquan, startDate, dueDate, requestCount)
                .encode(dataMap, baos);


        return baos.toByteArray();
    }

    public DataMap decode(SocketContext store, byte[] bytes) {
        // The reply is read as one counted tableData list.
        return RecordParser.of(tableData).decode(new ByteArrayInputStream(bytes));
    }

    /**
     * Both tables must be ascending by date in column 0, and a non-null baseDatas needs at least
     * one row. A null or empty recordList returns baseDatas untouched.
     */
    public static int[][] mergeRecords(int[][] baseDatas, List<DataMap> recordList, boolean transNumDateFormat, int storeTimes) {
        int len = recordList != null ? recordList.size() : 0;
        if (len > 0) {
            int[][] newDatas = new int[len][3];
            for (int i = 0; i < len; i++) {
                // Column 0 is the merge key, encoded via NumberFormatUtil.encodeDateTime only when
                // transNumDateFormat is set.
                newDatas[i][0] = transNumDateFormat ? NumberFormatUtil.encodeDateTime(recordList.get(i).get(recordDate).intValue())
                        : recordList.get(i).get(recordDate).intValue();
                newDatas[i][1] = recordList.get(i).get(bigOrder).intValue();
                newDatas[i][2] = recordList.get(i).get(bigOrderExtra).intValue();


            }
            if (baseDatas != null) {
                // Case 1: the newest incoming date is at or after the newest stored date.
                if (newDatas[len - 1][0] - baseDatas[baseDatas.length - 1][0] >= 0) {
                    // case1:新数据时间大于等于覆盖baseDatas部分数据
                    int i = 0, baseLen = baseDatas.length;
                    // Incoming rows dated before the stored tail are skipped.
                    for (i = 0; i < len; i++) {
                        if (newDatas[i][0] >= baseDatas[baseLen - 1][0]) {
                            break;
                        }
                    }
                    if (i < len) {
                        boolean isSameTime = newDatas[i][0] == baseDatas[baseLen - 1][0];
                        // A shared date makes del 1, so the matching incoming row replaces the
                        // stored tail row.
                        int del = isSameTime ? 1 : 0;
                        int remainLen = len - i - del;
                        int storeSize = baseLen * storeTimes;
                        // Here newDatas replaces the whole table and is not capped by storeSize.
                        if (len >= baseLen && isSameTime) {
                            baseDatas = newDatas;
                        } else {
                            int[][] temp;
                            // Example: base [1,2,3], new [3,4], storeTimes 2 give i=0, del=1,
                            // remainLen=1 and temp length 4, for a result of [1,2,3(new),4].
                            if ((baseLen + remainLen) > storeSize) {
                                temp = new int[storeSize][];
                            } else {
                                temp = new int[baseLen + remainLen][];
                            }
                            // copyLen counts the newest stored rows kept. With storeTimes 1, base
                            // [1,2,3] and new [4,5], copyLen is 1, giving [3,4,5].
                            int copyLen = Math.max(temp.length - remainLen, 0);
                            // newCopyLen includes the overlapping row when del is 1, so the
                            // incoming copy starts one slot before the kept stored rows end.
                            int newCopyLen = temp.length - copyLen + del;
                            System.arraycopy(baseDatas, baseLen - copyLen, temp, 0, copyLen);
                            System.arraycopy(newDatas, len - newCopyLen, temp, copyLen - del, newCopyLen);
                            baseDatas = temp;
                        }
                    }
                } else {
                    // case2:新数据时间小于baseDatas部分数据
                    int baseLen = baseDatas.length;
                    // Case 2: the incoming block ends before the stored tail and is placed ahead
                    // of stored rows from the matching position on.
                    int i = 0;
                    for (i = 0; i < baseLen; i++) {
                        // Stops at the first stored row whose date is not before the newest
                        // incoming date.
                        if (baseDatas[i][0] >= newDatas[len - 1][0]) {
                            break;
                        }
                    }
                    if (i < baseLen) {
                        // For an equal date, the stored row at i is copied after the incoming rows
                        // and overwrites the newest incoming one.
                        int del = newDatas[len - 1][0] == baseDatas[i][0] ? 1 : 0;
                        int remainBaseLen = baseLen - i - del;
                        int storeSize = baseLen * storeTimes;
                        int[][] temp;
                        // Example: base [5,6,7], new [3,4,6], storeTimes 2 give i=1, del=1,
                        // remainBaseLen=1 and temp length 4, producing [3,4,6(stored),7]; stored
                        // row 5 is discarded.
                        if (remainBaseLen + len > storeSize) {
                            temp = new int[storeSize][];
                        } else {
                            temp = new int[remainBaseLen + len][];
                        }
                        int copyLen = temp.length - remainBaseLen;
                        // Under the cap, only the newest copyLen incoming rows are copied.
                        System.arraycopy(newDatas, len - copyLen, temp, 0, copyLen);
                        System.arraycopy(baseDatas, i, temp, copyLen - del, del + remainBaseLen);
                        baseDatas = temp;
                    } else {
                        // Reached when no stored row reaches the newest incoming date; all stored
                        // rows follow the incoming block.
                        int storeSize = baseLen * storeTimes;
                        int[][] temp;
                        if (baseLen + len > storeSize) {
                            temp = new int[storeSize][];
                        } else {
                            temp = new int[len + baseLen][];
                        }
                        int copyLen = temp.length - baseLen;
                        // This takes the first copyLen incoming rows from index 0, so under the
                        // cap the newest incoming rows are the ones left out.
                        System.arraycopy(newDatas, 0, temp, 0, copyLen);
                        System.arraycopy(baseDatas, 0, temp, copyLen, baseLen);
                        baseDatas = temp;
                    }
                }
            } else {
                // Without a previous table, the new rows are returned as the table, with no cap
                // applied.
                baseDatas = newDatas;
            }

        }

        return baseDatas;
    }
}
