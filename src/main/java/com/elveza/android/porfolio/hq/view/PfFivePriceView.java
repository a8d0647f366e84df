/*
 * Draws a thirteen-row price ladder for one quote: limit-up, five sell levels, the latest price,
 * five buy levels and limit-down, with volumes on the right of the ten level rows. setQuote stores
 * the QuoteData and its FivePriceQuote and requests a redraw. onMeasure spreads the spare height
 * between the rows, drawRows places each row at the baseline from rowY, and colorFor colours
 * prices against the previous close. A touch-up records the row under the finger, and the click
 * that follows passes that row's formatted price to the registered listener.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.QuoteHelper;
import com.elveza.android.porfolio.hq.model.FivePriceQuote;
import com.elveza.android.porfolio.hq.model.QuoteData;

import skin.lib.SkinManager;

/**
 * Rows are numbered 1 to 13 from the top; rowY, rowAt, priceTextAt and selectedRow all use this
 * numbering.
 */
public class PfFivePriceView extends View implements View.OnClickListener {
    /**
     * Receives the price text of a tapped row exactly as drawn, and is not called when that text
     * equals the empty placeholder.
     */
    public interface OnPriceClickListener {
        void onPriceClicked(String price);
    }

    private QuoteData quote;
    /**
     * This is taken from quote in setQuote. A FivePriceQuote that QuoteResponseParser later
     * creates on the same QuoteData is not seen until setQuote is called again.
     */
    private FivePriceQuote fivePrices;
    private Paint paint = new Paint();
    private int width;
    /**
     * rowGap is the extra vertical space between neighbouring rows, computed in onMeasure.
     */
    private int rowGap;
    private int padding;
    /**
     * Each height is the font's bottom minus top, and each bottom is the font's descent below the
     * baseline. The plain pair serves the ten level rows and the large pair serves rows 1, 7 and
     * 13. Together they turn a row's bottom edge into a baseline.
     */
    private int textHeight;
    private int textBottom;
    private int largeTextHeight;
    private int largeTextBottom;
    /**
     * colorLimitUp and colorLimitDown also mark prices above or below the previous close, and
     * colorFlat marks equal, zero or unknown prices and all labels and volumes; colorBorder is
     * used only for the outline.
     */
    private int colorLimitUp, colorLimitDown, colorFlat, colorBorder;
    private int topOffset; // 纵坐标偏移,保证绘图区域是垂直居中的

    private int selectedRow = -1; // -1:未选中; 1:涨停; 2:卖五; 3:卖四; 4:卖三; 5:卖二; 6:卖一; 7:最新; 8:买一; 9:买二; 10:买三; 11:买四; 12:买五; 13:跌停
    private OnPriceClickListener listener;

    public PfFivePriceView(Context context) {
        super(context);
        initMetrics();
    }

    public PfFivePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics();
    }

    public PfFivePriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMetrics();
    }

    public void setOnPriceClickedListener(OnPriceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor runs this, so the font metrics are ready before onMeasure uses them to
     * compute rowGap and topOffset.
     */
    private void initMetrics() {
        // 颜色与字体信息
        colorLimitUp = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
        colorLimitDown = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
        colorFlat = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13);
        colorBorder = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10);

        padding = (int) getResources().getDimension(R.dimen.pf_five_price_padding);
        // Resetting first makes the measured metrics depend only on the text size set next.
        paint.reset();
        paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        textHeight = fmi.bottom - fmi.top;
        textBottom = fmi.bottom;

        paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text_large));
        Paint.FontMetricsInt fmi1 = paint.getFontMetricsInt();
        largeTextHeight = fmi1.bottom - fmi1.top;
        largeTextBottom = fmi1.bottom;

        setOnClickListener(this);
    }

    /**
     * 设置行情数据
     *
     * @param quote 行情数据
     */
    public void setQuote(@NonNull QuoteData quote) {
        // Only the references are kept, so later changes to the same QuoteData appear only after
        // another setQuote or invalidate. postInvalidate can be called from a non-UI thread.
        this.quote = quote;
        this.fivePrices = quote.fivePrices;
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        // selectedRow is -1 when the last touch-up fell between or outside the rows. A row whose
        // price text equals the empty placeholder is not reported.
        if (selectedRow >= 1) {
            String price = priceTextAt(selectedRow);
            if (!price.equals(QuoteHelper.EMPTY_VALUE) && listener != null) {
                listener.onPriceClicked(price);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The selection is updated before super.onTouchEvent, which is what triggers the click on
        // release, so onClick sees the row just released.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedRow = rowAt((int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finds the row whose text box contains y. The box runs from the baseline plus the descent up
     * by the font height. Example: textHeight 30, textBottom 7 and baseline 100 give a box from 77
     * to 107. The scan is top-down, and points in the gaps between rows return -1.
     */
    private int rowAt(int y) {
        for (int i = 1; i <= 13; i++) {
            boolean large = isSummaryRow(i);
            int bottom = large ? largeTextBottom : textBottom;
            int height = large ? largeTextHeight : textHeight;
            int rowY = bottom + rowY(i);
            if (y <= rowY && y >= rowY - height) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSummaryRow(int row) {
        return row == 1 || row == 7 || row == 13;
    }

    /**
     * Rows outside 1 to 13 give the empty placeholder. Rows 2 to 12 read fivePrices, so it must be
     * non-null when they are asked for.
     */
    private String priceTextAt(int row) {
        String value;
        switch (row) {
            case 1:
                value = QuoteHelper.formatWithDigits(quote.limitUp, quote);
                break;
            case 2:
                value = QuoteHelper.formatWithDigits(fivePrices.sell5Price, quote);
                break;
            case 3:
                value = QuoteHelper.formatWithDigits(fivePrices.sell4Price, quote);
                break;
            case 4:
                value = QuoteHelper.formatWithDigits(fivePrices.sell3Price, quote);
                break;
            case 5:
                value = QuoteHelper.formatWithDigits(fivePrices.sell2Price, quote);
                break;
            case 6:
                value = QuoteHelper.formatWithDigits(fivePrices.sell1Price, quote);
                break;
            case 7:
                value = QuoteHelper.formatWithDigits(quote.latest, quote);
                break;
            case 8:
                value = QuoteHelper.formatWithDigits(fivePrices.buy1Price, quote);
                break;
            case 9:
                value = QuoteHelper.formatWithDigits(fivePrices.buy2Price, quote);
                break;
            case 10:
                value = QuoteHelper.formatWithDigits(fivePrices.buy3Price, quote);
                break;
            case 11:
                value = QuoteHelper.formatWithDigits(fivePrices.buy4Price, quote);
                break;
            case 12:
                value = QuoteHelper.formatWithDigits(fivePrices.buy5Price, quote);
                break;
            case 13:
                value = QuoteHelper.formatWithDigits(quote.limitDown, quote);
                break;
            default:
                value = QuoteHelper.EMPTY_VALUE;
                break;
        }

        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height left after the text of ten normal and three large rows is split into 13 gaps:
        // twelve between rows and one divided above and below. Example: height 500, textHeight 30
        // and largeTextHeight 40 leave 80, giving rowGap 6, remainder 2 and topOffset 1 + 3 = 4.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A zero height returns early, so rowGap and topOffset keep their values from the previous
        // measure.
        if (height <= 0) {
            return;
        }

        int quoteHeight = height - (textHeight * 10) - (largeTextHeight * 3);
        if (quoteHeight <= 0 || quoteHeight / 13 <= 0) {
            // When the text does not fit, rowGap is 0 and topOffset is half the shortfall, so a
            // negative 40 gives -20 and the ladder overflows equally at top and bottom.
            topOffset = quoteHeight / 2;
            rowGap = 0;
        } else {
            int leftOver = quoteHeight % 13;
            rowGap = quoteHeight / 13;
            topOffset = leftOver / 2 + rowGap / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRows(canvas);
    }

    private void drawRows(Canvas canvas) {
        // Without a quote, empty objects are drawn, so every value is zero: prices are shown in
        // colorFlat and volumes as the empty placeholder.
        if (quote == null) {
            quote = new QuoteData();
        }
        if (fivePrices == null) {
            fivePrices = new FivePriceQuote();
        }
        paint.reset();
        paint.setColor(colorBorder);
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        // The outline covers the full measured size with anti-aliasing off; it is switched back on
        // for the text that follows.
        canvas.drawRect(0, 0, width, getMeasuredHeight(), paint);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // 处理坐标信息
        int row1 = rowY(1);
        int row2 = rowY(2);
        int row3 = rowY(3);
        int row4 = rowY(4);
        int row5 = rowY(5);
        int row6 = rowY(6);
        int row7 = rowY(7);
        int row8 = rowY(8);
        int row9 = rowY(9);
        int row10 = rowY(10);
        int row11 = rowY(11);
        int row12 = rowY(12);
        int row13 = rowY(13);
        int center = width / 2;

        // 绘制涨停
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text_large));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(colorLimitUp);
        canvas.drawText("涨停", padding, row1, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(colorFor(quote.limitUp));
        canvas.drawText(priceTextAt(1), center, row1, paint);

        // 绘制跌停
        paint.setColor(colorLimitDown);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("跌停", padding, row13, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(colorFor(quote.limitDown));
        canvas.drawText(priceTextAt(13), center, row13, paint);

        //绘制最新
        paint.setColor(colorFlat);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("最新", padding, row7, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(colorFor(quote.latest));
        canvas.drawText(priceTextAt(7), center, row7, paint);

        // The placeholder text from QuoteData sits at the right end of the latest-price row, in
        // the latest price's colour.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(colorFor(quote.latest));
        canvas.drawText(quote.placeholder, width - padding, row7, paint);

        // 绘制从卖五到卖一、从买一到买五
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));

        paint.setColor(colorFlat);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("卖五", padding, row2, paint);
        canvas.drawText("卖四", padding, row3, paint);
        canvas.drawText("卖三", padding, row4, paint);
        canvas.drawText("卖二", padding, row5, paint);
        canvas.drawText("卖一", padding, row6, paint);
        canvas.drawText("买一", padding, row8, paint);
        canvas.drawText("买二", padding, row9, paint);
        canvas.drawText("买三", padding, row10, paint);
        canvas.drawText("买四", padding, row11, paint);
        canvas.drawText("买五", padding, row12, paint);

        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(colorFor(fivePrices.sell5Price));
        canvas.drawText(priceTextAt(2), center, row2, paint);
        paint.setColor(colorFor(fivePrices.sell4Price));
        canvas.drawText(priceTextAt(3), center, row3, paint);
        paint.setColor(colorFor(fivePrices.sell3Price));
        canvas.drawText(priceTextAt(4), center, row4, paint);
        paint.setColor(colorFor(fivePrices.sell2Price));
        canvas.drawText(priceTextAt(5), center, row5, paint);
        paint.setColor(colorFor(fivePrices.sell1Price));
        canvas.drawText(priceTextAt(6), center, row6, paint);
        paint.setColor(colorFor(fivePrices.buy1Price));
        canvas.drawText(priceTextAt(8), center, row8, paint);
        paint.setColor(colorFor(fivePrices.buy2Price));
        canvas.drawText(priceTextAt(9), center, row9, paint);
        paint.setColor(colorFor(fivePrices.buy3Price));
        canvas.drawText(priceTextAt(10), center, row10, paint);
        paint.setColor(colorFor(fivePrices.buy4Price));
        canvas.drawText(priceTextAt(11), center, row11, paint);
        paint.setColor(colorFor(fivePrices.buy5Price));
        canvas.drawText(priceTextAt(12), center, row12, paint);

        // Volumes are right-aligned in colorFlat; formatValue shows any zero volume as the empty
        // placeholder.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(colorFlat);
        canvas.drawText(formatValue(fivePrices.sell5Volume), width - padding, row2, paint);
        canvas.drawText(formatValue(fivePrices.sell4Volume), width - padding, row3, paint);
        canvas.drawText(formatValue(fivePrices.sell3Volume), width - padding, row4, paint);
        canvas.drawText(formatValue(fivePrices.sell2Volume), width - padding, row5, paint);
        canvas.drawText(formatValue(fivePrices.sell1Volume), width - padding, row6, paint);
        canvas.drawText(formatValue(fivePrices.buy1Volume), width - padding, row8, paint);
        canvas.drawText(formatValue(fivePrices.buy2Volume), width - padding, row9, paint);
        canvas.drawText(formatValue(fivePrices.buy3Volume), width - padding, row10, paint);
        canvas.drawText(formatValue(fivePrices.buy4Volume), width - padding, row11, paint);
        canvas.drawText(formatValue(fivePrices.buy5Volume), width - padding, row12, paint);

    }

    private String formatValue(long originValue) {
        return originValue == 0 ? QuoteHelper.EMPTY_VALUE : String.valueOf(originValue);
    }

    /**
     * Compares a price with the previous close: higher gives colorLimitUp and lower gives
     * colorLimitDown. An equal price, a zero price or a zero previous close gives colorFlat.
     * Example: with prevClose 1000, 1010 is up-coloured and 990 down-coloured.
     */
    private int colorFor(long value) {
        if (value == 0) {
            return colorFlat;
        }
        return (quote.prevClose == 0 || value == quote.prevClose) ? colorFlat : (value > quote.prevClose ? colorLimitUp : colorLimitDown);
    }

    /**
     * Returns a row's text baseline, which is its bottom edge minus its font descent. Each bottom
     * edge is topOffset plus the heights of this row and all rows above it, plus one rowGap per
     * row above. A row outside 1 to 13 returns 0.
     */
    private int rowY(int row) {
        int rowY = 0;
        switch (row) {
            case 1: // 涨停
                rowY = (topOffset + largeTextHeight - largeTextBottom);
                break;
            case 2: // 卖五
            case 3:// 卖四
            case 4:// 卖三
            case 5:// 卖二
            case 6: { // 卖一
                // Example: row 3 with topOffset 4, largeTextHeight 40, textHeight 30 and rowGap 6
                // has its bottom edge at 4 + 40 + 36 × 2 = 116.
                int y = topOffset + largeTextHeight + (textHeight + rowGap) * (row- 1);
                rowY = y - textBottom;
                break;
            }
            case 7: { // 最新
                // Row 7 is the second large row, so its bottom edge adds two large heights, five
                // normal heights and six gaps.
                int y = topOffset + (largeTextHeight * 2) + rowGap + (textHeight + rowGap) * 5;
                rowY = y - largeTextBottom;
                break;
            }
            case 8: //买一
            case 9: //买二
            case 10: //买三
            case 11: { //买四
                // From row 8 on, the rows down to this one include two large rows and row - 2
                // normal rows, with row - 1 gaps above this row.
                int y = topOffset + (largeTextHeight * 2) + (textHeight * (row - 2)) + (rowGap * (row - 1));
                rowY = y - textBottom;
                break;
            }
            case 12: { //买五
                int y = topOffset + (largeTextHeight * 2) + (textHeight * (row - 2)) + (rowGap * (row - 1));
                rowY = y - textBottom;
                break;
            }
            case 13: { // 跌停
                // Row 13's bottom edge is the full text height of the ladder plus all twelve gaps.
                int y = topOffset
                                + (largeTextHeight * 3)
                                + (textHeight * 10)
                                + (rowGap * 12);
                rowY = (y - largeTextBottom);
                break;
            }
        }
        return rowY;
    }
}
