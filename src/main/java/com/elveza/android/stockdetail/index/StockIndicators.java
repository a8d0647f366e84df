/*
 * Static numeric helpers for chart indicators over double arrays and StockBar arrays. Bar prices
 * are read as integer fields and scaled down by a power of ten built from digit, except sumVolume,
 * which divides by digit itself. The band methods call fillVolumes to copy a trailing window of
 * closes, then use mean and stdDev. The lowestLow and highestHigh methods use fillHighs and
 * fillLows, and the two percent methods build on them.
 */
package com.elveza.android.stockdetail.index;

import com.elveza.android.stockdetail.indicator.StockBar;

public class StockIndicators {
	private static double mean(long[] data, long size) {
		return sum(data, size) / size;
	}

	/**
	 * Sums only the first size entries. The division in mean is done in double, so a size of 0
	 * gives NaN rather than an exception.
	 */
	private static double sum(long[] data, long size) {
		double sum = 0;
		for (int i = 0; i < size; i++) {
			sum += data[i];
		}
		return sum;
	}

	private static double stdDev(long[] data, double mean, int size) {
		long[] temp = new long[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each squared deviation is cast to long, so it is truncated to a whole number. The
			// sum then covers the first size entries and is divided by size - 1.
			temp[i] = (long) Math.pow(data[i] - mean, 2);
		}
		return Math.sqrt(sum(temp, size) / (size - 1));
	}

	public static double[] movingAverage(double[] prices, int period) {
		double[] movingAverage = new double[prices.length];
		for (int j = 0; j < prices.length; j++) {
			// Early indexes divide a partial sum by the full period; with period 3, index 0 yields
			// prices[0] / 3.
			movingAverage[j] = sumRange(prices, j, period) / period;
		}
		return movingAverage;
	}

	public static double sumRange(double[] data, int end, int range) {
		double sum = 0;
		// The window runs from max(end - range + 1, 0) through end inclusive, so a window near the
		// start simply holds fewer items.
		for (int i = Math.max(end - range + 1, 0); i <= end; i++) {
			sum += data[i];
		}
		return sum;
	}

	public static double sumVolume(StockBar[] data, int end, int range, int digit) {
		double sum = 0;
		for (int i = Math.max(end - range + 1, 0); i <= end; i++) {
			sum += data[i].close / (double)digit;
		}
		return sum;
	}

	public static double[] lag(double[] data, int period) {
		double[] lag = new double[data.length];
		for (int j = 0; j < data.length; j++) {
			// The first period entries are 0, and every later entry copies the value period places
			// earlier.
			if (j < period) {
				lag[j] = 0;
			} else {
				lag[j] = data[j - period];
			}
		}
		return lag;
	}

	public static double max(double[] a, int aStartIndex, int size) {
		double max = 0;
		if (a != null && a.length >= 1) {
			max = a[aStartIndex];
			// Here size acts as an exclusive end index, not a count. A null or empty array returns
			// 0.
			for (int i = aStartIndex; i < size; i++) {
				max = Math.max(max, a[i]);
			}
		}
		return max;
	}

	public static double min(double[] a, int aStartIndex, int size) {
		double min = 0;
		if (a != null && a.length >= 1) {
			min = a[aStartIndex];
			for (int i = aStartIndex; i < size; i++) {
				min = Math.min(min, a[i]);
			}
		}
		return min;
	}

	public static double[] ema(double[] a, int size) {
		int aSize = a.length;
		double[] emas = null;

		// sanity check
		if (aSize >= 1) {
			// initialize the emas
			emas = new double[aSize];
			emas[0] = a[0];

			// do the calculations
			for (int j = 1; j < aSize; j++) {
				// This applies smoothing weight 2/(size+1); with size 3, a = [10, 20] gives (40 +
				// 20) / 4 = 15. An empty input returns null.
				emas[j] = (a[j] * 2 + emas[j - 1] * (size - 1)) / (size + 1);
			}
		}

		return emas;
	}

	/**
	 * 计算区间最高最低价
	 *
	 */
	public static double[] priceRange(StockBar[] data, int end, int range, int digit) {
		if (end < 0) {
			return null;
		} else {
			double[] fives = new double[2];
			// When range >= end, the result stays {0, 0}. Otherwise bars range through end - 1 are
			// scanned: the variable high tracks the smallest low, and low tracks the largest high.
			if (range < end) {
				// 区间最低价
				double high = data[range].low;
				// 区间最高价
				double low = data[range].high;

				for (int i = range + 1; i < end; i++) {
					high = high < (double) data[i].low ? high : (double) data[i].low;
					low = low > (double) data[i].high ? low : (double) data[i].high;
				}

				// Element 0 receives the largest high and element 1 the smallest low, each divided
				// by digit.
				fives[0] = low / digit;
				fives[1] = high / digit;
			}
			return fives;
		}
	}

	public static double[][] dualEma(StockBar[] aPriceData, int digit, int[] args) {
		// pow is 10^digit, so with digit 2 a close of 1234 becomes 12.34. args[0] and args[1] are
		// the two EMA periods.
		int pow = 1;
		for (int i = 0; i < digit; i++) {
			pow *= 10;
		}

		int length = aPriceData.length;
		double a[] = new double[length];
		for (int i = 0; i < length; i++) {
			a[i] = aPriceData[i].close / (double) pow;
		}
		double[][] ema = new double[2][a.length];
		ema[0] = ema(a, args[0]);
		ema[1] = ema(a, args[1]);
		return ema;
	}

	/**
	 * 对指定的数据数组, 移动平均线的期数, digit指定的小数位长度, 返回布林带的指标参数
	 *
	 * @return double[上轨, 中轨, 下轨]二维数组
	 */
	public static double[][] bollingerBands(StockBar[] data, int size, int m,
											final int digit) {
		double[][] map = new double[3][data.length];
		double mean;
		double stdDev;
		double upper;
		double lower;
		double pow = 1;

		for (int i = 0; i < digit; i++) {
			pow *= 10;
		}

		// The window is allocated once and filled from slot 0. For j < size - 1, the slots after j
		// have never been written and are still zero, so the early means include those zeros.
		long[] window = new long[size];
		int n = m * -1;

		for (int j = 0; j < data.length; j++) {
			fillVolumes(data, data.length, j, size, window);
			mean = mean(window, size);
			stdDev = stdDev(window, mean, size);
			map[1][j] = mean / pow;
			upper = (mean + (m * stdDev));
			// The upper and lower bands are rounded to whole raw units before scaling, while the
			// middle band is scaled without rounding.
			map[0][j] = Math.round(upper) / pow;
			lower = (mean + (n * stdDev));
			map[2][j] = Math.round(lower) / pow;
		}

		return map;
	}

	/**
	 * for calc envelope_bands
	 */
	public static double[][] envelopeBands(StockBar[] values, int ma_size,
										   int up_pct, int dn_pct, final int digit) {
		double[][] map = new double[3][values.length];
		double mean;
		double pow = 1;

		for (int i = 0; i < digit; i++) {
			pow *= 10;
		}

		long[] windowVolumes = new long[ma_size];
		for (int j = 0; j < values.length; j++) {
			fillVolumes(values, values.length, j, ma_size, windowVolumes);
			mean = mean(windowVolumes, ma_size);
			// Percentages become factors; up_pct 5 gives 1.05 × mean. The middle line is the
			// average of the two bands, which equals the mean when up_pct equals dn_pct.
			map[0][j] = (1 + (float) up_pct / 100) * mean;
			map[2][j] = mean * (1 - (float) dn_pct / 100);
			map[1][j] = (map[0][j] + map[2][j]) / 2;
			map[0][j] = Math.round(map[0][j]) / pow;
			map[1][j] = Math.round(map[1][j]) / pow;
			map[2][j] = Math.round(map[2][j]) / pow;
		}

		return map;
	}

	private static boolean fillVolumes(StockBar[] data, int datalength, long end,
			  long size, long[] dest) {
		boolean hasdata = false;
		if (datalength == 0 || data == null) {
			return hasdata;
		}
		if (size == 0) {
			return hasdata;
		}
		int destPos = 0;
		int i;
		// The copy starts at max(0, end - size + 1) and includes end. It returns false only for
		// empty or null data or a size of 0.
		if (end < size) {
			i = 0;
		} else {
			i = (int) (end - size + 1);
		}
		for (; i <= end; i++) {
			dest[destPos] = data[i].close;
			destPos++;
		}
		hasdata = true;

		return hasdata;
	}

	private static long fillHighs(StockBar[] data, int datalength, long end, long size,
			  long[] dest) {
		if (datalength == 0 || data == null) {
			return -1;
		}
		if (size == 0) {
			return -1;
		}
		int destPos = 0;
		int i;
		if (end < size) {
			i = 0;
		} else {
			i = (int) (end - size + 1);
		}
		for (; i <= end; i++) {
			// Copies each bar's low field and returns the number of values copied, or -1.
			// lowestLow relies on this to take a minimum of lows.
			dest[destPos] = data[i].low;
			destPos++;
		}

		return destPos;
	}

	private static long fillLows(StockBar[] data, int datalength, long end, long size,
			  long[] dest) {
		if (datalength == 0 || data == null) {
			return -1;
		}
		if (size == 0) {
			return -1;
		}
		int destPos = 0;
		int i;
		if (end < size) {
			i = 0;
		} else {
			i = (int) (end - size + 1);
		}
		for (; i <= end; i++) {
			// Copies each bar's high field. highestHigh uses it to find the largest high.
			dest[destPos] = data[i].high;
			destPos++;
		}

		return destPos;
	}

	public static long lowestLow(StockBar[] data, int datalength, long end, long size) {
		long[] lows = new long[(int) size];
		long dataInSize = fillHighs(data, datalength, end, size, lows);
		long rst = 0;
		// When the fill returns -1, the loop does not run and the result is 0.
		for (int i = 0; i < dataInSize; i++) {
			if (i == 0) {
				rst = lows[i];
			} else {
				rst = Math.min(lows[i], rst);
			}
		}
		return rst;
	}

	public static long highestHigh(StockBar[] data, int datalength, long end, long size) {
		long[] highs = new long[(int) size];
		long dataInSize = fillLows(data, datalength, end, size, highs);
		long rst = 0;
		for (int i = 0; i < dataInSize; i++) {
			if (i == 0) {
				rst = highs[i];
			} else {
				rst = Math.max(highs[i], rst);
			}
		}
		return rst;
	}

	/**
	 *
	 * @param data
	 *            final data need to calc
	 * @param size
	 *            range
	 * @param end
	 *            end of array index
	 * @return percent
	 */
	public static double percentFromLow(StockBar[] data, int datalength, long end,
			  long size, int defaultValue) {
		double rst;
		if (data == null) {
			rst = defaultValue;
		} else {
			long low = lowestLow(data, datalength, end, size);
			long high = highestHigh(data, datalength, end, size);
			// A flat range returns defaultValue instead of dividing by zero. With low 100, high
			// 200 and close 150, the result is 50.
			if (high == low) {
				rst = defaultValue;
			} else {
				rst = (data[(int) end].close - low) / (double) (high - low) * 100;
			}
		}
		return rst;
	}

	/**
	 *
	 * @param data
	 *            final data need to calc
	 * @param size
	 *            range
	 * @param end
	 *            end of array index
	 * @return percent
	 */
	public static double percentFromHigh(StockBar[] data, int datalength, long end,
			  long size, int defaultValue) {
		double rst;
		if (data == null) {
			rst = defaultValue;
		} else {
			long low = lowestLow(data, datalength, end, size);
			long high = highestHigh(data, datalength, end, size);
			if (high == low) {
				rst = defaultValue;
			} else {
				// This measures the distance below the window high. With the same numbers, the
				// result is also 50.
				rst = (high - data[(int) end].close) / (double) (high - low) * 100;
			}
		}
		return rst;
	}

	/**
	 * @return (value1*count2+value2*(count1-count2)) / count1
	 */
	public static double weightedAverage(double value1, long count1, long count2,
			  double value2) {
		// With value1 10, count1 4, count2 1 and value2 20, the result is (10 + 60) / 4 = 17.5.
		return (count2 * value1 + (count1 - count2) * value2) / count1;
	}

}
