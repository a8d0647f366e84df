/*
 * Base for indicator panes of a stock chart. The constructor loads the skin colors into
 * package-visible fields, and subclasses draw with those colors inside the `bounds` rectangle.
 * Each subclass implements `draw`, which renders from an `IndicatorInput`, and `getItems`, which
 * returns the legend entries for one bar index. `drawLabels` writes the range texts along the left
 * edge. `IndicatorInput` carries the bars together with the visible index window, and `LegendItem`
 * pairs a color with its text.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;

/**
 * K线图指标基类
 * 
 */
public abstract class BaseIndicator
{

	/**
	 * Drawing area of the pane. Subclass constructors set it, and drawing, label and title code
	 * all measure from it.
	 */
	Rect bounds;

	int backgroundColor;
	/** 文本颜色 */
	int textColor;
	int neutralColor;
	int series1Color;
	int series2Color;
	int lowColor;
	int highColor;

	int negativeColor;

	IndicatorInput input;

	protected BaseIndicator()
	{
		// Colors are read only here. Because `initColors` is public, a caller can re-read them
		// later without building a new indicator.
		initColors();
	}

	public void initColors()
	{
		backgroundColor = ColorUtil.getColor(R.color.em_skin_color_4);
		textColor = ColorUtil.getColor(R.color.em_skin_color_30);
		neutralColor = ColorUtil.getColor(R.color.em_skin_color_12);
		series1Color = ColorUtil.getColor(R.color.em_skin_color_28);
		series2Color = ColorUtil.getColor(R.color.em_skin_color_29);
		lowColor = ColorUtil.getColor(R.color.em_skin_color_26);
		highColor = ColorUtil.getColor(R.color.em_skin_color_25);
		negativeColor = ColorUtil.getColor(R.color.em_skin_color_27);
	}

	public abstract void draw(Canvas canvas, IndicatorInput iInput);

	/**
	 * Only `maxv` and `minv` are drawn; `midv` is accepted but never shown. The top label's
	 * baseline is `top - 4 + lineHeight`, so its text hangs just inside the top edge. The bottom
	 * label's baseline is `bottom - 4`.
	 */
	protected void drawLabels(Canvas canvas, Rect bounds, String maxv, String midv, String minv)
	{
		String[] values = { maxv, minv };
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
			// With N = 2 only index 0 (the top label) gets the one-line drop. Index 1 sits on the
			// bottom edge.
			int dy = (i < N / 2) ? lineHeight : 0;
			String v = values[i];
			canvas.drawText(v, bounds.left + 3, yaxis[i] - 2 + dy, paint);
		}
	}

	public abstract LegendItem[] getItems(int idx);

	public Rect getBounds()
	{
		return bounds;
	}

	public static class LegendItem
	{
		public int color;

		public String text;
	}

	public static class IndicatorInput
	{
		public StockBar[] records;
		public int scale;
		public long timestamp;
		public int[] periods;
		public int unit;
		public String stockCode;
		public int cycleType;// 周期类型
		/**
		 * In the subclasses' drawing loops `maxValue` is an exclusive end index.
		 */
		public int minValue;// 可视范围起始下标
		public int maxValue;// 可视范围结束下标
		public int count;
		public int barWidth;
		public long[][] volumes;
		public double[][] smoothed;
		public double[][] rawLines;
	}
}
