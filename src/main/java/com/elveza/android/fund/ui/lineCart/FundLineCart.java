/*
 * Draws a fund profit line chart as a custom View. setFundProfitDatas filters and rounds the
 * items, turns the bottom texts into x positions, and updateScale turns the parsed values into an
 * axis scale, animated points and grid-line labels. Each point starts at the bottom edge, and a
 * posted runnable moves it up every 100 ms until all points reach their targets; only then does
 * the last point get a badge. onMeasure supplies viewHeight and rebuilds the points from it. A 500
 * ms press without movement starts dragging, where the touch x selects a point and onDraw adds a
 * crosshair, labels and a profit header; lifting the finger returns to the idle view.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FundLineCart extends View {


    private ViewPager viewPager;
    /**
     * When true, onDraw replaces the curve, fill and selection with a centred no-data text and a
     * placeholder holding-profit line, while grid lines, end labels and the watermark are still
     * drawn.
     */
    private boolean virtualFlag;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public boolean isVirtualFlag() {
        return virtualFlag;
    }

    public void setVirtualFlag(boolean virtualFlag) {
        this.virtualFlag = virtualFlag;
    }

    /**
     * Changes to STATE_DRAGGING only in longPressRunnable and back to STATE_IDLE on ACTION_UP or
     * ACTION_CANCEL; drawSelection reads it to choose between the crosshair view and the idle
     * header.
     */
    private int touchState = 0; //手指触摸状态，0是没有触摸

    private static final String TAG = "LineCart";
    private static final int STATE_IDLE = 0;//触摸初始状态
    private static final int STATE_DRAGGING = 1; // 触摸拖动状态

    /**
     * Height of the tallest formatted value measured by formatItem with labelPaint; it only grows
     * across data sets and sizes the left value box.
     */
    private int valueTextHeight;
    /**
     * Set only in onMeasure; toScreenY, the start height of each point and the bottom-label
     * baseline all depend on it, so points built before the first measure are rebuilt then.
     */
    private int viewHeight;
    private boolean measureLabelWidths = false; //是否要考虑左右说明文字的宽度

    /**
     * Largest distance any bottom text reaches below its baseline; it is reset and recomputed by
     * setBottomTextList.
     */
    private int bottomTextOffset;
    private int maxBottomTextHeight = 0;
    /**
     * Neither this width nor maxBottomTextHeight is reset by setBottomTextList, so both keep the
     * largest size seen in any earlier data set.
     */
    private int bottomTextWidth; //底部文字的最大宽度
    private ArrayList<String> bottomTexts;
    /**
     * One x per column, filled by computeXPositions; buildPoints reads it by item index, so it
     * needs at least as many entries as there are items.
     */
    private ArrayList<Integer> bottomTextXs = new ArrayList<Integer>(); //底部文字的X坐标

    private Paint bottomTextPaint = new Paint(); //画底部文字的画笔
    private Paint leftTextPaint = new Paint(); //画左边文字的画笔
    private Paint labelPaint; //画选中点标签文字的画笔

    /**
     * After buildPoints this list has the same order and length as the series items, and each
     * entry holds a current and a target position.
     */
    private ArrayList<AnimatedPoint> points = new ArrayList<AnimatedPoint>();

    private Paint crosshairPaint; //选中后画十字交叉线的笔
    private Paint pointPaint; //画点的画笔
    private Paint innerPointPaint; //选中点内圈的画笔
    private Paint glowPaint;
    private Paint selectedPointPaint; //选中点的画笔

    /**
     * Result of the last calcNiceScale call; when it is null, computeAxisLabels returns without
     * building labels.
     */
    private ChartAxisCalculator.AxisScale scale;

    /**
     * Field initializers run after the super constructor, so getContext() is already valid here.
     * This width starts at 10 dp, is widened by formatItem to the widest value, and fixes where
     * the plot begins to the right of the left labels.
     */
    private int leftLabelWidth = dpToPx(getContext(), 10);
    private Paint valueLabelPaint = new Paint(); // 画数值label的画笔
    private Paint tooltipBgPaint = new Paint(); // 画labelBackground的画笔
    private Paint dateTextPaint = new Paint(); //  画日期的画笔
    private boolean showAxisLabels = true;

    private int viewWidth;

    private int padding = dpToPx(getContext(), 15); //距离屏幕两侧的距离
    /**
     * Right-side limit for the point tooltips. It is smaller than padding, so a tooltip can reach
     * closer to the right edge than to the left.
     */
    private int edgePadding = dpToPx(getContext(), 7);


    /**
     * Horizontal distance between adjacent columns. Half of it is the hit tolerance when a point
     * is selected by touch.
     */
    private double xStep = 0;
    /**
     * toScreenY reserves topGap plus leftMargin as a blank band above the plot, and bottomMargin
     * plus the bottom text sizes below it.
     */
    private final int bottomMargin = dpToPx(getContext(), 20);
    private final int leftMargin = dpToPx(getContext(), 20);
    private final int innerRadius = dpToPx(getContext(), 6);
    private final int outerRadius = dpToPx(getContext(), 8);
    private final int topGap = dpToPx(getContext(), 30);

    /**
     * Gap between a point and its tooltip; drawBottomLabels also uses it to cancel its own 10 dp
     * shift so that the end labels line up with the plot.
     */
    private int tooltipOffset = dpToPx(getContext(), 10);
    private int cornerRadius = dpToPx(getContext(), 3);
    private int tooltipPadding = dpToPx(getContext(), 3);
    private int labelOffsetY = dpToPx(getContext(), 5);
    private int tooltipMargin = dpToPx(getContext(), 5);


    private final Double zeroValue = 0D;


    private final int strokeWidth = 1;
    private final int gridColor = Color.parseColor("#EEEEEE");
    private final int axisTextColor = Color.parseColor("#9B9A9B");
    private int axisLabelGap = dpToPx(getContext(), 8);
    private int axisRightX; // 横线右端的X坐标
    /**
     * Left end of the grid lines, set by computeAxisLabels to padding, plus the label gap and the
     * label width when labels are shown.
     */
    private int axisLabelX;

    private Paint fillPaint = new Paint(); // 画曲线下方填充区域的画笔
    private Paint linePaint = new Paint(); // 画线的画笔
    /**
     * Rebuilt on every fill draw because it spans from the highest point's current animated y to
     * the plot bottom.
     */
    private LinearGradient fillGradient;


    private Rect textBounds = new Rect();
    /**
     * Becomes true only when a frame finds every point at its target; drawSelection waits for it
     * before drawing the badge.
     */
    private boolean animationDone = false;

    //动画
    private Runnable animateRunnable = new Runnable() {

        @Override
        public void run() {
            // Each frame moves every point one step, and another frame is posted 100 ms later
            // while any point is still short of its target. Example at density 3 with a 54 px
            // step: a point going from y 600 to 186 passes 546, 492 … 222 and snaps to 186 on the
            // seventh frame, after about 700 ms.
            boolean needNewFrame = false;
            for (AnimatedPoint point : points) {
                point.step();
                if (!point.isAtTarget()) {
                    needNewFrame = true;
                }
            }
            if (needNewFrame) {
                animationDone = false;
                postDelayed(this, 100);
            } else {
                animationDone = true;
            }
            // The last frame also redraws, so the badge appears as soon as animationDone turns
            // true.
            invalidate();
        }
    };

    private double maxValue = 0d;
    private double minValue = 0d;
    private double pendingValue = 0d;

    /**
     * Shared index into both points and the series items; setFundProfitDatas sets it to the last
     * item and updateSelectedPoint moves it while dragging.
     */
    private int selectedIndex;
    private int axisLabelX2;
    /**
     * axisY and axisLabels are parallel arrays built by computeAxisLabels, one entry per scale
     * value; drawAxisLines iterates over them.
     */
    private int[] axisY;
    private String[] axisLabels;
    /**
     * Span between the axis min and max that toScreenY divides by, so it sets the vertical scale
     * of the curve and the grid.
     */
    private Double valueRange;
    /**
     * Item whose point starts the fill gradient in drawFillArea, found in getVerticalGridlNumNew.
     */
    private int maxIndex;
    private double maxPlotValue = 0D;
    private Path fillPath = new Path(); // 填充区域的路径

    public FundLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored here because initView reads this field, while the field initializers use
        // getContext() instead.
        this.context = context;
        initView();
    }

    public FundLineCart(Context context) {
        this(context, null);
    }

    private void initView() {
        // Width comes from the screen, not from the measure spec, and onMeasure reports it
        // unchanged, so the chart always spans the full screen width.
        viewWidth = (int) DeviceInfoUtil.getScreenWidth(context);

        // Integer division here; the value is provisional until setBottomTextList computes the
        // step from the real labels.
        xStep = (viewWidth - padding * 2) / 30;
        axisRightX = viewWidth - padding;
        // Movement allowance for the long-press check in longPressRunnable.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setColor(Color.WHITE);
        valueLabelPaint.setTextSize(FundLineCart.this.dpToPx(getContext(), 10));
        valueLabelPaint.setTextAlign(Align.CENTER);

        tooltipBgPaint = new Paint();
        tooltipBgPaint.setAntiAlias(true);
        tooltipBgPaint.setColor(Color.parseColor("#ff4400"));

        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setColor(Color.WHITE);
        dateTextPaint.setTextSize(FundLineCart.this.dpToPx(getContext(), 7));
        dateTextPaint.setTextAlign(Align.CENTER);


        crosshairPaint = new Paint();
        crosshairPaint.setStyle(Style.STROKE);
        crosshairPaint.setStrokeWidth(dpToPx(context, 1));
        crosshairPaint.setColor(Color.parseColor("#FF4400"));
        // Dashes of 5 px on and 5 px off for the crosshair lines.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        crosshairPaint.setPathEffect(dashPathEffect);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#ff4400"));

        innerPointPaint = new Paint(pointPaint);
        innerPointPaint.setColor(Color.parseColor("#FFFFFF"));

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(Color.parseColor("#f56800"));
        glowPaint.setAlpha(127);

        selectedPointPaint = new Paint();
        selectedPointPaint.setAntiAlias(true);
        selectedPointPaint.setColor(Color.parseColor("#ff4400"));

        bottomTextPaint.setAntiAlias(true); //设置画笔的锯齿效果
        bottomTextPaint.setTextSize(spToPx(getContext(), 10)); //设置xy轴文字大小
        bottomTextPaint.setTextAlign(Align.CENTER); //设置Paint对齐方式
        bottomTextPaint.setStyle(Style.FILL);
        bottomTextPaint.setColor(this.axisTextColor);

        //左侧坐标文字样式
        leftTextPaint.setAntiAlias(true); //设置画笔的锯齿效果
        leftTextPaint.setTextSize(spToPx(getContext(), 10)); //设置xy轴文字大小
        leftTextPaint.setTextAlign(Align.LEFT); //设置Paint对齐方式
        leftTextPaint.setStyle(Style.FILL);
        leftTextPaint.setColor(this.axisTextColor);

        //点选中的标示文字样式
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#FFFFFF"));
        labelPaint.setTextSize(dpToPx(getContext(), 10));

        //被指数曲线覆盖的表现形式
        fillPaint.setColor(Color.parseColor("#F77F27"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);

        //指数曲线线条颜色，宽度等
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(getContext(), 2));
        linePaint.setColor(Color.parseColor("#FF4400"));

        // Registering a listener makes the view long-clickable; the listener only consumes the
        // event, and selection is driven by longPressRunnable instead.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

    }

    // 根据曲线的数据设置底部X轴文字，左侧Y轴文字，设置曲线点坐标等
    public void setFundProfitDatas(LineCartSeriesData profitDatas) {
        // A null series or item list leaves the current chart unchanged.
        if (profitDatas == null || profitDatas.getItems() == null) {
            return;
        }
        profitData = profitDatas;
        List<FundQuoteItem> items = new ArrayList<FundQuoteItem>();
        // 格式化值,去掉项为空的数据
        profitItems = profitData.getItems();
        // Walks from the last item to the first, so the kept list reverses the input order. Items
        // with an empty value are dropped, and formatItem rounds the others in place. Example: raw
        // [A, B(empty), C] becomes [C, A].
        for (int i = profitDatas.getItems().size(); i > 0; i--) {
            FundQuoteItem item = profitDatas.getItems().get(i - 1);
            if (DisplayFormatUtil.isEmptyValue(item.getFundCode())) {
                continue;
            }
            items.add(formatItem(item));
        }
        // The series object itself is changed: it now holds the filtered, reversed list.
        profitData.setItems(items);// 把数据给曲线数据池

        // Each kept item supplies its accumulated value field as its bottom text; the date label
        // shows the same field.
        bottomTexts = new ArrayList<String>();
        for (int i = 0; i < profitData.getItems().size(); i++) {
            bottomTexts.add(profitData.getItems().get(i).getAccumulatedValue());
        }
        setBottomTextList(bottomTexts);

        if (profitData.getItems().size() > bottomTexts.size()) {
            throw new RuntimeException("dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
        }
        // Selection defaults to the last point of the reversed list.
        selectedIndex = profitData.getItems().size() - 1;

        // Before the first measure viewHeight is still 0, so these points are provisional;
        // onMeasure builds them again.
        updateScale();
        setMinimumWidth(0);

        //重新绘制
        postInvalidate();
    }

    // 格式化正负值，只留小数点后两位
    private FundQuoteItem formatItem(FundQuoteItem item) {
        // Rounds the value text to two decimals in place and widens leftLabelWidth and
        // valueTextHeight to fit it, measured with labelPaint, so the left value box can hold the
        // widest value.
        if (item == null) {
            return null;
        }
        String lableText = DisplayFormatUtil.formatTwoDecimalsRounded(item.getFundCode());
        item.setFundCode(lableText);
        if (textBounds == null) {
            textBounds = new Rect();
        }
        labelPaint.getTextBounds(lableText, 0, lableText.length(), textBounds);

        if (leftLabelWidth < textBounds.width()) {
            leftLabelWidth = textBounds.width();
        }
        if (valueTextHeight < textBounds.height()) {
            valueTextHeight = textBounds.height();
        }
        return item;
    }

    // 设置底部文字
    private void setBottomTextList(ArrayList<String> bottomTextListNew) {
        // Measures every bottom text with bottomTextPaint; only bottomTextOffset is reset here,
        // while the width and height maxima carry over from earlier data.
        bottomTexts = bottomTextListNew;
        int textWidth = 0;
        Rect bounds = new Rect();
        bottomTextOffset = 0;
        for (String bottomText : bottomTextListNew) {
            bottomTextPaint.getTextBounds(bottomText, 0, bottomText.length(), bounds);

            if (maxBottomTextHeight < bounds.height()) {
                maxBottomTextHeight = bounds.height();
            }
            if (bottomTextWidth < bounds.width()) {
                bottomTextWidth = bounds.width();
            }
            if (measureLabelWidths && textWidth < bounds.width()) {
                textWidth = bounds.width();
            }

            // bounds.bottom is how far the text reaches below its baseline; abs keeps it positive.
            if (bottomTextOffset < Math.abs(bounds.bottom)) {
                bottomTextOffset = Math.abs(bounds.bottom);
            }

        }

        // chartWidth leaves out both side paddings and, when labels are shown, the label gap and
        // label width. Example at density 3: 1080 − 90 − 24 − 60 = 906 px, and 30 texts make xStep
        // 30.2.
        if (showAxisLabels) {
            chartWidth = viewWidth - (padding * 2) - axisLabelGap - leftLabelWidth;
        } else {
            chartWidth = viewWidth - (padding * 2);
        }
        xStep = (Double.valueOf(chartWidth)) / (Double.valueOf((bottomTextListNew.size())));

        // getHorizontalGridNum gives one column fewer than there are texts, and computeXPositions
        // makes one position more than that, so n texts yield n positions.
        computeXPositions(getHorizontalGridNum());
    }

    public void smothScrollToEnd() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
    }

    /**
     * 计算Y轴的范围，并设置每个点相对于Y轴最小值的差值
     */
    private double getVerticalGridlNumNew() {

        // With no series it returns 0 and leaves the scale untouched.
        Double verticleGid = zeroValue;
        if (profitData == null) {
            return verticleGid;
        }
        maxValue = 0d;
        minValue = 0d;
        maxIndex = 0;
        maxPlotValue = 0D;
        // Values that fail to parse count as 0. The first item seeds both min and max, so a single
        // item gives min equal to max.
        for (int i = 0; i < profitData.getItems().size(); i++) {
            double value = 0d;
            try {
                value = Double.valueOf(profitData.getItems().get(i).getFundCode());
            } catch (Exception e) {
            }
            if (i == 0) {
                minValue = value;
                maxValue = value;
            }
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }

            // maxPlotValue starts at 0 and the test uses >=, so the last of several equal maxima
            // wins and data with only negative values leaves maxIndex at 0.
            if (parseValue(profitData.getItems().get(i).getFundCode()) >= maxPlotValue) {
                maxPlotValue = parseValue(profitData.getItems().get(i).getFundCode());
                maxIndex = i;
            }
        }

        ChartAxisCalculator calculator = new ChartAxisCalculator();
        // When calcNiceScale returns a scale, its min and max replace the raw ones, so the curve
        // and the grid lines use the same bounds.
        ChartAxisCalculator.AxisScale pos = calculator.calcNiceScale((float) minValue, (float) maxValue);
        this.scale = pos;

        //设置Y坐标
        if (pos != null) {
            minValue = pos.min;
            maxValue = pos.max;
        }

        // Each item's ratio becomes its distance above the axis minimum. Example: values −1.2, 0.5
        // and 3.4 on a scale from −2 to 4 give range 6 and ratios 0.8, 2.5 and 5.4.
        verticleGid = maxValue - minValue;

        for (int i = 0; i < profitData.getItems().size(); i++) {
            profitData.getItems().get(i).setRatio(parseValue(profitData.getItems().get(i).getFundCode()) - minValue);
        }
        return verticleGid;
    }

    /**
     * Returns 0 for empty or unparsable text, so such items sit at the zero level.
     */
    private double parseValue(String value) {
        double result = 0d;
        if (DisplayFormatUtil.isEmptyValue(value)) {
            return result;
        }
        try {
            result = Double.valueOf(value);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Order matters: the scale and valueRange must exist before buildPoints maps ratios through
     * toScreenY, and computeAxisLabels needs both.
     */
    private void updateScale() {
        valueRange = getVerticalGridlNumNew();
        buildPoints(valueRange);
        computeAxisLabels();
    }

    private void computeAxisLabels() {
        if (scale == null) {
            return;
        }
        int labelNum = scale.labelCount;
        axisLabels = new String[labelNum];
        axisY = new int[labelNum];

        for (int i = 0; i < labelNum; i++) {
            // An axis value v uses the same transform as the points, range − (v − min), so the top
            // value lands at the top of the plot and the minimum at its bottom.
            axisY[i] = toScreenY(valueRange - (scale.values[i] - minValue));
            String text = DisplayFormatUtil.formatDoubleString(scale.values[i] + "");
            // Rounding a tiny negative number can print as -0.00, which is shown as 0.00 instead.
            if (text.equals("-0.00")) {
                text = "0.00";
            }
            axisLabels[i] = text;
        }
        axisLabelX = padding;
        if (showAxisLabels) {
            axisLabelX += axisLabelGap + leftLabelWidth;
        }
    }

    /**
     * Maps 0 to the top of the plot and valueRange to its bottom, linearly. Example: viewHeight
     * 600, bottom text height 22 and offset 6, margins 60, 90 and 60 leave 362 px; with range 6
     * and ratio 5.4 the argument is 0.6, the percent is 0.1, and y = 36 + 150 = 186.
     */
    private int toScreenY(double value) {
        double percent = value / valueRange;
        int screenY = (int) ((viewHeight - maxBottomTextHeight - bottomMargin - bottomTextOffset - topGap - leftMargin) * percent) + topGap + leftMargin;
        return screenY;
    }

    /**
     * Each point starts at viewHeight, the bottom edge, at its final x, so the animation only
     * moves points up.
     */
    private void buildPoints(double max) {
        if (profitData != null) {
            points.clear();
            if (profitData != null && profitData.getItems().size() > 0 && bottomTextXs != null && bottomTextXs.size() > 0) {
                for (int i = 0; i < profitData.getItems().size(); i++) {
                    int x = bottomTextXs.get(i);
                    int y = toScreenY(max - profitData.getItems().get(i).getRatio());
                    AnimatedPoint point = new AnimatedPoint(x, viewHeight, x, y, profitData.getItems().get(i).getRatio(), 0);
                    points.add(point);
                }
                // selectedPoint goes back to the last point whenever the points are rebuilt, which
                // includes every measure.
                selectedPoint = points.get(points.size() - 1);
            }
        }
        // Removing before posting keeps a single animation loop running even if an earlier frame
        // is still scheduled.
        removeCallbacks(animateRunnable);
        post(animateRunnable);

    }

    /**
     * Column count is one less than the number of bottom texts, and at least 1. With no texts yet
     * it fills bottomTexts with twelve numbered placeholders but still returns 1.
     */
    private int getHorizontalGridNum() {
        int columnNum = 0;
        if (bottomTexts != null)
            columnNum = this.bottomTexts.size() - 1;
        else {
            this.bottomTexts = new ArrayList<String>();
            for (int i = 0; i < 12; i++) {
                this.bottomTexts.add("" + (i + 1));
            }
        }
        if (columnNum < 1) {
            columnNum = 1;
        }
        return columnNum;
    }

    /**
     * With labels shown, position i is the plot's left edge plus i steps plus i/gridNum of one
     * more step, so the last position is a whole step further and the points spread over all of
     * chartWidth; every x then moves 4 dp left. Example: left edge 129, xStep 30.2, gridNum 29: i
     * = 29 gives 129 + 875 + 30.2 → 1034, minus 12 = 1022.
     */
    private void computeXPositions(int horizontalGridNum) {
        bottomTextXs.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            int x = 0;
            if (showAxisLabels) {
                x = (int) (padding + axisLabelGap + leftLabelWidth + (int) (xStep * Double.valueOf(i)) + xStep * Double.valueOf(i) / Double.valueOf(horizontalGridNum));
            } else {
                // Without labels the plot starts at padding and uses plain multiples of xStep.
                x = padding + (int) (xStep * Double.valueOf(i));
            }
            x = x - dpToPx(context, 4);
            bottomTextXs.add(x);
        }
    }

    private void drawFillArea(Canvas canvas) {

        // left equals the first x position when labels are shown, and bottom is the y of the axis
        // minimum.
        int left = padding + leftLabelWidth + axisLabelGap - dpToPx(context, 4);
        int bottom = toScreenY(valueRange);

        // The gradient runs vertically from the highest point's current y to the axis bottom, from
        // the series secondary color to white, and is clamped beyond those ends; alpha 80 lets the
        // curve show through the fill drawn over it.
        fillPaint.setAlpha(80);
        fillGradient = new LinearGradient(
                points.get(maxIndex).x,
                points.get(maxIndex).y,
                points.get(maxIndex).x,
                bottom,
                Color.parseColor(profitData.getSecondaryColor()),
                Color.parseColor("#FFFFFF"),
                Shader.TileMode.CLAMP);
        fillPaint.setShader(fillGradient);

        if (points != null && points.size() > 0) {
            // The path runs from the bottom-left through every point and straight down under the
            // last point; filling closes it along the bottom.
            fillPath.reset();
            fillPath.moveTo(left, bottom);

            for (int i = 0; i < points.size(); i++) {
                fillPath.lineTo(points.get(i).x, points.get(i).y);
            }
            fillPath.lineTo(points.get(points.size() - 1).x, bottom);
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // profitItems is assigned together with profitData, so the inner code runs only when a
        // series was set but filtering dropped every item; it then draws the first raw item's
        // header, the grid and the watermark.
        if (profitData == null || profitData.getItems().size() == 0) {
            if (profitItems == null || profitItems.size() <= 0) {
                return;
            }
            //有持仓数据时只画持仓收益和坐标横线
            //画持仓收益的文字
            if (profitItems.get(0).getFundCode() != null) {
                drawHoldingProfit(canvas, profitItems.get(0));
            }

            maxValue = 0d;
            minValue = 0d;


            valueRange = maxValue - minValue;
            // Label width and bottom text height are reset to the size of a 0.00 text, so the grid
            // does not keep sizes from an earlier data set.
            leftLabelWidth = (int) leftTextPaint.measureText("0.00");
            Rect bounds = new Rect();

            bottomTextPaint.getTextBounds("0.00", 0, "0.00".length(), bounds);

            maxBottomTextHeight = bounds.height();

            // With no items the scale is computed from 0 and 0, which replaces the zeroed range
            // set just above.
            valueRange = getVerticalGridlNumNew();
            computeAxisLabels();

            drawAxisLines(canvas);
            drawWatermark(canvas);

            return;
        }
        // Drawing order is grid and end labels, watermark, curve, the translucent fill over it,
        // and the selection last so the markers sit on top.
        drawBottomLabels(canvas);

        drawWatermark(canvas);

        if (isVirtualFlag()) {
            //画没有数据
            drawNoData(canvas);

            //画持仓收益的文字
            drawHoldingHint(canvas);
        } else {
            drawCurve(canvas);
            drawFillArea(canvas);
            drawSelection(canvas);

        }
    }

    private void drawSelection(Canvas canvas) {
        // The selection follows touchX before anything is drawn. While dragging, the crosshair,
        // rings, header bar, date label and value label are drawn; when idle, the header shows the
        // last item and the badge waits for the rise animation to end.
        updateSelectedPoint();
        if (selectedPoint != null && touchState == STATE_DRAGGING) {
            drawCrosshair(canvas, selectedPoint);
            FundQuoteItem dataPoint = profitData.getItems().get(selectedIndex);

            // An 8 dp orange disc under a 6 dp white disc leaves a 2 dp ring around the point.
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, outerRadius, pointPaint);
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, innerRadius, innerPointPaint);

            drawProfitTooltip(canvas, dataPoint);
            drawDateLabel(canvas, selectedPoint, dataPoint);  //画日期
            drawValueLabel(canvas, selectedPoint, dataPoint); //画值
        } else if (selectedPoint != null && touchState == STATE_IDLE) {
            drawHoldingProfit(canvas, profitData.getItems().get(profitData.getItems().size() - 1));

            if (animationDone) {
                drawBuyBadge(canvas, profitData.getItems().size() - 1);
            }
        }

    }

    private void updateSelectedPoint() {
        // Picks the first point within half an xStep of touchX, scanning from the current index in
        // the drag direction. A lastDragX of 0, set by longPressRunnable, marks a new drag and
        // scans from index 0. If no point is close enough, for example over the left labels, the
        // old selection stays. Example: xStep 30.2 gives a 15.1 px tolerance, so a touch at 500
        // selects a point at 490 but not one at 520.
        if (touchState == STATE_DRAGGING) {
            if (lastDragX == 0) {
                lastDragX = (int) touchX;
                for (int i = 0; i < points.size(); i++) {
                    AnimatedPoint point = points.get(i);
                    if (Math.abs(point.x - touchX) < xStep / 2.0) {
                        selectedPoint = point;
                        selectedIndex = i;
                        return;
                    }
                }
            } else if (touchX > lastDragX) {
                lastDragX = (int) touchX;
                for (int i = selectedIndex; i < points.size(); i++) {
                    AnimatedPoint point = points.get(i);
                    if (Math.abs(point.x - touchX) < xStep / 2.0) {
                        selectedPoint = point;
                        selectedIndex = i;
                        return;
                    }
                }
            } else if (touchX < lastDragX) {
                lastDragX = (int) touchX;
                for (int i = selectedIndex; i >= 0; i--) {
                    AnimatedPoint point = points.get(i);
                    if (Math.abs(point.x - touchX) < xStep / 2.0) {
                        selectedPoint = point;
                        selectedIndex = i;
                        return;
                    }
                }
            } else {
                // With no horizontal change the scan runs downward but stops before index 0.
                lastDragX = (int) touchX;
                for (int i = selectedIndex; i > 0; i--) {
                    AnimatedPoint point = points.get(i);
                    if (Math.abs(point.x - touchX) < xStep / 2.0) {
                        selectedPoint = point;
                        selectedIndex = i;
                        return;
                    }
                }
            }
        }
    }

    private void drawCrosshair(Canvas canvas, AnimatedPoint selectedPoint) {
        // The horizontal dashed line crosses the plot at the point's y, and the vertical one runs
        // from 5 dp below the top to just above the bottom-label baseline. Both reuse linePath,
        // which drawCurve has already drawn this frame, so it is reset before each line.
        if (selectedPoint != null) {
            linePath.reset();
            linePath.moveTo(padding + leftLabelWidth + axisLabelGap, selectedPoint.y);
            linePath.lineTo(viewWidth - padding, selectedPoint.y);
            canvas.drawPath(linePath, crosshairPaint);

            linePath.reset();
            linePath.moveTo(selectedPoint.x, dpToPx(context, 5));
            linePath.lineTo(selectedPoint.x, (viewHeight - bottomTextOffset - bottomMargin));
            canvas.drawPath(linePath, crosshairPaint);
        }
    }

    private void drawSelectedDot(Canvas canvas, AnimatedPoint selectedPoint) {
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, dpToPx(context, 3), selectedPointPaint);
    }

    /**
     * Scratch values written by the tooltip methods on each call; they carry nothing from one
     * frame to the next.
     */
    int valueTextX = 0;
    int valueTextY = 0;
    int dateTextX = 0;
    int dateTextY = 0;
    int labelWidth = 0;

    private RectF tooltipRect = new RectF();

    //-----------------------------画选中点时的label(日期)---------------------------------
    private void drawDateLabel(Canvas canvas, AnimatedPoint selectedPoint, FundQuoteItem dataPoint) {
        // The box width comes from a sample date string measured with labelPaint; the box is
        // centred on the point and sits tooltipMargin above the bottom edge. If it passes
        // viewWidth − 5 dp, it is cut there and moved left by the overflow. Example: x 1022, width
        // 150 and padding 9 give right 1106, which is 41 past 1065, so the box spans 897 to 1065.
        int labelWidth = (int) labelPaint.measureText("2010-10-15");
        RectF backRect = new RectF();
        backRect.left = selectedPoint.x - labelWidth / 2 - tooltipPadding;
        backRect.top = this.viewHeight - (tooltipMargin + tooltipPadding * 2 + maxBottomTextHeight);
        backRect.right = selectedPoint.x + labelWidth / 2 + tooltipPadding;
        backRect.bottom = this.viewHeight - tooltipMargin;

        int overFlow = 0;
        int rightLimit = viewWidth - DisplayFormatUtil.dpToPx(context, 5);
        if (backRect.right > rightLimit) {
            overFlow = (int) (backRect.right - rightLimit);
            backRect.right = rightLimit;
        }
        backRect.left -= overFlow;

        canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, tooltipBgPaint);
        // The text starts at the box's inner left edge, moved by the same overflow, and is drawn
        // only when it has at least ten characters.
        if (dataPoint.getAccumulatedValue() != null && dataPoint.getAccumulatedValue().length() >= 10) {
            canvas.drawText(dataPoint.getAccumulatedValue(),
                    this.selectedPoint.x - labelWidth / 2 - overFlow,
                    this.viewHeight - (tooltipMargin + tooltipPadding), labelPaint);
        }
    }

    //-------------------------画选中点时的label(值和线)-----------------------------------

    private void drawValueLabel(Canvas canvas, AnimatedPoint selectedPoint, FundQuoteItem dataPoint) {
        // The box is pinned to the left edge, as wide as leftLabelWidth plus padding, and centred
        // vertically on the point; a baseline half a text height below the point centres the value
        // text in it.
        RectF backRect = new RectF();
        backRect.left = tooltipMargin;
        backRect.top = selectedPoint.y - valueTextHeight / 2 - tooltipPadding;
        backRect.right = tooltipMargin + tooltipPadding * 2 + leftLabelWidth;
        backRect.bottom = selectedPoint.y + valueTextHeight / 2 + tooltipPadding;
        canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, tooltipBgPaint);

        int x = tooltipMargin + tooltipPadding;
        int y = selectedPoint.y + valueTextHeight / 2;
        canvas.drawText(dataPoint.getFundCode(), x, y, labelPaint);
    }

    // 画某点的数值和日期标签，positive为true时只画正值且标签在点上方，否则只画负值且标签在点下方
    private void drawSignedTooltip(Canvas canvas, int pointIndex, boolean positive) {
        // The label is skipped when the value fails to parse, is zero, or has the sign not asked
        // for; a null value text skips these checks.
        FundQuoteItem dataPoint = profitData.getItems().get(pointIndex);
        AnimatedPoint point = points.get(pointIndex);
        if (dataPoint == null) {
            return;
        }
        if (dataPoint.getFundCode() != null) {
            double value;
            try {
                value = Double.parseDouble(dataPoint.getFundCode());
            } catch (Exception e) {
                return;
            }
            if (value == 0.0) {
                return;
            }
            if (positive && value <= 0.0) {
                return;
            }
            if (!positive && value >= 0.0) {
                return;
            }
        }
        // Box width is the larger of leftLabelWidth and a sample date width measured with
        // dateTextPaint.
        int dateWidth = (int) dateTextPaint.measureText("2016-10-18");
        this.labelWidth = leftLabelWidth;
        if (leftLabelWidth < dateWidth) {
            this.labelWidth = dateWidth;
        }
        tooltipRect.left = point.x - this.labelWidth / 2 - tooltipPadding;
        tooltipRect.right = point.x + this.labelWidth / 2 + tooltipPadding;
        int rightShift = 0;
        int leftShift;
        // The box is kept between padding and viewWidth − edgePadding without changing its width:
        // a clamp on one side moves the other side by the same amount, and the text centre
        // follows. Example: x 40, width 60, padding 9: left 1 becomes 45, leftShift is 44, right
        // becomes 123 and the text is centred at 84.
        if (tooltipRect.left < padding) {
            leftShift = (int) (padding - tooltipRect.left);
            tooltipRect.left = padding;
        } else {
            leftShift = 0;
        }
        if (tooltipRect.right > viewWidth - edgePadding) {
            rightShift = (int) (viewWidth - edgePadding - tooltipRect.right);
            tooltipRect.right = viewWidth - edgePadding;
        }
        if (leftShift != 0) {
            tooltipRect.right += leftShift;
        }
        if (rightShift != 0) {
            tooltipRect.left += rightShift;
        }
        dateTextX = valueTextX = point.x + leftShift + rightShift;
        Path arrowPath = new Path();
        // Positive values get the box above the point and negative ones below; the small triangle,
        // 3 dp to each side and 4 dp deep, points from the box toward the point, and the value
        // line sits above the date line.
        if (positive) {
            tooltipRect.top = point.y - tooltipOffset - (tooltipPadding * 2 + maxBottomTextHeight + valueTextHeight);
            tooltipRect.bottom = point.y - tooltipOffset;
            arrowPath.moveTo(point.x, point.y - tooltipOffset + dpToPx(getContext(), 4));
            arrowPath.lineTo(point.x - dpToPx(getContext(), 3), point.y - tooltipOffset);
            arrowPath.lineTo(point.x + dpToPx(getContext(), 3), point.y - tooltipOffset);
            valueTextY = point.y - (tooltipOffset + tooltipPadding + maxBottomTextHeight);
            dateTextY = point.y - tooltipOffset - tooltipPadding;
        } else {
            tooltipRect.top = point.y + tooltipOffset;
            tooltipRect.bottom = point.y + tooltipOffset + (tooltipPadding * 2 + maxBottomTextHeight + valueTextHeight);
            arrowPath.moveTo(point.x, point.y + tooltipOffset - dpToPx(getContext(), 4));
            arrowPath.lineTo(point.x - dpToPx(getContext(), 3), point.y + tooltipOffset);
            arrowPath.lineTo(point.x + dpToPx(getContext(), 3), point.y + tooltipOffset);
            valueTextY = point.y + tooltipOffset + tooltipPadding + valueTextHeight;
            dateTextY = point.y + tooltipOffset + tooltipPadding + valueTextHeight + maxBottomTextHeight;
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, tooltipBgPaint);
        canvas.drawRoundRect(tooltipRect, cornerRadius, cornerRadius, tooltipBgPaint);
        canvas.drawText(dataPoint.getFundCode(), valueTextX, valueTextY, valueLabelPaint);
        canvas.drawText(dataPoint.getAccumulatedValue(), dateTextX, dateTextY, dateTextPaint);
        drawSelectedDot(canvas, point);
    }

    // 画某点的数值标签，点在下半部分时标签在点上方，否则在点下方
    private void drawPointTooltip(Canvas canvas, int pointIndex) {
        // Uses the same horizontal clamping as drawSignedTooltip, but the box is only
        // leftLabelWidth wide and shows only the value.
        FundQuoteItem dataPoint = profitData.getItems().get(pointIndex);
        AnimatedPoint point = points.get(pointIndex);
        if (dataPoint == null) {
            return;
        }
        this.labelWidth = leftLabelWidth;
        tooltipRect.left = point.x - this.labelWidth / 2 - tooltipPadding;
        tooltipRect.right = point.x + this.labelWidth / 2 + tooltipPadding;
        int rightShift = 0;
        int leftShift;
        if (tooltipRect.left < padding) {
            leftShift = (int) (padding - tooltipRect.left);
            tooltipRect.left = padding;
        } else {
            leftShift = 0;
        }
        if (tooltipRect.right > viewWidth - edgePadding) {
            rightShift = (int) (viewWidth - edgePadding - tooltipRect.right);
            tooltipRect.right = viewWidth - edgePadding;
        }
        if (leftShift != 0) {
            tooltipRect.right += leftShift;
        }
        if (rightShift != 0) {
            tooltipRect.left += rightShift;
        }
        dateTextX = valueTextX = point.x + leftShift + rightShift;
        Path arrowPath = new Path();
        // A point in the lower half gets its tooltip above it, any other point below it, which
        // keeps the tooltip inside the view.
        if (point.y >= viewHeight / 2) {
            tooltipRect.top = point.y - tooltipOffset - (tooltipPadding * 2 + valueTextHeight);
            tooltipRect.bottom = point.y - tooltipOffset;
            arrowPath.moveTo(point.x, point.y - tooltipOffset + dpToPx(getContext(), 4));
            arrowPath.lineTo(point.x - dpToPx(getContext(), 3), point.y - tooltipOffset);
            arrowPath.lineTo(point.x + dpToPx(getContext(), 3), point.y - tooltipOffset);
            valueTextY = point.y - (tooltipOffset + tooltipPadding);
            dateTextY = point.y - tooltipOffset - tooltipPadding;
        } else {
            tooltipRect.top = point.y + tooltipOffset;
            tooltipRect.bottom = point.y + tooltipOffset + (tooltipPadding * 2 + valueTextHeight);
            arrowPath.moveTo(point.x, point.y + tooltipOffset - dpToPx(getContext(), 4));
            arrowPath.lineTo(point.x - dpToPx(getContext(), 3), point.y + tooltipOffset);
            arrowPath.lineTo(point.x + dpToPx(getContext(), 3), point.y + tooltipOffset);
            valueTextY = point.y + tooltipOffset + tooltipPadding + valueTextHeight;
            dateTextY = point.y + tooltipOffset + tooltipPadding + valueTextHeight;
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, tooltipBgPaint);
        canvas.drawRoundRect(tooltipRect, cornerRadius, cornerRadius, tooltipBgPaint);
        canvas.drawText(dataPoint.getFundCode(), valueTextX, valueTextY, valueLabelPaint);
        drawSelectedDot(canvas, point);
    }


    private Path linePath = new Path(); // 画线的路径

    // 画持仓收益
    private void drawHoldingProfit(Canvas canvas, FundQuoteItem dataPoint) {
        // Title and value share a baseline 25 dp from the top, and the value starts 5 dp after the
        // measured title. The value is rounded to two decimals with grouping separators, and its
        // color comes from defaultColorForChange for the rounded text.
        Paint profitLabelPaint = new Paint();
        profitLabelPaint.setAntiAlias(true);
        profitLabelPaint.setTextAlign(Paint.Align.LEFT);
        profitLabelPaint.setColor(getResources().getColor(R.color.f_c7));
        profitLabelPaint.setTextSize(dpToPx(getContext(), 12));
        //画标题--持仓收益
        String contnet = "持仓收益：";
        float titleWidth = profitLabelPaint.measureText("持仓收益：");
        canvas.drawText(contnet, padding, dpToPx(getContext(), 25), profitLabelPaint);
        //画内容--持仓收益
        int contentX = (int) (titleWidth + padding) + dpToPx(getContext(), 5);
        profitLabelPaint.setColor(getResources().getColor(R.color.f_c7));
        if (dataPoint.getFundCode().contains("-")) {
            contnet = DisplayFormatUtil.formatNumberWithCommas(
                    DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getFundCode()));
        } else {
            contnet = "" + DisplayFormatUtil.formatNumberWithCommas(
                    DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getFundCode()));
        }
        profitLabelPaint.setColor(getResources().getColor(
                DisplayFormatUtil.defaultColorForChange(
                        DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getFundCode()))));

        canvas.drawText(contnet, contentX, dpToPx(getContext(), 25), profitLabelPaint);
    }

    // 画选中点时的持仓收益
    private void drawProfitTooltip(Canvas canvas, FundQuoteItem dataPoint) {
        // While dragging, a full-width rounded bar from 5 to 25 dp takes the place of the idle
        // header. The holding value starts at the plot's left edge, and the daily change, with the
        // item's date in its title, starts at the view's centre; both are rounded to two decimals
        // and drawn in white.
        RectF backRect = new RectF();
        backRect.left = dpToPx(getContext(), 15);
        backRect.top = dpToPx(getContext(), 5);
        backRect.right = viewWidth - dpToPx(getContext(), 15);
        backRect.bottom = dpToPx(getContext(), 25);
        canvas.drawRoundRect(backRect, 6, 6, tooltipBgPaint);

        /*持仓收益*/
        //标题
        String holding_profit = "持仓收益：";
        int holding_profit_tile_x = leftLabelWidth + padding + axisLabelGap;
        int holding_profit_tile_y = dpToPx(getContext(), 20);
        canvas.drawText(holding_profit, holding_profit_tile_x, holding_profit_tile_y, labelPaint);
        //内容
        float holding_profit_tile_length = labelPaint.measureText(holding_profit);
        int holding_profit_content_x = (int) (holding_profit_tile_length + holding_profit_tile_x) + dpToPx(getContext(), 5);
        int holding_profit_content_y = holding_profit_tile_y;
        String contnet = "";
        if (dataPoint.getFundCode().contains("-")) {
            contnet = DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getFundCode());
        } else {
            contnet = "" + DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getFundCode());
        }
        canvas.drawText(contnet, holding_profit_content_x, holding_profit_content_y, labelPaint);

        /*日收益**/
        //标题
        String days_profit = "日收益（"+dataPoint.getAccumulatedValue()+"）" + "：";
        int day_profit_tile_x = viewWidth / 2;
        int day_profit_tile_y = dpToPx(getContext(), 20);
        canvas.drawText(days_profit, day_profit_tile_x, day_profit_tile_y, labelPaint);
        //内容
        float day_profit_tile_length = labelPaint.measureText(days_profit);
        int day_profit_content_x = (int) (day_profit_tile_length + day_profit_tile_x) + dpToPx(getContext(), 5);
        int day_profit_content_y = day_profit_tile_y;
        String days_profit_content = "";
        if (dataPoint.getDailyChangeRate().contains("-")) {
            days_profit_content = DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getDailyChangeRate());
        } else {
            days_profit_content = "" + DisplayFormatUtil.formatTwoDecimalsRounded(dataPoint.getDailyChangeRate());
        }
        canvas.drawText(days_profit_content, day_profit_content_x, day_profit_content_y, labelPaint);
    }


    /**
     * 画买标签
     */
    private void drawBuyBadge(Canvas canvas, int pointIndex) {
        if (profitData.getItems() != null && profitData.getItems().get(pointIndex) != null && points != null && points.size() > 0 && points.get(pointIndex) != null) {
            FundQuoteItem point = profitData.getItems().get(pointIndex);
            AnimatedPoint normalPoint = points.get(pointIndex);
            AnimatedPoint beginPoint = points.get(0);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#ffffff"));
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setFilterBitmap(true);

            mPaint.setTextSize(dpToPx(getContext(), 11));
            FontMetrics fontMetrics = mPaint.getFontMetrics();
            float fontHeight = fontMetrics.descent - fontMetrics.ascent;

            // Each bitmap is decoded, copied into a mutable ARGB_8888 bitmap and scaled to 51×24
            // dp; a failure at any of these steps ends drawing without a badge.
            if (BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_left) == null) {
                return;
            }
            Bitmap leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_left).copy(Config.ARGB_8888, true);
            if (leftBitmap == null) {
                return;
            }

            Bitmap leftScale = CommonUtils.scaleBitmap(leftBitmap, dpToPx(getContext(), 51), dpToPx(getContext(), 24));
            if (leftScale == null) {
                return;
            }

            // When the point lies no further right of the first point than the badge is wide, the
            // right variant is drawn to the right of the point; otherwise the left variant ends at
            // the point. At density 3 the badge is 153 px wide, so a point 120 px from the first
            // takes the right variant. The badge bottom sits 5 dp above the point.
            if (normalPoint.x - beginPoint.x <= leftScale.getWidth()) {

                if (BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_right) == null) {
                    return;
                }
                Bitmap rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_right).copy(Config.ARGB_8888, true);
                if (rightBitmap == null) {
                    return;
                }
                Bitmap rightScale = CommonUtils.scaleBitmap(rightBitmap, dpToPx(getContext(), 51), dpToPx(getContext(), 24));
                if (rightScale == null) {
                    return;
                }
                canvas.drawBitmap(rightScale, normalPoint.x, normalPoint.y - dpToPx(getContext(), 5) - rightScale.getHeight(), mPaint);


                // The value is centred horizontally in the badge, with its baseline at the badge
                // centre plus half the font height, raised 4 dp.
                canvas.drawText(point.getFundCode(),
                        normalPoint.x + rightScale.getWidth() / 2 - mPaint.measureText(point.getFundCode()) / 2,
                        normalPoint.y - dpToPx(getContext(), 5) - rightScale.getHeight() / 2 + fontHeight / 2 - dpToPx(getContext(), 4), mPaint);


            } else {
                canvas.drawBitmap(leftScale, normalPoint.x - leftScale.getWidth(), normalPoint.y - dpToPx(getContext(), 5) - leftScale.getHeight(), mPaint);


                canvas.drawText(point.getFundCode(),
                        normalPoint.x - leftScale.getWidth() / 2 - mPaint.measureText(point.getFundCode()) / 2,
                        normalPoint.y - dpToPx(getContext(), 5) - leftScale.getHeight() / 2 + fontHeight / 2 - dpToPx(getContext(), 4), mPaint);
            }

            drawSelectedDot(canvas, normalPoint);
        }

    }


    /**
     * 画没有数据时的文字
     *
     * @param canvas
     */
    private void drawNoData(Canvas canvas) {
        // The text is centred horizontally by its measured width, with its baseline at half the
        // view height.
        String contnet = "";
        Paint nodataPaint = new Paint();
        nodataPaint.setAntiAlias(true);
        nodataPaint.setTextSize(dpToPx(getContext(), 12));
        nodataPaint.setColor(Color.parseColor("#999999"));

        contnet = "暂无数据";
        float titleWidth = nodataPaint.measureText(contnet);
        canvas.drawText(contnet, getWidth() / 2 - titleWidth / 2, getHeight() / 2, nodataPaint);
    }

    /**
     * 画水印
     *
     * @param canvas
     */
    private void drawWatermark(Canvas canvas) {
        // The text's centre sits 25 dp plus padding in from the right edge, with its baseline 160
        // dp from the top; both branches of onDraw draw it before the curve.
        String contnet = "";
        Paint markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setTextSize(dpToPx(getContext(), 10));
        markPaint.setColor(Color.parseColor("#cccccc"));

        contnet = "示例应用";
        float titleWidth = markPaint.measureText(contnet);
        canvas.drawText(contnet,
                (getWidth() - dpToPx(getContext(), 25) - titleWidth / 2) - padding,
                dpToPx(getContext(), 160),
                markPaint);
    }

    // 画没有数据时的持仓收益占位文字
    private void drawHoldingHint(Canvas canvas) {
        // Same layout as drawHoldingProfit, with a fixed -- in place of the value.
        Paint hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setTextAlign(Paint.Align.LEFT);
        hintPaint.setColor(getResources().getColor(R.color.f_c7));
        hintPaint.setTextSize(dpToPx(getContext(), 12));
        //画标题--持仓收益
        String title = "持仓收益：";
        float titleX = padding;
        canvas.drawText(title, titleX, dpToPx(getContext(), 25), hintPaint);
        //画内容--持仓收益
        int contentX = (int) (titleX + hintPaint.measureText(title)) + dpToPx(getContext(), 5);
        hintPaint.setColor(getResources().getColor(R.color.f_c7));
        hintPaint.setColor(getResources().getColor(R.color.f_c7));
        canvas.drawText("--", contentX, dpToPx(getContext(), 25), hintPaint);
    }

    private int chartWidth; //画走势图的宽度 不包括两边的留白
    private AnimatedPoint selectedPoint; //选中的点
    /**
     * A value of 0 marks a new drag in updateSelectedPoint.
     */
    private int lastDragX; // 上次触摸后的位置
    private int mTouchSlop; // 判断触摸滑动最小距离
    /**
     * Set on down, on moves only while dragging, and on up or cancel; updateSelectedPoint reads it
     * each frame.
     */
    private float touchX; // 触摸点的x坐标

    //画曲线
    private void drawCurve(Canvas canvas) {
        // Straight segments through the current animated positions, so the line rises with the
        // points; it needs at least one point.
        linePath.reset();
        linePath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            linePath.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(linePath, linePaint);
    }

    // 画X轴的虚线
    private Paint getDotLinePaint() {
        // A fresh 1 px solid stroke for each grid line.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#C8C7CC"));
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        return paint;
    }

    // 画X轴的坐标文字
    private void drawBottomLabels(Canvas canvas) {
        // Grid lines are drawn first, and only the first and last bottom texts are shown. The
        // first is centred half the widest text right of the plot's left edge, since the 10 dp
        // shift cancels tooltipOffset, so its left edge aligns with the plot; the last is centred
        // half a width left of the final x position, so its right edge meets it.
        drawAxisLines(canvas);

        if (bottomTexts != null) {
            int xTrl = 0;

            int xX2 = 0;

            int xX1 = padding + (int) (xStep * Double.valueOf(0)) + dpToPx(getContext(), 10);

            if (showAxisLabels) {
                xX1 = xX1 + axisLabelGap + leftLabelWidth;
            }

            xTrl = xX1;
            canvas.drawText(
                    bottomTexts.get(0),
                    xTrl + bottomTextWidth / 2 - tooltipOffset,
                    (viewHeight - bottomTextOffset - bottomMargin) + labelOffsetY,
                    bottomTextPaint);

            xX2 = bottomTextXs.get(bottomTextXs.size() - 1) - dpToPx(getContext(), 10);
            canvas.drawText(
                    bottomTexts.get(bottomTexts.size() - 1),
                    xX2 - bottomTextWidth / 2 + tooltipOffset,
                    (viewHeight - bottomTextOffset - bottomMargin) + labelOffsetY,
                    bottomTextPaint);
        }

    }

    private void drawAxisLines(Canvas canvas) {
        // One line per axis value from axisLabelX to axisRightX, both 4 dp left like the points;
        // each label sits at padding with its baseline 3 dp below its line.
        for (int i = 0; i < axisY.length; i++) {
            canvas.drawLine(axisLabelX - dpToPx(context, 4), axisY[i], axisRightX - dpToPx(context, 4), axisY[i], getDotLinePaint());
            if (showAxisLabels) {
                canvas.drawText(axisLabels[i], padding, axisY[i] + dpToPx(context, 3), leftTextPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the spec and width is always the screen width. updateScale runs on
        // every measure because the y mapping depends on viewHeight, which also restarts the rise
        // animation from the bottom.
        viewHeight = measureHeight(heightMeasureSpec);

        updateScale();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureHeight(int measureSpec) {
        return measureSize(measureSpec, 0);
    }

    // 用户触摸屏幕的位置
    private float downX;
    /**
     * ACTION_MOVE overwrites downX and downY with the latest position, so longPressRunnable
     * compares where the finger is now with touchX, which still holds the down position until
     * dragging starts.
     */
    private float downY;

    // 根据MeasureSpec计算尺寸
    private int measureSize(int measureSpec, int size) {
        // EXACTLY gives the spec size. AT_MOST gives the smaller of the default and the spec size,
        // which is 0 for measureHeight, and UNSPECIFIED keeps the default, so the chart gets a
        // height only from an exact spec.
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(size, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private float touchY; //触摸点的y坐标
    private Long downTime; //点下时间

    // 用户长时间触摸
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            // Runs 500 ms after ACTION_DOWN. Dragging starts only if the finger is still within
            // touch slop of the down point on both axes and no drag is active; it then asks the
            // parent, such as a ViewPager, not to intercept, moves the touch to the current
            // position and clears lastDragX for a fresh scan.
            if (Math.abs(downX - touchX) <= mTouchSlop && Math.abs(downY - touchY) <= mTouchSlop && touchState == STATE_IDLE) {
                touchState = STATE_DRAGGING;
                lastDragX = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                touchX = downX;
                touchY = downY;
                invalidate();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event returns true, so the view receives the whole gesture.
        int action = ev.getAction();
        float eventX = ev.getX();
        float eventY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = eventX;
                touchY = eventY;
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
                // Any long press still pending is dropped before a new one is scheduled.
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                downX = ev.getX();
                downY = ev.getY();
                // Moves change the selection only after dragging has started, and each move asks
                // the parent again not to intercept.
                if (touchState == STATE_DRAGGING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = eventX;
                    touchY = eventY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel and up both end the drag and drop any pending long press, so the next
                // frame shows the idle header again.
                touchState = STATE_IDLE;
                touchX = eventX;
                touchY = eventY;
                removeCallbacks(longPressRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchState = STATE_IDLE;
                touchX = eventX;
                touchY = eventY;
                removeCallbacks(longPressRunnable);
                invalidate();
                break;
        }
        return true;
    }

    private Context context;
    private List<FundQuoteItem> profitItems;
    private LineCartSeriesData profitData;


    /**
     * dp转px
     */
    int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, so positive results round to the nearest pixel. Example: 15
        // dp at density 2.75 gives 41.25 + 0.5 → 41.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // sp转px
    int spToPx(Context context, float spValue) {
        // Same rounding, with scaledDensity, which also follows the user's font size setting.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 主要实现了移动到target的动画
     *
     */
    class AnimatedPoint {
        /**
         * Current drawn position, moved toward the target by step() on each frame.
         */
        int x;
        int y;
        /**
         * buildPoints stores the item's ratio here, its distance above the axis minimum.
         */
        Double value;
        int targetX, targetY;
        int index = 0;

        /**
         * Pixels moved per frame on each axis.
         */
        int step = dpToPx(getContext(), 18);

        AnimatedPoint(int x, int y, int targetX, int targetY, Double value, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
            setTarget(targetX, targetY, value, index);

        }

        Point toPoint() {
            return new Point(x, y);
        }

        AnimatedPoint setTarget(int x, int y, Double value, int index2) {
            targetX = x;
            targetY = y;
            this.value = value;
            this.index = index2;
            return this;
        }

        /**
         * Exact equality is reachable because approach snaps onto the target.
         */
        boolean isAtTarget() {
            return x == targetX && y == targetY;
        }

        void step() {
            x = approach(x, targetX, step);
            y = approach(y, targetY, step);
        }

        /**
         * Moves one step toward the target, then snaps once within a step, so the result never
         * overshoots. Example with step 54: 230 toward 186 first becomes 176, and since that is
         * within 54 of 186 it returns 186.
         */
        private int approach(int x, int target, int step) {
            if (x < target) {
                x += step;
            } else if (x > target) {
                x -= step;
            }
            if (Math.abs(target - x) < step) {
                x = target;
            }
            return x;
        }
    }
}
