/*
 * Custom View that draws a small line chart of the numeric subtitles of a list of
 * LineCartSettings, with a horizontal baseline at a base value and a trend line colored by rise or
 * fall. setDatas stores the list and base value and calls computeRange, which drops empty entries,
 * finds the value range, fixes the horizontal scale and rebuilds the pixel points. onMeasure
 * records the height and rebuilds the points again, because their y positions scale by it. onDraw
 * then draws the baseline and the path through the points, or a middle line when there is no data
 * and showRelated is set. The view width is fixed at one third of the screen width when the view
 * is constructed.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表
 *
 */
public class FundMarketCenterCart extends View {

    private static String TAG = "FundValuationLineCart";

    /**
     * Base line value as received. computeRange parses it into baseNumber, which keeps its
     * previous value (null at first) when parsing fails.
     */
    private String baseValue;
    private Double baseNumber;
    /**
     * When non-empty, its sign alone picks the trend color in drawTrend, and it is parsed again on
     * every draw.
     */
    private String changeRate;

    /**
     * Pixel positions of the data, one per retained entry in dataList order. setPoints rebuilds
     * them and drawTrend reads them.
     */
    private ArrayList<AnimatedPoint> points = new ArrayList<AnimatedPoint>();
    /**
     * 看走势的日期label画笔
     */
    private Paint labelPaint;
    /**
     * 轴线画笔
     */
    private Paint gridPaint;

    /**
     * 购买日标签画笔
     */
    private Paint markerPaint;
    private Paint markerFillPaint;
    /**
     * 购买日标签Title画笔
     */
    private Paint valuePaint;
    private Paint accentPaint;// 橙色画笔
    private Paint smallLabelPaint;// 白色小字画笔

    /**
     * Held by reference, not copied. computeRange removes empty entries from it, so the caller's
     * list shrinks too.
     */
    private List<LineCartSettings> dataList;

    private Paint linePaint;
    private Paint pointPaint;
    private Paint fillPaint;

    /**
     * width comes from the screen size in the constructor and never from layout. height stays 0
     * until onMeasure runs.
     */
    private int width, height;
    private int paddingX;// 左右内边客边距
    private int paddingY;
    /**
     * Pixels per horizontal step, set in computeRange from the padded width divided by spacing.
     */
    private double scaleX = 0;

    /**
     * Number of horizontal steps the plot width is divided into. computeRange switches it to 332
     * when isHK is set, and back to 242 otherwise.
     */
    private int spacing = 242;

    private Context context;

    private final int axisColor = Color.parseColor("#9B9A9B");
    private Paint trendPaint = new Paint();
    /**
     * Read only in computeRange, so setHK must be called before setDatas to change the spacing for
     * that data.
     */
    private boolean isHK = false;
    private boolean showRelated = false;

    public FundMarketCenterCart(Context context) {
        this(context, null);
    }


    /**
     * Fixes the paddings in pixels and the view width at construction. The scaleX set below uses
     * integer division (270 padded pixels / 30 = 9), and computeRange replaces it before any point
     * is built.
     */
    public FundMarketCenterCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paddingX = dp2px(getContext(), 15);
        paddingY = dp2px(getContext(), 7);
        // Integer screen width divided by 3; a 1080-pixel-wide screen gives 360.
        width = (int) DeviceInfoUtil.getScreenWidth(context) / 3;
        // 水平方向上每个数据点占用的宽度
        scaleX = (width - paddingX * 2) / 30;
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(dp2px(getContext(), 10));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.parseColor("#ff4400"));

        smallLabelPaint = new Paint();
        smallLabelPaint.setAntiAlias(true);
        smallLabelPaint.setColor(Color.WHITE);
        smallLabelPaint.setTextSize(dp2px(getContext(), 7));
        smallLabelPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.0f);
        gridPaint.setColor(Color.parseColor("#CCCCCC"));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#ff4400"));

        pointPaint = new Paint(linePaint);
        pointPaint.setColor(Color.parseColor("#FFFFFF"));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#f56800"));
        fillPaint.setAlpha(0x7F);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(Color.parseColor("#ff4400"));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#FFFFFF"));
        labelPaint.setTextSize(dp2px(getContext(), 10));

        markerFillPaint = new Paint();
        markerFillPaint.setColor(Color.parseColor("#F77F27"));
        markerFillPaint.setStyle(Paint.Style.FILL);
        markerFillPaint.setStrokeWidth(4f);

        // Stroke style makes the trend path draw as a line rather than a filled shape. drawTrend
        // sets its color on each draw.
        trendPaint = new Paint();
        trendPaint.setAntiAlias(true);
        trendPaint.setStyle(Paint.Style.STROKE);
        trendPaint.setStrokeWidth(dp2px(getContext(), 1));

    }

    /**
     * 设置数据
     *
     * @param datas      数据传入
     * @param baseVlue   基准线
     * @param changeRate 涨跌幅，决定走势线颜色
     */
    synchronized public void setDatas(List<LineCartSettings> datas, boolean showRelated, String baseVlue, String changeRate) {
        // showRelated and changeRate are updated even for empty data, so they control the next
        // draw in either case.
        this.showRelated = showRelated;
        this.changeRate = changeRate;
        // Null or empty data clears the list and the points and requests a redraw, after which
        // onDraw draws at most the middle line. baseValue is left as it was.
        if (datas == null || datas.size() == 0) {
            dataList = null;
            points.clear();
            this.postInvalidate();
            return;
        }
        this.baseValue = baseVlue;
        this.dataList = datas;
        if (this.dataList == null || this.dataList.size() == 0) {
            return;
        }
        // computeRange also rebuilds the points and posts the redraw.
        computeRange();
    }

    /**
     * 设置是否为港股
     */
    public void setHK(boolean isHK) {
        // Takes effect at the next computeRange, that is, the next setDatas with data.
        this.isHK = isHK;
    }

    /**
     * 计算最大值最小值
     */
    private void computeRange() {
        // A non-empty subtitle that cannot be parsed counts as 0 when the range is found.
        double v;
        for (int i = 0; i < dataList.size(); i++) {
            LineCartSettings settings = dataList.get(i);
            if (!DisplayFormatUtil.isEmptyValue(settings.getSubtitle())) {
                v = 0;
                try {
                    v = Double.valueOf(dataList.get(i).getSubtitle());
                } catch (Exception e) {
                    v = 0;
                }

                // The range starts from whichever entry ends up at index 0. Removing entry 0 makes
                // the old entry 1 start the range. If every entry is removed, minValue and
                // maxValue keep their values from the previous call.
                if (i == 0) {
                    minValue = v;
                    maxValue = v;
                }

                if (v > maxValue) {
                    maxValue = v;
                }

                if (v < minValue) {
                    minValue = v;
                }
            } else {
                // Decrementing i after the removal makes the loop check the element that shifted
                // into slot i instead of skipping it.
                dataList.remove(settings);
                i--;
            }
        }
        // The base value is folded into the range so the baseline lands inside the chart. A null
        // or non-numeric baseValue is ignored here.
        try {
            baseNumber = Double.valueOf(baseValue);
            if (baseNumber > maxValue) {
                maxValue = baseNumber;
            }
            if (baseNumber < minValue) {
                minValue = baseNumber;
            }
        } catch (Exception e) {

        }

        // A flat series would give a zero range, and toPixelY divides by it. Widening each bound
        // by 0.04 centers the series instead. Example: all values and the base at 1.50 give a
        // range of 1.46 to 1.54, and each point maps to height * 0.04 / 0.08, which is half the
        // height.
        if (maxValue == minValue) {
            maxValue += 0.04;
            minValue -= 0.04;
        }

        // spacing sets how many steps the padded width holds. Entries past that index get x
        // positions beyond the right padding.
        if (isHK) {
            spacing = 332;
        } else {
            spacing = 242;
        }
        // 水平方向上每个数据点占用的宽度
        scaleX = Double.valueOf(width - paddingX * 2) / Double.valueOf(spacing);

        // The points need the final range and scaleX, so they are built last. If the view has not
        // been measured yet, height is 0 and onMeasure rebuilds them.
        refreshPoints();
        this.postInvalidate();
    }

    /**
     * The range bounds persist between calls and start at 0.
     */
    private double maxValue = 0d;
    private double minValue = 0d;
    private double lastValue = 0d;

    /**
     * Boxed copy of maxValue - minValue, null until refreshPoints first runs. toPixelY unboxes it.
     */
    private Double valueRange;

    /**
     * Stores the current range and returns it. After computeRange the range is not 0, because
     * equal bounds were widened.
     */
    private Double getVerticalGridlNum() {
        valueRange = maxValue - minValue;
        return valueRange;
    }

    /**
     * 初始化点
     */
    private void refreshPoints() {
        valueRange = getVerticalGridlNum();
        setPoints(valueRange);
    }

    /**
     * 根据当前取值范围和View的实际高度计算像素值
     */
    private int toPixelY(double value) {
        // value is the distance below maxValue in value units, so the top of the range maps to y =
        // 0 and the bottom to y = height. Example: range 1.0 to 2.0, height 100 and data 1.25 give
        // 2.0 - 1.25 = 0.75, which scales to 75 pixels (truncated).
        double scale = value / (double) valueRange;
        int renderHeight = (int) ((double) (this.height) * scale);
        return renderHeight;
    }

    /**
     * 目标点数据设置
     */
    private void setPoints(double valueRange) {
        if (dataList == null) {
            return;
        }
        // Each call starts from an empty list so the points match dataList one to one.
        points.clear();
        if (dataList != null) {
            if (dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    int x = toPixelX(i);
                    // An unparsable subtitle gets offset 0 and so sits on the bottom edge, y =
                    // height.
                    int y = toPixelY(valueRange - parseOffset(dataList.get(i).getSubtitle()));
                    // The current and target positions are equal, so the point needs no movement
                    // steps. Its value is the offset above minValue, not the raw number.
                    AnimatedPoint ptNew = new AnimatedPoint(x, y, x, y,
                            parseOffset(dataList.get(i).getSubtitle()), 0);
                    points.add(ptNew);
                }

            }
        }
    }

    /**
     * Returns the number minus minValue, or 0 when the string is null or not a number, which
     * places that value on the minimum.
     */
    private double parseOffset(String offset) {
        double offsetNumber = 0;
        try {
            offsetNumber = Double.parseDouble(offset) - minValue;
        } catch (Exception e) {

        }
        return offsetNumber;
    }

    /**
     * 把天数转换成x坐标
     *
     * @param index
     * @return
     */
    private int toPixelX(int index) {
        // x = paddingX + truncated scaleX * index + scaleX * index / spacing, truncated again.
        // Example: scaleX ≈ 1.116, spacing 242 and index 100 give 45 + 111 + 0.46, so x = 156.
        int x = (int) (paddingX + (int) (Double.valueOf(scaleX) * Double.valueOf(index)) + Double.valueOf(scaleX) * Double.valueOf(index) / Double.valueOf(spacing));
        return x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception while drawing, such as a non-numeric changeRate, ends the frame early
        // instead of crashing, and the parts already drawn stay.
        try {
            if (dataList == null || dataList.size() == 0) {
                // With no data, the middle line appears only when showRelated is set; otherwise
                // the view stays blank.
                if (showRelated) {
                    drawMidLine(canvas);
                }
            } else {
                // 画基准线
                drawBaseline(canvas);
                // The baseline is drawn first so the trend line paints over it.
                drawTrend(canvas);
                if (showRelated) {
                    drawEmptyHint(canvas);
                }
            }
        } catch (Exception e) {
        }

    }

    private void drawBaseline(Canvas canvas) {
        // Uses the same mapping as the points, so the baseline sits at the base value's height. An
        // unparsable baseValue gives offset 0, the bottom edge.
        int baseY = toPixelY(valueRange - parseOffset(baseValue));
        System.out.println("****startx:" + paddingX + "  stY:" + baseY + "    ednX:" + (width - paddingX) + "    h:" + height);
        Path path = new Path();
        path.reset();
        // Moving up one pixel keeps a line at y = height inside the view, whose last row is height
        // - 1. The clamp stops it from going above the top.
        baseY -= 1;
        if (baseY <= 0) baseY = 0;
        path.moveTo(paddingX, baseY);
        path.lineTo((width - paddingX), baseY);
        canvas.drawPath(path, gridPaint);
    }

    private void drawMidLine(Canvas canvas) {
        int y = height / 2;
        Path path = new Path();
        path.reset();
        path.moveTo(paddingX, y);
        path.lineTo((width - paddingX), y);
        canvas.drawPath(path, gridPaint);
    }

    private void drawEmptyHint(Canvas canvas) {
        if (dataList == null || dataList.size() == 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(dp2px(getContext(), 16));
            paint.setColor(Color.parseColor("#666666"));
            String hint = "暂无相关信息";
            float fontWidth = paint.measureText(hint);
            float xpos = getWidth() / 2 - fontWidth / 2.0f;
            canvas.drawText(hint, xpos, (float) (getHeight() / 2), paint);
        }
    }

    /**
     * Reused across frames and reset at the start of each drawTrend.
     */
    private Path trendPath = new Path();

    private void drawTrend(Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }
        trendPath.reset();
        int startPx = points.get(0).x;
        int startPY = points.get(0).y;
        trendPath.moveTo(startPx, startPY);
        for (int j = 1; j < points.size(); j++) {
            trendPath.lineTo(points.get(j).x, points.get(j).y);
        }
        // A non-empty changeRate decides the color by its sign: below 0 uses f_c15, and 0 or above
        // uses f_c1.
        if (changeRate != null && changeRate.length() > 0) {
            if (Double.valueOf(changeRate) < 0) {
                trendPaint.setColor(context.getResources().getColor(R.color.f_c15));
            } else {
                trendPaint.setColor(context.getResources().getColor(R.color.f_c1));
            }
        } else {
            // Without changeRate, the last entry compared with baseNumber decides: below the base
            // uses f_c15, otherwise f_c1, including when baseNumber is null.
            if (dataList != null && dataList.size() > 0) {
                if (baseNumber != null && Double.valueOf(dataList.get(dataList.size() - 1).getSubtitle()) - baseNumber < 0) {
                    trendPaint.setColor(context.getResources().getColor(R.color.f_c15));
                } else {
                    trendPaint.setColor(context.getResources().getColor(R.color.f_c1));
                }
            }
        }

        canvas.drawPath(trendPath, trendPaint);
    }

    /**
     * Holds a current and a target position. moveTowardTarget moves each coordinate by step pixels
     * until reachedTarget is true. setPoints creates these points already at their targets.
     */
    class AnimatedPoint {
        int x, y;
        int targetX, targetY;
        int flag;
        Double value;
        /**
         * The step is 18dp converted to pixels when each point is created.
         */
        int step = dp2px(getContext(), 18);

        AnimatedPoint(int x, int y, int targetX, int targetY, Double value, int flag) {
            this.x = x;
            this.y = y;
            this.flag = flag;
            setTarget(targetX, targetY, value, flag);
        }

        Point toPoint() {
            return new Point(x, y);
        }

        AnimatedPoint setTarget(int targetX, int targetY, Double value, int flag) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.flag = flag;
            return this;
        }

        boolean reachedTarget() {
            return (x == targetX && y == targetY);
        }

        void moveTowardTarget() {
            x = stepToward(x, targetX, step);
            y = stepToward(y, targetY, step);
        }

        /**
         * @param current  start point
         * @param target   target point
         * @param stepSize step
         * @return next point toward target
         */
        private int stepToward(int current, int target, int stepSize) {
            // Moves one step toward the target and snaps to it once less than a step remains.
            // Example with step 18 from 0 to 40: 18, then 36, then 54 is only 14 away, so it
            // returns 40.
            int result = current;
            if (current < target) {
                result = current + stepSize;
            } else if (current > target) {
                result = current - stepSize;
            }

            return Math.abs(target - result) < stepSize ? target : result;
        }
    }

    /**
     * The desired size is 0, so only an exact height spec gives the chart any height. With
     * wrap_content or an unspecified spec the height is 0.
     */
    private int measureHeight(int measureSpec) {
        return resolveMeasuredSize(measureSpec, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // The width spec is ignored, and the view asks for the width fixed in the constructor.
        int measuredWidth = width;
        int measuredHeight = measureHeight(heightMeasureSpec);
        // Stored because toPixelY scales by this height. Points are rebuilt so those built before
        // the first measure are rescaled.
        this.height = measuredHeight;
        if (dataList != null) {
            refreshPoints();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    private int resolveMeasuredSize(int measureSpec, int desiredSize) {
        int result = desiredSize;
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                /*
                 * The size is spec'ed.
                 */
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                /*
                 * Use the smallest of specSize and desiredSize.
                 */
                result = Math.min(desiredSize, specSize);
                break;
            default:
                /*
                 * Parent says we can be as big as we want.
                 */
                result = desiredSize;
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 15dp at density
     * 2.75 is 41.25, which gives 41.
     */
    int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Like dp2px, but scaledDensity includes the user's font scale.
     */
    int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
