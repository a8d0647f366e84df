/*
 * Draws a line chart that compares up to four percentage series over dated rows. A long-press drag
 * adds a dashed cursor, a date tooltip and dots on the chosen row. setFundDatas fills gaps in each
 * series with the previous row's value marked by an "h" prefix, formats the values, and lays out x
 * positions from the date labels. recalculate then turns values into offsets from the axis minimum
 * and into screen points, and onMeasure runs it again once the height is known. onDraw paints the
 * percent grid, the end date labels, the visible series paths and the selection overlay, or a
 * placeholder grid when there are no rows. Each series has a show flag, first set from data
 * presence and caller choices and later toggled through setChangeLine.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.ui.FundForfolioCompareBean;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FundCompareLineChart extends View {
    /**
     * Left without an initializer, so it is 0, which matches touchState's initial value;
     * touchState becomes STATE_LONG_PRESS only in longPressRunnable and returns to STATE_IDLE on
     * ACTION_UP or ACTION_CANCEL.
     */
    private static int STATE_IDLE;
    private static int STATE_LONG_PRESS = 1;
    private static String LOG_TAG = "FundNetWorthLineCart";
    /**
     * Holds 0 (idle) or 1 (long press); onDraw reads it to decide whether the overlay is drawn and
     * passes it to the listener.
     */
    private int touchState = 0;
    private int viewWidth;
    private int viewHeight;
    private boolean hasLabelWidth;
    private List<FundForfolioCompareBean> fundDatas;
    /**
     * Set to the list given to setFundDatas; onDraw checks it when fundDatas is empty to choose
     * between the fixed-scale grid and the plain empty grid.
     */
    private List<FundForfolioCompareBean> rawBeans;
    private ArrayList<String> bottomTexts;
    /**
     * Scale from ChartAxisCalculator; its min and max replace the raw extremes, its values give
     * one horizontal grid line each, and while it is null buildPercentLabels does nothing.
     */
    private com.elveza.android.fund.ui.lineCart.ChartAxisCalculator.AxisScale gridResult;
    /**
     * One x pixel per date label, where index i matches row i; built by buildGridXs and read by
     * buildSeriesPoints and drawBottomLabels.
     */
    private ArrayList<Integer> gridXs = new ArrayList<Integer>();
    /**
     * Parallel with percentLabels: entry i is the y pixel and the text for scale value i.
     */
    private int[] gridYs;
    private String[] percentLabels;
    private int gridStartX;
    private int gridEndX;

    /**
     * One ChartPoint per row in each list, with the same index across all four, so a single index
     * selects a row in every series; the first list comes from SYLA, the second from SYLB, the
     * third from SYLC and the fourth from SE.
     */
    private ArrayList<ChartPoint> firstSeriesPoints = new ArrayList<ChartPoint>();
    private ArrayList<ChartPoint> secondSeriesPoints = new ArrayList<ChartPoint>();
    private ArrayList<ChartPoint> thirdSeriesPoints = new ArrayList<ChartPoint>();
    private ArrayList<ChartPoint> fourthSeriesPoints = new ArrayList<ChartPoint>();
    private Paint bottomTextPaint = new Paint();
    private Paint leftLabelPaint = new Paint();
    private Paint dashPaint;
    private Paint firstDotPaint;
    private Paint secondDotPaint;
    private Paint thirdDotPaint;
    private Paint fourthDotPaint;
    private Paint percentTextPaint;
    private Paint appNamePaint;

    /**
     * Starts at 10dp and only grows, because normalizeBean raises it to the widest formatted value
     * plus "%"; it reserves room at the left for the y labels.
     */
    private int percentTextWidth;
    private int percentTextMaxHeight;
    private int bottomTextMaxHeight = 0;
    private int bottomTextMaxWidth;
    private int bottomTextMaxBottom;

    private Paint tooltipTextPaint = new Paint();
    private Paint tooltipBgPaint = new Paint();
    private boolean showYLabels = true;
    private int marginLeft;
    private int marginRight;
    private int labelGap;
    private int smallOffset;

    /**
     * The value from initPaints is a rough start (an integer division by 30); setBottomTextList
     * replaces it with chartWidth divided by the number of labels, and touch matching uses half of
     * it as the hit range.
     */
    private double xStep = 0;

    private final int bottomPadding;
    private final int topPadding;
    private final int dotRadius;
    private final int zeroOffset;
    private int labelOffset;
    private int tooltipCornerRadius;
    private int tooltipPaddingX;
    private int tooltipPaddingY;
    private int tooltipGap;
    /**
     * Span of the y axis (max minus min); valueToY divides by it, and buildSeriesPoints and
     * buildPercentLabels subtract values from it to flip the axis so larger values sit higher.
     */
    private Double verticalGridNum;
    private final Double zeroValue = 0.0D;
    private final int unitValue = 1;
    private final int grayColor = Color.parseColor("#9B9A9B");
    private Paint firstLinePaint;
    private Paint secondLinePaint;
    private Paint thirdLinePaint;
    private Paint fourthLinePaint;

    private int redColor;
    private int secondColor;
    private int orangeColor;
    private int blueColor;
    private int blackColor;

    /**
     * show* flags decide what is drawn now; has* flags mean that some row carries a non-empty
     * value for that series, and the shown code only ever sets them to true.
     */
    private boolean showFirstSeries = false;
    private boolean showSecondSeries = false;
    private boolean showThirdSeries = false;
    private boolean showFourthSeries = false;
    private boolean hasFirstSeries = false;
    private boolean hasSecondSeries = false;
    private boolean hasThirdSeries = false;
    private boolean hasFourthSeries = false;
    /**
     * Only its size is used: size + 1 is the number of legend slots in updateSeriesFlags and
     * setChangeLine, and size picks which values get dots in drawSelectedDots.
     */
    private ArrayList<FundPorfolioRankBean> rankBeans = new ArrayList<FundPorfolioRankBean>();
    private int dataCount = 0;
    private Context context;
    private Rect textBounds;
    private double maxValue;
    private double minValue;
    /**
     * buildSeriesPoints points these at the last row of each series, and updateSelectedPoints
     * moves them to the points under the finger during a long press.
     */
    private ChartPoint selectedPoint1 = null;
    private ChartPoint selectedPoint2 = null;
    private ChartPoint selectedPoint3 = null;
    private ChartPoint selectedPoint4 = null;
    private Path firstPath= new Path();
    private Path secondPath= new Path();
    private Path thirdPath= new Path();
    private Path fourthPath= new Path();
    /**
     * Holds the down position, but during a long press ACTION_MOVE overwrites it, so it tracks the
     * finger; currentX/currentY always hold the latest position for the slop check in
     * longPressRunnable.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * While it is 0, updateSelectedPoints scans every point from the start; after that it holds
     * the previous truncated x, and the search resumes from lastIndex in the direction of
     * movement.
     */
    private int lastTouchX;
    /**
     * Row whose data the overlay and listener show; setFundDatas resets it to the last row.
     */
    private int lastIndex;
    private float currentX;
    private float currentY;
    private int touchSlop;

    /**
     * Reads the five colors and converts every spacing from dp to pixels before initPaints builds
     * the paints that use them; the padding and radius fields are final, so they can only be set
     * here.
     */
    public FundCompareLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.redColor = getResources().getColor(R.color.red_e54db6);
        this.secondColor = getResources().getColor(R.color.f_c1);
        this.orangeColor = getResources().getColor(R.color.orange_f5a622);
        this.blueColor = getResources().getColor(R.color.blue_008aff);
        this.blackColor = getResources().getColor(R.color.black);

        this.percentTextWidth = DisplayFormatUtil.dip2px(getContext(), 10.0f);
        this.marginLeft = DisplayFormatUtil.dip2px(getContext(), 15.0f);
        this.marginRight = DisplayFormatUtil.dip2px(getContext(), 25.0f);
        this.smallOffset = DisplayFormatUtil.dip2px(getContext(), 7.0f);
        this.bottomPadding = DisplayFormatUtil.dip2px(getContext(),20.0f);
        this.topPadding = DisplayFormatUtil.dip2px(getContext(), 20.0f);
        this.dotRadius = DisplayFormatUtil.dip2px(getContext(),4.0f);
        this.zeroOffset = DisplayFormatUtil.dip2px(getContext(),0.0f);
        this.labelGap = DisplayFormatUtil.dip2px(getContext(), 8.0f);
        this.labelOffset = DisplayFormatUtil.dip2px(getContext(), 10.0f);
        this.tooltipCornerRadius = DisplayFormatUtil.dip2px(getContext(),3.0f);
        this.tooltipPaddingX = DisplayFormatUtil.dip2px(getContext(), 3.0f);
        this.tooltipGap = DisplayFormatUtil.dip2px(getContext(),5.0f);
        this.tooltipPaddingY = DisplayFormatUtil.dip2px(getContext(),5.0f);
        firstLinePaint= new Paint();
        this.secondLinePaint= new Paint();
        this.thirdLinePaint= new Paint();
        this.fourthLinePaint= new Paint();
        rankBeans = new ArrayList<>();
        textBounds = new Rect();
        // Posted 500 ms after ACTION_DOWN; it starts a selection only if the finger stayed within
        // the touch slop, so a scroll or swipe never turns into a long press.
        longPressRunnable = new Runnable() {

            @Override
            public void run() {
                // Compares the latest position with the down position on each axis; e.g. with a
                // slop of 24 px, a drift of 30 px in x cancels the long press.
                if (Math.abs(currentX - touchDownX) > touchSlop || Math.abs(currentY - touchDownY) > touchSlop) {
                    return;
                }

                // The state check keeps a second run from repeating the setup while a long press
                // is already active.
                if (touchState == STATE_IDLE) {
                    touchState = STATE_LONG_PRESS;
                    // Keeps a scrolling parent from taking over the following ACTION_MOVE events,
                    // so the drag can move the cursor.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Copies the current position so the first selection is made where the finger
                    // rests now, not where it first touched.
                    touchDownX = currentX;
                    touchDownY = currentY;
                    invalidate();
                }
            }
        };
        this.context = context;
        initPaints();
    }

    public FundCompareLineChart(Context context) {
        this(context, null);
    }

    /**
     * Takes the width from the screen, not from the measure spec, and onMeasure reports this
     * width; gridEndX is fixed at the right margin here and is not changed later in the shown
     * code.
     */
    private void initPaints() {
        viewWidth = (int) DeviceInfoUtil.getScreenWidth(context);
        // Integer division: if viewWidth minus both margins is 975 px, xStep is 32;
        // setBottomTextList later recomputes it as a double.
        xStep = (viewWidth - marginLeft - marginRight) / 30;
        this.gridEndX = viewWidth - marginRight;
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

        tooltipTextPaint.setAntiAlias(true);
        tooltipTextPaint.setColor(0xFFFFFFFF);
        tooltipTextPaint.setTextSize(DisplayFormatUtil.dip2px(this.getContext(), 10.0f));
        tooltipTextPaint.setTextAlign(Paint.Align.CENTER);
        tooltipBgPaint = new Paint();
        tooltipBgPaint.setAntiAlias(true);
        tooltipBgPaint.setColor(Color.parseColor("#FF4400"));
        //虚线 vertical dash line
        this.dashPaint = new Paint();
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(DisplayFormatUtil.dip2px(context, 1.0f));
        this.dashPaint.setColor(Color.parseColor("#FF4400"));
        // Dash pattern of 5 px on and 5 px off, starting with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
        this.dashPaint.setPathEffect(effects);

        this.firstDotPaint = new Paint();
        this.firstDotPaint.setAntiAlias(true);
        this.firstDotPaint.setColor(redColor);

        this.secondDotPaint = new Paint();
        this.secondDotPaint.setAntiAlias(true);
        this.secondDotPaint.setColor(secondColor);

        this.thirdDotPaint = new Paint();
        this.thirdDotPaint.setAntiAlias(true);
        this.thirdDotPaint.setColor(orangeColor);

        this.fourthDotPaint = new Paint();
        this.fourthDotPaint.setAntiAlias(true);
        this.fourthDotPaint.setColor(blueColor);

        this.bottomTextPaint.setAntiAlias(true);
        this.bottomTextPaint.setTextSize(DisplayFormatUtil.sp2px(this.getContext(), 10.0f));
        this.bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        this.bottomTextPaint.setStyle(Paint.Style.FILL);
        this.bottomTextPaint.setColor(grayColor);

        this.leftLabelPaint.setAntiAlias(true);
        this.leftLabelPaint.setTextSize(DisplayFormatUtil.sp2px(this.getContext(), 10.0f));
        this.leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        this.leftLabelPaint.setStyle(Paint.Style.FILL);
        this.leftLabelPaint.setColor(grayColor);

        this.appNamePaint = new Paint();
        this.appNamePaint.setAntiAlias(true);
        this.appNamePaint.setTextSize(DisplayFormatUtil.sp2px(this.getContext(), 14.0f));
        this.appNamePaint.setTextAlign(Paint.Align.LEFT);
        this.appNamePaint.setStyle(Paint.Style.FILL);
        this.appNamePaint.setColor(grayColor);

        this.percentTextPaint = new Paint();
        this.percentTextPaint.setAntiAlias(true);
        this.percentTextPaint.setColor(this.blackColor);
        this.percentTextPaint.setTextSize(DisplayFormatUtil.dip2px(this.getContext(), 10.0f));
        this.firstLinePaint = new Paint();
        this.firstLinePaint.setAntiAlias(true);
        this.firstLinePaint.setStyle(Paint.Style.STROKE);
        this.firstLinePaint.setStrokeWidth(DisplayFormatUtil.dip2px(context, 1.0f));
        this.firstLinePaint.setColor(redColor);
        this.secondLinePaint = new Paint();
        this.secondLinePaint.setAntiAlias(true);
        this.secondLinePaint.setStyle(Paint.Style.STROKE);
        this.secondLinePaint.setStrokeWidth(DisplayFormatUtil.dip2px(context, 1.0f));
        this.secondLinePaint.setColor(secondColor);
        this.thirdLinePaint = new Paint();
        this.thirdLinePaint.setAntiAlias(true);
        this.thirdLinePaint.setStyle(Paint.Style.STROKE);
        this.thirdLinePaint.setStrokeWidth(DisplayFormatUtil.dip2px(context, 1.0f));
        this.thirdLinePaint.setColor(orangeColor);
        this.fourthLinePaint = new Paint();
        this.fourthLinePaint.setAntiAlias(true);
        this.fourthLinePaint.setStyle(Paint.Style.STROKE);
        this.fourthLinePaint.setStrokeWidth(DisplayFormatUtil.dip2px(context, 1.0f));
        this.fourthLinePaint.setColor(blueColor);
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * A null list is ignored and the earlier state stays. first..fourth are caller choices that
     * can only hide series that have data. The beans in datas are changed in place by gap filling
     * and normalizeBean.
     */
    public void setFundDatas(List<FundForfolioCompareBean> datas, ArrayList<FundPorfolioRankBean> rankBeans,boolean  first,boolean second,boolean third,boolean fourth){
        if(datas == null){
            return;
        }
        this.fundDatas	= datas;
        this.rankBeans	= rankBeans;
        // Runs before the gaps are filled, so a series counts as present only when some row
        // carries its own non-empty value.
        updateSeriesFlags(first, second, third, fourth);

        dataCount = fundDatas.size();
        List<FundForfolioCompareBean> compareBeans = new ArrayList<>();
        rawBeans = datas;
        for (int i = 0; i < fundDatas.size(); i++) {
            FundForfolioCompareBean bean = fundDatas.get(i);

            // a missing value takes the previous one, marked with an "h" prefix
            if (DisplayFormatUtil.isEmpty(bean.getSE())) {
                // The first row has no predecessor, so an empty first value stays empty; later
                // rows copy the previous row after normalizeBean has formatted it, e.g. "1.20"
                // becomes "h1.20", and a following empty row copies "h1.20" unchanged so the
                // prefix is never doubled.
                if (i > 0) {
                    // A null previous value yields the text "hnull" through string concatenation.
                    bean.setSE(compareBeans.get(i -1 ).getSE() != null && compareBeans.get(i -1 ).getSE().startsWith("h") ?
                            compareBeans.get(i -1 ).getSE() : "h"+ compareBeans.get(i -1 ).getSE());
                }
            }
            if (DisplayFormatUtil.isEmpty(bean.getSYLA())) {
                if (i > 0) {
                    bean.setSYLA(compareBeans.get(i -1 ).getSYLA() != null && compareBeans.get(i -1 ).getSYLA().startsWith("h") ?
                            compareBeans.get(i -1 ).getSYLA() : "h"+ compareBeans.get(i -1 ).getSYLA());
                }
            }
            if (DisplayFormatUtil.isEmpty(bean.getSYLB())) {
                if (i > 0) {
                    bean.setSYLB(compareBeans.get(i -1 ).getSYLB() != null && compareBeans.get(i -1 ).getSYLB().startsWith("h") ?
                            compareBeans.get(i -1 ).getSYLB() : "h"+ compareBeans.get(i -1 ).getSYLB());
                }
            }
            if (DisplayFormatUtil.isEmpty(bean.getSYLC())) {
                if (i > 0) {
                    bean.setSYLC(compareBeans.get(i -1 ).getSYLC() != null && compareBeans.get(i -1 ).getSYLC().startsWith("h") ?
                            compareBeans.get(i -1 ).getSYLC() : "h"+ compareBeans.get(i -1 ).getSYLC());
                }
            }
            // normalizeBean returns the same bean it was given, so compareBeans and datas hold the
            // same objects.
            bean = normalizeBean(bean);
            compareBeans.add(bean);

        }
        fundDatas = compareBeans;
        bottomTexts = new ArrayList<>();
        // A date that splits into exactly three parts keeps the text after its first dash, e.g.
        // "YYYY-MM-DD" becomes "MM-DD"; any other shape adds no label, and only an exception adds
        // the raw value.
        for (int i = 0; i < fundDatas.size(); i++) {
            try {
                String[] dates = fundDatas.get(i).getPDATE().split("-");
                if (dates.length == 3) {
                    bottomTexts.add(fundDatas.get(i).getPDATE().substring(fundDatas.get(i).getPDATE().indexOf("-") + 1));
                }
            } catch (Exception e) {
                bottomTexts.add(fundDatas.get(i).getPDATE());
            }
        }
        setBottomTextList(bottomTexts);

        // Fails when any row produced no label, ending the call before recalculate, so the chart
        // keeps its old points.
        if (fundDatas.size() > bottomTexts.size()) {
            throw new RuntimeException("dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
        }
        // Starts the overlay and the listener on the newest row.
        this.lastIndex = fundDatas.size() - 1;
        // Uses the current viewHeight, which is 0 before the first measure; onMeasure calls
        // recalculate again with the real height.
        recalculate();
        this.setMinimumWidth(0);
        this.postInvalidate();
    }

    /**
     * Removes one leading "h" and lets null pass through, e.g. "h1.20" becomes "1.20"; every
     * numeric read of a series value goes through here first.
     */
    private String stripHPrefix(String value) {
        return (value != null && value.startsWith("h")) ? value.substring(1, value.length()) : value;
    }

    /**
     * Sets each has* flag when any row holds a non-empty value for that series, starts each show*
     * flag from it, then lets the caller's choices switch series off. Mapping: SYLA is the first
     * series, SYLB the second, SYLC the third and SE the fourth.
     */
    private void updateSeriesFlags(boolean isOne, boolean isTwo, boolean isThrid, boolean isFour) {
        for (int i = 0; i < fundDatas.size(); i++) {
            if (!DisplayFormatUtil.isEmpty(stripHPrefix(fundDatas.get(i).getSE()))) {
                hasFourthSeries = true;
            }
            if (!DisplayFormatUtil.isEmpty(stripHPrefix(fundDatas.get(i).getSYLA()))) {
                hasFirstSeries = true;
            }
            if (!DisplayFormatUtil.isEmpty(stripHPrefix(fundDatas.get(i).getSYLB()))) {
                hasSecondSeries  = true;
            }
            if (!DisplayFormatUtil.isEmpty(stripHPrefix(fundDatas.get(i).getSYLC()))) {
                hasThirdSeries = true;
            }
        }
        if (this.hasFirstSeries) {
            showFirstSeries = true;
        }
        if (this.hasSecondSeries) {
            showSecondSeries = true;
        }

        if (this.hasThirdSeries) {
            showThirdSeries = true;
        }
        if (this.hasFourthSeries) {
            showFourthSeries = true;
        }
        // The legend slot whose number equals rankBeans.size() + 1 stands for the fourth series,
        // so turning that slot off also hides the fourth; e.g. with one rank bean the count is 2,
        // and isTwo false hides both the second and the fourth.
        int seriesCount = rankBeans.size() + 1;
        if (!isOne) {
            showFirstSeries = false;
            if (seriesCount == 1) {
                showFourthSeries = false;
            }
        }
        if (!isTwo) {
            showSecondSeries = false;
            if (seriesCount == 2) {
                showFourthSeries = false;
            }
        }
        if (!isThrid) {
            showThirdSeries = false;
            if (seriesCount == 3) {
                showFourthSeries = false;
            }
        }
        if (!isFour) {
            showFourthSeries = false;
        }
    }

    /**
     * index is a legend slot from 1 to 4 and b true hides while false shows. When index equals
     * rankBeans.size() + 1 the slot toggles the fourth series; otherwise the matching series
     * changes only if it has data. E.g. with two rank beans, setChangeLine(3, true) hides the
     * fourth series, not the third.
     */
    public void setChangeLine(int index, boolean b) {
        int seriesCount = rankBeans.size() + 1;
        switch (index) {
            case 1:
                // For slot 1 this happens when rankBeans is empty, and here the fourth series is
                // toggled without checking hasFourthSeries.
                if (seriesCount == index) {
                    EventLogger.logClick(this.getContext(), "rank.compare.szzs");
                    if (b) {
                        showFourthSeries = false;
                    } else {
                        showFourthSeries = true;
                    }
                    updateTrade();
                    break;
                }
                if (!hasFirstSeries) {
                    break;
                }
                EventLogger.logClick(this.getContext(), "rank.compare.cp.0");
                if (b) {
                    showFirstSeries = false;
                } else {
                    showFirstSeries = true;
                }
                updateTrade();
                break;
            case 2:
                if (seriesCount == index) {
                    EventLogger.logClick(this.getContext(), "rank.compare.szzs");
                    if (b) {
                        showFourthSeries = false;
                    } else {
                        showFourthSeries = true;
                    }
                    updateTrade();
                } else {
                    if (!hasSecondSeries) {
                        break;
                    }
                    EventLogger.logClick(this.getContext(), "rank.compare.cp.1");
                    if (b) {
                        showSecondSeries = false;
                    } else {
                        showSecondSeries = true;
                    }
                    updateTrade();
                }
                break;
            case 3:
                if (seriesCount == index) {
                    EventLogger.logClick(this.getContext(), "rank.compare.szzs");
                    if (b) {
                        showFourthSeries = false;
                    } else {
                        showFourthSeries = true;
                    }
                    updateTrade();
                } else {
                    if (!hasThirdSeries) {
                        break;
                    }
                    EventLogger.logClick(this.getContext(), "rank.compare.cp.2");
                    if (b) {
                        showThirdSeries = false;
                    } else {
                        showThirdSeries = true;
                    }
                    updateTrade();
                }
                break;
            case 4:
                // Slot 4 always refers to the fourth series and acts only when that series has
                // data.
                if (hasFourthSeries) {
                    EventLogger.logClick(this.getContext(), "rank.compare.szzs");
                    if (b) {
                        showFourthSeries = false;
                    } else {
                        showFourthSeries = true;
                    }
                    updateTrade();

                }

                break;
            default:
                break;
        }
    }

    /**
     * Formats each of the four values with formatRate on its unprefixed text and puts the "h" mark
     * back, so gap rows stay marked. A null value enters formatRate as the text "null". It then
     * widens percentTextWidth and percentTextMaxHeight to fit each formatted value followed by
     * "%".
     */
    private FundForfolioCompareBean normalizeBean(FundForfolioCompareBean bean) {
        if(bean == null){
            return null;
        }
        String value1 = DisplayFormatUtil.formatRate("" + stripHPrefix(bean.getSE()));
        if (null != bean.getSE() && bean.getSE().startsWith("h")) {
            bean.setSE("h" + value1);
        } else {
            bean.setSE(value1);
        }
        String value2 = DisplayFormatUtil.formatRate("" + stripHPrefix(bean.getSYLA()));
        if(null != bean.getSYLA() && bean.getSYLA().startsWith("h")){
            bean.setSYLA("h" + value2);
        }else{
            bean.setSYLA(value2);
        }
        String value3 = DisplayFormatUtil.formatRate("" + stripHPrefix(bean.getSYLB()));
        if(null != bean.getSYLB() && bean.getSYLB().startsWith("h")){
            bean.setSYLB("h" + value3);
        }else{
            bean.setSYLB(value3);
        }
        String value4 = DisplayFormatUtil.formatRate("" + stripHPrefix(bean.getSYLC()));
        if(null != bean.getSYLC() && bean.getSYLC().startsWith("h")){
            bean.setSYLC("h" + value4);
        }else{
            bean.setSYLC(value4);
        }
        // Reuses one Rect for all text measuring instead of allocating one for each value.
        if (textBounds == null) {
            textBounds = new Rect();
        }

        // Measures without the "h" mark because the y labels never show it.
        String temp = "" + value1 + "%";
        percentTextPaint.getTextBounds(temp, 0, temp.length(), textBounds);
        if (percentTextWidth < textBounds.width()) {
            percentTextWidth = textBounds.width();
        }
        if(percentTextMaxHeight < textBounds.height()){
            percentTextMaxHeight = textBounds.height();
        }
        temp = "" + value2 + "%";
        percentTextPaint.getTextBounds(temp, 0, temp.length(), textBounds);
        if (percentTextWidth < textBounds.width()) {
            percentTextWidth = textBounds.width();
        }
        if(percentTextMaxHeight < textBounds.height()){
            percentTextMaxHeight = textBounds.height();
        }
        temp = "" + value3 + "%";
        percentTextPaint.getTextBounds(temp, 0, temp.length(), textBounds);
        if (percentTextWidth < textBounds.width()) {
            percentTextWidth = textBounds.width();
        }
        if(percentTextMaxHeight < textBounds.height()){
            percentTextMaxHeight = textBounds.height();
        }
        temp = "" + value4 + "%";
        percentTextPaint.getTextBounds(temp, 0, temp.length(), textBounds);
        if (percentTextWidth < textBounds.width()) {
            percentTextWidth = textBounds.width();
        }
        if(percentTextMaxHeight < textBounds.height()){
            percentTextMaxHeight = textBounds.height();
        }
        return bean;
    }
    /**
     * postInvalidate queues a redraw and may be called off the UI thread; the flags changed by the
     * caller take effect in the next onDraw.
     */
    public void updateTrade() {
        this.postInvalidate();
    }

    /**
     * Keeps the tallest, widest and deepest-descending label. The height and width maxima persist
     * across calls and only grow, while the descent is reset each time. It then derives chartWidth
     * and xStep and rebuilds gridXs, e.g. chartWidth 900 with 30 labels gives an xStep of 30.0.
     */
    private void setBottomTextList(ArrayList<String> mBottomTextList) {
        this.bottomTexts = mBottomTextList;
        Rect rect = new Rect();
        bottomTextMaxBottom = 0;
        int maxLabelWidth = 0;
        for (String bottom : mBottomTextList) {
            bottomTextPaint.getTextBounds(bottom, 0, bottom.length(), rect);
            if (bottomTextMaxHeight < rect.height()){
                bottomTextMaxHeight = rect.height();
            }
            if (bottomTextMaxWidth < rect.width()) {
                bottomTextMaxWidth = rect.width();
            }
            if (hasLabelWidth) {
                if (maxLabelWidth < rect.width()) {
                    maxLabelWidth = rect.width();
                }
            }
            // rect.bottom is the descent below the baseline; valueToY and the label rows subtract
            // it so descenders stay inside the view.
            if (bottomTextMaxBottom < Math.abs(rect.bottom)) {
                bottomTextMaxBottom = Math.abs(rect.bottom);
            }
        }
        // With y labels the plot starts after the left margin, the gap and the widest percent
        // text, so the labels never overlap the lines.
        if (showYLabels) {
            chartWidth = viewWidth-marginLeft-marginRight-labelGap-percentTextWidth;
        } else {
            chartWidth = viewWidth-marginLeft-marginRight;
        }
        // An empty label list divides by 0.0, which gives Infinity instead of throwing.
        xStep = Double.valueOf(chartWidth) / Double.valueOf(mBottomTextList.size());
        buildGridXs(getHorizontalGridNum());
    }

    public void smothScrollToEnd() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
            }
        };
        handler.postDelayed(r, 200);
    }

    /**
     * Returns 0 without data. Otherwise it folds the extremes starting from 0, so the axis always
     * includes 0, and takes the nicer bounds from the scale when one is returned. Each value is
     * stored as an offset from the axis minimum, e.g. with min -4 and max 6 the span is 10 and a
     * value of 2.5 is stored as 6.5.
     */
    private Double getVerticalGridlNum() {
        Double verticalGridNum = zeroValue;
        if (fundDatas == null) {
            return verticalGridNum;
        }
        maxValue = 0;
        minValue = 0;
        // maxValueOf and minValueOf read the fields as running accumulators, which is why both are
        // reset to 0 first; empty or unparsable values count as 0.
        for (int i = 0; i < fundDatas.size(); i++) {
            maxValue = maxValueOf(fundDatas.get(i));
            minValue = minValueOf(fundDatas.get(i));
        }

        ChartAxisCalculator calculator = new ChartAxisCalculator();
        // The extremes are cast to float for the calculator, so its bounds carry float precision.
        gridResult = calculator.calcNiceScale((float) minValue, (float) maxValue);
        if (gridResult != null) {
            minValue = gridResult.min;
            maxValue = gridResult.max;
            verticalGridNum = maxValue-minValue;

        } else {
            verticalGridNum = maxValue-minValue;
        }
        DebugLog.d(LOG_TAG, "verticalGridNum:" + verticalGridNum + "    pingyi:" + zeroValue);
        // Offsets are stored as strings on the beans and parsed back in buildSeriesPoints;
        // "h"-marked values are stripped, so gap rows plot at the carried value.
        for (int i = 0; i < fundDatas.size(); i++) {
            String value = fundDatas.get(i).getSE();
            double yaxisValue = parseValue(stripHPrefix(fundDatas.get(i).getSE())) - minValue;
            fundDatas.get(i).setRelateSE("" + yaxisValue);
            fundDatas.get(i).setRelateSYLA("" + (parseValue(stripHPrefix(fundDatas.get(i).getSYLA())) - minValue));
            fundDatas.get(i).setRelateSYLB("" + (parseValue(stripHPrefix(fundDatas.get(i).getSYLB())) - minValue));
            fundDatas.get(i).setRelateSYLC("" + (parseValue(stripHPrefix(fundDatas.get(i).getSYLC())) - minValue));
        }
        DebugLog.d(LOG_TAG, "verticalGridNum:" + verticalGridNum + "    pingyi:" + zeroValue);

        return verticalGridNum;
    }

    /**
     * Returns the larger of the running maxValue and this bean's four values, so repeated calls
     * build the overall maximum; a null bean returns 0, which replaces the running value.
     */
    private double maxValueOf(FundForfolioCompareBean bean) {
        if(bean == null){
            return 0f;
        }
        // All four values join the extremes whatever dataCount, the row count set in
        // setFundDatas, is.
        if (dataCount ==2) {
            return maxOf5(maxValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        } else if (dataCount ==3) {
            return maxOf5(maxValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        } else {
            return maxOf5(maxValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        }

    }
    /**
     * Mirror of maxValueOf: returns the smaller of the running minValue and this bean's four
     * values, and 0 for a null bean.
     */
    private double minValueOf(FundForfolioCompareBean bean) {
        if(bean == null){
            return 0f;
        }
        if (dataCount ==2) {
            return minOf5(minValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        } else if (dataCount ==3) {
            return minOf5(minValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        } else {
            return minOf5(minValue, parseValue(stripHPrefix(bean.getSE())), parseValue(stripHPrefix(bean.getSYLA())), parseValue(stripHPrefix(bean.getSYLB())),parseValue(stripHPrefix(bean.getSYLC())));
        }

    }

    /**
     * Empty text and text that Double.valueOf rejects both give 0, so a bad value plots at zero
     * instead of stopping the layout.
     */
    private double parseValue(String val) {
        if (DisplayFormatUtil.isEmpty(val)) {
            return 0.0;
        } else {
            try {
                return Double.valueOf(val);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Returns the largest of four values; on a tie with d it returns d, which is the same number.
     */
    private double maxOf4(double a, double b, double c ,double d) {
        double max = maxOf3(a, b, c);
        if (max > d) {
            return max;
        } else  {
            return d;
        }
    }

    private double maxOf5(double a, double b, double c ,double d,double e) {
        double max = maxOf4(a, b, c, d);
        if (max > e) {
            return max;
        } else  {
            return e;
        }
    }

    /**
     * Returns the smallest of five values by comparing the minimum of the first four with e.
     */
    private double minOf5(double a, double b, double c ,double d,double e) {
        double min = minOf4(a, b, c, d);
        if (min > e) {
            return e;
        } else  {
            return min;
        }
    }

    private double minOf4(double a, double b, double c ,double d) {
        double min = minOf3(a, b, c);
        if (min > d) {
            return d;
        } else  {
            return min;
        }
    }
    private double minOf3(double a, double b, double c) {
        double min = a > b ? b : a;
        return min > c ? c : min;
    }
    private double maxOf3(double a, double b, double c) {
        double max = a > b ? a : b;
        return max > c ? max : c;
    }

    /**
     * The order matters: the span and offsets must exist before the points are built, and the
     * points need gridXs from setBottomTextList and the current viewHeight.
     */
    private void recalculate() {
        verticalGridNum = getVerticalGridlNum();
        buildSeriesPoints(verticalGridNum);
        buildPercentLabels();
    }

    /**
     * Places one grid line per scale value at valueToY(span - (value - min)), so the scale maximum
     * lands at the top; e.g. with min -4 and span 10, the value 6 gives 0 (top) and -4 gives 10
     * (bottom).
     */
    private void buildPercentLabels() {
        if(gridResult == null){
            return;
        }else{
            int labelCount = gridResult.labelCount;
            percentLabels = new String[labelCount];
            gridYs = new int[labelCount];
            for (int i = 0; i < labelCount; i++) {
                double yVal = verticalGridNum - (gridResult.values[i] - minValue);
                gridYs[i] = valueToY(yVal);
                String label = DisplayFormatUtil.formatDoubleString("" + gridResult.values[i]);
                // A small negative value that rounds to zero would otherwise show a minus sign.
                if (label.equals("-0.00")) {
                    label = "0.00";
                }
                percentLabels[i] = label +"%";
            }
            // Lines start after the label column so they do not cross the percent text.
            gridStartX = marginLeft;
            if (showYLabels) {
                gridStartX = gridStartX + labelGap + percentTextWidth;
            }
        }
    }

    /**
     * Maps a fraction of the span onto the plot height below topPadding; e.g. with a plot height
     * of 400, topPadding 60, span 10 and val 2.5, y = 0.25 × 400 + 60 = 160, plus zeroOffset. A
     * span of 0 makes the fraction non-finite.
     */
    private int valueToY(double val) {
        double percentage =  val/ verticalGridNum;
        int y = (int) ((viewHeight - bottomTextMaxHeight - bottomPadding
                - bottomTextMaxBottom - zeroOffset - topPadding) * percentage)
                + zeroOffset+topPadding;
        return y;
    }

    /**
     * The parameter is the span (verticalGridNum) and hides the maxValue field. Each y is
     * valueToY(span - offset), so larger values sit higher. Points are built only when gridXs has
     * entries, and the four selections reset to the last row.
     */
    private void buildSeriesPoints(double maxValue) {
        if (fundDatas != null) {
            firstSeriesPoints.clear();
            secondSeriesPoints.clear();
            thirdSeriesPoints.clear();
            fourthSeriesPoints.clear();
            if (fundDatas != null && fundDatas.size() > 0 && gridXs != null && gridXs.size() > 0) {
                for (int i = 0; i < fundDatas.size(); i++) {
                    // Row i uses grid x i; with a single row gridXs still has two entries, so the
                    // index stays in range.
                    int x = gridXs.get(i);
                    int yleft = valueToY(maxValue - Double.valueOf(fundDatas.get(i).getRelateSYLA()));
                    firstSeriesPoints.add(new ChartPoint(x, yleft, x, yleft, Double.valueOf(fundDatas.get(i).getRelateSYLA()), 0));
                    yleft = valueToY(maxValue - Double.valueOf(fundDatas.get(i).getRelateSYLB()));
                    secondSeriesPoints.add(new ChartPoint(x, yleft, x, yleft,  Double.valueOf(fundDatas.get(i).getRelateSYLB()), 0));
                    yleft = valueToY(maxValue - Double.valueOf(fundDatas.get(i).getRelateSYLC()));
                    thirdSeriesPoints.add(new ChartPoint(x, yleft, x, yleft, Double.valueOf(fundDatas.get(i).getRelateSYLC()), 0));
                    yleft = valueToY(maxValue - Double.valueOf(fundDatas.get(i).getRelateSE()));
                    fourthSeriesPoints.add(new ChartPoint(x, yleft, x, yleft, Double.valueOf(fundDatas.get(i).getRelateSE()), 0));
                }
                selectedPoint1 = firstSeriesPoints.get(firstSeriesPoints.size() -1);
                selectedPoint2 = secondSeriesPoints.get(secondSeriesPoints.size() -1);
                selectedPoint3 = thirdSeriesPoints.get(thirdSeriesPoints.size() -1);
                selectedPoint4 = fourthSeriesPoints.get(fourthSeriesPoints.size() -1);
            }
        }
        invalidate();
    }


    /**
     * Returns the number of gaps between labels with a minimum of 1; when bottomTexts is null it
     * first fills twelve numbered labels and returns 1.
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
        if (horizontalGridNum< 1) {
            horizontalGridNum = 1;
        }

        return horizontalGridNum;
    }
    /**
     * Builds gridNum + 1 positions. With y labels, the extra term xStep·i/gridNum adds up to one
     * more step by the last point, so the points spread over gridNum gaps yet end at chartWidth;
     * e.g. xStep 30 with gridNum 29 puts the last point at 870 + 30 = 900 past the label column.
     */
    private void buildGridXs(int gridNum) {
        gridXs.clear();
        for (int i = 0; i < gridNum + 1; i++) {
            int x;
            if (showYLabels) {
				x = (int) (marginLeft + labelGap + percentTextWidth + (int) (xStep * Double.valueOf(i)) + xStep * Double.valueOf(i) / Double.valueOf(gridNum));
            } else {
                x = marginLeft + (int) (xStep * Double.valueOf(i));
            }
            gridXs.add(x);
        }
    }

    /**
     * With rows it draws the grid and labels, then the lines, then the overlay on top; the hint
     * appears only when every series is hidden. Without rows it draws a placeholder grid.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (fundDatas != null && fundDatas.size() != 0) {
            drawBottomLabels(canvas);
            drawSeriesLines(canvas);
            drawSelectionLines(canvas);
            drawEmptyHint(canvas);
        } else {
            // Given rows but none kept: uses a fixed span of 0.04 around 0 and sizes the labels
            // from "0.00" before drawing the grid.
            if (rawBeans != null && rawBeans.size() > 0) {
                maxValue = 0.02;
                minValue = -0.02;
                verticalGridNum = maxValue - minValue;
                this.percentTextWidth = (int) leftLabelPaint.measureText("0.00");
                Rect rect = new Rect();
                bottomTextPaint.getTextBounds("0.00", 0, "0.00".length(), rect);
                this.bottomTextMaxHeight = rect.height();
                buildPercentLabels();
                drawPercentGrid(canvas);
            } else {
                drawEmptyGrid(canvas);
                drawEmptyHint(canvas);
            }

        }
    }

    /**
     * Updates the selection from the touch position, draws the overlay only during a long press,
     * and reports to the listener on every draw, including idle frames.
     */
    private void drawSelectionLines(Canvas canvas) {
        updateSelectedPoints();
        // lastIndex moves only when the fourth series matches in updateSelectedPoints, so this row
        // follows the finger in whole columns.
        final FundForfolioCompareBean fundForfolioCompareBean = fundDatas.get(lastIndex);
        if (selectedPoint1 != null && touchState == STATE_LONG_PRESS) {
            drawDateTooltip(canvas, selectedPoint1, fundForfolioCompareBean);
            //draw dash line vertical
            drawVerticalLine(canvas, selectedPoint1);
            drawSelectedDots(canvas, fundForfolioCompareBean);
        }
        if (touchListener != null) {
            touchListener.onPointSelected(touchState, fundForfolioCompareBean);
        }

    }

    /**
     * The number of rank beans decides which values get dots: 1 gives first and fourth, 2 gives
     * first, second and fourth, 3 gives all four, and any other size gives none. Gap values marked
     * "h" get no dot. An empty value also gets none, because formatPercent("") fails to parse and
     * returns "--".
     */
    private void drawSelectedDots(Canvas canvas, FundForfolioCompareBean fundForfolioCompareBean) {
        String showValue1 = "";
        String showValue2 = "";
        String showValue3 = "";
        String showValue4 = "";
        switch (rankBeans.size()) {
            case 1:
                showValue1 = fundForfolioCompareBean.getSYLA();
                showValue4 = fundForfolioCompareBean.getSE();
                break;
            case 2:
                showValue1 = fundForfolioCompareBean.getSYLA();
                showValue2 = fundForfolioCompareBean.getSYLB();
                showValue4 = fundForfolioCompareBean.getSE();
                break;
            case 3:
                showValue1 = fundForfolioCompareBean.getSYLA();
                showValue2 = fundForfolioCompareBean.getSYLB();
                showValue3 = fundForfolioCompareBean.getSYLC();
                showValue4 = fundForfolioCompareBean.getSE();
            default:
                break;
        }

        if(showFirstSeries && !showValue1.startsWith("h")){
            showValue1 = formatPercent("" + showValue1 );
            if (!showValue1.equals("--") && !showValue1.equals("")) {
                canvas.drawCircle(selectedPoint1.pointX, selectedPoint1.pointY,dotRadius, firstDotPaint);
            }
        }
        if(showSecondSeries && !showValue2.startsWith("h")){
            showValue2 = formatPercent("" + showValue2 );
            if (!showValue2.equals("--") && !showValue2.equals("")) {
                canvas.drawCircle(selectedPoint2.pointX, selectedPoint2.pointY, dotRadius,secondDotPaint);
            }
        }

        if(showThirdSeries && !showValue3.startsWith("h")){
            showValue3 = formatPercent("" + showValue3 );
            if (!showValue3.equals("--") && !showValue3.equals("")) {
                canvas.drawCircle(selectedPoint3.pointX, selectedPoint3.pointY, dotRadius,thirdDotPaint);
            }
        }
        if(showFourthSeries && !showValue4.startsWith("h")){
            showValue4 = formatPercent("" + showValue4 );
            if (!showValue4.equals("--") && !showValue4.equals("")) {
                canvas.drawCircle(selectedPoint4.pointX, selectedPoint4.pointY, dotRadius,fourthDotPaint);
            }
        }
    }

    private OnLineTouchListener touchListener;
    /**
     * Keeps one listener and replaces the previous one.
     */
    public void onTouchLisener(OnLineTouchListener listener){
        this.touchListener = listener;
    }

    /**
     * Called from onDraw on every frame with the touch state (0 idle, 1 long press) and the bean
     * at lastIndex.
     */
    public interface OnLineTouchListener{
        public void onPointSelected(int touchState, FundForfolioCompareBean aupb);
    }

    /**
     * Picks the points under the touch position while a long press is active,
     * searching from the last selected index in the direction of movement.
     */
    private void updateSelectedPoints() {
        // A point matches when its x lies within half a column of the finger. All four lists share
        // each index's x, so a match in the fourth series ends the search and records that row in
        // lastIndex.
        if (touchState == STATE_LONG_PRESS) {
            if (lastTouchX == 0) {
                lastTouchX = (int)touchDownX;
                for (int i = 0; i < firstSeriesPoints.size(); i++) {
                    ChartPoint tempPoint = firstSeriesPoints.get(i);
                    if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                        selectedPoint1 = tempPoint;
                    }
                    tempPoint = secondSeriesPoints.get(i);
                    if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                        selectedPoint2 = tempPoint;
                    }

                    tempPoint = thirdSeriesPoints.get(i);
                    if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                        selectedPoint3 = tempPoint;
                    }
                    tempPoint = fourthSeriesPoints.get(i);
                    if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                        selectedPoint4 = tempPoint;
                        lastIndex = i;
                        return;
                    }
                }
            } else {
                // Moving right searches upward from lastIndex, so columns to the left are skipped.
                if (touchDownX > lastTouchX) {
                    lastTouchX = (int)touchDownX;
                    for (int i = lastIndex; i < firstSeriesPoints.size(); i++) {
                        ChartPoint tempPoint = firstSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint1 = tempPoint;
                        }
                        tempPoint = secondSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint2 = tempPoint;
                        }

                        tempPoint = thirdSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint3 = tempPoint;
                        }
                        tempPoint = fourthSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint4 = tempPoint;
                            lastIndex = i;
                            return;
                        }
                    }

                } else if(touchDownX < lastTouchX){
                    lastTouchX = (int)touchDownX;
                    for (int i = lastIndex; i >=0; i--) {
                        ChartPoint tempPoint = firstSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint1 = tempPoint;
                        }
                        tempPoint = secondSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint2 = tempPoint;
                        }

                        tempPoint = thirdSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint3 = tempPoint;
                        }
                        tempPoint = fourthSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint4 = tempPoint;
                            lastIndex = i;
                            return;
                        }
                    }
                } else {
                    // No horizontal movement: the search stops at the first match in any series,
                    // stops before row 0, and changes lastIndex only when the fourth series
                    // matches first.
                    lastTouchX = (int)touchDownX;
                    for (int i = lastIndex; i > 0; i--) {
                        ChartPoint tempPoint = firstSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint1 = tempPoint;
                            return;
                        }
                        tempPoint = secondSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint2 = tempPoint;
                            return;
                        }

                        tempPoint = thirdSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint3 = tempPoint;
                            return;
                        }
                        tempPoint = fourthSeriesPoints.get(i);
                        if (Math.abs(tempPoint.pointX - touchDownX) < (xStep / 2.0)) {
                            selectedPoint4 = tempPoint;
                            lastIndex = i;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses firstPath; drawSeriesLines rebuilds that path at the start of each frame and runs
     * before this, so the series line is already drawn.
     */
    private void drawVerticalLine(Canvas canvas, ChartPoint mSelectedPoint) {
        if (mSelectedPoint != null) {
            firstPath.reset();
            // Runs from the top of the view to just above the bottom labels.
            firstPath.moveTo(mSelectedPoint.pointX, zeroOffset);
            firstPath.lineTo(mSelectedPoint.pointX, viewHeight - bottomTextMaxBottom- bottomPadding);
            canvas.drawPath(firstPath, dashPaint);
        }
    }

    /**
     * null or "null" gives "--", and so does any text that fails to parse as a Double; otherwise
     * the result is the formatRate output followed by "%".
     */
    private String formatPercent(String showValue) {
        if (showValue == null || showValue.equals("null")) {
            return "--";
        }
        String value = "--";
        try {
            Double dv = Double.valueOf(showValue.substring(0, showValue.length()));
            if (dv > 0) {
                value = "" + DisplayFormatUtil.formatRate(showValue)+ "%";
            } else {
                value = "" + DisplayFormatUtil.formatRate(showValue) + "%";
            }
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * The box width comes from a fixed five-character sample, so every date gets the same box. The
     * box is centered on the selected x and pushed left when its right edge would pass 5dp from
     * the view edge; e.g. a right edge of 1100 with a limit of 1065 shifts the box and text 35 px
     * left.
     */
    private void drawDateTooltip(Canvas canvas, ChartPoint mSelectedPoint, FundForfolioCompareBean aupb) {
        String dateLabelTxt = "10-15";
        int labelWidth = (int) tooltipTextPaint.measureText(dateLabelTxt);

        RectF rectF = new RectF();
        rectF.left = mSelectedPoint.pointX - labelWidth / 2 - tooltipPaddingX;
        rectF.top = viewHeight - (tooltipPaddingY + tooltipPaddingX * 2 + bottomTextMaxHeight + tooltipGap);
        rectF.right = mSelectedPoint.pointX + labelWidth / 2 + tooltipPaddingX;
        int movex =0;
        int maxRight = viewWidth - DisplayFormatUtil.dip2px(this.context, 5.0f);
        if (rectF.right > maxRight) {
            int move = (int) (rectF.right - maxRight);
            rectF.right = maxRight;
            movex = move;
        }
        rectF.left = rectF.left - movex;
        rectF.bottom = viewHeight - (tooltipPaddingY + tooltipGap);
        canvas.drawRoundRect(rectF, tooltipCornerRadius, tooltipCornerRadius, tooltipBgPaint);
        int moveLeft = mSelectedPoint.pointX - movex ;
        int moveTop = viewHeight - (tooltipPaddingY+tooltipPaddingX+ tooltipGap);
        // A null date leaves the box without text; otherwise the text after the first dash is
        // shown, or the whole date when it has no dash.
        if (aupb.getPDATE() != null) {
            dateLabelTxt = aupb.getPDATE();
            try {
                dateLabelTxt = dateLabelTxt.substring(dateLabelTxt.indexOf("-") + 1);
            } catch (Exception e) {
            }
            canvas.drawText(dateLabelTxt, moveLeft, moveTop, tooltipTextPaint);
        }
    }

    /**
     * Draw hint string when no data is available or no series is shown
     * @param canvas
     */
    private void drawEmptyHint(Canvas canvas) {
        // Also shown over a chart with data once every series is hidden, e.g. after setChangeLine
        // has switched the last visible one off.
        if (fundDatas == null || fundDatas.size() == 0||(!showFirstSeries &&
                !showSecondSeries&&!showThirdSeries && !showFourthSeries)) {
            Paint maxTextPaint = new Paint();
            maxTextPaint.setAntiAlias(true);
            maxTextPaint.setTextSize(DisplayFormatUtil.dip2px(this.getContext(), 16.0f));
            maxTextPaint.setColor(getResources().getColor(R.color.f_c7));

            float textWidth = maxTextPaint.measureText("暂无相关信息");
            // Centered horizontally; the vertical term adds half of zeroOffset to the middle of
            // the view.
            canvas.drawText("暂无相关信息", getWidth() / 2 - textWidth / 2, getHeight() / 2 + zeroOffset - zeroOffset / 2,
                    maxTextPaint);
        }
    }




    /**
     * Builds all four paths on every call but strokes only the shown ones. Each point list must
     * hold at least one point, which holds when onDraw calls this with rows and gridXs was filled.
     */
    private void drawSeriesLines( Canvas canvas) {

        firstPath.reset();
        firstPath.moveTo(firstSeriesPoints.get(0).pointX, firstSeriesPoints.get(0).pointY);
        secondPath.reset();
        secondPath.moveTo(secondSeriesPoints.get(0).pointX, secondSeriesPoints.get(0).pointY);
        thirdPath.reset();
        thirdPath.moveTo(thirdSeriesPoints.get(0).pointX, thirdSeriesPoints.get(0).pointY);
        fourthPath.reset();
        fourthPath.moveTo(fourthSeriesPoints.get(0).pointX, fourthSeriesPoints.get(0).pointY);
        for (int i = 1; i < firstSeriesPoints.size(); i++) {
            firstPath.lineTo(firstSeriesPoints.get(i).pointX, firstSeriesPoints.get(i).pointY);
            secondPath.lineTo(secondSeriesPoints.get(i).pointX, secondSeriesPoints.get(i).pointY);
            thirdPath.lineTo(thirdSeriesPoints.get(i).pointX, thirdSeriesPoints.get(i).pointY);
            fourthPath.lineTo(fourthSeriesPoints.get(i).pointX, fourthSeriesPoints.get(i).pointY);
        }
        if(showFirstSeries) {
            canvas.drawPath(firstPath, firstLinePaint);
        }
        if(showSecondSeries) {
            canvas.drawPath(secondPath, secondLinePaint);
        }
        if(showThirdSeries) {
            canvas.drawPath(thirdPath, thirdLinePaint);
        }
        if(showFourthSeries) {
            canvas.drawPath(fourthPath, fourthLinePaint);
        }

    }

    /**
     * Returns a new 1 px stroke Paint on each call, i.e. one for every grid line drawn.
     */
    private  Paint getDotLinePaint(){
        Paint dotLinePaint = new Paint();
        dotLinePaint.setColor(  Color.parseColor("#C8C7CC"));
        dotLinePaint.setStyle(Paint.Style.STROKE);
        dotLinePaint.setStrokeWidth(1.0f);
        return  dotLinePaint;
    }

    /**
     * Draws only the first and last date labels under the grid, then the app name at the right,
     * five sixths of the way down the view.
     */
    private void drawBottomLabels( Canvas canvas) {
        drawPercentGrid(canvas);
        if (bottomTexts != null) {
            int fristWidth =0;
            fristWidth = marginLeft + (int)(xStep * Double.valueOf(0));
            //有Y轴的显示内容这块需要加上yLabel文本的大小
            if (showYLabels) {
                fristWidth = fristWidth + labelGap + percentTextWidth;
            }

			// The paint centers text, so adding half the widest label width and taking off
			// labelOffset shifts the first label right, toward the first point.
			canvas.drawText(bottomTexts.get(0), fristWidth + bottomTextMaxWidth / 2- labelOffset,
					viewHeight - bottomTextMaxBottom - bottomPadding + tooltipGap, bottomTextPaint);
            int lastWidth = marginLeft +   (int)(xStep * Double.valueOf(bottomTexts.size() - 1));
            //有Y轴的显示内容这块需要加上yLabel文本的大小
            if (showYLabels) {
                lastWidth = lastWidth + labelGap + percentTextWidth;
            }
            // The last grid x replaces the value computed above, so the last label follows the
            // last data point.
            lastWidth = gridXs.get(gridXs.size() - 1);
			canvas.drawText(bottomTexts.get(bottomTexts.size() - 1),
					lastWidth - bottomTextMaxWidth / 2 + labelOffset,
					viewHeight - bottomTextMaxBottom - bottomPadding + tooltipGap, bottomTextPaint);
        }
        // App name
        float appNameWidth = appNamePaint.measureText(getResources().getText(R.string.fund_app_name).toString());
        canvas.drawText(getResources().getText(R.string.fund_app_name).toString(), getWidth()
                - appNameWidth - marginRight - DisplayFormatUtil.dip2px(this.getContext(), 15.0f), viewHeight * 5 / 6, appNamePaint);
    }

    /**
     * Needs gridYs and percentLabels from buildPercentLabels; each label is drawn 3dp below its
     * line so the text sits about on the line.
     */
    private void drawPercentGrid(Canvas canvas) {

        for (int i = 0; i < gridYs.length; i++) {
            canvas.drawLine(gridStartX, gridYs[i], gridEndX, gridYs[i],
                    getDotLinePaint());
            if (showYLabels) {
				canvas.drawText(percentLabels[i], marginLeft, gridYs[i] + DisplayFormatUtil.dip2px(context, 3.0f), leftLabelPaint);
            }

        }
    }

    private void drawEmptyGrid( Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            int y = (viewHeight - bottomTextMaxHeight - bottomPadding
                    - bottomTextMaxBottom - zeroOffset - topPadding) / 5 * i
                    + zeroOffset+topPadding;
            canvas.drawLine(labelGap, y, gridEndX, y,
                    getDotLinePaint());
        }
        float appNameWidth = appNamePaint.measureText(getResources().getText(R.string.fund_app_name).toString());
        canvas.drawText(getResources().getText(R.string.fund_app_name).toString(), getWidth() - appNameWidth
                - marginRight - DisplayFormatUtil.dip2px(this.getContext(), 15.0f), viewHeight * 5 / 6, appNamePaint);
    }

    /**
     * Plot width between the left edge of the plot and the right margin; set in setBottomTextList
     * and used to derive xStep.
     */
    private int chartWidth;

    /**
     * The width is always the screen width taken in initPaints. The height comes from the spec,
     * and recalculate runs because every y position depends on viewHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = measureHeight(heightMeasureSpec);
        recalculate();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureHeight(int measureSpec) {
        return resolveMeasureSize(measureSpec, 0);
    }

    /**
     * The content size is 0, so only an EXACTLY spec gives a non-zero height; e.g. AT_MOST 600
     * gives min(0, 600) = 0, and UNSPECIFIED also gives 0.
     */
    private int resolveMeasureSize(int measureSpec, int contentSize) {
        int result = contentSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = contentSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }
    private Runnable longPressRunnable;

    /**
     * Always returns true, so this view receives the whole gesture. Up and cancel end any
     * selection and redraw without the overlay. Moves during a long press drag the cursor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;

                currentX = event.getX();
                currentY = event.getY();

                // Removing first leaves at most one pending long-press check, even after repeated
                // ACTION_DOWN events.
                this.removeCallbacks(longPressRunnable);
                this.postDelayed(longPressRunnable, 500);

                break;
            case MotionEvent.ACTION_UP:
                touchState = STATE_IDLE;
                touchDownX = x;
                touchDownY = y;
                this.removeCallbacks(longPressRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = STATE_IDLE;
                touchDownX = x;
                touchDownY = y;
                this.removeCallbacks(longPressRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                // Outside a long press, moves only update the position for the slop check, so the
                // cursor stays put.
                if (touchState == STATE_LONG_PRESS) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    touchDownX = x;
                    touchDownY = y;
                    invalidate();
                }
                break;

        }
        return true;
    }

    /**
     * A plotted point: pointX/pointY are screen pixels and value is the offset from the axis
     * minimum; kind is 0 in every call shown.
     */
    class ChartPoint {
        int pointX;
        int pointY;
        int endX;
        int endY;
        Double value;
        int kind;

        ChartPoint(int pointX, int pointY, int endX, int endY,Double value, int kind) {
            this.pointX = pointX;
            this.pointY = pointY;
            this.kind = kind;
            setData(endX, endY, value, kind);
        }

        Point toPoint() {
            return new Point(pointX, pointY);
        }

        ChartPoint setData(int endX, int endY, Double value, int kind) {
            this.endX = endX;
            this.endY = endY;
            this.value = value;
            this.kind = kind;
            return this;
        }
    }


}
