/*
 * Handles protocol 5083, a push protocol for per-stock trade statistics whose reply names its own
 * fields. A request writes header fields, the stock code and a list of wanted field ids. Each id
 * is resolved through the shared fieldIdKey registry, which the static initializers below fill
 * with ids 1 to 10. The reply echoes the header, code and field-id list, and deserialize then
 * reads one value per listed id from the same stream into a nested DataMap under mapData.
 * buildStatsWithVolume and buildStats turn such a nested map into a single {time, value} row.
 */
package com.elveza.android.sdk.net.socket.protocol.p5083;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.UnsignedLargeIntParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

/**
 * 主力资金统计协议
 *
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5083)
public class TradeStatsProtocol extends Converter implements PushProtocol {

    /**
     * This is the registry from a short id to its Packet2. Each register call below pairs an id
     * with a packet and keeps the returned packet as the constant, so each constant serves both as
     * a lookup key and as a wire id.
     */
    public static final MappedParser.FieldMap<Short> fieldIdKey = new MappedParser.FieldMap<>();

    public static final Packet2<String, StringParser> codeKey = Packet2.of("code", StringParser.INSTANCE);
    /**
     * The list is encoded as a CycleTypeCodec count followed by that many ids. Each id is also in
     * CycleTypeCodec form and is translated to or from its registered Packet2 through fieldIdKey.
     */
    public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdListKey = Packet2.of("$fieldIdList", ListParser.of(MappedParser.of(fieldIdKey, CycleTypeCodec.INSTANCE)).withLengthPrefix(CycleTypeCodec.INSTANCE));

    //类别 1	买入总成交股数
    public static final Packet2<Integer, IntCodec> buyNumTotal = fieldIdKey.register((short) 1, Packet2.of("$iBuyNumTotal", IntCodec.INSTANCE));
    //类别 2	买入总笔数
    public static final Packet2<Integer, IntCodec> buyTradeNumTotal = fieldIdKey.register((short) 2, Packet2.of("$iBuyTradeNumTotal", IntCodec.INSTANCE));
    //类别 3	卖出总成交股数
    public static final Packet2<Integer, IntCodec> sellNumTotal = fieldIdKey.register((short) 3, Packet2.of("$iSellNumTotal", IntCodec.INSTANCE));
    //类别 4	卖出总笔数
    public static final Packet2<Integer, IntCodec> sellTradeNumTotal = fieldIdKey.register((short) 4, Packet2.of("$iSellTradeNumTotal", IntCodec.INSTANCE));
    //类别 5	买入总数大单
    public static final Packet2<Integer, IntCodec> buyBigSmallTotalBig = fieldIdKey.register((short) 5, Packet2.of("$iBuyBigSmallTotalBig", IntCodec.INSTANCE));
    //类别 6	卖出总数大单
    public static final Packet2<Integer, IntCodec> sellBigSmallTotalBig = fieldIdKey.register((short) 6, Packet2.of("$iSellBigSmallTotalBig", IntCodec.INSTANCE));
    //类别 7	买入总数大单小单
    public static final Packet2<Integer, IntCodec> buyBigSmallTotal = fieldIdKey.register((short) 7, Packet2.of("$iBuyBigSmallTotal", IntCodec.INSTANCE));
    //类别 8	卖出总数大单小单
    public static final Packet2<Integer, IntCodec> sellBigSmallTotal = fieldIdKey.register((short) 8, Packet2.of("$iSellBigSmallTotal", IntCodec.INSTANCE));
    //类别 9	当前时间
    public static final Packet2<Integer, IntCodec> dateTime = fieldIdKey.register((short) 9, Packet2.of("$iDateTime", IntCodec.INSTANCE));
    //类别 10	流通股本
    public static final Packet2<Long, UnsignedLargeIntParser> netShares = fieldIdKey.register((short) 10, Packet2.of("$liNetShares", UnsignedLargeIntParser.INSTANCE));


    /**
     * This holds the nested map of field values, keyed by the Packet2s named in the reply's field
     * list.
     */
    public static final DataKey<DataMap> mapData = DataKey.of("$mapData");

    @Override
    public Object encode(SocketContext walStore, Object param) {
        return serialize(walStore, (DataMap) param);
    }

    @Override
    public Object decode(SocketContext walStore, Object data) {
        return deserialize(walStore, (byte[]) data);
    }

    public byte[] serialize(SocketContext walStore, DataMap param) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The two header records come first on the wire, followed by the code and the requested
        // field ids.
        RecordParser.of(headerKey, requestHeaderKey, codeKey, fieldIdListKey).write(param, os);
        return os.toByteArray();
    }

    public DataMap deserialize(SocketContext walStore, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        // The reply has no request header, only the header, the code and the field list. The list
        // must be read first because it says which values follow.
        DataMap ret = (DataMap) RecordParser.of(headerKey, codeKey, fieldIdListKey).read(is);

        // 按返回的字段列表解析余下数据
        Packet2<?, ?>[] fields = ret.get(fieldIdListKey);
        // This read continues on the same stream, so the values must appear in the same order as
        // the ids in the list.
        DataMap map = RecordParser.of(fields).read(is);
        ret.put(mapData, map);
        return ret;
    }

    /**
     * The passed ret is returned unchanged only when serverMap is null. Otherwise a fresh 1x2
     * array {dateTime, value} replaces it.
     */
    public static int[][] buildStatsWithVolume(int[][] ret, DataMap serverMap, long lastVolume) {
        if (serverMap != null) {
            ret = new int[1][2];
            ret[0][0] = serverMap.get(dateTime);
            // The value is 0 if lastVolume or netShares is zero, which also keeps netShares from
            // being a zero divisor below.
            if (lastVolume == 0 || serverMap.get(netShares) == 0)
                ret[0][1] = 0;
            else {
                // The value is also 0 when the big-and-small totals of both sides sum to zero,
                // since that sum is the divisor of base.
                int totalTrade = serverMap.get(buyBigSmallTotal) + serverMap.get(sellBigSmallTotal);
                if (totalTrade == 0) {
                    ret[0][1] = 0;
                } else {
                    // netAmount is the big-order sell total minus the big-order buy total. It is
                    // held as a float so that the next division is not integer division.
                    float netAmount = (serverMap
                            .get(sellBigSmallTotalBig) - serverMap
                            .get(buyBigSmallTotalBig));
                    double base = netAmount / (serverMap
                            .get(sellBigSmallTotal) + serverMap.get(buyBigSmallTotal));
                    // Example: sellBigSmallTotalBig 30 and buyBigSmallTotalBig 10, with both
                    // big-and-small totals at 100, give base = 20/200 = 0.1. With lastVolume 5 and
                    // netShares 1,000,000,000, the value is 0.1 × 1e6 × 5 × 1e4 / 1e9 = 5, rounded
                    // half up.
                    ret[0][1] = new BigDecimal(base * 1000000.0 * lastVolume * 100.0 * 100.0
                            / serverMap.get(netShares)).setScale(0, BigDecimal.ROUND_HALF_UP)
                            .intValue();
                }
            }
        }
        return ret;
    }


    /**
     * This has the same shape as buildStatsWithVolume. It returns ret unchanged when serverMap is
     * null, and otherwise a new 1x2 array {dateTime, value}, with value 0 when netShares is 0.
     */
    public static int[][] buildStats(int[][] ret, DataMap serverMap) {
        if (serverMap != null) {
            ret = new int[1][2];
            ret[0][0] = serverMap.get(dateTime);
            long netIncome = serverMap.get(netShares);
            if (netIncome == 0) {
                ret[0][1] = 0;
            } else {
                int buyTrades = serverMap.get(buyNumTotal);
                int sellTrades = serverMap.get(sellNumTotal);
                int sellTradesTotal = serverMap.get(sellTradeNumTotal);
                int buyTradesTotal = serverMap.get(buyTradeNumTotal);
                float divideNum = 0.5f;
                // The bracketed sum is computed in int, then halved in float. It is buy shares
                // minus sell shares, plus twice the sell trade count, minus twice the buy trade
                // count.
                double tmp = ((float) (divideNum * ((buyTrades - sellTrades) + 2 * sellTradesTotal - 2 * buyTradesTotal)));
                // Example: buy shares 1000, sell shares 400, sell trades 10 and buy trades 30 give
                // tmp = 0.5 × (600 + 20 − 60) = 280. With netShares 1,000,000,000, the value is
                // 280 × 5e9 / 1e9 = 1400, rounded half up.
                ret[0][1] = new BigDecimal(tmp * 500000.0 * 100.0 * 100.0
                        / serverMap.get(netShares)).setScale(0, BigDecimal.ROUND_HALF_UP)
                        .intValue();
            }
        }
        return ret;
    }

}
