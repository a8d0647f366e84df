/*
 * Serializable holder for crosshair and highlighted-point styling from the chart options: joint
 * size and shadow radius, a dash flag, line color and width, and the highlighted node's radius,
 * color and opacity. Colors are strings and the rest are numbers. Because Java defaults primitive
 * fields, unset numbers read 0 and the dash flag reads false.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

public class ChartsHighLightBean implements Serializable {

    //十字线节点半径
    private double jointShadowSize;

    //十字线节点宽度
    private int jointSize;

    //是否虚线
    private boolean isDashLine;

    //十字线颜色
    private String lineColor;

    //十字线宽度
    private int lineWidth;

    //高亮数据节点半径
    private int shadowSize;

    //高亮数据节点颜色
    private String shadowColor;

    //高亮数据节点透明度
    private double shadowOpaque;

    public double getJointShadowSize() {
        return jointShadowSize;
    }

    public void setJointShadowSize(double jointShadowSize) {
        this.jointShadowSize = jointShadowSize;
    }

    public int getJointSize() {
        return jointSize;
    }

    public void setJointSize(int jointSize) {
        this.jointSize = jointSize;
    }

    /**
     * Under JavaBeans naming, the isIsDashLine and setIsDashLine pair maps to a property named
     * isDashLine, which matches the field. ChartsSeriesBean's isDashLine and setDashLine pair maps
     * to a property named dashLine instead.
     */
    public boolean isIsDashLine() {
        return isDashLine;
    }

    public void setIsDashLine(boolean isDashLine) {
        this.isDashLine = isDashLine;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public double getShadowOpaque() {
        return shadowOpaque;
    }

    public void setShadowOpaque(double shadowOpaque) {
        this.shadowOpaque = shadowOpaque;
    }
}
