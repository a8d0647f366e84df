/*
 * Draws a candlestick chart clipped to its bounds with upper, middle and lower Bollinger bands
 * overlaid, and supplies legend text for one bar. draw picks the parameter pair and fills
 * bandValues from StockIndicators.bollingerBands. It takes the vertical range from all three bands
 * and the price records. It then paints each visible candle and the band segments to the next bar,
 * and finally the scale labels. getItems reads startIndex, bandValues and input as the last draw
 * left them; startIndex is null until then, so getItems must follow a draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.KLineDataUtil;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.stock.util.StockCodeUtil;

public class BollIndicator extends BaseIndicator {

		/**
		 * Rows 0, 1 and 2 are read as the upper, middle and lower band, each indexed by record.
		 */
		double[][] bandValues;
		int upColor;// 上轨线的颜色
		int midColor;// 中轨线的颜色
		int lowColor;// 下轨线的颜色
		int extraOffset = 0;
		private int[] defaultPeriods = new int[] { 20, 2 };// boll计算的默认参数
		/**
		 * A one-element array holding paras[0] - 1, the first bar with band segments and legend
		 * values.
		 */
		private int[] startIndex;// 开始显示的位置

		public BollIndicator(Rect bounds) {
			this.bounds = bounds;
			this.upColor = this.series1Color;
			this.midColor = this.neutralColor;
			this.lowColor = this.series2Color;
		}

		/**
		 * 绘制
		 */
		@Override
		public void draw(Canvas canvas, IndicatorInput input) {
			canvas.save();
			canvas.clipRect(this.bounds);
			// 初始化
			this.input = input;
			// 计算单位
			int scale = 1;
			// Integer power of ten, handed to priceRange: an input.scale of 3 gives 1000.
			for (int k = 0; k < input.scale; k++)
				scale *= 10;
			int[] paras;
			// Custom parameters are used only when exactly two are given; otherwise 20 and 2 go to
			// bollingerBands as its second and third arguments.
			if (input.periods != null && input.periods.length == 2) {
				paras = input.periods;
			} else {
				paras = defaultPeriods;
			}
			startIndex = new int[1];
			// With a period of 20 this is 19, the first index a 20-bar window can fill.
			startIndex[0] = paras[0] - 1;
			bandValues = StockIndicators.bollingerBands(
					input.records, paras[0], paras[1], this.input.scale);
			// 根据bandValues求取最大最小值
			double[] bandValueRange = NumberFormatUtil.findDoubleRange(
					bandValues[0], input.maxValue, 0, 0,
					Math.max(input.minValue, Math.max(2, startIndex[0])));
			// All four range scans start at the latest of the first visible bar, index 2 and
			// startIndex[0], so bars before a full window do not widen the scale.
			double max = bandValueRange[1];
			double min = bandValueRange[0];
			double[] bandValueRange1 = NumberFormatUtil.findDoubleRange(
					bandValues[1], input.maxValue, 0, 0,
					Math.max(input.minValue, Math.max(2, startIndex[0])));
			double max1 = bandValueRange1[1];
			double min1 = bandValueRange1[0];
			double[] bandValueRange2 = NumberFormatUtil.findDoubleRange(
					bandValues[2], input.maxValue, 0, 0,
					Math.max(input.minValue, Math.max(2, startIndex[0])));
			double max2 = bandValueRange2[1];
			double min2 = bandValueRange2[0];
			double[] dataRecordsRange = StockIndicators
					.priceRange(input.records, input.maxValue, Math.max(
							input.minValue, Math.max(2, startIndex[0])), scale);
			double max3 = dataRecordsRange[1];
			double min3 = dataRecordsRange[0];
			// max becomes the smallest of the four [1] values, and min the largest of the four [0]
			// values.
			max = (max < max1) ? max : max1;
			max = (max < max2) ? max : max2;
			max = (max < max3) ? max : max3;
			min = (min > min1) ? min : min1;
			min = (min > min2) ? min : min2;
			min = (min > min3) ? min : min3;
			// Equal bounds would make min - max zero in every y formula; 0 and 1 keep it nonzero.
			if (max == min) {
				max = 0;
				min = 1;
			}
			int startX = this.bounds.left;
			int startY = this.bounds.top;
			int height = this.bounds.height();
			int bandOffset = (input.barWidth / 2) - 1;
			int step = input.barWidth;
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStrokeWidth(1.5f);
			// Values map as y = top - height * (v - min) / (min - max), with min at bounds.top;
			// for min 10, max 20, height 100 and top 0, v = 12 lands at y 20.
			for (int i = input.minValue; i < input.maxValue; i++) {
				double x0 = startX + (i - input.minValue) * step, x1 = x0
						+ input.barWidth;
				double closeY = startY
						- height
						* (NumberFormatUtil.divideByPow10(
								input.records[i].close, this.input.scale) - min)
						/ (min - max);
				double openY = startY
						- height
						* (NumberFormatUtil.divideByPow10(
								input.records[i].open, this.input.scale) - min)
						/ (min - max);
				// Bars whose open is not above the close take highColor; the rest take
				// negativeColor.
				if (input.records[i].open <= input.records[i].close) {
					p.setColor(this.highColor);
				} else {
					p.setColor(this.negativeColor);
				}
				int asd = KLineDataUtil.getKlineWidth(input.barWidth);
				int offset = (input.barWidth > 2) ? 1 : 0;
				// A flat bar is a line, a rising bar a stroked rectangle, and a falling bar a
				// filled one. asd insets both sides, and offset trims one more pixel on the right
				// when bars are wider than 2.
				if (input.records[i].close == input.records[i].open) {
					p.setStyle(Paint.Style.FILL);
					canvas.drawLine((int) x0 + asd, (int) closeY, (int) x1
							- offset - asd, (int) openY, p);
				} else if (input.records[i].close > input.records[i].open) {
					p.setStyle(Paint.Style.STROKE);
					canvas.drawRect((int) x0 + asd, (int) closeY, (int) x1
							- offset - 1 - asd, (int) openY, p);
				} else {
					p.setStyle(Paint.Style.FILL);
					canvas.drawRect((int) x0 + asd, (int) openY, (int) x1
							- offset - asd, (int) closeY, p);
				}
				// 绘制上下影线
				p.setStyle(Paint.Style.FILL);
				// The wick x is the middle of the bar; step / 2 uses integer division.
				double cnX = (i - input.minValue) * step + startX + step / 2;
				double cnOpenY = startY
						- height
						* (NumberFormatUtil.divideByPow10(
								input.records[i].open, this.input.scale) - min)
						/ (min - max);
				double cnCloseY = startY
						- height
						* (NumberFormatUtil.divideByPow10(input.records[i].low,
								this.input.scale) - min) / (min - max);
				// The lower wick runs from the open to the low, drawn only when the low is
				// non-negative and not above the open.
				if ((input.records[i].low >= 0)
						&& (input.records[i].low <= input.records[i].open))
					canvas.drawLine((int) cnX, (int) cnOpenY, (int) cnX,
							(int) cnCloseY, p);
				cnOpenY = startY
						- height
						* (NumberFormatUtil.divideByPow10(
								input.records[i].high, this.input.scale) - min)
						/ (min - max);
				cnCloseY = startY
						- height
						* (NumberFormatUtil.divideByPow10(
								input.records[i].close, this.input.scale) - min)
						/ (min - max);
				// The upper wick runs from the high to the close, with the same non-negative check
				// on the high.
				if ((input.records[i].high >= 0)
						&& (input.records[i].close <= input.records[i].high))
					canvas.drawLine((int) cnX, (int) cnOpenY, (int) cnX,
							(int) cnCloseY, p);
				// Segments join bar i to bar i + 1, so none start before startIndex[0] or at the
				// last visible bar; this also keeps i + 1 inside bandValues.
				if ((i < startIndex[0]) || (i >= input.maxValue - 1))
					continue;
				// Segments start bandOffset, barWidth / 2 - 1, into the bar.
				x0 = (i - input.minValue) * step + startX + bandOffset;
				x1 = x0 + step;
				double y0 = startY
						- height
						* (bandValues[0][i] - min) / (min - max);
				double y1 = startY
						- height
						* (bandValues[0][(i + 1)] - min)
						/ (min - max);
				// Each band has its own colour: row 0 upColor, row 1 midColor, row 2 lowColor.
				p.setColor(this.upColor);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);

				y0 = startY
						- height
						* (bandValues[1][i] - min) / (min - max);
				y1 = startY
						- height
						* (bandValues[1][(i + 1)] - min)
						/ (min - max);
				p.setColor(this.midColor);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);

				y0 = startY
						- height
						* (bandValues[2][i] - min) / (min - max);
				y1 = startY
						- height
						* (bandValues[2][(i + 1)] - min)
						/ (min - max);
				p.setColor(this.lowColor);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);
			}
			// The clip ends before the labels. Labels get min, the midpoint and max in that order,
			// matching a mapping with min at bounds.top, each formatted with the forex flag for
			// the stock code.
			canvas.restore();
			// 绘制刻度
			drawLabels(
					canvas,
					this.bounds,
					NumberFormatUtil
							.formatDoubleSmart(min, this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)),
					NumberFormatUtil.formatDoubleSmart((min + max) / 2,
							this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)),
					NumberFormatUtil.formatDoubleSmart(max, this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)));
		}

		/**
		 * 获取指标文本
		 * 
		 * @param index
		 * @return
		 */
		@Override
		public LegendItem[] getItems(int index) {
			// Item 3 is an empty placeholder in textColor; items 0 to 2 are MID, UP and LOW, taken
			// from rows 1, 0 and 2.
			LegendItem[] legendItems = new LegendItem[4];
			legendItems[3] = new LegendItem();
			legendItems[3].color = this.textColor;
			legendItems[3].text = "";

			// Values show from startIndex[0], the first bar with a full window; earlier bars show
			// dashes.
			boolean ok = index >= startIndex[0];
			legendItems[0] = new LegendItem();
			legendItems[0].color = this.midColor;

			legendItems[1] = new LegendItem();
			legendItems[1].color = this.upColor;

			legendItems[2] = new LegendItem();
			legendItems[2].color = this.lowColor;

			if (!ok) {
				legendItems[0].text = "MID:" + NumberFormatUtil.DASH;

				legendItems[1].text = "UP:" + NumberFormatUtil.DASH;

				legendItems[2].text = "LOW:" + NumberFormatUtil.DASH;
			} else {
				legendItems[0].text = "MID:" + NumberFormatUtil
						.formatDoubleSmart(this.bandValues[1][index], this.input.unit, 
								StockCodeUtil.isForexMarket(this.input.stockCode));

				legendItems[1].text = "UP:" + NumberFormatUtil
						.formatDoubleSmart(this.bandValues[0][index], this.input.unit, 
								StockCodeUtil.isForexMarket(this.input.stockCode));

				legendItems[2].text = "LOW:" + NumberFormatUtil
						.formatDoubleSmart(this.bandValues[2][index], this.input.unit, 
								StockCodeUtil.isForexMarket(this.input.stockCode));
			}
			return legendItems;
		}
}
