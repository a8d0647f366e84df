/*
 * Draws four fund-flow lines, labelled 超大, 大户, 中户 and 小户 in the legend. `draw` picks the smoothing
 * period, and `computeSmoothed` scales each bar's `fundFlows` and runs a recursive weighted
 * average over them. Each averaged value is then multiplied by its window length. The result is
 * kept in `series` so that `getItems` can show values for a hovered bar, which means `draw` must
 * run before `getItems` yields texts. All four lines share one vertical scale taken from the
 * visible slice. `drawTitle` clears `series` and shows a centred notice instead of the chart.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;

import java.text.DecimalFormat;

/**
 * 资金博弈指标
 * 
 */
public class FundGameIndicator extends BaseIndicator
{

	/**
	 * Used unless the input supplies exactly one period.
	 */
	private int[] defaultPeriods = { 60 };

	/**
	 * Three decimals for legend values. The axis labels in `draw` use two.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.000");

	/**
	 * Four smoothed series from the last `draw`. It is null before the first draw and after
	 * `drawTitle`, and then `getItems` returns empty texts.
	 */
	private double[][] series;

	public FundGameIndicator(Rect bounds)
	{
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput iInput)
	{
		int[] periods = (iInput.periods != null && iInput.periods.length == 1) ? iInput.periods : defaultPeriods;
		double[][] smoothed = computeSmoothed(iInput.records, iInput.cycleType, iInput.count, periods);
		this.series = smoothed;
		if (smoothed != null)
		{
			double[] v1 = smoothed[0];
			double[] v2 = smoothed[1];
			double[] v3 = smoothed[2];
			double[] v4 = smoothed[3];

			// Max and min are merged across all four series over the visible window, so every line
			// is scaled against the same range.
			double maxv = StockIndicators.max(v1, iInput.minValue, iInput.maxValue);
			double minv = StockIndicators.min(v1, iInput.minValue, iInput.maxValue);
			maxv = Math.max(StockIndicators.max(v2, iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(v2, iInput.minValue, iInput.maxValue), minv);
			maxv = Math.max(StockIndicators.max(v3, iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(v3, iInput.minValue, iInput.maxValue), minv);
			maxv = Math.max(StockIndicators.max(v4, iInput.minValue, iInput.maxValue), maxv);
			minv = Math.min(StockIndicators.min(v4, iInput.minValue, iInput.maxValue), minv);

			// `skips` is 0 for all four lines, so each line starts at the first visible index.
			drawPolyline(canvas, v1, iInput.minValue, iInput.maxValue, iInput.barWidth, 0, highColor, maxv, minv);
			drawPolyline(canvas, v2, iInput.minValue, iInput.maxValue, iInput.barWidth, 0, series1Color, maxv, minv);
			// This line's color has no field; it is fetched from resources on each call, as in
			// `getItems`.
			drawPolyline(canvas, v3, iInput.minValue, iInput.maxValue, iInput.barWidth, 0, ColorUtil.getColor(R.color.em_skin_color_24), maxv, minv);
			drawPolyline(canvas, v4, iInput.minValue, iInput.maxValue, iInput.barWidth, 0, lowColor, maxv, minv);

			DecimalFormat decimalFormat = new DecimalFormat("#0.00");
			drawLabels(canvas, bounds, decimalFormat.format(maxv), decimalFormat.format((maxv + minv) / 2), decimalFormat.format(minv));
		}
	}

	/**
	 * Each point is placed at the centre of its bar slot: `x = left + (n - visibleStart) *
	 * barWidth + barWidth/2 - 1`. For example, with `barWidth` 8, `visibleStart` 100 and `n` 102,
	 * `x = left + 16 + 3`. Both `v[go]` and `v[visibleEnd - 1]` must be valid indices.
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
				// For `skips` 0 this is `max(visibleStart, -1)`, which is simply `visibleStart`.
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
	 * Maps `v` linearly so that `minv` lands on row `h-1` (the bottom) and `maxv` on row 0 (the
	 * top). For `h` = 101, `minv` = -10, `maxv` = 10 and `v` = 0, this gives `100 - 0.5*100 = 50`.
	 * Equal bounds put everything on the bottom row and avoid dividing by zero.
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
	 * `idx` must be a valid bar index of the last drawn series. The item order and colors match
	 * the draw order of the lines.
	 */
	@Override
	public LegendItem[] getItems(int idx)
	{
		LegendItem[] items = new LegendItem[4];
		items[0] = new LegendItem();
		items[0].color = highColor;
		items[0].text = series == null ? "" : "超大:" + decimalFormat.format(series[0][idx]);
		items[1] = new LegendItem();
		items[1].color = series1Color;
		items[1].text = series == null ? "" : "大户:" + decimalFormat.format(series[1][idx]);
		items[2] = new LegendItem();
		items[2].color = ColorUtil.getColor(R.color.em_skin_color_24);
		items[2].text = series == null ? "" : "中户:" + decimalFormat.format(series[2][idx]);
		items[3] = new LegendItem();
		items[3].color = lowColor;
		items[3].text = series == null ? "" : "小户:" + decimalFormat.format(series[3][idx]);
		return items;
	}

	/**
	 * 
	 * @param stockBars
	 * @param periods
	 *            计算周期
	 * @return 返回4组数据，对应资金博弈指标里面：超大户、大户、中户、小户
	 */

	private static double[][] computeSmoothed(StockBar[] stockBars, int cycleType, int count, int[] periods)
	{
		int len = stockBars == null ? 0 : stockBars.length;
		if (len < 1)
			return null;

		// 日K以下周期换算单位为10000，其余为1000
		int nUnit = cycleType < KlineCycleType.DAY.toValue() ? 10000 : 1000;
		double[][] close = toScaledSeries(stockBars, nUnit);
		int offset = Math.min(Math.abs(count - len), periods[0]);
		double[][] sms = new double[4][close[0].length];
		sms[0][0] = close[0][0];
		sms[1][0] = close[1][0];
		sms[2][0] = close[2][0];
		sms[3][0] = close[3][0];
		for (int i = 1; i < len; i++)
		{
			// The window length grows with position until it reaches the period. When `count`
			// equals `len`, i = 1 gives n = 2 and `(2c + prev)/3`. Once `count - len + i + 1`
			// reaches 60, n stays 60 and the step becomes `(2c + 59*prev)/61`. A larger `count -
			// len` lets n reach the period at earlier indices.
			int n = Math.min(count - len + i + 1, periods[0]);

			// Each step weights the new value by `2/(n+1)` and the previous smoothed value by
			// `(n-1)/(n+1)`.
			sms[0][i] = (2 * close[0][i] + (n - 1) * sms[0][i - 1]) / (n + 1);
			sms[1][i] = (2 * close[1][i] + (n - 1) * sms[1][i - 1]) / (n + 1);
			sms[2][i] = (2 * close[2][i] + (n - 1) * sms[2][i - 1]) / (n + 1);
			sms[3][i] = (2 * close[3][i] + (n - 1) * sms[3][i - 1]) / (n + 1);
		}
		// This second pass must follow the first, because each step above reads the un-multiplied
		// previous value. Multiplying by n turns the average into a window-sized total; for
		// example, n = 60 and an average of 1.5 give 90.
		for (int i = 1; i < len; i++)
		{
			int n = Math.min(count - len + i + 1, periods[0]);

			sms[0][i] = n * sms[0][i];
			sms[1][i] = n * sms[1][i];
			sms[2][i] = n * sms[2][i];
			sms[3][i] = n * sms[3][i];
		}
		return sms;
	}

	/**
	 * Every bar must carry at least four `fundFlows` entries. For example, 250000 divided by an
	 * `nUnit` of 10000 gives 25.0.
	 */
	private static double[][] toScaledSeries(StockBar[] stockBars, int nUnit)
	{
		int len = stockBars.length;
		double[][] close = new double[4][len];
		for (int i = 0; i < len; i++)
		{
			close[0][i] = (double) stockBars[i].fundFlows[0] / nUnit;
			close[1][i] = (double) stockBars[i].fundFlows[1] / nUnit;
			close[2][i] = (double) stockBars[i].fundFlows[2] / nUnit;
			close[3][i] = (double) stockBars[i].fundFlows[3] / nUnit;
		}
		return close;
	}

	/**
	 * Clearing `series` blanks the legend texts while the notice is shown. An `isVaild` of 0
	 * selects "not applicable to this security", and any other value selects "only applies to
	 * daily K-line".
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
			strPrompt1 = "资金博弈指标" + "不适用于该证券";
		}
		else
		{
			strPrompt1 = "资金博弈指标" + "仅适用于日K线";
		}
		Paint paintTemp = new Paint();
		paintTemp.setColor(textColor);
		paintTemp.setAntiAlias(true);
		float textSize = AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize);
		paintTemp.setTextSize(textSize);
		paintTemp.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paintTemp.getFontMetrics();
		float lineHeight = 0 + (float) Math.ceil(fm.descent - fm.ascent);
		// Centres the text horizontally: `(left + right - textWidth) / 2`.
		float xMargin = (bounds.right - paintTemp.measureText(strPrompt1) + bounds.left) / 2;
		// Puts the baseline about half a line below the vertical midpoint, less the descent, so
		// the glyphs sit roughly centred in the pane.
		float yMargin = (lineHeight + bounds.bottom + bounds.top) / 2 - paintTemp.descent() + 1;
		canvas.drawText(strPrompt1, xMargin, yMargin, paintTemp);

	}
}
