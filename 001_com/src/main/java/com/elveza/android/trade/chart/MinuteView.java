/*
 * Draws an intraday price chart into an offscreen ARGB bitmap, which onDraw then copies to the
 * screen. A size change or a lost bitmap leads to rebuildBitmap, which creates the bitmap and
 * calls reset. reset draws the grid, the price line with its filled area, the scale labels, an
 * optional close-price line and the time labels, in that order, onto the shared canvas. The scale
 * is chosen from whichever side of the center price deviates more, and the resulting price and
 * rate strings are written back into the MinuteViewData arrays. A single Paint field is reused and
 * replaced across the drawing methods.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.trade.R;
import com.elveza.android.util.Logger2;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 分时视图
 */
public class MinuteView extends AbsBaseView {


    /**
     * Static, so it is shared by all instances and overwritten by each constructor; it is half the
     * chart area's height and is not recomputed when the size changes.
     */
    public static float gridSpacing = 0.0F;
    public static float minLineHeight = 0.0F;
    /**
     * Recreated for each segment in drawMinuteLine; the last one created is the one that fills the
     * area.
     */
    private Shader gradientShader = null; // 渐变阴影图
    private int backgroundColor;
    private int gradientColor;
    private int lineColor;



    /**
     * Replaced by drawTimeLabels, drawGrid and drawMinuteLine; onDraw and drawChart use whatever
     * instance was set last.
     */
    private Paint paint = null;
    private Paint textPaint = null;
    private Path fillPath = null;

    /**
     * Starts as a dimension value, but onSizeChanged replaces it with the full view height, so the
     * bottom minLineHeight pixels become the time-label strip.
     */
    private int topTickHeight = 0;

    public MinuteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // width is normally still zero here; onSizeChanged sets the real value.
        dashLimit = width;

        topTickHeight = (int) getResources().getDimension(R.dimen.dimen_trade_toptick_height);
        minLineHeight = (int) getResources().getDimension(R.dimen.dimen_trade_minline_height);
        // For example, 200 and 40 give a spacing of 80, so the plot spans 0 to 160.
        gridSpacing = (topTickHeight - minLineHeight) / 2;

        paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));

        fillPath = new Path();
    }

    public MinuteView(Context context, AttributeSet attributeSet, MinuteViewData data) {
        this(context, attributeSet);
        // Null data keeps the data already held by the view.
        if (data != null)
            minuteData = data;
        // Loads the colors; without this call backgroundColor, gradientColor and lineColor stay 0.
        reSkin(SkinManager.getTheme());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.dashLimit = w;
        this.height = h;
        // The chart area then ends at h - minLineHeight.
        this.topTickHeight = h;

        // Reallocates at the new size, and rebuildBitmap redraws through reset.
        rebuildBitmap();
    }

    @Override
    public void reset() {
        /** 防止被回收 */
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            // rebuildBitmap ends by calling reset, so on this path the nested call draws once and
            // the code below draws again.
            rebuildBitmap();
            if (bitmap == null)
                return;
        }

        // Limits the plot to the left share of the width; for example, 500 and 0.8 give 400.
        dashLimit = (int) (width * minuteData.leftRate);

        // Goes first because it fills the background, which clears the previous frame.
        drawGrid();
        drawMinuteLine(canvas);
        drawPrices(canvas);

        // 不对称数据，画收盘价线
        if (minuteData.isNotSymmetric) {
            drawClosePriceLine();
        }

        drawTimeLabels();
    }

    private void drawTimeLabels() {
        if (minuteData == null)
            return;

        paint = new Paint();

        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_18_1));
        paint.setAntiAlias(true);

        // Start, middle and end x positions. With dashLimit 400 and a label width of 40, they are
        // 1, 179 and 359, so the last label ends at dashLimit - 1.
        int[] background = new int[]{1 * 1, (dashLimit - 1 - (int) paint.measureText("00:00")) / 2, dashLimit
                - 1 - (int) paint.measureText("00:00")};

        // The y value is the center of the bottom strip; drawLabel turns it into a baseline.
        drawLabel(minuteData.startTime, background[0], (int) ((topTickHeight) - minLineHeight / 2));
        drawLabel(minuteData.middleTime, background[1], (int) ((topTickHeight) - minLineHeight / 2));
        drawLabel(minuteData.endTime, background[2], (int) ((topTickHeight) - minLineHeight / 2));
    }

    // ======================Draw Start======================//
    private void drawGrid() {
        try {
            paint = new Paint();

            /** 框和线 */
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            // Fills one pixel past topTickHeight so that the whole view is covered.
            canvas.drawRect(0, 0, width, topTickHeight + 1, paint);

            paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_9));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, width - 1, topTickHeight - minLineHeight, paint);
            canvas.drawLine(dashLimit, 0, dashLimit, topTickHeight, paint);

            paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
            float xArray[] = new float[]{gridSpacing, 2 * gridSpacing, 3*gridSpacing}; // 水平线位置


            // The bound is one less than the array, so lines are drawn only at gridSpacing and
            // 2*gridSpacing, and the second uses the border color.
            int length = xArray.length - 1;
            for (int i = 0; i < length; i++) {
                if (i == length - 1)
                    paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_9));
                canvas.drawLine(0, xArray[i], dashLimit, xArray[i], paint);
            }

            paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
            // Vertical dotted lines at one quarter, one half and three quarters of the plot width.
            xArray = new float[]{dashLimit / 4, dashLimit / 2, dashLimit * 3 / 4};
            length = xArray.length;
            for (int i = 0; i < length; i++) {
                int y = (int) (height - 1 - minLineHeight);
                // Draws 1-pixel dashes with a 3-pixel step, down to the top of the time strip.
                for (int j = 0; j < y; j = j + 3) {
                    canvas.drawLine(xArray[i], j, xArray[i], j + 1, paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
        } catch (Error e) {
            // Catching Error also covers an OutOfMemoryError thrown while drawing, so reset goes
            // on to the other steps.
            e.printStackTrace();
        }
    }

    /** 坐标线右边涨跌幅 */
    private void drawPrices(Canvas canvas) {
        // Returns only when there is no data and the center price is also negative.
        if (minuteData.data == null && minuteData.getCenterPrice() < 0) {
            return;
        }
        long ceiled = minuteData.max1;
        long floored = minuteData.min1;

        // max1 and min1 are divided by 10 before the comparison with the center price; for
        // example, 12345 becomes 1235.
        ceiled = roundToTens(ceiled);
        floored = roundToTens(floored);

        paintScale(canvas, ceiled, floored);
    }


    /**
     * Fills upPrices, downPrices, upRates and downRates. Each branch except the asymmetric one
     * then calls drawChart.
     */
    private void paintScale(Canvas canvas, long max, long min) {

        /** 无分时数据,显示默认的涨幅和跌幅 */
        if (isDataEmpty()) {

            /* 上: 涨跌幅 */
            minuteData.upPrices[0] = NumberFormatUtil.formatOptionalValue((long) (int) (minuteData.getCenterPrice()*1.01f),
                    minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
            minuteData.upPrices[1] = NumberFormatUtil.formatOptionalValue(
                    (long) (int) (minuteData.getCenterPrice()*1.005F),
                    minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
            minuteData.upRates[0] = "1.00%";
            minuteData.upRates[1] = "0.50%";

            /* 下：涨跌幅 */
            minuteData.downPrices[0] = NumberFormatUtil.formatOptionalValue((long)Math.round(minuteData.getCenterPrice()*0.995F),
                    minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
            minuteData.downPrices[1] = NumberFormatUtil.formatOptionalValue(
                    (long)Math.round(minuteData.getCenterPrice()*0.99F), minuteData.decLen,
                    minuteData.decLen2, minuteData.isWaihui);
            minuteData.downRates[0] = "0.50%";
            minuteData.downRates[1] = "1.00%";
            drawChart(canvas);

        } else if (minuteData.isNotSymmetric) {
            /** 不对称 */
            drawContent(max, min, canvas);
        } else { // 正常
            // The side that deviates further from the center sets the half-range, and the other
            // side is mirrored around the center.
            if (Math.abs(max - minuteData.getCenterPrice()) > Math.abs(min - minuteData.getCenterPrice())) { // 上面大
            	Logger2.debug("MinView", "paint2Up");
                paintUp(max, canvas);

            } else if (max == min) { // 一样大
            	Logger2.debug("MinView", "paintNormal");
            	paintNormal(canvas);

            } else {// 下面大
            	Logger2.debug("MinView", "paint2Down");
                paintDown(min, canvas);
            }
        }
    }


    /** 上面幅度大 */
    private void paintUp(long max, Canvas canvas) {
        // For example, with center 1000 and max 1100, dValue is 50: the upper prices are 1100 and
        // 1050, percent1 is 0.10 and percent2 is 0.05, and the lower prices are 950 and 900.
        long dValue = (max - minuteData.getCenterPrice()) / 2;

        /* 上：涨跌幅 */
        minuteData.upPrices[0] = NumberFormatUtil.formatOptionalValue(max, minuteData.decLen, minuteData.decLen2,
                minuteData.isWaihui);
        minuteData.upPrices[1] = NumberFormatUtil.formatOptionalValue(max - dValue, minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);
        minuteData.upRates[0] = NumberFormatUtil.formatPercentLong(max, minuteData.getCenterPrice());
        minuteData.upRates[1] = NumberFormatUtil.formatPercentLong(max - dValue, minuteData.getCenterPrice());

        float percent1 = (float) max / minuteData.getCenterPrice() - 1;  					// 涨跌幅,对称
        float percent2 = (float) (max - dValue) / minuteData.getCenterPrice() - 1;       	// 涨跌幅,对称
        /* 下：涨跌幅(对称) */
        minuteData.downRates[0] = minuteData.upRates[1];
        minuteData.downRates[1] = minuteData.upRates[0];

        float value1 = minuteData.getCenterPrice() * Math.abs(1 - percent2);
        float value2 = minuteData.getCenterPrice() * Math.abs(1 - percent1);

        /* 下：涨跌价格 四舍五入 */
        minuteData.downPrices[0] = NumberFormatUtil.formatOptionalValue((long) Math.round(value1),
                minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
        minuteData.downPrices[1] = NumberFormatUtil.formatOptionalValue((long) Math.round(value2), minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);

        drawChart(canvas);
    }

    /** 下面幅度大 */
    private void paintDown(long min, Canvas canvas) {

        // 对称处理上面幅度
        long max = 2 * minuteData.getCenterPrice() - min;

        // With center 1000 and min 880, max becomes 1120 and dValue 60, which gives 1120 and 1060
        // above and 940 and 880 below.
        long dValue = (max - minuteData.getCenterPrice()) / 2;

        /* 上：涨跌幅 */
        minuteData.upPrices[0] = NumberFormatUtil.formatOptionalValue(max, minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);
        minuteData.upPrices[1] = NumberFormatUtil.formatOptionalValue(max - dValue, minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);
        minuteData.upRates[0] = NumberFormatUtil.formatPercentLong(max, minuteData.getCenterPrice());
        minuteData.upRates[1] = NumberFormatUtil.formatPercentLong(max - dValue, minuteData.getCenterPrice());

        float percent1 = (float) max / minuteData.getCenterPrice() - 1; // 涨跌幅,对称
        float percent2 = (float) (max - dValue) / minuteData.getCenterPrice() - 1; // 涨跌幅,对称

        /* 下：涨跌幅(对称) */
        minuteData.downRates[0] = minuteData.upRates[1];
        minuteData.downRates[1] = minuteData.upRates[0];

        float value1 = minuteData.getCenterPrice() * Math.abs(1 - percent2);
        float value2 = minuteData.getCenterPrice() * Math.abs(1 - percent1);

        /* 下：涨跌价格 四舍五入 */
        minuteData.downPrices[0] = NumberFormatUtil.formatOptionalValue((long) Math.round(value1),
                minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
        minuteData.downPrices[1] = NumberFormatUtil.formatOptionalValue((long) Math.round(value2), minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);

        drawChart(canvas);
    }

    // 上下大小相等
    private void paintNormal(Canvas canvas) {

        /* 上: 涨跌幅 */
        minuteData.upPrices[0] = NumberFormatUtil.formatOptionalValue((long) (int) (minuteData.getCenterPrice()*1.01f),
                minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
        // A fixed band of ±0.5% and ±1%. Upper prices are truncated and lower prices are rounded;
        // for example, center 1000 gives 1010, 1005, 995 and 990.
        minuteData.upPrices[1] = NumberFormatUtil.formatOptionalValue(
                (long) (int) (minuteData.getCenterPrice()*1.005F),
                minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
        minuteData.upRates[0] = "1.00%";
        minuteData.upRates[1] = "0.50%";

        /* 下：涨跌幅 */
        minuteData.downPrices[0] = NumberFormatUtil.formatOptionalValue((long)Math.round(minuteData.getCenterPrice()*0.995F),
                minuteData.decLen, minuteData.decLen2, minuteData.isWaihui);
        minuteData.downPrices[1] = NumberFormatUtil.formatOptionalValue(
                (long)Math.round(minuteData.getCenterPrice()*0.99F), minuteData.decLen,
                minuteData.decLen2, minuteData.isWaihui);
        minuteData.downRates[0] = "0.50%";
        minuteData.downRates[1] = "1.00%";
        drawChart(canvas);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // The shared paint may still carry the gradient from drawMinuteLine.
        paint.setShader(null);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setAntiAlias(true);
        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_18_1)); 	// 字体颜色

        paint.setTextAlign(Paint.Align.RIGHT);

        float y1, y2, y3;
        y1 = (int)paint.getTextSize();
        // Only the top rate and the bottom rate are drawn, right-aligned 5 pixels left of the plot
        // edge. The top baseline equals the text size so that the glyphs sit inside the frame.
        canvas.drawText(minuteData.upRates[0], dashLimit - 5, y1+0, paint); 		// 最上端涨跌幅

        y3 = gridSpacing + gridSpacing / 2;
        y2 = gridSpacing * 2;
        // 2*gridSpacing is the bottom of the plot, and the 8-pixel lift keeps the text above that
        // line.
        canvas.drawText(minuteData.downRates[1], dashLimit-5, y2 - 8, paint); 		// 最下端涨跌幅

        // Restores left alignment for later users of this paint.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawMinuteLine(Canvas canvas) {

        // Skips drawing when there are no points, when the max2/min2 range is negative, or when
        // the data turns line drawing off.
        if (minuteData.data == null || minuteData.max2 < 0 || minuteData.min2 < 0 || minuteData.data.length <= 0
                || !minuteData.needPaintMinute) {
            return;
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        // The point count comes from minuteData.length, while the x step divides by data.length,
        // so the line can stop short of dashLimit.
        int count = minuteData.length;

        // Column 1 of each data row is the plotted price, and it is mapped from min1..max1 onto
        // 0..2*gridSpacing.
        float x1 = 1*1,y1 = (int) priceToY(minuteData.data[0][1] - minuteData.min1, minuteData.max1 - minuteData.min1);
        float x2 = 0,y2 = 0;
        float crossY = (int) priceToYDown(minuteData.data[0][4] - minuteData.min3, minuteData.max3 - minuteData.min3)
                + (int)(topTickHeight);

        fillPath.reset();
        // The fill outline starts at the bottom-left of the plot.
        fillPath.moveTo(1*1 , topTickHeight - minLineHeight);                                     // 从左框线底处开始填充

        for (int i = 0; i < count; i++) {
            // For example, dashLimit 400 and 240 rows give a step of about 1.67 pixels. At i = 0,
            // x2 is 0, so the first segment runs from x 1 back to 0 at the first price.
            x2 = 1 * (i) * dashLimit / minuteData.data.length;
            y2 = (int) priceToY(minuteData.data[i][1] - minuteData.min1, minuteData.max1 - minuteData.min1);
            paint.setShader(null);
            paint.setColor(lineColor);
            paint.setStrokeWidth(3);
            // Each segment is stroked 3 pixels wide in lineColor before the paint is switched to
            // fill mode for the area.
            canvas.drawLine((int) (x1), y1, x2, y2, paint);

            // Both gradient stops are gradientColor, so the fill is one solid color.
            gradientShader = new LinearGradient((int) (x1), 0, x2, topTickHeight - minLineHeight, gradientColor,
                    gradientColor, Shader.TileMode.CLAMP);

            paint.setStrokeWidth(1);
            paint.setShader(gradientShader);
            paint.setStyle(Paint.Style.FILL);

            if (i == 0) {
                fillPath.lineTo(x1 , y1);
            } else {
                // After the first point, the outline runs 3 pixels below the line, so the fill
                // does not cover the stroke.
                fillPath.lineTo(x2,  3 + y2);
            }

            x1 = x2;
            y1 = y2;
        }

        // Drops to the bottom at the last x so that closing the path forms the area under the
        // line.
        fillPath.lineTo(x1 , topTickHeight - minLineHeight);                                     // 填充结束时才闭合
        fillPath.close();
        canvas.drawPath(fillPath, paint);
    }

    // ======================Draw End======================//

    @Override
    protected void onDraw(Canvas canvas) {

		/* do not use recycled bitmap */
        if (bitmap == null || bitmap.isRecycled()) {
            rebuildBitmap();
        }

        // Still null only when allocation failed or the size is zero; nothing is copied in that
        // case.
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, paint);
        super.onDraw(canvas);
    }

    // ======================Helper Start======================//
    /** 构建Bitmap */
    private void rebuildBitmap() {
        if (canvas == null)
            canvas = new Canvas();

        // Recycles the old bitmap before allocating a new one, so two full-size bitmaps are never
        // held at once.
        if (bitmap != null)
            bitmap.recycle();

        try {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            return;
        } catch (IllegalArgumentException e) {
            // A zero width or height gives no bitmap either; onDraw tries again on the next frame.
            bitmap = null;
            return;
        }

        // Binds the drawing methods' canvas to the new bitmap, and reset then paints it.
        canvas.setBitmap(bitmap);
        reset();
    }


    @Override
    protected final float priceToY(long price, long range) {
        // Maps price/range from 1 to 0 onto y from 0 to 2*gridSpacing: a price equal to the range
        // gives the top, 0 gives the bottom, and half the range gives gridSpacing.
        return 2 * MinuteView.gridSpacing * 1 * (1 - (price * 1.0f / range) * 1);
    }

    protected final float priceToYDown(long price, long range) {
        // Maps onto the band below the plot, where 0 gives 3*gridSpacing and price equal to range
        // gives 2*gridSpacing.
        return MinuteView.gridSpacing * (3 - 1 * price * 1.0f / range);
    }


    /** 除以10并四舍五入 */
    private long roundToTens(long price) {
        // Rounds half up for non-negative prices; for example, 1234 gives 123 and 1235 gives 124.
        if (price % 10 >= 5) {
            return price / 10 + 1;
        } else {
            return price / 10;
        }
    }

    //======================Helper End======================//


    private void drawLabel(String data, int x, int y) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the text vertically on y. For example, a top of -30 and a bottom of 8 put the
        // baseline at y + 11.
        float basey = (float) (fm.bottom - fm.top) / 2 + y - fm.bottom;
        canvas.drawText(data, x, basey, paint);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // The colors are cached here and used on the next reset; only the background color reads
        // the passed theme.
        this.backgroundColor = theme.getColor(R.color.em_skin_color_5);
        this.gradientColor = SkinManager.getTheme().getColor(R.color.em_skin_color_41);
        this.lineColor = SkinManager.getTheme().getColor(R.color.em_skin_color_32_1);
    }
}
