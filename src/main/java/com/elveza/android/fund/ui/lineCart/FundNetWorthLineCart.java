/*
 * Draws a line chart of a fund's percentage changes over time, alongside the HS series and, when
 * any entry carries one, the AVG series, with a shaded area, a y-axis grid, the first and last
 * dates, a legend and buy and sell icons. setFundDatas fills gaps in the beans, formats them,
 * measures text and lays out x slots. refreshChart then derives one y range shared by all series
 * and turns each entry into screen points; onMeasure runs it again once the height is known,
 * because every y depends on viewHeight. onDraw only reads these prepared fields. A press held 500
 * ms without moving starts a long press, and dragging then snaps a crosshair and detail labels to
 * the nearest data point until the finger lifts.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FundNetWorthLineCart extends View {
    private static String TAG = "FundNetWorthLineCart";
    private Context context;
    /**
     * Taken from the screen width in initPaints rather than from layout, and reported as the
     * view's width in onMeasure; most horizontal placement, including legend columns and label
     * clamping, is computed from it.
     */
    private int viewWidth;
    /**
     * Set only in onMeasure; until the first measure it is 0, so points and ticks built before
     * then do not match the final layout and are rebuilt by onMeasure.
     */
    private int viewHeight;
    /**
     * Horizontal room for the date slots: the screen width minus both paddings and, with the y
     * axis shown, the y-label column of yAxisMargin plus valueTextWidth.
     */
    private int drawWidth;
    private int leftPadding;
    private int rightPadding;
    private int edgePadding;
    /**
     * Pixel spacing between date slots. setBottomTextList replaces the first estimate with
     * (drawWidth - 8dp) divided by the number of dates. It also sets the snapping tolerance, since
     * a touch selects a point only within half a step of it.
     */
    private double xStep = 0;
    private ViewPager viewPager;
    /**
     * One date text per entry, in the same order as fundDatas; only the first and the last are
     * drawn on the axis.
     */
    private ArrayList<String> bottomTexts;

    private final int bottomMargin;
    private final int plotTopPadding;
    private final int pointInnerRadius;
    private final int pointOuterRadius;
    /**
     * plotTopOffset and plotTopPadding together push the top of the plot 50dp down, leaving the
     * band where the legend or the long-press header bar is drawn, between 6dp and 26dp.
     */
    private final int plotTopOffset;
    private int labelOffset;
    private int labelCornerRadius;
    private int labelPadding;
    private int bottomTextOffsetY;
    private int labelBottomMargin;
    private final Double zeroValue = 0d;
    private final int minGridNum = 1;
    private final int lightGrayColor = Color.parseColor("#EEEEEE");
    private final int axisTextColor;
    private int tradeLabelHeight;
    /**
     * Width of the widest formatted percent text, starting at 10dp. formatBean widens it for each
     * entry and the empty-data branch of onDraw overwrites it; it sizes the y-label column, the x
     * slot origin and the yield label box.
     */
    private int valueTextWidth = dpToPx(getContext(), 10);
    /**
     * Height of the tallest formatted percent text, widened by formatBean; the yield label box
     * uses it to center the value on the selected point.
     */
    private int valueTextHeight;
    /**
     * Widest date text seen by setBottomTextList, which only raises it; the first and last axis
     * dates are offset by half of it.
     */
    private int bottomTextWidth;
    /**
     * Largest distance any date glyph reaches below its baseline; toPixelY and the axis text
     * baseline reserve it at the bottom.
     */
    private int bottomTextBottom;
    private boolean bottomTextRotated = false;
    /**
     * Tallest date text; setBottomTextList only raises it, and toPixelY and the date label box
     * reserve it under the plot.
     */
    private int bottomTextMaxHeight = 0;
    /**
     * Pixel x of each date slot, filled by buildXPositions; buildPoints gives entry i the x at
     * index i.
     */
    private ArrayList<Integer> xPositions = new ArrayList<Integer>();
    /**
     * Screen points for the yield, HS and AVG series, one per entry and aligned by index with
     * fundDatas; buildPoints clears and rebuilds all three together.
     */
    private ArrayList<TrendPoint> valuePoints = new ArrayList<TrendPoint>();
    private ArrayList<TrendPoint> hsPoints = new ArrayList<TrendPoint>();
    private ArrayList<TrendPoint> avgPoints = new ArrayList<TrendPoint>();
    private Paint bottomTextPaint = new Paint();
    private Paint yAxisTextPaint = new Paint();
    private Paint redLinePaint;
    private Paint blueLinePaint;
    private Paint purpleLinePaint;
    private Paint dashLinePaint;
    private Paint pointOuterPaint;
    private Paint pointInnerPaint;
    private Paint tradeTextPaint = new Paint();
    private Paint redFillPaint = new Paint();
    private Paint blueFillPaint = new Paint();
    private Paint smallTextPaint = new Paint();
    /**
     * When true, a y-label column of yAxisMargin plus valueTextWidth is reserved on the left and
     * tick text is drawn; drawWidth, the x slots and the grid line start all depend on it.
     */
    private boolean showYAxis = true;
    /**
     * Pixel y and text of each y tick, aligned by index; built by buildYLabels from gridScale and
     * read by drawYAxis.
     */
    private int[] yAxisYs;
    private String[] yAxisLabels;
    private int yAxisMargin;
    /**
     * Left and right ends of the horizontal grid lines; the start moves right past the y-label
     * column when the axis is shown, the end stops at the right padding.
     */
    private int yAxisLineStart;
    private int yAxisLineEnd;
    private Paint areaFillPaint;
    private Paint valueTextPaint;
    private Paint areaPaint;
    private Paint mainLinePaint;
    private Paint hsLinePaint;
    private Paint avgLinePaint;
    /**
     * Index of the entry whose values the long-press header, date label and yield label show;
     * setFundDatas points it at the last entry and updateSelectedPoint moves it together with
     * currentPoint.
     */
    private int lastDataIndex;
    /**
     * Finger x at the previous selection update. Zero means no search has run since setFundDatas,
     * so the next update scans from the first point; lifting the finger does not reset it.
     */
    private int lastTouchPosX;
    /**
     * Stays true until an entry with a non-empty AVG arrives. After that the AVG line and a third
     * legend column are drawn. Each call to setFundDatas sets it back to true.
     */
    private boolean twoColumnLayout;
    /**
     * Height of the y range in percent units, scale max minus scale min; toPixelY divides by it,
     * so one full range spans the whole plot height.
     */
    private Double verticalGridNum;
    private Rect textBounds;

    /**
     * Switched to STATE_LONG_PRESS by longPressRunnable and back to STATE_IDLE on up or cancel;
     * drawSelection chooses between the selection overlay and the legend from it.
     */
    private int touchState = 0;
    private static int STATE_IDLE = 0;
    private static int STATE_LONG_PRESS = 1;
    /**
     * lastTouchX and lastTouchY hold the down position and, once a long press is active, the
     * latest drag position used for selection; currentTouchX and currentTouchY follow the finger
     * so movement before the long press can be measured against the down position.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float currentTouchX;
    private float currentTouchY;
    /**
     * Scale from ChartAxisCalculator for the current data, giving the rounded min and max and the
     * tick values. When it is null the raw data range is kept and buildYLabels leaves the ticks
     * unchanged.
     */
    private ChartAxisCalculator.AxisScale gridScale;

    private Long downTime;
    private int touchSlop;
    /**
     * fundDatas holds the formatted beans the chart draws; lastFundDatas keeps the list passed to
     * setFundDatas, whose bean objects are the same instances, for the empty-data branch of
     * onDraw.
     */
    private List<FundNetWorthTrendBean> fundDatas;
    private List<FundNetWorthTrendBean> lastFundDatas;
    /**
     * Gates the trade markers in onDraw. buildPoints sets it true; the runnable below sets it
     * false while any point is still moving and true once every point has arrived.
     */
    private boolean animationDone = false;
    /**
     * Each run steps every point of the three series one step toward its target, then either marks
     * the motion finished or reposts itself after 100 ms; it redraws in both cases so the final
     * positions get painted.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean valueMoving = false;
            for (TrendPoint point : valuePoints) {
                point.moveTowardTarget();
                if (!point.reachedTarget()) valueMoving = true;
            }
            boolean hsMoving = false;
            for (TrendPoint point : hsPoints) {
                point.moveTowardTarget();
                if (!point.reachedTarget()) hsMoving = true;
            }
            boolean avgMoving = false;
            for (TrendPoint point : avgPoints) {
                point.moveTowardTarget();
                if (!point.reachedTarget()) avgMoving = true;
            }
            if(!valueMoving && !hsMoving &&!avgMoving){
                animationDone = true;
            }else {
                animationDone = false;
                postDelayed(this, 100);
            }
            invalidate();
        }
    };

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
     * When true, onDraw shows the no-data text and the dash legend over the axes instead of the
     * lines, even though data is set.
     */
    private boolean virtualFlag;

    public FundNetWorthLineCart(Context context) {
        this(context, null);
    }

    /**
     * All dimensions are converted from dp with the display density at construction time.
     * initPaints runs last because it reads the context field, which is assigned just before it,
     * to get the screen width and some stroke sizes.
     */
    public FundNetWorthLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);

        yAxisMargin = dpToPx(getContext(), 8);
        bottomMargin = dpToPx(getContext(), 20);
        plotTopPadding = dpToPx(getContext(), 20);
        pointInnerRadius = dpToPx(getContext(), 6);
        pointOuterRadius = dpToPx(getContext(), 8);
        plotTopOffset = dpToPx(getContext(), 30);
        labelOffset = dpToPx(getContext(), 10);
        labelCornerRadius = dpToPx(getContext(), 3);
        labelPadding = dpToPx(getContext(), 3);
        bottomTextOffsetY = dpToPx(getContext(), 5);
        labelBottomMargin = dpToPx(getContext(), 5);
        axisTextColor = Color.parseColor("#9B9A9B");
        areaPaint = new Paint();
        mainLinePaint = new Paint();
        hsLinePaint = new Paint();
        avgLinePaint = new Paint();
        twoColumnLayout = true;
        textBounds = new Rect();
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        // The width comes from the screen, so the chart is laid out as if it spans the full screen
        // width whatever its parent gives it.
        viewWidth = (int) DeviceInfoUtil.getScreenWidth(context);

        leftPadding = dpToPx(getContext(), 5);
        rightPadding = dpToPx(getContext(), 15);
        edgePadding = dpToPx(getContext(), 7);

        // Provisional step: the integer division by 30 happens before conversion to double, so the
        // fraction is dropped, for example 1020 px gives 34; setBottomTextList replaces it once
        // dates are set.
        xStep = (viewWidth - leftPadding - rightPadding) / 30;

        yAxisLineEnd = viewWidth - rightPadding;

        // System touch slop, used by longPressRunnable to tell a still press from the start of a
        // drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        tradeTextPaint.setAntiAlias(true);
        tradeTextPaint.setColor(Color.WHITE);
        tradeTextPaint.setTextSize(dpToPx(getContext(), 10));
        tradeTextPaint.setTextAlign(Paint.Align.CENTER);

        redFillPaint = new Paint();
        redFillPaint.setAntiAlias(true);
        redFillPaint.setColor(Color.parseColor("#ff4400"));

        blueFillPaint = new Paint();
        blueFillPaint.setAntiAlias(true);
        blueFillPaint.setColor(Color.parseColor("#328FFF"));

        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTextSize(dpToPx(getContext(), 7));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);

        dashLinePaint = new Paint();
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setStrokeWidth(dpToPx(context, 1));
        dashLinePaint.setColor(Color.parseColor("#FF4400"));
        // Dash pattern of 5 px drawn and 5 px skipped with phase 1; both crosshair lines use it.
        DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(dashPath);

        pointOuterPaint = new Paint();
        pointOuterPaint.setAntiAlias(true);
        int red = Color.parseColor("#ff4400");
        pointOuterPaint.setColor(red);
        // The inner paint copies the outer one so it inherits anti-aliasing; only its color
        // changes, which gives a white dot inside a red ring at the selected point.
        pointInnerPaint = new Paint(pointOuterPaint);
        int white = Color.parseColor("#FFFFFF");
        pointInnerPaint.setColor(white);

        areaFillPaint = new Paint();
        areaFillPaint.setAntiAlias(true);
        areaFillPaint.setColor(Color.parseColor("#f56800"));
        areaFillPaint.setAlpha(127);

        redLinePaint = new Paint();
        redLinePaint.setAntiAlias(true);
        redLinePaint.setColor(Color.parseColor("#ff4400"));

        blueLinePaint = new Paint();
        blueLinePaint.setAntiAlias(true);
        blueLinePaint.setColor(Color.parseColor("#328FFF"));

        purpleLinePaint = new Paint();
        purpleLinePaint.setAntiAlias(true);
        purpleLinePaint.setColor(Color.parseColor("#E449F6"));

        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(spToPx(getContext(), 10));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(axisTextColor);

        yAxisTextPaint.setAntiAlias(true);
        yAxisTextPaint.setTextSize(spToPx(getContext(), 10));
        yAxisTextPaint.setTextAlign(Paint.Align.LEFT);
        yAxisTextPaint.setStyle(Paint.Style.FILL);
        yAxisTextPaint.setColor(axisTextColor);

        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(Color.parseColor("#ffffff"));
        valueTextPaint.setTextSize(dpToPx(getContext(), 10));

        areaPaint = new Paint();
        areaPaint.setColor(Color.parseColor("#F77F27"));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setStrokeWidth(4);

        mainLinePaint = new Paint();
        mainLinePaint.setAntiAlias(true);
        mainLinePaint.setStyle(Paint.Style.STROKE);
        mainLinePaint.setStrokeWidth(dpToPx(getContext(), 2));
        mainLinePaint.setColor(Color.parseColor("#FF4400"));

        hsLinePaint = new Paint();
        hsLinePaint.setAntiAlias(true);
        hsLinePaint.setStyle(Paint.Style.STROKE);
        hsLinePaint.setStrokeWidth(dpToPx(getContext(), 1));
        hsLinePaint.setColor(Color.parseColor("#328FFF"));

        avgLinePaint = new Paint();
        avgLinePaint.setAntiAlias(true);
        avgLinePaint.setStyle(Paint.Style.STROKE);
        avgLinePaint.setStrokeWidth(dpToPx(getContext(), 1));
        avgLinePaint.setColor(Color.parseColor("#E449F6"));

        Rect tradeLabelRect = new Rect();
        String tradeLabel = "买入";
        valueTextPaint.getTextBounds(tradeLabel, 0, tradeLabel.length(), tradeLabelRect);
        tradeLabelHeight = tradeLabelRect.height();

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Null input is ignored and leaves the previous chart. The beans in the passed list are filled
     * and formatted in place, since formatBean returns the same instance it receives, so the
     * caller's objects change; the chart keeps a new list holding those same beans.
     */
    public void setFundDatas(List<FundNetWorthTrendBean> fundDatas) {
        if (fundDatas == null)
            return;

        this.fundDatas = fundDatas;
        List<FundNetWorthTrendBean> datasTemp = new ArrayList<FundNetWorthTrendBean>();
        this.lastFundDatas = fundDatas;
        twoColumnLayout = true;
        // From the second entry on, an empty YIELD, HS or AVG takes the previous entry's value,
        // which has already been filled and formatted, so gaps of any length carry the last known
        // value forward. For example yields 1.5, empty, empty all end up as the formatted 1.5; an
        // empty first entry stays empty.
        for (int i = 0; i < this.fundDatas.size(); i++) {
            FundNetWorthTrendBean bean = this.fundDatas.get(i);
            if(DisplayFormatUtil.isEmptyValue(bean.getYIELD()) && (i > 0)){
                bean.setYIELD(this.fundDatas.get(i - 1).getYIELD());
            }
            if(DisplayFormatUtil.isEmptyValue(bean.getHS()) && (i > 0)){
                bean.setHS(this.fundDatas.get(i - 1).getHS());
            }
            if( DisplayFormatUtil.isEmptyValue(bean.getAVG()) && (i > 0)){
                bean.setAVG(this.fundDatas.get(i - 1).getAVG());
            }
            FundNetWorthTrendBean bean_temp = formatBean(bean);
            datasTemp.add(bean_temp);
            // Any entry whose AVG is still non-empty after filling switches the chart to the
            // three-column legend and turns on the AVG line.
            if(!DisplayFormatUtil.isEmptyValue(bean.getAVG())){
                twoColumnLayout = false;
            }
        }
        this.fundDatas = datasTemp;

        // Exactly one date per entry, so bottomTexts and fundDatas share indexes.
        bottomTexts = new ArrayList<String>();
        for (int i = 0; i < this.fundDatas.size(); i++) {
            String date = this.fundDatas.get(i).getPDATE();

            bottomTexts.add(date);
        }
        // Must run after the formatting loop: it derives drawWidth from valueTextWidth, which
        // formatBean has just widened to the widest value, and then lays out the x slots from the
        // new step.
        setBottomTextList(bottomTexts);

        if (this.fundDatas.size() > bottomTexts.size()) {
            throw new RuntimeException(
                    "dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
        }

        // Pointing the selection at the last entry and clearing lastTouchPosX makes the next long
        // press search the new data from its first point.
        lastDataIndex = this.fundDatas.size() - 1;
        lastTouchPosX = 0;

        // Computes the y range, the points and the ticks; before the first measure viewHeight is
        // still 0, so onMeasure recomputes them with the real height.
        refreshChart();

        setMinimumWidth(0);
        postInvalidate();
    }

    /**
     * Rewrites the three values through formatTwoDecimalsRounded and widens valueTextWidth and
     * valueTextHeight to fit each value with a percent sign, so the y-label column and the yield
     * label fit the widest text across all entries. Each value is concatenated with an empty
     * string first, so a null field is passed as the text null.
     */
    private FundNetWorthTrendBean formatBean(FundNetWorthTrendBean fundNetWorthTrend){
        FundNetWorthTrendBean bean_temp = fundNetWorthTrend;
    if(bean_temp == null)
    return null;

    // 基金涨跌幅
    String yield = DisplayFormatUtil.formatTwoDecimalsRounded(""+bean_temp.getYIELD());
    bean_temp.setYIELD(yield);

    // 沪深
    String hs = DisplayFormatUtil.formatTwoDecimalsRounded(""+bean_temp.getHS());
    bean_temp.setHS(hs);

    // 同类
    String avg = DisplayFormatUtil.formatTwoDecimalsRounded(""+bean_temp.getAVG());
    bean_temp.setAVG(avg);
    if(textBounds == null){
        textBounds = new Rect();
    }
        valueTextPaint.getTextBounds(yield+"%", 0, (yield+"%").length(),textBounds);
        if(valueTextWidth < textBounds.width())
    valueTextWidth = textBounds.width();
        if(valueTextHeight < textBounds.height())
    valueTextHeight = textBounds.height();

        valueTextPaint.getTextBounds(hs+"%", 0, (hs+"%").length(),textBounds);
        if(valueTextWidth < textBounds.width())
    valueTextWidth = textBounds.width();
        if(valueTextHeight < textBounds.height())
    valueTextHeight = textBounds.height();

        valueTextPaint.getTextBounds(avg+"%", 0, (avg+"%").length(),textBounds);
        if(valueTextWidth < textBounds.width())
    valueTextWidth = textBounds.width();
        if(valueTextHeight < textBounds.height())
    valueTextHeight = textBounds.height();
        return bean_temp;
    }

    public void updateTrade(){
        postInvalidate();
    }
    /**
     * Measures every date with bottomTextPaint and keeps the tallest, the widest and the deepest
     * below the baseline; these reserve space under the plot in toPixelY and place the axis dates.
     */
    private void setBottomTextList(ArrayList<String> bottomText) {
        bottomTexts = bottomText;
        Rect boundsTemp = new Rect();
        // Only the descent is reset here; width and height keep the largest values from earlier
        // calls as well.
        bottomTextBottom = 0;
        int bottomTextTempWidth = 0;
        for (String s : bottomText) {
            bottomTextPaint.getTextBounds(s, 0, s.length(), boundsTemp);
            if (bottomTextMaxHeight < boundsTemp.height())
                bottomTextMaxHeight = boundsTemp.height();
            if (bottomTextWidth < boundsTemp.width()) {
                bottomTextWidth = boundsTemp.width();
            }
            if (bottomTextRotated
                    && (bottomTextTempWidth < boundsTemp.width())) {
                bottomTextTempWidth = boundsTemp.width();
            }
            if (bottomTextBottom < Math.abs(boundsTemp.bottom)) {
                bottomTextBottom = Math.abs(boundsTemp.bottom);
            }
        }

        if (showYAxis) {
            drawWidth = viewWidth - leftPadding - rightPadding -yAxisMargin - valueTextWidth;
        }else {
            drawWidth = viewWidth - leftPadding - rightPadding;
        }
        // Example at density 1: drawWidth 308 px, minus 8 px, over 3 dates gives a step of 100 px.
        xStep = (Double.valueOf((double) (drawWidth - dpToPx(getContext(), 8)))/ Double.valueOf(bottomText.size()));
        // Must follow the step update, because buildXPositions reads the new xStep.
        buildXPositions(getHorizontalGridNum());
    }

    public void smothScrollToEnd() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 200);
    }
    private double maxValue = 0;
    private double minValue= 0;
    private double pendingValue = 0;
    /**
     * Returns the range height in percent units and, as side effects, sets minValue, maxValue,
     * gridScale, maxYieldIndex and each bean's relative fields. Returns 0 and changes nothing when
     * no data is set.
     */
    private Double getVerticalGridlNum() {
        Double verticalGridNum = zeroValue;
        if( fundDatas == null)
            return verticalGridNum;

        // The running extremes start at 0 and feed into maxValue(bean) and minValue(bean) through
        // these fields, so the range always includes 0: yields all between 1 and 3 give a raw min
        // of 0 and a max of 3.
        maxValue = zeroValue;
        minValue = zeroValue;
        pendingValue = zeroValue;
        maxYieldIndex = 0;
        maxYieldValue = 0;

        for(int i=0; i<fundDatas.size(); i++){
            maxValue = maxValue(fundDatas.get(i));
            minValue = minValue(fundDatas.get(i));
            // The >= comparison keeps the last of several equal highest yields; because the search
            // starts at 0, when every yield is negative none matches and the index stays 0.
            if( parseValue(fundDatas.get(i).getYIELD()) >=maxYieldValue){
                maxYieldValue = parseValue(fundDatas.get(i).getYIELD());
                maxYieldIndex = i;
            }
        }

        // The calculator widens the raw range to its own scale; if it returns -2 and 4, the plot
        // spans 6 percentage points.
        gridScale = new ChartAxisCalculator().calcNiceScale((float) minValue, (float) maxValue);

        if (gridScale != null) {
            minValue = gridScale.min;
            maxValue = gridScale.max;
        }
        verticalGridNum = maxValue - minValue;
        DebugLog.log(TAG, "verticalGridNum:"+verticalGridNum+"    pingyi:"+pendingValue);
        // Relative values are offsets from the scale minimum, so they run from 0 at the bottom of
        // the plot to verticalGridNum at the top; buildPoints and buildYLabels convert them with
        // the same minValue and range.
        for (int i=0;i<fundDatas.size();i++){
            fundDatas.get(i).setRelateYield(""+(parseValue(fundDatas.get(i).getYIELD())-minValue));
            fundDatas.get(i).setRelateHS(""+(parseValue(fundDatas.get(i).getHS())-minValue));
            fundDatas.get(i).setRelateAVG(""+(parseValue(fundDatas.get(i).getAVG())-minValue));
        }
        DebugLog.log(TAG, "verticalGridNum:"+verticalGridNum+"    pingyi:"+pendingValue);
        return verticalGridNum;
    }

    /**
     * Folds one entry into the running maximum held in the maxValue field. AVG counts only when it
     * parses as a number, while YIELD and HS always count, as 0 when unparseable.
     */
    private double maxValue(FundNetWorthTrendBean fundNetWorthTrend){
        if(fundNetWorthTrend == null){
            return zeroValue;
        }
        if(isEmptyValue(fundNetWorthTrend.getAVG())){
            return maxOfThree(maxValue, parseValue(fundNetWorthTrend.getYIELD()), parseValue(fundNetWorthTrend.getHS()));
        }else {
            return maxOfFour(maxValue, parseValue(fundNetWorthTrend.getYIELD()), parseValue(fundNetWorthTrend.getHS()), parseValue(fundNetWorthTrend.getAVG()));
        }
    }

    /**
     * Mirror of maxValue(bean) for the running minimum held in the minValue field, with the same
     * treatment of AVG, YIELD and HS.
     */
    private double minValue(FundNetWorthTrendBean fundNetWorthTrend){
        if(fundNetWorthTrend == null){
            return zeroValue;
        }
        if(isEmptyValue(fundNetWorthTrend.getAVG())){
            return minOfThree(minValue, parseValue(fundNetWorthTrend.getYIELD()), parseValue(fundNetWorthTrend.getHS()));
        }else {
            return minOfFour(minValue, parseValue(fundNetWorthTrend.getYIELD()), parseValue(fundNetWorthTrend.getHS()), parseValue(fundNetWorthTrend.getAVG()));
        }
    }

    /**
     * True for anything DisplayFormatUtil treats as empty and for any text Double.valueOf cannot
     * parse.
     */
    private boolean isEmptyValue(String value){
        if(DisplayFormatUtil.isEmptyValue(value)){
            return true;
        }
        try{
            Double.valueOf(value);
            return false;
        }catch(Exception e){
            return true;
        }
    }

    /**
     * Returns 0 for empty or unparseable text, so such values are plotted on the zero line instead
     * of being left out.
     */
    private double parseValue(String value){
        if(DisplayFormatUtil.isEmptyValue(value)){
            return 0;
        }
        try{
            return Double.valueOf(value);
        }catch(Exception e){
            return 0;
        }
    }

    private double maxOfFour(double value_1, double value_2, double value_3, double value_4){
        double value = maxOfThree(value_1, value_2, value_3);
        value = value>value_4?value:value_4;
        return value;
    }

    private double minOfFour(double value_1, double value_2, double value_3, double value_4){
        double value = minOfThree(value_1, value_2, value_3);
        value = value>value_4?value_4:value;
        return value;
    }


    /**
     * The order is required: the range step sets verticalGridNum, minValue and the relative fields
     * that buildPoints reads, and buildYLabels needs the same range and gridScale.
     */
    private void refreshChart() {
        verticalGridNum = getVerticalGridlNum();
        buildPoints(verticalGridNum);
        buildYLabels();
    }

    /**
     * Places each tick with the same mapping as the data, so a tick equal to the scale max lands
     * at the plot top and the min at the bottom.
     */
    private void buildYLabels() {
        if (gridScale == null) return;

        // 計算 Y 軸刻度的像素位置
        int labelCount = gridScale.labelCount;
        yAxisLabels = new String[labelCount];
        yAxisYs = new int[labelCount];

        for (int i = 0; i < labelCount; i++) {
            // Example: with min -2 and range 6, the tick 1 gives toPixelY(6 - 3), which is halfway
            // down the plot.
            int y = toPixelY(verticalGridNum - (gridScale.values[i] - minValue));
            yAxisYs[i] = y;
            String value = DisplayFormatUtil.formatDoubleString(""+gridScale.values[i]);
            // Rounding a small negative value can produce -0.00, which is shown as 0.00.
            if(value.equals("-0.00")){
                value = "0.00";
            }
            yAxisLabels[i] = value + "%";
        }

        // Y 軸網格線起點
        yAxisLineStart = leftPadding;
        // Grid lines start past the y-label column so they do not run under the tick text.
        if (showYAxis) {
            yAxisLineStart += yAxisMargin + valueTextWidth;
        }
    }

    /**
     * Maps a distance down from the top of the range, in percent units, to a pixel y: 0 gives the
     * plot top at plotTopOffset + plotTopPadding, and verticalGridNum gives the bottom above the
     * date text and bottomMargin. Example at density 1 with viewHeight 300, date height 10 and
     * descent 2: plot height 300 - 10 - 20 - 2 - 30 - 20 = 218, so half the range maps to 109 + 50
     * = 159.
     */
    private int toPixelY(double value) {
        double i = value / verticalGridNum;
        return  (int) ((viewHeight - bottomTextMaxHeight -
                bottomMargin - bottomTextBottom - plotTopOffset - plotTopPadding) * i)
                + plotTopOffset + plotTopPadding;
    }

    /**
     * Creates three points per entry sharing the entry's x, each y measured down from the top as
     * the range minus the relative value. Start and target are the same, so every point is already
     * at rest. Needs at least as many x slots as entries; with one entry buildXPositions still
     * provides two.
     */
    private void buildPoints(double verticalGridNum) {
        if(fundDatas != null){
            valuePoints.clear();
            hsPoints.clear();
            avgPoints.clear();
            if( (fundDatas != null) && (fundDatas.size() > 0 && xPositions != null && xPositions.size() > 0)){
                for (int i = 0; i < fundDatas.size(); i++) {

                    int x = xPositions.get(i);
                    int y = toPixelY((verticalGridNum) -Double.valueOf(fundDatas.get(i).getRelateYield()));
                    TrendPoint tPoint = new TrendPoint(x, y, x, y,Double.valueOf(fundDatas.get(i).getRelateYield()),0);
                    valuePoints.add(tPoint);
                    int yH = toPixelY((verticalGridNum) -Double.valueOf(fundDatas.get(i).getRelateHS()));
                    TrendPoint hsPoint = new TrendPoint(x, yH, x, yH,Double.valueOf(fundDatas.get(i).getRelateHS()),0);
                    hsPoints.add(hsPoint);
                    int yA = toPixelY((verticalGridNum) - Double.valueOf(fundDatas.get(i).getRelateAVG()));
                    TrendPoint avgPoint = new TrendPoint(x, yA, x, yA,Double.valueOf(fundDatas.get(i).getRelateAVG()),0);
                    avgPoints.add(avgPoint);
                }
                // The newest point becomes the default selection; drawSelection draws nothing
                // while it is null.
                currentPoint = valuePoints.get(valuePoints.size() - 1);
            }
        }

        // Marks the points as settled, which lets onDraw draw the trade markers.
        animationDone = true;
        invalidate();
    }

    /**
     * Number of gaps between date slots: one less than the number of dates and at least 1. With no
     * dates set it fills bottomTexts with the twelve labels 1 to 12 but still returns 1.
     */
    private int getHorizontalGridNum() {
        int horizontalGridNum = 0;
        if (bottomTexts != null) {
            horizontalGridNum = bottomTexts.size() - 1;
        } else {
            bottomTexts = new ArrayList<String>();
            for (int i = 0; i < 12; i++) {
                bottomTexts.add("" + (i + 1));
            }
        }
        if (horizontalGridNum < 1) {
            horizontalGridNum = 1;
        }

        return horizontalGridNum;
    }

    /**
     * Adds horizontalGridNum + 1 slots. With the y axis shown each slot is base + xStep*i +
     * xStep*i/horizontalGridNum, where base is leftPadding + yAxisMargin + valueTextWidth + 5dp;
     * the extra term grows from 0 to one full step. Example with a step of 100 and 3 dates:
     * offsets 0, 150 and 300, so the last slot sits three steps from the first.
     */
    private void buildXPositions(int horizontalGridNum) {
        xPositions.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            int i1 = 0;
            if(showYAxis){
                i1 = (int) (leftPadding + yAxisMargin + valueTextWidth + (int)( xStep*Double.valueOf(i)) + xStep*Double.valueOf(i)/Double.valueOf(horizontalGridNum));
            }else {
                i1 = leftPadding + (int) ( xStep * (Double.valueOf(i)));
            }
            i1 += dpToPx(getContext(), 5);
            xPositions.add(i1);
        }
    }

    /**
     * Fills the region between the yield line and the plot bottom, toPixelY(verticalGridNum), with
     * a vertical gradient that runs from the orange at the highest-yield point to white at the
     * bottom. It is drawn after the lines with alpha 80, so it tints the lines beneath it.
     */
    private void drawAreaGradient(Canvas canvas){
        // This start matches the first x slot from buildXPositions while the y axis is shown and
        // valueTextWidth is unchanged, so the fill begins under the first point.
        int startX = leftPadding + valueTextWidth + yAxisMargin +dpToPx(getContext(), 5);
        int height = toPixelY(verticalGridNum);
        areaPaint.setAlpha(80);
        areaGradient = new LinearGradient(valuePoints.get(maxYieldIndex).x, valuePoints.get(maxYieldIndex).y,
                valuePoints.get(maxYieldIndex).x, height, Color.parseColor("#F77F27"), Color.parseColor("#FFFFFF"),
                Shader.TileMode.CLAMP);
        areaPaint.setShader(areaGradient);
        if(valuePoints == null || valuePoints.size() <= 0){
            return;
        }
        areaPath.reset();
        areaPath.moveTo(startX, height);
        for (int i = 0; i < valuePoints.size(); i++) {
            int x = valuePoints.get(i).x;
            int y = valuePoints.get(i).y;
            areaPath.lineTo(x, y);
        }
        // Dropping to the bottom at the last point's x gives the fill vertical edges at both ends.
        areaPath.lineTo(valuePoints.get(valuePoints.size() - 1).x, height);
        canvas.drawPath(areaPath, areaPaint);
    }
    private Path areaPath = new Path();
    private LinearGradient areaGradient;
    private TrendPoint currentPoint = null;
    int textX = 0;
    int textY = 0;
    int dateTextX = 0;
    int dateTextY = 0;
    int labelWidth = 0;
    private RectF labelRect = new RectF();
    private int maxYieldIndex;//最大收益率
    private double maxYieldValue = 0;//最大收益率
    private boolean buyDrawn =  true;
    private boolean sellDrawn =  true;


    /**
     * Three cases: no entries, where the last passed list only supplies the legend and a fixed y
     * axis; the virtual flag, which shows the no-data text and the dash legend over the axes; and
     * normal data, drawn as lines, fill, markers and selection.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if( (fundDatas == null) || fundDatas.size() == 0){
            //无数据时展示上次设置的数据
            if(lastFundDatas != null && lastFundDatas.size() > 0){
                drawValueLegend(canvas, lastFundDatas.get(0));
                // A fixed range of -0.02 to 0.02 and the width of 0.00 keep the empty grid laid
                // out; buildYLabels reuses the previous scale's ticks with it, and these fields
                // stay overwritten until the next setFundDatas.
                maxValue = 0.02;
                minValue = -0.02;
                verticalGridNum = (maxValue - minValue);
                valueTextWidth = (int) yAxisTextPaint.measureText("0.00");
                Rect rect = new Rect();
                bottomTextPaint.getTextBounds("0.00", 0, "0.00".length(), rect);
                bottomTextMaxHeight = rect.height();
                buildYLabels();
                drawYAxis(canvas);
            }else{
                drawXAxisLabels(canvas);
                drawBrandText(canvas);
                drawLegend(canvas);
            }
            return ;
        }else{
            // Axes and the fixed gray text are drawn first so the lines and fill paint over them.
            drawXAxisLabels(canvas);
            drawBrandText(canvas);
            if(isVirtualFlag()){
                drawNoData(canvas);
                drawLegend(canvas);
            }else{
                drawLines(canvas);
                drawAreaGradient(canvas);
                // Markers wait until the points have settled, so icons are never drawn at
                // positions still in motion.
                if (animationDone){
                    drawTradeMarkers(canvas);
                }
                drawSelection(canvas);
            }
        }
    }

    /**
     * Draws a fixed gray text near the right edge, 160dp from the top. Its x uses the laid-out
     * width from getWidth, unlike most of the chart, which uses viewWidth.
     */
    private void drawBrandText(Canvas canvas) {
        String str = "示例财富";
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(dpToPx(getContext(), 10));
        paint.setColor(Color.parseColor("#cccccc"));
        float fontWidth = paint.measureText(str);

        float x = getWidth() - dpToPx(getContext(), 25) - fontWidth/2 - rightPadding;
        int y = dpToPx(getContext(), 160);

        canvas.drawText(str, x, y, paint);
    }

    /**
     * During a long press it first moves the selection toward the finger, then draws the header
     * bar, the date and yield labels, the crosshair and the ring on the point; lastDataIndex and
     * currentPoint change together, so all of them refer to the same entry. When idle it shows the
     * legend for the newest entry.
     */
    private void drawSelection(Canvas canvas) {
        updateSelectedPoint();
        if (currentPoint != null && touchState == STATE_LONG_PRESS) {
            FundNetWorthTrendBean bean = fundDatas.get(lastDataIndex);
            drawHeaderValues(canvas, bean);
            drawDateLabel(canvas, currentPoint, bean);
            drawYieldLabel(canvas, currentPoint, bean);
            //横向与纵向虚线
            drawCrosshair(canvas, currentPoint);
            canvas.drawCircle(currentPoint.x, currentPoint.y, pointOuterRadius, pointOuterPaint);
            canvas.drawCircle(currentPoint.x, currentPoint.y, pointInnerRadius, pointInnerPaint);
        }
        else if(currentPoint != null && touchState == STATE_IDLE){
            FundNetWorthTrendBean bean = fundDatas.get(fundDatas.size()-1);
            drawValueLegend(canvas, bean);
        }
    }

    /**
     * Snaps to a point whose x lies within half of xStep of the finger and stops at the first
     * match; if no point is that close the selection stays. Example with a step of 100 and points
     * at 150 and 250: a touch at 190 selects 150 (distance 40), while one at 200 is exactly 50
     * from both and selects neither.
     */
    private void updateSelectedPoint() {
        if (touchState != STATE_LONG_PRESS) {
            return;
        }
        // The first search after setFundDatas scans from the start; the later branches scan from
        // the current index, forward when the finger moved right and backward when it moved left
        // or stayed put.
        if(lastTouchPosX == 0){
            lastTouchPosX = (int) lastTouchX;
            for (int i = 0; i < valuePoints.size(); i++) {
                TrendPoint point = valuePoints.get(i);
                if ((Math.abs(point.x - lastTouchX) < (xStep / 2 ))) {
                    currentPoint = point;
                    lastDataIndex = i;
                    break;
                }
            }
            return;
        }
        if(lastTouchX > lastTouchPosX){
            lastTouchPosX = (int) lastTouchX;
            for (int i = lastDataIndex; i < valuePoints.size(); i++) {
                TrendPoint point = valuePoints.get(i);
                if ((Math.abs(point.x - lastTouchX) < (xStep / 2 ))) {
                    currentPoint = point;
                    lastDataIndex = i;
                    break;
                }
            }
        }else if(lastTouchX < lastTouchPosX){
            lastTouchPosX = (int) lastTouchX;
            for (int i = lastDataIndex; i >= 0; i--) {
                TrendPoint point = valuePoints.get(i);
                if ((Math.abs(point.x - lastTouchX) < (xStep / 2 ))) {
                    currentPoint = point;
                    lastDataIndex = i;
                    break;
                }
            }
        }else{
            lastTouchPosX = (int) lastTouchX;
            for (int i = lastDataIndex; i > 0; i--) {
                TrendPoint point = valuePoints.get(i);
                if ((Math.abs(point.x - lastTouchX) < (xStep / 2 ))) {
                    currentPoint = point;
                    lastDataIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * The horizontal dash runs from the plot's left edge to the right padding at the point's y;
     * the vertical one runs from 25dp below the top down to just above the date text at the
     * point's x.
     */
    private void drawCrosshair(Canvas canvas, TrendPoint point) {
        if (point == null) {
            return;
        }
        //横向虚线
        valuePath.reset();
        valuePath.moveTo(leftPadding + valueTextWidth + yAxisMargin, point.y);
        valuePath.lineTo(viewWidth - rightPadding, point.y);
        canvas.drawPath(valuePath, dashLinePaint);
        //纵向虚线
        valuePath.reset();
        valuePath.moveTo(point.x, dpToPx(context, 25));
        valuePath.lineTo(point.x, viewHeight - bottomTextBottom - bottomMargin);
        canvas.drawPath(valuePath, dashLinePaint);
    }

    private void drawPointCircle(Canvas canvas, TrendPoint point) {
        canvas.drawCircle(point.x, point.y, dpToPx(context, 3), redLinePaint);
    }

    /**
     * Legend shown when there are no values, with dashes for all three series; each entry has a
     * 10dp by 2dp swatch between 16dp and 18dp and text on a 20dp baseline starting 15dp after the
     * swatch.
     */
    private void drawLegend(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(dpToPx(getContext(), 11));

        int x = valueTextWidth + leftPadding + yAxisMargin;
        canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), redLinePaint);
        canvas.drawText("本基金" + " : --",
                x + dpToPx(context, 15),
                dpToPx(getContext(), 20), paint);

        // Later columns split the width right of the y-label column into thirds: with viewWidth
        // 1080 and a left edge of 80 the columns start at 80, 413 and 746.
        x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)/3 +valueTextWidth + leftPadding + yAxisMargin;
        canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), blueLinePaint);
        canvas.drawText("沪深" + " : --",
                x + dpToPx(context, 15),
                dpToPx(getContext(), 20), paint);

        x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)*2/3 + valueTextWidth + leftPadding + yAxisMargin;
        canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), purpleLinePaint);
        canvas.drawText("同类平均" + " : --",
                x + dpToPx(context, 15),
                dpToPx(getContext(), 20), paint);
    }


    /**
     * Legend for one entry's values. Each value is colored with the resource that
     * DisplayFormatUtil.defaultColorForChange returns for the formatted value, while the label
     * stays gray.
     */
    private void drawValueLegend(Canvas canvas, FundNetWorthTrendBean fundNetWorthTrend){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(dpToPx(getContext(), 11));

        int origin = 0;
        int x = 0;
        // With no AVG, the fund entry is shifted so its text ends 5dp left of the center, since
        // the 20dp shift includes the 15dp gap after the swatch, and the HS entry starts 10dp
        // right of the center; with AVG, the three thirds from drawLegend are used, except that
        // the first column starts at leftPadding + 10dp.
        if(twoColumnLayout){
            origin = (int) paint.measureText("本基金" + " : "+formatPercent(""+fundNetWorthTrend.getYIELD()));
            x = viewWidth/2 - origin - dpToPx(context, 20);
        }else {
            origin = leftPadding;
            x = origin +dpToPx(getContext(), 10);
        }
        canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), redLinePaint);
        x += dpToPx(context, 15);
        canvas.drawText("本基金" + " : ",
                x,
                dpToPx(getContext(), 20), paint);
        int measureText = (int) paint.measureText("本基金" + " : ");
        x += measureText;
        paint.setColor(Color.parseColor("#666666"));
        String drawText = formatPercent(""+fundNetWorthTrend.getYIELD());
        paint.setColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(DisplayFormatUtil.formatTwoDecimalsRounded(""+fundNetWorthTrend.getYIELD()))));
        canvas.drawText(drawText, x, dpToPx(getContext(), 20), paint);

        origin = 0;
        x = 0;
        if(twoColumnLayout){
            origin = viewWidth/2;
            x = origin + dpToPx(context, 10);
            canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), blueLinePaint);
            x += dpToPx(context, 15);
        }else {
            x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)/3 +valueTextWidth + leftPadding + yAxisMargin;
            canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), blueLinePaint);
            x += dpToPx(context, 15);
        }
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawText("沪深" + " : ",
                x ,
                dpToPx(getContext(), 20), paint);
        measureText = (int) paint.measureText("沪深" + " : ");
        x += measureText;
        drawText = formatPercent(""+fundNetWorthTrend.getHS());
        paint.setColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(DisplayFormatUtil.formatTwoDecimalsRounded(""+fundNetWorthTrend.getHS()))));
        canvas.drawText(drawText,x , dpToPx(getContext(), 20), paint);

        if(!twoColumnLayout){
            x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)*2/3 + valueTextWidth + leftPadding + yAxisMargin;
            canvas.drawRect(x, dpToPx(getContext(), 16), x + dpToPx(getContext(), 10), dpToPx(getContext(), 18), purpleLinePaint);
            x += dpToPx(context, 15);
            paint.setColor(Color.parseColor("#666666"));
            canvas.drawText("同类平均" + " : ",
                    x ,
                    dpToPx(getContext(), 20), paint);
            measureText = (int) paint.measureText("同类平均" + " : ");
            x += measureText;
            drawText = formatPercent(""+fundNetWorthTrend.getAVG());
            paint.setColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(DisplayFormatUtil.formatTwoDecimalsRounded(""+fundNetWorthTrend.getAVG()))));
            canvas.drawText(drawText,x , dpToPx(getContext(), 20), paint);
        }
    }

    /**
     * Returns -- for null, for the text null, which concatenation produces from a null field, and
     * for anything Double.valueOf rejects; otherwise returns the text from
     * formatTwoDecimalsRounded followed by a percent sign.
     */
    private String formatPercent(String drawText){
        if(drawText != null && !drawText.equals("null")){
            String temp = drawText.substring(0, drawText.length());
            try{
                //保留2位小数
                double tempValue = Double.valueOf(temp);
                    if(tempValue>0){
                    drawText = DisplayFormatUtil.formatTwoDecimalsRounded(drawText) +"%" ;
                }else {
                    drawText = DisplayFormatUtil.formatTwoDecimalsRounded(drawText) +"%" ;
                }
            }catch (Exception e){
                drawText = "--";
            }
        }else{
            drawText = "--";
        }
        return drawText;
    }


    /**
     * Drawn in place of the legend during a long press: a red rounded bar from 6dp to 26dp, inset
     * 15dp at each side, holding the selected entry's values in white on the legend's 20dp
     * baseline.
     */
    private void drawHeaderValues(Canvas canvas, FundNetWorthTrendBean fundNetWorthTrend) {
        RectF rectF=new RectF();
        rectF.left=dpToPx(getContext(), 15);
        rectF.top=dpToPx(getContext(), 6);
        rectF.right=viewWidth -dpToPx(getContext(), 15);
        rectF.bottom=dpToPx(getContext(), 26);
        canvas.drawRoundRect(rectF, 6f, 6f, redFillPaint);

        int origin = 0;
        int x = 0;
        // Without AVG the fund text ends 10dp left of the center, as there is no swatch here; with
        // AVG the columns start at the plot's left edge and the thirds used by the legend.
        if(twoColumnLayout){
            origin = (int) valueTextPaint.measureText("本基金" + " : "+formatPercent(""+fundNetWorthTrend.getYIELD()));
            x = viewWidth/2 - origin - dpToPx(context, 10);
        }else {
            origin = valueTextWidth + leftPadding;
            x = origin + yAxisMargin;
        }
        canvas.drawText("本基金" + " : ",
                x ,
                dpToPx(getContext(), 20), valueTextPaint);
        int measureText = (int) valueTextPaint.measureText("本基金" + " : ");
        x += measureText;
        String drawText = formatPercent(""+fundNetWorthTrend.getYIELD());
        canvas.drawText(drawText,x , dpToPx(getContext(), 20), valueTextPaint);

        origin = 0;
        x = 0;
        if(twoColumnLayout){
            origin = viewWidth/2;
            x = origin + dpToPx(context, 10);
        }else {
            x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)/3 +valueTextWidth + leftPadding + yAxisMargin;
        }
        canvas.drawText("沪深" + " : ",
                x ,
                dpToPx(getContext(), 20), valueTextPaint);
        measureText = (int) valueTextPaint.measureText("沪深" + " : ");
        x += measureText;
        drawText = formatPercent(""+fundNetWorthTrend.getHS());
        canvas.drawText(drawText,x , dpToPx(getContext(), 20), valueTextPaint);

        if(!twoColumnLayout){
            x = (viewWidth - valueTextWidth - leftPadding - yAxisMargin)*2/3 + valueTextWidth + leftPadding + yAxisMargin;
            canvas.drawText("同类平均" + " : ",
                    x ,
                    dpToPx(getContext(), 20), valueTextPaint);
            measureText = (int) valueTextPaint.measureText("同类平均" + " : ");
            x += measureText;
            drawText = formatPercent(""+fundNetWorthTrend.getAVG());
            canvas.drawText(drawText,x , dpToPx(getContext(), 20), valueTextPaint);
        }
    }

    private void drawDateLabel(Canvas canvas, TrendPoint point, FundNetWorthTrendBean fundNetWorthTrend) {
        int labelWidth = (int) valueTextPaint.measureText("2010-10-15");
        RectF labelRect = new RectF();
        labelRect.left = point.x - labelWidth / 2 - labelPadding;
        labelRect.top = viewHeight - (labelBottomMargin + labelPadding * 2 + bottomTextMaxHeight);
        labelRect.right = point.x + labelWidth / 2 + labelPadding;
        int maxRight = viewWidth - DisplayFormatUtil.dpToPx(context, 5);
        float move = 0;
        // Only the right edge is clamped; a point near the left edge keeps a centered box.
        if (labelRect.right > (float) maxRight) {
            move = (int) (labelRect.right - maxRight);
            labelRect.right = maxRight;
        }
        labelRect.left -= move;
        labelRect.bottom = viewHeight - labelBottomMargin;
        canvas.drawRoundRect(labelRect, labelCornerRadius, labelCornerRadius, redFillPaint);
        int x = (int) (currentPoint.x - labelWidth / 2 - move);
        int y = viewHeight - (labelBottomMargin + labelPadding);
        // valueTextPaint is left-aligned, so the text starts half the sample width left of the
        // point; dates shorter than ten characters get the box without text.
        if(fundNetWorthTrend.getPDATE() != null && fundNetWorthTrend.getPDATE().length() >= 10){
            canvas.drawText(fundNetWorthTrend.getPDATE(), x, y, valueTextPaint);
        }
    }
    /**
     * A box at the left edge, as wide as the widest percent text, vertically centered on the point
     * so the selected value reads against the y axis; the yield is already formatted, so only the
     * percent sign is added.
     */
    private void drawYieldLabel(Canvas canvas, TrendPoint point, FundNetWorthTrendBean fundNetWorthTrend) {

        RectF backgroundRect = new RectF();
        backgroundRect.left = labelBottomMargin;
        backgroundRect.top = point.y - valueTextHeight / 2 - labelPadding;
        backgroundRect.right = labelBottomMargin + labelPadding * 2 + valueTextWidth;
        backgroundRect.bottom = point.y + valueTextHeight / 2 + labelPadding;
        canvas.drawRoundRect(backgroundRect, labelCornerRadius, labelCornerRadius, redFillPaint);

        int x = labelBottomMargin + labelPadding;
        int y = point.y + valueTextHeight / 2;
        canvas.drawText(fundNetWorthTrend.getYIELD() + "%", x, y, valueTextPaint);
    }
    private void drawValueCallout(Canvas canvas, int index, boolean drawingMax) {
        FundNetWorthTrendBean fundNetWorthTrend = fundDatas.get(index);
        TrendPoint point = valuePoints.get(index);
        if(fundNetWorthTrend == null){
            return;
        }
        double yieldDouble = 0;
        try{
            yieldDouble = Double.parseDouble(""+fundNetWorthTrend.getYIELD());
        }catch (Exception e){
            return;
        }
        if(yieldDouble == 0){
            return;
        }
        if(drawingMax){
            if(yieldDouble <= 0){
                return;
            }
        }else{
            if(yieldDouble >= 0){
                return;
            }
        }
        labelWidth = (int)smallTextPaint.measureText("2016-10-18");
        if(labelWidth < valueTextWidth){
            labelWidth = valueTextWidth;
        }
        labelRect.left = point.x - labelWidth / 2 - labelPadding;
        labelRect.right = point.x + labelWidth / 2 + labelPadding;
        int left = 0;
        int right = 0;
        if (labelRect.left < leftPadding) {
            left = (int) (leftPadding - labelRect.left);
            labelRect.left = leftPadding;
        }
        if (labelRect.right > viewWidth - edgePadding) {
            right = (int) (viewWidth - edgePadding - labelRect.right);
            labelRect.right = viewWidth - edgePadding;
        }
        if(left != 0){
            labelRect.right += left;
        }
        if(right != 0){
            labelRect.left += right;
        }
        textX = point.x + left + right;
        dateTextX = textX;
        Path triangle = new Path();
        if (drawingMax) {
            labelRect.top = point.y - labelOffset - (labelPadding * 2 + bottomTextMaxHeight + valueTextHeight);
            labelRect.bottom = point.y - labelOffset;

            triangle.moveTo(point.x, point.y - labelOffset + dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y - labelOffset);
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y - labelOffset);
            textY = point.y - (labelOffset + labelPadding + bottomTextMaxHeight);
            dateTextY = point.y - labelOffset - labelPadding;
        } else {
            labelRect.top = point.y + labelOffset;
            labelRect.bottom = point.y + labelOffset + (labelPadding * 2 + bottomTextMaxHeight + valueTextHeight);

            triangle.moveTo(point.x, point.y + labelOffset - dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y + labelOffset );
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y + labelOffset );
            textY = point.y + labelOffset + labelPadding + valueTextHeight;
            dateTextY = point.y + labelOffset + labelPadding + valueTextHeight + bottomTextMaxHeight;
        }

        triangle.close();
        canvas.drawPath(triangle, redFillPaint);
        canvas.drawRoundRect(labelRect, labelCornerRadius, labelCornerRadius, redFillPaint);
        canvas.drawText("" + fundNetWorthTrend.getYIELD(), textX, textY, tradeTextPaint);
        canvas.drawText(fundNetWorthTrend.getPDATE(), dateTextX, dateTextY, smallTextPaint);
        drawPointCircle(canvas, point);
    }

    /**
     * Every entry with trade state 1 or 2 gets a small dot; the flags are reset on each draw, so
     * only the first buy and the first sell in list order also get an icon.
     */
    private void drawTradeMarkers(Canvas canvas) {
        if(fundDatas == null || fundDatas.size() <= 0){
            return;
        }
        buyDrawn =  true;
        sellDrawn =  true;
        int size = fundDatas.size();
        for(int i=0;i<size;i++){
            drawTradePoint(canvas,i);
        }
    }

    /**
     * Red dot and buy icon for state 1, blue dot and sell icon for state 2, and nothing for any
     * other state; indexes without a built point are skipped.
     */
    private void drawTradePoint(Canvas canvas, int index){
        if(fundDatas == null || fundDatas.size() <= 0){
            return;
        }
        if( valuePoints == null || valuePoints.size() <= index){
            return;
        }
        FundNetWorthTrendBean fundNetWorthTrend = fundDatas.get(index);
        TrendPoint point = valuePoints.get(index);
        if (fundNetWorthTrend.getTradeState() == 1) {
            canvas.drawCircle(point.x, point.y, dpToPx(context, 3), redLinePaint);
            if(buyDrawn){
                drawTradeIcon(canvas, index, true);
                buyDrawn =  false;
            }
        }else if (fundNetWorthTrend.getTradeState() == 2) {
            canvas.drawCircle(point.x, point.y, dpToPx(context, 3), blueLinePaint);
            if(sellDrawn){
                drawTradeIcon(canvas, index, false);
                sellDrawn =  false;
            }
        }
    }

    private void drawCallout(Canvas canvas, int index) {
        FundNetWorthTrendBean fundNetWorthTrend = fundDatas.get(index);
        TrendPoint point = valuePoints.get(index);
        if(fundNetWorthTrend == null){
            return;
        }
        labelWidth = valueTextWidth;
        labelRect.left = point.x - labelWidth / 2 - labelPadding;
        labelRect.right = point.x + labelWidth / 2 + labelPadding;
        int left = 0;
        int right = 0;
        if (labelRect.left < leftPadding) {
            left = (int) (leftPadding - labelRect.left);
            labelRect.left = leftPadding;
        }
        if (labelRect.right > viewWidth - edgePadding) {
            right = (int) (viewWidth - edgePadding - labelRect.right);
            labelRect.right = viewWidth - edgePadding;
        }
        if(left != 0){
            labelRect.right += left;
        }
        if(right != 0){
            labelRect.left += right;
        }
        textX = point.x + left + right;
        dateTextX = textX;
        Path triangle = new Path();
        if (point.y >= viewHeight / 2) {
            labelRect.top = point.y - labelOffset - (labelPadding * 2 + valueTextHeight);
            labelRect.bottom = point.y - labelOffset;
            triangle.moveTo(point.x, point.y - labelOffset + dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y - labelOffset);
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y - labelOffset);
            textY = point.y - (labelOffset + labelPadding);
            dateTextY = point.y - labelOffset - labelPadding;
        } else {
            labelRect.top = point.y + labelOffset;
            labelRect.bottom = point.y + labelOffset + (labelPadding * 2 + valueTextHeight);
            triangle.moveTo(point.x, point.y + labelOffset - dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y + labelOffset );
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y + labelOffset );
            textY = point.y + labelOffset + labelPadding + valueTextHeight;
            dateTextY = point.y + labelOffset + labelPadding + valueTextHeight;
        }

        triangle.close();
        canvas.drawPath(triangle, redFillPaint);
        canvas.drawRoundRect(labelRect, labelCornerRadius, labelCornerRadius, redFillPaint);
        canvas.drawText("" + fundNetWorthTrend.getYIELD(), textX, textY, tradeTextPaint);
        drawPointCircle(canvas, point);
    }

    private void drawTradeLabel(Canvas canvas, int index) {
        FundNetWorthTrendBean fundNetWorthTrend = fundDatas.get(index);
        TrendPoint point = valuePoints.get(index);
        if(fundNetWorthTrend == null){
            return;
        }
        labelWidth = valueTextWidth;
        String tempTradeText = "中文";//格式 示例
        float tradeTextWidth = tradeTextPaint.measureText(tempTradeText);//采用买卖label最大的lebel的宽度
        labelRect.left = point.x - tradeTextWidth / 2 - labelPadding;
        labelRect.right = point.x + tradeTextWidth / 2 + labelPadding;
        int left = 0;
        int right = 0;
        if (labelRect.left < leftPadding) {
            left = (int) (leftPadding - labelRect.left);
            labelRect.left = leftPadding;
        }
        if (labelRect.right > viewWidth - edgePadding) {
            right = (int) (viewWidth - edgePadding - labelRect.right);
            labelRect.right = viewWidth - edgePadding;
        }
        if(left != 0){
            labelRect.right += left;
        }
        if(right != 0){
            labelRect.left += right;
        }
        textX = point.x + left + right;
        dateTextX = textX;
        Path triangle = new Path();
        if (point.y >= viewHeight / 2) {//绘制在点的上边
            labelRect.top = point.y - labelOffset - (labelPadding * 2 + tradeLabelHeight);
            labelRect.bottom = point.y - labelOffset;
            triangle.moveTo(point.x, point.y - labelOffset + dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y - labelOffset);
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y - labelOffset);
            textY = point.y - (labelOffset + labelPadding)-dpToPx(getContext(), 1);
        } else {//绘制在点的下边
            labelRect.top = point.y + labelOffset;
            labelRect.bottom = point.y + labelOffset + (labelPadding * 2 + tradeLabelHeight);
            triangle.moveTo(point.x, point.y + labelOffset - dpToPx(getContext(), 4));
            triangle.lineTo(point.x - dpToPx(getContext(), 3), point.y + labelOffset );
            triangle.lineTo(point.x + dpToPx(getContext(), 3), point.y + labelOffset );
            textY = point.y + labelOffset + labelPadding + tradeLabelHeight-dpToPx(getContext(), 1);
        }

        triangle.close();
        if(fundNetWorthTrend.getTradeState() == 1){
            //买入
            canvas.drawPath(triangle, redFillPaint);
            canvas.drawRoundRect(labelRect, labelCornerRadius, labelCornerRadius, redFillPaint);
            canvas.drawText("买入", textX, textY, tradeTextPaint);
        }else if(fundNetWorthTrend.getTradeState() == 2){
            //卖出
            canvas.drawPath(triangle, blueFillPaint);
            canvas.drawRoundRect(labelRect, labelCornerRadius, labelCornerRadius, blueFillPaint);
            canvas.drawText("卖出", textX, textY, tradeTextPaint);
        }
    }

    /**
     * Decodes the buy or sell drawable on each call, copies it to a mutable ARGB_8888 bitmap and
     * scales it to 38dp by 24dp; if any step returns null nothing is drawn. The icon's bottom sits
     * 5dp above the point, and the label text is centered horizontally on the icon.
     */
    private void drawTradeIcon(Canvas canvas, int index, boolean isBuy) {
        FundNetWorthTrendBean fundNetWorthTrend = fundDatas.get(index);
        TrendPoint point = valuePoints.get(index);
        TrendPoint firstPoint = valuePoints.get(0);
        if(fundNetWorthTrend == null || point == null || getContext() == null || firstPoint == null){
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(dpToPx(getContext(), 11));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        // The font height from the metrics is used to put the label baseline near the icon's
        // vertical middle.
        if(isBuy){
            Bitmap buyBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_left);
            if(buyBitmap1 == null){
                return;
            }
            Bitmap buyBitmap = buyBitmap1.copy(Bitmap.Config.ARGB_8888, true);
            if(buyBitmap == null){
                return;
            }
            Bitmap resizeBitmap = CommonUtils.scaleBitmap(buyBitmap, dpToPx(getContext(), 38), dpToPx(getContext(), 24));
            if(resizeBitmap == null){
                return;
            }
            // A point within one icon width of the first point gets the drawable ending in _right,
            // drawn starting at the point so it stays inside the plot; otherwise the one ending in
            // _left is drawn ending at the point.
            if( (point.x - firstPoint.x) <= resizeBitmap.getWidth() ){
                Bitmap buyBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_buy_right);
                if(buyBitmap2 == null){
                    return;
                }
                Bitmap buyBitmap211 = buyBitmap2.copy(Bitmap.Config.ARGB_8888, true);
                if(buyBitmap211 == null){
                    return;
                }
                Bitmap resizeBitmap2 = CommonUtils.scaleBitmap(buyBitmap211, dpToPx(getContext(), 38), dpToPx(getContext(), 24));
                if(resizeBitmap2 == null){
                    return;
                }
            canvas.drawBitmap(resizeBitmap2, point.x, point.y - dpToPx(getContext(), 5) - resizeBitmap2.getHeight(), paint);
            //设置字体在图标中心
            canvas.drawText("买入", point.x + resizeBitmap2.getWidth()/2 - paint.measureText("买入")/2, point.y - dpToPx(getContext(), 5) - resizeBitmap2.getHeight()/2 + (fontHeight/2 - dpToPx(getContext(), 4)), paint);
            }else{
            canvas.drawBitmap(resizeBitmap, point.x - resizeBitmap.getWidth() , point.y - dpToPx(getContext(), 5) - resizeBitmap.getHeight(), paint);
            //设置字体在图标中心
            canvas.drawText("买入", point.x - resizeBitmap.getWidth()/2 - paint.measureText("买入")/2, point.y - dpToPx(getContext(), 5) - resizeBitmap.getHeight()/2 + (fontHeight/2 - dpToPx(getContext(), 4)), paint);
            }
        }else{
            Bitmap sellBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_sell_left);
            if(sellBitmap1 == null){
                return;
            }
            Bitmap sellBitmap = sellBitmap1.copy(Bitmap.Config.ARGB_8888, true);
            if(sellBitmap == null){
                return;
            }
            Bitmap resizeBitmap = CommonUtils.scaleBitmap(sellBitmap, dpToPx(getContext(), 38), dpToPx(getContext(), 24));
            if(resizeBitmap == null){
                return;
            }
            if( (point.x - firstPoint.x) <= resizeBitmap.getWidth() ){
                Bitmap buyBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.f_hold_sell_right);
                if(buyBitmap2 == null){
                    return;
                }
                Bitmap buyBitmap211 = buyBitmap2.copy(Bitmap.Config.ARGB_8888, true);
                if(buyBitmap211 == null){
                    return;
                }
                Bitmap resizeBitmap2 = CommonUtils.scaleBitmap(buyBitmap211, dpToPx(getContext(), 38), dpToPx(getContext(), 24));
                if(resizeBitmap2 == null){
                    return;
                }
                canvas.drawBitmap(resizeBitmap2, point.x, point.y - dpToPx(getContext(), 5) - resizeBitmap2.getHeight(), paint);
                //设置字体在图标中心
                canvas.drawText("卖出", point.x + resizeBitmap2.getWidth()/2 - paint.measureText("卖出")/2, point.y - dpToPx(getContext(), 5) - resizeBitmap2.getHeight()/2 + (fontHeight/2 - dpToPx(getContext(), 4)), paint);
            }else{
            canvas.drawBitmap(resizeBitmap, point.x - resizeBitmap.getWidth(), point.y - dpToPx(getContext(), 5) - resizeBitmap.getHeight(), paint);
            //设置字体在图标中心
            canvas.drawText("卖出", point.x - resizeBitmap.getWidth()/2 - paint.measureText("卖出")/2, point.y - dpToPx(getContext(), 5) - resizeBitmap.getHeight()/2 + (fontHeight/2 - dpToPx(getContext(), 4)), paint);
            }
        }
    }

    private void drawNoData(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(dpToPx(getContext(), 12));
        paint.setColor(Color.parseColor("#999999"));
        float x = paint.measureText("暂无数据");

        canvas.drawText("暂无数据", getWidth() / 2 - x/2, getHeight() / 2, paint);
    }

    private Path valuePath = new Path();
    private Path hsPath = new Path();
    private Path avgPath = new Path();
    /**
     * Builds the three paths in one loop, so it relies on buildPoints having filled all three
     * lists with the same length and at least one point.
     */
    private void drawLines(Canvas canvas) {
        valuePath.reset();
        valuePath.moveTo(valuePoints.get(0).x, valuePoints.get(0).y);
        hsPath.reset();
        hsPath.moveTo(hsPoints.get(0).x, hsPoints.get(0).y);
        avgPath.reset();
        avgPath.moveTo(avgPoints.get(0).x, avgPoints.get(0).y);
        for(int i=1; i < valuePoints.size(); i++){
            valuePath.lineTo(valuePoints.get(i).x, valuePoints.get(i).y);
            hsPath.lineTo(hsPoints.get(i).x, hsPoints.get(i).y);
            avgPath.lineTo(avgPoints.get(i).x, avgPoints.get(i).y);
        }

        // The AVG path only appears in the three-column layout; the fund line is drawn last so it
        // stays on top of HS and AVG.
        if(!twoColumnLayout){
            canvas.drawPath(avgPath, avgLinePaint);
        }
        canvas.drawPath(hsPath, hsLinePaint);
        canvas.drawPath(valuePath, mainLinePaint);
    }

    /**
     * A new 1 px gray stroke paint on each call; drawYAxis asks for one per grid line.
     */
    private Paint getDotLinePaint() {
        Paint dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#C8C7CC"));
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(1);
        return dotPaint;
    }

    /**
     * Draws the y grid first, then only the first and last dates, both on the baseline viewHeight
     * - bottomTextBottom - bottomMargin + bottomTextOffsetY.
     */
    private void drawXAxisLabels(Canvas canvas) {
        drawYAxis(canvas);
        if (bottomTexts != null && !bottomTexts.isEmpty()) {

            // With centered text, the 18dp offset plus half the widest date minus labelOffset puts
            // the widest date's left edge 8dp right of the plot's left edge, about 3dp past the
            // first point.
            int x = leftPadding + (int)(xStep * Double.valueOf(0)) + dpToPx(getContext(), 18);
            if(showYAxis){
                x = x + yAxisMargin + valueTextWidth;
            }
            canvas.drawText(bottomTexts.get(0),
                    x + (bottomTextWidth / 2) - labelOffset,
                    viewHeight - bottomTextBottom - bottomMargin + bottomTextOffsetY, bottomTextPaint);

            x = leftPadding + (int)(xStep * (Double.valueOf(bottomTexts.size() -1)));
            if(showYAxis){
                x = x + yAxisMargin + valueTextWidth;
            }
            // The last date is placed from the final x slot: subtracting 10dp and adding back
            // labelOffset, also 10dp, cancel, so the widest date's right edge lines up with the
            // last point.
            x = xPositions.get(xPositions.size()-1) - dpToPx(getContext() ,10);
            canvas.drawText(bottomTexts.get(bottomTexts.size() - 1),
                    x - (bottomTextWidth / 2) + labelOffset,
                    viewHeight - bottomTextBottom - bottomMargin + bottomTextOffsetY, bottomTextPaint);
        }

    }

    /**
     * Draws one grid line per tick, inset 5dp at both ends, and, with the y axis shown, the tick
     * text at leftPadding + 10dp with its baseline 3dp below the line. Draws nothing until ticks
     * have been built.
     */
    private void drawYAxis(Canvas canvas) {
        if (yAxisYs == null) return;
        for (int i = 0; i < yAxisYs.length; i++) {
            canvas.drawLine(yAxisLineStart + dpToPx(getContext(), 5), yAxisYs[i], yAxisLineEnd-dpToPx(getContext(), 5), yAxisYs[i], getDotLinePaint());
            if (showYAxis) {
                canvas.drawText(yAxisLabels[i], leftPadding + dpToPx(getContext(), 10), yAxisYs[i] + dpToPx(context, 3), yAxisTextPaint);
            }
        }
    }

    /**
     * The width reported is the screen width from initPaints; the height comes from the spec, and
     * refreshChart runs before reporting so every y coordinate matches it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = measureHeight(heightMeasureSpec);
        refreshChart();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureHeight(int measureSpec) {
        int specSize = 0;
        specSize = measureSize(measureSpec, specSize);
        return specSize;
    }

    /**
     * EXACTLY returns the given size; AT_MOST returns the smaller of the size and the default 0,
     * so 0; UNSPECIFIED keeps 0. The chart therefore has a height only when its parent gives an
     * exact one, such as a fixed dp value.
     */
    private int measureSize(int measureSpec, int specSize) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                specSize = size;
                break;
            case MeasureSpec.AT_MOST:
                specSize = Math.min(specSize, size);
                break;
        }
        return specSize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    /**
     * Returns true for every event so the view receives the whole gesture. A down schedules the
     * long-press check for 500 ms later; moves redraw only once the long press is active; up or
     * cancel ends the selection, so the legend shows again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int actionMask = ev.getAction();
        float currentX = ev.getX();
        float currentY = ev.getY();
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = currentX;
                lastTouchY = currentY;
                currentTouchX = ev.getX();
                currentTouchY = ev.getY();
                downTime = System.currentTimeMillis();
                // Removing first leaves a single pending check when a previous gesture's check is
                // still queued.
                this.removeCallbacks(longPressRunnable);
                this.postDelayed(longPressRunnable, 500);
                break;

            case MotionEvent.ACTION_MOVE:
                currentTouchX = ev.getX();
                currentTouchY = ev.getY();
                if (touchState == STATE_LONG_PRESS) {
                    // Asked on every move so that a parent such as a ViewPager keeps passing the
                    // drag to the chart while the crosshair follows the finger.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Going idle before the redraw makes drawSelection show the newest entry's legend
                // again; the last selected index is kept.
                touchState = STATE_IDLE;
                lastTouchX = currentX;
                lastTouchY = currentY;
                this.removeCallbacks(longPressRunnable);
                invalidate();
                break;

        }
        return true;
    }

    /**
     * lastTouchX and lastTouchY still hold the down position here, because moves do not update
     * them before a long press, so this compares the finger's travel since the down with the
     * system touch slop.
     */
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            if (Math.abs(currentTouchX - lastTouchX) > touchSlop
                    || Math.abs(currentTouchY - lastTouchY) > touchSlop) {
                // has moved, can not be a long press
                return;
            }

            // On activation the last position is set to where the finger now rests, so the first
            // selection search uses that spot.
            if (touchState == STATE_IDLE){
                touchState = STATE_LONG_PRESS;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;
                invalidate();
            }

        }
    };

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10dp at
     * density 2.75 is 27.5 + 0.5 = 28.
     */
    int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Uses scaledDensity, so text sizes follow the user's font size setting as well as the screen
     * density.
     */
    int spToPx(Context ctx, float sp) {
        float density = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    private double maxOfThree(double a, double b, double c) {
        double max;
        if (a > b) {
            max = a;
        } else {
            max = b;
        }
        if (max > c) {
        } else {
            max = c;
        }
        return max;
    }

    private double minOfThree(double a, double b, double c) {
        double min;
        if (a > b) {
            min = b;
        } else {
            min = a;
        }
        if (min > c) {
            min = c;
        }
        return min;
    }

    class LabelValue {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        private double value;

    }

    private void drawPlaceholder(Canvas canvas) {

    }

    /**
     * Screen point with a target it can step toward; drawing code reads x and y directly, and
     * value holds the relative value the point was built from.
     */
    class TrendPoint {
        int x, y;
        Double value;
        int targetX, targetY;
       private int step = 0;
        private boolean done = false;
        int flag;
        public boolean getDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
        /**
         * The step is 18dp, so at density 3 a point moves 54 px per animation tick.
         */
        TrendPoint(int x, int y, int x2, int y2, Double value,int flag) {
            step = dpToPx(getContext(), 18);
            this.x = x;
            this.y = y;
            this.flag = flag;
            setTarget(x2, y2,value,flag);
        }

        Point toPoint() {
            return new Point(x, y);
        }

        TrendPoint setTarget(int x, int y,Double value,int flag) {
            this.targetX = x;
            this.targetY = y;
            this.value = value;
            this.flag = flag;
            return this;
        }

        boolean reachedTarget() {
            return x == targetX && y == targetY;
        }

        void moveTowardTarget() {
            x = approach(x, targetX, step);
            y = approach(y, targetY, step);
        }

        /**
         * Moves one step toward the target and snaps to it once less than a step remains. Example
         * with step 54, from 0 toward 100: the value becomes 54, which is 46 short, less than a
         * step, so it snaps to 100 in the same call.
         */
        private int approach(int val, int target, int step) {
            if (val < target) {
                val = val + step;
            } else if (val > target) {
                val = val - step;
            }
            if (Math.abs(target - val) < step) {
                val = target;
            }
            return val;
        }
    }
}
