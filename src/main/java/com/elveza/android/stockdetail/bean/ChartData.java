/*
 * Holds chart data as a thread-safe list of time-bounded segments, plus derived volume and amount
 * matrices and running totals and extremes. Each maximum starts at Long.MIN_VALUE and each minimum
 * at Long.MAX_VALUE, so the first value compared against it replaces it. deepCopy, which clone
 * also uses, gives the copy its own volume and amount matrices row by row. The segment list and
 * the Segment objects in it stay shared between the original and the copy.
 */
package com.elveza.android.stockdetail.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartData implements Cloneable {

    /**
     * CopyOnWriteArrayList lets one thread iterate while another adds segments; each add copies
     * the backing array, so iterators see a fixed snapshot.
     */
    public List<Segment> segments = new CopyOnWriteArrayList<>();           //数据块
    public int rowCount; //二进制数据中的每个vector中总元素个数
    public int colCount; //二进制数据中的周期总数
    public long startTime; //当前有效数据的起始时间
    public long endTime; //当前有效数据的结束时间
    public int state;

    //以下参数为从第一个数据块的开始到最后一个数据块结束,以下参数为计算参数
    public long[][] volumeMatrix = new long[0][0];
    public long[][] amountMatrix = new long[0][0];

    public long sumVolume = 0; //总成交量
    public long sumAmount = 0; //总成交额
    public long maxPrice = Long.MIN_VALUE; //最高价
    public long minPrice = Long.MAX_VALUE; //最低价
    public long maxVolume = Long.MIN_VALUE; //成交量最大值
    public long minVolume = Long.MAX_VALUE; //成交量最小值

    //脏标记
    public volatile int dirtyFlag = 0;

    //范围计算(有效数据的范围，排除无效数据)
    public long sumAll = 0; //总量
    public long sumRest = 0; //其它量
    public long maxHigh = Long.MIN_VALUE; //最高价
    public long minLow = Long.MAX_VALUE; //最低价
    public long maxClose = Long.MIN_VALUE; //收盘价最大值
    public long minClose = Long.MAX_VALUE; //收盘价最小值
    public long maxOpen = Long.MIN_VALUE; //开盘价最大值
    public long minOpen = Long.MAX_VALUE; //开盘价最小值
    public long maxLast = Long.MIN_VALUE; //昨收最大值
    public long minLast = Long.MAX_VALUE; //昨收最小值
    public long maxBid = Long.MIN_VALUE; //买盘最大值
    public long minBid = Long.MAX_VALUE; //买盘最小值

    public static class Segment {

        public long start;
        public long end;
        public long[][] matrix = new long[0][0];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    /**
     * Resets only sumAll, sumRest and the high, low and close extremes. The open, last and bid
     * extremes and the whole-data totals above keep their current values.
     */
    public void resetRange() {
        sumAll = 0;
        sumRest = 0;
        maxHigh = Long.MIN_VALUE;
        minLow = Long.MAX_VALUE;
        maxClose = Long.MIN_VALUE;
        minClose = Long.MAX_VALUE;
    }

    //克隆时深拷贝两个二维数组，数据块列表共用
    public ChartData deepCopy() {
        ChartData data = null;

        try {
            // super.clone gives a shallow field copy, and the lines below then replace the two
            // matrices. The class implements Cloneable, so the catch branch would only print the
            // trace and return null.
            data = (ChartData) super.clone();
            //deep copy
            data.volumeMatrix = volumeMatrix.clone();
            // Cloning only the outer array would leave the rows shared, so each row is cloned as
            // well. For example, a 2x3 volumeMatrix yields a new outer array and two new 3-element
            // rows, and edits to the copy leave the original unchanged.
            for (int i = 0; i < data.volumeMatrix.length; i++)
                data.volumeMatrix[i] = volumeMatrix[i].clone();
            data.amountMatrix = amountMatrix.clone();
            for (int i = 0; i < data.amountMatrix.length; i++)
                data.amountMatrix[i] = amountMatrix[i].clone();

        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return data;
    }
}
