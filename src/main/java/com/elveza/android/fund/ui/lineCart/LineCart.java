/*
 * A horizontally scrollable line chart view for a series of fund items, with a gradient fill under
 * the line and a touch-driven selection. setFundProfitDatas reverses the items and drops those
 * whose getFundCode is empty. It then builds one bottom label per item, which fixes the column x
 * positions. Finally it calls refreshData, which pads the y range, writes a relative value into
 * each item and rebuilds the animated points. onMeasure sets the content width and the plot height
 * and calls refreshData again, so setFundProfitDatas must run before the x positions exist for
 * buildPoints to use. onTouchEvent, drawTooltip and computeScroll share touchState, downX/downY,
 * selectedIndex and the Scroller to drive drag, fling, long-press crosshair and tap selection.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LineCart extends View {

    /**
     * 日志标记
     */
    private static String TAG = "LineCart";

    /**
     * y轴刻度值的除数
     */
    private static int unitDivisor;

    /**
     * When set, dispatchTouchEvent asks this pager not to intercept, so horizontal drags reach the
     * chart instead of paging.
     */
    private ViewPager viewPager;

    /**
     * setFundProfitDatas replaces this object's item list with the reversed, filtered one, and
     * getVerticalGridlNum writes a relative value into each of its items.
     */
    private LineCartSeriesData profitData;

    /**
     * Assigned only in onMeasure; valueToY scales against it, so points built before the first
     * measure are rebuilt there.
     */
    private int viewHeight;

    /**
     * Has no initializer, so it is 0, which is also touchState's value before the first
     * ACTION_DOWN.
     */
    private static int STATE_SCROLLING;

    /**
     * The state values 0, 1, 2 and 4 are distinct and are only compared by equality.
     */
    private static int STATE_LONG_PRESS = 1;

    /**
     * 按下
     */
    private static int STATE_PRESSED = 2;

    /**
     * Set on ACTION_UP without a scroll, so that the next drawTooltip performs a one-time hit test
     * at the release point.
     */
    private static int STATE_RELEASED = 4;

    /**
     * Set by measureWidth; it bounds scrolling and the length of the crosshair's horizontal line.
     */
    private int contentWidth;

    /**
     * Recomputed on each touch event as contentWidth minus screenWidth, clamped to 0 when the
     * content fits on screen.
     */
    private int maxScrollX;

    //视口宽度
    private int screenWidth;

    /**
     * One label per item, in the same order as the items and xPositions.
     */
    private ArrayList<String> bottomTexts;

    /**
     * Entry i is leftPadding + columnWidth * i; buildPoints reads it by item index.
     */
    private ArrayList<Integer> xPositions = new ArrayList<>();

    /**
     * Span of the padded y range; valueToY divides by it. Values 2, 5 and 8 give a span of 6,
     * padded by 1.2 on each side, which makes this 8.4.
     */
    private Double verticalRange;

    /**
     * Rebuilt on every refreshData with each point starting at y 0; animationRunnable moves the
     * points toward their targets.
     */
    private ArrayList<AnimatedPoint> points = new ArrayList<>();

    private Paint labelPaint = new Paint();

    private Paint valuePaint = new Paint();

    private Paint highlightPaint = new Paint();

    /**
     * When true, every drawn x is shifted right by extraLeftOffset, measureWidth adds that amount,
     * and the midline value text is drawn.
     */
    private boolean hasOffset = false;

    /**
     * setBottomTextList may raise this to half the widest label, so that the first centered label
     * is not clipped at the left edge.
     */
    private int leftPadding = dpToPx(getContext(), 20);

    /**
     * Overwritten in the constructor to a sixth of the usable screen width, and widened in
     * setBottomTextList when a label is wider.
     */
    private int columnWidth = dpToPx(getContext(), 40);

    /**
     * Kept as a running maximum across calls, because setBottomTextList never resets it.
     */
    private int bottomTextHeight;

    /**
     * Largest descent below the baseline among the labels; it is subtracted from the plot height
     * so the labels fit under the plot.
     */
    private int bottomTextBottom;

    private final int bottomMargin = dpToPx(getContext(), 10);

    private final int dotInnerRadius = dpToPx(getContext(), 2);

    private final int dotOuterRadius = dpToPx(getContext(), 3);

    /**
     * A 1dp shift added to every drawn x, so drawing is offset from the stored point positions.
     */
    private final int offset = dpToPx(getContext(), 1);

    private final Double zeroValue = 0.0;

    private final int defaultScale = 1;

    //默认线 和 坐标轴文字颜色
    private final int gridColor = Color.parseColor("#EEEEEE");

    private final int textColor = Color.parseColor("#9B9A9B");

    private final int extraLeftOffset = dpToPx(getContext(), 10);

    private int touchSlop;

    private float downX;

    private float downY;

    private Scroller scroller;

    private int touchState;

    private VelocityTracker velocityTracker = null;

    /**
     * System time of ACTION_DOWN in ms; ACTION_MOVE compares against it to detect a long press
     * after 1000 ms.
     */
    private Long downTime;

    boolean ready = true;

    /**
     * Enables widening columnWidth and leftPadding to fit the widest bottom label.
     */
    private boolean fitTextWidthFlag = true;

    /**
     * 点动画 START
     */

    private Runnable animationRunnable = new Runnable() {

        // Moves every point one step toward its target and reposts itself every 100 ms until all
        // points have arrived. It invalidates on each frame, including the last one. With speed
        // 36px, a drop of 100px takes 3 frames: 36, 72, then a snap to 100.
        @Override
        public void run() {
            boolean needNewFrame = false;
            for (AnimatedPoint point : points) {
                point.step();
                if (!point.isArrived()) {
                    needNewFrame = true;
                }
            }

            if (needNewFrame) {
                postDelayed(this, 100);
            }
            invalidate();
        }
    };

    /**
     * 当前选中点
     */
    private AnimatedPoint selectedPoint = null;

    /**
     * 当前选中的点index
     */
    private int selectedIndex;

    /**
     * 点动画 END
     */
    /**
     * @param viewPager the viewPager to set
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public LineCart(Context context) {
        this(context, null);
    }

    /**
     * Sets up the label, value and highlight paints, then sizes the columns from the screen width.
     */
    public LineCart(Context context, AttributeSet attrs) {
        super(context, attrs);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setTextSize(spToPx(getContext(), 13));
        highlightPaint.setStrokeWidth(5);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(spToPx(getContext(), 12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(textColor);

        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(spToPx(getContext(), 12));
        valuePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(textColor);

        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        screenWidth = (int) DeviceInfoUtil.getScreenWidth(context);
        // 默认一屏显示6列
        int menuWidth = (screenWidth - dpToPx(getContext(), 20) * 2);
        // Six columns fill one screen between 20dp margins on both sides. For example, 1080px at
        // density 3 gives (1080 - 120) / 6 = 160px per column.
        columnWidth = menuWidth / 6;

    }

    /**
     * A null series or null item list is ignored, so the previous data stays.
     */
    public void setFundProfitDatas(LineCartSeriesData profitData) {
        if (profitData == null || profitData.getItems() == null) {
            return;
        }
        this.profitData = profitData;

        //倒序排列数据，并去掉值为空的项
        List<FundQuoteItem> lineCartItem = new ArrayList<FundQuoteItem>();
        // Walks the items from last to first, so the stored list is reversed, and skips items
        // whose getFundCode is empty per isEmptyValue.
        for (int i = profitData.getItems().size(); i > 0; i--) {
            FundQuoteItem entity = profitData.getItems().get(i - 1);
            if (DisplayFormatUtil.isEmptyValue(entity.getFundCode())) {
                continue;
            }
            lineCartItem.add(entity);
        }
        this.profitData.setItems(lineCartItem);

        // Each label is the item's getAccumulatedValue, so labels and items match one to one.
        bottomTexts = new ArrayList<String>();
        for (int i = 0; i < this.profitData.getItems().size(); i++) {
            bottomTexts.add(this.profitData.getItems().get(i).getAccumulatedValue());
        }
        // This must precede refreshData, because it rebuilds the xPositions that buildPoints
        // indexes by item.
        setBottomTextList(bottomTexts);
        if (this.profitData.getItems().size() > bottomTexts.size()) {
            throw new RuntimeException("dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
        }
        // Defaults the selection to the last item, so buildPoints selects the last point.
        selectedIndex = this.profitData.getItems().size() - 1;
        // selectedIndex points at the last item. With an empty list it is -1, and buildPoints then
        // skips selecting because it requires a non-empty list.
        refreshData();
        setMinimumWidth(0);
        postInvalidate();
    }

    /**
     * 重置x坐标轴的 bottomTexts
     *
     * @param textList
     */
    private void setBottomTextList(ArrayList<String> textList) {
        // Measures every label to find the tallest height, the largest descent and, when fitting
        // is on, the widest label.
        bottomTexts = textList;

        Rect rect = new Rect();
        bottomTextBottom = 0;
        int maxWidth = 0;
        String maxWidthStr = "";
        for (String s : textList) {
            labelPaint.getTextBounds(s, 0, s.length(), rect);
            if (bottomTextHeight < rect.height()) {
                bottomTextHeight = rect.height();
            }
            if (fitTextWidthFlag && maxWidth < rect.width()) {
                maxWidth = rect.width();
                maxWidthStr = s;
            }
            if (bottomTextBottom < Math.abs(rect.bottom)) {
                bottomTextBottom = Math.abs(rect.bottom);
            }
        }

        if (fitTextWidthFlag) {
            if (columnWidth < maxWidth) {
                // The new width is the widest label plus the width of its first character. For
                // example, a 120px label starting with a 14px character makes the column 134px
                // when the column was narrower than 120.
                columnWidth = (int) labelPaint.measureText(maxWidthStr, 0, 1) + maxWidth;
            }
            if (leftPadding < maxWidth / 2) {
                leftPadding = maxWidth / 2;
            }
        }

        // n labels give n x positions when n is at least 2; a single label still gives 2, because
        // getHorizontalGridNum returns at least 1.
        buildXPositions(getHorizontalGridNum());
    }

    /**
     * After a 200 ms delay, scrolls over 1000 ms from the current position to the right end. The
     * Handler is bound to the calling thread's Looper, so this must be called from a looper
     * thread.
     */
    public void smothScrollToEnd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroller != null) {
                    // When the content fits in the screen, dx is negative and is clamped to 0, so
                    // nothing moves.
                    int dx = contentWidth - screenWidth - getScrollX();
                    if (dx < 0) {
                        dx = 0;
                    }
                    scroller.startScroll(getScrollX(), 0, dx, 0, 1000);
                    invalidate();
                }
            }
        }, 200);
    }

    /**
     * 获取 y轴上的最大最小值，以及y轴的范围
     *
     * @return
     */
    private Double getVerticalGridlNum() {
        // Returns 0 without data. Otherwise each getFundCode is parsed as a double, and
        // unparseable values count as 0. The min and max are each padded by 20% of their spread,
        // or by 10 when all values are equal. The return value is the padded span, and each item
        // stores its value minus the padded minimum.
        Double value = zeroValue;
        if (profitData == null) {
            return value;
        }

        double minNum = 0;
        double maxNum = 0;
        double pingyi = 0;
        for (int i = 0; i < profitData.getItems().size(); i++) {
            double num;
            try {
                num = Double.valueOf((profitData.getItems().get(i).getFundCode()));
            } catch (Exception e) {
                num = 0;
            }
            if (i == 0) {
                minNum = num;
                maxNum = minNum;
            }
            if (num >= maxNum) {
                maxNum = num;
            }
            if (num <= minNum) {
                minNum = num;
            }
        }

        //y轴的范围
        double dis = maxNum - minNum;
        DebugLog.log(TAG, "minNum:" + minNum + "    maxNum:" + maxNum + "     dis:" + dis);

        // Without the fixed pad, equal values would give a span of 0 and valueToY would divide by
        // zero.
        Double temp = dis == 0 ? 10 : Double.valueOf(dis * 0.2);

        minNum = minNum - temp;
        maxNum = maxNum + temp;

        DebugLog.log(TAG, "minNum:" + minNum + "    maxNum:" + maxNum + "     temp:" + temp);

        value = maxNum - minNum; //y轴跨度
        DebugLog.log(TAG, "verticalGridNum:" + value + "    pingyi:" + pingyi);
        for (int i = 0; i < profitData.getItems().size(); i++) {
            double num = 0;
            try {
                num = Double.parseDouble(profitData.getItems().get(i).getFundCode());
            } catch (Exception e) {
                //do nothing
            }

            // Relative values run from the pad amount to span minus pad. With values 2, 5 and 8
            // they are 1.2, 4.2 and 7.2.
            profitData.getItems().get(i).setRelativeValue(num - minNum);
        }

        DebugLog.log(TAG, "verticalGridNum:" + value + "    pingyi:" + pingyi);
        return value;
    }

    /**
     * 重新计算y轴范围并生成各点
     */
    private void refreshData() {
        // The range is computed first, because buildPoints reads the relative values that
        // getVerticalGridlNum writes.
        verticalRange = getVerticalGridlNum();
        buildPoints(verticalRange);
    }

    /**
     * Maps 0..verticalRange linearly onto 0..plot height, measured from the top of the view.
     * Callers pass verticalRange minus the relative value, so larger values sit higher. For
     * example, a plot height of 400 with range 8.4 and relative 7.2 gives 400 * 1.2 / 8.4 ≈ 57.
     */
    private int valueToY(double value) {
        double percent = value / verticalRange;
        return (int) ((viewHeight - bottomTextHeight - bottomMargin - bottomTextBottom) * percent);
    }

    /**
     * 重新计算每个点的坐标
     *
     * @param value
     */
    private void buildPoints(double value) {
        // Builds one point per item at its column x. Each point starts at y 0 and animates
        // straight down to its value's y.
        if (profitData != null) {
            points.clear();
            if (profitData != null && profitData.getItems().size() > 0 && xPositions != null && xPositions.size() > 0) {
                for (int i = 0; i < profitData.getItems().size(); i++) {
                    int x = xPositions.get(i);
                    int y = valueToY(value - profitData.getItems().get(i).getRelativeValue());
                    // x and targetX are equal, so only y animates.
                    AnimatedPoint anim = new AnimatedPoint(x, 0, x, y,
                            profitData.getItems().get(i).getRelativeValue(), 0);

                    points.add(anim);
                }
                // Restores the selection by index, so it follows whatever index was last chosen by
                // setFundProfitDatas or a touch.
                selectedPoint = points.get(selectedIndex);
            }
        }
        // Removing the pending callback first keeps only one animation chain running when
        // refreshData is called repeatedly.
        this.removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    /**
     * 确定x轴上线的数量
     *
     * @return
     */
    private int getHorizontalGridNum() {
        // The count is taken before the null fill-in, so null labels yield 1 and get twelve
        // placeholder labels "1" to "12" for later drawing. Five labels give 4.
        int gridNum = bottomTexts != null ? bottomTexts.size() - 1 : 0;
        if (bottomTexts == null) {
            bottomTexts = new ArrayList<String>();
            for (int i = 0; i < 12; i++) {
                bottomTexts.add((i + 1) + "");
            }
        }
        return gridNum < 1 ? 1 : gridNum;
    }

    /**
     * 这个主要是为了计算 xPositions
     *
     * @param gridNum
     */
    private void buildXPositions(int gridNum) {
        // Produces gridNum + 1 positions, one per label, spaced by columnWidth.
        xPositions.clear();

        for (int i = 0; i < gridNum + 1; i++) {
            xPositions.add(leftPadding + columnWidth * i);
        }
    }

    /**
     * For each pair of neighbouring points, fills a four-sided shape from the plot bottom up to
     * both points. A vertical gradient runs from the first point's y (secondary color) down to the
     * bottom (white), at alpha 80. It reads points.get(0) before any emptiness check, so it relies
     * on onDraw returning early for empty data.
     */
    private void drawGradientArea(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(profitData.getSecondaryColor()));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        int xOffset = 0;
        if (hasOffset) {
            xOffset += extraLeftOffset;
        }

        //渐变区域的起点和底边
        int startX = leftPadding + offset + xOffset;
        // valueToY(verticalRange) is the bottom of the plot, which serves as the baseline of the
        // filled area.
        int startY = valueToY(verticalRange);

        paint.setAlpha(80);
        Shader gradentArea = new LinearGradient(points.get(0).x + offset + xOffset, points.get(0).y,
                points.get(0).x + offset + xOffset, startY, Color.parseColor(profitData.getSecondaryColor()), Color.parseColor("#FFFFFF"),
                Shader.TileMode.CLAMP);
        paint.setShader(gradentArea);
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size() - 1; i++) {
                int startX0 = points.get(i).x + offset + xOffset;
                int startY0 = points.get(i).y;
                Path path = new
                        Path();
                // Only the first segment starts at leftPadding + offset; the others start at their
                // own left point's x.
                if (i == 0) {
                    path.moveTo(startX, startY);
                } else {
                    path.moveTo(startX0, startY);
                }

                path.lineTo(startX0, startY0);

                int stopX = points.get(i + 1).x + offset + xOffset;
                int stopY = points.get(i + 1).y;
                path.lineTo(stopX, stopY);
                path.lineTo(stopX, startY);
                canvas.drawPath(path, paint);

            }
        }
    }

    /**
     * Drawing order sets the layering: grid, fill, line, then the tooltip on top. The final
     * drawEmptyText draws only for empty data, so it does nothing here.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (profitData == null || profitData.getItems().size() == 0) {
            drawEmptyText(canvas);
            return;
        }
        drawGrid(canvas);
        //图下面的渐变部分
        drawGradientArea(canvas);
        //线
        drawPolyline(canvas);
        drawTooltip(canvas);
        drawEmptyText(canvas);

    }

    private void drawTooltip(Canvas canvas) {

        // During a long press, the selection follows the finger and a crosshair is drawn through
        // the selected point.
        if (touchState == STATE_LONG_PRESS) {
            Point downpoint = new Point();
            downpoint.x = (int) downX;
            downpoint.y = (int) downY;

            for (int i = 0; i < points.size(); i++) {
                AnimatedPoint singlePoint = points.get(i);
                // A hit is the first point within half a column of the touch in content
                // coordinates. For example, with columnWidth 160, scrollX 200 and downX 300, the
                // content x is 500 and a point at 520 matches. Without a hit, the previous
                // selection stays.
                if (Math.abs(singlePoint.x - (getScrollX() + downX)) < columnWidth / 2) {
                    selectedPoint = singlePoint;
                    selectedIndex = i;
                    break;
                }
            }

            Paint linepaint = new Paint();
            linepaint.setAntiAlias(true);
            linepaint.setStrokeWidth(1);
            linepaint.setColor(Color.parseColor("#FF4400"));
            if (selectedPoint != null) {
                if (screenWidth > contentWidth) {
                    canvas.drawLine(0, selectedPoint.y, screenWidth, selectedPoint.y, linepaint);
                } else {
                    canvas.drawLine(0, selectedPoint.y, contentWidth, selectedPoint.y, linepaint);
                }
                int xOffset = 0;
                if (hasOffset) {
                    xOffset += extraLeftOffset;
                }
                canvas.drawLine(selectedPoint.x + offset + xOffset, 0, selectedPoint.x
                        + offset + xOffset, viewHeight - bottomTextBottom - offset - bottomMargin, linepaint);
            }

        } else if (touchState == STATE_RELEASED) {
            Point downpoint = new Point();
            downpoint.x = (int) downX;
            downpoint.y = (int) downY;

            for (int i = 0; i < points.size(); i++) {
                AnimatedPoint singlePoint = points.get(i);
                if (Math.abs(singlePoint.x - (getScrollX() + downX)) < columnWidth / 2) {
                    selectedPoint = singlePoint;
                    selectedIndex = i;
                    break;
                }
            }
            // Returning to PRESSED makes the tap's hit test run once instead of on every redraw.
            touchState = STATE_PRESSED;
        }

        if (selectedPoint != null) {
            Paint p4 = new Paint();
            p4.setAntiAlias(true);
            p4.setColor(Color.parseColor("#ff4400"));
            int xOffset = 0;
            if (hasOffset) {
                xOffset += extraLeftOffset;
            }
            //选中点的圆点
            canvas.drawCircle(selectedPoint.x + offset + xOffset, selectedPoint.y, dpToPx(getContext(), 4),
                    p4);

            FundQuoteItem curEntity = profitData.getItems().get(selectedIndex);

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.parseColor("#666666"));
            p.setTextSize(dpToPx(getContext(), 11));
            // The header starts at getScrollX, so it stays at the visible left edge while the
            // content scrolls.
            float textstart = getScrollX() + offset + dpToPx(getContext(), 10F);
            canvas.drawText("盈亏统计：", textstart, dpToPx(getContext(), 15), p);

            int nameEnd = (int) (textstart + p.measureText("盈亏统计")) + dpToPx(getContext(), 10F);

            p.setColor(Color.parseColor("#000000"));
            p.setTextSize(dpToPx(getContext(), 13));

            String strVolume = DisplayFormatUtil.formatTwoDecimalsRounded(curEntity.getFundCode());

            canvas.drawText(strVolume, nameEnd, dpToPx(getContext(), 15), p);

            int openStart = (int) (nameEnd + p.measureText(strVolume)) + dpToPx(getContext(), 10F);
            String newPrice;
            // Rates without a minus sign get an explicit "+" prefix.
            if (curEntity.getDailyChangeRate().contains("-")) {
                newPrice = DisplayFormatUtil.formatTwoDecimalsRounded(curEntity.getDailyChangeRate());
            } else {
                newPrice = "+" + DisplayFormatUtil.formatTwoDecimalsRounded(curEntity.getDailyChangeRate());
            }

            // The color resource is picked by DisplayFormatUtil from the formatted rate.
            int defaultColor = getResources().getColor(DisplayFormatUtil.defaultColorForChange(DisplayFormatUtil
                    .formatTwoDecimalsRounded(curEntity.getDailyChangeRate())));
            p.setColor(defaultColor);
            p.setTextSize(dpToPx(getContext(), 13));

            canvas.drawText(newPrice, openStart, dpToPx(getContext(), 15), p);
            int closeStart = (int) (openStart + p.measureText(newPrice)) + dpToPx(getContext(), 10F);
            p.setColor(Color.parseColor("#666666"));
            p.setTextSize(dpToPx(getContext(), 12));
            String danWeiJingZhi = "（" + curEntity.getAccumulatedValue() + "）";
            canvas.drawText(danWeiJingZhi, closeStart, dpToPx(getContext(), 15), p);
        }
    }

    /**
     * 无数据情况下绘制：暂无数据
     *
     * @param canvas
     */
    private void drawEmptyText(Canvas canvas) {
        // Draws a placeholder message centered horizontally; half the height is used as the text
        // baseline.
        if (profitData == null || profitData.getItems() == null || profitData.getItems().size() == 0) {
            Paint p0 = new Paint();
            p0.setAntiAlias(true);
            p0.setTextSize(dpToPx(getContext(), 16));
            p0.setColor(Color.parseColor("#666666"));
            String empty = "暂无数据";
            float emptyLen = p0.measureText(empty);
            canvas.drawText(empty, getWidth() / 2 - emptyLen / 2f, getHeight() / 2, p0);
        }
    }

    /**
     * 绘制每个数据点的圆点
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        // Draws a primary-colored circle and then a smaller white one at each point, which gives a
        // ring 1dp wide.
        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        Paint dotPaint = new Paint(mainPaint);
        dotPaint.setColor(Color.parseColor("#FFFFFF"));
        int xOffset = 0;
        if (hasOffset) {
            xOffset += extraLeftOffset;
        }
        if (points == null || points.isEmpty()) {
            return;
        }

        mainPaint.setColor(Color.parseColor(profitData.getPrimaryColor()));

        for (AnimatedPoint point : points) {
            canvas.drawCircle(point.x + offset + xOffset, point.y, dotOuterRadius, mainPaint);
            canvas.drawCircle(point.x + offset + xOffset, point.y, dotInnerRadius, dotPaint);
        }
    }

    /**
     * 绘制线
     *
     * @param canvas
     */
    private void drawPolyline(Canvas canvas) {
        // Draws one segment per neighbouring pair, so one point draws nothing.
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(getContext(), 2));
        int xOffset = 0;
        if (hasOffset) {
            xOffset += extraLeftOffset;
        }

        linePaint.setColor(Color.parseColor(profitData.getPrimaryColor()));
        // Segments use each point's current animated y, so the line follows the drop animation.
        for (int i = 0; i < points.size() - 1; i++) {
            canvas.drawLine(points.get(i).x + offset + xOffset, points.get(i).y, points.get(i + 1).x + offset
                    + xOffset, points.get(i + 1).y, linePaint);
        }

    }

    /**
     * Returns a new 1px gray stroke paint on every call.
     */
    private Paint getDotLinePaint() {
        Paint p = new Paint();
        p.setColor(Color.parseColor("#C8C7CC"));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        return p;
    }

    /**
     * 绘制网格和x轴文字
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // Draws the horizontal grid, then a vertical line and a centered label at each label's
        // column. Columns are padded to seven lines, so a short series still spans one screen.
        Paint gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dpToPx(getContext(), 1));
        gridPaint.setColor(gridColor);

        //以下几个变量未被使用
        int x2 = leftPadding + offset;
        int x = leftPadding + offset;
        int startY = columnWidth;
        int gridNum = bottomTexts.size();

        if (hasOffset) {
            //线的起点
            x += extraLeftOffset;
            //线的终点
            x2 += extraLeftOffset;
        }

        //绘制网格
        drawHorizontalGrid(canvas);

        //绘制竖线和x轴文字
        if (bottomTexts != null) {
            // Vertical lines run from the plot bottom, valueToY(verticalRange), to the top,
            // valueToY(0).
            for (int i = 0; i < bottomTexts.size(); i++) {
                int shift = leftPadding + columnWidth * i + offset;
                if (hasOffset) {
                    shift += extraLeftOffset;
                }
                Path level2Path = new Path();
                level2Path.moveTo(shift, valueToY(verticalRange));
                level2Path.lineTo(shift, valueToY(0));
                canvas.drawPath(level2Path, getDotLinePaint());

                // labelPaint is center-aligned, so each label is centered under its column line.
                canvas.drawText(bottomTexts.get(i), shift, viewHeight - bottomTextBottom - offset - 10, labelPaint);
            }

            //不足7列时补齐剩下的竖线
            if (bottomTexts.size() < 7) {
                // Starts at the last label's column and fills up to column index 6. With 3 labels
                // it draws columns 2 through 6.
                for (int i = bottomTexts.size() - 1; i < 7; i++) {
                    int shift = leftPadding + columnWidth * i + offset;
                    if (hasOffset) {
                        shift += extraLeftOffset;
                    }
                    Path level2Path = new Path();
                    level2Path.moveTo(shift, valueToY(verticalRange));
                    level2Path.lineTo(shift, valueToY(0));
                    canvas.drawPath(level2Path, getDotLinePaint());
                }

            }
        }

    }

    //绘制横向网格线
    private void drawHorizontalGrid(Canvas canvas) {
        // Draws the top line, the mid-range line and a full-width line at viewHeight. The lines
        // span to the last column, or to column 6 when there are fewer than 7 labels, matching
        // drawGrid's padding.
        Paint horizontalGridPaint = getDotLinePaint();
        // valueToY(0) is y 0, the top edge of the plot.
        int lineY = valueToY(0);
        int midlineY = valueToY(Double.valueOf(verticalRange) / Double.valueOf(2));
        int lineX = leftPadding + offset;
        int toplineY = viewHeight;
        // With no labels this end is computed from -1 columns, but the fewer-than-7 branch below
        // replaces it.
        int lineXEnd = leftPadding + offset + columnWidth * (bottomTexts.size() - 1);
        if (bottomTexts.size() < 7) {
            lineXEnd = leftPadding + offset + columnWidth * 6;
        }
        if (hasOffset) {
            lineX += extraLeftOffset;

            lineXEnd += extraLeftOffset;
        }
        //绘制顶部的横线
        canvas.drawLine(lineX, lineY, lineXEnd, lineY, horizontalGridPaint);
        //绘制y轴中间值的横线
        canvas.drawLine(lineX, midlineY, lineXEnd, midlineY, horizontalGridPaint);
        //底部边线
        canvas.drawLine(0, toplineY, getWidth(), toplineY, getDotLinePaint());

        if (hasOffset) {
            // rint returns a double whose string ends in ".0", and the substring removes those two
            // characters. For example, 12 becomes "12.0" and then "12".
            String valueText = "" + Math.rint((int) (verticalRange * 2 / unitDivisor));
            int k = valueText.length() - 2;
            String displayTxt = valueText.substring(0, k);
            //绘制刻度中间的那个值
            canvas.drawText(displayTxt, 10, midlineY, valuePaint);
        }

    }

    /**
     * Each measure pass recomputes the plot height and rebuilds the points, which restarts the
     * drop animation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        // The points depend on viewHeight, so they are rebuilt after it changes.
        refreshData();

        setMeasuredDimension(width, viewHeight);
    }

    /**
     * Content width is the columns between the first and last label plus padding on both sides.
     * For example, 5 labels give 4 columns; at 160px each with 60px padding and a 3px offset, that
     * is 640 + 120 + 6 = 766.
     */
    private int measureWidth(int measureSpec) {
        //根据x轴的列数计算内容宽度
        int len = getHorizontalGridNum();
        int baseWidth = columnWidth * len + leftPadding * 2 + offset * 2;

        if (hasOffset) {
            baseWidth += extraLeftOffset;
        }

        contentWidth = baseWidth;

        return resolveMeasuredSize(measureSpec, baseWidth);
    }

    /**
     * The base height is 0, so only an EXACTLY spec gives the view a non-zero height; AT_MOST and
     * UNSPECIFIED yield 0.
     */
    private int measureHeight(int measureSpec) {
        int baseHeight = 0;
        return resolveMeasuredSize(measureSpec, baseHeight);
    }

    /**
     * 根据测量模式得出最终尺寸
     *
     * @param measureSpec
     * @param baseSize    期望的尺寸
     * @return
     */
    private int resolveMeasuredSize(int measureSpec, int baseSize) {
        // AT_MOST caps the wanted size at the spec, EXACTLY takes the spec, and UNSPECIFIED keeps
        // the wanted size.
        int result = baseSize;

        int specSize = MeasureSpec.getSize(measureSpec);

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                result = Math.min(baseSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the pager on every event, so horizontal drags inside the chart never page.
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Consumes every event by returning true. DOWN records the start and stops a running fling.
     * MOVE turns into a drag once past the touch slop, or into a long press after 1000 ms within
     * it. UP either flings or selects the point under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float tX = event.getX();
        float tY = event.getY();

        // The tracker is obtained lazily and recycled on ACTION_UP, so each gesture gets a fresh
        // one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        // Clamped to 0, so content narrower than the screen cannot scroll.
        maxScrollX = contentWidth - screenWidth;
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Touching during a fling stops it where it is.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = tX;
                downY = tY;
                downTime = System.currentTimeMillis();
                touchState = STATE_PRESSED;

                break;
            case MotionEvent.ACTION_UP:
                //先算出当前的速度
                final VelocityTracker velocityTracker = this.velocityTracker;
                // The unit 1000 gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                // Only a gesture that became a drag flings; a tap or a long press ends as a
                // release selection instead.
                if (touchState == STATE_SCROLLING) {

                    int initialVelocity = (int) velocityTracker.getXVelocity();
                    int dx = 0;
                    // A positive velocity means the finger moved right, so the content scrolls
                    // back toward 0. For example, with scrollX 400 and velocity 900, dx is clamped
                    // to -400.
                    if (initialVelocity >= 600) {
                        //速度至少为600才惯性滚动
                        if (initialVelocity > getScrollX()) {
                            //滑动的距离超过可滚动距离，则设置为到达最左边的距离
                            dx = (0 - getScrollX());
                        } else {
                            dx = (0 - initialVelocity);//规划目标位置
                        }
                    } else if (initialVelocity <= -600) {
                        //速度至少为600才惯性滚动
                        dx -= initialVelocity;
                        // A leftward fling is limited to the remaining distance to maxScrollX.
                        if (dx > (maxScrollX - getScrollX())) {
                            //滑动的距离超过可滚动距离，则设置为到达最右边的距离
                            dx = (maxScrollX - getScrollX());
                        }
                    }
                    //滚动时长取速度的绝对值，最多1000
                    int duration = Math.abs(initialVelocity);
                    // The duration equals the speed in ms, capped at 1000. Below ±600 the distance
                    // stays 0, so the scroll does not move.
                    if (duration > 1000) {
                        duration = 1000;
                    }
                    // computeScroll applies the Scroller's positions frame by frame.
                    scroller.startScroll(getScrollX(), 0, dx, 0, duration);
                } else {
                    // Stores the release point for drawTooltip's hit test on the next draw.
                    touchState = STATE_RELEASED;
                    downX = tX;
                    downY = tY;
                }

                invalidate();
                // The local copy above was taken before this field is cleared.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the last handled position, because drag and long press
                // update downX/downY on each move.
                int offsetDownX = (int) (this.downX - tX);
                int offsetDownY = (int) (this.downY - tY);
                // Once the state has left PRESSED, this branch keeps it, so a long press is not
                // turned into a drag by later movement.
                if (Math.abs(offsetDownX) > touchSlop || Math.abs(offsetDownY) > touchSlop
                        || touchState != STATE_PRESSED) {
                    if (touchState == STATE_PRESSED) {
                        touchState = STATE_SCROLLING;
                    }
                } else if (touchState == STATE_PRESSED) {
                    // 判断多少毫秒
                    long curr = System.currentTimeMillis();
                    long dtime = curr - downTime;
                    // The hold time is checked only when a MOVE event arrives within the slop.
                    if (dtime >= 1000) {
                        // 长按
                        touchState = STATE_LONG_PRESS;
                    }
                }

                if (touchState == STATE_LONG_PRESS) {
                    this.downX = tX;
                    this.downY = tY;
                    // Keeps the parent from taking the gesture while the crosshair is moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    break;
                } else if (touchState == STATE_SCROLLING) {
                    this.downX = tX;
                    this.downY = tY;

                    // Only horizontally dominant moves scroll; mostly vertical moves leave the
                    // scroll position unchanged.
                    if (Math.abs(offsetDownX) > Math.abs(offsetDownY)) {//实现左右滑动，而非滑动到了上下边界

                        if (offsetDownX >= 0) {//手指向左移动，实现的是右移
                            // Clamps to maxScrollX. For example, with a max of 500, scrollX 480
                            // and an offset of 40, it scrolls by only 20.
                            if (getScrollX() + offsetDownX > maxScrollX) {
                                scrollBy(maxScrollX - getScrollX(), 0);
                            } else {
                                scrollBy(offsetDownX, 0);
                            }
                        } else if (offsetDownX < 0) {//手指向右移动，实现的是左移
                            // Clamps at the left edge, 0.
                            if (getScrollX() + offsetDownX < 0) {
                                scrollBy(0 - getScrollX(), 0);
                            } else {
                                scrollBy(offsetDownX, 0);
                            }
                        }

                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;

            default:
                break;
        }

        // Always consuming the event keeps later events of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, this jumps to its current offset and schedules another frame
        // until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 将当前值按步长向目标值靠近
     *
     * @param value
     * @param value2
     * @param damper
     * @return
     */
    private int stepToward(int value, int value2, int damper) {
        // Moves the value by damper toward the target and snaps to the target once within damper.
        // For example, from 0 toward 100 with damper 36, it goes 36 and then snaps to 100.
        if (value < value2) {
            value += damper;
        } else if (value > value2) {
            value -= damper;
        }

        if (Math.abs(value2 - value) < damper) {
            value = value2;
        }

        return value;
    }

    /**
     * Rounds by adding 0.5 before truncating. At density 2.75, 3dp is 8.25 + 0.5, which gives 8px.
     */
    int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * scaledDensity also includes the user's font-size setting, so the text paints follow it.
     */
    int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * A chart point that moves from its current x,y toward a target by a fixed step per animation
     * frame; it also holds the item's relative value.
     */
    class AnimatedPoint {

        int x;
        int y;
        int targetX;
        int targetY;
        /**
         * The distance moved per frame, 18dp, which animationRunnable applies every 100 ms.
         */
        int speed = dpToPx(getContext(), 18);
        Double value;
        int mode;

        AnimatedPoint(int x, int y, int targetX, int targetY, Double value, int mode) {
            this.x = x;
            this.y = y;
            this.mode = mode;
            setTarget(targetX, targetY, value, mode);
        }

        /**
         * Returns a new Point, so changing it does not move this point.
         */
        Point getPoint() {
            return new Point(x, y);
        }

        /**
         * Changes only the target, not the current position, and returns this so calls can be
         * chained.
         */
        AnimatedPoint setTarget(int targetX, int targetY, Double value, int mode) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.mode = mode;

            return this;
        }

        /**
         * Exact equality works because stepToward snaps onto the target instead of overshooting.
         */
        boolean isArrived() {
            return x == targetX && y == targetY;
        }

        void step() {
            x = stepToward(x, targetX, speed);
            y = stepToward(y, targetY, speed);
        }

        /**
         * The snap after the step keeps the value from oscillating around the target when the
         * distance is not a multiple of damper.
         */
        private int stepToward(int value, int value2, int damper) {
            if (value < value2) {
                value += damper;
            } else if (value > value2) {
                value -= damper;
            }

            if (Math.abs(value2 - value) < damper) {
                value = value2;
            }

            return value;
        }
    }

}
