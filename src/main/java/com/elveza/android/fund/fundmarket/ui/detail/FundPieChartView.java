/*
 * Wraps a PieChart that fills this layout, set up as a donut that cannot be rotated or highlighted
 * and has no legend or entry labels. setData takes an AssetOverview and builds a three-line styled
 * center text from its title, total label and amount. It then makes one slice per asset item, with
 * the size parsed from the item's value string and the color from its ratio string. The
 * FundDetailContract methods are empty, so the chart changes only through setData. The private
 * builders turn strings or text beans into spannable text with per-range size and color.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.AssetItem;
import com.elveza.android.fund.fundmarket.bean.detail.AssetOverview;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsCenterTextBean;
import com.elveza.android.fund.hybrid.weex.component.chart.bean.ChartsCenterTextBean.CenterDataBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class FundPieChartView extends RelativeLayout implements FundDetailContract {

    /**
     * Created in initView and added as this layout's only child, with MATCH_PARENT in both
     * directions.
     */
    private PieChart chart;
    private Resources resources;
    private Context context;
    private String[] sliceColors = {"#FF5272","#FFD867","#71B7FF","#CCCCCC"};

    public FundPieChartView(Context context) {
        super(context);
        initView(context);
    }

    public FundPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        chart = new PieChart(context);

        chart.setDrawEntryLabels(false);
        chart.setUsePercentValues(false);
        resources = context.getResources();
        //去掉chart的描述
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(7, 7, 7, 7);

        chart.setDragDecelerationFrictionCoef(0.95f);

        //设置饼中心的空洞(默认：圆甜甜圈背景是白色的)
        chart.setDrawHoleEnabled(true);
        // The transparent hole shows this layout's background behind the center text.
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setDrawCenterText(true);

        //将饼的初始角度调为0度
        chart.setRotationAngle(0);
        // Users cannot spin the pie; setData later sets the start angle to 180 in code.
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);//设置用户是否可以点击高亮显示数值

        //关闭图例绘制
        Legend l = chart.getLegend();
        l.setEnabled(false);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(chart, params);
    }


    @Override
    public void setDetail(FundDetail fundDetail) {

    }


    /**
     * Callers must pass a non-null overview, because getTitle() and the other getters are called
     * before the later null check.
     */
    public void setData(AssetOverview assetOverview) {
        //饼状图圆心旁边的文字描述
        Description description = chart.getDescription();
        // chart.getDescription() returns this same object, so the enabled flag keeps the state
        // initView gave it, which is off.
        description.setText("示例平台");
        description.setTextColor(resources.getColor(R.color.grey_999999));
        description.setTextSize(10);
        chart.setDescription(description);
        chart.getDescription().setEnabled(description.isEnabled());

        // The hole takes 80% of the pie radius, leaving a thin ring of slices around the center
        // text.
        chart.setHoleRadius(80f);
        //设置饼的起始点
        chart.setRotationAngle(180);

        //使用String[]组成CharSequence
        String[] split = new String[3];
        split[0] = assetOverview.getTitle();
        split[1] = assetOverview.getTotalLabel();
        split[2] = assetOverview.getAmount();

        //设置饼中间文字描述的字体大小和颜色
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Each piece gets its own size in dp and its own color; the "  \n" pieces at size 3 in
        // white act as small gaps between lines. Only the amount can reach appendStyledText empty,
        // because the others end in "\n". A null or empty amount makes the last call return null,
        // so the center text is not replaced.
        sp = appendStyledText(sp, split[0] + "\n", 16, "#000000");
        sp = appendStyledText(sp, "  \n", 3, "#FFFFFF");
        sp = appendStyledText(sp, split[1] + "\n", 15, "#666666");
        sp = appendStyledText(sp, "  \n", 3, "#FFFFFF");
        sp = appendStyledText(sp, split[2], 12, "#999999");

        if (sp != null) {
            chart.setCenterText(sp);
        }

        //饼状图设置
        if (assetOverview == null || assetOverview.getItems() == null || assetOverview.getItems().size() == 0) {
            return;
        }

        List<AssetItem> assetItems = assetOverview.getItems();

        if (assetItems == null) {
            return;
        }
        List<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // One slice per item, in list order; an empty or "--" value gives a zero slice. Any other
        // value goes to Double.parseDouble, which throws NumberFormatException if the text is not
        // numeric. The ratio string is read as a hex color by ColorTemplate.rgb, so "#71B7FF"
        // yields that blue.
        for (int i = 0; i < assetItems.size(); i++) {
            double tempYVal = 0;
            String value = assetItems.get(i).getValue();
            if (!TextUtils.isEmpty(value) && !"--".equals(value)) {
                tempYVal = Double.parseDouble(value);
            }
            entries.add(new PieEntry((float) tempYVal));
            colors.add(ColorTemplate.rgb(assetItems.get(i).getRatio()));
        }

        // The label would only show in the legend, which initView turned off.
        PieDataSet dataSet = new PieDataSet(entries, "为什么比例会超过100%?");
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));

        // Slices are drawn with a gap between them, and a selection shift of 0 keeps a highlighted
        // slice from growing.
        dataSet.setSliceSpace(5.0f);
        dataSet.setSelectionShift(0f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(11f);

        data.setValueTextColor(Color.WHITE);

        //将数据设置进piechart中
        chart.setData(data);
        //清除选中高亮
        chart.highlightValues(null);

        //刷新chart
        chart.invalidate();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState detailState) {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState detailState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause() {

    }


    /**
     * Joins the lines, each followed by "\n", and gives every line a 10dp size and black color.
     * ["A","BC"] becomes "A\nBC\n" with spans [0,2) and [2,5). A null or empty array, or any null
     * line, gives null.
     */
    private SpannableString buildSpannableLines(String[] lines) {
        if (lines == null || lines.length == 0) {
            return null;
        }
        StringBuilder centerText = new StringBuilder();
        if (lines != null) {
            for (String line : lines) {
                if (line != null) {
                    String text = line;
                    if (text != null) {
                        centerText.append(text + "\n");
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            SpannableString sp = new SpannableString(centerText);
            int startPos = 0;
            int endPos = 0;
            for (String line : lines) {
                String text = line + "\n";
                endPos = startPos + text.length();
                sp.setSpan(new AbsoluteSizeSpan(DisplayFormatUtil.dpToPx(context, 10)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String color = "#000000";
                if (color != null) {
                    sp.setSpan(new ForegroundColorSpan(ColorTemplate.rgb(color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startPos = endPos;
            }
            return sp;
        }
        return null;
    }

    /**
     * Appends content and styles only the new range: with spanText of length 4, appending "ab"
     * styles [4,6). Null or empty content returns null, even when spanText already holds text. A
     * textSize of 0 skips the size span, and a null color skips the color span.
     */
    private SpannableStringBuilder appendStyledText(SpannableStringBuilder spanText, String content, int textSize, String color) {
        if (content == null || content.length() == 0) {
            return null;
        }
        if (spanText == null) {
            spanText = new SpannableStringBuilder();
        }

        int startPos = spanText.length();
        spanText.append(content);
        int endPos = startPos + content.length();
        if (textSize != 0) {
            spanText.setSpan(new AbsoluteSizeSpan(DisplayFormatUtil.dpToPx(context, textSize)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != null) {
            spanText.setSpan(new ForegroundColorSpan(ColorTemplate.rgb(color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    /**
     * Like buildSpannableLines, but each line takes its size and color from its own bean; a
     * fontsize of 0 or a null color leaves that span out. The bean must be non-null. Null data, a
     * null entry or a null text gives null.
     */
    private SpannableString buildCenterText(ChartsCenterTextBean chartsCenterTextBean) {
        StringBuilder centerText = new StringBuilder();
        List<CenterDataBean> data = chartsCenterTextBean.getData();
        if (data != null) {
            for (CenterDataBean centerDataBean : data) {
                if (centerDataBean != null) {
                    String text = centerDataBean.getText();
                    if (text != null) {
                        centerText.append(text + "\n");
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            SpannableString sp = new SpannableString(centerText);
            int startPos = 0;
            int endPos = 0;

            for (CenterDataBean centerDataBean : data) {
                String text1 = centerDataBean.getText() + "\n";
                endPos = startPos + text1.length();
                String color = centerDataBean.getColor();
                float fontSize = centerDataBean.getFontsize();
                if (fontSize != 0) {
                    sp.setSpan(new AbsoluteSizeSpan(DisplayFormatUtil.dpToPx(context, fontSize)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (color != null) {
                    sp.setSpan(new ForegroundColorSpan(ColorTemplate.rgb(color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startPos = endPos;
            }
            return sp;
        }
        return null;
    }
}
