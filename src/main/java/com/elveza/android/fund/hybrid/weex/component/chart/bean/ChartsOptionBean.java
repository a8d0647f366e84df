/*
 * Top-level options parsed from a chart's JSON string, holding settings for several chart kinds at
 * once. These cover the description, grid, series, tooltip, legend, highlight and axes, plus the
 * pie hole and center text, start angle, bar sizes, and suffixes for positive and negative
 * numbers. Every field has a plain getter and setter with no checks. MPPieChartComponent reads
 * description, holeRadius, startAngle, centerText and series. Primitives left unset read as 0 or
 * false, which that component treats as no change to the hole and a start angle of 0.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;
import java.util.List;

public class ChartsOptionBean implements Serializable {

    /**
     * The description is drawn only when it is enabled and its text is non-null; the pie component
     * then shows it in grey at 10f.
     */
    private ChartsDescriptionBean description;
    //网格
    private ChartsGridBean grid;

    /**
     * Each series carries rows of value strings. When this list is null, the pie component redraws
     * its other settings and keeps its old data.
     */
    private List<ChartsSeriesBean> series;

    //动画
    private boolean enableDataDecoratorAnimation;

    private boolean enableGestureSimultaneously;

    //提示信息
    private ChartsToolTipBean tooltip;

    //关联的title
    private String title;

    //是否显示图例
    private ChartsLegendBean legend;

    //高亮
    private ChartsHighLightBean highlight;

    //轴列表
    private List<ChartsXAxisesBean> xAxises;

    /**
     * Per-axis settings as ChartsYAxisesBean, whose bounds are strings, so an absent bound stays
     * null.
     */
    private List<ChartsYAxisesBean> yAxises;

    //饼图的中空半径，取值范围0-1 float
    private float holeRadius;

    //饼图中间圆的文字
    private ChartsCenterTextBean centerText;

    //饼图起始角度
    private float startAngle;

    //柱状图间隔，范围0-1 float
    private float barWidth;

    //柱状图柱之间的间隔，float
    private float barSpace;

    public ChartsGridBean getGrid() {
        return grid;
    }

    public void setGrid(ChartsGridBean grid) {
        this.grid = grid;
    }

    public List<ChartsSeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<ChartsSeriesBean> series) {
        this.series = series;
    }

    public boolean isEnableDataDecoratorAnimation() {
        return enableDataDecoratorAnimation;
    }

    public void setEnableDataDecoratorAnimation(boolean enableDataDecoratorAnimation) {
        this.enableDataDecoratorAnimation = enableDataDecoratorAnimation;
    }

    public boolean isEnableGestureSimultaneously() {
        return enableGestureSimultaneously;
    }

    public void setEnableGestureSimultaneously(boolean enableGestureSimultaneously) {
        this.enableGestureSimultaneously = enableGestureSimultaneously;
    }

    public ChartsToolTipBean getTooltip() {
        return tooltip;
    }

    public void setTooltip(ChartsToolTipBean tooltip) {
        this.tooltip = tooltip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChartsLegendBean getLegend() {
        return legend;
    }

    public void setLegend(ChartsLegendBean legend) {
        this.legend = legend;
    }

    public ChartsHighLightBean getHighlight() {
        return highlight;
    }

    public void setHighlight(ChartsHighLightBean highlight) {
        this.highlight = highlight;
    }

    /**
     * Because of the lower-case x after get and set, JavaBeans naming maps this pair to a property
     * named xAxises, the same as the field. getyAxises and setyAxises work the same way.
     */
    public List<ChartsXAxisesBean> getxAxises() {
        return xAxises;
    }

    public void setxAxises(List<ChartsXAxisesBean> xAxises) {
        this.xAxises = xAxises;
    }

    public List<ChartsYAxisesBean> getyAxises() {
        return yAxises;
    }

    public void setyAxises(List<ChartsYAxisesBean> yAxises) {
        this.yAxises = yAxises;
    }

    /**
     * A 0-1 fraction. The pie component multiplies it by 100, so 0.5 sets a hole of 50 percent,
     * and it skips a value of 0.
     */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public ChartsCenterTextBean getCenterText() {
        return centerText;
    }

    public void setCenterText(ChartsCenterTextBean centerText) {
        this.centerText = centerText;
    }

    /**
     * Passed straight to the pie chart's rotation angle, in degrees, on every update.
     */
    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarSpace() {
        return barSpace;
    }

    public void setBarSpace(float barSpace) {
        this.barSpace = barSpace;
    }

    //负数后缀
    private String negativeSuffix;
    /**
     * negativeSuffix and positiveSuffix are declared next to their accessors rather than with the
     * other fields.
     */
    public String getNegativeSuffix() {
        return negativeSuffix;
    }

    public void setNegativeSuffix(String negativeSuffix) {
        this.negativeSuffix = negativeSuffix;
    }

    public String getPositiveSuffix() {
        return positiveSuffix;
    }

    public void setPositiveSuffix(String positiveSuffix) {
        this.positiveSuffix = positiveSuffix;
    }

    //正数后缀
    private String positiveSuffix;

    public ChartsDescriptionBean getDescription() {
        return description;
    }

    public void setDescription(ChartsDescriptionBean description) {
        this.description = description;
    }
}
