/*
 * Draws a candlestick chart clipped to its bounds with a BBI line overlaid, and supplies legend
 * text for one bar. The BBI value of a bar is the mean of four moving averages of the close. draw
 * picks the four periods, fills bandValues through computeAverages, and takes the vertical range
 * from both the BBI values and the price records. It then paints each visible bar, plus the line
 * segment to the next bar, before drawing the scale labels. getItems reads bandValues, startIndex
 * and input as the last draw left them, so it must follow a draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.KLineDataUtil;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.stock.util.StockCodeUtil;

public class BbiIndicator extends BaseIndicator {

	/**
	 * Scaled BBI value for each entry of input.records, rebuilt on every draw.
	 */
	double[] bandValues;
	int lineColor;// BBI线的颜色
	int extraOffset = 0;
	private int[] defaultPeriods = new int[] { 3, 6, 12, 24 };// 计算的参数
	private int[] periods;// 计算的参数
	private int startIndex;// 开始显示的位置
	/**
	 * Set to 10^input.scale in draw and read by computeAverages, so draw must run first; at its
	 * default 0 the division there yields infinities or NaN.
	 */
	int scale;// 10的n次方

	public BbiIndicator(Rect bounds) {
		this.bounds = bounds;
		this.lineColor = this.neutralColor;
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
		scale = 1;
		// Integer power of ten: an input.scale of 2 gives a scale of 100.
		for (int k = 0; k < input.scale; k++)
			scale *= 10;
		// Custom periods are used only when exactly four are supplied; null or any other length
		// falls back to 3, 6, 12, 24.
		if (input.periods != null && input.periods.length == 4)
			this.periods = input.periods;
		else
			this.periods = defaultPeriods;
		// startIndex is element 0 of findIntRange over the periods; bars before startIndex - 1 get
		// no BBI segment and show a dash in the legend.
		startIndex = NumberFormatUtil.findIntRange(periods, periods.length, 0,
				0)[0];
		this.bandValues = computeAverages(input.records,
				input.records.length, this.periods[0], this.periods[1],
				this.periods[2], this.periods[3]);
		// The scan starts at the later of the first visible bar and startIndex - 1, so leading
		// bars without a full average do not widen the range.
		double[] bandValueRange = NumberFormatUtil.findDoubleRange(
				bandValues, input.maxValue, 0, 0,
				Math.max(input.minValue, startIndex - 1));
		double max = bandValueRange[1];
		double min = bandValueRange[0];
		double[] dataRecordsRange = StockIndicators
				.priceRange(input.records, input.maxValue, Math.max(
						input.minValue, startIndex - 1), scale);
		double max1 = dataRecordsRange[1];
		double min1 = dataRecordsRange[0];
		// Keeps the larger of the two [0] values as min and the smaller of the two [1] values as
		// max.
		min = (min > min1) ? min : min1;
		max = (max < max1) ? max : max1;
		// Equal bounds would make min - max zero in every y formula below; the values 0 and 1 keep
		// that divisor nonzero.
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
		// A value v maps to y = top - height * (v - min) / (min - max); with min 10, max 20,
		// height 100 and top 0, v = 10 lands at y 0 and v = 15 at y 50, so min sits at the top
		// edge.
		for (int i = input.minValue; i < input.maxValue; i++) {
			double x0 = startX + (i - input.minValue) * step, x1 = x0
					+ input.barWidth;
			double closeY = startY - height
					* (NumberFormatUtil.divideByPow10(input.records[i].close,
							input.scale) - min) / (min - max);
			double openY = startY - height
					* (NumberFormatUtil.divideByPow10(input.records[i].open,
							input.scale) - min) / (min - max);
			if (input.records[i].open <= input.records[i].close) {
				p.setColor(this.highColor);
			} else {
				p.setColor(this.negativeColor);
			}
			int asd = KLineDataUtil.getKlineWidth(input.barWidth);
			int offset = (input.barWidth > 2) ? 1 : 0;
			// A flat bar becomes a line, a rising bar a stroked rectangle, and a falling bar a
			// filled one. asd insets both sides, and offset trims one more pixel on the right when
			// bars are wider than 2.
			if (input.records[i].close == input.records[i].open) {
				p.setStyle(Paint.Style.FILL);
				canvas.drawLine((int) x0 + asd, (int) closeY, (int) x1 - offset
						- asd, (int) openY, p);
			} else if (input.records[i].close > input.records[i].open) {
				p.setStyle(Paint.Style.STROKE);
				canvas.drawRect((int) x0 + asd, (int) closeY, (int) x1 - offset
						- 1 - asd, (int) openY, p);
			} else {
				p.setStyle(Paint.Style.FILL);
				canvas.drawRect((int) x0 + asd, (int) openY, (int) x1 - offset
						- asd, (int) closeY, p);
			}
			// 绘制上下影线
			p.setStyle(Paint.Style.FILL);
			// The wick x is the middle of the bar; step / 2 uses integer division.
			double cnX = (i - input.minValue) * step + startX + step / 2;
			double cnOpenY = startY
					- height
					* (NumberFormatUtil.divideByPow10(input.records[i].open,
							input.scale) - min) / (min - max);
			double cnCloseY = startY
					- height
					* (NumberFormatUtil.divideByPow10(input.records[i].low,
							input.scale) - min) / (min - max);
			// The lower wick runs from the open to the low, drawn only when the low is
			// non-negative and not above the open.
			if ((input.records[i].low >= 0)
					&& (input.records[i].low <= input.records[i].open))
				canvas.drawLine((int) cnX, (int) cnOpenY, (int) cnX,
						(int) cnCloseY, p);
			cnOpenY = startY
					- height
					* (NumberFormatUtil.divideByPow10(input.records[i].high,
							input.scale) - min) / (min - max);
			cnCloseY = startY
					- height
					* (NumberFormatUtil.divideByPow10(input.records[i].close,
							input.scale) - min) / (min - max);
			// The upper wick runs from the high to the close, with the same non-negative check on
			// the high.
			if ((input.records[i].high >= 0)
					&& (input.records[i].close <= input.records[i].high))
				canvas.drawLine((int) cnX, (int) cnOpenY, (int) cnX,
						(int) cnCloseY, p);
			// Each segment joins bar i to bar i + 1, so the last visible bar and bars before
			// startIndex - 1 draw none; this also keeps bandValues[i + 1] in bounds.
			if ((i < startIndex - 1) || (i >= input.maxValue - 1))
				continue;
			x0 = (i - input.minValue) * step + startX + bandOffset;
			x1 = x0 + step;
			double y0 = startY - height
					* (bandValues[i] - min) / (min - max);
			double y1 = startY - height
					* (bandValues[(i + 1)] - min) / (min - max);
			p.setColor(this.lineColor);
			canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);
		}
		// The clip ends before the labels are drawn. Labels get min, the midpoint and max in that
		// order, matching a mapping that puts min at bounds.top. Each label is formatted with the
		// forex flag for the stock code.
		canvas.restore();
		// 绘制刻度
		drawLabels(
				canvas,
				this.bounds,
				NumberFormatUtil.formatDoubleSmart(min,
						this.input.unit,(StockCodeUtil.isForexMarket(this.input.stockCode))),
				NumberFormatUtil.formatDoubleSmart((min + max) / 2,
						this.input.unit,(StockCodeUtil.isForexMarket(this.input.stockCode))),
				NumberFormatUtil.formatDoubleSmart(max, this.input.unit,(StockCodeUtil.isForexMarket(this.input.stockCode))));
	}

	/**
	 * 获取指标文本
	 * 
	 * @param index
	 * @return
	 */
	@Override
	public LegendItem[] getItems(int index) {
		// Item 1 is an empty placeholder in textColor; item 0 carries the BBI value.
		LegendItem[] legendItems = new LegendItem[2];
		legendItems[1] = new LegendItem();
		legendItems[1].color = this.textColor;
		legendItems[1].text = "";
		// The legend shows a dash before startIndex - 1, the first index that draws a segment.
		boolean ok = index >= startIndex - 1;
		legendItems[0] = new LegendItem();
		legendItems[0].color = this.lineColor;
		if (!ok) {
			legendItems[0].text = "BBI:" + NumberFormatUtil.DASH;
		} else {
			legendItems[0].text = ("BBI:" + NumberFormatUtil
					.formatDoubleSmart(this.bandValues[index], this.input.unit,
							(StockCodeUtil.isForexMarket(this.input.stockCode))));
		}
		return legendItems;
	}

	/**
	 * 计算四条收盘价移动平均线的平均值
	 * 
	 * @param data
	 *            K线数据
	 * @param count
	 *            数据量
	 * @param periodSmall1
	 *            第一条移动平均线的参数
	 * @param periodSmall2
	 *            第二条移动平均线的参数
	 * @param periodSmall3
	 *            第三条移动平均线的参数
	 * @param periodSmall4
	 *            第四条移动平均线的参数
	 * @return
	 */
	public double[] computeAverages(StockBar[] data, int count,
			int periodSmall1, int periodSmall2, int periodSmall3,
			int periodSmall4) {
		// Only closing prices feed the four averages; data needs at least count entries.
		double[] closes = new double[count];
		for (int i = 0; i < count; i++)
			closes[i] = data[i].close;
		double[] valuesSmall1 = StockIndicators.movingAverage(closes,
				periodSmall1);
		double[] valuesSmall2 = StockIndicators.movingAverage(closes,
				periodSmall2);
		double[] valuesSmall3 = StockIndicators.movingAverage(closes,
				periodSmall3);
		double[] valuesSmall4 = StockIndicators.movingAverage(closes,
				periodSmall4);
		double[] avg = new double[count];
		// Dividing by scale, the same 10^input.scale passed to priceRange, puts the line in the
		// candles' units; with scale 100, averages of 1000, 1020, 1040 and 1060 give 1030 / 100 =
		// 10.3.
		for (int i = 0; i < count; i++) {
			avg[i] = (valuesSmall1[i] + valuesSmall2[i] + valuesSmall3[i] + valuesSmall4[i]) / 4;
			avg[i] = avg[i] / scale;
		}
		return avg;
	}
}
