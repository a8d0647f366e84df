/*
 * Bundles the parameters for one candlestick series request and its calculations: stock code,
 * cycle type, adjustment switch, time window, paging values, the price, volume, amount, ratio and
 * weight matrices, and indicator bars. copy builds a new instance through the count constructor
 * and then assigns every field. The arrays are shared by reference, not duplicated, so changing a
 * matrix element through either instance shows in both.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stockdetail.indicator.StockBar;

public class KlineParams {
    public String stockCode = "SH600000";
    public KlineCycleType cycleType = KlineCycleType.DAY;
    public boolean adjusted = true;
    public long[][] priceMatrix; //周期价格
    public long[][] volumeMatrix; //周期成交量
    public int splitMode; //是否送股倍数
    public int multiplier = 1; //是否量纲倍数
    public StockBar[] indicators;
    public int windowSize;
    public byte precision = 2;
    public byte digits = 2;
    public long startTime = 0;
    public long endTime = 0;
    public long limit = 0;
    public int count = 12;
    public int offset;
    public int startIndex = -1;
    public long[][] amountMatrix;
    public boolean dirty = false; //可见范围标记
    public double[][] ratioMatrix;
    public boolean enabled = false; //拉取前复权参数标志
    public double[][] weightMatrix;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Sets only count; every other field keeps its declared default.
     */
    public KlineParams(int count) {
        this.count = count;
    }

    /**
     * Declares CloneNotSupportedException but never throws it, since it uses the constructor
     * rather than Object.clone; clone simply returns this result.
     */
    public KlineParams copy() throws CloneNotSupportedException {
        KlineParams result = new KlineParams(count);
        result.stockCode = stockCode;
        result.cycleType = cycleType;
        result.adjusted = adjusted;
        result.volumeMatrix = volumeMatrix;
        result.splitMode = splitMode;
        result.indicators = indicators;
        result.multiplier = multiplier;
        result.windowSize = windowSize;
        result.precision = precision;
        result.digits = digits;
        result.startTime = startTime;
        result.endTime = endTime;
        result.limit = limit;
        result.count = count;
        result.offset = offset;
        result.startIndex = startIndex;
        result.amountMatrix = amountMatrix;
        result.priceMatrix = priceMatrix;
        result.dirty = dirty;
        result.ratioMatrix = ratioMatrix;
        result.enabled = enabled;
        result.weightMatrix = weightMatrix;
        return result;
    }
}
