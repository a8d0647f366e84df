/*
 * Computes bias percentages, which measure how far each close sits from the average close, over
 * three window sizes. It draws them as three line series clipped to the bounds, with a value
 * scale. draw chooses the periods, rebuilds biasValues through computeBiasValues, and takes the
 * vertical range from computeRange over the visible bars. It then joins each bar's value to the
 * previous bar's for every series whose period has been reached. computeBiasValues stores the
 * periods it used in computedPeriods, and getItems reads them for its dash cutoffs.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.Vector;

import com.elveza.android.data.NumberFormatUtil;

public class BiasIndicator extends BaseIndicator {
	/**
	 * One BiasValue per record, cleared and refilled by each computeBiasValues call.
	 */
	Vector<BiasValue> biasValues;// 乖离率
	int bias1Color;// BIAS1线的颜色
	int bias2Color;// BIAS2线的颜色
	int bias3Color;// BIAS3线的颜色

	private int[] defaultPeriods = new int[] { 6, 12, 24 };// 计算的参数
	private int[] computedPeriods = defaultPeriods;// 最近一次计算使用的参数

	public BiasIndicator(Rect bounds) {
		this.bounds = bounds;
		this.bias1Color = this.neutralColor;
		this.bias2Color = this.series1Color;
		this.bias3Color = this.series2Color;
		this.biasValues = new Vector<BiasValue>();
	}

	/**
	 * 绘制
	 */
	@Override
	public void draw(Canvas canvas, IndicatorInput input) {

		canvas.save();
		canvas.clipRect(this.bounds);
		// 初始化
		int[] paras;
		// Custom periods are used only when exactly three are given; otherwise the defaults are 6,
		// 12, 24.
		if (input.periods != null && input.periods.length == 3) {
			paras = input.periods;
		} else {
			paras = defaultPeriods;
		}
		computeBiasValues(input.records, input.records.length, paras);
		// computeRange returns [max, min], or null when there are no records or maxValue exceeds
		// records.length, so maxValue must stay within the records. The scan starts at paras[0] -
		// 1 or later.
		double max = computeRange(input.records, input.maxValue,
				Math.max(input.minValue, paras[0] - 1), paras)[0];
		double min = computeRange(input.records, input.maxValue,
				Math.max(input.minValue, paras[0] - 1), paras)[1];
		// Equal bounds would make max - min zero below; 1 and 0 keep it nonzero. An empty scan
		// range also lands here, because computeRange then returns 0 and 0.
		if (max == min) {
			max = 1;
			min = 0;
		}
		int startX = this.bounds.left + 1;
		int startY = this.bounds.top;
		int height = this.bounds.height();
		int bandOffset = (input.barWidth / 2) - 1;
		int step = input.barWidth;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		// y = top - height * (v - max) / (max - min) puts max at the top; with max 4, min -2,
		// height 60 and top 0, a bias of 1 maps to y 30.
		for (int i = input.minValue; i < input.maxValue; i++) {
			// Each segment runs from the previous bar to bar i, starting bandOffset into the
			// previous bar; startX sits one pixel right of bounds.left.
			double x0 = startX + (i - 1 - input.minValue) * step + bandOffset, x1 = x0
					+ step;
			double y0, y1;
			// A series is drawn only once i reaches its period, which keeps i - 1 non-negative for
			// any period of at least 1.
			if (i >= paras[0]) {
				y0 = startY - height * (biasValues.elementAt(i - 1).bias1 - max)
						/ (max - min);
				y1 = startY - height * (biasValues.elementAt(i).bias1 - max)
						/ (max - min);
				p.setColor(this.bias1Color);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);
			}
			if (i >= paras[1]) {
				y0 = startY - height * (biasValues.elementAt(i - 1).bias2 - max)
						/ (max - min);
				y1 = startY - height * (biasValues.elementAt(i).bias2 - max)
						/ (max - min);
				p.setColor(this.bias2Color);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);
			}
			if (i >= paras[2]) {
				y0 = startY - height * (biasValues.elementAt(i - 1).bias3 - max)
						/ (max - min);
				y1 = startY - height * (biasValues.elementAt(i).bias3 - max)
						/ (max - min);
				p.setColor(this.bias3Color);
				canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, p);
			}
		}
		canvas.restore();
		// 绘制刻度
		DecimalFormat df = new DecimalFormat("#0.00");
		// Labels run top to bottom as max, midpoint and min, each shown with two decimals.
		drawLabels(canvas, this.bounds, df.format(max),
				df.format((max + min) / 2), df.format(min));
	}

	/**
	 * 获取指标文本
	 * 
	 * @param index
	 * @return
	 */
	@Override
	public LegendItem[] getItems(int index) {
		DecimalFormat df = new DecimalFormat("#0.00");
		LegendItem[] legendItems = new LegendItem[3];
		BiasValue bias = biasValues.elementAt(index);
		legendItems[0] = new LegendItem();
		legendItems[0].color = this.bias1Color;
		// The dash cutoffs follow the periods of the last computation, from the first full window.
		// index must be below biasValues.size(), or elementAt throws.
		legendItems[0].text = "BIAS1:"
				+ ((index >= computedPeriods[0] - 1) ? df.format(bias.bias1) : NumberFormatUtil.DASH);

		legendItems[1] = new LegendItem();
		legendItems[1].color = this.bias2Color;
		legendItems[1].text = "BIAS2:"
				+ ((index >= computedPeriods[1] - 1) ? df.format(bias.bias2) : NumberFormatUtil.DASH);

		legendItems[2] = new LegendItem();
		legendItems[2].color = this.bias3Color;
		legendItems[2].text = "BIAS3:"
				+ ((index >= computedPeriods[2] - 1) ? df.format(bias.bias3) : NumberFormatUtil.DASH);
		return legendItems;
	}

	/**
	 * 将收盘价放入窗口
	 * 
	 * @param close
	 *            股票数据
	 * @param size
	 *            总的股票数据量
	 * @param index
	 *            窗口指数
	 * @param n
	 *            窗口大小
	 * @param input
	 *            存放窗口内收盘价的数组
	 * @return
	 */
	boolean fillWindow(StockBar[] close, int size, long index, long n,
			long[] input) {
		// Returns false for an empty series, null data or a zero window, and leaves input
		// untouched in those cases.
		boolean valid = true;
		// 检查参数
		if (size == 0 || close == null || n == 0)
			valid = false;
		else {
			// 填充
			int start = (index < n) ? 0 : (int) (index - n + 1);
			for (int i = start, j = 0; i <= index; i++, j++)
				input[j] = close[i].close;
		}
		return valid;
	}

	/**
	 * 计算平均值
	 * 
	 * @param input
	 *            输入值
	 * @param length
	 *            长度
	 * @return
	 */
	double average(long[] input, long length) {
		// Divides by length even when fewer slots were filled.
		return sum(input, length) / length;
	}

	/**
	 * 计算累加和
	 * 
	 * @param input
	 *            输入值
	 * @param length
	 *            长度
	 * @return
	 */
	double sum(long[] input, long length) {
		double sum = 0;
		for (int i = 0; i < length; i++)
			sum += input[i];
		return sum;
	}

	/**
	 * 计算每日的乖离率
	 * 
	 * @param close
	 *            收盘价
	 * @param size
	 *            总的数据大小
	 * @param ti
	 *            正在计算的窗口指数
	 * @param numDays
	 *            窗口大小
	 * @return
	 */
	double computeBias(StockBar[] close, long size, long ti, long numDays) {
		// -10000 marks a bar whose window could not be filled.
		double bias = -10000;
		// The array is fresh on each call, so slots fillWindow leaves unfilled stay 0 and still
		// count in the average over numDays; with numDays 6 at ti 2, three closes and three zeros
		// are averaged.
		long[] closeFiltered = new long[(int) numDays];
		if (!fillWindow(close, (int) size, ti, numDays, closeFiltered))
			return -10000;
		else {
			double sum = average(closeFiltered, numDays);
			// Percent distance from the average: a close of 110 against an average of 100 gives
			// 10.
			bias = (close[(int) ti].close - sum) / sum * 100;
			return bias;
		}
	}

	/**
	 * 计算乖离率
	 * 
	 * @param data
	 *            数据
	 * @param count
	 *            数据量
	 * @param paras
	 *            参数
	 */
	public void computeBiasValues(StockBar[] data, int count, int[] paras) {
		// Null or empty data returns before clearing, so the previous values and computedPeriods
		// remain.
		if (count <= 0 || data == null)
			return;
		BiasValue cur;
		this.biasValues.clear();
		// Stored so that getItems applies the same periods the values were built with.
		this.computedPeriods = paras;
		for (int i = 0; i < count; i++) {
			cur = new BiasValue();
			cur.bias1 = computeBias(data, count, i, paras[0]);
			// Rounds to two decimals: 3.14159 becomes 314 and then 3.14.
			cur.bias1 = Math.round(cur.bias1 * 100);
			cur.bias1 /= 100;
			cur.bias2 = computeBias(data, count, i, paras[1]);
			cur.bias2 = Math.round(cur.bias2 * 100);
			cur.bias2 /= 100;
			cur.bias3 = computeBias(data, count, i, paras[2]);
			cur.bias3 = Math.round(cur.bias3 * 100);
			cur.bias3 /= 100;
			this.biasValues.addElement(cur);
		}
	}

	/**
	 * 计算乖离率区域
	 * 
	 * @param data
	 *            数据
	 * @param maxValue
	 *            结束位置(不含)
	 * @param minValue
	 *            开始位置
	 * @param paras
	 *            参数
	 * @return
	 */
	public double[] computeRange(StockBar[] data, int maxValue, int minValue,
			int[] paras) {
		double[] value = null;
		int len = data.length;
		if (len == 0 || maxValue > len)
			return value;
		double max = 0;
		double min = 0;
		value = new double[2];
		// Series 1 always counts. Series 2 and 3 count only from their periods on; before that
		// they add 0 to the max and Double.MAX_VALUE to the min. So the max is not below 0 there,
		// while the min ignores them.
		for (int i = minValue; i < maxValue; i++) {
			BiasValue cur = this.biasValues.elementAt(i);
			double v0 = cur.bias1;
			double v1 = cur.bias2;
			double v2 = cur.bias3;
			// The first index seeds max and min, and later indexes widen them.
			if (i == minValue) {
				max = Math.max(Math.max(v0, ((i >= paras[1]) ? v1 : 0)),
						((i >= paras[2]) ? v2 : 0));
				min = Math.min(Math.min(v0, ((i >= paras[1]) ? v1
						: Double.MAX_VALUE)),
						((i >= paras[2]) ? v2 : Double.MAX_VALUE));
			} else {
				max = Math.max(
						Math.max(Math.max(v0, ((i >= paras[1]) ? v1 : 0)),
								((i >= paras[2]) ? v2 : 0)), max);
				min = Math.min(
						Math.min(Math.min(v0, ((i >= paras[1]) ? v1
								: Double.MAX_VALUE)),
								((i >= paras[2]) ? v2 : Double.MAX_VALUE)),
						min);
			}
			// Written on each pass, so an empty range returns the initial 0 and 0.
			value[0] = max;
			value[1] = min;
		}
		return value;
	}
}
