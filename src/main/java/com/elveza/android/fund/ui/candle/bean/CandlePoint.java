package com.elveza.android.fund.ui.candle.bean;

import com.elveza.android.fund.ui.candle.CandleDrawUtils;

/**
 * Position plus display data for one chart point.
 */
public class CandlePoint { // 蜡烛点(每个点的位置)

    /**
     * 点坐标值
     */
    public float pointX, pointY;
    /**
     * 标题
     */
    public String title;
    /**
     * 柱状图上的宽度
     */
    public float barWidth;
    /**
     * 标识的值
     */
    public String label;
    /**
     * 标识 数组
     */
    public String[] labels;
    /**
     * 颜色值 数组
     */
    public int[] colors;
    /**
     * 秒
     */
    public long timestamp;

    /**
     * 默认构造函数
     *
     * @param px x轴
     * @param py y轴
     */
    public CandlePoint(float px, float py) {
        pointX = px;
        pointY = py;
    }

    /**
     * Without an explicit label, timestamp is read as seconds and shown as HH:mm.
     */
    public String getLabel() {
        if (label == null) {
            return CandleDrawUtils.formatTime(timestamp);
        }
        return label;
    }

}
