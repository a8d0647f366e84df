/*
 * Draws a fund-trend pane: one bar per record's `trendAmount`, coloured by sign, plus two
 * moving-average lines. `computeSeries` builds four rows, the raw amounts and then moving averages
 * for each of three periods, and keeps them in `series` for `getItems`. The vertical range spans
 * all four rows over the visible window, but only the raw bars and the first two averages are
 * drawn. Axis labels and legend values go through `formatAmount`, which shows them in 万 or 亿
 * units. `drawTitle` clears `series` and shows a centred notice.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 资金趋势
 * 
 */
public class FundTrendIndicator extends BaseIndicator
{

	/**
	 * Used unless the input supplies exactly three periods.
	 */
	private int[] defaultPeriods = { 5, 10, 20 };

	/**
	 * Row 0 holds the raw `trendAmount` values, and rows 1 to 3 hold the moving averages for
	 * `periods[0..2]`. It is null before `draw` and after `drawTitle`.
	 */
	private double[][] series;

	public FundTrendIndicator(Rect bounds)
	{
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput iInput)
	{
		int[] periods = (iInput.periods != null && iInput.periods.length == 3) ? iInput.periods : defaultPeriods;

		double[][] series = computeSeries(iInput.records, periods);
		this.series = series;
		if (series != null)
		{
			double[] v1 = series[0];
			double[] v2 = series[1];
			double[] v3 = series[2];

			double maxv = StockIndicators.max(series[0], iInput.minValue, iInput.maxValue);
			double minv = StockIndicators.min(series[0], iInput.minValue, iInput.maxValue);
			maxv = Math.max(StockIndicators.max(series[1], iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(series[1], iInput.minValue, iInput.maxValue), minv);
			maxv = Math.max(StockIndicators.max(series[2], iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(series[2], iInput.minValue, iInput.maxValue), minv);
			// The third average joins the range even though no line is drawn for it.
			maxv = Math.max(StockIndicators.max(series[3], iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(series[3], iInput.minValue, iInput.maxValue), minv);

			drawBars(canvas, v1, iInput.minValue, iInput.maxValue, iInput.barWidth, maxv, minv);
			// Passing the period as `skips` starts the line at index `max(visibleStart, period -
			// 1)`. With a period of 5 and `visibleStart` 0, the first point is at index 4.
			drawPolyline(canvas, v2, iInput.minValue, iInput.maxValue, iInput.barWidth, periods[0], series1Color, maxv, minv);
			drawPolyline(canvas, v3, iInput.minValue, iInput.maxValue, iInput.barWidth, periods[1], series2Color, maxv, minv);// ma2

			// The pattern "#" renders whole numbers. The `drawLabels` override parses these
			// strings back into numbers, so they must stay parseable by `Double.parseDouble`.
			DecimalFormat decimalFormat = new DecimalFormat("#");
			drawLabels(canvas, bounds, decimalFormat.format(maxv), decimalFormat.format((maxv + minv) / 2), decimalFormat.format(minv));
		}
	}

	// 上下边界值以亿或万为单位显示
	@Override
	protected void drawLabels(Canvas canvas, Rect bounds, String maxv, String midv, String minv)
	{
		String[] values0 = { maxv, minv };
		Paint paint = new Paint();
		paint.setColor(textColor);
		float textSize = AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
		int[] yaxis = { bounds.top - 2, bounds.bottom - 2 };
		for (int i = 0, N = yaxis.length; i < N; i++)
		{
			int dy = (i < N / 2) ? lineHeight : 0;
			String v = formatAmount(Double.parseDouble(values0[i]));
			canvas.drawText(v, bounds.left + 3, yaxis[i] - 2 + dy, paint);
		}
	}

	// 转亿或万作为单位
	public static String formatAmount(double dAmount)
	{
		String strResult = new String();
		if (Math.abs(dAmount) > 10000)
		{
			BigDecimal b1 = new BigDecimal(dAmount / 10000);
			b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
			strResult = b1.toString() + "亿";
		}
		else
		{
			BigDecimal b1 = new BigDecimal(dAmount);
			b1 = b1.setScale(0, BigDecimal.ROUND_HALF_UP);
			strResult = b1.toString() + "万";
		}

		return strResult;
	}

	/**
	 * Each bar runs from the zero row `toY(0)` to the value's row. Bars are left-aligned in their
	 * slots and are `barWidth - 1` wide, which leaves a 1px gap between them.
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
			// Zero, negative and NaN values all take this branch and the `negativeColor`. The zero
			// row becomes the top edge and the value's row the bottom.
			if (!(values[i] > 0))
			{
				canvas.drawRect(x, yaxis + y0, x + barWidth - 1, toY(h, values[i], maxv, minv) + y0, paint);
			}
			else
			{
				canvas.drawRect(x, toY(h, values[i], maxv, minv) + y0, x + barWidth - 1, yaxis + y0, paint);
			}
		}
	}

	/**
	 * Same centring as the bar slots: `x = left + (n - visibleStart) * barWidth + barWidth/2 - 1`,
	 * up to the exclusive `visibleEnd`. `v[go]` and `v[visibleEnd - 1]` must exist.
	 */
	private void drawPolyline(Canvas canvas, double[] v, int visibleStart, int visibleEnd, int barWidth, int skips, int color, double maxv, double minv)
	{
		if (v != null)
		{
			int x0 = bounds.left, y0 = bounds.top;
			int h = bounds.height();
			int offset = (barWidth / 2) - 1;
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.5f);
			paint.setColor(color);
			if (v.length >= skips)
			{
				int go = Math.max(visibleStart, skips - 1);
				int y = toY(h, v[go], maxv, minv) + y0;
				Path path = new Path();
				path.moveTo(x0 + (go - visibleStart) * barWidth + offset, y);
				for (int n = go, N = visibleEnd; n < N; n++)
				{
					y = toY(h, v[n], maxv, minv) + y0;
					path.lineTo(x0 + (n - visibleStart) * barWidth + offset, y);
				}
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * Linear map with the max at row 0 and the min at row `h-1`. A flat range puts every value on
	 * the bottom row.
	 */
	private int toY(int h, double v, double maxv, double minv)
	{
		if (maxv == minv)
		{
			return h - 1;
		}
		return (int) (h - 1 - (v - minv) / (maxv - minv) * (h - 1));
	}

	/**
	 * `idx` must index the last drawn series. The raw amount has no prefix, and the fourth item is
	 * always an empty text in `lowColor`.
	 */
	@Override
	public LegendItem[] getItems(int idx)
	{
		LegendItem[] items = new LegendItem[4];
		items[0] = new LegendItem();
		items[0].color = neutralColor;
		items[0].text = series == null ? "" : "" + formatAmount(series[0][idx]);
		items[1] = new LegendItem();
		items[1].color = series1Color;
		items[1].text = series == null ? "" : "MA1:" + formatAmount(series[1][idx]);
		items[2] = new LegendItem();
		items[2].color = series2Color;
		items[2].text = series == null ? "" : "MA2:" + formatAmount(series[2][idx]);
		items[3] = new LegendItem();
		items[3].color = lowColor;
		items[3].text = "";
		return items;
	}

	/**
	 * Returns null for null or empty input. The three periods must suit
	 * `StockIndicators.movingAverage`.
	 */
	private static double[][] computeSeries(StockBar[] stockBars, int[] periods)
	{
		double[][] series = null;
		int len = stockBars == null ? 0 : stockBars.length;
		if (len < 1)
			return null;

		series = new double[4][];

		double[] extractClose = extractCloses(stockBars);
		series[0] = extractClose;
		series[1] = StockIndicators.movingAverage(extractClose, periods[0]);
		series[2] = StockIndicators.movingAverage(extractClose, periods[1]);
		series[3] = StockIndicators.movingAverage(extractClose, periods[2]);

		return series;
	}

	/**
	 * Copies each bar's `trendAmount` into an array in bar order.
	 */
	private static double[] extractCloses(StockBar[] stockBars)
	{
		int length = stockBars.length;
		double[] closes = new double[length];
		for (int i = 0; i < length; i++)
		{
			closes[i] = stockBars[i].trendAmount;
		}
		return closes;
	}

	/**
	 * Clearing `series` empties the legend. An `isVaild` of 0 gives "not applicable to this
	 * security", and anything else gives "only applies to daily K-line". The text is centred in
	 * `bounds`, as in the other indicators.
	 */
	public void drawTitle(Canvas canvas, byte isVaild)
	{
		if (series != null)
		{
			series = null;
		}

		String strPrompt1 = "";
		if (isVaild == 0)
		{
			strPrompt1 = "资金趋势指标" + "不适用于该证券";
		}
		else
		{
			strPrompt1 = "资金趋势指标" + "仅适用于日K线";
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
