/*
 * Renders an intraday price chart into an off-screen RGB_565 bitmap, which onDraw copies to the
 * screen. paint() draws in a fixed order: background and grid, the price line with its filled
 * area, the price scale, an optional current-price line, and the time labels in the bottom strip.
 * The vertical layout comes from the static mHeight2 (half the price area) and mHeight3 (the time
 * strip). The horizontal layout comes from width2 (width times leftRate). Scale labels are first
 * computed into the MinuteViewData upPrices, upRates, downPrices and downRates arrays, symmetric
 * around the center price, and drawContent then draws them. The steps share the drawPaint field,
 * which several replace with a fresh Paint, so each step sets the properties it needs before
 * drawing.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MinuteView extends AbsBaseView {
    /**
     * Static, so every MinuteView shares these two values and each construction overwrites them;
     * mHeight2 is half the price area and mHeight3 is the height of the time strip below it.
     */
    public static float mHeight2 = 0;
    public static float mHeight3 = 0;
    private Shader gradientShader = null;
    private Paint drawPaint = null;
    private Paint textPaint = null;
    private Path linePath = null;
    /**
     * Starts as the configured dimension and becomes the full view height once onSizeChanged runs.
     */
    private int topTickHeight = 0;
    /**
     * Set only by reSkin, so with the two-argument constructor alone it keeps its default 0 until
     * reSkin is called.
     */
    private int backgroundColor;
    private int grayLineColor;
    private int importantBlackColor;
    private int tradeBlackColor;

    public MinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width2 = width;
        this.topTickHeight = (int) getResources().getDimension(R.dimen.dimen_trade_toptick_height);
        // The int cast truncates the strip height to whole pixels before it is stored in the float
        // field.
        mHeight3 = (int) getResources().getDimension(R.dimen.dimen_trade_minline_height);
        // With a 300 px tick height and a 40 px strip, mHeight2 becomes 130, so the price area
        // spans 0 to 260.
        mHeight2 = (this.topTickHeight - mHeight3) / 2;

        drawPaint = new Paint();
        drawPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));

        linePath = new Path();
    }

    public MinuteView(Context context, AttributeSet attrs, MinuteViewData minuteViewData) {
        this(context, attrs);
        // A null argument leaves the field unchanged rather than clearing it.
        if (minuteViewData != null) {
            this.minuteViewData = minuteViewData;
        }
        reSkin(SkinManager.getCurrentTheme());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mHeight2 and mHeight3 keep their constructor values, while topTickHeight now follows the
        // real view height.
        width = w;

        width2 = width;
        height = h;
        topTickHeight = height;

        // Recreates the bitmap at the new size and repaints it at once.
        rebuildBitmap();
    }

    @Override
    public void paint() {
        // If a rebuild happens here, rebuildBitmap already calls paint() once, and this call then
        // draws the frame a second time.
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            rebuildBitmap();
            if (bitmap == null) {
                return;
            }
        }

        // For example, a width of 400 and a leftRate of 0.75 give a chart area 300 px wide; the
        // rest of the view lies to the right of the divider.
        width2 = (int) (width * minuteViewData.leftRate);

        drawGrid();

        drawMinuteLine(canvas);
        drawPriceScale(canvas);

        if(minuteViewData.isNotSymmetric) {
            drawCurrentPriceLine();
        }

        drawTimeLabels();
    }

    /**
     * Draws the start, middle and end times across the chart width, centered vertically in the
     * bottom strip.
     */
    private void drawTimeLabels() {
        if (minuteViewData != null) {
            drawPaint = new Paint();
            drawPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
            drawPaint.setColor(0xFFAAAAAA);
            drawPaint.setAntiAlias(true);

            int left = 1;
            // The "00:00" sample width sets the center and right positions. With width2 300 and a
            // 40 px sample, the center label starts at 129 and the right one at 259.
            int center = (width2 - 1 - (int) drawPaint.measureText("00:00")) / 2;
            int right = width2 - 1 - (int) drawPaint.measureText("00:00");

            int[] startXs = {left, center, right};

            drawCenteredText(minuteViewData.startTime, startXs[0], (int) (this.topTickHeight - mHeight3 / 2));
            drawCenteredText(minuteViewData.middleTime, startXs[1], (int) (this.topTickHeight - mHeight3 / 2));
            drawCenteredText(minuteViewData.endTime, startXs[2], (int) (this.topTickHeight - mHeight3 / 2));
        }
    }

    /**
     * Draws the background, the border and the grid lines.
     */
    private void drawGrid() {

        // An Error thrown while drawing is printed and swallowed, so the rest of paint() still
        // runs.
        try {
            // Clear background
            drawPaint = new Paint();

            drawPaint.setColor(this.backgroundColor);
            drawPaint.setStyle(Paint.Style.FILL);
            // Fills one pixel past topTickHeight so the last row is covered too.
            canvas.drawRect(0f, 0, width, topTickHeight + 1, drawPaint);


            // Draw border
            drawPaint.setColor(getResources().getColor(R.color.minute_view_frame_line_color));
            drawPaint.setStyle(Paint.Style.STROKE);
            // The border encloses only the price area, whose bottom edge is topTickHeight minus
            // mHeight3.
            canvas.drawRect(0f, 0, width - 1, topTickHeight - mHeight3, drawPaint);

            // The vertical divider at width2 runs the full height and separates the chart from the
            // area to its right.
            canvas.drawLine(width2, 0, width2, this.topTickHeight, drawPaint);

            drawPaint.setColor(getResources().getColor(R.color.minute_view_xy_line_color));
            // Draw horizontal lines
            float[] startYs = {mHeight2, mHeight2 * 2, mHeight2 * 3};
            // num is 2, so only mHeight2 (the center line) and 2 * mHeight2 (drawn in the frame
            // color as the bottom of the price area) are drawn; the third entry is never reached.
            int num = startYs.length - 1;
            for (int i = 0; i < num; ++i) {
                if (i == num - 1) {
                    drawPaint.setColor(getResources().getColor(R.color.minute_view_frame_line_color));
                }
                canvas.drawLine(0, startYs[i], width2, startYs[i], drawPaint);
            }

            drawPaint.setColor(getResources().getColor(R.color.minute_view_xy_line_color));
            // Draw vertical lines
            int[] startXs = {width2 / 4, width2 / 2, width2 * 3 / 4};
            for (int x : startXs) {
                // Each vertical line is dotted: one-pixel dashes every 3 px, from the top down to
                // the time strip.
                int bottomY = (int) (height - 1 - mHeight3);
                for (int y = 0; y < bottomY; y += 3) {
                    canvas.drawLine(x, y, x, y + 1, drawPaint);
                }
            }
            // Restores FILL after the STROKE style used for the lines above.
            drawPaint.setStyle(Paint.Style.FILL);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void drawPriceScale(Canvas canvas) {

        // The scale is skipped only when there is no data and the center price is also negative.
        if (minuteViewData.data == null && minuteViewData.getCenterPrice() < 0) {
            return;
        }

        // Both extremes are divided by 10 with halves rounded up before they are compared with the
        // center price.
        long max1 = this.roundToTen(minuteViewData.max1);
        long min1 = this.roundToTen(minuteViewData.min1);

        updatePriceLabels(canvas, max1, min1);
    }

    private void updatePriceLabels(Canvas canvas, long max, long min) {
        if (isDataEmpty()) {
            // With no data the scale is a fixed band of plus or minus 1% and 0.5% around the
            // center price; for a center of 10000 the labels are 10100, 10050, 9950 and 9900.
            float top = minuteViewData.getCenterPrice() * 1.01F;
            float mid = minuteViewData.getCenterPrice() * 1.005F;
            minuteViewData.upPrices[0] = PriceFormatter.formatPrice((int) top, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
            minuteViewData.upPrices[1] = PriceFormatter.formatPrice((int) mid, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

            minuteViewData.upRates[0] = "1.00%";
            minuteViewData.upRates[1] = "0.50%";

            float midBot = minuteViewData.getCenterPrice() * 0.995F;
            float bot = minuteViewData.getCenterPrice() * 0.99F;
            minuteViewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(midBot), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
            minuteViewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(bot), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

            minuteViewData.downRates[0] = "0.50%";
            minuteViewData.downRates[1] = "1.00%";

            drawContent(canvas);
            return;
        }

        // The symmetric branches take whichever extreme lies further from the center price and
        // mirror it, so the scale stays centered. Equal distances with max not equal to min fall
        // through to paintDownward.
        if (minuteViewData.isNotSymmetric) {
            drawPriceColors(max, min, canvas);
        } else if (Math.abs(max - minuteViewData.getCenterPrice()) > Math.abs(min - minuteViewData.getCenterPrice())) {// 最高
            Logger2.log("MinView", "paint2Up");
            paintUpward(max, canvas);
        } else if (max == min) {// 最高=最低
            Logger2.log("MinView", "paintNormal");
            paintNormal(canvas);
        } else {// 最低
            Logger2.log("MinView", "paint2Down");
            paintDownward(min, canvas);
        }
    }

    /**
     * Builds a scale from the high side. With a center of 1000 and a max of 1100, the upper labels
     * are 1100 and 1050, and the lower labels are 950 and 900, carrying the same rates.
     */
    private void paintUpward(long max, Canvas canvas) {
        long temp = max;
        // max is reused to hold half the distance from the center, using integer division.
        max = (temp - minuteViewData.getCenterPrice()) / 2;
        minuteViewData.upPrices[0] = PriceFormatter.formatPrice(temp, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.upPrices[1] = PriceFormatter.formatPrice(temp - max, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

        minuteViewData.upRates[0] = PriceFormatter.formatRate(temp, minuteViewData.getCenterPrice());
        minuteViewData.upRates[1] = PriceFormatter.formatRate(temp - max, minuteViewData.getCenterPrice());

        float rate = (float) temp / minuteViewData.getCenterPrice() - 1;
        float rate1 = (float) (temp - max) / minuteViewData.getCenterPrice() - 1;

        minuteViewData.downRates[0] = minuteViewData.upRates[1];
        minuteViewData.downRates[1] = minuteViewData.upRates[0];

        // Mirrors each upper price below the center by the same relative distance, and Math.round
        // keeps the result near the exact mirror.
        float f = minuteViewData.getCenterPrice() * Math.abs(1 - rate1);
        float f2 = minuteViewData.getCenterPrice() * Math.abs(1 - rate);

        minuteViewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(f), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(f2), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        drawContent(canvas);
    }

    private void paintDownward(long min, Canvas canvas) {
        // Reflects the low extreme above the center. A center of 1000 and a min of 880 give 1120,
        // so the labels become 1120 and 1060 above and 940 and 880 below.
        min = minuteViewData.getCenterPrice() * 2 - min;
        long max = (min - minuteViewData.getCenterPrice()) / 2;
        minuteViewData.upPrices[0] = PriceFormatter.formatPrice(min, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.upPrices[1] = PriceFormatter.formatPrice(min - max, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

        minuteViewData.upRates[0] = PriceFormatter.formatRate(min, minuteViewData.getCenterPrice());
        minuteViewData.upRates[1] = PriceFormatter.formatRate(min - max, minuteViewData.getCenterPrice());

        float rate = (float) min / minuteViewData.getCenterPrice() - 1;
        float rate1 = (float) (min - max) / minuteViewData.getCenterPrice() - 1;

        minuteViewData.downRates[0] = minuteViewData.upRates[1];
        minuteViewData.downRates[1] = minuteViewData.upRates[0];

        float f = minuteViewData.getCenterPrice() * Math.abs(1 - rate1);
        float f2 = minuteViewData.getCenterPrice() * Math.abs(1 - rate);

        minuteViewData.downPrices[0] =
            PriceFormatter.formatPrice(Math.round(f), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.downPrices[1] =
            PriceFormatter.formatPrice(Math.round(f2), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        drawContent(canvas);
    }

    private void paintNormal(Canvas canvas) {
        // The same fixed plus or minus 1% and 0.5% band as the no-data case, used when the high
        // and low are equal.
        float f2 = minuteViewData.getCenterPrice() * 1.01F;
        float f3 = minuteViewData.getCenterPrice() * 1.005F;
        minuteViewData.upPrices[0] = PriceFormatter.formatPrice((int) f2, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.upPrices[1] = PriceFormatter.formatPrice((int) f3, minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

        minuteViewData.upRates[0] = "1.00%";
        minuteViewData.upRates[1] = "0.50%";

        float f4 = minuteViewData.getCenterPrice() * 0.995F;
        float f5 = minuteViewData.getCenterPrice() * 0.99F;
        minuteViewData.downPrices[0] =
            PriceFormatter.formatPrice(Math.round(f4), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);
        minuteViewData.downPrices[1] =
            PriceFormatter.formatPrice(Math.round(f5), minuteViewData.decLen, minuteViewData.decLen2, minuteViewData.isWaihui);

        minuteViewData.downRates[0] = "0.50%";
        minuteViewData.downRates[1] = "1.00%";
        drawContent(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Clears the gradient shader that drawMinuteLine leaves on the shared paint, which would
        // otherwise tint the text.
        drawPaint.setShader(null);
        drawPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        drawPaint.setAntiAlias(true);

        String str;
        float y;

        drawPaint.setColor(getResources().getColor(R.color.minute_view_right_text_color));
        drawPaint.setTextAlign(Paint.Align.RIGHT);

        str = minuteViewData.upRates[0];
        // The top rate is right-aligned 5 px inside the divider, with its baseline one text size
        // below the top edge.
        y = 0 + (int) drawPaint.getTextSize();

        canvas.drawText(str, width2 - 5, y, drawPaint);

        str = minuteViewData.downRates[1];
        // The bottom rate sits 8 px above the bottom of the price area, 2 * mHeight2.
        y = 2 * mHeight2 - 8;

        canvas.drawText(str, width2 - 5, y, drawPaint);

        // Alignment is reset because later steps draw with left-aligned text.
        drawPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Returns false when zero volume should be hidden and the volume is zero, and always returns
     * false when isGcOrR is set.
     */
    private boolean shouldPaintBar(long m) {
        boolean flag = true;
        // 如果检查成交量,并且当前成交量为零,不显示
        if (this.minuteViewData.checkAmountWhenDrawMinLine && (m == 0)) {
            flag = false;
        }
        // isGcOrR 时不显示
        if (this.minuteViewData.isGcOrR) {
            flag = false;
        }
        return flag;
    }

    /**
     * 画均线
     *
     * @param canvas
     */
    private void drawAvgLine(Canvas canvas) {
        // Draws the average-price line from column 2 of each data row, skipping points that
        // shouldPaintBar rejects for their column 3 volume.
        if (minuteViewData.data != null && minuteViewData.max2 >= 0
            && minuteViewData.min2 >= 0 && minuteViewData.data.length != 0) {
            if (!minuteViewData.needPaintMinute) {
                return;
            }
            drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeWidth(2);

            float f = (int) this.priceToY(minuteViewData.data[0][2] - minuteViewData.min1, minuteViewData.max1
                - minuteViewData.min1);
            // q starting at 1 marks that no point has been placed yet, so the first accepted point
            // only sets the start. Any later point whose x truncates to 1 also skips the segment
            // after it.
            float q = 1.0F;
            for (int p = 0; p < minuteViewData.length; ++p) {
                // width2 is an int, so x is integer-divided before the float conversion. With
                // width2 300 and 241 rows, point 120 lands at 149.
                float nextX = width2 * 1 * p / minuteViewData.data.length;
                float nextY = (int) this.priceToY(minuteViewData.data[p][2] - minuteViewData.min1,
                    minuteViewData.max1 - minuteViewData.min1);
                long l = minuteViewData.data[p][3];
                if (shouldPaintBar(l)) {
                    if ((int) q != 1
                        && minuteViewData.needPaintAvgLine) {
                        drawPaint.setColor(getResources().getColor(R.color.minute_view_avgline_color));
                        canvas.drawLine(q, f, nextX, nextY, drawPaint);
                    }
                    f = nextY;
                    q = nextX;
                }
            }
        }
    }

    private void drawMinuteLine(Canvas canvas) {

        // Nothing is drawn without data, with a negative max2 or min2, or when needPaintMinute is
        // off.
        if (minuteViewData.data == null || (minuteViewData.max2 < 0) || (minuteViewData.min2 < 0) || minuteViewData.data.length <= 0) {
            return;
        }

        if (!minuteViewData.needPaintMinute) {
            return;
        }

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);

        int cX = 1;
        float nextX;
        float nextY;

        // The first price from column 1 fixes the starting y of both the line and the fill.
        float q = (int) this.priceToY(minuteViewData.data[0][1] - minuteViewData.min1, minuteViewData.max1 - minuteViewData.min1);

        this.priceToYLower(minuteViewData.data[0][4] - minuteViewData.min3, minuteViewData.max3 - minuteViewData.min3);

        linePath.reset();
        // The fill path starts on the bottom edge of the price area, rises to each price point and
        // returns to the bottom.
        linePath.moveTo(cX, this.topTickHeight - mHeight3);

        for (int p = 0; p < minuteViewData.length; ++p) {
            nextX = this.width2 * 1 * p / minuteViewData.data.length;
            nextY = (int) this.priceToY(minuteViewData.data[p][1] - minuteViewData.min1, minuteViewData.max1 - minuteViewData.min1);

            // Each pass resets the shader, color and stroke width because the previous pass left
            // the paint set up for the fill. drawLine ignores the FILL style.
            drawPaint.setShader(null);
            drawPaint.setColor(getResources().getColor(R.color.minute_view_minuteline_color));
            drawPaint.setStrokeWidth(3);
            canvas.drawLine(cX, q, nextX, nextY, drawPaint);
            // Both gradient stops are the same color, so the fill is a uniform translucent tint at
            // alpha 40. Only the shader built on the last pass is in effect when the path is
            // drawn.
            gradientShader = new LinearGradient(cX, 0, nextX, this.topTickHeight - mHeight3, Color.parseColor("#3381E3"), Color.parseColor("#3381E3"), Shader.TileMode.CLAMP);

            // Fill area below the minute line
            drawPaint.setAlpha(40);
            drawPaint.setStrokeWidth(1);
            drawPaint.setShader(gradientShader);
            drawPaint.setStyle(Paint.Style.FILL);
            if (p == 0) {
                linePath.lineTo(cX, q);
            } else {
                // Path points are placed 3 px below the line so the fill sits under the 3 px
                // stroke.
                linePath.lineTo(nextX, nextY + 3);
            }

            cX = (int) nextX;
            q = nextY;

        }
        // Drops the path back to the bottom at the last x; close() then joins it to the starting
        // corner.
        linePath.lineTo(cX, this.topTickHeight - mHeight3);
        linePath.close();

        // Drawn after the loop with the paint state from the last pass, so the fill covers the
        // area under the line.
        canvas.drawPath(linePath, drawPaint);
    }

    @Override
    protected final float priceToY(long value, long range) {
        // Maps a price offset to a y in the price area: 0 at the top and 2 * mHeight2 at the
        // bottom. With mHeight2 100, min 900, max 1100 and a price of 1000, the result is 100. A
        // zero range gives NaN or infinity, not an exception.
        return 2.0F * mHeight2 * 1.0F * (1.0F - 1.0F * value / range * 1.0F);
    }

    protected final float priceToYLower(long value, long range) {
        // Maps the value into the band from 2 * mHeight2 down to 3 * mHeight2 below the price
        // area.
        return mHeight2 * (3.0F - 1.0F * value / range);
    }

    private long roundToTen(long value) {
        // Divides by 10, rounding halves up for non-negative values: 1234 becomes 123 and 1235
        // becomes 124.
        if (value % 10L >= 5L) {
            return value / 10L + 1L;
        }
        return value / 10L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing or recycled bitmap is rebuilt here, and the rebuild repaints it.
        if ((this.bitmap == null) || (this.bitmap.isRecycled())) {
            rebuildBitmap();
        }
        if (this.bitmap != null) {
            // The alpha of drawPaint applies to this copy. After a normal paint() it is the opaque
            // time-label paint.
            canvas.drawBitmap(this.bitmap, 0f, 0f, this.drawPaint);
        }
        super.onDraw(canvas);
    }


    private void rebuildBitmap() {
        // One Canvas is kept and pointed at each new bitmap.
        if (this.canvas == null) {
            this.canvas = new Canvas();
        }
        // The old bitmap is recycled before the new allocation, so a failed allocation leaves the
        // field null. The next onDraw then tries again.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        try {
            // RGB_565 uses 16 bits per pixel and has no alpha channel.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError error) {
            this.bitmap = null;
            return;
        } catch (IllegalArgumentException error) {
            // A zero width or height gives no bitmap either.
            this.bitmap = null;
            return;
        }
        this.canvas.setBitmap(bitmap);
        // Binding the canvas before painting is required, because paint() draws through
        // this.canvas.
        paint();
    }

    /**
     * 将文字以 y 为垂直中心绘制
     *
     * @param text  绘制的文字
     * @param right 文字的x坐标
     * @param y     垂直中心的y坐标
     */
    private void drawCenteredText(String text, int right, int y) {
        Paint.FontMetrics fm = drawPaint.getFontMetrics();
        // Moves the baseline so the glyph box is centered on y. With a top of -30 and a bottom of
        // 8, the baseline is y + 11 and the text spans y - 19 to y + 19.
        float mathx = y + (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(text, right, mathx, drawPaint);
    }

    @Override
    public void reSkin(SkinTheme s) {
        // Reads the theme colors. The three-argument constructor calls this, and only
        // backgroundColor feeds the drawing code shown.
        backgroundColor = s.getColor(R.color.minute_view_background);
        grayLineColor = s.getColor(R.color.trade_gray_line);
        importantBlackColor = s.getColor(R.color.important_black);
        tradeBlackColor = s.getColor(R.color.trade_black);
    }
}
