/*
 * Draws a quote tile from an IndexData holder in three rows: a centred first line, a larger
 * centred second line coloured by the sign of the holder's value, and a third line split around
 * the centre into a right-aligned and a left-aligned text. onDraw recomputes the inset bounds,
 * baselines and font sizes on every pass, and shrinks each text one pixel at a time until it fits
 * its width. The holder, the index/stock flag and the indicator flag are plain fields read at draw
 * time, so callers change them and then request a redraw themselves. IndexData2 maps named quote
 * fields onto the holder's numbered texts.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

/** 沪深指数块控件
 */

public class HSIndexBlockView extends View {
    /**
     * When set, a 5-pixel line in the tab selection colour is drawn across the full view width, 4
     * pixels above the bottom edge, over the text.
     */
    private boolean indicatorOn = false;
    private IndexData indexData = new IndexData();
    private Paint paint = new Paint();
    /**
     * Reused on each draw; holds the view area inset by 5dp on every side, and all text positions
     * are relative to it.
     */
    private final RectF bounds = new RectF();
    /**
     * Sizes are in dp and converted to pixels at draw time; the first and second sizes are only
     * starting points that may be shrunk to fit, and setIsIndex(false) replaces all three.
     */
    private int smallTextSize = 12;
    private int firstTextSize = 13;
    private int secondTextSize = 18;
    private boolean isIndex = true;

    public HSIndexBlockView(Context context) {
        super(context);
    }

    public HSIndexBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HSIndexBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBlock(canvas);
    }

    private void drawBlock(Canvas canvas){
        float margin = DensityUtil2.dpToPx(5.0F);
        this.bounds.left = margin;
        this.bounds.top = margin;
        this.bounds.right = canvas.getWidth() - margin;
        this.bounds.bottom = canvas.getHeight() - margin;

        // The inset area is split into three equal rows; rows 1 and 3 are centred in the top and
        // bottom thirds, and row 2 on the area's centre.
        float cellHeight = bounds.height() / 3f;

        paint.reset();
        paint.setAntiAlias(true);

        paint.setTextSize(DensityUtil2.dpToPx((float) smallTextSize));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float smallFontHeight = metrics.bottom - metrics.top;
        // Baseline that vertically centres one line of the current font on a point: centre + half
        // the font height − metrics.bottom. For example, with a row centre at 30, top −11 and
        // bottom 3, the height is 14 and the baseline is 30 + 7 − 3 = 34, so the text spans 23 to
        // 37.
        float line1centerY = this.bounds.top + 0.5f * cellHeight + 0.5f * smallFontHeight - metrics.bottom;
        float line3centerY = (this.bounds.bottom - 0.5f * cellHeight) + 0.5f * smallFontHeight - metrics.bottom;


        paint.setTextSize(DensityUtil2.dpToPx((float) secondTextSize));
        metrics = paint.getFontMetrics();
        float line2centerY = this.bounds.centerY() + 0.5f * (metrics.bottom - metrics.top) - metrics.bottom;

        // Dashes show when the holder is null; otherwise the holder's getters return no null or
        // empty text, because its fields start as a dash and its setters substitute one.
        String contentStr1 = NumberFormatUtil.DASH;
        String contentStr2 = NumberFormatUtil.DASH;
        String contentStr3 = NumberFormatUtil.DASH;
        String contentStr4 = NumberFormatUtil.DASH;
        int textColor = ColorUtil.getColor(R.color.em_skin_color_12);

        if (indexData != null) {
            contentStr1 = indexData.getText1();
            // text2 is not drawn: the second row shows text3, and text4 and text5 fill the third
            // row.
            contentStr2 = indexData.getText3();
            contentStr3 = indexData.getText4();
            contentStr4 = indexData.getText5();

            // Only the second row takes the sign colour; a value of zero keeps the default colour.
            if (indexData.getValue() > 0) {
                textColor = ColorUtil.getColor(R.color.em_skin_color_20);
            } else if(indexData.getValue() < 0) {
                textColor = ColorUtil.getColor(R.color.em_skin_color_19);
            }
        }

        // 第一行字号不固定, 需要根据控件宽度自适应调整
        int tempFirstSize = DensityUtil2.dpToPx((float) firstTextSize);
        // Starts at the configured size and lowers it by one pixel per pass until the text fits.
        // The paint keeps the last size tried, which is the first one that fitted. A do-while
        // applies the size at least once, even when the width is zero or negative and the fit test
        // is skipped.
        do {
            paint.setTextSize(tempFirstSize);
            tempFirstSize--;
        } while (paint.measureText(contentStr1) > this.bounds.width() && this.bounds.width() > 0);

        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
        paint.setTextAlign(Paint.Align.CENTER);
        float centerY1;
        // Index tiles centre row 1 with the small font's metrics from above; stock tiles use the
        // metrics of the first-row size actually chosen, which is larger after setIsIndex(false).
        if (isIndex) {
            centerY1 = line1centerY;
        } else {
            centerY1 = this.bounds.top + 0.5f * cellHeight + 0.5f * (paint.getFontMetrics().bottom - paint.getFontMetrics().top) - paint.getFontMetrics().bottom;
        }
        canvas.drawText(contentStr1, this.bounds.centerX(), centerY1, paint);

        paint.setColor(textColor);
        // 第二行字号不固定, 需要根据控件宽度自适应调整
        int tempSecondSize = DensityUtil2.dpToPx((float) secondTextSize);
        do {
            paint.setTextSize(tempSecondSize);
            tempSecondSize--;
        } while (paint.measureText(contentStr2) > this.bounds.width() && this.bounds.width() > 0);

        // This baseline was computed from the unshrunk secondTextSize metrics, so a shrunk text
        // keeps the same baseline.
        canvas.drawText(contentStr2, this.bounds.centerX(), line2centerY, paint);

        // 左边对齐
        paint.setTextAlign(Paint.Align.RIGHT);
        int tempSmallSizeA = DensityUtil2.dpToPx((float) smallTextSize);
        // Each half of row 3 gets half the width minus 15 px; for example, a 200 px width leaves
        // 85 px per side. With Align.RIGHT at centre − 15 and Align.LEFT at centre + 15, the two
        // texts leave a 30 px gap around the centre.
        float availableSpace = this.bounds.width() * 0.5f - 15;// 15为中间空隙的宽度
        do {
            paint.setTextSize(tempSmallSizeA);
            tempSmallSizeA--;
        } while (paint.measureText(contentStr3) > availableSpace && availableSpace > 0);

        canvas.drawText(contentStr3, this.bounds.centerX() - 15, line3centerY, paint);

        // 右边对齐
        paint.setTextAlign(Paint.Align.LEFT);
        int tempSmallSizeB = DensityUtil2.dpToPx((float) smallTextSize);
        do {
            paint.setTextSize(tempSmallSizeB);
            tempSmallSizeB--;
        } while (paint.measureText(contentStr4) > availableSpace && availableSpace > 0);

        canvas.drawText(contentStr4, this.bounds.centerX() + 15, line3centerY, paint);

        if (indicatorOn) {
            paint.setColor(ColorUtil.getColor(R.color.tab_selected_btn_text));
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0, canvas.getHeight() - 4, canvas.getWidth(), canvas.getHeight() - 4, paint);
        }
    }

    public boolean isIndicatorOn() {
        return indicatorOn;
    }

    public void setIndicatorOn(boolean indicatorOn) {
        this.indicatorOn = indicatorOn;
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexData> T getIndexData() {
        return (T) indexData;
    }

    /**
     * Null is accepted; onDraw then shows dashes in the default colour.
     */
    public void setIndexData(IndexData indexData) {
        this.indexData = indexData;
    }

    /**
     * Only false changes the sizes, to 12/15/15 dp; passing true afterwards keeps whatever sizes
     * are set. No redraw is requested here.
     */
    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
        // 个股的块, 字号不一样, 不仅第1行字号不同, 第2行也不同
        if (!isIndex) {
            smallTextSize = 12;
            firstTextSize = 15;
            secondTextSize = 15;
        }
    }

    /**
     * Plain holder of the tile's texts; every text setter turns null or empty input into a dash,
     * so drawing never meets a missing string.
     */
    public static class IndexData {
        // 第1行自适应大小, 默认居中, 颜色和字号相同, 不需要设置
        private String text1 = NumberFormatUtil.DASH;
        // 第2行自适应大小, 默认居中, 需要设颜色
        private int value;// 根据大于0, 小于0, 等于0, 设置第2行字体颜色
        private String text2 = NumberFormatUtil.DASH;// 不显示
        private String text3 = NumberFormatUtil.DASH;
        // 第3行字号相同, 两端对齐, 不需要设置颜色
        private String text4 = NumberFormatUtil.DASH;
        private String text5 = NumberFormatUtil.DASH;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            if (TextUtils.isEmpty(text1)) {
                text1 = NumberFormatUtil.DASH;
            }
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            if (TextUtils.isEmpty(text2)) {
                text2 = NumberFormatUtil.DASH;
            }
            this.text2 = text2;
        }

        public String getText3() {
            return text3;
        }

        public void setText3(String text3) {
            if (TextUtils.isEmpty(text3)) {
                text3 = NumberFormatUtil.DASH;
            }
            this.text3 = text3;
        }

        public String getText4() {
            return text4;
        }

        public void setText4(String text4) {
            if (TextUtils.isEmpty(text4)) {
                text4 = NumberFormatUtil.DASH;
            }
            this.text4 = text4;
        }

        public String getText5() {
            return text5;
        }

        public void setText5(String text5) {
            if (TextUtils.isEmpty(text5)) {
                text5 = NumberFormatUtil.DASH;
            }
            this.text5 = text5;
        }
    }

    /**
     * A quote block's data by its quote's names: the name on the first line, the price on the
     * second, volume and change rate on the third; the change rate's sign colours the price.
     * The code and the raw price are kept for the tap that opens the stock.
     */
    public static class IndexData2 extends IndexData {
        /**
         * Kept alongside the texts but not drawn by this view; null or empty codes become a dash.
         */
        private String code = NumberFormatUtil.DASH;
        private int rawPrice;

        public String getName() {
            return getText1();
        }

        public void setName(String name) {
            setText1(name);
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = TextUtils.isEmpty(code) ? NumberFormatUtil.DASH : code;
        }

        public int getRawPrice() {
            return rawPrice;
        }

        public void setRawPrice(int rawPrice) {
            this.rawPrice = rawPrice;
        }

        public void setPrice(String price) {
            setText3(price);
        }

        public void setVolume(String volume) {
            setText4(volume);
        }

        public void setChangeRate(String changeRate) {
            setText5(changeRate);
            // Keeps only the digits. If none of them is non-zero, the value is 0; otherwise a
            // leading '-' gives −1 and anything else gives +1. For example, "-1.25%" gives digits
            // "125" and −1, "0.00%" gives "000" and 0, and a dash gives no digits and 0.
            String digits = getText5().replaceAll("[^0-9]", "");
            setValue(digits.replace("0", "").isEmpty() ? 0 : getText5().startsWith("-") ? -1 : 1);
        }
    }
}
