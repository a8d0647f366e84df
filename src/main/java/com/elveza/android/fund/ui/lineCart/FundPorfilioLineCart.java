/*
 * Draws a line chart from a list of LineCartSettings, reading each entry's subtitle as a number
 * and its title as an x-axis label. Data goes from setFundProfitDatas to prepareData, which drops
 * entries with an empty subtitle, finds the extremes, measures label sizes and shortens titles. It
 * then goes to setBottomTextList, which fixes plot width, xStep and xPositions, and to
 * updateLayout, which fits a rounded axis through ChartAxisCalculator and builds points and grid
 * lines; onMeasure repeats updateLayout once the height is known. The width is always the screen
 * width from DeviceInfoUtil. Nearly all layout values are shared mutable fields, so the axis range
 * must be settled before any y coordinate is derived.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 ：展示持仓盈亏显示图 <br>
 */
public class FundPorfilioLineCart extends View {
    private static String TAG = "FundPorfilioLineCart";
    private Paint labelPaint;
    /**
     * Set to the same list object as profitDatas, so the in-place removals done by prepareData
     * show through both fields.
     */
    private List<LineCartSettings> rawDatas;
    private List<LineCartSettings> profitDatas;
    private ArrayList<String> bottomTexts;
    /**
     * Hold the data extremes only until getVerticalGridlNum replaces them with the axis bounds;
     * from then on toRelativeValue measures every value from the axis minimum.
     */
    private double maxValue, minValue, lastValue;
    /**
     * maxIndex marks the highest entry and anchors the top of the fill gradient in drawFill.
     */
    private int maxIndex, minIndex;
    /**
     * Span of the vertical axis; valueToY divides by it, so it must be computed before any point
     * or grid line is placed.
     */
    private Double valueRange;
    private int viewWidth, viewHeight;
    private int plotWidth;
    private int maxLabelWidth;
    private int bottomTextWidth;
    private int horizontalPadding;
    private int edgePadding;
    /**
     * Index into profitDatas and points of the entry shown during a drag; prepareData resets it to
     * the last entry.
     */
    private int selectedIndex;
    private static int STATE_IDLE = 0;
    private static int STATE_DRAG = 1;
    /**
     * Switched to STATE_DRAG only by dragRunnable; drawSelection picks the crosshair view or the
     * last-point tooltip from it.
     */
    private int dragState = STATE_IDLE;
    /**
     * One pixel x coordinate per label slot, filled by buildXPositions; buildPoints creates no
     * more points than this list holds.
     */
    private ArrayList<Integer> xPositions = new ArrayList<Integer>();
    private ArrayList<PointAnimator> points = new ArrayList<PointAnimator>();
    private Paint bottomTextPaint = new Paint(), gridLabelPaint = new Paint();
    private int bottomTextHeight;
    private int labelHeight;
    private LinearGradient fillGradient;
    private boolean showLeftLabels = true;
    /**
     * Horizontal distance between neighbouring points, also used as the hit width in
     * updateSelection; the rough value set in initPaints is replaced in setBottomTextList.
     */
    private double xStep = 0;
    private String[] gridLabels;
    /**
     * Parallel to gridLabels; both hold axisRange.labelCount entries once buildGridLines has run.
     */
    private int[] gridLineY;
    private int gridLineStartX;
    private int gridLineEndX;
    private final int bottomMargin, topMargin;
    private int axisLabelOffset;
    /**
     * Result of the last axis fit, read by buildGridLines for the label count and tick values.
     */
    private ChartAxisCalculator.AxisScale axisRange;
    private boolean markerVisible = false;
    private final int innerRadius, outerRadius;
    private float downX, downY;
    private Long touchTime;
    private float touchX, touchY;
    private int topPadding;
    private int markerOffset;
    private int tooltipPadding;
    private int roundRadius;

    private Paint tooltipPaint;
    private Paint valueTextPaint;
    private Paint smallTextPaint;
    int tooltipX;
    int tooltipY;
    private RectF tooltipRect;
    private int touchSlop;
    /**
     * Last x used for a drag search; zero is read as no earlier position, so the first search
     * scans from index 0.
     */
    private int lastTouchX;
    private Paint dashLinePaint;
    private Paint selectedPaint;
    private Paint selectedInnerPaint;
    private Paint selectedOuterPaint;
    private PointAnimator selectedPoint;
    private Paint shadowPaint;
    private Context context;
    int tooltipCenterX;
    private int tooltipMargin;
    int selectedBaseY;
    private final int defaultSpacing;

    private Rect textBounds;

    private final int gridColor;

    /**
     * 网格标签颜色
     */
    private final int labelColor;

    private int leftGap;

    private Path fillPath;
    private Paint fillPaint;
    private Paint linePaint;
    private Path linePath;
    private boolean showCrosshair = false;
    private boolean showEmptyHint = false;
    private final Double zeroValue;
    int valueTextWidth;

    public FundPorfilioLineCart(Context context) {
        this(context, null);
    }

    public FundPorfilioLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultSpacing = 1;
        this.gridColor = Color.parseColor("#EEEEEE");
        this.labelColor = Color.parseColor("#9B9A9B");
        this.zeroValue = 0.0;
        this.leftGap = dpToPx(getContext(), 8);
        this.maxLabelWidth = dpToPx(getContext(), 10);

        fillPaint = new Paint();
        linePaint = new Paint();
        textBounds = new Rect();
        fillPath = new Path();
        selectedPoint = null;
        tooltipX = 0;
        tooltipY = 0;
        tooltipCenterX = 0;
        selectedBaseY = 0;
        valueTextWidth = 0;
        tooltipRect = new RectF();
        linePath = new Path();
        bottomMargin = dpToPx(getContext(), 10);
        topMargin = dpToPx(getContext(), 8);
        innerRadius = dpToPx(getContext(), 6);
        outerRadius = dpToPx(getContext(), 8);
        topPadding = dpToPx(getContext(), 30);
        markerOffset = dpToPx(getContext(), 10);
        roundRadius = dpToPx(getContext(), 3);
        tooltipPadding = dpToPx(getContext(), 3);
        axisLabelOffset = dpToPx(getContext(), 5);
        tooltipMargin = dpToPx(getContext(), 5);
        // Must be assigned before initPaints, which reads this field for the screen width and the
        // dash stroke width.
        this.context = context;
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The width comes from the screen, not the measure spec, so the chart always assumes it
        // spans the full display.
        this.viewWidth = (int) DeviceInfoUtil.getScreenWidth(context);
        this.horizontalPadding = dpToPx(getContext(), 15);
        this.edgePadding = dpToPx(getContext(), 7);
        // Integer division gives a rough step, e.g. (1080 - 2 * 45) / 30 = 33 at density 3;
        // setBottomTextList later replaces it.
        this.xStep = (viewWidth - horizontalPadding * 2) / 30;
        gridLineEndX = viewWidth - horizontalPadding;// 网格线结束位置
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextSize(dpToPx(getContext(), 10));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);

        tooltipPaint = new Paint();
        tooltipPaint.setAntiAlias(true);
        tooltipPaint.setColor(Color.parseColor("#ff4400"));// 设置背景颜色

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTextSize(dpToPx(getContext(), 7));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);

        dashLinePaint = new Paint();
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setStrokeWidth(dpToPx(context, 1));
        dashLinePaint.setColor(Color.parseColor("#FF4400"));
        // Dashes of 5 px drawn and 5 px skipped, starting 1 px into the pattern.
        DashPathEffect dashlineEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(dashlineEffect);

        selectedOuterPaint = new Paint();
        selectedOuterPaint.setAntiAlias(true);
        selectedOuterPaint.setColor(Color.parseColor("#ff4400"));
        selectedInnerPaint = new Paint(selectedOuterPaint);
        selectedInnerPaint.setColor(Color.parseColor("#FFFFFF"));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#f56800"));
        // An alpha of 127 makes this colour about half transparent.
        shadowPaint.setAlpha(127);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.parseColor("#ff4400"));

        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(spToPx(getContext(), 10));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(labelColor);

        gridLabelPaint.setAntiAlias(true);
        gridLabelPaint.setTextSize(spToPx(getContext(), 10));
        gridLabelPaint.setTextAlign(Paint.Align.LEFT);
        gridLabelPaint.setStyle(Paint.Style.FILL);
        gridLabelPaint.setColor(labelColor);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#FFFFFF"));
        labelPaint.setTextSize(dpToPx(getContext(), 10));

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#F77F27"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(getContext(), 2));
        linePaint.setColor(Color.parseColor("#FF4400"));
    }

    /**
     * A null list clears data, labels, points and positions and posts a redraw, so onDraw falls
     * back to the empty hint or to nothing.
     */
    public void setFundProfitDatas(List<LineCartSettings> datas, boolean showEmptyHint) {
        this.showEmptyHint = showEmptyHint;
        if (datas == null) {
            profitDatas = null;
            rawDatas = null;
            bottomTexts = null;
            xPositions.clear();
            points.clear();
            this.postInvalidate();
            return;
        }
        // The caller's list is kept by reference, and prepareData removes entries from it
        // directly.
        this.profitDatas = datas;
        this.rawDatas = datas;
        // An empty list returns before prepareData after posting a redraw, so points and
        // xPositions from earlier data stay built.
        if (this.profitDatas == null || this.profitDatas.size() == 0) {
            this.postInvalidate();
            return;
        }
        // Only a non-empty list reaches the full pass that rebuilds scale, labels and points.
        prepareData();
    }

    private void prepareData() {
        try {
            for (int i = 0; i < profitDatas.size(); i++) {
                LineCartSettings temp = profitDatas.get(i);
                // Entries whose subtitle DisplayFormatUtil treats as empty are removed from the
                // list, and the index steps back so the entry that slides into this slot is
                // checked as well.
                if (!DisplayFormatUtil.isEmptyValue(temp.getSubtitle())) {
                    double tempValue = 0;
                    // A subtitle that fails to parse counts as zero for the extremes instead of
                    // being dropped.
                    try {
                        tempValue = Double.valueOf(profitDatas.get(i).getSubtitle());
                    } catch (Exception e) {
                    }
                    // The extremes start at whichever kept entry ends up at index 0; with
                    // subtitles "", "1.2", "0.8" the first is removed, i goes to -1 and then 0,
                    // "1.2" sets min and max, and "0.8" then sets min with minIndex 1.
                    if (i == 0) {
                        minValue = tempValue;
                        maxValue = tempValue;
                        maxIndex = 0;
                    }
                    if (tempValue > maxValue) {
                        maxValue = tempValue;
                        maxIndex = i;
                    }

                    if (tempValue < minValue) {
                        minValue = tempValue;
                        minIndex = i;
                    }
                } else {
                    profitDatas.remove(temp);
                    // 删除后下一项移到当前位置，需要重新检查
                    i--;
                }
            }
            // Both extremes are formatted and measured so that maxLabelWidth and labelHeight fit
            // the widest axis label; these fields only ever grow.
            measureLabel(maxValue + "");
            measureLabel(minValue + "");

            bottomTexts = new ArrayList<String>();
            for (LineCartSettings item : profitDatas) {
                // A title of ten or more characters is cut to its characters 5 to 9, so
                // "yyyy-MM-dd" becomes "MM-dd"; the item itself is changed, so calling again
                // leaves the short title alone.
                if (item.getTitle().length() >= 10) {
                    item.setTitle(item.getTitle().substring(5, 10));
                }
                bottomTexts.add(item.getTitle());
            }
            setBottomTextList(bottomTexts);
            System.currentTimeMillis();
            // Starts the selection at the newest entry, the same one the idle tooltip shows.
            selectedIndex = profitDatas.size() - 1;
            // Needs viewHeight to place y values; before the first measure pass onMeasure redoes
            // this step anyway.
            updateLayout();
            System.currentTimeMillis();
            this.postInvalidate();
        } catch (Exception e) {
        }
    }

    /**
     * 图表左侧Label的长度
     */
    private String measureLabel(String obj) {
        if (obj == null) {
            return null;
        }
        // Measures the four-decimal form that appears on the axis, not the raw number.
        String label = DisplayFormatUtil.formatFourDecimalsString(obj);
        if (textBounds == null) {
            textBounds = new Rect();
        }
        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
        if (maxLabelWidth < textBounds.width()) {
            maxLabelWidth = textBounds.width();
        }
        if (labelHeight < textBounds.height()) {
            labelHeight = textBounds.height();
        }
        return label;
    }

    private void setBottomTextList(ArrayList<String> bottomTexts) {
        this.bottomTexts = bottomTexts;

        // 处理xLabel的行高
        Rect bounds = new Rect();
        // The fixed sample "00:00" sets label height and width, so they do not depend on the real
        // titles and never shrink.
        bottomTextPaint.getTextBounds("00:00", 0, "00:00".length(), bounds);
        if (bottomTextHeight < bounds.height()) {
            bottomTextHeight = bounds.height();
        }

        // 处理xLabel的行宽
        if (bottomTextWidth < bounds.width()) {
            bottomTextWidth = bounds.width();
        }

        // 计算绘图区
        if (showLeftLabels) {
            // With labels shown, e.g. 1080 - 2 * 45 - 24 - 60 = 906 px wide; with 10 labels xStep
            // is then 90.6.
            plotWidth = viewWidth - horizontalPadding * 2 - leftGap - maxLabelWidth;// 绘图区宽度
        } else {
            plotWidth = viewWidth - horizontalPadding * 2;
        }
        this.xStep = (Double.valueOf(plotWidth)) / (Double.valueOf(bottomTexts.size()));
        // Passes the number of gaps between labels, which is at least one.
        buildXPositions(getHorizontalGridNum());
    }

    /**
     * 计算纵轴刻度范围
     */
    private Double getVerticalGridlNum() {
        Double range = 0.0;
        range = zeroValue;
        // calcFineScale turns the data extremes into rounded axis bounds, a tick list and a tick
        // count.
        ChartAxisCalculator.AxisScale axisRangeS = new ChartAxisCalculator().calcFineScale((float) (minValue), (float) (maxValue));
        axisRange = axisRangeS;
        // If no scale is returned, the raw extremes stay and no grid lines are built.
        if (axisRange != null) {
            minValue = axisRange.min;
            maxValue = axisRange.max;
        }
        // Each call starts from the bounds left by the previous fit, since min and max were
        // overwritten.
        range = (maxValue - minValue);
        return range;
    }

    /**
     * The range must come first because buildPoints and buildGridLines both divide by it in
     * valueToY.
     */
    private void updateLayout() {
        valueRange = getVerticalGridlNum();
        buildPoints(valueRange);
        buildGridLines();
    }

    /**
     * 计算网格数值.并更新y坐标
     */
    private void buildGridLines() {
        if (axisRange == null) {
            return;
        }
        int gridlines = axisRange.labelCount;
        gridLabels = new String[gridlines];
        gridLineY = new int[gridlines];

        for (int i = 0; i < gridlines; i++) {
            // The argument equals axis max minus the tick value, so the top tick maps to ratio 0
            // and the bottom tick to ratio 1; with axis 0.9 to 1.1, tick 1.0 gives 0.1 / 0.2 =
            // 0.5, halfway down.
            gridLineY[i] = valueToY((valueRange - (axisRange.values[i] - minValue)));
            String objectValue = axisRange.values[i] + "";
            String label = DisplayFormatUtil.formatFourDecimalsString(objectValue);
            // A negative zero from formatting is shown as plain zero.
            if (label.equals("-0.0000")) {
                label = "0.0000";
            }
            gridLabels[i] = label + "";
        }
        gridLineStartX = horizontalPadding;
        // The grid starts after the label column only when labels are on and data exists; the
        // preview grid starts at the padding.
        if (showLeftLabels) {
            if (profitDatas != null && profitDatas.size() > 0) {
                gridLineStartX = gridLineStartX + leftGap + maxLabelWidth;
            }
        }
    }

    /**
     * y的值转坐标
     */
    private int valueToY(double value) {
        // Ratio 0 is the top of the plot and 1 the bottom; callers pass a distance below the axis
        // maximum.
        double ratio = value / valueRange;
        // This overwrites the field itself, so with the crosshair off the top band stays at zero
        // for this and every later call.
        if(!showCrosshair){
            topPadding = 0;
        }
        // Usable height, e.g. 600 - 15 - 30 - 21 - 0 - 24 = 510 px, so ratio 0.5 lands at 24 + 255
        // = 279.
        return topPadding + topMargin + (int) ((viewHeight - axisLabelOffset - bottomMargin - bottomTextHeight - topPadding - topMargin) * ratio);
    }

    private void buildPoints(double range) {
        if (profitDatas != null) {
            points.clear();
            if (profitDatas == null || profitDatas.size() <= 0 || xPositions == null || xPositions.size() <= 0) {
                return;
            }
            for (int i = 0; i < profitDatas.size(); i++) {
                // Points are built only for entries that have a matching x position.
                if (i < xPositions.size()) {
                    int xi = xPositions.get(i);
                    int yi = valueToY((range - toRelativeValue(profitDatas.get(i).getSubtitle())));
                    // Start and target are the same, so each point is created already at rest.
                    PointAnimator p = new PointAnimator(xi, yi, xi, yi, toRelativeValue(profitDatas.get(i).getSubtitle()), 0);
                    points.add(p);
                }
            }
            if (points.size() > 0) {
                // Defaults the selection marker to the newest point.
                selectedPoint = points.get(points.size() - 1);
            }
        }
    }

    private double toRelativeValue(String value) {
        double ret = 0;
        try {
            // An unparseable value becomes zero before the shift, so with axis min 0.9 it plots at
            // -0.9, below the axis.
            ret = Double.parseDouble(value);
        } catch (Exception e) {
        }
        ret = ret - minValue;
        return ret;
    }

    /**
     * 获取底部label的间隔数
     */
    private int getHorizontalGridNum() {
        int intervalLabelNum = 0;
        // Returns labels minus one, the number of gaps between them.
        if (bottomTexts != null) {
            intervalLabelNum = bottomTexts.size() - 1;
        } else {
            // With no labels, twelve placeholder labels "1" to "12" are created, yet the count
            // returned is still one gap.
            bottomTexts = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                bottomTexts.add(i + 1 + "");
            }
        }
        // 至少有1个间隔
        intervalLabelNum = intervalLabelNum < 1 ? 1 : intervalLabelNum;
        return intervalLabelNum;
    }

    /**
     * 获取x轴的坐标
     *
     * @param xLabelNum 间隔的label数
     */
    private void buildXPositions(int xLabelNum) {
        xPositions.clear();
        for (int i = 0; i < xLabelNum + 1; i++) {
            int xPosition;
            if (showLeftLabels) {
                // The extra xStep * i / n term spreads one more step over the gaps so the last
                // point reaches the plot's right edge: with base 129, xStep 90.6 and n = 9, i = 9
                // gives 129 + 815 + 90.6, about 1034, close to 129 + 906.
                xPosition = (int) ((leftGap + maxLabelWidth + horizontalPadding) + (int) (xStep * Double.valueOf(i)) + (xStep * Double.valueOf(i) / Double.valueOf(xLabelNum)));
            } else {
                // Without labels the last point sits at padding plus n * xStep and is not
                // stretched to the edge.
                xPosition = horizontalPadding + (int) (xStep * Double.valueOf(i));
            }
            xPositions.add(xPosition);
        }

    }

    /**
     * 绘制渐变
     */
    private void drawFill(Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }
        // The fill always starts at the left edge of the labelled plot area.
        int startX = horizontalPadding + maxLabelWidth + leftGap;
        // Ratio 1 gives the y of the axis minimum, used as the fill baseline.
        int lastY = valueToY(valueRange);
        fillPaint.setAlpha(80);
        // The gradient runs from the highest point down to the baseline; an out-of-range index
        // keeps the shader from an earlier draw.
        if (maxIndex < points.size()) {
            fillGradient = new LinearGradient(points.get(maxIndex).pointX, points.get(maxIndex).pointY, points.get(maxIndex).pointX, lastY, Color.parseColor("#FF4400"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
            fillPaint.setShader(fillGradient);
        }

        if (points != null && points.size() > 0) {
            fillPath.reset();
            // The path runs from the baseline up through every point and back down at the last x,
            // and the fill closes it along the baseline.
            fillPath.moveTo(startX, lastY);
            for (int i = 0; i < points.size(); i++) {
                fillPath.lineTo(points.get(i).pointX, points.get(i).pointY);
            }
            fillPath.lineTo(points.get(points.size() - 1).pointX, lastY);
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Without data, either the sample grid or the empty hint is drawn and nothing else.
            if (profitDatas == null || profitDatas.size() == 0) {
                if (rawDatas != null && rawDatas.size() > 0) {
                    drawPreview(canvas);
                    return;
                } else {
                    if (showEmptyHint) {
                        drawEmptyHint(canvas);
                    }
                    return;
                }
            }
            // Grid and end labels go first, then the line, then the semi-transparent fill over it.
            drawBottomLabels(canvas);
            drawCurve(canvas);
            drawFill(canvas);
            // The selection layer is drawn only when showCrosshair is set.
            if (showCrosshair) {
                drawSelection(canvas);
            }
            if (showEmptyHint) {
                drawEmptyHint(canvas);
            }
        } catch (Exception e) {
        }
    }

    private void drawPreview(Canvas canvas) {
        // Fixed sample bounds give a grid with no data; they overwrite the shared scale fields
        // used by valueToY.
        maxValue = 1.0001;
        minValue = 0.9998;
        valueRange = maxValue - minValue;
        maxLabelWidth = (int) gridLabelPaint.measureText("0.0000");
        Rect bounds = new Rect();
        bottomTextPaint.getTextBounds("09-00", 0, "09-00".length(), bounds);
        bottomTextHeight = bounds.height();
        valueRange = getVerticalGridlNum();
        buildGridLines();
        // drawGridLines omits the text labels here because it draws them only when profitDatas has
        // entries.
        drawGridLines(canvas);
    }

    private void drawSelection(Canvas canvas) {
        updateSelection();
        // During a drag the crosshair, rings, summary banner and both tags are drawn; when idle
        // only the newest point's tooltip appears.
        if (selectedPoint != null && dragState == STATE_DRAG) {
            drawCrosshair(canvas, selectedPoint);
            String dayProfit;
            // The subtitle of the selected entry feeds every text shown during the drag.
            dayProfit = profitDatas.get(selectedIndex).getSubtitle();
            canvas.drawCircle(selectedPoint.pointX, selectedPoint.pointY, outerRadius, selectedOuterPaint);
            canvas.drawCircle(selectedPoint.pointX, selectedPoint.pointY, innerRadius, selectedInnerPaint);
            drawSummary(canvas, dayProfit);
            drawDateTag(canvas, selectedPoint, dayProfit);
            drawValueTag(canvas, selectedPoint, dayProfit);
        } else if (selectedPoint != null && dragState == STATE_IDLE) {
            //显示最后一个点的数据
            drawTooltip(canvas, profitDatas.size() - 1);
        }
    }

    private void updateSelection() {
        if (dragState == STATE_DRAG) {
            // The first search scans from index 0 and takes the first point within half a step of
            // the finger.
            if (lastTouchX == 0) {
                lastTouchX = (int) downX;//起始位置
                for (int i = 0; i < points.size(); i++) {
                    PointAnimator p = points.get(i);
                    // A hit means the finger is within xStep / 2 of the point, e.g. a point at 219
                    // with xStep 90.6 matches any x between 173.7 and 264.3.
                    if (Math.abs(p.pointX - downX) < xStep / 2) {
                        selectedPoint = p;
                        selectedIndex = i;
                        break;
                    }
                }
            } else if (downX > lastTouchX) {
                lastTouchX = (int) downX;
                for (int i = selectedIndex; i < points.size(); i++) {
                    PointAnimator p = points.get(i);
                    if (Math.abs(p.pointX - downX) < xStep / 2) {
                        selectedPoint = p;
                        selectedIndex = i;
                        break;
                    }
                }
            } else if (downX < lastTouchX) {
                lastTouchX = (int) downX;
                for (int i = selectedIndex; i >= 0; i--) {
                    PointAnimator p = points.get(i);
                    if (Math.abs(p.pointX - downX) < xStep / 2) {
                        selectedPoint = p;
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                lastTouchX = (int) downX;
                // With no movement the search goes backward from the selection and stops before
                // index 0.
                for (int i = selectedIndex; i > 0; i--) {
                    PointAnimator p = points.get(i);
                    if (Math.abs(p.pointX - downX) < xStep / 2) {
                        selectedPoint = p;
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
    }

    private void drawCrosshair(Canvas canvas, PointAnimator point) {
        if (point != null) {
            linePath.reset();
            // The horizontal dash spans from the plot's left edge to the right padding at the
            // point's height.
            linePath.moveTo(horizontalPadding + maxLabelWidth + leftGap, point.pointY);
            linePath.lineTo(viewWidth - horizontalPadding, point.pointY);
            canvas.drawPath(linePath, dashLinePaint);
            linePath.reset();
            // The vertical dash runs from 5 dp below the top down to just above the bottom labels.
            linePath.moveTo(point.pointX, dpToPx(context, 5));
            linePath.lineTo(point.pointX, viewHeight - bottomTextHeight - bottomMargin);
            canvas.drawPath(linePath, dashLinePaint);
        }
    }

    private void drawSelectedDot(Canvas canvas, PointAnimator selectedPoint) {
        canvas.drawCircle(selectedPoint.pointX, selectedPoint.pointY, dpToPx(context, 3), selectedPaint);
    }


    private void drawSummary(Canvas canvas, String dayProfit) {
        // A rounded banner across the top, inset 15 dp on each side and spanning 5 dp to 25 dp
        // from the top.
        RectF rect = new RectF();
        rect.left = dpToPx(getContext(), 15);
        rect.top = dpToPx(getContext(), 5);
        rect.right = viewWidth - dpToPx(getContext(), 15);
        rect.bottom = dpToPx(getContext(), 25);
        canvas.drawRoundRect(rect, 6, 6, tooltipPaint);
        //持仓盈亏
        String label = "持仓盈亏：";
        // The first pair of texts starts at the plot's left edge, and each value is placed 5 dp
        // after its label's measured width.
        float x = (float) maxLabelWidth + horizontalPadding + leftGap;
        int y = dpToPx(getContext(), 20);
        canvas.drawText(label, x, y, labelPaint);
        x = (int) (x + labelPaint.measureText(label)) + dpToPx(getContext(), 5);
        String temp = dayProfit.contains("-") ? DisplayFormatUtil.formatFourDecimalsString(dayProfit) : "" + DisplayFormatUtil.formatFourDecimalsString(dayProfit);
        canvas.drawText(temp, x, y, labelPaint);
        //日盈亏（09.03）：
        x = viewWidth / 2;
        label = "日盈亏（" + dayProfit + "）：";
        canvas.drawText(label, x, dpToPx(getContext(), 20), labelPaint);
        x = (int) (x + labelPaint.measureText(label)) + dpToPx(getContext(), 5);
        temp = dayProfit.contains("-") ? DisplayFormatUtil.formatFourDecimalsString(dayProfit) : "" + DisplayFormatUtil.formatFourDecimalsString(dayProfit);
        canvas.drawText(temp, x, dpToPx(getContext(), 20), labelPaint);
    }

    private void drawDateTag(Canvas canvas, PointAnimator selectedPoint, String dayProfit) {
        int dateVerticalOffset = dpToPx(getContext(), 5);
        String date = "2010-10-15";
        // The box width comes from a fixed sample text, not from the text drawn.
        int dateWidth = (int) labelPaint.measureText(date);
        RectF rect = new RectF();
        rect.left = selectedPoint.pointX - dateWidth / 2 - tooltipPadding;
        rect.top = (viewHeight - (bottomMargin + 2 * tooltipPadding + bottomTextHeight));
        rect.right = selectedPoint.pointX + dateWidth / 2 + tooltipPadding;
        int margin = 0;
        int rightLimit = viewWidth - DisplayFormatUtil.dpToPx(context, 5);
        // If the box passes 5 dp from the right edge, it is clamped there and its left side moves
        // left by the same amount.
        if (rect.right > rightLimit) {
            margin = (int) (rect.right - rightLimit);
            rect.right = rightLimit;
        }
        rect.left = rect.left - margin;
        rect.bottom = (viewHeight - bottomMargin);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, tooltipPaint);
        int dateTextX = this.selectedPoint.pointX - dateWidth / 2 - margin;
        int dateTextY = viewHeight - (tooltipMargin + tooltipPadding);
        // Text is drawn only when it has at least ten characters.
        if (dayProfit != null && dayProfit.length() >= 10) {
            canvas.drawText(dayProfit, dateTextX, dateTextY, labelPaint);
        }
    }

    private void drawValueTag(Canvas canvas, PointAnimator selectedPoint, String dayProfit) {
        RectF rect = new RectF();
        // A tag at the left edge, as wide as the axis label column and centred on the point's
        // height.
        rect.left = tooltipMargin;
        rect.top = (selectedPoint.pointY - labelHeight / 2 - tooltipPadding);
        rect.right = tooltipMargin + tooltipPadding * 2 + maxLabelWidth;
        rect.bottom = (selectedPoint.pointY + labelHeight / 2 + tooltipPadding);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, tooltipPaint);
        canvas.drawText(dayProfit, tooltipMargin + tooltipPadding, selectedPoint.pointY + labelHeight / 2, labelPaint);
    }

    private void drawTooltip(Canvas canvas, int index) {
        String dayProfit = profitDatas.get(index).getSubtitle();
        PointAnimator selectedPoint = points.get(index);
        if (dayProfit == null) {
            return;
        }
        // The tooltip width is taken from the axis label column width rather than measuring the
        // value.
        valueTextWidth = maxLabelWidth;
        tooltipRect.left = selectedPoint.pointX - valueTextWidth / 2 - tooltipPadding;
        tooltipRect.right = selectedPoint.pointX + valueTextWidth / 2 + tooltipPadding;
        int leftOutset = 0;
        int rightOutset = 0;
        //左边出界
        if (tooltipRect.left < horizontalPadding) {
            leftOutset = (int) (horizontalPadding - tooltipRect.left);
            tooltipRect.left = horizontalPadding;
        }
        //右边出界
        if (tooltipRect.right > (viewWidth - edgePadding)) {
            rightOutset = (int) ((viewWidth - edgePadding - tooltipRect.right));
            tooltipRect.right = (viewWidth - edgePadding);
        }

        //重新对齐
        if (leftOutset != 0) {
            tooltipRect.right += leftOutset;
        }
        if (rightOutset != 0) {
            tooltipRect.left += rightOutset;
        }
        // The text centre moves by the same offsets as the box, so the value stays centred in the
        // clamped box.
        tooltipX = selectedPoint.pointX + leftOutset + rightOutset;
        tooltipCenterX = tooltipX;

        //选中点在下半部分时标记放上侧，否则放下侧
        Path path = new Path();
        // Points in the lower half get the box above them and a downward arrow; others get it
        // below with an upward arrow.
        if (selectedPoint.pointY >= viewHeight / 2) {
            tooltipRect.top = selectedPoint.pointY - markerOffset - (2 * tooltipPadding + labelHeight);
            tooltipRect.bottom = selectedPoint.pointY - markerOffset;
            // The arrow is a triangle 6 dp wide whose tip lies 4 dp from the box edge, towards the
            // point.
            path.moveTo(selectedPoint.pointX, selectedPoint.pointY - markerOffset + dpToPx(getContext(), 4));
            path.lineTo(selectedPoint.pointX - dpToPx(getContext(), 3), selectedPoint.pointY - markerOffset);
            path.lineTo(selectedPoint.pointX + dpToPx(getContext(), 3), selectedPoint.pointY - markerOffset);
            tooltipY = selectedPoint.pointY - (markerOffset + tooltipPadding);
            selectedBaseY = selectedPoint.pointY - markerOffset - tooltipPadding;
        } else {
            tooltipRect.top = selectedPoint.pointY + markerOffset;
            tooltipRect.bottom = selectedPoint.pointY + markerOffset + (2 * tooltipPadding + labelHeight);
            path.moveTo(selectedPoint.pointX, selectedPoint.pointY + markerOffset - dpToPx(getContext(), 4));
            path.lineTo(selectedPoint.pointX - dpToPx(getContext(), 3), selectedPoint.pointY + markerOffset);
            path.lineTo(selectedPoint.pointX + dpToPx(getContext(), 3), selectedPoint.pointY + markerOffset);
            tooltipY = selectedPoint.pointY + markerOffset + tooltipPadding + labelHeight;
            selectedBaseY = selectedPoint.pointY + markerOffset + tooltipPadding + labelHeight;
        }
        path.close();
        canvas.drawPath(path, tooltipPaint);
        canvas.drawRoundRect(tooltipRect, roundRadius, roundRadius, tooltipPaint);
        // valueTextPaint is centre-aligned, so tooltipX is the text's middle and tooltipY its
        // baseline.
        canvas.drawText(dayProfit, tooltipX, tooltipY, valueTextPaint);
        drawSelectedDot(canvas, selectedPoint);
    }

    private void drawEmptyHint(Canvas canvas) {
        if (profitDatas == null || profitDatas.size() == 0) {
            // The sample grid is drawn under the hint text.
            drawPreview(canvas);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(dpToPx(getContext(), 16));
            paint.setColor(Color.parseColor("#666666"));
            float textWidth = paint.measureText("暂无相关信息");
            // The text is centred horizontally using a measured width and sits on the vertical
            // middle of the view.
            canvas.drawText("暂无相关数据", getWidth() / 2 - textWidth / 2, getHeight() / 2, paint);
        }
    }

    private void drawCurve(Canvas canvas) {
        linePath.reset();
        if (points == null || points.size() == 0) {
            return;
        }
        // An open polyline through every point in list order.
        linePath.moveTo(points.get(0).pointX, points.get(0).pointY);
        for (int i = 1; i < points.size(); i++) {
            linePath.lineTo(points.get(i).pointX, points.get(i).pointY);
        }
        canvas.drawPath(linePath, linePaint);
    }

    private Paint getDotLinePaint() {
        // A new 1 px stroke paint is built on every call, once for each grid line.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#C8C7CC"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        return mPaint;
    }

    /**
     * 绘制底部标签
     */
    private void drawBottomLabels(Canvas canvas) {
        drawGridLines(canvas);
        if (bottomTexts == null || bottomTexts.size() <= 0 || xPositions == null || xPositions.size() <= 0) {
            return;
        }
        //第一个点x轴坐标
        int xi = horizontalPadding + (int) (xStep * Double.valueOf(0));
        if (showLeftLabels) {
            xi = xi + leftGap + maxLabelWidth;
        }
        canvas.drawText(bottomTexts.get(0), xi + bottomTextWidth / 2 - markerOffset, viewHeight - bottomMargin - bottomTextHeight / 2 + axisLabelOffset, bottomTextPaint);
        xi = horizontalPadding + (int) (xStep * Double.valueOf(bottomTexts.size() - 1));
        if (showLeftLabels) {
            xi = xi + leftGap + maxLabelWidth;
        }
        // The last label is positioned from the final entry of xPositions and shifted left by half
        // its width plus markerOffset.
        xi = xPositions.get(xPositions.size() - 1);
        canvas.drawText(bottomTexts.get(bottomTexts.size() - 1), xi - bottomTextWidth / 2 + markerOffset, viewHeight - bottomMargin - bottomTextHeight / 2 + axisLabelOffset, bottomTextPaint);
    }

    /**
     * 绘制网格
     */
    private void drawGridLines(Canvas canvas) {
        if (gridLineY == null || gridLineY.length == 0) {
            return;
        }
        if (gridLabels == null || gridLabels.length == 0) {
            return;
        }
        for (int i = 0; i < gridLineY.length; i++) {
            // Each line spans from gridLineStartX to the fixed end set in initPaints.
            canvas.drawLine(gridLineStartX, gridLineY[i], gridLineEndX, gridLineY[i], getDotLinePaint());
            if (showLeftLabels) {
                if (i < gridLabels.length) {
                    if (gridLabels[i] != null) {
                        if (profitDatas != null && profitDatas.size() > 0) {
                            // Labels are left-aligned at the padding, with the baseline 3 dp below
                            // their line so they sit about level with it.
                            canvas.drawText(gridLabels[i], horizontalPadding, gridLineY[i] + dpToPx(context, 3), gridLabelPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the spec; the width was already fixed from the screen.
        viewHeight = measureHeight(heightMeasureSpec);
        // The layout is rebuilt because every y coordinate depends on viewHeight.
        updateLayout();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureHeight(int measureSpec) {
        // A content size of 0 means wrap_content and unspecified specs both resolve to a height of
        // 0.
        return resolveMeasureSize(measureSpec, 0);
    }

    private int resolveMeasureSize(int measureSpec, int contentSize) {
        int result = 0;
        int measureSpecSize = MeasureSpec.getSize(measureSpec);
        int measureSpecMode = MeasureSpec.getMode(measureSpec);
        switch (measureSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                result = contentSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, measureSpecSize);
                break;
            case MeasureSpec.EXACTLY:
                result = measureSpecSize;
                break;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    int dpToPx(Context context, float val) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up, e.g. 5 dp at density 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (val * scale + 0.5f);
    }

    int spToPx(Context context, float val) {
        // Same rounding as dpToPx, but with the scaled density, so text follows the user's font
        // size.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (val * scale + 0.5f);
    }

    private Runnable dragRunnable = new Runnable() {
        @Override
        public void run() {
            // Enters drag only if the finger stayed within touch slop of where it went down and no
            // drag is active; the parent is then stopped from taking the gesture, and the down
            // point moves to the current touch.
            if (Math.abs(touchX - downX) <= touchSlop && Math.abs(touchY - downY) <= touchSlop && dragState == STATE_IDLE) {
                dragState = STATE_DRAG;
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = touchX;
                downY = touchY;
                invalidate();
            }
        }
    };

    /*            point animator             */

    class PointAnimator {
        /**
         * The current drawn position; targetX and targetY are where step() moves it.
         */
        int pointX;
        int pointY;
        int targetY;
        int targetX;
        int stepSize;
        Double value;
        int rank;

        PointAnimator(int pivotX, int pivotY, int targetX, int targetY, Double value, int rank) {
            // Each step moves up to 18 dp per axis.
            this.stepSize = dpToPx(getContext(), 18);
            this.pointX = pivotX;
            this.pointY = pivotY;
            this.rank = rank;
            setTarget(targetX, targetY, value, rank);
        }

        Point toPoint() {
            return new Point(pointX, pointY);
        }

        PointAnimator setTarget(int targetX, int targetY, Double value, int rank) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.rank = rank;
            return this;
        }

        boolean isAtTarget() {
            return pointX == targetX && pointY == targetY;
        }

        void step() {
            pointX = stepToward(pointX, targetX, stepSize);
            pointY = stepToward(pointY, targetY, stepSize);
        }

        private int stepToward(int point, int target, int size) {
            // Moves one step toward the target and snaps to it once the gap is under one step:
            // from 0 towards 200 with step 54 it goes to 54, and from 0 towards 40 it overshoots
            // to 54 and then snaps to 40.
            if (point < target) {
                point += size;
            } else if (point > target) {
                point -= size;
            }
            if (Math.abs(target - point) < size) {
                return target;
            }
            return point;
        }
    }
}
