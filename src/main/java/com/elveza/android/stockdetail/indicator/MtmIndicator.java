/*
 * Draws a momentum panel: for each bar, how far the close has moved from the close a set number of
 * bars earlier, plus a moving average of that series. Both are drawn as polylines on one vertical
 * scale fitted to the visible window. draw computes values and startIndexes, and getItems reads
 * them, so draw must run before getItems. Closes are stored as integers and divided by 10^scale.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

public class MtmIndicator extends BaseIndicator {
	/**
	 * Default periods are 12 bars back for the difference and 6 bars for the average. They are
	 * used when input.periods is null or its length is not exactly 2.
	 */
	private int[] defaultParams = { 12, 6 };
	int mtmColor;
	int maColor;
	double[][] values; // mtm, mamtm
	/**
	 * First index at which each series is drawn and labeled. With 12 and 6, momentum starts at 12
	 * and the average at 12 + 6 - 1 = 17.
	 */
	private int[] startIndexes;

	public MtmIndicator(Rect rect) {
		this.bounds = rect;
		mtmColor = neutralColor;
		maColor = series1Color;
	}

	@Override
	public void draw(Canvas c, IndicatorInput input) {
		c.save();
		c.clipRect(bounds);
		int[] params;

		int len = input.records.length;
		values = new double[2][len];

		if (input.periods != null && input.periods.length == 2) {
			params = input.periods;
		} else {
			// default params
			params = defaultParams;
		}
		startIndexes = new int[2];
		startIndexes[0] = params[0];
		startIndexes[1] = startIndexes[0] + params[1] - 1;

		computeValues(input.records, len, input.scale, params);

		// Each range search starts at the series' first valid index, or at minValue if that is
		// later, so warm-up values cannot stretch the scale. Index 0 of the result is the max and
		// index 1 the min.
		double[] valRange = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[0]));
		double max = valRange[0];
		double min = valRange[1];
		double[] valRange2 = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[1]));
		double max2 = valRange2[0];
		double min2 = valRange2[1];

		max = max > max2 ? max : max2;
		min = min < min2 ? min : min2;
		// A flat window would make max - min zero and divide by zero in the y mapping, so 0..1 is
		// used instead.
		if (max == min) {
			max = 1;
			min = 0;
		}
		int x, y1, y2;
		int startX = bounds.left + 1;
		int baseY = bounds.top;
		int h = bounds.height();
		// Shifts points to the middle of each bar slot, e.g. barWidth 10 gives an offset of 4.
		int centerOfBar = input.barWidth / 2 - 1;
		int pad = input.barWidth;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		// Each pass draws a segment from bar i to bar i + 1, so the loop stops one short of
		// maxValue to keep i + 1 inside the window.
		for (int i = input.minValue; i < input.maxValue - 1; i++) {
			x = startX + (i - input.minValue) * pad + centerOfBar;
			int x0 = x, x1 = x + pad;
			if (i >= startIndexes[0]) {
				// Maps max to bounds.top and min to top + h. For example, with h = 100, max = 2
				// and min = -2, a value of 0 maps to top + 100*2/4 = top + 50.
				y1 = (int) (baseY - (h * (values[0][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[0][i + 1] - max)) / (max - min));
				p.setColor(mtmColor);
				c.drawLine(x0, y1, x1, y2, p);
			}
			if (i >= startIndexes[1]) {
				y1 = (int) (baseY - (h * (values[1][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[1][i + 1] - max)) / (max - min));
				p.setColor(maColor);
				c.drawLine(x0, y1, x1, y2, p);
			}
		}

		// The clip is restored before the labels are drawn.
		c.restore();
		DecimalFormat df = new DecimalFormat("#0.00");
		String maxstr = df.format(max);
		String midstr = df.format((max + min) / 2);
		String minstr = df.format(min);
		drawLabels(c, bounds, maxstr, midstr, minstr);
	}

	@Override
	public LegendItem[] getItems(int index) {
		// Slot 2 is an empty entry in the text color. A series' text stays empty before its start
		// index.
		LegendItem[] items = new LegendItem[3];
		items[2] = new LegendItem();
		items[2].color = textColor;
		items[2].text = "";
		DecimalFormat df = new DecimalFormat("#0.00");
		items[0] = new LegendItem();
		items[0].color = mtmColor;
		if (index >= startIndexes[0]) {
			items[0].text = "MTM:" + df.format(values[0][index]);
		} else {
			items[0].text = "";
		}
		items[1] = new LegendItem();
		items[1].color = maColor;
		if (index >= startIndexes[1]) {
			items[1].text = "MAMTM:" + df.format(values[1][index]);
		} else {
			items[1].text = "";
		}
		return items;
	}

	private void computeValues(StockBar[] data, int len, int scale, int[] params) {
		if (len < 1) {
			return;
		}

		// power is 10^scale, e.g. scale 2 gives 100, so a close of 1234 becomes 12.34.
		int power = 1;
		for (int i = 0; i < scale; i++) {
			power *= 10;
		}

		int punit = params[0];
		for (int i = 0; i < len; i++) {
			// The first punit bars have no earlier close to compare with, so they hold the scaled
			// close itself. This is why draw starts momentum at startIndexes[0].
			if (i < punit) {
				values[0][i] = (double) data[i].close / power;
			} else {
				values[0][i] = ((double) data[i].close - data[i - punit].close) / power;
			}
		}
		values[1] = StockIndicators.movingAverage(values[0], params[1]);
	}
}
