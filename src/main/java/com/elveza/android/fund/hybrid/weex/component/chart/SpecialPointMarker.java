/*
 * Marker contract for charts that draw extra points: a special point index, a max or min index,
 * whether the last point is drawn and that point's alpha.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

public interface SpecialPointMarker {
    /**
     * 设置需要额外绘制的特殊点
     */
    void setSpecialPointIndex(int index);

    /**
     * 设置最后一个点的透明度
     */
    void setLastPointAlpha(float alpha);
    float getLastPointAlpha();
    void setMaxOrMinIndex(int index);
    void setDrawLastPoint(boolean drawLastPoint);
}
