/*
 * Draws a line chart of percentage or integer values as a custom View. setDatas stores the
 * entries, and calcRange scans their subtitle and unit strings for one shared min and max. It then
 * lays out x positions, asks ChartAxisCalculator for a rounded scale, builds Dot screen
 * coordinates and Y labels, and posts a redraw. onMeasure reruns calcRange once the height is
 * known, because every y coordinate depends on viewHeight. onDraw paints grid lines, axis labels,
 * one or two polylines, a gradient shadow, the touch cross-hair with value tips, and per-entry
 * state dots. Touch events update touchX, and the next draw snaps the selection to the nearest dot
 * and reports changes to the listener.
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
 * 这个类对折线图的draw进行了重写，如果不满足使用，可以自己继承本类里编写内容
 */
public class FundBaseLineCart extends View {

    /**
     * 存储的数据
     */
    public List<LineCartSettings> mDatas;

    /**
     * Returns the live list passed to setDatas, which calcRange edits in place by removing entries
     * that have neither a subtitle nor a unit.
     */
    public List<LineCartSettings> getmDatas() {
        return mDatas;
    }

    /**
     * Indices into mDatas of the smallest and largest parsed value; drawShadow starts its gradient
     * at the dot at maxIndex.
     */
    private int minIndex;
    private int maxIndex;

    /**
     * Span maxValue - minValue after the axis scale has rounded both ends; valueToY divides by it
     * to get a 0..1 fraction.
     */
    private Double range;
    /**
     * Hold the raw extremes after calcRange's scan, then are replaced by scale.min and scale.max
     * in getVerticalGridlNum, so valueOffset measures from the rounded bottom of the axis.
     */
    private double minValue = 0.0;
    private double maxValue = 0.0;
    private ChartAxisCalculator.AxisScale scale;

    private static String TAG = "FundBaseLineCart";

    private int viewWidth;
    private int viewHeight;
    /**
     * Only grows in measureValueText, to the widest value label measured so far; drawYAxisOnly
     * overwrites it with the width of a fixed sample.
     */
    private int yLabelMaxWidth = dp2px(getContext(), 10); // 左侧Y轴标签最大宽度
    private String[] yLabels; // 左侧标签文本数组
    /**
     * Pixel y of each horizontal grid line, one per scale value; yLabels[i] is drawn against the
     * same index.
     */
    private int[] yLabelPositions; // 左侧标签Y值位置
    private int gridStartX; // 网格线起始X
    private int gridEndX; // 网格线结束X

    public Paint upSmallCirlepaint;
    public Paint upSmallCirlepaint2;


    private ArrayList<String> bottomTexts;

    public Paint bigCirclePaint;
    private Paint whiteCirclePaint;
    private Paint orangePaint;
    public Context context;

    /**
     * TouchDown from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; updateSelectedPoint searches
     * for a dot only in that state.
     */
    public int touchState = 0;
    public static int TouchUp = 0;
    public static int TouchDown = 1;

    public String kuozhanStr = "";

    /**
     * Set to the same list object as mDatas; onDraw checks it to choose between the axis-only,
     * no-data and loading screens.
     */
    private List<LineCartSettings> datas;


    private LinearGradient shadowGradient;
    public boolean isShowKuoZhan = false;

    private int bottomTextWidth;
    private int bottomTextHeight = 0;
    /**
     * One pixel x per bottom label, filled by calcXPositions; computeDots skips any entry whose
     * index has no position here.
     */
    private ArrayList<Integer> xPositions = new ArrayList<>();
    /**
     * One Dot per entry, rebuilt by computeDots; index i matches mDatas index i, which drawDot,
     * drawTip and the selection code rely on.
     */
    public ArrayList<Dot> drawDotLists = new ArrayList<>();// 用于绘制的点链表
    private Paint textPaint;// 计算大小的画笔
    private Paint bottomTextPaint = new Paint(); // 底部标签画笔
    private Paint yLabelPaint = new Paint(); // 左侧Y轴标签画笔
    public Paint popupBgPaint = new Paint();

    private Paint labelPaint = new Paint();
    private int padding = dp2px(getContext(), 10);
    private int smallPadding = dp2px(getContext(), 7);
    /**
     * Starts as viewWidth / 30 (integer division), then becomes chartWidth divided by the label
     * count in setBottomTextList; half of it is the distance within which a touch selects a dot.
     */
    private double xStep = 0;
    private int chartWidth;
    private final int bottomPadding = dp2px(getContext(), 10);
    private final int topPadding = dp2px(getContext(), 8);
    private final int innerRadius = dp2px(getContext(), 3);
    private final int outerRadius = dp2px(getContext(), 5);
    /**
     * Space reserved above the plot for the top popup; valueToY sets it to 0 for good when
     * showTopPopup is false.
     */
    private int chartTopOffset = dp2px(getContext(), 30);

    public Paint linePaint;

    /**
     * When false, valueToY drops chartTopOffset and drawSelected skips drawPopup.
     */
    private boolean showTopPopup;
    // 是否在左侧留出Y轴标签区域
    private boolean hasYLabel = false;
    private int popupOffset = dp2px(getContext(), 10);
    private int cornerRadius = dp2px(getContext(), 2);
    private int popupPadding = dp2px(getContext(), 3);

    private Paint smallTextPaint = new Paint();
    private int bottomMargin = dp2px(getContext(), 10);
    private int smallMargin = dp2px(getContext(), 5);
    private final Double zero = 0.0;
    private final int defaultFlag = 1;
    // 坐标轴文字颜色
    private final int axisTextColor = Color.parseColor("#9B9A9B");
    /**
     * 滑动监听的阀值
     */
    private int touchSlop;
    /**
     * 是否用来显示年，默认是false,显示格式为01-02
     */
    private boolean showNian;
    /**
     * Switches labels to integer formatting followed by kuozhanStr, asks the axis calculator for
     * an equal range, and mirrors the dots about the middle of the plot.
     */
    public boolean isReset = false;
    public boolean showShadow = true;
    /**********************************
     * 是否绘制TouchTip区域
     ***********************************/
    public boolean showTouchTip = true;
    /**********************************
     * 是否绘制双曲线
     ***********************************/
    public boolean showY1 = false;
    /**********************************
     * 是否没有数据
     ***********************************/
    private boolean showNoData = false;
    private Rect textRect = new Rect();

    /**
     * Paints and the width are set up here, so they exist before the first setDatas or measure
     * pass.
     */
    public FundBaseLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public FundBaseLineCart(Context context) {
        this(context, null);
    }

    private int lastTouchX;
    private float touchX;
    private float touchY;
    private float eventX;
    private float eventY;
    private long lastTapTime;
    private long lastReleaseTime;

    private Paint areaPaint = new Paint();

    public Paint s_linePaint = new Paint();
    public Paint s_line1Paint = new Paint();
    private OnSelectedPointChangeListener selectListener;

    /**
     * The width comes from the screen width minus 30dp, not from the layout; onMeasure reports
     * this same width. Example: a 1080px screen at density 3 gives 1080 - 90 = 990, and xStep
     * starts at 990 / 30 = 33.
     */
    private void initPaints() {
        viewWidth = (int) DeviceInfoUtil.getScreenWidth(context) - DisplayFormatUtil.dpToPx(context, 30);
        xStep = viewWidth / 30;
        gridEndX = viewWidth - padding;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp2px(getContext(), 10));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        popupBgPaint = new Paint();
        popupBgPaint.setAntiAlias(true);
        popupBgPaint.setColor(Color.parseColor("#F9E7E2"));

        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTextSize(dp2px(getContext(), 7));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp2px(context, 1));
        linePaint.setColor(Color.parseColor("#FF4400"));
        // Dashes of 5px on and 5px off with a phase of 1, used for the cross-hair lines.
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(effect);

        bigCirclePaint = new Paint();
        bigCirclePaint.setAntiAlias(true);
        bigCirclePaint.setColor(Color.parseColor("#FF4400"));

        // Copies the anti-alias flag of bigCirclePaint and recolours it white; it paints the inner
        // disc of the selected marker.
        whiteCirclePaint = new Paint(bigCirclePaint);
        whiteCirclePaint.setColor(Color.parseColor("#FFFFFF"));

        orangePaint = new Paint();
        orangePaint.setAntiAlias(true);
        orangePaint.setColor(Color.parseColor("#f56800"));
        orangePaint.setAlpha(127);

        upSmallCirlepaint = new Paint();
        upSmallCirlepaint.setAntiAlias(true);
        upSmallCirlepaint.setColor(Color.parseColor("#ff4400"));

        upSmallCirlepaint2 = new Paint();
        upSmallCirlepaint2.setAntiAlias(true);
        upSmallCirlepaint2.setColor(Color.parseColor("#328FFF"));

        // 底部标签画笔
        bottomTextPaint.setAntiAlias(true);
        // Sized in sp, so bottom and Y labels follow the user's font scale.
        bottomTextPaint.setTextSize(sp2px(getContext(), 10));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(axisTextColor);

        // 左侧Y轴标签画笔
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setTextSize(sp2px(getContext(), 10));
        yLabelPaint.setTextAlign(Paint.Align.LEFT);
        yLabelPaint.setStyle(Paint.Style.FILL);
        yLabelPaint.setColor(axisTextColor);

        // 文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#666666")); // 深灰色文字
        textPaint.setTextSize(dp2px(getContext(), 10));

        areaPaint = new Paint();
        areaPaint.setColor(Color.parseColor("#F77F27"));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setStrokeWidth(4);

        s_linePaint = new Paint();
        s_linePaint.setAntiAlias(true);
        s_linePaint.setStyle(Paint.Style.STROKE);
        s_linePaint.setStrokeWidth(dp2px(getContext(), 1.5f));
        s_linePaint.setColor(Color.parseColor("#FF4400"));

        s_line1Paint = new Paint();
        s_line1Paint.setAntiAlias(true);
        s_line1Paint.setStyle(Paint.Style.STROKE);
        s_line1Paint.setStrokeWidth(dp2px(getContext(), 1.5f));
        s_line1Paint.setColor(Color.parseColor("#FF4400"));
    }

    /**
     * With null, this clears lists, positions and dots and posts a redraw, but keeps the selection
     * indices. With a list, it resets the selection; a non-empty list then runs calcRange, while
     * an empty list leaves bottomTexts null and posts no redraw.
     */
    public void setDatas(List<LineCartSettings> datas, boolean showNoData) {
        this.showNoData = showNoData;
        if (datas == null) {
            this.mDatas = null;
            this.datas = null;
            this.bottomTexts = null;
            xPositions.clear();
            // 确保重置状态
            drawDotLists.clear();

            postInvalidate();
            return;
        } else {

            this.mDatas = null;
            this.datas = null;
            this.bottomTexts = null;
            // 重置选中状态
            this.selectedIndex = -1;
            this.selectedDot = null;
            this.lastSelectedIndex = -1;

            this.mDatas = datas;
            this.datas = datas;


            if (this.mDatas != null && this.mDatas.size() != 0) {
                calcRange();
                return;
            }
        }
    }

    private double reservedValue = 0.0;

    /**
     * 1. 重新初始化绘图所需基本数据
     *
     * 2. 刷新绘制UI
     */
    private void calcRange() {
        // Parses each entry's subtitle (first series) and unit (second series) as doubles,
        // counting unparsable text as 0. Both series feed one min and max, so both lines share one
        // vertical scale. Example: subtitles 1.2 and -0.5 plus a unit of 3 on the first entry give
        // minValue -0.5 with minIndex 1, and maxValue 3 with maxIndex 0. An entry with only a unit
        // is kept.
        try {
            boolean seeded = false;
            for (int i = 0; i < mDatas.size(); i++) {
                LineCartSettings item = mDatas.get(i);

                // An entry with neither a subtitle nor a unit is removed and the scan continues
                // with the next entry.
                if (DisplayFormatUtil.isEmptyValue(item.getSubtitle())) {
                    if (DisplayFormatUtil.isEmptyValue(item.getUnit())) {
                        mDatas.remove(item);
                        // Removing shifts the next entry into slot i, so the index steps back to
                        // scan that slot again.
                        i--;
                        continue;
                    }
                } else {
                    double subv = 0;
                    try {
                        subv = Double.valueOf(mDatas.get(i).getSubtitle());
                    } catch (Exception e) {
                        subv = 0;
                    }

                    // min and max are seeded from the first value measured in this pass.
                    if (!seeded) {
                        maxValue = minValue = subv;
                        maxIndex = i;
                        minIndex = i;
                        seeded = true;
                    }

                    if (subv > maxValue) {
                        maxValue = subv;
                        maxIndex = i;
                    }

                    if (subv < minValue) {
                        minValue = subv;
                        minIndex = i;
                    }
                }

                if (!DisplayFormatUtil.isEmptyValue(item.getUnit())) {
                    double unitv = 0;
                    try {
                        unitv = Double.valueOf(mDatas.get(i).getUnit());
                    } catch (Exception e) {
                        unitv = 0;
                    }
                    if (!seeded) {
                        maxValue = minValue = unitv;
                        maxIndex = i;
                        minIndex = i;
                        seeded = true;
                    }
                    if (unitv > maxValue) {
                        maxValue = unitv;
                        maxIndex = i;
                    }
                    if (unitv < minValue) {
                        minValue = unitv;
                        minIndex = i;
                    }
                }
            }

            // Called only for their side effect of growing yLabelMaxWidth and textHeight; the
            // returned strings are discarded.
            measureValueText(maxValue + "");
            measureValueText(minValue + "");
            bottomTexts = new ArrayList<String>();
            for (LineCartSettings item : mDatas) {
                // The title is copied into the label, which computeDots then stores as each Dot's
                // tag.
                item.setLabel(item.getTitle());
                bottomTexts.add(item.getTitle());
            }
            // Must run before updateDots, because computeDots reads the xPositions that
            // setBottomTextList builds.
            setBottomTextList(bottomTexts);
            updateDots();
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int textHeight;
    private int labelGap = dp2px(getContext(), 8); // 左侧Y轴标签与网格之间间距

    /**
     * Formats text as the Y labels show it, with formatDoubleString plus "%" or, when isReset,
     * formatIntegerString plus kuozhanStr. It measures the result with textPaint, and only ever
     * enlarges the stored width and height. A null text returns null without measuring.
     */
    private String measureValueText(String text) {
        if (text == null) {
            return null;
        }

        String displayText = DisplayFormatUtil.formatDoubleString(text) + "%";

        if (isReset) {
            displayText = DisplayFormatUtil.formatIntegerString(text) + kuozhanStr;
        }

        // 确保textRect已初始化
        if (textRect == null) {
            textRect = new Rect();
        }

        textPaint.getTextBounds(displayText, 0, displayText.length(), textRect);

        if (yLabelMaxWidth < textRect.width()) {
            yLabelMaxWidth = textRect.width();
        }
        if (textHeight < textRect.height()) {
            textHeight = textRect.height();
        }
        return displayText;
    }

    /**
     * Label height and width are measured from the fixed sample "00:00", not from the real texts.
     * The available width is divided evenly by the label count. Example: chartWidth 950 with 20
     * labels gives xStep 47.5.
     */
    private void setBottomTextList(ArrayList<String> bottomTexts) {
        this.bottomTexts = bottomTexts;
        Rect textRect = new Rect();
        String text = "00:00";
        bottomTextPaint.getTextBounds(text, 0, text.length(), textRect);

        if (bottomTextHeight < textRect.height()) {
            bottomTextHeight = textRect.height();
        }
        if (bottomTextWidth < textRect.width()) {
            bottomTextWidth = textRect.width();
        }

        // 计算图表可用宽度（扣除左侧标签区域）
        if (hasYLabel) {
            chartWidth = viewWidth - 2 * padding - labelGap - yLabelMaxWidth;
        } else {
            chartWidth = viewWidth - 2 * padding;
        }
        xStep = Double.valueOf(chartWidth / Double.valueOf(bottomTexts.size()));
        // getHorizontalGridNum returns the number of gaps, which is the label count minus one and
        // at least 1.
        calcXPositions(getHorizontalGridNum());
    }

    /**
     * Returns the vertical span, not a count. As a side effect, it replaces minValue and maxValue
     * with the calculator's rounded bounds; if no scale is returned, the raw extremes stay.
     */
    private Double getVerticalGridlNum() {
        Double step = zero;
        ChartAxisCalculator axisCalculator = new ChartAxisCalculator();

        // 如果需要重置并等距，设置相关参数
        if (isReset) {
            axisCalculator.setAdjustEqualRange(true);
        }

        scale = axisCalculator.calcNiceScale((float) minValue, (float) maxValue);
        // 确保scale不为null
        if (scale != null) {
            minValue = scale.min;
            maxValue = scale.max;
        }
        step = maxValue - minValue;

        return step;
    }

    private void updateDots() {
        // range is computed first because computeDots and updateYLabels both convert values
        // through valueToY, which divides by it.
        range = getVerticalGridlNum();
        computeDots(range);
        updateYLabels();
    }

    /**
     * Builds one label and one grid y per scale value. In isReset mode, label i takes the value
     * from the opposite end of scale.values, which matches the mirrored dots from computeDots.
     * Otherwise, "-0.00" is shown as "0.00".
     */
    private void updateYLabels() {
        if (scale == null) {
            return;
        }
        int labelCount = scale.labelCount;
        yLabels = new String[labelCount];
        yLabelPositions = new int[labelCount];

        for (int i = 0; i < labelCount; i += 1) {
            yLabelPositions[i] = valueToY(range - (scale.values[i] - minValue));
            if (isReset) {
                String upStr = "" + scale.values[labelCount - 1 - i];
                upStr = DisplayFormatUtil.formatIntegerString(upStr);
                yLabels[i] = upStr + "";
            } else {
                String upStr = "" + scale.values[i];
                upStr = DisplayFormatUtil.formatDoubleString(upStr);
                if (upStr.equals("-0.00")) {
                    upStr = "0.00";
                }
                yLabels[i] = upStr + "%";
            }
        }

        // Grid lines start after the label column only when hasYLabel is set and there is data.
        gridStartX = padding;
        if (hasYLabel && mDatas != null && mDatas.size() > 0) {
            gridStartX += labelGap + yLabelMaxWidth;
        }
    }

    /**
     * @Param: [subRange]
     * @return: int
     * @Description: 返回position相当于view上的y坐标
     */
    private int valueToY(double subRange) {
        // The argument is the distance from the top of the scale, range minus the value's offset,
        // so 0 maps to the top and range to the bottom. Example at density 3, with no top offset
        // and a 22px label height: 600 - 30 - 30 - 22 - 0 - 24 = 494px of plot, so the top value
        // lands at y 24 and the bottom value at 518.
        double percent = subRange / range;
        if (!showTopPopup) {
            chartTopOffset = 0;
        }
        return chartTopOffset + (int) ((viewHeight - bottomMargin - bottomPadding - bottomTextHeight - chartTopOffset - topPadding) * percent) + topPadding;
    }

    /**
     * x comes from xPositions[i], y from the subtitle and y1 from the unit. A null or non-numeric
     * value gets offset 0 and lands on the bottom line; an empty one also clears showLine or
     * showLine1, so drawLines skips that point.
     */
    private void computeDots(double rangef) {
        if (mDatas != null) {
            drawDotLists.clear();
            if (mDatas != null && mDatas.size() > 0 && xPositions != null && xPositions.size() > 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i >= xPositions.size()) {
                        continue;
                    }
                    int x = xPositions.get(i).intValue();

                    String subtitle = mDatas.get(i).getSubtitle();
                    double subRange = valueOffset(subtitle);
                    int y = valueToY(rangef - subRange);

                    String unit = mDatas.get(i).getUnit();
                    double y1Range = valueOffset(unit);
                    int y1 = valueToY(rangef - y1Range);

                    if (isReset) {
                        // Reflects each y about the vertical middle of the plot. Example: a middle
                        // of 271 and y 100 give 2*271 - 100 = 442.
                        y = 2 * valueToY(rangef / 2) - y;
                        y1 = 2 * valueToY(rangef / 2) - y1;
                    }

                    // The target equals the start position, so the Dot is at its target at once.
                    // The stored value is the offset from minValue, and the type is 0.
                    Dot dot = new Dot(x, y, y1, x, y, valueOffset(subtitle), 0, mDatas.get(i).getLabel());
                    if (DisplayFormatUtil.isEmptyValue(subtitle)) {
                        dot.setShowLine(false);
                    } else {
                        dot.setShowLine(true);
                    }
                    if (DisplayFormatUtil.isEmptyValue(unit)) {
                        dot.setShowLine1(false);
                    } else {
                        dot.setShowLine1(true);
                    }

                    drawDotLists.add(dot);
                }

                // After a rebuild, selectedDot points at the new Dot object at the same index, so
                // the marker follows a re-layout.
                if (drawDotLists.size() > 0 && selectedIndex >= 0 && selectedIndex < drawDotLists.size()) {
                    selectedDot = drawDotLists.get(selectedIndex);
                }
            }
        }
    }

    /**
     * Returns value - minValue, or 0 when the string is null or not a number.
     */
    private double valueOffset(String value) {
        double offset = 0;
        try {
            offset = Double.parseDouble(value) - minValue;
        } catch (Exception e) {
            return offset;
        }
        return offset;
    }

    /**
     * Returns the number of gaps between labels, at least 1. With no labels yet, it fills twelve
     * placeholders "1" to "12" but still returns 1, because the count was left at 0.
     */
    private int getHorizontalGridNum() {
        int horizontalGridNum = 0;
        if (bottomTexts != null) {
            horizontalGridNum = bottomTexts.size() - 1;
        } else {
            bottomTexts = new ArrayList();
            for (int i = 0; i < 12; i++) {
                bottomTexts.add(i + 1 + "");
            }
        }
        return horizontalGridNum < 1 ? 1 : horizontalGridNum;
    }

    /**
     * @Param: [x]
     * @return: Dot
     * @Description: 返回x坐标与给定值相同的点
     */
    public Dot getDotByX(int x) {
        // Only an exact pixel match is returned, otherwise null.
        if (drawDotLists == null) {
            return null;
        }
        for (Dot dot : drawDotLists) {
            if (dot.x == x) {
                return dot;
            }
        }
        return null;
    }


    /**
     * @Param: [horizontalGridNum]
     * @return: void
     * @Description: 计算x坐标轴上的位置，初始化x坐标轴
     */
    private void calcXPositions(int horizontalGridNum) {
        // Point i sits at start + floor(xStep*i) + xStep*i/n, where n is the gap count, so the
        // extra term spreads one more xStep across the points. Example: chartWidth 950, 20 labels,
        // xStep 47.5 and n 19: point 0 is at the start and point 19 at start + 902 + 47.5,
        // truncated to start + 949.
        xPositions.clear();
        int x;
        for (int i = 0; i < horizontalGridNum + 1; ++i) {
            if (hasYLabel) {
                // 左侧需扣除标签区域
                x = (int) (padding + labelGap + yLabelMaxWidth + (int) (xStep * Double.valueOf(i)) + (xStep * Double.valueOf(i)) / Double.valueOf(horizontalGridNum));
            } else {
                x = (int) (padding + (int) (xStep * Double.valueOf(i)) + (xStep * Double.valueOf(i)) / Double.valueOf(horizontalGridNum));
            }
            xPositions.add(x);
        }
    }

    private Path shadowPath = new Path();

    /**
     * Fills a polygon from the baseline under the first dot, through every dot (including those
     * with showLine false), down to the baseline under the last dot. The gradient runs from the
     * highest dot down to the baseline, fading from shadowColor to white at alpha 80. If maxIndex
     * is past the dot list, the previous shader is kept.
     */
    private void drawShadow(Canvas canvas) {
        if (drawDotLists == null || drawDotLists.size() == 0) {
            return;
        }
        int xStartValue = drawDotLists.get(0).x;
        int BottomValue = valueToY(range);
        areaPaint.setAlpha(80);
        if (maxIndex < drawDotLists.size()) {
            shadowGradient = new LinearGradient(drawDotLists.get(maxIndex).x, drawDotLists.get(maxIndex).y, drawDotLists.get(maxIndex).x, BottomValue,
                    Color.parseColor(shadowColor), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
            areaPaint.setShader(shadowGradient);
        }
        if (drawDotLists != null && drawDotLists.size() > 0) {
            shadowPath.reset();
            // The fill starts at the baseline below the first dot and ends at the baseline
            // below the last dot.
            shadowPath.moveTo(xStartValue, BottomValue);
            for (int j = 0; j < drawDotLists.size(); j++) {
                shadowPath.lineTo(drawDotLists.get(j).x, drawDotLists.get(j).y);
            }
            shadowPath.lineTo(drawDotLists.get(drawDotLists.size() - 1).x, BottomValue);
            canvas.drawPath(shadowPath, areaPaint);
        }
    }

    /**
     * Everything runs inside one try block, so an exception stops the rest of that frame's
     * drawing. The shadow is drawn after the lines, so its translucent fill lies over them, and
     * the state dots are drawn last on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (mDatas == null || mDatas.size() == 0) {
                if (datas != null && datas.size() > 0) {
                    drawYAxisOnly(canvas);
                } else if (showNoData) {
                    drawNoData(canvas);
                } else {
                    drawLoading(canvas);
                }
                return;
            }
            //绘制坐标文字
            drawBottomTexts(canvas);
            //绘制折线
            drawLines(canvas);
            if (showShadow) {
                //绘制阴影
                drawShadow(canvas);
            }
            if (showTouchTip) {
                //TouchTip
                drawSelected(canvas);
            }
            if (showNoData) {
                drawNoData(canvas);
            }


            //绘制点
            drawDots(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 仅绘制Y轴（无数据折线时）
    private void drawYAxisOnly(Canvas canvas) {
        // 重新计算Y范围，默认0-0，确保值也显示
        minValue = 0.0;
        maxValue = 0.0;
        range = maxValue - minValue;
        // 基本布局初始化，模拟calcRange里的必要字段
        yLabelMaxWidth = (int) yLabelPaint.measureText("0.0000");
        Rect r = new Rect();
        String t = "09-00";
        bottomTextPaint.getTextBounds(t, 0, t.length(), r);
        bottomTextHeight = r.height();
        // 生成Y轴节点与标签
        range = getVerticalGridlNum();
        updateYLabels();
        drawYLabels(canvas);
    }

    // 绘制 tip 旁边的值
    private void drawSelected(Canvas canvas) {
        updateSelectedPoint();
        if (selectedDot != null && selectedIndex >= 0 && selectedIndex < mDatas.size()) {
            if (touchState == TouchDown || keepSelected) {
                drawCrossLines(canvas, selectedDot);
                LineCartSettings upDatum = mDatas.get(selectedIndex);
                String upStr = upDatum.getSubtitle();
                try {
                    if (isReset) {
                        upStr = DisplayFormatUtil.formatIntegerString(upStr) + "丨" + upDatum.getDescription();
                    } else {
                        upStr = DisplayFormatUtil.formatDoubleString(upStr);
                        upStr = upStr + "%";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An outer 5dp orange disc with a 3dp white disc on top forms the ring marker.
                canvas.drawCircle(selectedDot.x, selectedDot.y, outerRadius, bigCirclePaint);
                canvas.drawCircle(selectedDot.x, selectedDot.y, innerRadius, whiteCirclePaint);

                if (showTopPopup) {
                    drawPopup(canvas, upStr);
                }

                if (showBottomTip) {
                    drawBottomLabel(canvas, selectedDot, mDatas.get(selectedIndex).getTitle());
                }

                // 绘制Y轴对应值的popup
                drawYLabelTip(canvas, selectedDot, upStr);
            }
        }
    }

    /**
     * 选中点变化监听器
     */
    public interface OnSelectedPointChangeListener {
        /**
         * Called with the index in mDatas and the matching Dot whenever the selected index changes
         * during a touch.
         */
        void onPointSelected(int position, Dot point);
    }

    /**
     * 选中的点和下标
     */
    Dot selectedDot = null;
    int selectedIndex = -1;
    int lastSelectedIndex = -1; // 上次选中的点
    /**
     * When true, drawSelected keeps showing the last selection after the finger lifts.
     */
    private boolean keepSelected = true;// 点击以后保持选中;
    private boolean showBottomTip = false;

    /**
     * 更新当前点中的点,并回调
     */
    private void updateSelectedPoint() {
        if (mDatas == null || mDatas.size() == 0 || drawDotLists == null || drawDotLists.size() == 0) {
            return;
        }
        if (touchState == TouchDown) {
            if (lastTouchX == 0) {
                lastTouchX = (int) touchX;

                for (int i = 0; i < drawDotLists.size(); i++) {
                    Dot dot = drawDotLists.get(i);
                    if (Math.abs(dot.x - touchX) < (xStep / 2)) {
                        selectedDot = dot;
                        selectedIndex = i;
                        break;
                    }
                }

            } else if (touchX > lastTouchX) {
                lastTouchX = (int) touchX;

                for (int i = selectedIndex; i < drawDotLists.size(); i++) {
                    // Clamps a starting selectedIndex of -1 to 0 so the rightward scan can begin;
                    // a leftward scan from -1 does not run at all.
                    if (i < 0) {
                        i = 0;
                    }
                    Dot dot = drawDotLists.get(i);
                    if (Math.abs(dot.x - touchX) < (xStep / 2)) {
                        selectedDot = dot;
                        selectedIndex = i;
                        break;
                    }
                }

            } else if (touchX < lastTouchX) {
                lastTouchX = (int) touchX;

                for (int i = selectedIndex; i >= 0; i--) {
                    if (i < 0) {
                        i = 0;
                    }
                    Dot dot = drawDotLists.get(i);
                    if (Math.abs(dot.x - touchX) < (xStep / 2)) {
                        selectedDot = dot;
                        selectedIndex = i;
                        break;
                    }
                }

            } else {
                lastTouchX = (int) touchX;

                for (int i = selectedIndex; i >= 0; i--) {
                    if (i < 0) {
                        i = 0;
                    }
                    Dot dot = drawDotLists.get(i);
                    if (Math.abs(dot.x - touchX) < (xStep / 2)) {
                        selectedDot = dot;
                        selectedIndex = i;
                        break;
                    }
                }

            }

            // 处理选中点变化回调
            if (selectListener != null && selectedDot != null && selectedIndex != lastSelectedIndex) {
                selectListener.onPointSelected(selectedIndex, selectedDot);
                lastSelectedIndex = selectedIndex;
            }
        }
    }

    public void setShowBottomTip(boolean showBottomTip) {
        this.showBottomTip = showBottomTip;
    }

    private Path linePath = new Path();

    /**
     * 绘制十字虚线
     */
    private void drawCrossLines(Canvas canvas, Dot dot) {
        if (dot != null) {
            linePath.reset();
            linePath.moveTo(padding, dot.y);
            linePath.lineTo(viewWidth - padding, dot.y);
            canvas.drawPath(linePath, linePaint);

            linePath.reset();
            linePath.moveTo(dot.x, dp2px(context, 5));
            linePath.lineTo(dot.x, viewHeight - bottomTextHeight - bottomPadding);
            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * 画选中的点的小圆点
     */
    private void drawSelectedCircle(Canvas canvas, Dot dot) {
        int radius = dp2px(context, 3);
        canvas.drawCircle(dot.x, dot.y, radius, upSmallCirlepaint);
    }

    /**
     * 显示数值
     */
    private void drawPopup(Canvas canvas, String upStr) {
        RectF showPopupRect = new RectF();
        showPopupRect.left = dp2px(getContext(), 15);
        showPopupRect.top = dp2px(getContext(), 5);
        showPopupRect.right = viewWidth - dp2px(getContext(), 15);
        showPopupRect.bottom = dp2px(getContext(), 25);
        canvas.drawRoundRect(showPopupRect, 6, 6, popupBgPaint);
        String zhg = "持仓盈亏：";
        String zhgv = upStr;
        if (upStr.contains("-")) {
            zhgv = DisplayFormatUtil.formatFourDecimalsString(upStr);
        } else {
            zhgv = "" + DisplayFormatUtil.formatFourDecimalsString(upStr);
        }
        float zhggap = labelGap + yLabelMaxWidth + padding;
        canvas.drawText(zhg, zhggap, dp2px(getContext(), 20), textPaint);
        int zhgvgap = (int) (zhggap + textPaint.measureText(zhg));
        canvas.drawText(zhgv, zhgvgap + dp2px(getContext(), 5), dp2px(getContext(), 20), textPaint);

        int rgapll = viewWidth / 2;
        String rzy = "日盈亏（" + upStr + "）：";
        String riyk = upStr;
        if (upStr.contains("-")) {
            riyk = DisplayFormatUtil.formatFourDecimalsString(upStr);
        } else {
            riyk = "" + DisplayFormatUtil.formatFourDecimalsString(upStr);
        }
        canvas.drawText(rzy, rgapll, dp2px(getContext(), 20), textPaint);
        int riygap = (int) (rgapll + textPaint.measureText(rzy));
        canvas.drawText(riyk, riygap + dp2px(getContext(), 5), dp2px(getContext(), 20), textPaint);
    }

    int popupTextX = 0;
    int popupTextY = 0;
    int lastPopupX = 0;
    // 下方
    private void drawBottomLabel(Canvas canvas, Dot dot, String time) {
        int textWidth = (int) textPaint.measureText("2011-04-26");
        int rightMagin = DisplayFormatUtil.dpToPx(context, 5);

        RectF showPopupRect = new RectF();
        showPopupRect.left = dot.x - textWidth / 2 - popupPadding;
        showPopupRect.top = viewHeight - (rightMagin + popupOffset * 2);
        showPopupRect.right = dot.x + textWidth / 2 + popupPadding;

        int moveX = 0;
        int screenRight = viewWidth - DisplayFormatUtil.dpToPx(context, 5);
        if (showPopupRect.right > screenRight) {
            moveX = (int) (showPopupRect.right - screenRight);
            showPopupRect.right = screenRight;
            showPopupRect.left = showPopupRect.left - moveX;
        }

        int moveXRight = 0;
        int screenLeft = padding;
        if (showPopupRect.left < screenLeft) {
            moveXRight = (int) (screenLeft - showPopupRect.left);
            showPopupRect.left = screenLeft;
            showPopupRect.right = showPopupRect.right + moveXRight;
        }

        showPopupRect.bottom = viewHeight - DisplayFormatUtil.dpToPx(context, 5);
        canvas.drawRoundRect(showPopupRect, cornerRadius, cornerRadius, popupBgPaint);
        int x = selectedDot.x - textWidth / 2;
        int y = viewHeight - (popupOffset + popupPadding - DisplayFormatUtil.dpToPx(context, 2));
        if (time != null && time.length() > 0) {
            canvas.drawText(time, x - moveX + moveXRight, y, textPaint);
        }
    }

    /**
     * 绘制背景色popup
     */
    private void drawYLabelTip(Canvas canvas, Dot dot, String text) {
        int textWidth = (int) textPaint.measureText(text);
        RectF showPopupRect = new RectF();
        int x;
        if (dot.x > viewWidth / 2) {
            showPopupRect.left = padding;
            showPopupRect.right = 2 * popupPadding + padding + textWidth;
            x = padding + popupPadding;
        } else {
            showPopupRect.left = viewWidth - 2 * popupPadding - textWidth - padding;
            showPopupRect.right = viewWidth - padding;
            x = viewWidth - padding - popupPadding - textWidth;
        }

        showPopupRect.top = dot.y - popupOffset;
        showPopupRect.bottom = dot.y + popupOffset;
        canvas.drawRoundRect(showPopupRect, cornerRadius, cornerRadius, popupBgPaint);
        int y = dot.y + textHeight / 2;
        canvas.drawText(text, x, y, textPaint);
    }


    int popupTextWidth = 0;
    private RectF popupRect = new RectF();
    int tipBaseY = 0;


    /**
     * 绘制背景色popup
     */
    private void drawTip(Canvas canvas, int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= drawDotLists.size()) {
            return;
        }
        String upStr = "";
        upStr = mDatas.get(selectedIndex).getSubtitle();
        Dot dot = drawDotLists.get(selectedIndex);
        if (upStr == null) {
            return;
        }
        popupTextWidth = yLabelMaxWidth;
        popupRect.left = dot.x - popupTextWidth / 2 - popupPadding;
        popupRect.right = dot.x + popupTextWidth / 2 + popupPadding;
        int left = 0;
        int right = 0;
        if (popupRect.left < padding) {
            left = (int) (padding - popupRect.left);
            popupRect.left = padding;
        }
        if (popupRect.right > viewWidth - smallPadding) {
            right = (int) (viewWidth - smallPadding - popupRect.right);
            popupRect.right = viewWidth - smallPadding;
        }

        if (left != 0) {
            popupRect.right += left;
        }
        if (right != 0) {
            popupRect.left += right;
        }
        popupTextX = dot.x + left + right;
        lastPopupX = popupTextX;
        Path mpath = new Path();
        if (dot.y >= viewHeight / 2) {// 点在视图下半部分时，提示框画在点的上方
            popupRect.top = dot.y - popupOffset - (2 * popupPadding + textHeight);
            popupRect.bottom = dot.y - popupOffset;
            mpath.moveTo(dot.x, dot.y - popupOffset + dp2px(getContext(), 4));
            mpath.lineTo(dot.x - dp2px(getContext(), 3), dot.y - popupOffset);
            mpath.lineTo(dot.x + dp2px(getContext(), 3), dot.y - popupOffset);
            popupTextY = dot.y - (popupOffset + popupPadding);
            tipBaseY = dot.y - popupOffset - popupPadding;
        } else {
            popupRect.top = dot.y + popupOffset;
            popupRect.bottom = dot.y + popupOffset + 2 * popupPadding + textHeight;
            mpath.moveTo(dot.x, dot.y + popupOffset - dp2px(getContext(), 4));
            mpath.lineTo(dot.x - dp2px(getContext(), 3), dot.y + popupOffset);
            mpath.lineTo(dot.x + dp2px(getContext(), 3), dot.y + popupOffset);
            popupTextY = dot.y + popupOffset + popupPadding + textHeight;
            tipBaseY = dot.y + popupOffset + popupPadding + textHeight;
        }
        mpath.close();
        canvas.drawPath(mpath, popupBgPaint);
        canvas.drawRoundRect(popupRect, cornerRadius, cornerRadius, popupBgPaint);
        canvas.drawText(upStr, popupTextX, popupTextY, labelPaint);
        drawSelectedCircle(canvas, dot);
    }

    /**
     * @Param: [canvas]
     * @return: void
     * @Description: 画所有的点
     */
    private void drawDots(Canvas canvas) {
        if (mDatas == null || mDatas.size() <= 0)
            return;
        int dataCount = mDatas.size();
        for (int i = 0; i < dataCount; ++i) {
            drawDot(canvas, i);
        }
    }

    /**
     * @Param: [canvas, index]
     * @return: void
     * @Description: 画单个点
     */
    private void drawDot(Canvas canvas, int index) {
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        if (drawDotLists == null || drawDotLists.size() <= index) {
            return;
        }
        LineCartSettings datum = mDatas.get(index);
        Dot dot = drawDotLists.get(index);
        // State 1 draws a 2dp dot in the first series colour and state 2 in the second; any other
        // state draws nothing.
        if (datum.getState() != 0) {
            if (datum.getState() == 1) {
                canvas.drawCircle(dot.x, dot.y, dp2px(context, 2), upSmallCirlepaint);
            } else if (datum.getState() == 2) {
                canvas.drawCircle(dot.x, dot.y, dp2px(context, 2), upSmallCirlepaint2);
            } else {
                return;
            }
        }
    }

    /**
     * 绘制暂无数据
     */
    private void drawNoData(Canvas canvas) {
        if (mDatas == null || mDatas.size() == 0) {
            measureValueText("1000");
            drawYAxisOnly(canvas);
            Paint p = new Paint();
            p.setAntiAlias(true);

            p.setTextSize(dp2px(getContext(), 16));
            p.setColor(Color.parseColor("#999999"));
            String text = "暂无数据";
            float textWidth = p.measureText(text);
            canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2, p);
        }
    }

    /**
     * 绘制加载中
     */
    private void drawLoading(Canvas canvas) {
        if (mDatas == null || mDatas.size() == 0) {
            measureValueText("1000");
            drawYAxisOnly(canvas);
            Paint p = new Paint();
            p.setAntiAlias(true);

            p.setTextSize(dp2px(getContext(), 16));
            p.setColor(Color.parseColor("#999999"));
            String text = "加载中...";
            float textWidth = p.measureText(text);
            canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2, p);
        }
    }

    /**
     * Parsed with Color.parseColor on every shadow draw, so it must be a colour string that method
     * accepts.
     */
    public String shadowColor = "#FF4400"; // 默认深橙色

    // 按顺序连线
    private void drawLines(Canvas canvas) {
        linePath.reset();
        if (drawDotLists == null || drawDotLists.size() == 0) {
            return;
        }

        boolean isFirst = true;
        for (int i = 0; i < drawDotLists.size(); i++) {
            if (drawDotLists.get(i).showLine) {
                if (isFirst) {
                    linePath.moveTo(drawDotLists.get(i).x, drawDotLists.get(i).y);
                    isFirst = false;
                } else {
                    linePath.lineTo(drawDotLists.get(i).x, drawDotLists.get(i).y);
                }
            }
        }
        canvas.drawPath(linePath, s_linePaint);
        //绘制第二条折线
        if (showY1) {
            linePath.reset();
            if (drawDotLists == null || drawDotLists.size() == 0) {
                return;
            }
            isFirst = true;
            for (int i = 0; i < drawDotLists.size(); i++) {
                if (drawDotLists.get(i).showLine1) {
                    if (isFirst) {
                        linePath.moveTo(drawDotLists.get(i).x, drawDotLists.get(i).y1);
                        isFirst = false;
                    } else {
                        linePath.lineTo(drawDotLists.get(i).x, drawDotLists.get(i).y1);
                    }
                }
            }
            canvas.drawPath(linePath, s_line1Paint);
        }
    }

    /*
     *设置是否绘制第二条折线
     */
    public void setShowY1(boolean showY1) {
        this.showY1 = showY1;
    }

    /**
     * A new Paint is built on each call, which drawYLabels makes once per grid line.
     */
    private Paint getDotLinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#C8C7CC"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        return paint;
    }

    /**
     * @Param: [canvas]
     * @return: void
     * @Description: 绘制Y轴标签及首尾的底部文字
     */
    private void drawBottomTexts(Canvas canvas) {
        drawYLabels(canvas);

        if (bottomTexts == null || bottomTexts.size() <= 0)
            return;
        if (xPositions == null || xPositions.size() <= 0)
            return;
        String xtext;
        if (showNian) {
            xtext = bottomTexts.get(0);
        } else {
            xtext = bottomTexts.get(0);
            if (xtext.length() >= 10) {
                xtext = xtext.substring(5, 10);
            }
        }

        // bottomTextPaint is centre-aligned, so shifting right by half the text width puts the
        // first label's left edge near the first point; the last label is shifted left so it ends
        // near the last point.
        int w = (int) textPaint.measureText(xtext);
        canvas.drawText(xtext, xPositions.get(0).intValue() + w / 2, viewHeight - bottomPadding - bottomTextHeight / 2 + popupPadding, bottomTextPaint);

        String xtext1;
        if (showNian) {
            xtext1 = bottomTexts.get(bottomTexts.size() - 1);
        } else {
            xtext1 = bottomTexts.get(bottomTexts.size() - 1);
            if (xtext1.length() >= 10) {
                xtext1 = xtext1.substring(5, 10);
            }
        }

        int w1 = (int) textPaint.measureText(xtext1);
        canvas.drawText(xtext1, xPositions.get(xPositions.size() - 1) - w1 / 2, viewHeight - bottomPadding - bottomTextHeight / 2 + popupPadding, bottomTextPaint);
    }

    /**
     * @Param: [canvas]
     * @return: void
     * @Description: 绘制左侧Y轴标签
     */
    private void drawYLabels(Canvas canvas) {
        if (yLabelPositions == null || yLabelPositions.length == 0) {
            return;
        }
        if (yLabels == null || yLabels.length == 0) {
            return;
        }

        for (int i = 0; i < yLabelPositions.length; i++) {
            canvas.drawLine(gridStartX, yLabelPositions[i], gridEndX, yLabelPositions[i], getDotLinePaint());
        }

        //最上方的标签
        canvas.drawText(yLabels[0], padding, yLabelPositions[0] - cornerRadius, yLabelPaint);

        //最下方的标签
        canvas.drawText(yLabels[yLabels.length - 1], padding,
                yLabelPositions[yLabels.length - 1] + textHeight + cornerRadius, yLabelPaint);
    }

    /**
     * Returns the midpoint between the first and last grid lines, or 0 with fewer than two.
     * Example: lines at 518 and 24 give 494 / 2 + 24 = 271.
     */
    public int getCenterY() {
        if (yLabelPositions == null || yLabelPositions.length < 2) {
            return 0;
        }

        return (yLabelPositions[0] - yLabelPositions[yLabels.length - 1]) / 2 + yLabelPositions[yLabels.length - 1];
    }

    /**
     * The width is always the screen-derived viewWidth. The height comes from the spec: the exact
     * size under EXACTLY, min(0, size) = 0 under AT_MOST, and 0 when unspecified. calcRange reruns
     * here for any non-null list, because all y coordinates depend on viewHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = measureHeight(heightMeasureSpec);

        if (mDatas != null) {
            if (mDatas.size() >= 0) {
                calcRange();
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 测量高度
     */
    private int measureHeight(int measureSpec) {
        return measureSize(measureSpec, 0);
    }

    /**
     * view的大小
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int mode;
        int result = defaultSize;
        int measuredSize = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                result = measuredSize;
                break;
            case View.MeasureSpec.AT_MOST:
                mode = defaultSize;
                result = Math.min(mode, measuredSize);
                break;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                touchX = x;
                touchY = y;
                eventX = event.getX();
                eventY = event.getY();
                touchState = TouchDown;
                break;
            case MotionEvent.ACTION_MOVE:
                eventX = event.getX();
                eventY = event.getY();
                if (touchState == TouchDown) {
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchX = x;
                touchY = y;
                updateSelectedPoint();
                invalidate();
                touchState = TouchUp;
                break;
            case MotionEvent.ACTION_UP:
                touchX = x;
                touchY = y;
                updateSelectedPoint();
                invalidate();
                touchState = TouchUp;
                break;
        }
        return true;
    }

    public void setShowNian(boolean showNian) {
        this.showNian = showNian;
    }

    /**
     * Returns the Dot at that index, or null when the index is not below the list size.
     */
    public Dot getDotByPositon(int position) {
        if (drawDotLists != null && position < drawDotLists.size()) {
            return drawDotLists.get(position);
        }
        return null;
    }

    public OnSelectedPointChangeListener getOnSelectedPointChangeListener() {
        return selectListener;
    }

    public void setOnSelectedPointChangeListener(OnSelectedPointChangeListener listener) {
        this.selectListener = listener;
    }

    /**
     * Screen point for one entry: x and y for the first series, y1 for the second, plus a target
     * that animateStep approaches in 18dp steps.
     */
    public class Dot {
        public int x;
        public int y;
        public int y1;
        int targetX;
        int targetY;
        int moveStep = dp2px(getContext(), 18);
        int type;
        Double value;
        public String tag;
        public boolean showLine = true;
        public boolean showLine1 = true;

        Dot(int x, int y, int y1, int targetX, int targetY, Double value, int type, String tag) {
            this.x = x;
            this.y = y;
            this.y1 = y1;
            this.type = type;
            this.tag = tag;
            this.setTarget(targetX, targetY, value, type);
        }

        Point toPoint() {
            return new Point(x, y);
        }

        Dot setTarget(int x, int y, Double value, int type) {
            this.targetX = x;
            this.targetY = y;
            this.value = value;
            this.type = type;
            return this;
        }

        boolean isAtTarget() {
            return x == targetX && y == targetY;
        }

        void animateStep() {
            x = moveToward(x, targetX, moveStep);
            y = moveToward(y, targetY, moveStep);
        }

        public void setShowLine(boolean showLine) {
            this.showLine = showLine;
        }

        public void setShowLine1(boolean showLine1) {
            this.showLine1 = showLine1;
        }

        /**
         * Moves one step toward the target and snaps to it when the remaining distance is under
         * one step. Example: from 0 to 40 with step 54 gives 54, and |40 - 54| = 14 < 54, so the
         * result is 40.
         */
        private int moveToward(int from, int to, int step) {
            if (from < to)
                from += step;
            else if (from > to)
                from -= step;
            return (Math.abs(to - from) < step) ? to : from;
        }
    }

    /**
     * Rounds to the nearest pixel. Example: 10dp at density 2.75 gives 27.5 + 0.5, truncated to
     * 28.
     */
    int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font size setting.
     */
    int sp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dipValue * scale + 0.5f);
    }

}
