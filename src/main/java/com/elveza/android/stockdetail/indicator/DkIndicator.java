/*
 * Draws a price pane that overlays a high-low bar for each visible record with two series computed
 * by DKIndex, and supplies a three-entry legend. draw allocates values and fills it through
 * computeDk. It then merges the two series' ranges with the price range from
 * StockIndicators.priceRange into one vertical scale, and paints bars, line segments and the max,
 * middle and min labels. computeDk writes into the array draw has just allocated, so it must run
 * after that allocation. input.minValue and input.maxValue act as the first and one-past-last
 * visible bar index throughout.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.stock.util.StockCodeUtil;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 功能：DK指标
 */
public class DkIndicator extends BaseIndicator {
	/**
	 * Two rows indexed by bar, row 0 drawn in color1 and row 1 in color2; a zero entry marks a bar
	 * outside the computed span, and its segment is skipped.
	 */
	double[][] values;

	private int[] defaultParams = { 12, 50 }; // 参数缺省值
	// 颜色设定
	int color1, color2;

	public DkIndicator(Rect bound) {
		bounds = bound;

		// 初始化颜色
		color1 = series1Color;
		color2 = series2Color;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput input) {
		// 绘制前准备工作

		canvas.save();
		canvas.clipRect(bounds);

		this.input = input;

		// 价格放大倍数
		int indexNum = 0;
		// 10 raised to input.scale, e.g. input.scale 2 gives 100, handed to
		// StockIndicators.priceRange.
		int scale = 1;
		while (indexNum < input.scale) {
			scale *= 10;
			indexNum++;
		}

		// Sized by volumes, so volumes and records must reach at least input.maxValue bars for the
		// drawing loop.
		values = new double[2][input.volumes.length];

		// 计算指标值
		computeDk(input.volumes, input.stockCode, input.cycleType,
				input.maxValue);

		// 计算最大值、最小值

		double[] range1 = findMinMax(values[0], input.maxValue, 0, 0, Math.max(
				input.minValue, 0));
		double expmaMax = range1[0];
		double expmaMin = range1[1];
		
		double[] range2 = findMinMax(values[1], input.maxValue, 0, 0, Math
				.max(input.minValue, 0));
		double dkMax = range2[0];
		double dkMin = range2[1];
		
		double[] range3 = StockIndicators.priceRange(input.records,
				input.maxValue, Math.max(input.minValue, 0), scale);
		
		double priceMax = range3[0];
		double priceMin = range3[1];

		// The largest of both series and the price range, so bars and lines share one scale.
		double maxValue = expmaMax > dkMax ? expmaMax : dkMax;
		maxValue = maxValue > priceMax ? maxValue : priceMax;
		
		// 均线会出现０，排除
		double minValue = dkMin;
		if (expmaMin != 0) {
			if (minValue == 0)
				minValue = expmaMin;
			else if (expmaMin < minValue)
				minValue = expmaMin;
		}
		minValue = minValue < priceMin ? minValue : priceMin;

		// Equal bounds would make every y formula below divide by zero, so the scale falls back to
		// 0..1.
		if (maxValue == minValue) {
			minValue = 0;
			maxValue = 1;
		}

		// 绘制图形

		// 图形区的位置

		int x0 = bounds.left;
		int y0 = bounds.top;
		int height = bounds.height();

		// barData[i]的起始坐标是:
		// x=x0+i*barWidth+(barWidth/2-1),y=y0+height-(barData[i]-minValue)/(maxValue-minValue)*height
		// 柱线的长度是barWidth
		int dx = input.barWidth / 2 - 1;
		int barWidth = input.barWidth;

		double x2, x, y1, y2;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		// A value v maps to y0 - height*(v-max)/(max-min), so max lands on the top edge and min on
		// y0+height; e.g. height 100, max 20, min 10 and v 15 give y0+50.
		for (int i = input.minValue; i < input.maxValue; i++) {
			// K线
			x = (i - input.minValue) * barWidth + x0;
			y1 = y0 - height * (NumberFormatUtil.divideByPow10(input.records[i].high, input.scale) - maxValue) / (maxValue - minValue);
			y2 = y0 - height * (NumberFormatUtil.divideByPow10(input.records[i].low, input.scale) - maxValue) / (maxValue - minValue);
			// open equal to close also counts as rising and uses highColor; only a lower close
			// uses lowColor.
			if (input.records[i].open <= input.records[i].close) // 阳线
				paint.setColor(this.highColor);
			else
				paint.setColor(this.lowColor);
			canvas.drawLine((int) x, (int) y1, (int) x, (int) y2, paint);
			// A tick of barWidth/2 (integer division) is drawn rightward at the high.
			x2 = x + barWidth / 2;
			y1 = y0 - height * (NumberFormatUtil.divideByPow10(input.records[i].high, input.scale) - maxValue) / (maxValue - minValue);
			canvas.drawLine((int) x, (int) y1, (int) x2, (int) y1, paint);

			// Each segment joins bar i to i+1, so the last visible bar has no outgoing segment and
			// values[][i+1] stays in range.
			if (i >= input.maxValue - 1)
				continue;

			// EXPMA
			x = (i - input.minValue) * barWidth + x0 + dx;
			x2 = x + barWidth;
			if (values[0][i] != 0) {
				y1 = y0 - height * (values[0][i] - maxValue) / (maxValue - minValue);
				y2 = y0 - height * (values[0][i + 1] - maxValue) / (maxValue - minValue);
				paint.setColor(color1);
				canvas.drawLine((int) x, (int) y1, (int) x2, (int) y2, paint);
			}

			// DK
			if (values[1][i] != 0) {
				y1 = y0 - height * (values[1][i] - maxValue) / (maxValue - minValue);
				y2 = y0 - height * (values[1][i + 1] - maxValue) / (maxValue - minValue);
				paint.setColor(color2);
				canvas.drawLine((int) x, (int) y1, (int) x2, (int) y2, paint);
			}			
		}

		// Restored before the labels, so they are drawn without the bounds clip.
		canvas.restore();

		// 设置刻度值
		drawLabels(canvas, bounds, NumberFormatUtil.formatDoubleSmart(maxValue, this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)),
				NumberFormatUtil.formatDoubleSmart(((minValue + maxValue) / 2), this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)), 
				NumberFormatUtil.formatDoubleSmart(minValue, this.input.unit, StockCodeUtil.isForexMarket(this.input.stockCode)));
	}

	/**
	 * 返回{最大值, 最小值}，最小值跳过开头的0
	 */
	public static double[] findMinMax(double[] values, int paraCount,
			double defaultMin, double defaultMax, int minValueParaIndex) {
		// A negative paraCount yields null, and a start index at or beyond paraCount yields {0,
		// 0}. Otherwise indices minValueParaIndex to paraCount-1 are scanned with both bounds
		// seeded from the first entry. While the minimum is still 0, the next non-zero entry
		// replaces it, e.g. {0, 5, 3} gives {5, 3}.
		if (paraCount < 0)
			return null;

		double[] findvalues = new double[2];
		if (minValueParaIndex < paraCount) {
			double maxValue = values[minValueParaIndex];
			double minValue = maxValue;

			for (int i = minValueParaIndex + 1; i < paraCount; ++i) {
				if (minValue == 0 && values[i] != 0)
					minValue = values[i];
				minValue = minValue < values[i] ? minValue : values[i];
				maxValue = maxValue > values[i] ? maxValue : values[i];
			}
			findvalues[0] = maxValue;
			findvalues[1] = minValue;
		}
		return findvalues;
	}

	@Override
	public LegendItem[] getItems(int pos) {
		// 指标名称区
		LegendItem[] items = new LegendItem[3];
		// All three entries carry empty text; only their colours textColor, color1 and color2 are
		// set.
		items[2] = new LegendItem();
		items[2].color = textColor;
		items[2].text = "";

		new DecimalFormat("#0.00");

		items[0] = new LegendItem();
		items[0].color = color1;
		items[0].text = "";

		items[1] = new LegendItem();
		items[1].color = color2;
		items[1].text = "";

		return items;
	}

	/**
	 * 指标计算
	 */
	public void computeDk(long[][] volumes, String stockCode, int cycleType,
			int key) {
		// The first two characters are dropped, so stockCode needs at least two; the ST check runs
		// case-insensitively on the rest.
		String code = stockCode.substring(2);
		int marketId = StockCodeUtil.marketIdOf(stockCode);
		boolean isST = code.toLowerCase(Locale.getDefault()).startsWith("st");
		boolean isSZIndex = StockCodeUtil.isIndex(stockCode);

		int scale = DKIndex.SCALE;
		// draw passes input.maxValue as key, the one-past-last visible bar.
		int[][] sourceData = DKIndex.toIntMatrixTail(volumes, key);
		// Three columns per row are allocated; only columns 0 and 1 are copied into values.
		int[][] DKData = new int[sourceData.length][3];
		DKIndex.computeDKDataNew2(DKData.length,
				sourceData, DKData, code, marketId,
				cycleType, isST, isSZIndex, DKIndex.SCALE);

		int i, record_begin = 0;
		// With at least MAX_BARS volumes, computed rows start at key - MAX_BARS (not below 0), and
		// DKData row 0 lines up with bar record_begin; e.g. key 500 with a MAX_BARS of 300 maps
		// bar 200 to row 0.
		if (volumes.length >= DKIndex.MAX_BARS) {
			record_begin = Math.max(0, key - DKIndex.MAX_BARS);
		}

		// Integer results are divided by DKIndex.SCALE; bars outside [record_begin, key) are set
		// to 0, which draw treats as absent.
		for (i = 0; i < volumes.length; i++) {
			if (i >= record_begin && i < key) {
				values[0][i] = (double) DKData[i - record_begin][0] / scale;
				values[1][i] = (double) DKData[i - record_begin][1] / scale;
			} else {
				values[0][i] = 0;
				values[1][i] = 0;
			}
		}
	}
}
