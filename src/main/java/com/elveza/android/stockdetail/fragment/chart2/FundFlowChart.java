/*
 * Paints a three-band fund-flow panel onto a Canvas, with each band laid out from the canvas size.
 * The top fifth shows main inflow, main outflow and main net flow. The band from one fifth to
 * three fifths holds an inflow/outflow table for four order sizes. The bottom two fifths draw one
 * bar per size's net flow around a midline. draw calls the three painters in order; they read the
 * FlowData given to setData and share textPaint and linePaint, so each sets size, colour and
 * alignment before drawing. Amounts are shown divided by 10,000 and rounded half up, and a null
 * FlowData shows placeholders instead of numbers.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 资金流向
 */
public class FundFlowChart extends ChartView.ChartLayer {
    /**
     * Shared by all three painters and also used as the bar fill paint in drawNetSection, so any
     * text size, colour or alignment left by one painter carries into the next unless reset.
     */
    private final Paint textPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Null until setData is called; every painter checks it and draws placeholders or nothing in
     * place of figures when it is null.
     */
    private FlowData flowData;
    /**
     * Holds only the last measured line height (bottom minus top of the font metrics); each
     * painter re-measures it right after changing the text size, so no value survives between
     * sections.
     */
    private float textHeight;

    public FundFlowChart() {
        textPaint.setTextSize(DensityUtil2.spToPx(15));
        textPaint.setAntiAlias(true);
        // This starting value is replaced before use, because every painter sets its own size and
        // re-measures.
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        // On Android a stroke width of 0 draws a hairline of one device pixel, independent of
        // canvas scaling, for every separator and midline.
        linePaint.setStrokeWidth(0);
    }

    /**
     * Only stores the reference; the numbers appear on the next draw pass, and passing null
     * switches all sections back to placeholders.
     */
    public void setData(FlowData differenceData) {
        flowData = differenceData;
    }

    /**
     * The three sections do not depend on each other's results, only on the shared paints, which
     * each one resets before use.
     */
    @Override
    public void draw(Canvas c) {
        // 资金流向
        onLayerDraw(c);
        // 资金分布情况
        drawOrderSizeSection(c);
        // 净流入
        drawNetSection(c);
    }

    /**
     * 绘制资金流向逻辑
     */
    private void onLayerDraw(Canvas c) {
        final int width = c.getWidth();
        final int height = c.getHeight();

        int labelColor = ColorUtil.getColor(R.color.em_skin_color_16_1);
        int outColor = ColorUtil.getColor(R.color.em_skin_color_12);
        int redColor = ColorUtil.getColor(R.color.em_skin_color_20);
        int greenColor = ColorUtil.getColor(R.color.em_skin_color_19);

        // The top band is one fifth of the height; with a height of 1000 this gives line = 200 and
        // topY = 95.
        float line = height / 5f;
        float topY = line / 2 - 5f;

        // Column centres sit at 1/6, 3/6 and 5/6 of the width, so each of the three columns is a
        // third wide; with a width of 1080 they are at 180, 540 and 900.
        float labelX1 = width / 6f;
        float labelX2 = width / 6f * 3;
        float labelX3 = width / 6f * 5;

        // The label row is placed with the 15sp height, measured here so every frame uses the
        // same value.
        textPaint.setTextSize(DensityUtil2.spToPx(15));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // The label baseline sits half a 15sp line height above topY, so the labels form a row
        // above the values.
        float labelY = topY - textHeight / 2;

        // 绘制文字 并设置颜色
        textPaint.setTextSize(DensityUtil2.spToPx(15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(labelColor);
        c.drawText("主力流入", labelX1, labelY, textPaint);
        c.drawText("主力流出", labelX2, labelY, textPaint);

        if (flowData != null) {
            // A net of exactly zero picks the inflow label, while the colour choice below treats
            // zero as neutral.
            if (flowData.getNetInflow() >= 0) {
                c.drawText("主力净流入", labelX3, labelY, textPaint);
            } else {
                c.drawText("主力净流出", labelX3, labelY, textPaint);
            }
        } else {
            // Without data the outflow label is shown by default.
            c.drawText("主力净流出", labelX3, labelY, textPaint);
        }

        textPaint.setTextSize(DensityUtil2.spToPx(18));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // The values are drawn larger at 18sp, and their baseline is one 18sp line height below
        // topY.
        float titleY = topY + textHeight;

        if (flowData != null) {
            //单位缩小成万
            String mainInflow = new BigDecimal(flowData.getMainInflow()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();
            String mainOutflow = new BigDecimal(flowData.getMainOutflow()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();
            String mainNetInflow = new BigDecimal(flowData.getNetInflow()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();

            textPaint.setColor(redColor);
            c.drawText(mainInflow, labelX1, titleY, textPaint);

            textPaint.setColor(greenColor);
            c.drawText(mainOutflow, labelX2, titleY, textPaint);

            // Red for positive, green for negative and the neutral colour for zero; the inflow and
            // outflow figures keep fixed colours whatever their value.
            if (flowData.getNetInflow() > 0) {
                textPaint.setColor(redColor);
            } else if (flowData.getNetInflow() < 0) {
                textPaint.setColor(greenColor);
            } else {
                textPaint.setColor(outColor);
            }

            c.drawText(mainNetInflow, labelX3, titleY, textPaint);
        } else {
            String mainInflow = NumberFormatUtil.DASH;
            String mainOutflow = NumberFormatUtil.DASH;
            String mainNetInflow = NumberFormatUtil.DASH;
            textPaint.setColor(outColor);

            c.drawText(mainInflow, labelX1, titleY, textPaint);
            c.drawText(mainOutflow, labelX2, titleY, textPaint);
            c.drawText(mainNetInflow, labelX3, titleY, textPaint);
        }

        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        // The separator lies at exactly one fifth of the height, the lower edge of this band.
        c.drawLine(0, line, width, line, linePaint);
    }

    /**
     * 大中小单分布情况
     */
    private void drawOrderSizeSection(Canvas c) {
        int line = c.getHeight();
        int width = c.getWidth();

        int labelColor = ColorUtil.getColor(R.color.em_skin_color_16_1);
        int outColor = ColorUtil.getColor(R.color.em_skin_color_12);
        int redColor = ColorUtil.getColor(R.color.em_skin_color_20);
        int greenColor = ColorUtil.getColor(R.color.em_skin_color_19);

        //区域内部的上下边距40
        float paddingTopBottom = 40f;
        // The table sits between 1/5 and 3/5 of the height, inset by 40 at top and bottom, and is
        // split into five equal rows; with a height of 1000, top = 240, bottom = 560 and
        // lineHeight = 64.
        float top = line / 5f + paddingTopBottom;
        float bottom = line / 5f * 3 - paddingTopBottom;
        float lineHeight = (bottom - top) / 5;

        float labelX = width / 6f;
        float secondColumnX = width / 6f * 3;
        float thirdColumnX = width / 6f * 5;

        // 设置文字的大小
        textPaint.setTextSize(DensityUtil2.spToPx(15));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        // Row i (from 0) has its centre at top + (2i+1)·lineHeight/2, and adding half the line
        // height minus the font's bottom puts the baseline so the glyphs are centred on it; the
        // first row is the header.
        float firstLineY = lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        float secondLineY = 3 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        float thirdLineY = 5 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        float fourthLineY = 7 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        float fifthLineY = 9 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;

        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText("流入", secondColumnX, firstLineY, textPaint);
        c.drawText("流出", thirdColumnX, firstLineY, textPaint);

        c.drawText("超大单", labelX, secondLineY, textPaint);
        c.drawText("大单", labelX, thirdLineY, textPaint);
        c.drawText("中单", labelX, fourthLineY, textPaint);
        c.drawText("小单", labelX, fifthLineY, textPaint);

        // The same 15sp size is set again, so these re-measured positions match the label rows and
        // the values line up with their labels.
        textPaint.setTextSize(DensityUtil2.spToPx(15));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        secondLineY = 3 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        thirdLineY = 5 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        fourthLineY = 7 * lineHeight / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;
        fifthLineY = 9 * (lineHeight) / 2 + top + textHeight / 2 - textPaint.getFontMetrics().bottom;

        // Buy amounts go in the middle column in red and sell amounts in the right column in
        // green, whatever their sign.
        if (flowData != null) {
            textPaint.setColor(redColor);
            // BigDecimal.ROUND_HALF_UP gives the same rounding as RoundingMode.HALF_UP, so the
            // values here are scaled to units of 10,000 just as in the top band.
            String superLargeBu = new BigDecimal(flowData.getSuperLargeBuy()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String largeBu = new BigDecimal(flowData.getLargeBuy()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String mediumBu = new BigDecimal(flowData.getMediumBuy()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String smallBu = new BigDecimal(flowData.getSmallBuy()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            c.drawText(superLargeBu, secondColumnX, secondLineY, textPaint);
            c.drawText(largeBu, secondColumnX, thirdLineY, textPaint);
            c.drawText(mediumBu, secondColumnX, fourthLineY, textPaint);
            c.drawText(smallBu, secondColumnX, fifthLineY, textPaint);

            textPaint.setColor(greenColor);
            String superLargeSell = new BigDecimal(flowData.getSuperLargeSell()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String largeSell = new BigDecimal(flowData.getLargeSell()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String mediumSell = new BigDecimal(flowData.getMediumSell()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            String smallSell = new BigDecimal(flowData.getSmallSell()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();

            c.drawText(superLargeSell, thirdColumnX, secondLineY, textPaint);
            c.drawText(largeSell, thirdColumnX, thirdLineY, textPaint);
            c.drawText(mediumSell, thirdColumnX, fourthLineY, textPaint);
            c.drawText(smallSell, thirdColumnX, fifthLineY, textPaint);
        } else {
            // Without data all eight cells show the placeholder; the header and row labels are
            // drawn in both cases.
            textPaint.setColor(outColor);
            c.drawText(NumberFormatUtil.DASH, secondColumnX, secondLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, secondColumnX, thirdLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, secondColumnX, fourthLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, secondColumnX, fifthLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, thirdColumnX, secondLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, thirdColumnX, thirdLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, thirdColumnX, fourthLineY, textPaint);
            c.drawText(NumberFormatUtil.DASH, thirdColumnX, fifthLineY, textPaint);
        }
        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        // bottom + padding equals three fifths of the height, so this separator closes the middle
        // band exactly.
        c.drawLine(0, bottom + paddingTopBottom, width, bottom + paddingTopBottom, linePaint);
    }

    /**
     * 各种单子的净流入
     */
    private void drawNetSection(Canvas c) {
        int width = c.getWidth();
        int height = c.getHeight();

        int labelColor = ColorUtil.getColor(R.color.em_skin_color_16_1);
        int redColor = ColorUtil.getColor(R.color.em_skin_color_47);
        int greenColor = ColorUtil.getColor(R.color.em_skin_color_48);
        int redTextColor = ColorUtil.getColor(R.color.em_skin_color_20);
        int greenTextColor = ColorUtil.getColor(R.color.em_skin_color_19);

        //左右各留30的边距，中间的宽度分成8份，每列占2份
        float paddingStartEnd = 30f;
        float right = width - paddingStartEnd;

        //区域上方留出50的间距
        float top = height / 5f * 3 + 50f;

        // The inner width (width minus 30 on each side) is split into eighths, with bar centres at
        // 1/8, 3/8, 5/8 and 7/8; with a width of 1080 the inner width is 1020 and the centres are
        // at 157.5, 412.5, 667.5 and 922.5.
        float firstLineX = paddingStartEnd + (right - paddingStartEnd) / 8;
        float secondLineX = paddingStartEnd + (right - paddingStartEnd) / 8 * 3;
        float thirdLineX = paddingStartEnd + (right - paddingStartEnd) / 8 * 5;
        float fourthLineX = paddingStartEnd + (right - paddingStartEnd) / 8 * 7;

        textPaint.setTextSize(DensityUtil2.spToPx(14));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // The space from top down to 50 above the canvas bottom, minus two text lines, is shared
        // equally above and below the midline; with a height of 1000, top = 650 and textHeight 40,
        // amount = 220, lineLength = 110 and the midline falls at 760.
        float amount = (height - 50f - top) - textHeight * 2;
        float lineLength = amount / 2;
        float line = lineLength + top;
        // The label baseline sits in the second text line below the lowest bar position, which
        // leaves one text line free for the value under a positive bar.
        float labelY = lineLength * 2 + top + textHeight * 3 / 2 - textPaint.getFontMetrics().bottom;

        // Each column is a quarter of the inner width, and a bar takes a third of that; with an
        // inner width of 1020 the bar is 85 wide.
        float width1_8 = (right - paddingStartEnd) / 4 * 1;
        float bwidth = width1_8 / 3;

        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText("净超大", firstLineX, labelY, textPaint);
        c.drawText("净大单", secondLineX, labelY, textPaint);
        c.drawText("净中单", thirdLineX, labelY, textPaint);
        c.drawText("净小单", fourthLineX, labelY, textPaint);

        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        // The midline is drawn even when there is no data, so an empty chart still shows labels
        // and the axis.
        c.drawLine(paddingStartEnd, line, right, line, linePaint);

        long maxBuySell;
        float paddingHeight;
        // With no data no bars or values are drawn and, unlike the other sections, no placeholders
        // appear.
        if (flowData != null) {
            // 净流入的数值画在中线下方，净流出的画在中线上方
            paddingHeight = textHeight + line - 5f;
            float paddingHeight2 = line - textPaint.getFontMetrics().bottom - 6f;

            maxBuySell = flowData.getMaxAbsNet();
            float fraction1;
            float fraction2;
            float fraction3;
            float fraction4;
            // All four nets being zero would otherwise divide by zero; the bars then have zero
            // height.
            if (maxBuySell == 0) {
                fraction1 = 0f;
                fraction2 = 0f;
                fraction3 = 0f;
                fraction4 = 0f;
            } else {
                // Each bar is scaled so the largest absolute net fills lineLength; with a max of
                // 500000 and a net of -250000 the bar is half of lineLength below the midline. The
                // 1.0f factor makes the division floating point.
                fraction1 = 1.0f * Math.abs(flowData.getSuperLargeNet()) / maxBuySell * lineLength;
                fraction2 = 1.0f * Math.abs(flowData.getLargeNet()) / maxBuySell * lineLength;
                fraction3 = 1.0f * Math.abs(flowData.getMediumNet()) / maxBuySell * lineLength;
                fraction4 = 1.0f * Math.abs(flowData.getSmallNet()) / maxBuySell * lineLength;
            }
            // FILL makes drawRect paint solid bars with the text paint; the colour is switched
            // between the bar shade and the text shade for each column.
            textPaint.setStyle(Paint.Style.FILL);
            // Zero counts as inflow here, giving a red, zero-height bar with its value below the
            // midline.
            boolean isSuperLargeNetIn = flowData.getSuperLargeNet() >= 0;
            if (isSuperLargeNetIn) {
                textPaint.setColor(redColor);
            } else {
                textPaint.setColor(greenColor);
            }

            //画净超大
            c.drawRect(firstLineX - bwidth / 2,
                    isSuperLargeNetIn ? line - fraction1 : line, firstLineX + bwidth / 2, isSuperLargeNetIn ? line : line + fraction1, textPaint);
            if (isSuperLargeNetIn) {
                textPaint.setColor(redTextColor);
            } else {
                textPaint.setColor(greenTextColor);
            }
            c.drawText(new BigDecimal(flowData.getSuperLargeNet()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString(),
                    firstLineX, isSuperLargeNetIn ? paddingHeight : paddingHeight2, textPaint);

            //画净大单
            boolean isLargeNetIn = flowData.getLargeNet() >= 0;
            if (isLargeNetIn) {
                textPaint.setColor(redColor);
            } else {
                textPaint.setColor(greenColor);
            }
            // The rectangle runs from line - fraction to line for inflow and from line to line +
            // fraction for outflow, so top never lies below bottom.
            c.drawRect(secondLineX - bwidth / 2, isLargeNetIn ? line - fraction2 : line, secondLineX + bwidth / 2,
                    isLargeNetIn ? line : line + fraction2, textPaint);
            if (isLargeNetIn) {
                textPaint.setColor(redTextColor);
            } else {
                textPaint.setColor(greenTextColor);
            }
            c.drawText(new BigDecimal(flowData.getLargeNet()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString(),
                    secondLineX, isLargeNetIn ? paddingHeight : paddingHeight2, textPaint);

            //画净中单
            boolean isMediumNetIn = flowData.getMediumNet() >= 0;
            if (isMediumNetIn) {
                textPaint.setColor(redColor);
            } else {
                textPaint.setColor(greenColor);
            }
            c.drawRect(thirdLineX - bwidth / 2, isMediumNetIn ? line - fraction3 : line, thirdLineX + bwidth / 2,
                    isMediumNetIn ? line : line + fraction3, textPaint);
            if (isMediumNetIn) {
                textPaint.setColor(redTextColor);
            } else {
                textPaint.setColor(greenTextColor);
            }
            c.drawText(new BigDecimal(flowData.getMediumNet()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString(),
                    thirdLineX, isMediumNetIn ? paddingHeight : paddingHeight2, textPaint);

            //画净小单
            boolean isSmallNetIn = flowData.getSmallNet() >= 0;
            if (isSmallNetIn) {
                textPaint.setColor(redColor);
            } else {
                textPaint.setColor(greenColor);
            }
            c.drawRect(fourthLineX - bwidth / 2, isSmallNetIn ? line - fraction4 : line, fourthLineX + bwidth / 2,
                    isSmallNetIn ? line : line + fraction4, textPaint);
            if (isSmallNetIn) {
                textPaint.setColor(redTextColor);
            } else {
                textPaint.setColor(greenTextColor);
            }
            c.drawText(new BigDecimal(flowData.getSmallNet()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString(),
                    fourthLineX, isSmallNetIn ? paddingHeight : paddingHeight2, textPaint);
        }
    }

    /**
     * Holds the eight raw buy and sell amounts; every total and net is recomputed from them on
     * each call, so setters take effect at once and nothing is cached.
     */
    public static class FlowData {
        private long superLargeBuy; // 外盘-超大单
        private long superLargeSell; // 内盘-超大单

        private long largeBuy; // 外盘-大单
        private long largeSell; // 内盘-大单

        private long mediumBuy; // 外盘-中单
        private long mediumSell; // 内盘-中单

        private long smallBuy; // 外盘-小单
        private long smallSell; // 内盘-小单

        public long getSuperLargeBuy() {
            return superLargeBuy;
        }

        public void setSuperLargeBuy(long superLargeBuy) {
            this.superLargeBuy = superLargeBuy;
        }

        public long getSuperLargeSell() {
            return superLargeSell;
        }

        public void setSuperLargeSell(long superLargeSell) {
            this.superLargeSell = superLargeSell;
        }

        public long getLargeBuy() {
            return largeBuy;
        }

        public void setLargeBuy(long largeBuy) {
            this.largeBuy = largeBuy;
        }

        public long getLargeSell() {
            return largeSell;
        }

        public void setLargeSell(long largeSell) {
            this.largeSell = largeSell;
        }

        public long getMediumBuy() {
            return mediumBuy;
        }

        public void setMediumBuy(long mediumBuy) {
            this.mediumBuy = mediumBuy;
        }

        public long getMediumSell() {
            return mediumSell;
        }

        public void setMediumSell(long mediumSell) {
            this.mediumSell = mediumSell;
        }

        public long getSmallBuy() {
            return smallBuy;
        }

        public void setSmallBuy(long smallBuy) {
            this.smallBuy = smallBuy;
        }

        public long getSmallSell() {
            return smallSell;
        }

        public void setSmallSell(long smallSell) {
            this.smallSell = smallSell;
        }

        /**
         * 主力流入
         * 主力买入  超大单+大单
         */
        public long getMainInflow() {
            // Main means super-large plus large orders; the medium and small amounts are left out
            // of all three top-band figures.
            return getSuperLargeBuy() + getLargeBuy();
        }

        /**
         * 主力流出
         * 主力卖出 超大单+大单
         */
        public long getMainOutflow() {
            return getSuperLargeSell() + getLargeSell();
        }

        /**
         * 主力净流入
         * 主力流入-主力流出
         */
        public long getNetInflow() {
            // With buys of 300 and 200 and sells of 100 and 150, main inflow is 500, outflow 250
            // and the net 250.
            return getMainInflow() - getMainOutflow();
        }

        /**
         * The four per-size nets are buy minus sell and may be negative; drawNetSection uses their
         * sign for direction and colour.
         */
        public long getSuperLargeNet() {
            return getSuperLargeBuy() - getSuperLargeSell();
        }

        public long getLargeNet() {
            return getLargeBuy() - getLargeSell();
        }

        public long getMediumNet() {
            return getMediumBuy() - getMediumSell();
        }

        public long getSmallNet() {
            return getSmallBuy() - getSmallSell();
        }

        /**
         * 比较当前各种单据差值绝对值中的最大值
         */
        public long getMaxAbsNet() {
            // Starting from 0 keeps the result at zero or above; it is 0 only when every net is
            // zero, which drawNetSection checks before dividing.
            long max = 0;
            if (max < Math.abs(getSuperLargeNet())) {
                max = Math.abs(getSuperLargeNet());
            }
            if (max < Math.abs(getLargeNet())) {
                max = Math.abs(getLargeNet());
            }
            if (max < Math.abs(getMediumNet())) {
                max = Math.abs(getMediumNet());
            }
            if (max < Math.abs(getSmallNet())) {
                max = Math.abs(getSmallNet());
            }
            return max;
        }
    }
}
