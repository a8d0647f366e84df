/*
 * Per-series settings parsed from the chart options, covering line, bar and pie use. They include
 * the type, name, a single color or a list, data rows, legend and joint flags, fill, highlight,
 * limit, width, dash lengths, special points, animation and formatting. Values and dash lengths
 * are kept as strings in flat or nested lists, so readers must parse them. Accessors are plain,
 * and unset booleans read false and unset numbers 0.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;
import java.util.List;

public class ChartsSeriesBean implements Serializable {

    //折线MPLineChartComponent/柱状MPBarChartComponent
    private String type;
    //颜色
    private String color;
    //名称
    private String name;
    //是否显示图例
    private boolean displayLegend;
    //是否显示节点
    private boolean displayJoint;
    //颜色
    private List<String> colors;

    private int barRadiusSize;

    //是否开启折线填充
    private boolean isLineFillEnabled;

    //折线填充颜色
    private String lineFillColor;

    //是否高亮
    private boolean highlightEnabled;

    //是否限制线
    private boolean enableLimit;

    //线的宽度
    private float lineWidth;

    private List<SpecialPointBean> points;

    private boolean enableAnimate;

    //是否显示虚线
    private boolean isDashLine;

    //线的点距离,Float对象
    private List<String> lineDashLengths;

    /**
     * The highlight line's dash lengths, in the same string list form as lineDashLengths.
     */
    private List<String> highlightLineDashLengths;

    /**
     * Uses the same list-of-lists-of-strings type as data and is kept separate from the formatter
     * object below.
     */
    private List<List<String>> formate;

    private ChartsFormatterBean formatter;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The pie component uses this as the data set label and replaces null with an empty string.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rows of value strings. The pie component turns every cell into one slice and reads empty or
     * "--" cells as 0, so [["20","80"]] gives two slices of 20 and 80.
     */
    public List<List<String>> getData() {
        return data;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    private List<List<String>> data;

    public boolean isDisplayLegend() {
        return displayLegend;
    }

    public void setDisplayLegend(boolean displayLegend) {
        this.displayLegend = displayLegend;
    }

    public boolean isDisplayJoint() {
        return displayJoint;
    }

    public void setDisplayJoint(boolean displayJoint) {
        this.displayJoint = displayJoint;
    }

    /**
     * For pie slices, each non-null entry is parsed as a hex color and used in order, cycling when
     * there are fewer colors than slices.
     */
    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public int getBarRadiusSize() {
        return barRadiusSize;
    }

    public void setBarRadiusSize(int barRadiusSize) {
        this.barRadiusSize = barRadiusSize;
    }

    public boolean isLineFillEnabled() {
        return isLineFillEnabled;
    }

    /**
     * The setter drops the is prefix, so JavaBeans naming sees a property lineFillEnabled while
     * the field is isLineFillEnabled. The same holds for isDashLine and setDashLine below.
     */
    public void setLineFillEnabled(boolean lineFillEnabled) {
        isLineFillEnabled = lineFillEnabled;
    }

    public String getLineFillColor() {
        return lineFillColor;
    }

    public void setLineFillColor(String lineFillColor) {
        this.lineFillColor = lineFillColor;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public boolean isEnableLimit() {
        return enableLimit;
    }

    public void setEnableLimit(boolean enableLimit) {
        this.enableLimit = enableLimit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public List<SpecialPointBean> getPoints() {
        return points;
    }

    public void setPoints(List<SpecialPointBean> points) {
        this.points = points;
    }

    public boolean isEnableAnimate() {
        return enableAnimate;
    }

    public void setEnableAnimate(boolean enableAnimate) {
        this.enableAnimate = enableAnimate;
    }

    public List<List<String>> getFormate() {
        return formate;
    }

    public void setFormate(List<List<String>> formate) {
        this.formate = formate;
    }

    public boolean isDashLine() {
        return isDashLine;
    }

    public void setDashLine(boolean dashLine) {
        isDashLine = dashLine;
    }

    public List<String> getLineDashLengths() {
        return lineDashLengths;
    }

    public void setLineDashLengths(List<String> lineDashLengths) {
        this.lineDashLengths = lineDashLengths;
    }

    public List<String> getHighlightLineDashLengths() {
        return highlightLineDashLengths;
    }

    public void setHighlightLineDashLengths(List<String> highlightLineDashLengths) {
        this.highlightLineDashLengths = highlightLineDashLengths;
    }

    public ChartsFormatterBean getFormatter() {
        return formatter;
    }

    public void setFormatter(ChartsFormatterBean formatter) {
        this.formatter = formatter;
    }
}
