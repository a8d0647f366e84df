/*
 * Encodes history K-line requests and decodes replies for protocol 6102, and merges reply rows
 * into a series the caller already holds. encode puts fixed header values into the caller's
 * DataMap, then RecordParser writes the twelve request fields in a fixed order. decode reads a
 * counter followed by records, each holding recordDate and ddy. mergeSeries converts those records
 * into [date, value] int rows and splices them onto an existing int[][] series. It adds them after
 * the old rows when the reply ends no earlier than the old series, and before them otherwise. The
 * joined length is limited to count times the old row count, and overlapping dates are kept from
 * one side only.
 */
package com.elveza.android.sdk.net.socket.protocol.p6102;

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

/**历史k线6102*/
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6102)
public class KlineHistory6102Protocol extends Converter {

    //    Request
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.STRING);
    //    协议版本
    public static final Packet2<Short, ShortCodec> requestVersion = Packet2.of("$requestVersion", ShortCodec.INSTANCE);
    //    通信客户端标记
    public static final Packet2<Byte, ByteCodec> clientCode = Packet2.of("$clientCode", ByteCodec.INSTANCE);
    //    通信客户端版本
    public static final Packet2<Integer, IntCodec2> clientVersion = Packet2.of("$clientVesion", IntCodec2.INSTANCE);
    //    单价码
    public static final Packet2<Byte, ByteCodec> fee = Packet2.of("$fee", ByteCodec.INSTANCE);
    //    市场Id
    public static final Packet2<Byte, ByteCodec> marketID = Packet2.of("$marketID", ByteCodec.INSTANCE);
    //    周期类型
    public static final Packet2<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = Packet2.of("$cycle", EnumParser.of(KlineCycleType.class, CycleTypeCodec.CODEC));
    //    数据拉取方向
    public static final Packet2<Byte, ByteCodec> requestMode = Packet2.of("$requestMode", ByteCodec.INSTANCE);
    //    复权类型，默认不复权
    public static final Packet2<Byte, ByteCodec> fuquan = Packet2.of("$fuquan", ByteCodec.INSTANCE);
    //    请求数据开始时间
    public static final Packet2<Integer, IntCodec2> startDate = Packet2.of("$startDate", IntCodec2.INSTANCE);
    //    已有数据到期时间
    public static final Packet2<Integer, IntCodec2> dueDate = Packet2.of("$dueDate", IntCodec2.INSTANCE);
    //    本次需要拉取的条数
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);


    //    Response
    public static final Packet2<Integer, IntCodec2> recordDate = Packet2.of("$recordDate", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> ddy = Packet2.of("$ddy", IntCodec2.INSTANCE);
    /**
     * Decoded as an IntCounterCodec count and then that many records, each read as recordDate
     * followed by ddy into a separate DataMap. mergeSeries later reads both keys from each record.
     */
    public static final Packet2<List<DataMap>, ListParser<DataMap>> tableData = Packet2.of("$tableData", ListParser.of(RecordParser.of(recordDate, ddy)).withCounter(IntCounterCodec.CODEC));

    /**
     * A ClassCastException is thrown if the object is not a DataMap.
     */
    @Override
    public Object encode(SocketContext extra, Object o) {
        return encodeRequest(extra, (DataMap) o);
    }

    /**
     * The object must be the raw reply as a byte[]; the result is the map produced by
     * parseResponse.
     */
    @Override
    public Object decode(SocketContext extra, Object o) {
        return parseResponse(extra, (byte[]) o);
    }

    /**
     * The caller's map is modified. The seven fixed values put below override any caller values
     * for those keys, leaving code, fee, cycle, dueDate and requestCount to the caller. cycle has
     * to be present, since it is read before encoding.
     */
    public byte[] encodeRequest(SocketContext extra, DataMap request) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        request.put(requestVersion, (short) 1);
        request.put(clientCode, (byte) 3);
        request.put(clientVersion, 1111);
        request.put(marketID, (byte) 0);
        request.put(requestMode, (byte) 0);
        request.put(fuquan, (byte) 0);
        request.put(startDate, 0);

        //分钟级数据转换
        if (request.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            // Minute-level cycles, those whose wire value is below DAY's, use request version 2.
            // Their dueDate is converted with NumberFormatUtil.decodeYear and stored back,
            // overwriting the value the caller put in.
            request.put(requestVersion, (short) 2);
            request.put(dueDate, NumberFormatUtil.decodeYear(request.get(dueDate)));
        }
        // Fields are written to the stream in exactly this order, so the list defines the request
        // layout.
        RecordParser.of(code, requestVersion, clientCode, clientVersion, fee, marketID, cycle, requestMode, fuquan, startDate, dueDate, requestCount)
                .encode(request, baos);
        return baos.toByteArray();
    }

    public DataMap parseResponse(SocketContext extra, byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        // The stream is read for tableData alone, and the resulting map carries the record list
        // under that key.
        DataMap body = RecordParser.of(tableData).decode(bais);
        return body;
    }


    /***
     * 处理返回数据并拼接已有数据
     * @param data 已有数据
     * @param tabledatas 返回的数据
     * @param isDay 为true时用NumberFormatUtil.encodeDateTime转换记录日期
     * @param count 拼接后条数上限相对已有数据条数的倍数
     */
    public static int[][] mergeSeries(int[][] data, List<DataMap> tabledatas, boolean isDay, int count) {
        // When the reply is null or empty nothing is merged, and data is returned as given,
        // possibly null.
        int retCount = (tabledatas != null ? tabledatas.size() : 0);
        if (retCount > 0) {
            // Column 0 holds the date, converted with NumberFormatUtil.encodeDateTime only when
            // isDay, and column 1 holds ddy.
            int[][] retData = new int[retCount][2];
            for (int i = 0; i < retCount; i++) {
                retData[i][0] = (isDay ? NumberFormatUtil.encodeDateTime(tabledatas.get(i).get(recordDate)) : tabledatas.get(i).get(recordDate));
                retData[i][1] = tabledatas.get(i).get(ddy);
            }

            // The merge logic assumes ascending dates in column 0 of both arrays. Without old data
            // the reply is returned in full and no length limit is applied.
            if (data != null) {
                //先假设都是升序，新数据的结束时间不早于旧数据的结束时间时向后拼接
                if (retData[retCount - 1][0] - data[data.length - 1][0] >= 0) {
                    //旧 数据
                    int oldDataCount = data.length;
                    //找到新数据中时间>=旧数据结束时间的索引
                    int i = 0;
                    // Because the reply ends no earlier than the old end here, this loop always
                    // finds a row. It finds the first reply row at or after the old end, and reply
                    // rows before it are not used.
                    for (; i < retCount; i++) {
                        if (retData[i][0] >= data[oldDataCount - 1][0]) {
                            break;
                        }
                    }
                    if (i < retCount) {
                        //如果取出的中间节点的开始时间和旧数据的结束时间相同，则中间重叠点用新数据代替，即不拼接中间节点
                        boolean isMid = (retData[i][0] == data[oldDataCount - 1][0]);
                        //不含重叠点的新增条数
                        int newDataCount = (retCount - i) - (isMid ? 1 : 0);
                        //数据条数上限为旧数据条数的count倍
                        int morecount = oldDataCount * count;

                        // A reply that starts exactly at the old end and is no shorter than data
                        // replaces the old series outright. In every other case the old tail is
                        // placed ahead of the new rows.
                        if (retCount < oldDataCount || !isMid) {
                            //新的实际数据个数
                            int len = (oldDataCount + newDataCount) > (morecount) ? (morecount) : (oldDataCount + newDataCount);
                            // When the new rows already fill the cap, nstart becomes 0 and the
                            // result holds only reply rows. Example: old 1,2,3 and new 4,5,6,7
                            // with count 1 give morecount 3 and len 3, so i becomes 1 and the
                            // result is 5,6,7.
                            if (newDataCount >= len) {
                                //新增条数不少于上限时只保留最新的len条新数据
                                i = retCount - len;
                                newDataCount = len;
                                isMid = false;
                            }
                            //创建新的数据
                            int[][] globalData = new int[len][];

                            //拷贝旧数据到新数据的起始地址
                            int nstart = globalData.length - newDataCount;
                            // This copies the last nstart old rows. Only references to the inner
                            // row arrays are copied, so the merged array shares rows with data and
                            // retData. Example: old 1,2,3,4, new 5,6, count 1 give len 4 and
                            // nstart 2, so the old 3,4 are followed by 5,6.
                            System.arraycopy(data, oldDataCount - nstart, globalData, 0, nstart);

                            //在同一条数据上，不重复拷贝,如果前面一个是重复数据，则先向前递进一个
                            //向后拷贝被拼接的数据，过滤掉多余的数据
                            System.arraycopy(retData, i, globalData, nstart - (isMid ? 1 : 0), newDataCount + (isMid ? 1 : 0));
                            //重新定位数据的位置
                            data = globalData;
                        } else {
                            //不拼接，直接返回最新数据
                            data = retData;
                        }
                    }
                } else {
                    //旧 数据
                    int oldDataCount = data.length;
                    //找到旧数据中时间<=新数据结束时间的索引，向前拼接
                    int i = 0;
                    // Stops at the first old row whose date is not after the reply's end. With
                    // ascending data that is index 0, unless all old rows are later, and then the
                    // reply is simply prepended below.
                    for (; i < oldDataCount; i++)
                        if (retData[retCount - 1][0] >= data[i][0]) {
                            break;
                        }
                    // The loop below cannot run past the end, since in this branch the final old
                    // row is later than the reply's end. Old rows it passes over are dropped.
                    if (i < oldDataCount) {
                        //跳过早于新数据结束时间的旧数据
                        while (data[i][0] < retData[retCount - 1][0]) {
                            i++;
                        }
                        //如果新数据的结束时间和该节点时间相同，则重叠点用旧数据代替
                        boolean isMid = (retData[retCount - 1][0] == data[i][0]);
                        //不含重叠点的旧数据条数
                        int newDataCount = ((oldDataCount - i) - (isMid ? 1 : 0));
                        //数据条数上限为旧数据条数的count倍
                        int morecount = oldDataCount * count;

                        //创建新的数据
                        //新的实际数据个数
                        int len = (retCount + newDataCount) > (morecount) ? (morecount) : (retCount + newDataCount);
                        // nstart is the count of reply rows taken from the end of retData, so when
                        // the cap applies the earliest reply rows are lost. Example: old 3,4,5
                        // with new 1,2,3 and count 2 gives i 0, isMid, newDataCount 2, len 5 and
                        // nstart 3. The old 3 overwrites slot 2, giving 1,2,3,4,5.
                        int[][] globalData = new int[len][];

                        //拷贝新数据的尾部到起始地址
                        int nstart = globalData.length - newDataCount;
                        System.arraycopy(retData, retCount - nstart, globalData, 0, nstart);
                        //在同一条数据上，不重复拷贝
                        //向后拷贝被拼接的数据
                        System.arraycopy(data, i, globalData, nstart - (isMid ? 1 : 0), newDataCount + (isMid ? 1 : 0));

                        //重新定位数据的位置
                        data = globalData;
                    } else {
                        //创建新的数据
                        //新的实际数据个数
                        int morecount = oldDataCount * count;
                        int len = (retCount + oldDataCount) > (morecount) ? (morecount) : (retCount + oldDataCount);

                        int[][] globalData = new int[len][];

                        //拷贝新数据的尾部到起始地址
                        int nstart = globalData.length - oldDataCount;
                        // When capped, the last nstart new rows are kept and the earlier new rows
                        // are dropped; all old rows are kept. Example: old 5,6 and new 1,2,3,
                        // count 2, give len 4, nstart 2 and the result 2,3,5,6.
                        System.arraycopy(retData, retCount - nstart, globalData, 0, nstart);
                        //向后拷贝旧数据
                        System.arraycopy(data, 0, globalData, nstart, oldDataCount);
                        //重新定位数据的位置
                        data = globalData;
                    }
                }
            } else {
                //直接返回最新数据
                data = retData;
            }
        }
        // The returned array is the caller's data, retData, or a newly built array sharing rows
        // with both.
        return data;
    }
}
