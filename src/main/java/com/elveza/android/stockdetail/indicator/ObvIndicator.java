/*
 * Draws on-balance volume: a running total of each bar's volume, signed by whether the close rose
 * or fell, plus a moving average of that total. Both lines share one vertical scale, and the axis
 * labels are shortened with 万 or 亿 suffixes. draw fills values and startIndexes, which getItems
 * then reads.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

public class ObvIndicator extends BaseIndicator {
	/**
	 * Default average period is 30, used unless input.periods has exactly one entry.
	 */
	private int[] defaultParams = { 30 };
	int obvColor;
	int maColor;
	double[][] values; // obv, maobv
	double[] volumeDeltas;
	private int[] startIndexes;

	public ObvIndicator(Rect rect) {
		this.bounds = rect;
		obvColor = neutralColor;
		maColor = series1Color;
	}

	@Override
	public void draw(Canvas c, IndicatorInput input) {
		c.save();
		c.clipRect(bounds);
		int[] params;

		if (input.periods != null && input.periods.length == 1) {
			params = input.periods;
		} else {
			// default params
			params = defaultParams;
		}

		startIndexes = new int[2];
		startIndexes[0] = 0;
		// The running total is valid from bar 0, and the average from period - 1, e.g. 29 for 30.
		startIndexes[1] = params[0] - 1;

		int len = input.records.length;
		values = new double[2][len];
		volumeDeltas = new double[len];

		computeSeries(input.records, len, input.scale, params);

		// When the window begins before the average is valid, that series' leading slots are
		// zeroed, up to the valid index or maxValue, whichever comes first.
		if (input.minValue < startIndexes[1]) {
			if (input.minValue < startIndexes[0]) {
				for (int i = 0; i < Math.min(input.maxValue, startIndexes[0]); i++) {
					values[0][i] = 0;
				}
			}
			for (int i = 0; i < Math.min(input.maxValue, startIndexes[1]); i++) {
				values[1][i] = 0;
			}
		}

		// find the volume values range
		double[] valRange = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[0]));
		double max = valRange[0];
		double min = valRange[1];
		double[] valRange2 = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[1]));
		double max2 = valRange2[0];
		double min2 = valRange2[1];
		// Combines the two ranges so both lines share one scale. A flat result falls back to 0..1
		// to avoid a zero divisor below.
		max = max > max2 ? max : max2;
		min = min < min2 ? min : min2;
		if (max == min) {
			max = 1;
			min = 0;
		}

		int x, y1, y2;
		int startX = bounds.left + 1;
		int baseY = bounds.top;
		int h = bounds.height();
		int centerOfBar = input.barWidth / 2 - 1;
		int pad = input.barWidth;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		for (int i = input.minValue; i < input.maxValue - 1; i++) {
			x = startX + (i - input.minValue) * pad + centerOfBar;
			int x0 = x, x1 = x + pad;
			if (i >= startIndexes[0]) {
				y1 = (int) (baseY - (h * (values[0][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[0][i + 1] - max)) / (max - min));
				p.setColor(obvColor);
				c.drawLine(x0, y1, x1, y2, p);
			}
			if (i >= startIndexes[1]) {
				y1 = (int) (baseY - (h * (values[1][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[1][i + 1] - max)) / (max - min));
				p.setColor(maColor);
				c.drawLine(x0, y1, x1, y2, p);
			}
		}

		c.restore();
		/** 绘制格式化文字 **/
		String maxStr = formatVolumeLabel(max);
		String midStr = formatVolumeLabel((max + min) / 2);
		String minStr = formatVolumeLabel(min);
		drawLabels(c, bounds, maxStr, midStr, minStr);
	}

	/**
	 * Magnitudes above 1E8 are shown in 亿 and those above 1E4 in 万, rounded to whole numbers. For
	 * example, 250000 gives "25万" and -3E8 gives "-3亿". Smaller values print as a plain double,
	 * e.g. "500.0".
	 */
	public static String formatVolumeLabel(double volume) {
		String result = "";
		DecimalFormat df = new DecimalFormat("#");
		if (volume > 1E8 || volume < -1E8) {
			result = df.format(volume / 1E8) + "亿";
		} else if (volume > 1E4 || volume < -1E4) {
			result = df.format(volume / 1E4) + "万";
		} else {
			result += volume;
		}
		return result;
	}

	@Override
	public LegendItem[] getItems(int index) {
		// Texts come from the values of the last draw. Before a series' start index the text is
		// empty.
		LegendItem[] items = new LegendItem[3];
		items[2] = new LegendItem();
		items[2].color = textColor;
		items[2].text = "";
		DecimalFormat df = new DecimalFormat("#0.00");
		items[0] = new LegendItem();
		items[0].color = obvColor;
		if (index >= startIndexes[0]) {
			items[0].text = "OBV:" + df.format(values[0][index]);
		} else {
			items[0].text = "";
		}
		items[1] = new LegendItem();
		items[1].color = maColor;
		if (index >= startIndexes[1]) {
			items[1].text = "MAOBV:" + df.format(values[1][index]);
		} else {
			items[1].text = "";
		}
		return items;
	}

	private void computeSeries(StockBar[] data, int len, int scale, int[] params) {
		double[] obv = new double[len];

		for (int i = 0; i < len; i++) {
			// Bar 0 and any bar whose close fell take negative volume. A rising close takes
			// positive volume, and an unchanged close adds 0.
			if (i == 0 || data[i - 1].close > data[i].close) {
				obv[i] = -1.0f * data[i].volume;
			} else if (data[i - 1].close < data[i].close) {
				obv[i] = 1.0f * data[i].volume;
			} else {
				obv[i] = 0;
			}
		}

		// running total of signed volume
		values[0][0] = obv[0];
		for (int i = 1; i < len; i++) {
			values[0][i] = values[0][i - 1] + obv[i];
		}

		// Replaces values[1] with the array that movingAverage returns.
		values[1] = StockIndicators.movingAverage(values[0], params[0]);
	}
}
