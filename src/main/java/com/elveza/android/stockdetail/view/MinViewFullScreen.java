/*
 * Draws an intraday minute chart into an off-screen RGB_565 bitmap and copies it to the view in
 * onDraw. The chart has a price area with a dotted grid and price and percentage labels, a volume
 * area with coloured bars, a bottom time bar, and a right-hand pane that shows five-level bid/ask
 * quotes, a trade list or one of several other detail layouts. paint() makes sure the bitmap and
 * arrow images exist and sets the left chart width. It then runs the drawing steps in a fixed
 * order, starting with paintFrame, which clears the background. The steps read the shared viewData
 * and draw onto mCanvas, and most of them share the mutable paint field. The vertical layout is
 * derived once in the constructor and reused by getY1 (price area) and getY2 (volume area).
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.LogUtil;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;

/**
 * Extends AbsMinView and overrides its margin, price-to-y, close-line and scale hooks. Throughout,
 * width is the right edge of the left chart and mWidth is the full bitmap width, so the right pane
 * spans width to mWidth - marginRight.
 */
public class MinViewFullScreen extends AbsMinView {

    /**
     * Shared by most drawing steps and replaced with a new Paint by several of them. A step that
     * does not replace it inherits the colour, text size and alignment left by whichever step ran
     * before it in paint().
     */
    private Paint paint = new Paint();

    /**
     * Copy of mHeight taken at construction; all of this class's vertical layout is computed from
     * it.
     */
    private int height = 0;
    /**
     * Line height and bottom offset of the large font, measured once in the constructor;
     * paintBuynSale5 uses them to centre the large sell and buy labels vertically in each half of
     * the pane.
     */
    private int buySellFontHeight = 0;
    private int buySellBottomHeight = 0;

    protected Logger4 log4j = LoggerFactory.getLogger("MinViewFullScreen");

    private float mHeight1;// 价格区的高度
    /**
     * Static, so these two heights are shared by every instance, and each constructor call
     * overwrites them for all views of this class.
     */
    public static float mHeight2;// 价格区高度的一半
    public static float mHeight3;// 价格区与成交量区之间、底部时间栏的高度

    public MinViewFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before mHeight2 is derived, because the two gaps of this height are subtracted from
        // the total height first.
        mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
        // Uses the screen height as the bitmap width, so the full-screen chart is laid out for a
        // landscape orientation.
        mWidth = ScreenSize.screenHeight;
        width = (int) (mWidth * viewData.leftRate);
        height = mHeight;
        marginLeft = getMarginLeft();
        marginRight = getMarginRight();
        // The height splits into price area (2 × mHeight2), gap (mHeight3), volume area (mHeight2)
        // and time bar (mHeight3). For example, height 400 and mHeight3 40 give mHeight2 = 320 / 3
        // ≈ 106.7 and mHeight1 ≈ 213.3, and the parts add back up to 400.
        mHeight2 = (height - mHeight3 * 2) / 3;
        mHeight1 = mHeight2 * 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
        Paint.FontMetrics tempFontMetrics = paint.getFontMetrics();
        buySellFontHeight = (int) (tempFontMetrics.bottom - tempFontMetrics.top);
        buySellBottomHeight = (int) (tempFontMetrics.bottom);
        super.resetButtonBitmap();
    }

    /**
     * The left margin comes from a dimension resource, and getMarginRight returns the same value,
     * so the left chart has equal margins on both sides.
     */
    @Override
    public int getMarginLeft() {
        return (int) (getResources().getDimension(R.dimen.horizontal_stock_margin));
    }

    @Override
    public int getMarginRight() {
        return getMarginLeft();
    }

    /**
     * Maps a price offset within the price range to a y inside the price area. A value equal to
     * range gives 0 (top), value 0 gives 2 × mHeight2 (bottom), and a zero range puts every point
     * on the middle line.
     */
    @Override
    protected final float getY1(long value, long range) {
        if (range == 0) {
            return mHeight2;
        }
        // With range 120 and value 30 the result is 2 × mHeight2 × 0.75, one quarter of the way
        // down from the top. Values outside 0..range land above or below the area.
        return 2.0F * mHeight2 * 1.0F * (1.0F - value * 1.0F / range * 1.0F);
    }

    /**
     * Maps a value into the volume area, measuring upward from its bottom edge at mHeight1 +
     * mHeight3 + mHeight2 (that is, height - mHeight3). For example, value = range gives the top
     * edge of the area, and a zero range returns the bottom edge. The non-zero result is truncated
     * to an int.
     */
    private final float getY2(long value, long range) {
        return range == 0 ? mHeight1 + mHeight3 + mHeight2
                : (int) (mHeight1 + mHeight3 + mHeight2 - value * (mHeight2 * 1.0F / range));
    }

    // 四舍五入去掉最后一位
    private int format45Price(int price) {
        // Rounds half up when dropping the last digit: 12345 becomes 1235 and 12344 becomes 1234.
        // For a negative input the remainder is zero or negative, so the digit is simply dropped
        // with truncation toward zero.
        return price % 10 >= 5 ? price / 10 + 1 : price / 10;
    }

    /**
     * 坐标原点在左上角，按y中点画文字。
     *
     * @param text 要画的文字
     * @param x    文字左边的坐标
     * @param y    行中心的y坐标
     */
    private void paintTextCenterOfTheLine(String text, int x, int y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the baseline so the text's top-to-bottom box is centred on y. For example, top
        // -20, bottom 5 and y 100 give 12.5 + 100 - 5 = 107.5. x is read according to the paint's
        // current alignment, so callers that set Align.RIGHT pass the right edge.
        float dy = (fontMetrics.bottom - fontMetrics.top) / 2 + y - fontMetrics.bottom;// 给定的y是行中心的y坐标
        mCanvas.drawText(text, x, dy, paint);
    }

    private void paintTwoButton(Canvas canvas) {
        paint = new Paint();
        paint.setAntiAlias(true);
        int paneStartX = width + 1;

        // The tab row sits at the top of the right pane and is mHeight3 tall. Type 0 highlights
        // the left half and any other type highlights the right half. Each half is (mWidth - width
        // - marginRight) / 2 wide and inset by 2 px.
        if (viewData.type == 0) {//五档买卖
            paint.setColor(wudang_select_bg_color);
            canvas.drawRect(width + 2, 0, width + (mWidth - width - marginRight) / 2 - 2, mHeight3, paint);
        } else {
            paint.setColor(wudang_select_bg_color);
            canvas.drawRect(width + (mWidth - width - marginRight) / 2 + 2, 0, mWidth - 2 - marginRight, mHeight3, paint);
        }
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setTextAlign(Paint.Align.CENTER);
        if (viewData.type != 0) {
            paint.setColor(text_gray);
        } else {
            paint.setColor(wudang_select_text_color);
        }
        int pane1StartX = width;
        int panelWidth = 0;
        // Each label is centred in a slot as wide as the pressed-button bitmap. The baseline is
        // half the bitmap height plus half the text size, and the second label is shifted right by
        // one bitmap width plus 2.
        int x = pane1StartX + (panelWidth = btnBitmapWudangPressed.getWidth()) / 2;
        int y = (int) (btnBitmapWudangPressed.getHeight() / 2 + paint.getTextSize() / 2);
        canvas.drawText("五档", x, y, paint);
        if (viewData.type == 0) {
            paint.setColor(text_gray);
        } else {
            paint.setColor(wudang_select_text_color);
        }
        canvas.drawText("明细", panelWidth + 2 + x, y, paint);

        paint.setColor(frame_color);
        // Draws a separator under the tab row across the whole right pane.
        canvas.drawLine(width, mHeight3, mWidth - marginRight, mHeight3, paint);
    }

    private void paintTime() {
        if (viewData != null) {
            // 画时间
            paint = new Paint();
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
            paint.setColor(text_gray);
            paint.setAntiAlias(true);
            int[] timesWidth = new int[2];
            timesWidth[0] = marginLeft + 1;
            // The end time is placed by measuring "00:00", so it ends at the right margin only
            // when the time string is that width in this font.
            timesWidth[1] = width - 1 - marginRight - (int) paint.measureText("00:00");
            // Both times are centred vertically in the bottom bar, whose middle is at height -
            // mHeight3 / 2.
            paintTextCenterOfTheLine(viewData.startTime, timesWidth[0], (int) (height - mHeight3 / 2));
            paintTextCenterOfTheLine(viewData.endTime, timesWidth[1], (int) (height - mHeight3 / 2));
        }
    }

    @Override
    protected void paintClosePriceLine() {
        // Draws nothing when the previous close equals the centre price, because the solid middle
        // grid line already marks that level.
        if (viewData.getClosePrice() != viewData.getCenterPrice()) {
            Paint tmpPaint = new Paint();
            tmpPaint.setColor(text_gray);
            tmpPaint.setStyle(Style.STROKE);
            tmpPaint.setStrokeWidth(2);

            float startX = marginLeft;
            // The close price is multiplied by 10 to match the scale of min1 and max1, which keep
            // one more digit than the centre price. paintScale drops that digit with format45Price
            // for the same reason.
            float startY = (int) (getY1(viewData.getClosePrice() * 10 - viewData.min1, viewData.max1 - viewData.min1));
            float stopX = width - marginRight;

            // 把虚线拆解成为点的绘制
            for (int i = (int) startX; i < stopX; i++) {
                mCanvas.drawPoint(i, startY, tmpPaint);
                i += 2;
            }
            tmpPaint.setStyle(Style.FILL);
        }
    }

    private void paintFrame() {
        try {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(bg_color);
            mPaint.setStyle(Style.FILL);
            // The whole bitmap is filled first; every later step in paint() draws on top of this
            // background.
            mCanvas.drawRect(0, 0, mWidth, height, mPaint);//横屏绘制底色
            mPaint.setColor(frame_color);
            mPaint.setStyle(Style.STROKE);
            mCanvas.drawRect(marginLeft, 0, width -  marginRight, mHeight2 * 2, mPaint);
            mCanvas.drawRect(marginLeft, mHeight2 * 2 + mHeight3, width -  marginRight, height - mHeight3 - 1, mPaint);// 成交量区域
            // Draws the right pane border only for a non-negative detail type.
            if(viewData.rightPriceDetailType >= 0){// 右侧明细区的边框
                mCanvas.drawRect(width + 1, 0, mWidth - 1 - marginRight, height - 1, mPaint);
            }


            mPaint.setColor(frame_color);
            // These are solid horizontal lines at the centre-price level (mHeight2), the bottom of
            // the price area, the top of the volume area and the bottom of the volume area.
            float vLines[] = new float[]{mHeight2,
                    mHeight1,
                    mHeight1 + mHeight3, height - mHeight3
            };
            // 画横线
            for (int i = 0, iLength = vLines.length; i < iLength; i++) {
                mCanvas.drawLine(marginLeft, vLines[i], width -  marginRight, vLines[i], mPaint);
            }
            // Dotted quarter lines sit halfway between the price area's top, middle and bottom,
            // and at the middle of the volume area. These rows line up with the labels drawn by
            // paintSacleNumber and paintScaleNumberChenjiaoliang.
            float hLines[] = new float[]{mHeight2 / 2,
                    mHeight2 + mHeight2 / 2,
                    height - mHeight3 - mHeight2 / 2
            };
            // 画横虚线
            float startX = 0;
            float stopX = 0;
            int skipX = 3;
            for (int i = 0, iLength = hLines.length; i < iLength; i++) {
                startX = marginLeft;
                stopX = width -  marginRight;
                for (int j = (int) startX; j < stopX; j++) {
                    mCanvas.drawPoint(j, hLines[i], mPaint);
                    j += 2;
                }
            }
            // 画竖虚线
            float x1 = marginLeft + (width -  marginRight - marginLeft) / 4;
            float x2 = marginLeft + (width -  marginRight - marginLeft) / 2;
            float x3 = marginLeft + (width -  marginRight - marginLeft) * 3 / 4;
            float[] xLines = new float[]{x1, x2, x3};

            skipX = 3;
            for (int i = 0, iLength = xLines.length; i < iLength; i++) {
                int startY1 = 0;
                stopX = (int) mHeight1 - 1;
                // j advances by skipX each pass (the loop step plus skipX - 1), which gives one
                // dot every 3 px.
                for (int j = startY1; j < stopX; j++) {
                    mCanvas.drawPoint(xLines[i], j, mPaint);
                    j += skipX - 1;
                }
                startY1 = (int) mHeight1 + (int) mHeight3;
                stopX = height - (int) mHeight3 - 1;
                for (int j = startY1; j < stopX; j++) {
                    mCanvas.drawPoint(xLines[i], j, mPaint);
                    j += skipX - 1;
                }
            }
            // This sets the style of the shared paint field, not of mPaint, which was used above.
            paint.setStyle(Paint.Style.FILL);
            if (viewData.isNotSymmetric) {//非对称就需要画
                paintClosePriceLine();
            }
        } catch (Error ee) {
            ee.printStackTrace();
        }
    }

    public void paintScale(Canvas canvas) {

        // max1 and min1 lose their extra digit before they are compared with the centre price in
        // paintY1.
        if (viewData.data != null || viewData.getOpenPrice() >= 0) {
            paintY1(canvas, format45Price((int) viewData.max1), format45Price((int) viewData.min1));
        }
    }

    private void paintY1(Canvas canvas, int max1Calc, int min1Calc) {
        // With no data to scale, the labels are fixed at ±0.5% and ±1% around the centre price.
        // For a centre price of 1000 the prices are 1010 and 1005 above, and 995 and 990 below.
        if (isNoDataToPaintScale()) {// 初始状态
            float upPrice2 = ((float) viewData.getCenterPrice()) * (1.005f);
            float upPrice1 = ((float) viewData.getCenterPrice()) * (1.01f);
            // Upper prices are truncated with (int) while lower prices use Math.round, so an upper
            // value such as 1005.9 is shown as 1005.
            viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) upPrice1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) upPrice2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.upRates[0] = "1.00%";
            viewData.upRates[1] = "0.50%";

            float dowmPrice2 = ((float) viewData.getCenterPrice()) * (0.995f);
            float dowmPrice1 = ((float) viewData.getCenterPrice()) * (0.99f);

            viewData.downPrices[0] = PriceFormatter.formatPrice((long) Math.round(dowmPrice2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(dowmPrice1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.downRates[0] = "0.50%";
            viewData.downRates[1] = "1.00%";
            paintSacleNumber(canvas);
        } else if (viewData.isNotSymmetric) {
            paintNotSymmetric(max1Calc, min1Calc, canvas);
        } else if (Math.abs(max1Calc - viewData.getCenterPrice()) > Math.abs(min1Calc
                - viewData.getCenterPrice())) { //上边波动大
            LogUtil.debug("MinView", "paint2Up");
            paint2Up(max1Calc, canvas);
        } else {
            // Equal max and min after rounding, with neither farther from the centre, falls back
            // to the fixed ±0.5% and ±1% labels.
            if (max1Calc == min1Calc) {
                LogUtil.debug("MinView", "paintNormal");
                paintNormal(canvas);
            } else {
                LogUtil.debug("MinView", "paint2Down");
                paint2Down(min1Calc, canvas);
            }
        }
    }

    private void paint2Up(int max1Calc, Canvas canvas) {
        // diff is half the distance from the centre to the maximum, using integer division. For
        // centre 1000 and max 1080, diff is 40, so the upper labels are 1080 and 1040.
        int diff = (max1Calc - viewData.getCenterPrice()) / 2;

        viewData.upPrices[0] = PriceFormatter.formatPrice((long) max1Calc, viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice((long) max1Calc - diff, viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(max1Calc, viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter.
                formatRate(max1Calc - diff, viewData.getCenterPrice());
        // The rates are the fractions above the centre. In the example these are 0.08 and 0.04,
        // which mirror to lower prices (1 - 0.04) × 1000 = 960 and (1 - 0.08) × 1000 = 920.
        float rate0 = ((float) max1Calc) / viewData.getCenterPrice() - 1;
        float rate1 = ((float) max1Calc - diff)
                / viewData.getCenterPrice() - 1;
        // The lower rate labels reuse the upper rate strings in reverse order, because the scale
        // is symmetric about the centre.
        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        float dowmPrice1 = (1 - rate1) * viewData.getCenterPrice();
        float dowmPrice0 = (1 - rate0) * viewData.getCenterPrice();

        viewData.downPrices[0] = PriceFormatter.formatPrice((long) Math.round(dowmPrice1), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(dowmPrice0), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);

        // A mirrored price below zero is shown as blank. For centre 1000 and max 2500, rate0 is
        // 1.5, so downPrice0 would be -500.
        if (dowmPrice1 < 0) {
            viewData.downPrices[0] = "";
            viewData.downRates[0] = "";
        }
        if (dowmPrice0 < 0) {
            viewData.downPrices[1] = "";
            viewData.downRates[1] = "";
        }
        paintSacleNumber(canvas);
    }

    private void paint2Down(int min1Calc, Canvas canvas) {
        // Reflects the minimum above the centre and then proceeds exactly like paint2Up. For
        // centre 1000 and min 940 this gives 1060, so the labels are 1060 and 1030 above, and 970
        // and 940 below.
        int min = viewData.getCenterPrice() * 2 - min1Calc;


        int diff = (min - viewData.getCenterPrice()) / 2;

        viewData.upPrices[0] = PriceFormatter.formatPrice((long) min, viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice((long) min - diff, viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(min, viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter
                .formatRate(min - diff, viewData.getCenterPrice());

        float rate0 = ((float) min) / viewData.getCenterPrice() - 1;
        float rate1 = ((float) min - diff)
                / viewData.getCenterPrice() - 1;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        float dowmPrice1 = (1 - rate1) * viewData.getCenterPrice();
        float dowmPrice0 = (1 - rate0) * viewData.getCenterPrice();

        viewData.downPrices[0] = PriceFormatter.formatPrice((long) Math.round(dowmPrice1), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(dowmPrice0), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);

        if (dowmPrice1 < 0) {
            viewData.downPrices[0] = "";
            viewData.downRates[0] = "";
        }
        if (dowmPrice0 < 0) {
            viewData.downPrices[1] = "";
            viewData.downRates[1] = "";
        }
        paintSacleNumber(canvas);
    }

    /**
     * Uses the same fixed ±0.5% and ±1% labels and the same truncate-up, round-down rule as the
     * no-data case in paintY1.
     */
    private void paintNormal(Canvas canvas) {
        float upPrice2 = ((float) viewData.getCenterPrice()) * (1.005f);
        float upPrice1 = ((float) viewData.getCenterPrice()) * (1.01f);
        viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) upPrice1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) upPrice2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = "1.00%";
        viewData.upRates[1] = "0.50%";

        float dowmPrice2 = ((float) viewData.getCenterPrice()) * (0.995f);
        float dowmPrice1 = ((float) viewData.getCenterPrice()) * (0.99f);

        viewData.downPrices[0] = PriceFormatter.formatPrice((long) Math.round(dowmPrice2), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(dowmPrice1), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.downRates[0] = "0.50%";
        viewData.downRates[1] = "1.00%";
        paintSacleNumber(canvas);
    }

    @Override
    protected void paintSacleNumber(Canvas canvas) {
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setAntiAlias(true);
        paint.setColor(text_red);
        paint.setTextAlign(Align.LEFT);
        int x1 = marginLeft + 1;
        // The top row's baseline is at the text size, so the text hangs just below the top edge.
        // The bottom row's baseline is at 2 × mHeight2, so it sits on the bottom edge, which keeps
        // both rows inside the price area.
        canvas.drawText(viewData.upPrices[0], x1, 0 + (int) paint
                .getTextSize(), paint);

        paint.setTextAlign(Align.RIGHT);
        x1 = width - 1 - marginRight;
        canvas.drawText(viewData.upRates[0], x1, 0 + (int) paint
                .getTextSize(), paint);

        // The middle three rows are centred on the quarter, centre and three-quarter grid lines
        // drawn by paintFrame. Red is used above the centre, gray at the centre and green below
        // it.
        int y1 = (int) (mHeight2 / 2);
        paint.setTextAlign(Align.LEFT);
        paint.setColor(text_red);
        x1 = (marginLeft + 1);
        paintTextCenterOfTheLine(viewData.upPrices[1], x1, y1);

        paint.setTextAlign(Align.RIGHT);
        x1 = width - 1 - marginRight;
        paintTextCenterOfTheLine(viewData.upRates[1], x1, y1);

        paint.setTextAlign(Align.LEFT);
        String centerPriceString = PriceFormatter.formatPrice((long) viewData
                .getCenterPrice(), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        paint.setColor(text_gray);
        x1 = marginLeft + 1;
        y1 = (int) mHeight2;
        paintTextCenterOfTheLine(centerPriceString, x1, y1);
        paint.setTextAlign(Align.RIGHT);
        x1 = width - 1 - marginRight;
        paintTextCenterOfTheLine(viewData.getCenterRate(), x1, y1);

        paint.setTextAlign(Align.LEFT);

        float x2 = mHeight2 + mHeight2 / 2;
        paint.setColor(text_green);
        paint.setTextAlign(Align.LEFT);
        x1 = marginLeft + 1;
        paintTextCenterOfTheLine(viewData.downPrices[0], x1, (int) x2);

        paint.setTextAlign(Align.RIGHT);
        x1 = width - 1 - marginRight;

        paintTextCenterOfTheLine(viewData.downRates[0], x1, (int) x2);

        // The last row uses a plain baseline at the bottom of the price area rather than centring,
        // so it stays above the bottom line.
        x2 = (mHeight2 * 2);

        paint.setTextAlign(Align.LEFT);
        x1 = (marginLeft + 1);
        paint.setColor(text_green);
        canvas.drawText(viewData.downPrices[1], x1, x2, paint);

        paint.setTextAlign(Align.RIGHT);
        x1 = (width - 1 - marginRight);
        canvas.drawText(viewData.downRates[1], x1, x2, paint);
    }

    /*
     * 判断分时均线是否要显示
     */
    private boolean needPaintAvgLine(long needAmountToDraw) {
        // The average line is suppressed for a point whose volume is zero when
        // checkAmountWhenDrawMinLine is set, and for every point when isGcOrR is true.
        if (viewData.checkAmountWhenDrawMinLine && needAmountToDraw == 0) {
            return false;
        } else if (viewData.isGcOrR) {
            return false;
        } else {
            return true;
        }
    }

    public void paintAvgLine(Canvas canvas) {
        // data must have at least one row, because row 0 is read before the loop to seed the first
        // point.
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || !viewData.needPaintMinute) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        int m = viewData.length;
        float xFloat = 1;//画线
        // Column 2 of each data row holds the value for the average line, scaled on the same
        // min1..max1 range as the price line.
        float yFloat = (int) getY1((viewData.data[0][2]-viewData.min1), viewData.max1-viewData.min1);
        float tempXFloat = 1;// 为1时表示还没有上一个点
        float tempYFloat = (int) getY1((viewData.data[0][2]-viewData.min1), viewData.max1-viewData.min1);
        for (int i = 0; i < m; i++) {
            // i runs only to viewData.length, but x is spaced by data.length, so a partial day
            // covers only part of the width. For example, a width of 800, margins of 10, 240 slots
            // and i = 120 give 780 × 120 / 240 + 10 = 400. The division is integer division.
            xFloat = (width -  marginLeft -  marginRight) * i / viewData.data.length + marginLeft;//画线
            yFloat = (int) getY1((viewData.data[i][2]-viewData.min1), viewData.max1-viewData.min1);// 均线
            // A skipped point leaves the previous point unchanged, so the next segment bridges
            // over it.
            if (needPaintAvgLine(viewData.data[i][3])) //根据 viewData.data[i][3]判断是否禁止绘制均线
            {
                // An x of 1 means no previous point has been recorded yet, so the first drawable
                // point is only stored and no segment is drawn.
                if ((int) tempXFloat == 1) {
                    tempYFloat = yFloat;
                    tempXFloat = xFloat;
                } else {
                    // When needPaintAvgLine2 declines index i, no segment is drawn, but the point
                    // still becomes the previous one, so a gap appears instead of a bridge.
                    if(needPaintAvgLine2(i)){
                        paint.setColor(avg_color);// 均线
                        canvas.drawLine(tempXFloat, tempYFloat, xFloat, yFloat, paint);
                    }
                    tempYFloat = yFloat;
                    tempXFloat = xFloat;
                }
            }
        }
        paint.setAntiAlias(true);
    }

    public void paintMinute(Canvas canvas) {
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || !viewData.needPaintMinute) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        float tmpX1 = marginLeft + 1;
        // Seeds the previous points for the three lines from row 0: column 1 for price, column 4
        // for the volume-area line and column 4 for the price-area line.
        float tmpY1 = (int) getY1((viewData.data[0][1]-viewData.min1), viewData.max1-viewData.min1);
        float tmpY3 = getY2((viewData.data[0][4]-viewData.min3), viewData.max3-viewData.min3);
        float tmpJinZhiY = (int) getY1((viewData.data[0][4]-viewData.min1), viewData.max1-viewData.min1);
        float x1, y1 = 0, y2 = 0, y3 = 0;
        for (int i = 0; i < viewData.length; i++) {
            // Starts 1 px right of the margin, so for i = 0 the first price segment has zero
            // length.
            x1 = (width -  marginLeft -  marginRight) * i / viewData.data.length + marginLeft + 1;
            y1 = (int) getY1((viewData.data[i][1]-viewData.min1), viewData.max1-viewData.min1);// 主线
            y2 = (int) getY2((viewData.data[i][3]-viewData.min2), viewData.max2-viewData.min2);// 成交量

            paint.setColor(line_color);// 分时线
            canvas.drawLine(tmpX1, tmpY1, x1, y1, paint);

            /**
             * 判断成交量线条颜色
             */
            if (viewData.getOpenPrice() != 0) {
                // The first bar is red when its rounded price is at or above the centre price.
                // Every later bar is red when its price is at or above the previous row's price,
                // and green otherwise.
                if (i == 0) {
                    if (PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getCenterPrice()) {
                        paint.setColor(text_red);
                    } else {
                        paint.setColor(text_green);
                    }
                } else {
                    if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
                        paint.setColor(text_red);
                    } else {
                        paint.setColor(text_green);
                    }
                }
                // A non-zero amountColor replaces the red or green choice for every bar.
                if (viewData.amountColor != 0) {
                    paint.setColor(viewData.amountColor);
                }

                // Each bar runs from the scaled volume down to the volume area's bottom edge, 1 px
                // right of the price point.
                canvas.drawLine(1 + x1, y2, 1 + x1, height - mHeight3,
                        paint);

            }
            // Column 4 is scaled on min3..max3 inside the volume area.
            if (viewData.needPaintChiCangLine) {// 增仓线
                y3 = getY2((viewData.data[i][4]-viewData.min3), viewData.max3-viewData.min3);
                paint.setColor(line_color);
                canvas.drawLine(tmpX1, tmpY3, x1,
                        y3, paint);
                tmpY3 = y3;
            }
            // The same column 4 is scaled on min1..max1 and drawn in the price area in a fixed
            // colour. Its previous y is tracked separately from the volume-area line.
            if (viewData.isNeedPaintJinZhi) {// 金枝线
                float tmpJinZhiY1 = getY1((viewData.data[i][4]-viewData.min1), viewData.max1-viewData.min1);
                LogUtil.debug("","drawLineX==>>"+tmpX1+","+x1+","+tmpY3+","+tmpJinZhiY1);
                LogUtil.debug("","JinZhiValue==>>"+viewData.data[i][4]+","+viewData.min1+","+viewData.max1+",");
                paint.setColor(0xffff00f3);
                canvas.drawLine(tmpX1, tmpJinZhiY, x1, tmpJinZhiY1,
                        paint);
                tmpJinZhiY = tmpJinZhiY1;
            }
            tmpX1 = x1;
            tmpY1 = y1;

        }
    }

    private void paintPriceDetail(Canvas canvas) {
        String[][] s = viewData.detailData;
        int[][] c = viewData.detailColor;
        float textsize1 = getResources().getDimension(R.dimen.buynsale_textsize_one);
        float textsize2 = getResources().getDimension(R.dimen.minline_textsize_small);
        // Ten rows share the height below the tab bar, minus 4 px. The header and the detail rows
        // each take one lineHeight.
        float lineHeight = (height - mHeight3 - 4) / 10;
        float pane2PriceItemHeight = lineHeight;

        float pane2Width = mWidth * (1 - viewData.leftRate) - marginRight;
        // The time column is left-aligned at the pane's left edge. Price and volume are
        // right-aligned at x[1] and x[2], and x[2] leaves room for an arrow bitmap between the
        // volume and the right margin.
        float x[] = new float[]{width + 1, mWidth - pane2Width / 3, mWidth - 3 - upArrow.getWidth() - marginRight};
        mPaint.setTextSize(textsize1);
        Paint.FontMetrics tempFontMetrics = mPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(tempFontMetrics.descent - tempFontMetrics.top);
        // Centres the header text within the first row and then shifts it below the tab bar. For
        // example, a row height of 30 and a text height of 20 give a baseline at 25 + mHeight3.
        textHeight = pane2PriceItemHeight - (pane2PriceItemHeight - textHeight) / 2 + mHeight3;
        // The width of one character is used to centre each single-character header within its
        // third of the pane.
        float textOffset = (pane2Width / 3 - mPaint.measureText("时")) / 2;
        float textX[] = new float[]{x[0] + textOffset, x[0] + pane2Width / 3 + textOffset, pane2Width * 2 / 3 + x[0] + textOffset};
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);

        paintText(canvas, mPaint, "时", textX[0], textHeight, text_gray, textsize1, Align.LEFT);
        paintText(canvas, mPaint, "价", textX[1], textHeight, text_gray, textsize1, Align.LEFT);
        paintText(canvas, mPaint, "量", textX[2], textHeight, text_gray, textsize1, Align.LEFT);

        textHeight = lineHeight + textHeight;
        mPaint.setTextSize(textsize2);
        mPaint.setColor(frame_color);
        canvas.drawLine(width, textHeight - mPaint.getTextSize() - 4, mWidth - marginRight, textHeight - mPaint.getTextSize() - 4, mPaint);
        // Draws one row per detailData entry, and detailColor must have at least as many rows.
        // Each row is drawn one lineHeight lower than the one before it.
        for (int i = 0, iLength = s.length; i < iLength; i++) {
            paintText(canvas, mPaint, s[i][0], x[0], textHeight, text_gray, textsize2, Align.LEFT);
            paintText(canvas, mPaint, s[i][1], x[1], textHeight, convertColor(c[i][1]), textsize2, Align.RIGHT);
            paintText(canvas, mPaint, s[i][2], x[2], textHeight, convertColor(c[i][2]), textsize2, Align.RIGHT);
            // Column 3 must parse as a number. A positive value draws the up arrow after the
            // volume and a negative value draws the down arrow, while zero draws nothing. Both
            // arrows are positioned using the up arrow's height.
            if (Double.valueOf(s[i][3]) > 0) {
                canvas.drawBitmap(upArrow, x[2], textHeight - upArrow.getHeight(), paint);
            } else if (Double.valueOf(s[i][3]) < 0) {
                canvas.drawBitmap(downArrow, x[2], textHeight - upArrow.getHeight(), paint);
            }
            textHeight = textHeight + lineHeight;
        }
    }

    protected void paintScaleNumberChenjiaoliang() {
        // Skipped when there is no positive volume maximum, when there is no data, and for
        // isQuanqiu.
        if (viewData.max2 > 0 && viewData.data != null && viewData.data.length != 0 && !viewData.isQuanqiu) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
            paint.setTextAlign(Align.LEFT);
            paint.setColor(text_gray);
            // The maximum volume is drawn hanging from the top of the volume area, and half of it
            // is centred on the volume area's dotted middle line.
            mCanvas.drawText(PriceFormatter.formatVolume(viewData.max2), marginLeft - 1, (int) paint.getTextSize()
                    + mHeight2 * 2 + mHeight3, paint);
            int y = (int) (mHeight2 * 2 + mHeight2 / 2 + mHeight3);
            paintTextCenterOfTheLine(PriceFormatter.formatVolume(viewData.max2/2), marginLeft - 1, y);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Creates the bitmap on first draw or after it was recycled. setupCanvas also repaints it.
        // If allocation fails, nothing is copied to the view.
        if (bitmap == null||bitmap.isRecycled()) {
            setupCanvas();
        }
        if(bitmap!=null){
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void paint() {
        super.paint();
        // setupCanvas calls paint() itself, so when the bitmap has to be recreated the chart is
        // drawn once inside that call and again by the steps below.
        if (mCanvas == null||bitmap==null||bitmap.isRecycled()) {
            setupCanvas();
        }
        if(upArrow == null || upArrow.isRecycled() || downArrow == null || downArrow.isRecycled()) {
            initArrowResource();
        }
        // In full screen the chart takes the whole width, and the right pane branches below draw
        // nothing for types 0 and 2.
        if (viewData.isFullScreen()) {
            width = mWidth;
        } else {
            width = (int) (mWidth * viewData.leftRate);
        }
        // The order matters: paintFrame clears the bitmap, so it must run first, and the lines are
        // drawn over the grid and scale.
        paintFrame();
        paintScale(mCanvas); // 坐标刻度
        paintAvgLine(mCanvas);
        paintMinute(mCanvas);
        LogUtil.debug("", "viewData.rightPriceDetailType==>>"+viewData.rightPriceDetailType);
        // Detail types 0 and 2 use the tabbed pane, where viewData.type selects five-level quotes
        // (0) or the trade list. The tab row is drawn after the pane content, so it stays on top.
        if (viewData.rightPriceDetailType == 0 || viewData.rightPriceDetailType == 2) {
            if (viewData.isFullScreen()) {
                //do nothing
            } else {
                if (viewData.type == 0) {// 五档
                    paintBuynSale5(mCanvas);
                } else {// 明细
                    paintPriceDetail(mCanvas);
                }
                paintTwoButton(mCanvas);
            }
        } else if(viewData.rightPriceDetailType == 1){
            paintPriceDetailMeigu2(mCanvas);
        } else if (viewData.rightPriceDetailType == 2) {
            paintPriceDetailHK(mCanvas);
        } else if (viewData.rightPriceDetailType == 3) {
            paintStockOptionBuySellFive(mCanvas);
        } else if(viewData.rightPriceDetailType == 4){
            paintPriceDetailWaihui(mCanvas);
        }

        // The time bar and the volume scale are drawn last, so nothing else in this method paints
        // over them.
        paintTime();// 时间 在最后
        paintScaleNumberChenjiaoliang();
    }

    /**
     * Reuses mCanvas but always replaces the bitmap. The old bitmap is recycled before a new
     * mWidth × mHeight RGB_565 bitmap is allocated, which uses 2 bytes per pixel and has no alpha.
     */
    private void setupCanvas() {
        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        if(bitmap!=null){
            bitmap.recycle();
        }
        try {
            bitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            return;
        }
        mCanvas.setBitmap(bitmap);
        paint();// 重新绘制
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The display metrics are only logged. The context must be an Activity, or the cast
        // throws.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        log4j.info("dm height===>>>>>"+dm.widthPixels+",MyAPP.HEIGHT===.>>"+ScreenSize.screenHeight);
        // Resets the full width from the screen height and repaints on every layout pass, without
        // reallocating the bitmap.
        mWidth = ScreenSize.screenHeight;
        paint();// 重新绘制
    }

    public void paintBuynSale5(Canvas canvas) {
        // Draws nothing when row 4 is empty. Every row read here must be non-null, because equals
        // is called on it.
        if (!viewData.iBuyAndSaleArray[4][0].equals("")) {
            paint.setStyle(Style.FILL);
            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
            paint.setColor(frame_color);
            paint.setAntiAlias(true);
            // The large sell and buy labels are centred horizontally in the right pane and
            // vertically in the top and bottom halves. Both are measured with the same character.
            canvas.drawText("卖", width + ((1 - viewData.leftRate) / 2) * mWidth
                            - (int) paint.measureText("买") / 2,
                    (height / 2 - buySellFontHeight) / 2 + buySellFontHeight
                            - buySellBottomHeight, paint);
            canvas.drawText("买", width + ((1 - viewData.leftRate) / 2) * mWidth
                            - (int) paint.measureText("买") / 2,
                    height - (height / 2 - buySellFontHeight) / 2
                            - buySellBottomHeight, paint);
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
            paint.setColor(frame_color);
            // The separator sits midway through the space below the button row.
            canvas.drawLine(width, (mHeight - btnBitmapWudangPressed.getHeight()) / 2
                            + btnBitmapWudangPressed.getHeight(), mWidth - marginRight,
                    (mHeight - btnBitmapWudangPressed.getHeight()) / 2
                            + btnBitmapWudangPressed.getHeight(), paint);

            float h2 = height - btnBitmapWudangPressed.getHeight();
            // Splits the space below the buttons into ten text rows and twelve gaps of size d. For
            // example, a height of 400, a button height of 40 and a text size of 20 give d = (360
            // - 200) / 12 ≈ 13.3, a row pitch h3 ≈ 33.3 and a first baseline H ≈ 71.3.
            float d = (h2 - paint.getTextSize() * 10) / 12;// 乘以10是5买5卖文字的总高度
            float h3 = paint.getTextSize() + d;
            float H = paint.getTextSize() + d - 2 + btnBitmapWudangPressed.getHeight();
            paint.setStyle(Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(text_gray);

            // The level numbers 5 to 2 on each side are drawn only when row 0 has a value. Level 1
            // on each side is always drawn.
            if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
                canvas.drawText("5", width + 5, H, paint);
                canvas.drawText("4", width + 5, H + h3, paint);
                canvas.drawText("3", width + 5, H + h3 * 2, paint);
                canvas.drawText("2", width + 5, H + h3 * 3, paint);
            }
            canvas.drawText("1", width + 5, H + h3 * 4, paint);
            // The extra d after the fifth row separates the sell levels from the buy levels.
            canvas.drawText("1", width + 5, H + h3 * 5 + d, paint);

            if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
                canvas.drawText("2", width + 5, H + h3 * 6 + d, paint);
                canvas.drawText("3", width + 5, H + h3 * 7 + d, paint);
                canvas.drawText("4", width + 5, H + h3 * 8 + d, paint);
                canvas.drawText("5", width + 5, H + h3 * 9 + d, paint);

            }
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
            float marginLeft2= paint.measureText("22");
            // The ten rows are read top to bottom: rows 0 to 4 are the sell side and rows 5 to 9
            // the buy side. iBuyAndSaleArray needs 10 rows of at least 2 columns, and bynsale
            // needs at least 10 entries.
            for (int i = 0; i < 10; i++) {
                paint.setColor(convertColor(viewData.bynsale[i]));

                paint.setTextAlign(Align.LEFT);
                // Prices start after the width of a two-digit level number and take their colour
                // from bynsale. Volumes are right-aligned at the pane's right edge in the normal
                // text colour.
                canvas.drawText(viewData.iBuyAndSaleArray[i][0], width + marginLeft2, H, paint);
                paint.setTextAlign(Align.RIGHT);
                paint.setColor(normal_text_color);
                canvas.drawText(viewData.iBuyAndSaleArray[i][1], mWidth - 3 - marginRight, H, paint);
                paint.setTextAlign(Align.LEFT);
                H = H + h3;
                // Adds the same extra d gap after the fifth row that was used for the level
                // numbers, so the values stay in line with them.
                if (i == 4) {
                    H = H + d;
                }
            }
        }
    }

}
