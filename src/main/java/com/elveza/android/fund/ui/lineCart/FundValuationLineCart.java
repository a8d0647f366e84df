/*
 * Draws a fund's intraday valuation as a custom view: a line through each row's percentage value,
 * a gradient-filled area under it, horizontal grid lines with net-value labels on the left and
 * percentage labels on the right, and date and close-time labels along the bottom.
 * setFundProfitDatas hands rows to processData, which drops rows with empty fields, finds the min
 * and max, sizes the label columns and derives point spacing from the session's minute count.
 * prepareGrid then fixes the scale, builds ChartPoint coordinates and fills the grid label arrays.
 * onDraw reads that shared state to draw an empty grid, an empty hint or the full chart, adding a
 * crosshair and tooltips in holding mode. Point Y values depend on viewHeight from onMeasure, so
 * onSizeChanged rebuilds them.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FundValuationLineCart extends View {
    private static String TAG = "FundValuationLineCart";

    /**
     * No initializer, so this is 0. touchState is compared against these two values to tell idle
     * from selecting.
     */
    private static int STATE_IDLE;
    private static int STATE_SELECTING = 1;

    /**
     * A plotted point with its current position and a target position, plus the row's value as an
     * offset above minValue (see buildPoints).
     */
    class ChartPoint {
        int x;
        int y;
        int targetX;
        int targetY;
        int status;
        Double value;

        /**
         * Each animation step moves a coordinate by up to 18dp. This field initializer can call
         * the outer view's getContext() because the outer instance is fully constructed before any
         * point is created.
         */
        private int stepSize = dpToPx(getContext(), 18);

        ChartPoint(int startX, int startY, int endX, int endY, Double value, int status) {
            this.x = startX;
            this.y = startY;
            this.status = status;
            setTarget(endX, endY, value, status);
        }

        Point toPoint() {
            return new Point(this.x, this.y);
        }

        /**
         * Replaces the target, value and status together and returns this so calls can be chained.
         */
        ChartPoint setTarget(int nextX, int nextY, Double nextValue, int nextStatus) {
            this.targetX = nextX;
            this.targetY = nextY;
            this.value = nextValue;
            this.status = nextStatus;

            return this;
        }

        /**
         * Exact equality is reachable because shift snaps onto the end value once the gap falls
         * below one step.
         */
        boolean reachedTarget() {
            return this.x == this.targetX && this.y == this.targetY;
        }

        /**
         * X and Y move independently, so a point whose X has arrived can still be moving in Y.
         */
        void stepTowardTarget() {
            this.x = shift(this.x, this.targetX, this.stepSize);
            this.y = shift(this.y, this.targetY, this.stepSize);
        }

        /**
         * 根据步长值，在起始点和目标点内移动，如果两个点之间的差距小于步长值，则起始点移动到目标点
         *
         * @param stepSize 每帧绘制点移动的步长值
         */
        private int shift(int start, int end, int stepSize) {
            if (start < end) {
                start += stepSize;
            } else if (start > end) {
                start -= stepSize;
            }

            // Example with step 18: start 100, end 130 gives 118, and the gap of 12 is under 18,
            // so the result snaps to 130. When start equals end nothing moves and end is returned.
            return Math.abs(end - start) < stepSize ? end : start;
        }
    }

    /**
     * The market is read in computeLayout when the trading session is created, so it must be set
     * before setFundProfitDatas to affect that load.
     */
    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Last touch X seen by updateSelectedPoint; 0 means no earlier position, which makes the next
     * search scan from the first point.
     */
    private int lastTouchX;
    private int viewWidth;
    private int viewHeight;

    /**
     * Session from ChartAxisCalculator that supplies the minute count, date and close time; when
     * it is null, computeLayout falls back to 30 slots.
     */
    private ChartAxisCalculator.TradingSession axisLabels;
    private Context context;
    private ArrayList<ChartPoint> points;
    private ChartPoint selectedPoint;
    /**
     * Number of X slots across the plot. computeLayout replaces the default with the session's
     * minute count.
     */
    private int pointCount = 242;

    private Paint selectedDotPaint;   // 选中点
    private Paint dotPaint;
    private Paint innerDotPaint;
    private Paint labelPaint;

    private Paint tooltipBgPaint;
    private Paint dayLabelPaint;
    private Paint crosshairPaint;
    private Paint dotLinePaint;
    private Paint axisTextPaint;        //坐标轴数值画笔
    private Paint valueTextPaint;       //网格线对应左右侧值
    private Paint tooltipTextPaint;

    /**
     * Outer margin on each side. Field initializers run after View's constructor, so getContext()
     * is already set here.
     */
    private int horizontalPadding = dpToPx(getContext(), 3 + 12);
    /**
     * Left and right label column widths start at 10dp. The measure methods only ever widen them,
     * but drawEmptyGrid overwrites both with fixed measurements.
     */
    private int leftLabelWidth = dpToPx(getContext(), 10);
    private int rightLabelWidth = dpToPx(getContext(), 10);
    private int edgePadding = dpToPx(getContext(), 7);
    /**
     * Width of the sample "00:00" text, used to inset the bottom time labels from the plot edges.
     */
    private int maxLabelWidth;
    /**
     * Horizontal pixels per data index. Its final value comes from computeLayout.
     */
    private double pointSpacing = 0;
    private int labelHeight = 0;
    /**
     * Tallest left-label text height; it sets the height of the tooltip boxes and of the left tag.
     */
    private int maxTextHeight;
    private final int topPadding = dpToPx(getContext(), 10);
    private final int bottomPadding = dpToPx(getContext(), 8);
    private final int innerDotRadius = dpToPx(getContext(), 6);  //内部点
    private final int outerDotRadius = dpToPx(getContext(), 8);  //外部点
    /**
     * Space reserved above the curve in holding mode. valueToY sets it to 0 whenever holdingMode
     * is false.
     */
    private int chartTopOffset = dpToPx(getContext(), 30);
    private int tooltipGap = dpToPx(getContext(), 10);

    private int tooltipRadius = dpToPx(getContext(), 3);
    private int tooltipPadding = dpToPx(getContext(), 3);
    private int labelOffset = dpToPx(getContext(), 5);
    private int tooltipMargin = dpToPx(getContext(), 5);

    private final Double zeroValue = 0.0;
    private final int scaleFactor = 1;
    private final int gridColor = Color.parseColor("#EEEEEE");
    private final int axisLabelColor = Color.parseColor("#9B9A9B");
    private int chartInnerPadding = dpToPx(getContext(), 8);

    private Paint areaPaint;
    private Paint linePaint;
    /**
     * profitDatas holds only the rows that pass the check in processData. rawDatas keeps every
     * supplied row, so onDraw can tell "rows given but all dropped" (draw an empty grid) from "no
     * data".
     */
    private List<LineCartSettings> profitDatas;
    private List<LineCartSettings> rawDatas;

    private int touchState = STATE_IDLE;
    private float downX;
    private float downY;
    private int touchSlop;

    private String market = "CN";
    /**
     * Gates drawSelection in onDraw and whether valueToY keeps chartTopOffset.
     */
    private boolean holdingMode = false;
    private float touchX;
    private float touchY;

    private Long downTime;

    /**
     * Base net value for the left labels, which show netValue × (1 + percent / 100). Example:
     * netValue 1.2000 and grid value 2.5 give 1.2 × 1.025 = 1.2300.
     */
    private String netValue = "1.0000";

    private boolean showEmptyText = false;   //是否显示没空文字
    /**
     * Parallel arrays of length gridInfo.labelCount: right-hand percent text, left-hand net value
     * text, and the Y pixel of each grid line.
     */
    private String[] percentLabels;
    private String[] valueLabels;
    private int[] gridYs;

    private Rect valueBounds = new Rect();
    /**
     * Index into both profitDatas and points; buildPoints keeps the two lists the same length and
     * order.
     */
    private int selectedIndex;
    private int plotWidth;

    private Rect labelBounds = new Rect();

    /**
     * Start as the data's extremes and are then widened to the coarse scale bounds by
     * getVerticalGridlNum. maxIndex is the row with the highest value and anchors the fill
     * gradient.
     */
    private double maxValue = 0;
    private double minValue = 0;
    private int maxIndex;
    private int minIndex;
    private double lastValue = 0;

    private LinearGradient fillGradient;
    private int gridLeft;
    private int gridRight;

    /**
     * Scale from calcCoarseScale; its min, max, labelCount and values drive the grid lines and
     * labels.
     */
    private ChartAxisCalculator.AxisScale gridInfo;
    private Path areaPath = new Path();
    /**
     * Span maxValue − minValue after scaling. It stays null until prepareGrid runs, and
     * onSizeChanged tests for that.
     */
    private Double gridRange;

    /**
     * Anchor coordinates last computed by drawValueTooltip.
     */
    int textX;
    int textY;
    int markerX;
    int markerY;
    int markerWidth;
    private RectF tooltipRect = new RectF();
    private Path linePath = new Path();

    /**
     * Enters selecting only if the finger stayed within touchSlop of the down position and no
     * selection is active. It then stops the parent from intercepting the gesture and moves the
     * touch point back to where the finger went down before redrawing.
     */
    private Runnable pendingLongPress = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(downX - touchX) <= touchSlop && Math.abs(downY - touchY) <= touchSlop
                    && touchState == STATE_IDLE) {
                touchState = STATE_SELECTING;
                getParent().requestDisallowInterceptTouchEvent(true);
                touchX = downX;
                touchY = downY;

                invalidate();
            }
        }
    };


    public FundValuationLineCart(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when the view is inflated from XML; the one-argument form delegates here
     * with no attributes.
     */
    public FundValuationLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.points = new ArrayList<>();

        initPaints();
    }


    /**
     * Besides the paints, this sets viewWidth from the screen width and a provisional spacing of
     * one thirtieth of the padded width. The division is done in int before assignment, e.g. width
     * 1080 and padding 45 give (1080 − 90) / 30 = 33.
     */
    private void initPaints() {

        viewWidth = (int) DeviceInfoUtil.getScreenWidth(context);
        pointSpacing = (viewWidth - horizontalPadding * 2) / 30;
        gridRight = viewWidth - horizontalPadding;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();


        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dpToPx(getContext(), 10));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        tooltipBgPaint = new Paint();
        tooltipBgPaint.setAntiAlias(true);
        tooltipBgPaint.setColor(Color.parseColor("#ff4400"));

        dayLabelPaint = new Paint();
        dayLabelPaint.setAntiAlias(true);
        dayLabelPaint.setColor(Color.WHITE);
        dayLabelPaint.setTextSize(dpToPx(getContext(), 7));
        dayLabelPaint.setTextAlign(Paint.Align.CENTER);

        crosshairPaint = new Paint();
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(dpToPx(context, 1));
        crosshairPaint.setColor(Color.parseColor("#FF4400"));
        // Dashes of 5px drawn and 5px skipped, with a phase of 1px.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        crosshairPaint.setPathEffect(dashPathEffect);


        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#ff4400"));

        // Copies dotPaint so anti-aliasing carries over, then switches to white for the ring's
        // inner disc.
        innerDotPaint = new Paint(dotPaint);
        innerDotPaint.setColor(Color.parseColor("#FFFFFF"));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#f56800"));
        shadowPaint.setAlpha(127);
        selectedDotPaint = new Paint();
        selectedDotPaint.setAntiAlias(true);
        selectedDotPaint.setColor(Color.parseColor("#ff4400"));


        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        // Axis and grid text use sp, so they follow the user's font scale; the tooltip text below
        // is sized in dp.
        axisTextPaint.setTextSize(spToPx(getContext(), 10));
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        axisTextPaint.setStyle(Paint.Style.FILL);
        axisTextPaint.setColor(axisLabelColor);

        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTextSize(spToPx(getContext(), 10));
        valueTextPaint.setTextAlign(Paint.Align.LEFT);
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setColor(axisLabelColor);

        tooltipTextPaint = new Paint();
        tooltipTextPaint.setAntiAlias(true);
        tooltipTextPaint.setColor(Color.parseColor("#FFFFFF"));
        tooltipTextPaint.setTextSize(dpToPx(getContext(), 10));

        areaPaint = new Paint();
        areaPaint.setColor(Color.parseColor("#F77F27"));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setStrokeWidth(4);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(getContext(), 2));
        linePaint.setColor(Color.parseColor("#FF4400"));


    }

    /**
     * Null clears all data and resets netValue, then requests a redraw. An empty list is stored
     * but skips processing, and then onDraw shows only the empty hint when showEmptyText is set.
     */
    public synchronized void setFundProfitDatas(List<LineCartSettings> profitDatas,boolean showEmptyText) {
        this.showEmptyText = showEmptyText;
        if (profitDatas == null) {
            this.profitDatas = null;
            this.rawDatas = null;
            netValue = "1.0000";
            points.clear();
            postInvalidate();
            return;
        }
        this.profitDatas = profitDatas;
        // rawDatas keeps a copy of the supplied rows. processData removes rows from profitDatas,
        // so the caller's list is changed too.
        this.rawDatas = new ArrayList<>(profitDatas);
        if (this.profitDatas != null && this.profitDatas.size() != 0) {
            processData();
        }
    }

    /**
     * Runs the whole load: filter rows and track extremes, size the label columns, computeLayout,
     * then prepareGrid. Any exception clears points, selectedPoint and gridYs, so later draws find
     * nothing to plot instead of stale coordinates.
     */
    private void processData() {
        try{

            for (int i = 0; i < profitDatas.size(); i++) {
                LineCartSettings tmpData = profitDatas.get(i);
                // Overwritten for every row, even rows that are later removed, so netValue ends as
                // the last row's description, or "1.0000" when that is null.
                netValue = tmpData.getDescription();
                if (netValue == null) {
                    netValue = "1.0000";
                }
                if (!DisplayFormatUtil.isEmptyValue(tmpData.getSubtitle()) && !DisplayFormatUtil.isEmptyValue(tmpData.getDescription())) {
                    double tmpValue = 0;
                    try {
                        // A subtitle that is not numeric counts as 0 for the min and max.
                        tmpValue = Double.valueOf(profitDatas.get(i).getSubtitle());
                    } catch (Exception e) {
                        tmpValue = 0;
                    }

                    // Removals step i back, so index 0 here is always the first row that passed
                    // the check, and that row seeds the extremes.
                    if (i == 0) {
                        minValue = tmpValue;
                        maxValue = tmpValue;
                        maxIndex = 0;
                    }

                    if (tmpValue > maxValue) {
                        maxValue = tmpValue;
                        maxIndex = i;
                    }
                    if (tmpValue < minValue) {
                        minValue = tmpValue;
                        minIndex = i;
                    }
                } else {
                    profitDatas.remove(tmpData);
                    // Stepping back keeps the loop from skipping the row that slides into the
                    // removed slot.
                    i--;
                }
            }
            // Widen the right column to fit both extremes as percent text, and the left column to
            // fit the first row's net value.
            measureRightLabel(maxValue + "");
            measureRightLabel(minValue + "");
            if (profitDatas != null && profitDatas.size() > 0) {
                measureLeftLabel(profitDatas.get(0).getDescription());
            }

            // Must come before prepareGrid because indexToX needs pointSpacing and the label
            // widths set here.
            computeLayout();

            // Defaults the selection to the newest row.
            selectedIndex = (profitDatas.size() - 1);
            prepareGrid();
            postInvalidate();
        }catch(Exception e){
            Log.w(TAG, "processData failed", e);
            points.clear();
            selectedPoint = null;
            gridYs = null;
            postInvalidate();
            return;
        }

    }

    /**
     * Measures the two-decimal form with "%" appended, using the tooltip paint, and grows
     * rightLabelWidth if it is wider. Returns the four-decimal form.
     */
    private String measureRightLabel(String aValue) {
        if (aValue == null) {
            return null;
        }
        String _aValue = DisplayFormatUtil.formatDoubleString(aValue);
        if (valueBounds == null) {
            valueBounds = new Rect();
        }
        tooltipTextPaint.getTextBounds(_aValue + "%", 0, _aValue.length() + 1, valueBounds);
        if (rightLabelWidth < valueBounds.width()) {
            rightLabelWidth = valueBounds.width();
        }
        return DisplayFormatUtil.formatFourDecimalsString(aValue);
    }

    /**
     * Measures the four-decimal form and grows leftLabelWidth and maxTextHeight. Both only ever
     * increase here.
     */
    private String measureLeftLabel(String aValue) {
        if (aValue == null) {
            return null;
        }
        String _aValue = DisplayFormatUtil.formatFourDecimalsString(aValue);
        if (labelBounds == null) {
            labelBounds = new Rect();
        }
        tooltipTextPaint.getTextBounds(_aValue, 0, _aValue.length(), labelBounds);
        if (leftLabelWidth < labelBounds.width()) {
            leftLabelWidth = labelBounds.width();
        }
        if (maxTextHeight < labelBounds.height()) {
            maxTextHeight = labelBounds.height();
        }

        return _aValue;
    }

    /**
     * Fixes the plot width and the spacing per slot. Example: width 1080, padding 45, inner
     * padding 24, left column 90 and right column 100 give 1080 − 90 − 48 − 90 − 100 = 752 px;
     * with 242 minutes the spacing is 752 / 242 ≈ 3.107 px.
     */
    private void computeLayout() {
        Rect axisBounds = new Rect();
        String sampleText = "00:00";
        axisTextPaint.getTextBounds(sampleText, 0, sampleText.length(), axisBounds);

        if (labelHeight < axisBounds.height()) {
            labelHeight = axisBounds.height();
        }
        if (maxLabelWidth < axisBounds.width()) {
            maxLabelWidth = axisBounds.width();
        }

        plotWidth = viewWidth - horizontalPadding * 2 - chartInnerPadding * 2 - leftLabelWidth - rightLabelWidth;
        ChartAxisCalculator t = new ChartAxisCalculator();
        // The session comes from the first row's title and the current market.
        axisLabels = t.createTradingSession(profitDatas.get(0).getTitle(), market);
        if (axisLabels != null) {
            this.pointCount = this.axisLabels.getMinutes();
        } else {
            this.pointCount = 30;
        }
        pointSpacing = (Double.valueOf(plotWidth)) / (Double.valueOf(this.pointCount));
    }

    /**
     * Replaces minValue and maxValue with the coarse scale's bounds when a scale is returned, and
     * returns their span. The values are passed to the calculator as floats.
     */
    private Double getVerticalGridlNum() {
        double bounds = zeroValue;
        ChartAxisCalculator t = new ChartAxisCalculator();
        gridInfo = t.calcCoarseScale((float) minValue, (float) maxValue);
        if (gridInfo != null) {
            if (gridInfo.min != minValue) {
                minValue = gridInfo.min;
            }
            if (gridInfo.max != maxValue) {
                maxValue = gridInfo.max;
            }
        }
        bounds = maxValue - minValue;
        return bounds;
    }

    /**
     * The scale must be settled first, because both the points and the grid labels read minValue
     * and gridRange.
     */
    private void prepareGrid() {
        gridRange = getVerticalGridlNum();
        buildPoints(gridRange);
        buildGridLabels();
    }

    /**
     * Maps each scale value to a Y pixel and two label strings. Example: min −1 and max 2 give
     * range 3; value 0.5 becomes 3 − 1.5 = 1.5, factor 0.5, so its line is drawn halfway down.
     */
    private void buildGridLabels() {
        if (gridInfo == null) {
            return;
        }
        int labelCount = gridInfo.labelCount;
        percentLabels = new String[labelCount];
        valueLabels = new String[labelCount];
        gridYs = new int[labelCount];
        for (int i = 0; i < labelCount; i++){
            this.gridYs[i] = valueToY(gridRange - (gridInfo.values[i] - minValue));

            String percentValue = DisplayFormatUtil.formatDoubleString(gridInfo.values[i] + "");
            // Small negative values can round to "-0.00", so they are shown as zero.
            if(percentValue.equals("-0.00")){
                percentValue = "0.00";
            }
            this.percentLabels[i] = percentValue + "%";
            this.valueLabels[i] = DisplayFormatUtil.formatFourDecimalsString((gridInfo.values[i] / 100 + 1) * Double.valueOf(netValue) + "");
        }

        // The grid spans the full padded width. Only when rows exist is it narrowed to leave room
        // for the label columns.
        gridLeft = horizontalPadding;
        gridRight = viewWidth - horizontalPadding;
        if (profitDatas != null && profitDatas.size() > 0) {
            gridLeft = gridLeft + chartInnerPadding + leftLabelWidth;
            gridRight = viewWidth - horizontalPadding - chartInnerPadding - rightLabelWidth;
        }

    }

    private String formatTwoDecimals(String text) {
        double valueAsDouble = 0;

        try {
            valueAsDouble = Double.valueOf(text);
        } catch (NumberFormatException _exception) {

        }
        BigDecimal tmp = new BigDecimal(valueAsDouble);
        tmp = tmp.setScale(2, BigDecimal.ROUND_HALF_UP);
        valueAsDouble = tmp.doubleValue();

        return "" + valueAsDouble;
    }

    /**
     * The argument is the distance below the top of the range, so 0 maps to the top of the plot
     * and gridRange maps to its bottom.
     */
    private int valueToY(double value) {
        double factor = value / gridRange;
        if (!holdingMode)
            chartTopOffset = 0;

        // Usable height is the view height less the label row and paddings. Example: height 600,
        // label offset 15, top padding 30, label height 30, bottom padding 24 and no top offset
        // leave 501 px, so a factor of 0.5 lands at 24 + 250 = 274. viewHeight is set only in
        // onMeasure; points built before the first measure are rebuilt in onSizeChanged.
        return chartTopOffset + bottomPadding + (int) ((viewHeight - labelOffset - topPadding - labelHeight - chartTopOffset - bottomPadding) * factor);
    }


    /**
     * The argument is gridRange. Each row's Y is valueToY(range − offset above min), so higher
     * values sit nearer the top. Start and target are equal, so points appear in place, and the
     * last point becomes the selection.
     */
    private void buildPoints(double value) {
        if (profitDatas != null) {
            points.clear();
            if (profitDatas != null && profitDatas.size() > 0) {
                for (int i = 0; i < profitDatas.size(); i++) {
                    int x = indexToX(i);
                    int y = valueToY(value - toOffsetFromMin(profitDatas.get(i).getSubtitle()));
                    ChartPoint point = new ChartPoint(x, y, x, y, toOffsetFromMin(profitDatas.get(i).getSubtitle()), 0);
                    // 初始化点的位置
                    points.add(point);
                }
                selectedPoint = points.get(points.size() - 1);
            }

        }
    }

    /**
     * Returns the value minus minValue. A null or non-numeric subtitle returns 0, so that point
     * lies on the bottom line.
     */
    private double toOffsetFromMin(String aValue) {
        double valueAsDouble = 0;
        try {
            valueAsDouble = Double.parseDouble(aValue);
            return valueAsDouble - minValue;
        } catch (Exception e) {
            return valueAsDouble;
        }
    }

    /**
     * Left edge plus truncated spacing × index, plus a small term spacing × index / pointCount.
     * Example: left 159, spacing 3.1074, index 100, 242 slots: 159 + 310 + 1.28 gives 470.
     */
    private int indexToX(int index) {
        return (int) (chartInnerPadding + leftLabelWidth + horizontalPadding + (int) ( pointSpacing * Double.valueOf(index)) + pointSpacing * Double.valueOf(index) / Double.valueOf(pointCount));
    }

    private Paint shadowPaint;

    /**
     * Closes a polygon from the plot's left edge on the baseline, through every point, and down to
     * the baseline under the last point. A vertical gradient fades from the sign colour at the
     * highest point to white at the baseline, at alpha 80.
     */
    private void drawAreaFill(Canvas canvas) {
        if (points == null){
            return;
        }
        if (points.size() == 0) {
            return;
        }
        int areaColor = 0;
        // Colour follows the sign of the latest value. A non-numeric last subtitle counts as 0,
        // as in processData.
        if (profitDatas != null && profitDatas.size() > 0) {//当前最后一个点是否下跌
            double t = parseSubtitleValue(profitDatas.get(profitDatas.size() - 1).getSubtitle());
            if (t < 0) {
                areaColor = context.getResources().getColor(R.color.f_c15);
            } else {
                areaColor = context.getResources().getColor(R.color.f_c1);
            }
        }
        int startX = horizontalPadding + leftLabelWidth + chartInnerPadding;
        int baseY = valueToY(gridRange);
        areaPaint.setAlpha(80);
        // maxIndex is used only when it still lies inside the current points list.
        if(maxIndex<points.size()){
            fillGradient = new LinearGradient(points.get(maxIndex).x, points.get(maxIndex).y, points.get(maxIndex).x, baseY, areaColor, Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
            areaPaint.setShader(fillGradient);
        }

        if (points != null && points.size() > 0) {
            areaPath.reset();
            areaPath.moveTo(startX, baseY);
            for (int i = 0; i < points.size(); i++) {
                areaPath.lineTo(points.get(i).x, points.get(i).y);
            }
            areaPath.lineTo(points.get(points.size() - 1).x, baseY);

            canvas.drawPath(areaPath, areaPaint);

        }
    }


    /**
     * The grid and axis labels are drawn first, then the line, then the translucent fill over it.
     * Any exception ends the frame with whatever was already drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            if (profitDatas == null || profitDatas.size() == 0) {
                if (rawDatas != null && rawDatas.size() > 0) {
                    drawEmptyGrid(canvas);
                } else if (showEmptyText) {
                    drawEmptyHint(canvas);
                }
            } else {
                drawAxisLabels(canvas);
                drawCurve(canvas);
                drawAreaFill(canvas);
                if(holdingMode){
                    drawSelection(canvas);
                }
                if (showEmptyText) {
                    drawEmptyHint(canvas);
                }
            }
        }catch(Exception e){
            return;
        }

    }

    /**
     * Draws grid lines for a fixed −0.02 to 0.01 range, widened by the coarse scale. drawGridLines
     * writes no label text while profitDatas is empty, so only the lines appear.
     */
    private void drawEmptyGrid(Canvas canvas) {
        maxValue = 0.01;
        minValue = -0.02;
        gridRange = maxValue - minValue;
        leftLabelWidth = (int) valueTextPaint.measureText("0.0000");
        rightLabelWidth = (int) valueTextPaint.measureText("0.00%");

        Rect axisBounds = new Rect();
        String sampleText = "00.00";
        axisTextPaint.getTextBounds(sampleText, 0, sampleText.length(), axisBounds);
        labelHeight = axisBounds.height();

        gridRange = getVerticalGridlNum();
        buildGridLabels();
        drawGridLines(canvas, true);
    }

    /**
     * While selecting: crosshair, ring dot, top summary bar, date box at the bottom and value tag
     * on the left. While idle: a value tooltip on the newest point.
     */
    private void drawSelection(Canvas canvas) {
        updateSelectedPoint();
        if (selectedPoint != null && touchState == STATE_SELECTING) {
            drawCrosshair(canvas, selectedPoint);
            String aTitle = profitDatas.get(selectedIndex).getSubtitle();
            String aSubtitle = profitDatas.get(selectedIndex).getTitle();
             canvas.drawCircle(selectedPoint.x, selectedPoint.y, outerDotRadius, dotPaint);
             canvas.drawCircle(selectedPoint.x, selectedPoint.y, innerDotRadius, innerDotPaint);
            drawHoldingTooltip(canvas, aTitle);
            drawDateLabel(canvas, selectedPoint, aSubtitle);
            drawLeftTag(canvas, selectedPoint, aTitle);
        } else if (selectedPoint != null && touchState == STATE_IDLE) {
            drawValueTooltip(canvas, profitDatas.size() - 1);
        }
    }

    //停靠在最近点
    private void updateSelectedPoint() {
        // The first search scans from index 0. Later searches start at the current index and move
        // in the finger's direction. A point is taken when it lies within half a spacing, e.g.
        // spacing 3.1 accepts a touch at 471.4 for a point at 470, because 1.4 < 1.55.
        if (touchState == STATE_SELECTING){
            if (lastTouchX == 0){
                lastTouchX = (int) touchX;
                for (int i = 0; i < points.size(); i++) {
                    ChartPoint point = points.get(i);
                    if (Math.abs(point.x - touchX) < pointSpacing / 2) {
                        selectedPoint = point;
                        selectedIndex = i;
                        break;
                    }
                }
            }else{
                if (touchX > lastTouchX) {
                    lastTouchX = (int) touchX;
                    for (int i = selectedIndex; i < points.size(); i++) {
                        ChartPoint point = points.get(i);
                        if (Math.abs(point.x - touchX) < pointSpacing / 2) {
                            selectedPoint = point;
                            selectedIndex = i;
                            break;
                        }
                    }
                } else if (touchX < lastTouchX) {
                    lastTouchX = (int) touchX;
                    for (int i = selectedIndex; i >= 0; i--) {
                        ChartPoint point = points.get(i);
                        if (Math.abs(point.x - touchX) < pointSpacing / 2) {
                            selectedPoint = point;
                            selectedIndex = i;
                            break;
                        }
                    }
                } else {
                    lastTouchX = (int) touchX;
                    for (int i = selectedIndex; i > 0; i--) {
                        ChartPoint point = points.get(i);
                        if (Math.abs(point.x - touchX) < pointSpacing / 2) {
                            selectedPoint = point;
                            selectedIndex = i;
                            break;
                        }
                    }
                }
            }




        }
    }

    /**
     * The horizontal line runs from the plot's left edge to the right padding. The vertical line
     * runs from 5dp below the top down to just above the time label row.
     */
    private void drawCrosshair(Canvas canvas, ChartPoint point) {
        if (point == null) {
            return;
        }
        linePath.reset();
        //横线
        linePath.moveTo(horizontalPadding + leftLabelWidth+ chartInnerPadding, point.y);
        linePath.lineTo(viewWidth - horizontalPadding, point.y);
        canvas.drawPath(linePath, crosshairPaint);
        //纵线
        linePath.reset();
        linePath.moveTo(point.x, dpToPx(context, 5));
        linePath.lineTo(point.x, viewHeight - labelHeight - topPadding);
        canvas.drawPath(linePath, crosshairPaint);

    }

    private void drawSelectedDot(Canvas canvas, ChartPoint point) {
        canvas.drawCircle(point.x, point.y, dpToPx(context, 3), selectedDotPaint);
    }

    // 顶部绘制持仓盈亏和日盈亏
    private void drawHoldingTooltip(Canvas canvas, String value) {
        RectF bgRect = new RectF();
        bgRect.left = dpToPx(getContext(), 15);
        bgRect.top = dpToPx(getContext(), 5);
        bgRect.right = viewWidth - dpToPx(getContext(), 15);
        bgRect.bottom = dpToPx(getContext(), 25);
        canvas.drawRoundRect(bgRect, 6, 6, tooltipBgPaint);

        float holdingX = leftLabelWidth + horizontalPadding + chartInnerPadding;
        canvas.drawText("持仓盈亏：", holdingX, dpToPx(getContext(), 20), tooltipTextPaint);
        int holdingValueX = (int) (holdingX + tooltipTextPaint.measureText("持仓盈亏：")) + dpToPx(getContext(), 5);
        canvas.drawText(value.contains("-") ? DisplayFormatUtil.formatFourDecimalsString(value) : "" + DisplayFormatUtil.formatFourDecimalsString(value),
                holdingValueX, dpToPx(getContext(), 20), tooltipTextPaint);

        int halfWidth = viewWidth / 2;
        String dayLabel = "日盈亏（" + value + "）：";
        float dayX = halfWidth;
        canvas.drawText(dayLabel, dayX, dpToPx(getContext(), 20), tooltipTextPaint);
        int dayValueX = (int) (dayX + tooltipTextPaint.measureText(dayLabel)) + dpToPx(getContext(), 5);
        canvas.drawText(value.contains("-") ? DisplayFormatUtil.formatFourDecimalsString(value) : "" + DisplayFormatUtil.formatFourDecimalsString(value),
                dayValueX, dpToPx(getContext(), 20), tooltipTextPaint);
    }

    /**
     * Centres a box on the point at the bottom edge. If the box would pass viewWidth − 5dp, the
     * overflow is taken off both edges. Example: width 1080, 5dp = 15, right at 1090 gives an
     * overflow of 25, so right becomes 1065 and left moves 25 left.
     */
    private void drawDateLabel(Canvas canvas, ChartPoint point, String label) {
        int textWidth = (int) tooltipTextPaint.measureText(label);//平常点，需加间隔
        RectF labelRect = new RectF();
        labelRect.left = point.x - textWidth / 2 - tooltipPadding;
        labelRect.top = (viewHeight - (topPadding + tooltipPadding * 2 + labelHeight / 2));
        labelRect.right = point.x + textWidth / 2 + tooltipPadding;
        int tmp = 0;

        if(labelRect.right > viewWidth - DisplayFormatUtil.dpToPx(context, 5)){
            tmp = (int)(labelRect.right - (viewWidth - DisplayFormatUtil.dpToPx(context, 5)));
            labelRect.right = viewWidth - DisplayFormatUtil.dpToPx(context, 5);
        }
        labelRect.left = labelRect.left- tmp;


        labelRect.bottom = (viewHeight - topPadding + labelHeight / 2);

        canvas.drawRoundRect(labelRect, tooltipRadius, tooltipRadius, tooltipBgPaint);
        // The tooltip paint is left-aligned, so the text starts half its width left of the point,
        // less the same overflow shift.
        int tempX = selectedPoint.x - textWidth / 2 - tmp;
        int tempY = viewHeight - topPadding + labelHeight / 2 + dpToPx(getContext(), 5);
       // Final baseline, tooltipMargin + tooltipPadding above the bottom of the view.
       tempY= viewHeight - (tooltipMargin + tooltipPadding);


        if (label == null || label.length() < 0) {
            return;
        }
        canvas.drawText(label, tempX, tempY, tooltipTextPaint);
    }

    /**
     * Box in the left label column, vertically centred on the point's Y. Its baseline sits half a
     * text height below that Y.
     */
    private void drawLeftTag(Canvas canvas, ChartPoint point, String label) {
        RectF labelRect = new RectF();
        labelRect.left = tooltipMargin;
        labelRect.top = point.y - maxTextHeight / 2 - tooltipPadding;
        labelRect.right = tooltipMargin + 2 * tooltipPadding + leftLabelWidth;
        labelRect.bottom = point.y + maxTextHeight / 2 + tooltipPadding;

        canvas.drawRoundRect(labelRect, tooltipRadius, tooltipRadius, tooltipBgPaint);
        canvas.drawText(label, tooltipMargin + tooltipPadding, point.y + maxTextHeight / 2, tooltipTextPaint);

    }

    /**
     * 在指定数据点旁绘制数值浮框
     */
    private void drawValueTooltip(Canvas canvas, int startIndex) {
        String label = profitDatas.get(startIndex).getSubtitle();
        ChartPoint selectedPoint = points.get(startIndex);
        if (null == label) {
            return;
        }
        markerWidth = leftLabelWidth;
        tooltipRect.left = selectedPoint.x - markerWidth / 2 - tooltipPadding;
        tooltipRect.right = selectedPoint.x + markerWidth / 2 + tooltipPadding;

        int xOffset = 0;
        int xOffset2 = 0;
        if (tooltipRect.left < horizontalPadding) {
            xOffset = (int) (horizontalPadding - tooltipRect.left);
            tooltipRect.left = horizontalPadding;
        }
        if (tooltipRect.right > viewWidth - edgePadding) {
            xOffset2 = (int) (viewWidth - edgePadding - tooltipRect.right);
            tooltipRect.right = viewWidth - edgePadding;
        }
        if (xOffset != 0) {
            tooltipRect.right += xOffset;
        }
        if (xOffset2 != 0) {
            tooltipRect.left += xOffset2;
        }
        textX = selectedPoint.x + xOffset + xOffset2;
        markerX = textX;
        Path trianglePath = new Path();
        // Points in the lower half get the box above them, others get it below, with a small
        // triangle between box and point.
        if (selectedPoint.y >= viewHeight / 2) {
            tooltipRect.top = selectedPoint.y - tooltipGap - (2 * tooltipPadding + maxTextHeight);
            tooltipRect.bottom = selectedPoint.y - tooltipGap;
            // 上面画三角
            trianglePath.moveTo(selectedPoint.x, selectedPoint.y - tooltipGap + dpToPx(getContext(), 4));
            trianglePath.lineTo(selectedPoint.x - dpToPx(getContext(), 3), selectedPoint.y - tooltipGap);
            trianglePath.lineTo(selectedPoint.x + dpToPx(getContext(), 3), selectedPoint.y - tooltipGap);
            textY = selectedPoint.y - tooltipGap - tooltipPadding;
            markerY = selectedPoint.y - tooltipGap - tooltipPadding;
        } else {
            tooltipRect.top = selectedPoint.y + tooltipGap;
            tooltipRect.bottom = selectedPoint.y + tooltipGap + (2 * tooltipPadding + maxTextHeight);
            trianglePath.moveTo(selectedPoint.x, selectedPoint.y + tooltipGap - dpToPx(getContext(), 4));
            trianglePath.lineTo(selectedPoint.x - dpToPx(getContext(), 3), selectedPoint.y + tooltipGap);
            trianglePath.lineTo(selectedPoint.x + dpToPx(getContext(), 3), selectedPoint.y + tooltipGap);
            textY = selectedPoint.y + tooltipGap + tooltipPadding + maxTextHeight;
            markerY = selectedPoint.y + tooltipGap + tooltipPadding + maxTextHeight;

        }
        trianglePath.close();
        canvas.drawPath(trianglePath, tooltipBgPaint);
        canvas.drawRoundRect(tooltipRect, tooltipRadius, tooltipRadius, tooltipBgPaint);

        canvas.drawText(label, textX, textY, labelPaint);

        drawSelectedDot(canvas, selectedPoint);

    }

    /**
     * Draws only when there are no rows: empty grid lines, then the hint centred horizontally with
     * its baseline at half the view height.
     */
    private void drawEmptyHint(Canvas canvas) {
        if (profitDatas == null || profitDatas.size() == 0) {
            drawEmptyGrid(canvas);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(dpToPx(getContext(), 16));
            textPaint.setColor(Color.parseColor("#666666"));
            float tWidth = textPaint.measureText("暂无相关信息");
            canvas.drawText("暂无相关信息", this.getWidth() / 2 - tWidth / 2, this.getHeight() / 2, textPaint);
        }
    }

    /**
     * Returns 0 for null or non-numeric text, so those rows count as non-negative for colouring.
     */
    private double parseSubtitleValue(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Connects the points in order. The line colour is set every frame from the sign of the newest
     * row: f_c15 when negative, otherwise f_c1.
     */
    private void drawCurve(Canvas canvas) {
        if (points == null){
            return;
        }
        if (points.size() == 0) {
            return;
        }

        linePath.reset();
        linePath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            linePath.lineTo(points.get(i).x, points.get(i).y);
        }
        if (profitDatas != null && profitDatas.size() > 0) {
            double t = parseSubtitleValue(profitDatas.get(profitDatas.size() - 1).getSubtitle());
            if (t < 0) {
                linePaint.setColor(context.getResources().getColor(R.color.f_c15));
            } else {

                linePaint.setColor(context.getResources().getColor(R.color.f_c1));
            }
        }
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * A new 1px grey stroke paint on each call.
     */
    private Paint getDotLinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#C8C7CC"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        return paint;
    }

    /**
     * The date sits near slot 0 and the close time near the last session slot (pointCount − 1).
     * The close time therefore marks the session end even when the rows stop earlier.
     */
    private void drawAxisLabels(Canvas canvas) {
        drawGridLines(canvas, false);

        if (axisLabels == null || axisLabels.getMinutes() == 0) {
            return;
        }
        int startX = indexToX(0);
        canvas.drawText(axisLabels.getDate(), startX + maxLabelWidth / 2-tooltipGap,
                viewHeight - topPadding - labelHeight / 2 + labelOffset, axisTextPaint);

        int endX = indexToX(pointCount - 1);
        canvas.drawText(axisLabels.getCloseTime(), endX - maxLabelWidth / 2 + tooltipGap,
                viewHeight - topPadding - labelHeight / 2 + labelOffset, axisTextPaint);
    }

    private void drawGridLines(Canvas canvas, boolean isCanvasShow) {
        if (gridYs == null || gridYs.length == 0) {
            return;
        }

        if (percentLabels == null || percentLabels.length == 0) {
            return;
        }
        if (valueLabels == null || valueLabels.length == 0){
            return;
        }

        // Net value labels are drawn from the left padding and percent labels just right of
        // gridRight. The 3dp drop roughly centres the text on the line.
        for (int index = 0; index < gridYs.length; index++) {
            canvas.drawLine(gridLeft, gridYs[index], gridRight, gridYs[index], getDotLinePaint());
            if (index < valueLabels.length && valueLabels[index] != null && (profitDatas != null && profitDatas.size() > 0)) {
                canvas.drawText(valueLabels[index], horizontalPadding, gridYs[index] + dpToPx(context, 3), valueTextPaint);
            }
            if (index < percentLabels.length && percentLabels[index] != null && (profitDatas != null && profitDatas.size() > 0)) {
                canvas.drawText(percentLabels[index], gridRight + chartInnerPadding, gridYs[index] + dpToPx(context, 3), valueTextPaint);
            }
        }
    }


    /**
     * Width is always the screen width read in initPaints, whatever the spec asks. Height follows
     * the spec, and viewHeight is stored for valueToY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = viewWidth;
        int height = measureHeight(heightMeasureSpec);
        viewHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gridRange != null && profitDatas != null && !points.isEmpty()) {
            buildPoints(gridRange);
            buildGridLabels();
        }
    }


    /**
     * The base size is 0, so only an EXACTLY spec yields a non-zero height: AT_MOST gives min(0,
     * size) = 0 and UNSPECIFIED gives 0.
     */
    private int measureHeight(int measureSpec) {

        int result = 0;
        result = resolveMeasuredSize(result, measureSpec);
        return result;
    }

    private int resolveMeasuredSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 18dp at density 2.75 gives
     * 49.5 + 0.5 = 50.
     */
    int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so sizes converted here grow with larger
     * system text.
     */
    int spToPx(Context context, float sp) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }



}
