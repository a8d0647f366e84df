/*
 * Draws an intraday price chart: a framed grid, the price line with a translucent fill under it, a
 * dashed previous-close line, two rate labels on the right and three time labels below. setQuote
 * stores the quote and its trend timeline, caches the max-minus-min price range and asks for a
 * redraw. onMeasure fixes the view height and derives the chart height above a bottom label strip.
 * onDraw paints the layers in a fixed order, and each layer reconfigures the one shared Paint
 * through setPaintMode. setQuote and onDraw are both synchronized on the view, so a quote swap
 * cannot interleave with a draw pass.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.model.PfTimeline;
import com.elveza.android.porfolio.hq.model.PfTimePoint;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 分时图
 */
public class PfMinuteView extends View{

    private QuoteData quote;  //行情
    private PfTimeline timeline; //分时线属性
    private int viewWidth; //控件宽度
    private int viewHeight; //控件高度
    private int chartHeight; //图的高度
    /**
     * Divisor for every price-to-y mapping; it is set only in setQuote, and zero makes the price
     * line and the previous-close line sit at mid-height.
     */
    private long priceRange;//(最高价 - 最低价)阶差
    /**
     * Assigned in drawMinuteLine from totalCount minus startIndex, so x spacing covers all slots
     * of the session, not just the points received; indexToX reads it, so drawMinuteLine must set
     * it before mapping any x.
     */
    private int pointCount;//点的数量

    private final int defaultHeight = DensityUtil2.dpToPx(130);//默认的控件高度
    private final int padding = DensityUtil2.dpToPx(20);//底部时间文字区域高度
    /**
     * Step from one dash start to the next; with the 4dp dash length this leaves a 2dp gap.
     */
    private int dashGap = DensityUtil2.dpToPx(6);//每段虚线起点之间的距离
    private int dashLength = DensityUtil2.dpToPx(4);// 虚线长度

    private Paint paint = new Paint();//画笔
    private Path path = new Path();//填充用路径

    public PfMinuteView(Context context) {
        super(context);
    }

    public PfMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfMinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null quote is ignored and the previous data stays on screen; a missing trend becomes an
     * empty PfTimeline so drawing never dereferences null. postInvalidate lets this be called off
     * the UI thread.
     */
    public synchronized void setQuote(QuoteData quoteData) {
        if (quoteData != null) {
            Logger.debug("PfTrade", "inValidateData...");
            this.quote = quoteData;
            this.timeline = quoteData.trend;
            if (timeline == null) {
                timeline = new PfTimeline();
            }
            // The range is computed only here; when onDraw later substitutes an empty timeline,
            // the range is left as it was.
            this.priceRange = timeline.maxPrice - timeline.minPrice;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, resolveHeight(heightMeasureSpec));

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The chart area excludes the bottom padding strip, which holds the time labels.
        chartHeight = viewHeight - padding;
    }

    /**
     * AT_MOST and UNSPECIFIED ignore the offered size and use the 130dp default; EXACTLY takes the
     * offered size but never less than the default, so an exact 100dp becomes 130dp. Any other
     * mode yields 0.
     */
    private int resolveHeight(int heightSpec) {
        int height = 0;
        int specHeightMode = MeasureSpec.getMode(heightSpec);
        int specHeightSize = MeasureSpec.getSize(heightSpec);
        switch (specHeightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = defaultHeight;
                break;
            case MeasureSpec.EXACTLY:
                height = (specHeightSize >= defaultHeight) ? specHeightSize : defaultHeight;
                break;
            default:
                break;
        }
        return height;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.debug("PfTrade", "draw minute view...");

        // The grid goes first so every other layer paints over it; quote and timeline are
        // defaulted afterwards so the remaining draw methods work before any setQuote call.
        drawGrid(canvas);//画表格
        if (quote == null) {
            quote = new QuoteData();
        }
        if (timeline == null) {
            timeline = new PfTimeline();
        }
        drawMinuteLine(canvas);//画分时图的点
        drawYesterdayLine(canvas);//画昨天虚线
        drawRateLabels(canvas);//画涨幅
        drawTimeLabels(canvas);//画时间
    }

    private void drawTimeLabels(Canvas canvas) {
        setPaintMode(PaintMode.TimeText);//配置画参数
        // Half of a label's width keeps the centred edge labels inside the view: the left one is
        // centred at 1 + half width, the right one at viewWidth - 1 - half width.
        float twid = paint.measureText("00:00") / 2;
        float leftWidth = 1 + twid;
        float midWidth = viewWidth / 2;
        float rightWidth = viewWidth - 1 - twid;
        float fw[] = new float[]{leftWidth, midWidth, rightWidth};//时间位置数组

        Paint.FontMetrics fm = paint.getFontMetrics();
        float timeHeight = viewHeight - padding / 2;//时间空白
        // (bottom - top) / 2 - bottom is the offset from the text's vertical centre to its
        // baseline, so each label is centred on timeHeight, the middle of the padding strip.
        float y = (fm.bottom - fm.top) / 2 - fm.bottom + timeHeight;
        canvas.drawText(this.timeline.leftTimeLabel, fw[0], y, paint);
        canvas.drawText(this.timeline.midTimeLabel, fw[1], y, paint);
        canvas.drawText(this.timeline.rightTimeLabel, fw[2], y, paint);
    }

    private void drawRateLabels(Canvas canvas) {
        setPaintMode(PaintMode.RateText);//配置画参数
        Paint.FontMetrics fm = paint.getFontMetrics();

        // A baseline of -top puts the text's top at y = 0; the bottom label's descent ends exactly
        // on the chart's bottom edge. Both are right-aligned 5px inside the view.
        float topY = -fm.top;//y坐标为 顶部
        canvas.drawText(this.timeline.topRateLabel, viewWidth - 5, topY, paint);
        float bottomY = chartHeight - fm.bottom;//y坐标为 图表底部
        canvas.drawText(this.timeline.bottomRateLabel, viewWidth - 5, bottomY, paint);
    }

    private void drawYesterdayLine(Canvas canvas) {
        setPaintMode(PaintMode.YesterdayCloseLine);//配置画参数
        // Uses the same mapping as priceToY, applied to prevClose; a prevClose outside the max/min
        // range places the line outside the chart.
        float y = priceRange == 0 ? chartHeight / 2f
                : (float) (timeline.maxPrice - quote.prevClose) * chartHeight / priceRange;
        // Dashes start at x = 1, 1 + dashGap, 1 + 2·dashGap and so on, and stop before the right
        // edge.
        for (int i = 1; i < viewWidth - 1; i += dashGap) {
            canvas.drawLine(i, y, i + dashLength, y, paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        setPaintMode(PaintMode.Border);//配置画参数
        canvas.drawRect(0, 0, viewWidth, chartHeight, paint);//外框
        setPaintMode(PaintMode.Line);////配置画参数
        // Integer division happens before the conversion to float, so a width of 301 gives lines
        // at 75, 150 and 225.
        float x1 = viewWidth / 4;
        float x2 = viewWidth / 2;
        float x3 = viewWidth * 3 / 4;
        float fx[] = new float[]{x1, x2, x3};
        for (float x : fx) {
            canvas.drawLine(x, 0, x, chartHeight, paint);
        }
        canvas.drawLine(0, chartHeight / 2, viewWidth, chartHeight / 2, paint);
    }

    private void drawMinuteLine(Canvas canvas) {
        // Requires a points array and at least one entry between startIndex and lastIndex
        // inclusive.
        if (timeline.points != null && timeline.lastIndex >= timeline.startIndex) {
            pointCount = timeline.totalCount - timeline.startIndex;//点的数量
            // Counts startIndex..lastIndex inclusive, so a start of 0 and a last index of 119 copy
            // 120 points.
            int size = timeline.lastIndex + 1 - timeline.startIndex;
            PfTimePoint points[] = new PfTimePoint[size];
            System.arraycopy(timeline.points, timeline.startIndex, points, 0, size);

            Logger.debug("PfTrade", "drawMinuteLine:mAllCount:" + pointCount);
            path.reset();
            // The first point is placed at x = 0, while indexToX(0) would give 1.
            path.moveTo(0, priceToY(points[0]));//移动到开头的y轴
            // Tracks the last index actually plotted so the fill can close under the line's end; a
            // null entry cuts the line short there.
            int last = points.length - 1;
            for (int i = 1, c = points.length; i < c; i++) {
                if (points[i] == null) {
                    Logger.debug("PfTrade", "drawMinuteLine->point index:" + i + " is null and "
                            + "break loop");
                    last = i - 1;
                    break;
                }
                path.lineTo(indexToX(i), priceToY(points[i]));
            }
            setPaintMode(PaintMode.MinuteLine);//配置画参数
            // The stroke is drawn before the path gets its closing edges, so the outline shows
            // only the price line; the same path is then extended and reused for the fill.
            canvas.drawPath(path, paint);
            // Drops to the bottom at the x of the last plotted entry.
            path.lineTo(indexToX(last), chartHeight - 1);//移动到底部
            path.lineTo(0, chartHeight - 1);//移动到底部
            path.close();
            setPaintMode(PaintMode.Gradient);//配置画参数 填充下面的那块渐变颜色
            canvas.drawPath(path, paint);
        }
    }

    /**
     * maxPrice maps to the top (0) and minPrice to chartHeight. For example, with max 110, min 90
     * and chartHeight 110, a price of 100 gives (110 - 100) * 110 / 20 = 55.
     */
    private float priceToY(PfTimePoint point) {
        if (priceRange == 0) {
            return chartHeight / 2f;
        }
        return (float) (timeline.maxPrice - point.price) * chartHeight / priceRange;
    }

    /**
     * Spreads the slots across the width inside a 1px margin. With viewWidth 302 and pointCount
     * 241, index 0 maps to 1 and index 240 maps to 300 * 240 / 240 + 1 = 301.
     */
    private float indexToX(int index) {
        return (float) (viewWidth - 2) * index / (pointCount - 1) + 1;
    }

    private enum PaintMode {
        Border,//边
        Line,//线
        YesterdayCloseLine,
        MinuteLine,//分线
        RateText, //涨幅度文字
        TimeText,//时间的文字
        Gradient//渐变颜色
    }

    /**
     * The reset keeps stroke width, alignment, text size and alpha from a previous mode out of the
     * next one. Colours come from the current skin theme, except the line and fill, which are a
     * fixed blue or, under the BLACK theme, white.
     */
    private void setPaintMode(PaintMode mode) {
        paint.reset();
        switch (mode) {
            case Border:
                paint.setAntiAlias(false);
                paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
                paint.setStyle(Paint.Style.STROKE);
                break;
            case Line:
                paint.setAntiAlias(false);
                paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
                paint.setStyle(Paint.Style.FILL);
                break;
            case YesterdayCloseLine:
                paint.setAntiAlias(false);
                paint.setStrokeWidth(DensityUtil2.dpToPx(0.5f));
                paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_28));
                paint.setStyle(Paint.Style.FILL);
                break;
            case MinuteLine:
                paint.setStrokeWidth(DensityUtil2.dpToPx(1));
                paint.setAntiAlias(true);
                paint.setColor(SkinManager.getTheme() != SkinTheme.BLACK ? 0xFF3074C2 : Color.
                        WHITE);
                paint.setStyle(Paint.Style.STROKE);
                break;
            case RateText:
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(DensityUtil2.dpToPx(12));
                paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
                paint.setStyle(Paint.Style.FILL);
                break;
            case TimeText:
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(DensityUtil2.dpToPx(11));
                paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
                paint.setStyle(Paint.Style.FILL);
                break;
            case Gradient:
                paint.setColor(SkinManager.getTheme() != SkinTheme.BLACK ? 0xFF3074C2 : Color.
                        WHITE);
                // Alpha 40 out of 255 makes the fill translucent; it must follow setColor, because
                // setColor also sets alpha.
                paint.setAlpha(40);
                paint.setStyle(Paint.Style.FILL);
                break;
        }
    }
}
