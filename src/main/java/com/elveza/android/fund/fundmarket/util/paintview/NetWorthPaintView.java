/*
 * Draws a fund's intraday net-value chart: a dashed grid with session time labels, a curve of
 * percent-change points over a fading blue fill, net-value labels on the left and percent labels
 * on the right, and a crosshair with labels for the touched point. Data arrives through setPoints,
 * or through insertNetWorthData, which first turns string rows into points. calcRange makes the
 * value range symmetric around zero. drawCurve maps only the last point's time to an x reach for
 * the market (CN, HK, or USA by season) and spaces the points evenly up to it. That reach is kept
 * in lastPointX, which drawHover reuses, and displayed net values are netWorthBase × (1 + percent
 * / 100).
 */
package com.elveza.android.fund.fundmarket.util.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.fund.fundmarket.ColorRes;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.ui.BasePaintView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 净值走势图
 */
public class NetWorthPaintView extends BasePaintView {

	/** 是否手指已经接触屏幕 */
	public boolean isMove;

	/** 下限值 */
	private float minValue;

	/** 上限值 */
	private float maxValue;

	/** 数据中的最大值 */
	private float peakValue;

	/**
	 * Pixel reach of the curve measured from the plot's left edge, computed in drawCurve from the
	 * last point's time; drawHover places the crosshair with it, so it still holds 0 until a curve
	 * has been drawn.
	 */
	public float lastPointX = 0;

	/**
	 * 美股交易时间(夏令时)
	 */
	private final String[] USA_SUMMER_TIMES = { "21:30", "04:30" };
	/**
	 * 美股交易时间(冬令时)
	 */
	private final String[] USA_WINTER_TIMES = { "22:30", "05:30" };

	/** 市场/分时种类 */
	public String market = "";

	/** 时间类型:夏令时/冬令时 */
	public String season = "";

	/** 基准净值 */
	public float netWorthBase = 1.00f;

	/** 分时数据点 */
	public ArrayList<NetWorthPoint> points = new ArrayList<>();

	public NetWorthPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_mid));
		// Reserves a side column as wide as "0.00元" at the mid text size; the left and right scale
		// labels are drawn inside it.
		leftInset = paint.measureText("0.00元");
	}

	/**
	 * 判断当前分时图是否已经手指接触屏幕
	 * 
	 * @return 是否手指已经接触屏幕
	 */
	public boolean getIsMove() {
		// drawFrame resets this to false and drawHover sets it to true when a point is selected,
		// so the value shows which of the two ran last.
		return isMove;
	}

	/**
	 * 绘制坐标系
	 */
	@Override
	public void drawFrame(Canvas canvas) {
		// 初始化isMove(是否手指已经接触屏幕)
		isMove = false;

		// A fresh Paint drops any shader, dash effect or colour left by earlier drawing, so text
		// size and leftInset are set again here.
		paint = new Paint();
		paint.setColor(getResources().getColor(ColorRes.paintview_frame_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_mid));
		leftInset = paint.measureText("0.00元");

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Text height from top to descent, rounded up; the plot stops that far above the view's
		// bottom to leave a strip for time labels, e.g. top −14.2 and descent 3.5 give 18, so
		// plotBottom = viewHeight − 18.
		float heightText = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
		plotBottom = viewHeight - heightText;
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
		paint.setColor(getResources().getColor(ColorRes.paint_frame_line));
		paint.setStyle(Paint.Style.STROKE);

		// 添加虚线坐标
		canvas.drawRect(leftInset, 0, viewWidth - leftInset - 1, plotBottom - 1, paint); // 长方形
		paint.setColor(getResources().getColor(ColorRes.paint_frame_line));
		// The dash is 5 px on and 5 px off with phase 1; it is set after the border rectangle, so
		// only the grid lines below are dashed.
		DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(effect);
		// 横向虚线
		float[] h = { plotBottom / 4, plotBottom / 2, plotBottom * 3 / 4 }; // 横向三条线
		// Splits the plot height into quarters; drawCurve puts its five scale labels at the top,
		// at these three lines, and at the bottom.
		for (int i = 0, len = h.length; i < len; i++) {
			canvas.drawLine(leftInset, h[i], viewWidth - leftInset - 1, h[i], paint);
		}

		// Quarters of the width between the two insets, e.g. viewWidth 400 and leftInset 40 give
		// an inner width of 320 and lines at x = 120, 200 and 280.
		float[] v = { (viewWidth - leftInset * 2) / 4 + leftInset, (viewWidth - leftInset * 2) * 2 / 4 + leftInset, (viewWidth - leftInset * 2) * 3 / 4 + leftInset }; // 纵向三条线
		for (int i = 0, len = v.length; i < len; i++) {
			canvas.drawLine(v[i], 0, v[i], plotBottom, paint);
		}

		// 绘制时间
		paint = new Paint();
		// A new paint without the dash effect, used for the time labels.
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_small));
		paint.setColor(Color.BLACK);

		// drawTimeLabels reads the shared paint field, so it depends on the small black paint set
		// up just above.
		drawTimeLabels();
	}

	/**
	 * 绘制坐标系下的时间标签
	 */
	private void drawTimeLabels() {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float heightText = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
		// Draws the session start at the left inset and the session end right-aligned by the width
		// of "09-29"; HK uses the same pair in both seasons, USA matches USA_WINTER_TIMES or
		// USA_SUMMER_TIMES, and any other market value draws no labels.
		if (market.equals("HK")) { // 港股
			if (season.equals("WINTER")) {
				chartCanvas.drawText("09:30", leftInset, viewHeight - heightText / 4, paint);
				chartCanvas.drawText("16:00", viewWidth - paint.measureText("09-29") - leftInset, viewHeight - heightText / 4, paint); // 右下角
			} else {
				chartCanvas.drawText("09:30", leftInset, viewHeight - heightText / 4, paint);
				chartCanvas.drawText("16:00", viewWidth - paint.measureText("09-29") - leftInset, viewHeight - heightText / 4, paint); // 右下角
			}
		} else if (market.equals("USA")) { // 美股
			if (season.equals("WINTER")) {
				chartCanvas.drawText("22:30", leftInset, viewHeight - heightText / 4, paint);
				chartCanvas.drawText("05:30", viewWidth - paint.measureText("09-29") - leftInset, viewHeight - heightText / 4, paint); // 右下角
			} else {
				chartCanvas.drawText("21:30", leftInset, viewHeight - heightText / 4, paint);
				chartCanvas.drawText("04:30", viewWidth - paint.measureText("09-29") - leftInset, viewHeight - heightText / 4, paint); // 右下角
			}
		} else if (market.equals("CN")){ // 国内
			chartCanvas.drawText("09:30", leftInset, viewHeight - heightText / 4, paint);
			chartCanvas.drawText("15:00", viewWidth - paint.measureText("09-29") - leftInset, viewHeight - heightText / 4, paint);
		}
	}

	/**
	 * 刷新View
	 */
	@Override
	public void refreshState() {
		// With no data, emptyView is shown instead of going through the base refreshState.
		if (points == null || points.size() == 0) {
			showView(emptyView);
		} else {
			super.refreshState();
		}
	}

	/**
	 * 规定上下限值
	 */
	@Override
	public void calcRange(Canvas canvas) {
		if (points != null && points.size() != 0) {
			synchronized (points) {
				// The extremes start at ±Integer.MAX_VALUE as floats, so the first point replaces
				// both.
				float mmax = -1 * Integer.MAX_VALUE;
				float mmin = 1 * Integer.MAX_VALUE;
				for (NetWorthPoint d : points) {
					if (d.value > mmax) {
						mmax = d.value;
					}
					if (d.value < mmin) {
						mmin = d.value;
					}
				}
				maxValue = mmax;
				minValue = mmin;
			}
			// Keeps the real maximum before the range is widened; drawCurve uses it to size the
			// fill gradient.
			peakValue = maxValue;
			// 规定上下限的值
			if (Math.abs(maxValue) > Math.abs(minValue)) {
				// The larger magnitude sets both ends, so zero change (the base net value) sits at
				// mid height, e.g. max 1.2 and min −0.5 give [−1.2, 1.2], and max 0.8 and min −1.5
				// give [−1.5, 1.5].
				minValue = -maxValue;
			} else if (Math.abs(maxValue) == Math.abs(minValue)) {
				// With equal magnitudes, including a single point or all zeros, the range grows by
				// 0.01 so it is never zero wide, e.g. 0 and 0 give [−0.01, 0.01].
				maxValue = (float) (maxValue + 0.01);
				minValue = -maxValue;
			} else {
				maxValue = -minValue;
			}
		}
	}

	/**
	 * 绘制分时图线
	 */
	@Override
	public void drawCurve(Canvas canvas) {
		if (points != null && points.size() != 0) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.8f);
			// 创建路径
			Path path = new Path();

			paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_mid));
			// Measured at the same mid size as leftInset, so startpoint equals the inset width.
			float startpoint = paint.measureText("0.00元");
			float nextX = startpoint + 1;
			// The first point's y, measured up from plotBottom by scaleY of its distance above
			// minValue over the full range; the fill path returns to it at the end.
			float firstY = plotBottom - scaleY(points.get(0).value - minValue, maxValue - minValue);

			paint.setDither(true);

			// 不同交易市场的时间点
			if (market.equals("HK")) {
				// Only the last point's time is mapped to x; HK skips its lunch break, USA uses
				// the overnight window for the season, and every other market uses the CN mapping.
				lastPointX = getHkXPosition(points.get(points.size() - 1).time);
			} else if (market.equals("USA")) {
				if (season.equals("WINTER")) {
					lastPointX = timeToXInRange(points.get(points.size() - 1).time, USA_WINTER_TIMES);
				} else {
					lastPointX = timeToXInRange(points.get(points.size() - 1).time, USA_SUMMER_TIMES);
				}
			} else {
				lastPointX = getCnXPosition(points.get(points.size() - 1).time);
			}

			float startY = firstY; // startY上一个点的y坐标
			for (int i = 0; i < points.size(); i++) {
				float startX = nextX; // startX上一个点的x坐标
				// Points are spread evenly up to lastPointX, e.g. lastPointX 160 and 4 points give
				// offsets 0, 40, 80 and 120 past startpoint + 1, so the last point lands at 3/4 of
				// the reach and the first segment has zero length.
				nextX = 1 + (lastPointX * i / points.size() + startpoint);
				float nextY = plotBottom - scaleY(points.get(i).value - minValue, maxValue - minValue);

				paint.setColor(getResources().getColor(ColorRes.paint_coordinate_text));
				if (i < 0) {
					canvas.drawLine(startX, startY, nextX, startY, paint);
				} else {
					// The first point starts the fill path, and each later point extends it; every
					// iteration also strokes the segment from the previous point.
					if (i == 0) {
						path.moveTo(startX, startY);
					} else {
						path.lineTo(nextX, nextY);
					}
					// 绘制线段
					canvas.drawLine(startX, startY, nextX, nextY, paint);
					startY = nextY; // 赋值
				}
			}

			// 为path路径填充一个颜色
			path.lineTo(nextX, plotBottom);
			// Closes the area under the curve down to plotBottom, back to the left edge and up to
			// the first point, so the gradient fills only below the line.
			path.lineTo(startpoint, plotBottom);
			path.lineTo(startpoint, firstY);
			path.close();
			// 255 colours of the same blue whose alpha falls from 255 to 1, top to bottom.
			int alpha = 255;
			// 创建颜色数组
			int[] array = new int[alpha];
			for (int i = 0, len = array.length; i < len; i++) {
				array[i] = Color.argb(alpha - i, 61, 138, 220);
			}

			// This local shadows the field: the gradient runs from the height of the real peak to
			// plotBottom, not from the top of the widened range.
			float maxValue = scaleY(peakValue - minValue, this.maxValue - minValue);
			gradient = new LinearGradient(0, plotBottom - maxValue, 0, plotBottom, array, null, Shader.TileMode.REPEAT); // 垂直渲染

			paint.setShader(gradient);
			canvas.drawPath(path, paint);
			paint.setShader(null);

			// 绘制文字
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.3f);
			paint.setColor(Color.BLACK);

			// 如果有数据的长度超过6个字符，则使用最小字号
			if (formatNetWorth(this.maxValue).length() > 6 || formatNetWorth(this.minValue).length() > 6 || formatPrice(this.maxValue).length() > 6 || formatPrice(this.minValue).length() > 6) {
				paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_smallest));
			} else {
				paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_small));
			}

			// 处理价格
			String[] priceStr = { formatNetWorth(this.maxValue), formatNetWorth((this.maxValue + (this.maxValue + this.minValue) / 2) / 2), formatNetWorthText(String.valueOf(netWorthBase)),
					formatNetWorth((this.minValue + (this.maxValue + this.minValue) / 2) / 2), formatNetWorth(this.minValue) };

			// The five labels are the net values at max, at the quarter point above base, at base,
			// at the quarter point below, and at min; because the range is symmetric its midpoint
			// is 0, so range ±1.2 with base 1.0 gives 1.0120, 1.0060, 1.0000, 0.9940 and 0.9880.
			int textY = 0; // 用于生成坐标

			for (int i = 0, len = priceStr.length; i < len; i++) {
				if (i > 2) {
					paint.setColor(Color.rgb(23, 157, 1));
				} else if (i == 2) {
					paint.setColor(Color.BLACK);
				} else {
					paint.setColor(Color.RED);
				}

				// Labels are right-aligned against the inset. The first is pushed down by the
				// width of "元" so it stays inside the top edge, the middle ones are pushed down by
				// half that width, and the last sits on plotBottom, reached after four steps of
				// plotBottom/4.
				if (i == priceStr.length - 1) { // 当为最后一个值时,上偏移规定的大小
					canvas.drawText(priceStr[i], startpoint - paint.measureText(priceStr[i]), textY, paint);
				} else if (i == 0) {
					canvas.drawText(priceStr[i], startpoint - paint.measureText(priceStr[i]), (int) paint.measureText("元") + textY, paint);
				} else {
					canvas.drawText(priceStr[i], startpoint - paint.measureText(priceStr[i]), (int) paint.measureText("元") / 2 + textY, paint);
				}

				textY = (int) (textY + plotBottom / 4);
			}

			// 处理比率
			String[] rateStr = { formatPrice(this.maxValue - (this.maxValue + this.minValue) / 2) + "%", formatPrice(this.maxValue / 2) + "%", "0.00%", formatPrice(this.minValue / 2) + "%",
					formatPrice(this.minValue) + "%" };

			// The percent labels are drawn left-aligned in the right column with the same vertical
			// steps; since the midpoint is 0, range ±1.2 gives 1.20%, 0.60%, 0.00%, −0.60% and
			// −1.20%.
			int textY2 = 0; // 用于生成坐标
			for (int i = 0, len = rateStr.length; i < len; i++) {
				if (i > 2) {
					paint.setColor(Color.rgb(23, 157, 1));
				} else if (i == 2) {
					paint.setColor(Color.BLACK);
				} else {
					paint.setColor(Color.RED);
				}

				if (i == rateStr.length - 1) { // 当为最后一个值时,上偏移规定的大小
					canvas.drawText(rateStr[i], viewWidth - startpoint, textY2, paint);
				} else if (i == 0) {
					canvas.drawText(rateStr[i], viewWidth - startpoint, (int) paint.measureText("元") + textY2, paint);
				} else {
					canvas.drawText(rateStr[i], viewWidth - startpoint, (int) paint.measureText("元") / 2 + textY2, paint);
				}

				textY2 = (int) (textY2 + plotBottom / 4);
			}
		}
	}

	/**
	 * 绘制手指按下屏幕交互
	 */
	@Override
	public void drawHover(Canvas canvas) {

		// Stops when there is no data or no selected point (selectedIndex −1).
		if ((points == null) || (selectedIndex == -1) || (points.size() == 0)) {
			// points为null：数据未正常加载
			// selectedIndex==-1：当前手指未接触屏幕
			return;
		}
		isMove = true;

		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.3f);
		paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_mid));
		if (points == null)
			return;
		// Uses the same even spacing as drawCurve; leftInset and startpoint are both the width of
		// "0.00元" at the mid size, so the crosshair lands on the plotted point.
		float selectedX = leftInset + (1 + lastPointX * selectedIndex / points.size());

		paint.setColor(getResources().getColor(ColorRes.paint_frame_line));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float heightText = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
		if (selectedX > leftInset) {
			canvas.drawLine(selectedX, 1, selectedX, plotBottom, paint);
		}

		Paint linePaint = new Paint();
		linePaint.setColor(getResources().getColor(ColorRes.paint_frame_line));
		// 获取选中点的数值，并画横线
		float value = plotBottom - scaleY(points.get(selectedIndex).value - minValue, maxValue - minValue);

		// Draws the horizontal line at the selected point's y across the plot.
		if (selectedX > leftInset) {
			canvas.drawLine(leftInset + 1, value, viewWidth - leftInset, value, linePaint);
		}

		// 标签背景
		paint.setColor(getResources().getColor(ColorRes.paint_coordinate_bg));
		// size is the centre of the side labels; it is clamped at the top to half a text height,
		// and at the bottom only when selectedX is within 1.5 insets of the left edge or past the
		// right inset.
		float size = value;
		if (size < heightText / 2) {
			size = heightText / 2;
		} else if ((size > plotBottom - heightText / 2 && selectedX < (leftInset + leftInset / 2)) || (size > plotBottom - heightText / 2 && selectedX > viewWidth - leftInset)) {
			size = plotBottom - heightText / 2;
		}

		// The side label backgrounds are one text height tall and centred on size, with corners
		// rounded at an eighth of the height.
		gradient = new LinearGradient(0, size - heightText / 2, 0, size + heightText / 2, gradientColors, null, Shader.TileMode.REPEAT); // 垂直渐变
		paint.setShader(gradient);
		// 左边标签背景
		canvas.drawRoundRect(new RectF(0, size - heightText / 2, leftInset, size + heightText / 2), heightText / 8, heightText / 8, paint);
		// 右边标签背景
		canvas.drawRoundRect(new RectF(viewWidth - leftInset, size - heightText / 2, viewWidth, size + heightText / 2), heightText / 8, heightText / 8, paint);

		// 底部时间处理
		gradient = new LinearGradient(0, viewHeight - heightText, 0, viewHeight, gradientColors, null, Shader.TileMode.REPEAT); // 垂直渐变
		paint.setShader(gradient);
		// The time label background is one inset wide and centred on the crosshair, inside the
		// bottom strip.
		canvas.drawRoundRect(new RectF(selectedX - leftInset / 2, viewHeight - heightText, leftInset / 2 + selectedX, viewHeight), heightText / 8, heightText / 8, paint);
		paint.setShader(null);

		// 如果有数据的长度超过6个字符，则使用最小字号
		if (formatNetWorth(this.maxValue).length() > 6 || formatNetWorth(this.minValue).length() > 6 || formatPrice(this.maxValue).length() > 6 || formatPrice(this.minValue).length() > 6) {
			paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_smallest));
		} else {
			paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_small));
		}
		paint.setColor(getResources().getColor(ColorRes.paint_coordinate_text));
		// Shows the selected point's net value on the left and its raw percent on the right, each
		// with its baseline a third of a text height below the label centre.
		canvas.drawText(formatNetWorth(points.get(selectedIndex).value), 1, heightText / 3 + size, paint);
		canvas.drawText(formatPrice(points.get(selectedIndex).value) + "%", viewWidth - leftInset + 1, heightText / 3 + size, paint);

		// 当前position文字坐标
		paint.setTextSize(getResources().getDimension(DimenRes.minline_textsize_small));
		// The width of "12:12" stands for a typical time width and is used to centre the time
		// under the crosshair.
		float lastTimeLen = paint.measureText("12:12");
		canvas.drawText(points.get(selectedIndex).time, selectedX - (lastTimeLen / 2), viewHeight - heightText / 4, paint);

		linePaint.setAntiAlias(true);
		paint.setAntiAlias(false);
	}

	/**
	 * 时间转换成 分钟数
	 */
	public float timeToMinutes(String time) {
		// Converts "H:MM" or "HH:MM" to minutes since midnight, e.g. "09:30" gives 9×60+30 = 570;
		// without a colon, indexOf returns −1 and substring throws.
		String hour = time.substring(0, time.indexOf(":"));
		// 对小时和分钟进行判断，如果前面有0则去掉
		if (hour.substring(0, 1).equals("0")) {
			hour = hour.substring(1);
		}
		String min = time.substring(time.indexOf(":") + 1);
		if (min.substring(0, 1).equals("0")) {
			min = min.substring(1);
		}
		return Float.parseFloat(hour) * 60 + Float.parseFloat(min);
	}

	/**
	 * 国内交易主流的X位置
	 */
	public float getCnXPosition(String time) {
		// The CN sessions 09:30–11:30 and 13:00–15:00 total 240 minutes, and the result is an
		// offset from the inset. "14:00" gives 120 + 60 = 180, which is 0.75 of the inner width,
		// while times before 09:30 or in the lunch break map to 0.
		float xRange = viewWidth - 2 * leftInset;
		float allMinutes = timeToMinutes("11:30") - timeToMinutes("09:30") + timeToMinutes("15:00") - timeToMinutes("13:00");
		float videoMinutes = 0;
		if (timeToMinutes(time) >= timeToMinutes("09:30") && timeToMinutes(time) <= timeToMinutes("11:30")) {
			videoMinutes = timeToMinutes(time) - timeToMinutes("09:30");
		} else if (timeToMinutes(time) >= timeToMinutes("13:00")) {
			videoMinutes = timeToMinutes("11:30") - timeToMinutes("09:30") + timeToMinutes(time) - timeToMinutes("13:00");
		}
		return videoMinutes * xRange / allMinutes;
	}

	/**
	 * 香港主流的X位置
	 */
	public float getHkXPosition(String time) {
		// The HK sessions 09:30–12:00 (150) and 13:00–16:00 (180) total 330 minutes, e.g. "13:30"
		// gives 150 + 30 = 180, which is 180/330 of the width. Times after 16:00 are not clamped.
		float xRange = viewWidth - 2 * leftInset;
		float allMinutes = timeToMinutes("12:00") - timeToMinutes("09:30") + timeToMinutes("16:00") - timeToMinutes("13:00");
		float videoMinutes = 0;
		if (timeToMinutes(time) >= timeToMinutes("09:30") && timeToMinutes(time) <= timeToMinutes("12:00")) {
			videoMinutes = timeToMinutes(time) - timeToMinutes("09:30");
		} else if (timeToMinutes(time) >= timeToMinutes("13:00")) {
			videoMinutes = timeToMinutes("12:00") - timeToMinutes("09:30") + timeToMinutes(time) - timeToMinutes("13:00");
		}
		return videoMinutes * xRange / allMinutes;
	}

	/**
	 * 跨日分时时间转成分钟(一位数小时视为次日)
	 */
	public float timeToWrappedMinutes(String time) {
		// A one-digit hour after stripping the leading zero counts as the next day, so "04:30"
		// gives 270 + 1440 = 1710, "00:30" gives 1470 and "21:30" stays 1290.
		String hour = time.substring(0, time.indexOf(":"));
		// 对小时和分钟进行判断，如果前面有0则去掉
		if (hour.substring(0, 1).equals("0")) {
			hour = hour.substring(1);
		}
		String min = time.substring(time.indexOf(":") + 1);
		if (min.substring(0, 1).equals("0")) {
			min = min.substring(1);
		}
		if (hour.length() == 1) {
			return Float.parseFloat(hour) * 60 + Float.parseFloat(min) + 1440; // 24小时分钟数
		} else {
			return Float.parseFloat(hour) * 60 + Float.parseFloat(min);
		}
	}

	/**
	 * Maps a time into an overnight window, e.g. summer 21:30–04:30 spans 1710 − 1290 = 420
	 * minutes, so "23:00" gives 90/420 of the inner width; values outside the window are not
	 * clamped.
	 */
	public float timeToXInRange(String time, String[] timeRange) {
		float xRange = viewWidth - 2 * leftInset;
		float allMinutes = timeToWrappedMinutes(timeRange[1]) - timeToWrappedMinutes(timeRange[0]);
		float videoMinutes = timeToWrappedMinutes(time) - timeToWrappedMinutes(timeRange[0]);
		return videoMinutes * xRange / allMinutes;
	}

	/**
	 * 数值格式化
	 */
	public String formatNetWorth(double tmp) {
		// Turns a percent change into a net value with four decimals, e.g. base 1.25 and 2 give
		// 1.275, shown as "1.2750".
		DecimalFormat df = new DecimalFormat("##0.0000");
		return df.format(netWorthBase * (1 + 0.01 * tmp));
	}

	/**
	 * 价格格式化
	 */
	public String formatPrice(float tmp) {
		// Raw percent with two decimals, e.g. −0.6 gives "-0.60".
		DecimalFormat df = new DecimalFormat("##0.00");
		return df.format(tmp);
	}

	/**
	 * 数值格式化
	 */
	private String formatNetWorthText(String tmp) {
		// Reformats a numeric string with four decimals, e.g. "1.0" gives "1.0000".
		DecimalFormat df = new DecimalFormat("##0.0000");
		return df.format(Float.parseFloat(tmp));
	}

	public void setPoints(List<NetWorthPoint> points) {
		// The list object is kept and only its contents are replaced under its lock, the same lock
		// calcRange takes; null input leaves the list empty.
		synchronized (this.points) {
			if (this.points != null || this.points.size() > 0) {
				this.points.clear();
			}
			if (points != null) {
				this.points.addAll(points);
			}
		}
	}

	/** The estimate screen's view of the data: market (CN, HK, USA), US time (SUMMER, WINTER),
	 * yesterday's net value, the rows it was given and the width the curve reaches. */
	public String marketStyle = "";
	public String usaTimeStyle = "";
	public float netWorthYes = 1.00f;
	/**
	 * The same reach drawCurve later stores in lastPointX, but computed at insert time from the
	 * current viewWidth and leftInset.
	 */
	public float netWorthRealWidth;
	public java.util.ArrayList<java.util.HashMap<String, String>> NetWorthList = new java.util.ArrayList<java.util.HashMap<String, String>>();

	/** Takes the estimate rows ("0": time, "1": change in percent) with the market and base set before. */
	public void insertNetWorthData(java.util.ArrayList<java.util.HashMap<String, String>> rows) {
		// Null becomes an empty list; otherwise the caller's list itself is kept.
		NetWorthList = rows == null ? new java.util.ArrayList<java.util.HashMap<String, String>>() : rows;
		// marketStyle, usaTimeStyle and netWorthYes must be set before this call, because they are
		// copied here.
		market = marketStyle;
		season = usaTimeStyle;
		netWorthBase = netWorthYes;
		List<NetWorthPoint> list = new ArrayList<NetWorthPoint>();
		for (java.util.HashMap<String, String> row : NetWorthList) {
			// A row whose "1" is missing or not a number throws inside parseFloat and is skipped.
			try {
				list.add(new NetWorthPoint(row.get("0"), Float.parseFloat(row.get("1"))));
			} catch (Exception e) {
				// a row without a number is left out
			}
		}
		setPoints(list);
		netWorthRealWidth = 0;
		if (!list.isEmpty()) {
			String t = list.get(list.size() - 1).time;
			// Chooses the mapping the same way drawCurve does, by market and season.
			netWorthRealWidth = "HK".equals(market) ? getHkXPosition(t)
					: "USA".equals(market) ? timeToXInRange(t, "WINTER".equals(season) ? USA_WINTER_TIMES : USA_SUMMER_TIMES)
					: getCnXPosition(t);
		}
	}
}
