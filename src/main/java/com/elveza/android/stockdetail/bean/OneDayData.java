/*
 * Holds one stock's chart rows for a trading day, the indicator series computed from them, and
 * their running ranges for scaling the chart. Callers fill the public row arrays (klines,
 * sessionRows, volumeRows, bid/ask rows) and then call the synchronized compute methods, which
 * write result arrays and widen max/min fields on this object. The turnover, amplitude,
 * band-average, MACD and weighted-average passes start at startIndex: the first two always, the
 * other three only when useStartIndex is set. Extremes are never reset by the compute methods
 * themselves, so repeated calls keep widening them. copyDeep, also reached through clone,
 * duplicates the four row tables and both sparse maps.
 */
package com.elveza.android.stockdetail.bean;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;

public class OneDayData implements Cloneable{
	
	// k线数据
	public long[][] klines;
	/** The minute rows of all the days shown (the one-day chart: the same rows as klines). */
	public long[][] daysKlines;
	/** The reference price (the previous close) the chart's percentages are taken against. */
	public long totalAmount;
	/** How many indicator groups are shown under the price chart. */
	public int tradeCount;
	/** How many minute slots the x axis spans. */
	public int pointCount;
	public long maxLineValue, minLineValue;
	public double[][] rsiRows;
	public double maxRsi, minRsi;
	public int rowCount;
	/**
	 * Integer rows per session; computeTurnover reads columns 5 to 8 and computeAmplitude columns
	 * 1 to 4, so each row needs at least nine entries before either runs.
	 */
	public int[][] sessionRows;
	public double[][] ratioRows;
	public long[][] amountRows;
	public long prevClose;
	// 流通股本
	public long floatShares;
	public int endIndex;
	/**
	 * Row that slot 0 of turnoverRates and amplitudes stands for; bandMa, macdRows and weightedAvg
	 * begin here only when useStartIndex is true, otherwise at row 0.
	 */
	public int startIndex;
	public int dayIndex;
	public boolean isSuspended;
	// 为 true 时，指标计算跳过 startIndex 之前的数据。
	public boolean useStartIndex;
	/**
	 * Only column 3 is read, summed from row 0 up to each session row in computeTurnover.
	 */
	public long[][] volumeRows;
	// 委买数据rows
	public long[][] bidRows;
	// 委卖数据rows
	public long[][] askRows;
	// 期指 委买数据 用于计算委托差量
	public long[][] futuresBidRows;
	// 期指 委卖数据 用于计算委托差量
	public long[][] futuresAskRows;
	// 委托差量
	public long[][] quotaRows;
	// 委托差量的最大值和最小值
	public long maxQuota;
	public long minQuota;
	public SparseArray<String> tags;
	// 时点->主力委托
	public LongSparseArray<MainQuota> quotaByTime;
	public enum MainQuota {
      JI,
      TU,
      PAO,
      XI,
	}
	// 转手率、振幅
	public double maxTurnoverRate, maxAmplitude;
	public double minTurnoverRate, minAmplitude;
	public double[] turnoverRates, amplitudes;
	// 三个周期的 RSI 数据
	public double[][] bandMa;
	/**
	 * Set only by computeBandMa, from the first two entries that NumberFormatUtil.findDoubleRange
	 * returns for each of the three series.
	 */
	public double maxBand, minBand;
	public double maxMacd, minMacd;
	public long totalShares;
	// 加权平均
	public double[] weightedAvg;
	public double maxWeighted, minWeighted;
	// macd 的数据
	public double[][] macdRows;
	public long maxPrice, minPrice, maxOpen, minOpen, maxVolume, minVolume, maxAmount, minAmount;
	public double minRatio, maxRatio, minTurn, maxTurn;
	/**
	 * Running totals; resetExtremes returns these six and maxPrice/minPrice to their constructor
	 * values.
	 */
	public long sumVolume, sumAmount, sumHigh, sumLow, sumClose, sumTurnover;
	public int rowIndex;
	// 小数位数
	public int decimals;

	// 股票代码
	public String stockCode;
	// 股票名称
	public String stockName;

	public String tradeDate;
	public String tradeTime;
	public boolean valid;
	public String marketCode;
	public String code;
	public String name;

	public int stepCount;

	/**
	 * Long maxima start at Long.MIN_VALUE and long minima at Long.MAX_VALUE so the first compared
	 * value replaces them; row tables start empty so the length guards in the compute methods
	 * return early instead of meeting null.
	 */
	public OneDayData() {
		klines = new long[0][0];
		daysKlines = new long[0][0];
		volumeRows = new long[0][0];
		prevClose = 0;
		floatShares = 0;
		rowCount = 0;
		endIndex = 0;
		startIndex = 0;
		dayIndex = 0;
		isSuspended = false;
		valid = true;
		tags = new SparseArray<String>();
		useStartIndex = false;
        totalShares = 0;
		stockCode = "";
		stockName = "";
		sumVolume = 0;
		sumAmount = 0;
		sumHigh = 0;
		sumLow = 0;
		sumClose = 0;
		sumTurnover = 0;
		maxPrice = Long.MIN_VALUE;
		minPrice = Long.MAX_VALUE;
		maxVolume = Long.MIN_VALUE;
		minVolume = Long.MAX_VALUE;
		maxAmount = Long.MIN_VALUE;
		minAmount = Long.MAX_VALUE;
		weightedAvg = null;
		maxWeighted = Double.MIN_VALUE;
		minWeighted = Double.MAX_VALUE;
		bandMa = null;
		maxBand = Double.MIN_VALUE;
		minBand = Double.MAX_VALUE;
		macdRows = null;
		maxMacd = Double.MIN_VALUE;
		minMacd = Double.MAX_VALUE;
		// amountRows and ratioRows start with one all-zero row rather than none, so a copy or a
		// reader of row 0 finds a row there.
		amountRows = new long[1][3];
		maxOpen = Long.MIN_VALUE;
		minOpen = Long.MAX_VALUE;
		ratioRows = new double[1][7];
		minRatio = Double.MIN_VALUE;
        maxRatio = Double.MAX_VALUE;
        minTurn = Double.MIN_VALUE;
        maxTurn = Double.MAX_VALUE;
		sessionRows = new int[0][0];
		turnoverRates = null;
		maxTurnoverRate = Double.MIN_VALUE;
		minTurnoverRate = Double.MAX_VALUE;
		quotaByTime = new LongSparseArray<MainQuota>();
		amplitudes = null;
		maxAmplitude = Double.MIN_VALUE;
		minAmplitude = Double.MAX_VALUE;
		bidRows =  new long[0][0];
		askRows = new long[0][0];
		futuresBidRows = new long[0][0];
		futuresAskRows = new long[0][0];
		quotaRows = null;
		maxQuota = Long.MIN_VALUE;
		minQuota = Long.MAX_VALUE;
	}
	
	/**
	 * Delegates to copyDeep, so clone() yields the copy with duplicated rows, not Object's
	 * field-by-field one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyDeep();
	}

	/**
	 * Only the sums and the price range return to their start values; volume, MACD, band, turnover
	 * and other extremes keep what earlier computations left.
	 */
	public void resetExtremes() {
		sumVolume = 0;
		sumAmount = 0;
		sumHigh = 0;
		sumLow = 0;
		sumClose = 0;
		sumTurnover = 0;
		maxPrice = Long.MIN_VALUE;
		minPrice = Long.MAX_VALUE;
	}
	
	/**
	 * 深度拷贝对象
	 */
	public OneDayData copyDeep() {
		OneDayData odd = null;
		long[] talongs;
		double[] tadoubles;
		try {
			// 先复制一层
			odd = (OneDayData) super.clone();
			// 拷贝klines
			odd.klines = klines.clone();
			// Cloning the outer array alone would leave both objects pointing at the same row
			// arrays, so each row is cloned too and writes to one copy's cells don't reach the
			// other.
			for (int i = 0; i < odd.klines.length; i++) {
				talongs = klines[i];
				talongs = talongs.clone();
				odd.klines[i] = talongs;
			}
			// 拷贝ratioRows
			odd.ratioRows = ratioRows.clone();
			for (int i = 0; i < odd.ratioRows.length; i++) {
				tadoubles = ratioRows[i];
				tadoubles = tadoubles.clone();
				odd.ratioRows[i] = tadoubles;
			}
			// 拷贝amountRows
			odd.amountRows = amountRows.clone();
			for (int i = 0; i < odd.amountRows.length; i++) {
				talongs = amountRows[i];
				talongs = talongs.clone();
				odd.amountRows[i] = talongs;
			}
			// 拷贝sessionRows
			int[] intsTemp;
			odd.sessionRows = sessionRows.clone();
			for (int i = 0; i < odd.sessionRows.length; i++) {
				intsTemp = sessionRows[i];
				intsTemp = intsTemp.clone();
				odd.sessionRows[i] = intsTemp;
			}
			odd.tags = tags.clone();
			odd.quotaByTime = quotaByTime.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Null only if super.clone throws, which the Cloneable declaration rules out.
		return odd;
	}
	
	/**
	 * 计算转手率。
	 */
	public synchronized void computeTurnover() {
		// floatShares is a divisor below, so zero returns before anything is written and
		// turnoverRates keeps its previous value, null at first.
		if (sessionRows.length == 0 || floatShares == 0 || sessionRows.length <= startIndex) {
			return;
		}
		// Slot k holds row startIndex + k; slots from volumeRows.length onward stay 0 because the
		// loop stops at realLen.
		turnoverRates = new double[sessionRows.length - startIndex];
		double dealCount = 0;
		int realLen = Math.min(sessionRows.length, volumeRows.length);
		for (int i = startIndex; i < realLen; i++) {
			final int[] iArr = sessionRows[i];
			
			// A zero denominator gives a rate of 0, which is still folded into the min/max range.
			if (iArr[7] + iArr[8] == 0) {
				minTurnoverRate = Math.min(0, minTurnoverRate);
				maxTurnoverRate = Math.max(0, maxTurnoverRate);
				turnoverRates[i - startIndex] = roundTo(0, 2);
				continue;
			}
			
			long tempAmount = 0;
			// Volumes are summed from row 0, not from startIndex, so each rate is cumulative up to
			// row i; the sum is rebuilt from scratch for every row.
			for (int j = 0; j <= i; j++) {
				tempAmount += volumeRows[j][3];
			}
			if (tempAmount == 0) {
				minTurnoverRate = Math.min(0, minTurnoverRate);
				maxTurnoverRate = Math.max(0, maxTurnoverRate);
				turnoverRates[i - startIndex] = roundTo(0, 2);
				continue;
			}
			dealCount = 1e6 * (iArr[6] - iArr[5]);
			// Example: tempAmount 500, iArr[6] - iArr[5] = 2 (dealCount 2e6), floatShares 1e9 and
			// iArr[7] + iArr[8] = 100 give 500 * 2e6 * 100 / (1e9 * 100) = 1.0, rounded to two
			// places.
			double turnoverRate = (tempAmount * dealCount * 100) / (floatShares * (iArr[7] + iArr[8]));
			turnoverRates[i - startIndex] = roundTo(turnoverRate, 2);
			if (turnoverRates[i - startIndex] > maxTurnoverRate) {
				maxTurnoverRate = turnoverRates[i - startIndex];
			}
			if (turnoverRates[i - startIndex] < minTurnoverRate) {
				minTurnoverRate = turnoverRates[i - startIndex];
			}
		}
	}

	/*
	 * 计算振幅的函数实现。
	 */
	public synchronized void computeAmplitude() {
		if (sessionRows.length == 0 || floatShares == 0 || sessionRows.length <= startIndex) {
			return;
		}
		amplitudes = new double[sessionRows.length - startIndex];
		for (int i = startIndex; i < sessionRows.length; i++) {
			final int[] iArr =  sessionRows[i];
			// Example: iArr[1] - iArr[3] = 10, iArr[4] - iArr[2] = 5 and floatShares 1e8 give 5 +
			// 5 = 10, stored after halving as 5.0.
			double avgPrice = (iArr[1]-iArr[3]) *5e7 / floatShares + (iArr[4]-iArr[2]) *1e8 / floatShares;
			amplitudes[i - startIndex] = roundTo(avgPrice / 2, 2);
			if (amplitudes[i - startIndex] > maxAmplitude) {
				maxAmplitude = amplitudes[i - startIndex];
			}
			if (amplitudes[i - startIndex] < minAmplitude) {
				minAmplitude = amplitudes[i - startIndex];
			}
		}
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 0.125 rounds half-up to 0.13 but
	 * 2.675, stored just below, becomes 2.67.
	 */
	private static double roundTo(double value, int scale) {
		return (new BigDecimal(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 按三个周期计算 RSI
	 */
	public synchronized void computeBandMa(int M1, int M2, int M3) {
		if (klines.length == 0) {
			return;
		}
		
		// Allocated once, sized to klines at the first call; later calls write into the same
		// array.
		if (bandMa == null) {
			bandMa = new double[3][klines.length];
		}
		int begin;
		if (useStartIndex) {
			begin = startIndex;
		} else {
			begin = 0;
		}
		if (begin >= klines.length) {
			return;
		}
		// Fresh arrays are all zero, and indexes up to begin are never written, so each smoothing
		// pass starts its average from 0 at row begin.
		double[] up = new double[klines.length];
		double[] down = new double[klines.length];
		double[] SMA1 = new double[klines.length];
		double[] SMA2 = new double[klines.length];
		up[0] = 0.0D;
		down[0] = 0.0D;
		for (int i = begin + 1; i < klines.length; i++) {
			// Column 1 differences are scaled by 10; up keeps only rises while down keeps the size
			// of every move, so SMA1 * 100 / SMA2 is the upward share of movement, from 0 to 100.
			up[i] = Math.max(((klines[i][1] - klines[i - 1][1]) * 10), 0);
			down[i] = Math.abs((klines[i][1] - klines[i - 1][1]) * 10);
		}
		// Only index 0 is cleared; with begin above 0, indexes 1 to begin keep what they held from
		// allocation or an earlier call.
		bandMa[2][0] = 0.0D;
		bandMa[1][0] = 0.0D;
		bandMa[0][0] = 0.0D;
		for (int i = begin + 1; i < klines.length; i++) {
			// Example with M1 = 6: previous SMA1 2 and up 8 give (2 * 5 + 8) / 6 = 3.
			SMA1[i] = (SMA1[i - 1] * (M1 - 1) + up[i]) / M1;
			SMA2[i] = (SMA2[i - 1] * (M1 - 1) + down[i]) / M1;
			// When no move has happened yet both averages are 0, 0 / 0 is NaN, and Math.round(NaN)
			// returns 0, so the stored value is 0.0.
			bandMa[0][i] = SMA1[i] * 100 / SMA2[i];
			bandMa[0][i] = Math.round(bandMa[0][i] * 100.0D) / 100.0D;
		}
		// Reusing SMA1 and SMA2 works because each pass reads SMA[i - 1] only after writing it in
		// that same pass, starting from the untouched zero at begin.
		for (int i = begin + 1; i < klines.length; i++) {
			SMA1[i] = (SMA1[i - 1] * (M2 - 1) + up[i]) / M2;
			SMA2[i] = (SMA2[i - 1] * (M2 - 1) + down[i]) / M2;
			bandMa[1][i] = SMA1[i] * 100 / SMA2[i];
			bandMa[1][i] = Math.round(bandMa[1][i] * 100.0D) / 100.0D;
		}
		for (int i = begin + 1; i < klines.length; i++) {
			SMA1[i] = (SMA1[i - 1] * (M3 - 1) + up[i]) / M3;
			SMA2[i] = (SMA2[i - 1] * (M3 - 1) + down[i]) / M3;
			bandMa[2][i] = SMA1[i] * 100 / SMA2[i];
			bandMa[2][i] = Math.round(bandMa[2][i] * 100.0D) / 100.0D;
		}
		// begin + 5 is passed as the last argument; only the first two entries of each result are
		// read, and a null or shorter result returns with maxBand and minBand unchanged.
		double[] range1 = NumberFormatUtil.findDoubleRange(bandMa[0], klines.length, 0.0, 0.0, begin + 5);
		if (range1 == null || range1.length < 2) {
			return;
		}
		double min1 = range1[0];
		double max1= range1[1];
		
		double[] range2 = NumberFormatUtil.findDoubleRange(bandMa[1], klines.length, 0.0, 0.0, begin + 5);
		if (range2 == null || range2.length < 2) {
			return;
		}
		
		double min2 = range2[0];
		double max2= range2[1];
		
		double[] range3 = NumberFormatUtil.findDoubleRange(bandMa[2], klines.length, 0.0, 0.0, begin + 5);
		if (range3 == null || range3.length < 2) {
			return;
		}
		
		double min3 = range3[0];
		double max3= range3[1];
		
		// maxBand takes the largest first entry and minBand the smallest second entry across the
		// three series.
		maxBand = Math.max(Math.max(min1, min2), min3);
		minBand = Math.min(Math.min(max1, max2), max3);
	}

	/**
	 * Fills quotaRows from bidRows/askRows when StockCodeUtil.isIndex accepts the stock number and
	 * from the futures rows when isHkIndexSymbol does; if both accept, the second pass replaces
	 * the first result. maxQuota and minQuota are not reset here, so they widen across calls.
	 */
	public synchronized void computeQuota(Stock stock) {
		int length;
		if (StockCodeUtil.isIndex(stock.getStockNum())) {
			if ((bidRows.length == 0) || (askRows.length == 0)) {
				return;
			}
			length = Math.min(bidRows.length, askRows.length);
			quotaRows = new long[length][3];
			// klines is read with no length check, so it must hold a row whenever the bid and ask
			// rows do.
			long minTime = klines[0][0];
			long endTime = klines[klines.length - 1][0];
			long minBidTime = bidRows[0][0];
			long endBidTime = bidRows[bidRows.length - 1][0];
			// When the bid rows' column 0 span lies wholly outside the klines span, a fixed range
			// of -100 to 100 is set and quotaRows stays all zeros.
			if ((endBidTime < minTime) || (minBidTime > endTime)) {
				maxQuota = 100;
				minQuota = -100;
				return;
			}
			for (int i = 0; i < length; i++) {
				quotaRows[i][0] = bidRows[i][1];
				quotaRows[i][1] = askRows[i][1];
				// Column 2 is the first row's bid plus ask, then the change of that sum: bid 5 and
				// ask 3 after 4 and 2 give 8 - 6 = 2.
				if (i == 0) {
					quotaRows[i][2] = bidRows[i][1] + askRows[i][1];
				} else {
					quotaRows[i][2] = bidRows[i][1] + askRows[i][1] - bidRows[i - 1][1] - askRows[i - 1][1];
				}
				maxQuota = Math.max(Math.max(Math.max(quotaRows[i][0], quotaRows[i][1]), quotaRows[i][2]), maxQuota);
				minQuota = Math.min(Math.min(Math.min(quotaRows[i][0], quotaRows[i][1]), quotaRows[i][2]), minQuota);
			}
		}
		
		int n = 0;
		if (StockCodeUtil.isHkIndexSymbol(stock.getStockNum())) {
			if (isIndexCode(stock.getStockNum())) {
				// For the four codes isIndexCode accepts, the first 30 futures rows are skipped,
				// so more than 30 rows are required.
				n = 30;
			}
			if ((futuresBidRows.length <= n) || (futuresAskRows.length <= n)) {
				return;
			}
			length = Math.min(futuresBidRows.length, futuresAskRows.length);
			quotaRows = new long[(length - n)][3];
			long minTime = klines[0][0];
			long endTime = klines[klines.length - 1][0];
			long minBidTime = futuresBidRows[0][0];
			long endBidTime = futuresBidRows[futuresBidRows.length - 1][0];
			if ((endBidTime < minTime) || (minBidTime > endTime)) {
				maxQuota = 100;
				minQuota = -100;
				return;
			}
			// Output rows are shifted by n, so quotaRows[0] comes from futures row n and its
			// column 2 is that row's plain sum.
			for (int i = n; i < length; i++) {
				quotaRows[(i - n)][0] = futuresBidRows[i][1];
				quotaRows[(i - n)][1] = futuresAskRows[i][1];
				if (i == n) {
					quotaRows[(i - n)][2] = (futuresBidRows[i][1] + futuresAskRows[i][1]);
				} else {
					quotaRows[(i - n)][2] = (futuresBidRows[i][1] + futuresAskRows[i][1] - futuresBidRows[(i - 1)][1] - futuresAskRows[(i - 1)][1]);
				}
				maxQuota = Math.max(Math.max(Math.max(quotaRows[(i - n)][0], quotaRows[(i - n)][1]), quotaRows[(i - n)][2]), maxQuota);
				minQuota = Math.min(Math.min(Math.min(quotaRows[(i - n)][0], quotaRows[(i - n)][1]), quotaRows[(i - n)][2]), minQuota);
			}
		}
		// Pulls the nearer bound to zero so the drawn range always contains the zero line.
		if (minQuota > 0) {
			minQuota = 0;
		} else if (maxQuota < 0) {
			maxQuota = 0;
		}
	}
	
	/**
	 * Exact, case-sensitive matches against four fixed codes; a null code throws
	 * NullPointerException.
	 */
	private static boolean isIndexCode(final String code) {
	    return (code.equals("HS|HSCCI")) || (code.equals("QQZS|HSCEI")) || (code.equals("QQZS|HSI")) || (code.equals("QQZS|HSAHP"));
	}
	
	/**
	 * 计算macd 的实现函数
	 */
	public synchronized void computeMacd() {
		// Empty klines returns before any array is made.
		if (klines.length == 0) {
			return;
		}
		if (macdRows == null) {
			macdRows = new double[3][klines.length];
		}
		int begin;
		if (useStartIndex) {
			begin = startIndex;
		} else {
			begin = 0;
		}
		if (begin >= klines.length) {
			return;
		}

		// 价格缩放系数：10 的 (decimals + 1) 次方
		int v = 1;
		for (int i = 0; i < decimals + 1; i++)
			v *= 10;

		double[][] ma = new double[3][klines.length];
		// smoothVolume turns the scaled column 1 into 12- and 26-period exponential averages, each
		// with weight 2 / (period + 1).
		smoothVolume(klines, ma[0], begin, klines.length, 12, v);
		smoothVolume(klines, ma[1], begin, klines.length, 26, v);

		// This subtraction must finish before smoothPrice overwrites ma[1] with the signal line.
		for (int i = begin; i < klines.length; i++)
			ma[0][i] -= ma[1][i];

		smoothPrice(ma[0], ma[1], begin, klines.length, 9);

		for (int i = begin; i < klines.length; i++)
			ma[2][i] = 2 * (ma[0][i] - ma[1][i]);

		// Extremes span all three rows and keep widening across calls; only the maximum is clamped
		// up to 0, the minimum is left as found.
		for (int i = begin; i < klines.length; i++) {
			maxMacd = Math.max(Math.max(Math.max(ma[0][i], ma[1][i]), ma[2][i]), maxMacd);
			minMacd = Math.min(Math.min(Math.min(ma[0][i], ma[1][i]), ma[2][i]), minMacd);
		}
		if (maxMacd < 0) {
			maxMacd = 0;
		}
		// macdRows now refers to the new ma array, so the array allocated above is used only until
		// here.
		macdRows = ma;
	}

	/**
	 * 计算加权平均的。
	 */
	public synchronized void computeWeightedAvg(double mult) {
		// totalShares is the divisor, so zero returns before weightedAvg is written.
		if (klines.length == 0 || totalShares == 0) {
			return;
		}
		if (weightedAvg == null) {
			weightedAvg = new double[klines.length];
		}
		int begin;
		if (useStartIndex) {
			begin = startIndex;
		} else {
			begin = 0;
		}
		if (begin >= klines.length) {
			return;
		}
		
		// This local hides the field of the same name, which stays untouched.
		double sumAmount = 0;
		for (int i = 0; i < klines.length; i++) {
			sumAmount += klines[i][3];
			if (i >= begin) {
				// Sums include rows before begin, but the count starts at begin. Example: begin 0,
				// column 3 values 100 and 200, totalShares 10, mult 1 give 100 / 10 = 10, then 300
				// / 20 = 15.
				weightedAvg[i] = 1.0 * sumAmount / ((i - begin + 1) * totalShares) * mult;
			}
		}
		for (int i = begin; i < klines.length; i++) {
			maxWeighted = Math.max(weightedAvg[i], maxWeighted);
			minWeighted = Math.min(weightedAvg[i], minWeighted);
		}
	}

	/**
	 * Exponential average seeded with pa[begin]; for v = 9 each step is (2 * pa[i] + 8 * pb[i -
	 * 1]) / 10.
	 */
	private void smoothPrice(double[] pa, double[] pb, int begin, int len, int v) {
		if (len < 1 || begin >= pa.length) {
			return;
		}
		pb[begin] = pa[begin];

		for (int i = begin + 1; i < len; i++)
			pb[i] = (2 * pa[i] + (v - 1) * pb[i - 1]) / (v + 1);
	}

	/**
	 * Same average over na[i][1] * 10 / K with period v, seeded with the first scaled value.
	 */
	private void smoothVolume(long[][] na, double[] ma, int begin, int len, int v, int K) {
		if (len < 1 || begin >= na.length) {
			return;
		}
		ma[begin] = na[begin][1] * 10.0 / K;

		for (int i = begin + 1; i < len; i++)
			ma[i] = (na[i][1] * 10.0 / K * 2 + (v - 1) * ma[i - 1]) / (v + 1);
	}
}
