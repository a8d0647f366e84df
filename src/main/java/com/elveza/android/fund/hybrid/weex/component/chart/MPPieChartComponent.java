/*
 * Weex component that hosts an MPAndroidChart PieChart configured from a JSON options string. Weex
 * creates the host view through initComponentHostView, which builds the chart with fixed styling
 * and then applies the initial options attribute through setData. Later updates of the same
 * attribute reach setData again through its prop binding. setData parses the JSON into
 * ChartsOptionBean, applies the description, hole size, start angle and center text, turns the
 * series rows into a PieDataSet and redraws. generateCenterText turns the center text items into
 * one styled multi-line string.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsCenterTextBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsDescriptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsOptionBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsSeriesBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

public class MPPieChartComponent extends WXComponent<PieChart> {

    /**
     * The attribute key is read once in initChart and is also bound to setData, so the first
     * render and later updates go through the same parsing path.
     */
    private static final String PropName = "options";

    private PieChart chart;
    private Context mContext;
    private RelativeLayout rootLayout;
    private LinearLayout centerLayout;

    /**
     * Both constructors save this because initChart runs during host view creation and reads the
     * initial attributes from it.
     */
    private BasicComponentData basicComponentData;
    /**
     * Assigned in initChart before its setData call. setData needs it for the description color,
     * so that order matters.
     */
    private Resources res;

    public MPPieChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.basicComponentData = basicComponentData;
    }

    public MPPieChartComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.basicComponentData = basicComponentData;
    }

    @Override
    protected PieChart initComponentHostView(@NonNull Context context) {
        // Kept for generateCenterText, which converts font sizes with it.
        mContext = context;
        initChart(context);
        return chart;
    }

    private void initChart(Context context){
        chart = new PieChart(context);

        // Slice labels and percent conversion are both off, so slices are sized by their raw
        // values and draw no text of their own.
        chart.setDrawEntryLabels(false);
        chart.setUsePercentValues(false);
        res = context.getResources();

        // The description starts disabled here. setData turns it on only when the options carry an
        // enabled description with text.
        Description description = chart.getDescription();
        //不显示默认描述
        description.setEnabled(false);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        // With a transparent hole, whatever lies behind the chart shows through the middle, where
        // the center text is drawn.
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        // With tap highlighting and rotation both off, the chart does not react to touch. setData
        // still clears highlights before each redraw.
        chart.setHighlightPerTapEnabled(false);

        // Applies the initial attribute before the legend is disabled below. If no bean can be
        // parsed, the chart keeps only the styling set above.
        setData((String) basicComponentData.getAttrs().get(PropName));

        //初始化legend，不显示图例区域
        chart.getLegend().setEnabled(false);
    }

    /**
     * Prop setter for the options JSON. If JsonUtil.fromJson yields null, the chart is left
     * untouched and is not redrawn. Otherwise each section of the options is applied in turn and
     * the chart is invalidated.
     */
    @WXComponentProp(name = PropName)
    public void setData(String dataJson) {
        ChartsOptionBean optionBean = JsonUtil.fromJson(dataJson, ChartsOptionBean.class);
        if (optionBean == null) {
            return;
        }

        //下面的description
        ChartsDescriptionBean descriptionBean = optionBean.getDescription();
        // All three conditions must hold before the description is shown in grey at 10f. When any
        // of them fails nothing is changed, so a description enabled by an earlier call stays
        // visible.
        if (descriptionBean != null && descriptionBean.isEnabled() && descriptionBean.getText() != null){
            Description description = chart.getDescription();
            description.setText(descriptionBean.getText());
            description.setTextColor(res.getColor(R.color.grey_999999));
            description.setTextSize(10f);
            chart.setDescription(description);
            chart.getDescription().setEnabled(true);
        }

        float holeRadius = optionBean.getHoleRadius();
        if (holeRadius != 0){
            // holeRadius is a 0-1 fraction while setHoleRadius takes a percent of the chart
            // radius, so 0.6 becomes 60. A value of 0, which is also what an absent key gives,
            // keeps the hole size already set.
            chart.setHoleRadius(holeRadius * 100);
        }

        float angle = optionBean.getStartAngle();
        // Applied on every call, so options without startAngle reset the rotation to 0.
        chart.setRotationAngle(angle);

        ChartsCenterTextBean centerTextBean = optionBean.getCenterText();
        if (centerTextBean != null){
            SpannableString spannableString = generateCenterText(centerTextBean);
            // generateCenterText returns null when there is no item list or when any item or its
            // text is missing. In that case any earlier center text stays in place.
            if (spannableString != null){
                chart.setCenterText(spannableString);
            }
        }

        List<ChartsSeriesBean> seriesList = optionBean.getSeries();
        // Returning here skips the highlight reset at the end, but the changes above are still redrawn.
        if (seriesList == null) {
            chart.invalidate();
            return;
        }

        // Null series and series without data are skipped. Each remaining series sets the chart
        // data again, so the chart shows the last series that has a non-null row.
        for (ChartsSeriesBean series : seriesList) {
            if (series == null) {
                continue;
            }

            List<List<String>> dataList = series.getData();
            if (dataList == null){
                continue;
            }

            // One entry list per series, shared across its rows: each row appends its values to it
            // and then builds a fresh data set from the whole list.
            List<PieEntry> entries = new ArrayList<>();
            for (int i=0;i < dataList.size();i++){
                List<String> s = dataList.get(i);
                if (s != null){
                    for (int j=0;j<s.size();j++){
                        String valueStr = s.get(j);
                        double value = 0;
                        if (!TextUtils.isEmpty(valueStr) && !"--".equals(valueStr)){
                            // Empty strings and the placeholder "--" become 0. Any other text must
                            // parse as a number, or Double.parseDouble throws
                            // NumberFormatException out of setData. For the row ["30","--","70"]
                            // the entries are 30, 0 and 70.
                            value = Double.parseDouble(valueStr);
                        }
                        PieEntry entry = new PieEntry((float) value);
                        entries.add(entry);
                    }

                    String name = "";
                    if (series.getName() != null){
                        name = series.getName();
                    }
                    // A null series name becomes an empty label.
                    PieDataSet pieDataSet = new PieDataSet(entries, name);
                    pieDataSet.setDrawIcons(false);
                    pieDataSet.setIconsOffset(new MPPointF(0f, 40f));
                    pieDataSet.setSliceSpace(5f);
                    // A selection shift of zero and no drawn values keep every slice at a fixed
                    // size with no numbers on it. Slices are separated by a 5f gap.
                    pieDataSet.setSelectionShift(0f);
                    pieDataSet.setDrawValues(false);
                    if (series.getColors() != null){
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        for(String color:series.getColors()){
                            if (color != null){
                                // Each non-null color goes through ColorTemplate.rgb, which parses
                                // a hex string. Null colors are dropped, and without a colors list
                                // the data set keeps the library's default colors. The library
                                // picks colors by index modulo the list size, so two colors over
                                // three slices give the third slice the first color.
                                list.add(ColorTemplate.rgb(color));
                            }
                        }
                        pieDataSet.setColors(list);
                    }

                    // For the rows [["40","60"],["10"]], the chart first gets a set of 40 and 60,
                    // then a set of 40, 60 and 10 that replaces it.
                    PieData pieData = new PieData(pieDataSet);
                    // These value text settings have no visible effect while drawing values is off
                    // on the data set.
                    pieData.setValueTextSize(11f);
                    pieData.setValueTextColor(Color.WHITE);

                    //将拼接好的dataset以及数据绑定到控件上
                    chart.setData(pieData);
                }
            }
        }
        //刷新绘制
        chart.highlightValues(null);
        // Runs after highlights are cleared, so the redraw shows no selected slice on the new
        // data.
        chart.invalidate();
    }

    private void generateCenterText2(ChartsCenterTextBean centerTextBean){
        centerLayout.removeAllViews();

        List<ChartsCenterTextBean.CenterDataBean> centerDataBeanList = centerTextBean.getData();
        float lineSpacing = centerTextBean.getLineSpacing();//行间距
        if (centerDataBeanList != null){
            for (ChartsCenterTextBean.CenterDataBean bean:centerDataBeanList){
                if (bean == null){
                    continue;
                }

                TextView textView = new TextView(mContext);
                String text = bean.getText();
                String color = bean.getColor();
                float fontSize = bean.getFontsize();//px

                if (text != null){
                    textView.setText(text);
                    textView.setTextColor(ColorTemplate.rgb(color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.topMargin = (int)lineSpacing;
                    textView.setLayoutParams(params);
                    centerLayout.addView(textView);
                }
            }
        }
    }

    /**
     * Joins the item texts, each followed by a newline, and styles each line separately. It
     * returns null if the item list is null or any item or text is null, so center text is all or
     * nothing; an empty list gives an empty string. For the texts "Total" and "100" the result is
     * "Total\n100\n", with spans over 0-6 and 6-10.
     */
    private SpannableString generateCenterText(ChartsCenterTextBean centerTextBean){
        StringBuilder totalStr = new StringBuilder();
        List<ChartsCenterTextBean.CenterDataBean> centerDataBeanList = centerTextBean.getData();
        int oldLength = 0;
        int newLength = 0;
        if (centerDataBeanList != null){
            for (ChartsCenterTextBean.CenterDataBean bean:centerDataBeanList){
                if (bean == null){
                    return null;
                }
                String text = bean.getText();
                if (text != null){
                    totalStr.append(text + "\n");
                }else {
                    return null;
                }
            }

            SpannableString spannableString = new SpannableString(totalStr);

            // The first loop already returned for null items and texts, so this pass reads them
            // without checks. Each span's end is its start plus the text length plus one for the
            // newline, which matches what was appended.
            for (ChartsCenterTextBean.CenterDataBean bean:centerDataBeanList){
                String text = bean.getText();
                String s = text + "\n";
                String color = bean.getColor();
                float fontSize = bean.getFontsize();//px
                newLength = oldLength + s.length();

                if (fontSize != 0){
                    // fontsize goes through DisplayFormatUtil.dpToPx before AbsoluteSizeSpan,
                    // whose int constructor takes pixels. A fontsize of 0 adds no size span, and
                    // that line keeps the chart's center text size.
                    spannableString.setSpan(new AbsoluteSizeSpan(DisplayFormatUtil.dpToPx(mContext,fontSize)), oldLength, newLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (color != null){
                    // A null color adds no color span for that line.
                    spannableString.setSpan(new ForegroundColorSpan(ColorTemplate.rgb(color)), oldLength, newLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                oldLength = newLength;
            }
            return spannableString;
        }
        return null;
    }
}
