/*
 * Draws a ranking line chart on a BaseChartView: a filled background with a frame, a dashed 4-by-7
 * grid, a polyline of the values between their minimum and maximum, five Y-axis labels, the first
 * and last date labels, and a crosshair at the selected point with a rank callout. Callers fill
 * `v` and `info` through setValues/setLabels or insertData/insertDateData, which parse strings to
 * floats and shorten labels. drawGrid sets the shared `leftMargin` and `plotBottom`, and
 * computeRange sets `minValue`/`maxValue`; drawTrendLine and drawSelection read all four, so they
 * depend on those two having run first.
 */
package com.elveza.android.fund.fundmarket.util.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.fund.fundmarket.ColorRes;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.ui.BaseChartView;

/**
 * 同类排名
 */
public class RankTrendPaintView extends BaseChartView {
	public RankTrendPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setTextSize(getResources().getDimension(
				DimenRes.minline_textsize_mid));
		// Initial margin is the width of two price strings plus half a date label plus 5 px;
		// drawGrid later replaces it with the width of "0.00元" alone.
		leftMargin = paint.measureText("0.00元0.00元") + paint.measureText("09-29")
				/ 2 + 5f;
	}

	private float maxValue; // 数据集中一个值的最大值
	private float minValue; // 一个值的最小值

	// 值以参数形式传入
	public float v[] = null; // 这些值将在折线图中显示
	public String info[] = null; // 这些值描述

	@Override
	public void refreshData() {
		// Either array being null or empty shows the empty hint instead of drawing, so a values
		// array without labels is never plotted.
		if (info == null || v == null || info.length == 0 || v.length == 0) {
			showEmptyHint(emptyHint);
		} else {
			super.refreshData();
		}
	}

	@Override
	public void drawGrid(Canvas canvas) {
		{
			// A fresh Paint drops any shader, path effect or stroke left by earlier drawing, and
			// its text size fixes the `leftMargin` used by drawSelection.
			paint = new Paint();

			paint.setColor(getResources().getColor(
					ColorRes.paintview_frame_bg));
			paint.setStyle(Paint.Style.FILL);

			paint.setTextSize(getResources().getDimension(
					DimenRes.minline_textsize_mid));
			leftMargin = paint.measureText("0.00元");
			// 判断显示区域
			Paint.FontMetrics fm = paint.getFontMetrics();
			// 文字在垂直方向所占的像素
			float textHeight = (float) Math.ceil(fm.descent - fm.top);

			// Reserves one line of text height under the plot for the date labels.
			plotBottom = height - textHeight;

			canvas.drawRect(0, 0, width, height, paint);
		}

		/**
		 * Draw plot frame.
		 */
		{
			paint.setColor(getResources().getColor(
					ColorRes.paint_frame_line));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawRect(leftMargin, 0, width - 1 - leftMargin,
					plotBottom - 1, paint);
		}

		// 绘制网格
		// DrawLine dotted ...
		paint.setColor(getResources().getColor(
				ColorRes.paint_frame_line));
		
		DashPathEffect dash = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(dash);
		// Three horizontal lines at the quarters of the plot height; with plotBottom 400 they fall
		// at 100, 200 and 300.
		float[] horigrid = new float[] { plotBottom / 4, plotBottom * 2 / 4,
				plotBottom * 3 / 4 };
		for (float element : horigrid) {
			canvas.drawLine(leftMargin, element, width - leftMargin, element,
					paint);

		}
		// Six vertical lines split the inner width into seven columns; with width 700 and
		// leftMargin 50 the inner width is 600 and the first line sits at about 135.7.
		float[] virtgrid = new float[] {
				leftMargin + (width - leftMargin * 2) / 7,
				leftMargin + (width - leftMargin * 2) * 2 / 7,
				leftMargin + (width - leftMargin * 2) * 3 / 7,
				leftMargin + (width - leftMargin * 2) * 4 / 7,
				leftMargin + (width - leftMargin * 2) * 5 / 7,
				leftMargin + (width - leftMargin * 2) * 6 / 7 };

		for (float element : virtgrid) {
			canvas.drawLine(element, 0, element, plotBottom, paint);

		}
	}

	@Override
	public void computeRange(Canvas canvas) {
		// With no values the previous min and max are kept; otherwise the scan starts from ±2^31
		// so the first value replaces both bounds.
		if (v == null || v.length == 0)
			return;
		// 算出其范围数据最大值
		maxValue = (float) -(Math.pow(2, 31));
		int vLength = v.length;
		float value;
		// 算出其范围数据最小值
		minValue = (float) (Math.pow(2, 31));

		for (int i = 0; i < vLength; i++) {
			value = v[i];
			if (value > maxValue) {
				maxValue = value;
			}

			if (value < minValue) {
				minValue = value;
			}
		}
	}

	@Override
	public void drawTrendLine(Canvas canvas) {
		if (v == null || v.length == 0)
			return;
		// A flat series would give a zero range to scaleY, so the range becomes 0 to twice the
		// value: all values 30 give min 0 and max 60. The fields are changed in place, so
		// drawSelection uses the same range.
		if (minValue == maxValue) {
			maxValue += minValue;
			minValue = 0;
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(getResources().getDimension(
				DimenRes.minline_textsize_mid));
		// 图表第1个点距离左边的距离
		float margin = paint.measureText("0.00元");
		float x;
		float y;
		float lastX = margin + 1;
		float lastY = this.scaleY(v[0] - minValue, maxValue - minValue);

		int vLength = v.length;
		// 划线
		for (int i = 0; i < vLength; i++) {

			// Points are spaced by (width − 2·margin)/n and the last one is pinned to the right
			// frame; with 5 values, width 500 and margin 50, x is 50, 130, 210 and 290, and the
			// last is 449 instead of 370.
			x = margin + (width - 2 * margin) * i / vLength;
			if (i == v.length - 1)
				x = width - 1 - margin;

			y = this.scaleY(v[i] - minValue, maxValue - minValue);

			paint.setColor(getResources().getColor(
					ColorRes.paint_coordinate_text));
			if (i < 0) {

				canvas.drawLine(lastX, lastY, x, lastY, paint);

			} else {
				canvas.drawLine(lastX, lastY, x, y, paint);
				lastY = y;
			}

			lastX = x;
		}

		// 画左侧的Y轴 5个值
		paint.setColor(Color.BLACK);
		float startY = 0;
		// Five labels from minValue to maxValue in quarter steps, each cut to its integer part by
		// formatValue.
		String originalValue[] = new String[] { formatValue(minValue),
				formatValue(maxValue - (maxValue - minValue) * 3 / 4),
				formatValue(maxValue - (maxValue - minValue) * 2 / 4),
				formatValue(maxValue - (maxValue - minValue) / 4),
				formatValue(maxValue), };
		float textWidth = 0f;

		// Labels of 1 to 3 characters are right-aligned against the margin by the width of that
		// many digits; longer labels reuse the previous offset.
		for (String element : originalValue) {
			if (element.length() == 2) {
				textWidth = margin - paint.measureText("11");

			} else if (element.length() == 3) {
				textWidth = margin - paint.measureText("111");

			} else if (element.length() == 1) {
				textWidth = margin - paint.measureText("1");
			}
			if (element == originalValue[originalValue.length - 1]) {
				// 写最大值
				canvas.drawText(element, textWidth - 10, startY, paint);

			} else if (element == originalValue[0]) {
				// 写最小值
				canvas.drawText(element, textWidth - 10, (int) paint
						.measureText("元")
						+ startY, paint);
			} else {
				canvas.drawText(element, textWidth - 10, (int) paint
						.measureText("元")
						/ 2 + startY, paint);
			}
			// Each label moves down a quarter of the plot height, truncated to whole pixels, so
			// minValue is written at the top and maxValue at the bottom.
			startY = (int) (startY + (plotBottom / 4));

		}

		paint.setTextSize(getResources().getDimension(
				DimenRes.minline_textsize_small));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 文字在垂直方向所占的像素
		float textHeight = (float) Math.ceil(fm.descent - fm.top);

		// Only the first and last dates are written, centered on the plot's left and right edges,
		// using the width of a five-character label.
		canvas.drawText(info[0], margin - paint.measureText("09-29") / 2, height
				- textHeight / 4, paint);
		canvas.drawText(info[info.length - 1], width - margin
				- paint.measureText("09-29") / 2, height - textHeight / 4, paint);
	}

	@Override
	public void drawSelection(Canvas canvas) {

		if (v == null || -1 == selectedIndex || v.length == 0)
			return;
		int vLength = v.length;

		// Uses the same spacing as drawTrendLine but with `leftMargin` from drawGrid plus 1; the
		// index is clamped afterwards, so an index past the end gives a position beyond the plot
		// until the last-index case pins it.
		float x = 1 + (width - 2 * leftMargin) * selectedIndex / vLength;

		x = x + leftMargin;

		if (selectedIndex > v.length - 1) {

			selectedIndex = v.length - 1;

		}

		if (selectedIndex == v.length - 1)
			x = width - 1 - leftMargin;

		paint.setColor(getResources().getColor(
				ColorRes.paint_coordinate_text));
		Paint.FontMetrics fm = paint.getFontMetrics();

		paint.setStrokeWidth(1.3f);
		float textHeight = (float) Math.ceil(fm.descent - fm.top);
		// The vertical and horizontal cursor lines are skipped when the position is not right of
		// the left margin.
		if (x > leftMargin)
			canvas.drawLine(x, 1, x, plotBottom, paint);
		Paint gridPaint = new Paint();
		gridPaint.setColor(getResources().getColor(
				ColorRes.paint_coordinate_text));

		float y = this.scaleY(v[selectedIndex] - minValue, maxValue - minValue);

		if (x > leftMargin)
			canvas.drawLine(leftMargin + 1, y, width - leftMargin, y, gridPaint);

		paint.setColor(getResources().getColor(
				ColorRes.paint_coordinate_bg));

		// Keeps the callout box inside the plot vertically; the bottom limit applies only when the
		// cursor is near the left edge.
		if (y < textHeight / 2) {
			y = textHeight / 2;
		} else if (y > plotBottom - textHeight / 2 && x < leftMargin + leftMargin / 2) {
			y = plotBottom - textHeight / 2;
		}

		// The callout box is sized to a sample three-digit rank text, and a second gradient box
		// under the cursor holds the selected date.
		shader = new LinearGradient(0, y - textHeight / 2, 0, y + textHeight
				/ 2, gradientColors, null, Shader.TileMode.REPEAT);
		paint.setShader(shader);
		canvas
				.drawRoundRect(new RectF(0, y - textHeight / 2,
						paint.measureText("近3月同类排名:115") + 1, y + textHeight / 2),
						textHeight / 8, textHeight / 8, paint);

		shader = new LinearGradient(0, height - textHeight, 0, height,
				gradientColors, null, Shader.TileMode.REPEAT);
		paint.setShader(shader);
		canvas.drawRoundRect(new RectF(x - leftMargin / 2, height - textHeight,
				x + leftMargin / 2, height), textHeight / 8, textHeight / 8,
				paint);

		// The shader is cleared so the text is drawn in a solid color.
		paint.setShader(null);
		paint.setTextSize(getResources().getDimension(
				DimenRes.minline_textsize_small));
		paint.setColor(getResources().getColor(
				ColorRes.paint_coordinate_text));
		canvas.drawText("近3月同类排名:" + formatValue(v[selectedIndex]), 1, y
				+ textHeight / 4, paint);

		float timeTextWidth = paint.measureText("12-12");

		canvas.drawText(info[selectedIndex], x - timeTextWidth / 2, height
				- textHeight / 4, paint);

		gridPaint.setAntiAlias(true);
		paint.setAntiAlias(false);
	}

	/**
	 * 格式化浮点数，只保留整数部分.
	 * 
	 * @return the result string.
	 */
	public String formatValue(float number) {
		// Truncates rather than rounds: 12.7f gives "12" and -3.5f gives "-3".
		String valueString = Float.toString(number);
		return valueString.substring(0, valueString.indexOf("."));
	}

	/**
	 * A null array becomes one blank entry, so `v` holds a single 0; blank entries stay 0. If any
	 * entry fails to parse, `v` ends up null and refreshData shows the empty hint.
	 */
	public void setValues(String[] value) {
		try {
			if (v != null) {
				v = null;
			}
			if (value == null) {
				value = new String[] { " " };
			}
			v = new float[value.length];
			for (int i = 0; i < value.length; i++) {
				if (!value[i].trim().equals("")) {
					v[i] = Float.parseFloat(value[i]);
				}
			}
		} catch (NumberFormatException ex) {
			if (v != null) {
				v = null;
			}
			ex.printStackTrace();
		}
	}

	/**
	 * Each label keeps the text after its first '-', so a year-month-day label keeps month-day; a
	 * label without '-' is kept whole, since indexOf gives -1 and the substring starts at 0.
	 */
	public void setLabels(String[] info) {
		if (this.info != null) {
			this.info = null;
		}
		if (info == null) {
			info = new String[] { " " };
		}
		this.info = new String[info.length];
		for (int i = 0; i < info.length; i++) {
			this.info[i] = info[i].substring(info[i].indexOf("-") + 1);
		}
	}


	/** The ranking screen's view of the data: the values and date labels it was given. */
	public float[] floatData;
	public String[] dateData;

	public void insertData(String[] data) {
		setValues(data);
		// For null input, `v` holds the one-element placeholder but `floatData` stays null; after
		// a parse failure both are null.
		floatData = data == null ? null : v;
	}

	public void insertDateData(String[] date) {
		setLabels(date);
		// As with insertData, a null input leaves `dateData` null while `info` holds a single
		// blank label.
		dateData = date == null ? null : info;
	}
}
