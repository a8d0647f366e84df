/*
 * Holds one row of a stock ranking table. The quote constructors pass raw integer fields to init,
 * which keeps the raw price, rate, change, high and low, and turns them into display strings with
 * the decimal count fix. init also fills the textColor slots for price, change, rate, high and
 * low. The two constructors that take preClosePrice set hasChanged, and hasChanged drives the
 * highlight background of columns 1 to 3. A separate constructor fills the rising-stock detail
 * fields without calling init. Static helpers format volumes, amounts and market values with 万, 亿
 * or 万亿 suffixes.
 */
package com.elveza.stock.stocktable.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RankingStockInfo
{
	private String mStockCode; // 股票代码
	private String mStockName; // 股票名称
	private int price; // 现价
	private int rateValue;
	private String mCurrentPrice; // 现价
	private String mRate; // 涨跌幅
	private String rate5Minute;
	private String mDelta; // 涨跌额
	private String mTotalHand; // 总量
	private int rateValue5Minute;
	private String mAmount; // 金额
	private String mMaxPrice; // 最高
	private String mMinPrice; // 最低
	private String mChangeHand; // 量
	private String mChangeSpeed; // 涨速
	private String PE;
	protected boolean mHasAnnouncement;
	private int mTotalCount;
	private String mTotalShiZhi;
	private String mLiuTongShiZhi;
	/**
	 * Only the constructors that take preClosePrice can set this. It stays false for the first
	 * constructor and the detail constructor, so both getBackgroundColor overloads return 0 for
	 * those rows.
	 */
	private boolean hasChanged;
	private String mVolumeRatio;
	private int deltaValue;
	private int maxPrice;
	private int minPrice;

	// 上涨家数专用字段
	private String upStockCode;
	private String upStockName;
	private String upStockRate;
	// 交易状态
	private int securitiesTradingFlag = 0;
	/**
	 * textColor[1] = 现价色 textColor[2] = 涨跌额色 textColor[3] = 涨跌幅色
	 * textColor[6] = 最高色 textColor[7] = 最低色
	 */
	private int[] textColor = new int[15];

	// 金额固定为 0
	public RankingStockInfo(String code, String name, byte fix, byte flgGg, int nowPrice, int rate, int delta,
							int vol, int totalvol, int max,
							int min, int FES, int BL, int NTWV, int LTKW)

	{
		// Passes 0 as amount, so mAmount comes from formatAmount(0) rather than the empty value
		// kept for -1. The int NTWV and LTKW widen to long.
		this.init(code, name, fix, flgGg, nowPrice, rate, delta, vol,
				totalvol, 0, max, min, FES, BL, NTWV, LTKW);
	}

	public RankingStockInfo(String code, String name, byte fix, byte flgGg, int nowPrice, int rate, int delta,
							int vol, int totalvol, int amount, int max,
							int min, int FES, int BL, Integer preClosePrice, long NTWV, long LTKW)

	{
		// A null preClosePrice counts as changed, so the row is highlighted. The null test comes
		// first, so intValue is never called on null.
		if (preClosePrice == null || preClosePrice.intValue() != nowPrice) {
			hasChanged = true;
		}

		this.init(code, name, fix, flgGg, nowPrice, rate, delta, vol,
				totalvol, amount, max, min, FES, BL, NTWV, LTKW);
	}

	// becViewFlag 为交易状态
	public RankingStockInfo(String code, String name, byte fix, byte flgGg, int nowPrice, int rate, int delta,
							int vol, int totalvol, int amount, int max,
							int min, int FES, int BL, Integer preClosePrice, long NTWV, long LTKW, int becViewFlag)

	{
		if (preClosePrice == null || preClosePrice.intValue() != nowPrice) {
			hasChanged = true;
		}
		// init never touches securitiesTradingFlag, so setting it before init keeps the value.
		setSecuritiesTradingFlag(becViewFlag);
		this.init(code, name, fix, flgGg, nowPrice, rate, delta, vol,
				totalvol, amount, max, min, FES, BL, NTWV, LTKW);
	}

	//上涨详情显示字段
	public RankingStockInfo(String code, String name, byte fix, int nowPricess, int rate, String upcode, String upname, int uprate)
	{
		super();
		mStockCode = code;
		// name must be non-null because trim is called on it; init has the same precondition.
		mStockName = name.trim();
		price = nowPricess;
		rateValue = rate;
		mCurrentPrice = PriceFormatter.formatPrice(nowPricess, fix);
		mRate = PriceFormatter.formatPercent(rate, fix);
		this.upStockCode = upcode;
		this.upStockName = upname;
		this.upStockRate = PriceFormatter.formatPercent(uprate, fix);

		// Only slots 1 and 3 are set here, from rate and uprate, unlike init, where slots 1 to 3
		// all follow delta. Slots 6 and 7 stay 0.
		textColor[1] = PriceFormatter.getChangeColor(rate);
		textColor[3] = PriceFormatter.getChangeColor(uprate);

	}

	public void setCode(String stockCode) {
		this.mStockCode = stockCode;
    }

    public void setName(String stockName) {
        this.mStockName = stockName;
    }

	public String getPE()
	{
		return PE;
	}

	public void setPE(String PE) {
		this.PE = PE;
	}

	public String getmTotalShiZhi()
	{
		return mTotalShiZhi;
	}

	public void setmTotalShiZhi(String mTotalShiZhi)
	{
		this.mTotalShiZhi = mTotalShiZhi;
	}

	public String getmLiuTongShiZhi()
	{
		return mLiuTongShiZhi;
	}

	public void setmLiuTongShiZhi(String mLiuTongShiZhi)
	{
		this.mLiuTongShiZhi = mLiuTongShiZhi;
	}

	/**
	 * @return the mCurrentPrice
	 */
	public String getCurrentPrice() {
		return mCurrentPrice;
	}

    public void setCurrentPrice(String currentPrice) {
        this.mCurrentPrice = currentPrice;
    }

	/**
	 * @return the delta
	 */
	public String getDelta() {
		return mDelta;
	}

    public void setDelta(String delta) {
        this.mDelta = delta;
    }

	/**
	 * @return the rate
	 */
	public String getRate() {
		return mRate;
	}

    public void setRate(String rate) {
        this.mRate = rate;
    }

	/**
	 * 获取现价颜色值
	 *
	 * @return
	 */
	public int getPriceColor() {
		return textColor[1];
	}

	/**
	 * 获取最高颜色值
	 *
	 * @return
	 */
	public int getHighPriceColor() {
		return textColor[6];
	}

	/**
	 * 获取最低颜色值
	 *
	 * @return
	 */
	public int getLowPriceColor() {
		return textColor[7];
	}

	public String getVolumeRatio() {
		return mVolumeRatio;
	}

    public void setVolumeRatio(String volR) {
        this.mVolumeRatio = volR;
    }

	public String getRate5Minute()
	{
		return rate5Minute;
	}
	
	public int getRateValue5Minute()
	{
		return rateValue5Minute;
	}

	// 根据行情数据初始化各显示字段及颜色
	public void init(String code, String name, byte fix, byte flgGg, int nowPrice, int rate, int delta,
					 int vol, int totalvol, int amount, int max,
					 int min, int FES, int BL, long NTWV, long LTKW)
	{
		mStockCode = code;
		mStockName = name.trim();
		price = nowPrice;
		rateValue = rate;
		deltaValue = delta;
		maxPrice = max;
		minPrice = min;

		mCurrentPrice = PriceFormatter.formatPrice(nowPrice, fix);
		// 符合条件的代码固定保留两位小数，其余按 fix 保留
		mRate = StockMarketUtil.hasFixedTwoDecimals(code) ? formatWithTwoDecimal(rate, nowPrice, 2)
				: formatWithTwoDecimal(rate, nowPrice, fix);
		mDelta = PriceFormatter.formatDelta(delta, fix);
		// totalvol widens to long for formatVol; for example 123456 becomes "12.3万".
		mTotalHand = formatVol(code, totalvol);

		// -1 marks an unknown amount and shows the empty value; any other number, 0 included, goes
		// to formatAmount.
		if (amount == -1) {
			mAmount = PriceFormatter.EMPTY_VALUE;
		} else {
			mAmount = PriceFormatter.formatAmount(amount);
		}

		mMaxPrice = PriceFormatter.formatPrice(max, fix);
		mMinPrice = PriceFormatter.formatPrice(min, fix);
		// The per-trade volume vol is formatted with formatDelta and fix, the same way as the
		// price change.
		mChangeHand = PriceFormatter.formatDelta(vol, fix);
		this.setChangeSpeed(PriceFormatter.formatDelta(FES, fix));
		PE = PriceFormatter.formatPrice(BL, fix);
		mTotalShiZhi = PriceFormatter.formatMarketValue(NTWV);
		mLiuTongShiZhi = PriceFormatter.formatLiuTongValue(LTKW);

		// Any non-zero flgGg means an announcement; formatHasAnnouncements produces 1 or 0 for
		// this byte.
		this.mHasAnnouncement = (flgGg != (byte) 0);

		// The reference price is derived as nowPrice minus delta; for example 1050 and 50 give
		// 1000. High and low are then colored by comparing them against it.
		int yesterDayClose = nowPrice - delta;
		// Price, change and rate share the color PriceFormatter gives for delta, and slot 5 is
		// cleared.
		textColor[3] = textColor[2] = textColor[1] = PriceFormatter.getChangeColor(delta);
		textColor[5] = 0;
		this.textColor[6] = PriceFormatter.getCompareColor(max, yesterDayClose);
		this.textColor[7] = PriceFormatter.getCompareColor(min, yesterDayClose);
	}

	/** The text at a place of a quote strip: 1 the price, 2 the change rate, 3 the change; else "". */
	public String getInfo(int index)
	{
		switch (index)
		{
			case 1: return getCurrentPrice();
			case 2: return getRate();
			case 3: return getDelta();
			default: return "";
		}
	}

	public String getCode()
	{
		return mStockCode;
	}

	public String getName()
	{
		return mStockName;
	}

	/**
	 * 返回单个颜色
	 *
	 * @param index
	 *            颜色位置
	 * @return 颜色
	 */
	public int getColor(int index)
	{
		// An index outside the array, or a null array set through setColor(int[]), throws inside
		// the try, and the caught exception makes the method return 0.
		try
		{
			return textColor[index];
		}
		catch (Exception e)
		{
		}

		return 0;
	}

	/**
	 * 设置单个颜色
	 *
	 * @param index
	 *            位置
	 * @param color
	 *            颜色值
	 */
	public void setColor(int index, int color)
	{
		// Indexes past the end, and a null array, are ignored without writing anything.
		if (textColor == null || index >= textColor.length)
			return;
		textColor[index] = color;
	}

	/**
	 * 设置颜色
	 *
	 * @param color
	 *            颜色数组
	 */
	public void setColor(int[] color)
	{
		// Replaces the whole array, so later reads and writes use the caller's array and its
		// length.
		this.textColor = color;
	}

	public void setPrice(int nowPrice) {
		this.price = nowPrice;
	}

	public int getPrice() {
		return price;
	}

	public int getRateValue() {
		return rateValue;
	}

	public int getDeltaValue() {
		return deltaValue;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public boolean hasAnnouncement() {
		return mHasAnnouncement;
	}

    public void setHasAnnouncement(Boolean hasAnnouncement) {
        // A null Boolean is stored as false.
        this.mHasAnnouncement = hasAnnouncement == null ? false : hasAnnouncement;
    }

	/**
	 * 获得背景色
	 *
	 * @return
	 */
	public int getBackgroundColor(int colIndex)
	{
		switch (colIndex)
		{
		// Columns 1 to 3 are the same places getInfo fills with price, rate and change.
		case 1:
		case 2:
		case 3:
			if (hasChanged) {
				return PriceFormatter.getHighlightColor();
			} else {
				return 0;
			}
		default:
			return 0;
		}
	}

	public int getBackgroundColor()
	{
		// Whole-row variant: a fixed color constant when hasChanged is true, otherwise 0.
		return hasChanged ? -16777110 : 0;
	}

	public boolean hasChanged()
	{
		return hasChanged;
	}

	protected static String formatTotalMoney(int value)
	{
		String temp = String.valueOf(value);
		// Example: 1234 gives "1234万", 123456 gives "12.35亿", and 12345678 gives "1234亿" by
		// integer division.
		if (value <= 0)
		{
			return PriceFormatter.EMPTY_VALUE;
		}
		else if (temp.length() < 5)
		{
			return temp + "万";
		}
		else if (temp.length() < 8)
		{
			return new DecimalFormat("#0.00").format(value / 10000.0) + "亿";
		}
		return value / 10000 + "亿";
	}

	protected static String formatVol(String code, long value)
	{
		// Example: 1234567 gives "123万", 123456 gives "12.3万", and 12345 is returned as "12345".
		String temp = String.valueOf(value);
		if (value <= 0)
		{
			return PriceFormatter.EMPTY_VALUE;
		}
		else if (temp.length() > 6)
		{
			return value / 10000 + "万";
		}
		else if (temp.length() == 6)
		{
			return new DecimalFormat("#0.0").format(value / 10000.0) + "万";
		}
		return temp;
	}

	/**
	 * 总市值（亿）
	 */
	protected static String FormatTotalShiZhi(long value)
	{
		// The value is scaled by 10000 and the digit count of the product picks the unit. For
		// example, 123456789 gives "1.23万亿", 12345678 gives "1234亿", and 123456 gives "12.346亿".
		long temp1 = value * 10000;
		String temp = String.valueOf(temp1);
		int length = temp.length();
		if (value <= 0)
		{
			return PriceFormatter.EMPTY_VALUE;
		}
		if (length >= 13)
		{
			return new DecimalFormat("#0.00").format(temp1 / (1.0e12)) + "万亿";
		}
		else if ((length >= 11) && (length < 13))
		{
			return temp1 / (100000000) + "亿";
		}
		else
		{
			return new DecimalFormat("#0.000").format(temp1 / (1.0e8)) + "亿";
		}
	}

	/**
	 * 流通市值（亿）
	 */
	protected static String FormatLiuTongShiZhi(long value)
	{
		// Same scaling as FormatTotalShiZhi, with an extra one-decimal band for 10 digits. For
		// example, 123456 gives 1234560000 and "12.3亿", while 12000 gives "1.200亿".
		long temp1 = value * 10000;
		String temp = String.valueOf(temp1);
		int length = temp.length();
		if (value <= 0)
		{
			return PriceFormatter.EMPTY_VALUE;
		}
		if (length >= 13)
		{
			return new DecimalFormat("#0.00").format(temp1 / (1.0e12)) + "万亿";
		}
		else if ((length >= 11) && (length < 13))
		{
			return temp1 / (100000000) + "亿";
		}
		else if ((length >= 10) && (length < 11))
		{
			return new DecimalFormat("#0.0").format(temp1 / (1.0e8)) + "亿";
		}
		else
		{
			return new DecimalFormat("#0.000").format(temp1 / (1.0e8)) + "亿";
		}
	}

	/**
	 * 转换成固定为两位小数
	 */
	private String formatWithTwoDecimal(int value, int price, int fix) {
		return formatWithTwoDecimal(value, fix);
	}

	/**
	 * 转换成固定为两位小数
	 */
	public static String formatWithTwoDecimal(int value, int decimal) {
		// Example: with decimal 3, 12345 becomes "12.345" and rounds half-up to "12.35". With
		// decimal 1, 1234 stays "123.4", so the result keeps fewer than two places.
		String str = format(value, decimal);
		// decimal <= 2 时无需四舍五入，直接返回
		return decimal <= 2 ? str : String.valueOf(new java.math.BigDecimal(str).setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * @p1:进行操作的值;
	 * @p2:保留小数位数
	 *
	 */
	public static String format(int pPrice, int fix) {
		// Works on the absolute value and adds the sign back at the end.
		String str = String.valueOf(Math.abs(pPrice));
		// Pads with zeros until there is at least one digit before the point; for example, -5 with
		// fix 2 becomes "005", then "0.05", then "-0.05".
		while (str.length() <= fix) {
			str = "0" + str;
		}
		str = str.substring(0, str.length() - fix) + "." + str.substring(str.length() - fix);

		if (pPrice < 0) {
			str = "-" + str;
		}

		return str;
	}

	public static byte formatHasAnnouncements(Boolean notifyFlg) {
		byte flgGg = 0;
		// A null flag counts as no announcement.
		if (notifyFlg != null) {
			flgGg = notifyFlg.booleanValue() ? (byte) 1 : (byte) 0;
		}
		return flgGg;
	}

	/**
	 * 获取涨速
	 *
	 * @return String
	 */
	public String getChangeSpeed()
	{
		return mChangeSpeed;
	}

	/**
	 * 设置涨速
	 *
	 * @return void
	 */
	public void setChangeSpeed(String changeSpeed)
	{
		this.mChangeSpeed = changeSpeed;
	}

	/**
	 * 获取序号
	 *
	 * @return int
	 */
	public int getTotalCount()
	{
		return mTotalCount;
	}

	/**
	 * 设置序号
	 *
	 * @return void
	 */
	public void setTotalCount(int totalCount)
	{
		this.mTotalCount = totalCount;
	}
	public String getmMaxPrice()
	{
		return mMaxPrice;
	}
	public void setmMaxPrice(String mMaxPrice)
	{
		this.mMaxPrice = mMaxPrice;
	}
	public String getmMinPrice()
	{
		return mMinPrice;
	}
	public void setmMinPrice(String mMinPrice)
	{
		this.mMinPrice = mMinPrice;
	}
	public String getmChangeHand()
	{
		return mChangeHand;
	}
	public void setmChangeHand(String mChangeHand)
	{
		this.mChangeHand = mChangeHand;
	}
	public String getmTotalHand()
	{
		return mTotalHand;
	}
	public void setmTotalHand(String mTotalHand)
	{
		this.mTotalHand = mTotalHand;
	}
	public String getmAmount()
	{
		return mAmount;
	}
	public void setmAmount(String mAmount)
	{
		this.mAmount = mAmount;
	}

	public String getUpStockCode() {
		return upStockCode;
	}

	public void setUpStockCode(String upStockCode) {
		this.upStockCode = upStockCode;
	}

	public String getUpStockName() {
		return upStockName;
	}

	public void setUpStockName(String upStockName) {
		this.upStockName = upStockName;
	}

	public String getUpStockRate() {
		return upStockRate;
	}

	public void setUpStockRate(String upStockRate) {
		this.upStockRate = upStockRate;
	}

	public int getSecuritiesTradingFlag() {
		return securitiesTradingFlag;
	}

	public void setSecuritiesTradingFlag(int securitiesTradingFlag) {
		this.securitiesTradingFlag = securitiesTradingFlag;
	}
}
