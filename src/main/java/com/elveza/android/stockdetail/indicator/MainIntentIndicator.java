/*
 * Draws each bar's `mainIntent` divided by 100 as a column rising or falling from a zero row,
 * coloured by sign, with whole-number range labels. `draw` stores the values so that `getItems`
 * can show the hovered bar's value, coloured by ±30 thresholds. `drawTitle` clears the values and
 * shows a centred notice instead.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;

import java.text.DecimalFormat;

/**
 * 主力意愿指标
 * 
 */
public class MainIntentIndicator extends BaseIndicator
{

	/**
	 * Two decimals for the legend value. The axis labels use whole numbers.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	/**
	 * Values from the last `draw`. It is null before the first draw and after `drawTitle`.
	 */
	private double[] values;

	public MainIntentIndicator(Rect bounds)
	{
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput iInput)
	{
		// `computeRatios` reads `records.length`, so `records` must not be null here.
		values = computeRatios(iInput.records, iInput.scale);
		if (values != null)
		{
			double maxv = StockIndicators.max(values, iInput.minValue, iInput.maxValue);
			double minv = StockIndicators.min(values, iInput.minValue, iInput.maxValue);
			drawBars(canvas, values, iInput.minValue, iInput.maxValue, iInput.barWidth, maxv, minv);

			DecimalFormat decimalFormat = new DecimalFormat("#0");
			drawLabels(canvas, bounds, decimalFormat.format(maxv), decimalFormat.format((maxv + minv) / 2), decimalFormat.format(minv));
		}
	}

	/**
	 * The layout matches the fund-trend bars, one column per visible slot from the zero row to the
	 * value.
	 */
	private void drawBars(Canvas canvas, double[] values, int minVisibleIndex, int maxVisibleIndex, int barWidth, double maxv, double minv)
	{
		int x0 = bounds.left, y0 = bounds.top;
		int h = bounds.height();
		int yaxis = toY(h, 0, maxv, minv);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		for (int i = minVisibleIndex, n = 0, N = maxVisibleIndex; i < N; i++, n++)
		{
			int x = x0 + n * barWidth;
			paint.setColor(values[i] > 0 ? highColor : negativeColor);
			if (!(values[i] > 0))
			{
				int y = yaxis + y0;
				int ye = toY(h, values[i], maxv, minv) + y0;
				// When the value maps onto the zero row, the rectangle would have zero height and
				// draw nothing. Adding one row keeps a 1px mark visible.
				if (ye - y == 0)
				{
					ye++;
				}
				canvas.drawRect(x, y, x + barWidth - 1, ye, paint);
			}
			else
			{
				int y = toY(h, values[i], maxv, minv) + y0;
				int ye = yaxis + y0;
				if (ye - y == 0)
				{
					ye++;
				}
				canvas.drawRect(x, y, x + barWidth - 1, ye, paint);
			}
		}
	}

	private int toY(int h, double v, double maxv, double minv)
	{
		if (maxv == minv)
		{
			return h - 1;
		}
		return (int) (h - 1 - (v - minv) / (maxv - minv) * (h - 1));
	}

	@Override
	public LegendItem[] getItems(int idx)
	{
		LegendItem[] items = new LegendItem[2];
		items[0] = new LegendItem();
		items[0].color = neutralColor;
		items[0].text = "多空力度:";
		items[1] = new LegendItem();
		// For example, 45.2 is coloured `highColor`, -31 is coloured `lowColor`, and -12 or
		// exactly 30 are coloured neutral.
		if (values != null && values[idx] > 30)
		{
			items[1].color = highColor;
		}
		else if (values != null && values[idx] < -30)
		{
			items[1].color = lowColor;
		}
		else
		{
			items[1].color = neutralColor;
		}
		items[1].text = values == null ? "" : decimalFormat.format(values[idx]);
		return items;
	}

	/**
	 * 计算主力意愿
	 */
	private static double[] computeRatios(StockBar[] stockBars, int nUnit)
	{
		int len = stockBars.length;
		double[] z = new double[len];
		for (int i = 0; i < len; i++)
		{
			z[i] = (double) stockBars[i].mainIntent / 100;
		}
		return z;
	}

	/**
	 * Clearing `values` empties the legend value. An `isVaild` of 0 selects "not applicable to
	 * this security", and any other value selects "only applies to daily K-line".
	 */
	public void drawTitle(Canvas canvas, byte isVaild)
	{

		if (values != null)
		{
			values = null;
		}
		String strPrompt1 = "";
		if (isVaild == 0)
		{
			strPrompt1 = "主力意愿指标" + "不适用于该证券";
		}
		else
		{
			strPrompt1 = "主力意愿指标" + "仅适用于日K线";
		}
		Paint paintTemp = new Paint();
		paintTemp.setColor(textColor);
		paintTemp.setAntiAlias(true);
		float textSize = AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize);
		paintTemp.setTextSize(textSize);
		paintTemp.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paintTemp.getFontMetrics();
		float lineHeight = 0 + (float) Math.ceil(fm.descent - fm.ascent);
		float xMargin = (bounds.right - paintTemp.measureText(strPrompt1) + bounds.left) / 2;
		float yMargin = (lineHeight + bounds.bottom + bounds.top) / 2 - paintTemp.descent() + 1;
		canvas.drawText(strPrompt1, xMargin, yMargin, paintTemp);

	}
}
