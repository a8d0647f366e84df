/*
 * Settings for one Y axis: minimum and maximum, label count, axis line color and width, label text
 * color, decimal places for labels and a formatter object. The bounds are strings while the other
 * values are primitives. An unset bound therefore reads null, whereas an unset count, width or
 * precision reads 0.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

public class ChartsYAxisesBean implements Serializable {

    /**
     * Kept as a string, so it must be parsed before it is used as a number. Null means the bound
     * was not given, which differs from an explicit "0".
     */
    private String axisMinimum;

    private String axisMaximum;

    //标签数量
    private int labelCount;

    //y轴颜色
    private String axisLineColor;

    //y轴线宽
    private float axisLineWidth;

    //标签颜色
    private String labelTextColor;

    //标签偏移/显示的准确度(小数点后几位)
    private int labelBias;

    //格式化
    private ChartsFormatterBean formatter;

    public String getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(String axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public String getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(String axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public String getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(String axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    public String getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(String labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public int getLabelBias() {
        return labelBias;
    }

    public void setLabelBias(int labelBias) {
        this.labelBias = labelBias;
    }

    public ChartsFormatterBean getFormatter() {
        return formatter;
    }

    public void setFormatter(ChartsFormatterBean formatter) {
        this.formatter = formatter;
    }
}
