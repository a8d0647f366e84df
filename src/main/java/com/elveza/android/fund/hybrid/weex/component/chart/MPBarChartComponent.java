/*
 * Renders a bar chart for Weex pages with MPAndroidChart. Creating the host view builds the chart
 * and sets its fixed style, then applies the "options" attribute given at creation; later changes
 * to that prop call setData again. setData parses the JSON into option beans. It applies the
 * description and the first x and y axis, then builds bar data sets from every series. It uses the
 * chart and resources stored by initChart, so it must not run before the host view exists.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsDescriptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsOptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsSeriesBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsXAxisesBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsYAxisesBean;
import com.elveza.android.fund.util.JsonUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

public class MPBarChartComponent extends WXComponent<BarChart> {

    /**
     * One name serves both the attribute read at creation and the prop binding on setData, so the
     * two stay in step.
     */
    private static final String PropName = "options";

    private Context mContext;
    private Resources res;
    private BasicComponentData basicComponentData;
    private BarChart chart;

    public MPBarChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.basicComponentData = basicComponentData;
    }

    public MPBarChartComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.basicComponentData = basicComponentData;

    }

    @Override
    protected BarChart initComponentHostView(@NonNull Context context) {
        this.mContext = context;
        initChart(context);
        return chart;
    }

    private void initChart(Context context) {
        chart = new BarChart(context);
        //设置不可交互
        chart.setTouchEnabled(false);
        // 设置是否画阴影
        chart.setDrawBarShadow(false);
        // 值绘制在柱子上方
        chart.setDrawValueAboveBar(true);
        // Cached for setData, which reads the description text color from it.
        res = context.getResources();
        //隐藏图表的描述文本
        Description description = chart.getDescription();
        // Hidden by default; setData turns it back on only when the options carry an enabled
        // description with text.
        description.setEnabled(false);
        //设置额外的偏移量
        chart.setExtraOffsets(10, 25, 10, 10);
        // 设置双指缩放
        chart.setPinchZoom(true);
        // 不绘制网格背景
        chart.setDrawGridBackground(false);
        //X轴显示在底部
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Keeps x labels on whole numbers, matching entries placed at indices 0, 1, 2 and the
        // category lookup by integer index.
        xAxis.setGranularity(1.0F);
        //设置左侧Y轴
        YAxis leftAxis = chart.getAxisLeft();
        // The axis is hidden, but setData still writes its minimum and maximum, and those bounds
        // set the vertical scale of the bars.
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);
        //隐藏右侧Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        //hide legend
        chart.getLegend().setEnabled(false);
        // Applies the options present when the component is created, before any later prop update.
        setData((String) basicComponentData.getAttrs().get(PropName));
    }

    @WXComponentProp(name = PropName)
    public void setData(String option) {
        final ChartsOptionBean optionBean = JsonUtil.fromJson(option, ChartsOptionBean.class);
        // Unparseable or missing options leave the chart exactly as it was.
        if (optionBean == null) return;
        //设置description
        ChartsDescriptionBean description = optionBean.getDescription();
        if (description != null && description.isEnabled() && description.getText() != null) {
            //设置文本
            Description desc = chart.getDescription();
            desc.setText(description.getText());
            //设置文本颜色
            desc.setTextColor(res.getColor(R.color.grey_999999));
            desc.setTextSize(10.0F);
            chart.setDescription(desc);
            chart.getDescription().setEnabled(true);
        }
        //设置x轴
        List<ChartsXAxisesBean> xAxises = optionBean.getxAxises();
        if (xAxises != null && xAxises.size() > 0) {
            final List<String> xCategories;
            // Only the first x-axis entry is read; any further entries are ignored.
            ChartsXAxisesBean xAxisesBean = optionBean.getxAxises().get(0);
            if (xAxisesBean != null) {
                //设置轴线颜色
                String axisLineColor = xAxisesBean.getAxisLineColor();
                if (axisLineColor != null)
                    chart.getXAxis().setAxisLineColor(ColorTemplate.rgb(axisLineColor));
                //设置轴线宽度
                float axisLineWidth = xAxisesBean.getAxisLineWidth();
                // Zero counts as "not set", so the library default width stays in place.
                if (axisLineWidth != 0)
                    chart.getXAxis().setAxisLineWidth(axisLineWidth);
                //设置labeltextcolor
                String labelTextColor = xAxisesBean.getLabelTextColor();
                if (labelTextColor != null)
                    chart.getXAxis().setTextColor(ColorTemplate.rgb(labelTextColor));
                //设置xcategories
                xCategories = xAxisesBean.getxCategories();
                if (xCategories != null && xCategories.size() > 0)
                    chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                            // X values are entry indices, so a bar at x = 2.0 is labelled with the
                            // third category.
                            return xCategories.get((int) value);
                        }
                    });
            }
        }
        //设置y轴
        List<ChartsYAxisesBean> yAxises = optionBean.getyAxises();
        if (yAxises != null && yAxises.size() > 0) {
            // As with the x axis, only the first y-axis entry is used.
            ChartsYAxisesBean yAxisesBean = yAxises.get(0);
            if (yAxisesBean != null) {
                String axisMinimum = yAxisesBean.getAxisMinimum();
                String axisMaximum = yAxisesBean.getAxisMaximum();
                // Bounds arrive as strings, so "0" becomes 0f, and a non-numeric string throws
                // NumberFormatException here.
                if (axisMinimum != null)
                    chart.getAxisLeft().setAxisMinimum(Float.parseFloat(axisMinimum));
                if (axisMaximum != null)
                    chart.getAxisLeft().setAxisMaximum(Float.parseFloat(axisMaximum));
            }
        }
        //设置series
        List<ChartsSeriesBean> series = optionBean.getSeries();
        // Description and axis settings have already been applied at this point, so an option
        // without series changes those and keeps the old bars.
        if (series == null) return;
        //处理data集合
        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> bardata = new ArrayList<>();
        // Each inner list of a series becomes its own data set, so a series with two data rows
        // yields two sets that share its name, colors and formatter.
        for (ChartsSeriesBean seriesBean : series) {
            if (seriesBean == null) continue;
            //格式化器bean
            List<List<String>> formate = seriesBean.getFormate();
            List<List<String>> data = seriesBean.getData();
            if (data == null) continue;
            for (int i = 0; i < data.size(); i++) {
                List<String> childData = data.get(i);
                if (childData == null) continue;
                List<BarEntry> entries = new ArrayList<>();
                for (int j = 0; j < childData.size(); j++) {
                    String s = childData.get(j);
                    double val = 0;
                    // Empty and "--" cells count as zero, so ["1.5", "--", ""] gives bars of 1.5,
                    // 0 and 0 at x = 0, 1 and 2.
                    if (!TextUtils.isEmpty(s) && !"--".equals(s))
                        val = Double.parseDouble(s);
                    entries.add(new BarEntry(j, (float) val));
                }
                // A missing name falls back to an empty label.
                String seriesDataName = seriesBean.getName() != null ? seriesBean.getName() : "";
                com.github.mikephil.charting.data.BarDataSet d1 = new com.github.mikephil.charting.data.BarDataSet(entries, seriesDataName);
                d1.setDrawIcons(false);
                if (formate != null)
                    d1.setValueFormatter(new BarLabelFormatter(formate));
                //设置颜色
                if (seriesBean.getColors() != null) {
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (String s : seriesBean.getColors()) {
                        // Null color strings are skipped; if every entry is null, an empty color
                        // list is passed on.
                        if (s != null)
                            colors.add(ColorTemplate.rgb(s));
                    }
                    d1.setColors(colors);
                }
                bardata.add(d1);
            }
        }
        com.github.mikephil.charting.data.BarData ba = new com.github.mikephil.charting.data.BarData(bardata);
        ba.setValueTextSize(15.0F);
        // Switches value labels off for every data set added above, so the text size and the
        // per-set formatters show only if labels are turned back on.
        ba.setDrawValues(false);
        //如果设置了barWidth则设置柱子宽度
        float barWidth = optionBean.getBarWidth();
        // Zero again means "not set", so the library's default bar width applies.
        if (barWidth != 0)
            ba.setBarWidth(barWidth);
        //设置数据
        chart.setData(ba);
        // Clears any highlight tied to the replaced data before the chart is redrawn.
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * Labels bars from the first row of the series' format table, indexed by each entry's x
     * position; the data set index is not consulted, so every set built from one series uses that
     * same row.
     */
    private class BarLabelFormatter implements IValueFormatter {
        private List<List<String>> formats;

        public BarLabelFormatter(List<List<String>> formats) {
            this.formats = formats;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // An entry at x = 1 is labelled with formats[0][1].
            return formats.get(0).get((int) entry.getX());
        }
    }
}
