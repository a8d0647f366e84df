/*
 * Draws a fund detail group list as a bar chart that ignores touch, with one bar per key/value
 * pair, filling this layout. Every constructor builds and styles the chart once through initChart,
 * and setData later fills it. In setData, each pair's key gives the x-axis label, its parsed value
 * gives the bar height and its unit string gives the bar color. The view is sized at a quarter of
 * the screen width per bar, for at most four bars. The FundDetailContract callbacks have empty
 * bodies.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailGroupsBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailPairBean;
import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class FundBarChartView extends RelativeLayout implements FundDetailContract {
    private BarChart barChart;

    private Context context;

    private Resources resources;

    private int barWidth;

    public FundBarChartView(Context context) {
        super(context);
        initChart(context);
    }

    public FundBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public FundBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    /**
     * Called by all three constructors so the chart and barWidth exist before setData runs. The
     * (int) cast comes before the division, so the quarter is an integer division, e.g. 1080 / 4 =
     * 270.
     */
    private void initChart(Context context) {
        this.context = context;
        barWidth = (int) DeviceInfoUtil.getScreenWidth(context) / 4;
        barChart = new BarChart(context);
        barChart.setTouchEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        resources = context.getResources();
        barChart.getDescription().setEnabled(false);
        barChart.setExtraOffsets(10, 25, 10, 10);
        barChart.setPinchZoom(true);
        barChart.setDrawGridBackground(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // -1 is MATCH_PARENT for both width and height, so the chart takes up this whole layout.
        LayoutParams params = new LayoutParams(-1,-1);
        addView(barChart, params);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState s) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState s) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setDetail(FundDetail detail) {

    }

    private String[] colors = {"#FF5272", "#FFD867", "#71B7FF", "#CCCCCC"};

    /**
     * The loop dereferences groups and groups.getGroups() without checks, and getLayoutParams() is
     * written to, so both lists must be non-null and the view must already have layout params when
     * this is called.
     */
    public void setData(final FundDetailGroupsBean groups) {
        Description description = barChart.getDescription();
        description.setText("示例品牌");
        description.setTextColor(resources.getColor(R.color.grey_999999));
        description.setTextSize(10f);
        barChart.setDescription(description);
        barChart.getDescription().setEnabled(description.isEnabled());
        barChart.getXAxis().setAxisLineColor(ColorTemplate.rgb("#eeeeee"));
        barChart.getXAxis().setAxisLineWidth(0.5f);
        barChart.getXAxis().setTextColor(ColorTemplate.rgb("#666666"));
        barChart.getXAxis().setTextSize(13f);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is the bar's x index. The label is empty when the index is past
                // the end of the list, when the key is empty per isEmptyValue, or when it has
                // fewer than 10 characters. Otherwise the first two characters are dropped, so a
                // 10-character key shows as its last 8.
                int val = (int) value;
                String format = "";
                if (groups != null && groups.getGroups() != null&&val < groups.getGroups().size()){
                    String originStr = groups.getGroups().get(val).getKey();
                    if(!DisplayFormatUtil.isEmptyValue(originStr)) {
                        if(originStr.length() >= 10){
                            format = originStr.substring(2, originStr.length());
                        }
                    }
                }
              return format;
            }
        });
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < groups.getGroups().size(); i++) {
            FundDetailPairBean bean = groups.getGroups().get(i);
            double value = 0;
            // Empty or "--" values plot as zero. Any other text that is not a number makes
            // parseDouble throw NumberFormatException.
            if (!TextUtils.isEmpty(bean.getValue()) && !"--".equals(bean.getValue())) {
                value = Double.parseDouble(bean.getValue());
            }

            // x is the list index i, so the axis formatter and ValueLabelFormatter can look up the
            // same pair by x.
            entries.add(new BarEntry(i, (float) value));

            // The pair's unit string is read as a color and passed to ColorTemplate.rgb, so colors
            // line up with bars by position.
            colors.add(ColorTemplate.rgb(bean.getUnit()));
        }
        BarDataSet set1 = new BarDataSet(entries, "辣鸡");

        set1.setColors(colors);
        set1.setDrawIcons(false);
        set1.setValueFormatter(new ValueLabelFormatter(groups.getGroups()));
        dataSets.add(set1);

        // Visible width is capped at four bars: 6 pairs give 4 * barWidth, and 2 pairs give 2 *
        // barWidth.
        int showItemSize = groups.getGroups().size() > 4 ? 4 : groups.getGroups().size();
        getLayoutParams().width = barWidth * showItemSize;
        BarData data = new BarData(dataSets);
        data.setValueTextSize(15f);
        // While value drawing is off, the text from the ValueLabelFormatter set on set1 is not
        // drawn.
        data.setDrawValues(false);
        // Bar width is a fraction of one x unit, and fewer bars get a larger fraction. An empty
        // list matches no branch and keeps the library default.
        if (groups.getGroups().size() >= 4) {
            data.setBarWidth(0.4f);
        } else if (groups.getGroups().size() == 3) {
            data.setBarWidth(0.44f);
        } else if (groups.getGroups().size() == 2) {
            data.setBarWidth(0.48f);
        } else if (groups.getGroups().size() == 1) {
            data.setBarWidth(0.52f);
        }
        barChart.setData(data);
        // Passing null clears any highlighted bar, and invalidate() then redraws with the new
        // data.
        barChart.highlightValues(null);
        barChart.invalidate();
    }

    /**
     * Builds one label per pair up front, in list order, so each label's index matches the x of
     * the entry built from the same pair.
     */
    private class ValueLabelFormatter implements IValueFormatter {

        private List<String> labels = new ArrayList<String>();

        public ValueLabelFormatter(List<FundDetailPairBean> groups) {
            for (FundDetailPairBean bean : groups) {
                String label = DisplayFormatUtil.formatLargeNumber(bean.getValue(), "", 2);
                // A value that formats to "0.00" gets an empty label, so zero bars show no text.
                if (label.equals("0.00")) {
                    label = "";
                }
                labels.add(label);
            }
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The entry's x is used as the list index; setData builds entries with x = i, so this
            // stays in range for those entries.
            return labels.get((int) entry.getX());
        }

    }
}
