/*
 * Computes two ratio series over a period (26 by default) and draws them as lines that share one
 * vertical scale inside a clipped rectangle, with max, middle and min labels. draw allocates
 * ratios, fills it through computeRatios, and gets each series' range from
 * NumberFormatUtil.findDoubleRange. It then merges the two ranges and plots segments, and getItems
 * reads the arrays left by the last draw. ratios[0] compares each high and low with the previous
 * close, so index 0 has no valid value. ratios[1] compares them with the bar's open.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * AR/BR指标
 *
 */
public class RatioIndicator extends BaseIndicator {

	/**
	 * 默认参数值
	 */
	private int[] defaultPeriods = {26};

	/**
	 * ratios[0] and ratios[1] hold one entry per record. draw allocates them before computeRatios
	 * writes into them.
	 */
	double ratios[][];

	int firstColor;	
	int secondColor;

	/**
	 * 第一个有效天数
	 */
	private int firstIndex;

	public RatioIndicator(Rect rect) {
		this.bounds = rect;
		firstColor = neutralColor;
		secondColor = series1Color;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput input) {

		canvas.save();
		canvas.clipRect(bounds);
		
		//==================================================
		//-- calculate ranges, just for computing position
		//--------------------------------------------------
		ratios = new double[2][input.records.length];
		int[] periods = (input.periods != null && input.periods.length == 1) ? input.periods : defaultPeriods;
		// Bar 0 has no previous close (yc[0] is 0), so the first series starts at index 1 for
		// ranging, drawing and the legend.
		firstIndex = 1;
		computeRatios(input.records, input.records.length, periods);

		double[] r1 = NumberFormatUtil.findDoubleRange(
				ratios[0],
				input.maxValue,
				0.0,
				0.0,
				Math.max(input.minValue, firstIndex)
		);
		double max1 = r1[0];
		double min1 = r1[1];

		r1 = NumberFormatUtil.findDoubleRange(
				ratios[1],
				input.maxValue,
				0.0,
				0.0,
				Math.max(input.minValue, 0)
		);
		double max2 = r1[0];
		double min2 = r1[1];

		//==================================================
		//-- prepare for drawing
		//--------------------------------------------------
		double maxValue = 0;
		double minValue = 0;
		// Taking the larger max and the smaller min puts both lines on one shared scale.
		if (max1 > max2) maxValue = max1;
		else maxValue = max2;
		if (min1 < min2) minValue = min1;
		else minValue = min2;
		// Equal bounds would divide by zero in the Y mapping, so 0..1 is used instead.
		if (maxValue == minValue) {
			maxValue = 1;
			minValue = 0;
		}

		int axis = bounds.left + 1;
		int top = bounds.top;
		int height = bounds.height();
		int isocenter = input.barWidth / 2 - 1;
		int delta = input.barWidth;

	    Paint paint=new Paint();
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(1.5f);
		//==================================================
		//-- draw lines
		//--------------------------------------------------
		for (int index = input.minValue; index < input.maxValue - 1; index++) {
			// x
			double currentX = axis + (index - input.minValue) * delta + isocenter;
            double nextX = currentX + delta;
			// Each segment runs from index to index + 1, which is why the loop stops one short of
			// maxValue.
			if (index >= 0) {
				// ------------------
				// -- draw AR line
				// ------------------
				if (index >= firstIndex) {
					// Maps maxValue to top and minValue to top + height; for example, height 120,
					// range 50..150 and ratio 100 give top + 60.
					double currentY = top - height * (ratios[0][index] - maxValue) / (maxValue - minValue);
					double endY = top - height * (ratios[0][index + 1] - maxValue) / (maxValue - minValue);

	                paint.setColor(firstColor);
					canvas.drawLine((int)currentX, (int)currentY, (int)nextX, (int)endY, paint);
				}
				// ------------------
				// -- draw BR line
				// ------------------
				double currentY = top - height * (ratios[1][index] - maxValue) / (maxValue - minValue);
				double endY = top - height * (ratios[1][index + 1] - maxValue) / (maxValue - minValue);
	            paint.setColor(secondColor);
				canvas.drawLine((int)currentX, (int)currentY, (int)nextX, (int)endY, paint);
			}
		}
		canvas.restore();
		DecimalFormat df = new DecimalFormat("#0.00");
		drawLabels(canvas, bounds, df.format(maxValue), df.format((maxValue+minValue)/2), df.format(minValue));
	}

	@Override
	public LegendItem[] getItems(int index) {
		// Three legend entries: the first series, the second series, and a trailing blank in
		// textColor.
		LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = textColor;
        items[2].text = "";
        
        DecimalFormat df = new DecimalFormat("#0.00");
        
		items[0] = new LegendItem();
        items[0].color = firstColor;
        // Left blank for index 0, where the first series has no previous close.
        if (index >= firstIndex) {
            items[0].text = ""+df.format(ratios[0][index]);
        } else {
        	items[0].text = "";
        }

        items[1] = new LegendItem();
        items[1].color = secondColor;
        items[1].text = ""+df.format(ratios[1][index]);

		return items;
	}

	/**
	 * 计算AR,BR
	 *
	 * @param stockBars the stock bars
	 * @param size number of records in the StockBar object
	 * @param periods period
	 */
	private void computeRatios(StockBar[] stockBars, int size, int[] periods) {
		if (size < 1) {
			return;
		}
		
		// yc holds the previous bar's close, and 0 for the first bar.
		double[] yc = new double[size];
		double[][] ystqg = new double[2][size];
		double[][] strange = new double[2][size];
		
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				yc[0] = 0;
			}
			else {
				yc[i] = stockBars[i - 1].close;
			}
			
			// Upward and downward reach from the previous close, each floored at 0 so a bar counts
			// only on the side it moved.
			ystqg[0][i] = Math.max(0, stockBars[i].high - yc[i]);
			ystqg[1][i] = Math.max(0, yc[i] - stockBars[i].low);
			// Distances from the open up to the high and down to the low.
			strange[0][i] = stockBars[i].high - stockBars[i].open;
			strange[1][i] = stockBars[i].open - stockBars[i].low;
		}
		
		for (int i = 0; i < size; i++) {
			// Each ratio is 100 times the upper sum over the lower sum that
			// StockIndicators.sumRange returns for index i and periods[0]. For example, sums of 30
			// and 20 give 150, and a zero lower sum yields 0 instead of dividing.
			if (StockIndicators.sumRange(ystqg[1], i, periods[0]) == 0) {
				ratios[0][i] = 0;
			} else {
				ratios[0][i] = 100 * StockIndicators.sumRange(ystqg[0], i, periods[0]) / StockIndicators.sumRange(ystqg[1], i, periods[0]);
			}
			if (StockIndicators.sumRange(strange[1], i, periods[0]) == 0) {
				ratios[1][i] = 0;
			} else {
				ratios[1][i] = 100 * StockIndicators.sumRange(strange[0], i, periods[0]) / StockIndicators.sumRange(strange[1], i, periods[0]);
			}
		}
	}

}
