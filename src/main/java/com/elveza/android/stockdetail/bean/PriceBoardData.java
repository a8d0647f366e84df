/*
 * Holds what a stock's quote board shows, mostly as preformatted strings, plus a few raw numbers
 * (amount, volume, update time) and flags. The constructor sets most display strings to
 * NumberFormatUtil.DASH so an unfilled field shows that placeholder; the last declared group,
 * assetValueText through usdRateText, is left null. The build methods parse some of these strings
 * back to doubles with NumberFormatUtil.parseDoubleSafe and hand them to NumberFormatUtil for the
 * result text, so those fields need numeric text for a meaningful result. The static color helpers
 * map a sign code from NumberFormatUtil to one of three skin colors from ColorUtil.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

public class PriceBoardData implements Cloneable {
    public String unitText;//单位
    public String currencyText;//货币
    public String extraTextA;
    public String extraTextB;
    public String extraTextC;
    public String extraTextD;
	public String entrustRatioText;//委比
	public String volumeRatioText;//量比
	public String entrustDiffText;//委差
	
	public String peRatioText;//市盈率
	public int rowIndex;
	public int colIndex;
	public long updateTime;
	
	// 是否有数据
	public boolean hasData = false;
	// 价格
	public String priceText;
	// 总成交额
	public long amount;
	// 总成交量
	public long volume;
	// 成交金额
	public String turnoverText;
	// 今开
	public String openText;
	// 最高
	public String highText;
	// 最低
	public String lowText;
	// 昨收
	public String closeText;
	// 买入价
	public String buyPriceText;
	// 买入量
	public String buyVolumeText;
	// 卖出价
	public String sellPriceText;
	// 卖出量
	public String sellVolumeText;
	// 涨跌幅
	public String changeRatioText;
	// 涨跌
	public String changeText;
	// 涨停
	public String upLimitText;
	// 跌停
	public String downLimitText;
	// 市净率
	public String pbRatioText;
	//振幅
	public String amplitudeText;
	//外盘
	public String outerVolumeText;
	//内盘
	public String innerVolumeText;
	//市值
	public String marketValueText;
	//流通值
	public String floatValueText;
	//换手率
	public String turnoverRateText;
	public String limitStatusText;
	// 日期
	public String dateText;
	// 时间
	public String timeText;
	public String statusText, relatedText;
	public String nameText;
	public String tipText;
	public String codeText;
	public String extraTextE;
	/**
	 * Defaults to true, unlike the other flags.
	 */
	public boolean showPrice = true;
	public String indexText;
	//涨停预警
	public boolean isLimitUp;
	public String summaryA;
	public String summaryB;
	public String summaryC;
	public boolean isHalted;//是否停牌
	
	public String extraTextF;
	public String extraTextG;
	public String extraTextH;
	 
	/**
	 * Defaults to NON, so a new board has none of the two other display states set.
	 */
	public DisplayType displayType = DisplayType.NON;
	
	public enum DisplayType {
		PRE,POST,NON
	}
	
	/**
	 * The A/B price pairs feed buildSummary and buildSideSummary; like the other *Value fields
	 * they start as DASH.
	 */
	public String sellPriceA;
	public String sellPriceB;
	public String buyPriceA;
	public String buyPriceB;
	/**
	 * highValue, lowValue, openValue, closeValue, upValue, downValue, prevCloseValue and
	 * totalValue are read back as numbers by the build methods.
	 */
	public String highValue;// 最高
	public String lowValue;// 最低
	public String openValue; // 开盘
	public String closeValue;
	public String upValue; // 涨幅
	public String downValue; // 跌幅
	public String prevCloseValue; // 昨日收盘
	public String ratioValue;
	public String totalValue;
	public String industryText;
	public String conceptText;
	public String regionText;
	public String sectorText;
	
	/**
	 * volatile, so a write from one thread is seen by readers on another without locking.
	 */
	public volatile boolean updating = false;
	 
	public String extraValueA;
	public String extraValueB;
	public String extraValueC;
	public String extraValueD;
	public String extraValueE;
	// 价格板图层按字段读取的文本
	public String askPriceText, askVolumeText, bidPriceText, bidVolumeText, peText, netAssetText, strikeText, streetRatioText, recoveryPriceText, recoveryDistanceText, validLeverageText, counterValueText, impliedVolatilityText, prePostTimeText, prePostPriceText, prePostChangeText, prePostRateText, relatedStockName, relatedPriceText, relatedChangeText, relatedRateText;
	
	
	// 报价板片段填写的文本与数值
	public String assetValueText, averageText, avgPriceText, bondBaseValue, exchangeRateText, exchangeValueText, hkdPrevRateText, hkdRateText, premiumText, relatedStockCode, totalText, usdPrevRateText, usdRateText;
	public boolean suspended;
	public long timestamp;

	/**
	 * Only String fields are filled here; numbers and flags keep their Java defaults or declared
	 * initial values.
	 */
	public PriceBoardData() {
		priceText = NumberFormatUtil.DASH;
		buyPriceText = NumberFormatUtil.DASH;
		sellPriceText = NumberFormatUtil.DASH;
		buyVolumeText = NumberFormatUtil.DASH;
		sellVolumeText = NumberFormatUtil.DASH;
		changeRatioText = NumberFormatUtil.DASH;
		changeText = NumberFormatUtil.DASH;
		openText = NumberFormatUtil.DASH;
		turnoverText = NumberFormatUtil.DASH;
		lowText = NumberFormatUtil.DASH;
		highText = NumberFormatUtil.DASH;
		upLimitText = NumberFormatUtil.DASH;
		downLimitText = NumberFormatUtil.DASH;
		closeText = NumberFormatUtil.DASH;
		peRatioText = NumberFormatUtil.DASH ;//市盈率
		pbRatioText = NumberFormatUtil.DASH;//市净率
	
		sellPriceA = NumberFormatUtil.DASH;
		sellPriceB = NumberFormatUtil.DASH;
		buyPriceA = NumberFormatUtil.DASH;
		buyPriceB = NumberFormatUtil.DASH;
		highValue = NumberFormatUtil.DASH;// 最高
		lowValue = NumberFormatUtil.DASH;// 最低
		openValue = NumberFormatUtil.DASH; // 开盘
		closeValue = NumberFormatUtil.DASH;
		upValue = NumberFormatUtil.DASH; // 涨幅
		downValue = NumberFormatUtil.DASH; // 跌幅
		prevCloseValue = NumberFormatUtil.DASH; // 昨日收盘
		ratioValue = NumberFormatUtil.DASH;
		totalValue = NumberFormatUtil.DASH;
	 
		extraValueA = NumberFormatUtil.DASH;
		extraValueB = NumberFormatUtil.DASH;
		extraValueC = NumberFormatUtil.DASH;
		extraValueD = NumberFormatUtil.DASH;
		extraValueE = NumberFormatUtil.DASH;
		 
		marketValueText = NumberFormatUtil.DASH;
		floatValueText = NumberFormatUtil.DASH;
		turnoverRateText = NumberFormatUtil.DASH;
		
		extraTextA = NumberFormatUtil.DASH;
		extraTextB = NumberFormatUtil.DASH;
		extraTextC = NumberFormatUtil.DASH;
		extraTextD = NumberFormatUtil.DASH;
		extraTextE = NumberFormatUtil.DASH;
		extraTextF = NumberFormatUtil.DASH;
		extraTextG = NumberFormatUtil.DASH;
		extraTextH = NumberFormatUtil.DASH;
		
		relatedText = NumberFormatUtil.DASH;
		statusText = NumberFormatUtil.DASH;
		entrustDiffText = NumberFormatUtil.DASH;
		entrustRatioText = NumberFormatUtil.DASH;
		volumeRatioText = NumberFormatUtil.DASH;
		amplitudeText  = NumberFormatUtil.DASH;
		outerVolumeText  = NumberFormatUtil.DASH;
		innerVolumeText  = NumberFormatUtil.DASH;
		dateText = NumberFormatUtil.DASH;
		timeText = NumberFormatUtil.DASH;
		nameText = NumberFormatUtil.DASH;
		codeText = NumberFormatUtil.DASH;
		limitStatusText = NumberFormatUtil.DASH;
		indexText = NumberFormatUtil.DASH;
		summaryA = NumberFormatUtil.DASH;
		summaryB = NumberFormatUtil.DASH;
		summaryC = NumberFormatUtil.DASH;
		tipText = NumberFormatUtil.DASH;
		sectorText = NumberFormatUtil.DASH;
		industryText = NumberFormatUtil.DASH;
		conceptText = NumberFormatUtil.DASH;
		regionText = NumberFormatUtil.DASH;
		unitText=NumberFormatUtil.DASH;
		currencyText=NumberFormatUtil.DASH;
		askPriceText = NumberFormatUtil.DASH;
		askVolumeText = NumberFormatUtil.DASH;
		bidPriceText = NumberFormatUtil.DASH;
		bidVolumeText = NumberFormatUtil.DASH;
		peText = NumberFormatUtil.DASH;
		netAssetText = NumberFormatUtil.DASH;
		strikeText = NumberFormatUtil.DASH;
		streetRatioText = NumberFormatUtil.DASH;
		recoveryPriceText = NumberFormatUtil.DASH;
		recoveryDistanceText = NumberFormatUtil.DASH;
		validLeverageText = NumberFormatUtil.DASH;
		counterValueText = NumberFormatUtil.DASH;
		impliedVolatilityText = NumberFormatUtil.DASH;
		prePostTimeText = NumberFormatUtil.DASH;
		prePostPriceText = NumberFormatUtil.DASH;
		prePostChangeText = NumberFormatUtil.DASH;
		prePostRateText = NumberFormatUtil.DASH;
		relatedStockName = NumberFormatUtil.DASH;
		relatedPriceText = NumberFormatUtil.DASH;
		relatedChangeText = NumberFormatUtil.DASH;
		relatedRateText = NumberFormatUtil.DASH;
	}

	
	/**
	 * Delegates to copyBoard, so clone() returns the shallow copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyBoard();
	}
	
	/**
	 * 浅拷贝
	 */
	public PriceBoardData copyBoard() {
		PriceBoardData copy = null;
		try {
			// Every field is copied by reference; assigning a new string to the copy's field
			// rebinds only the copy.
			copy = (PriceBoardData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
	
	/**
	 * 按 amount 与 volume 格式化；volume 为 0 时返回占位符。
	 */
	public String formatTurnover() {
		// Zero volume returns DASH instead of dividing; otherwise
		// NumberFormatUtil.formatPercentLong's text for amount over volume is returned.
		if (volume != 0) {
			String percentText = NumberFormatUtil.formatPercentLong(amount, volume);
			return percentText;
		}
		return NumberFormatUtil.DASH;
	}

	/**
	 * 由最高、最低、涨幅、跌幅和卖盘数据计算。
	 */
	public String buildSummary() {
		// Uses the up and down values where buildSideSummary uses open and close, with the sell
		// pair in the last two arguments.
		final double temp = NumberFormatUtil.parseDoubleSafe(highValue);
		final double temp1 = NumberFormatUtil.parseDoubleSafe(lowValue);
		final double temp2 = NumberFormatUtil.parseDoubleSafe(upValue);
		final double temp3 = NumberFormatUtil.parseDoubleSafe(downValue);
		final double temp4 = NumberFormatUtil.parseDoubleSafe(sellPriceA);
		final double temp5 = NumberFormatUtil.parseDoubleSafe(sellPriceB);
		
		return NumberFormatUtil.calcPercentChange(temp, temp1, temp2, temp3, temp4, temp5);
	}
	
	/**
	 * option 为 true 时使用卖盘数据，否则使用买盘数据
	 */
	public String buildSideSummary(boolean option) {
		final double temp = NumberFormatUtil.parseDoubleSafe(highValue);
		final double temp1 = NumberFormatUtil.parseDoubleSafe(lowValue);
		final double temp2 = NumberFormatUtil.parseDoubleSafe(openValue);
		final double temp3 = NumberFormatUtil.parseDoubleSafe(closeValue);
		double temp4;
		double temp5;
		
		// true picks the sell pair and false the buy pair; the first four arguments are always
		// high, low, open and close.
		if (option) {
			temp4 = NumberFormatUtil.parseDoubleSafe(sellPriceA);
			temp5 = NumberFormatUtil.parseDoubleSafe(sellPriceB);
		} else {
			temp4 = NumberFormatUtil.parseDoubleSafe(buyPriceA);
			temp5 = NumberFormatUtil.parseDoubleSafe(buyPriceB);
		}
		
		return NumberFormatUtil.calcPercentChange(temp, temp1, temp2, temp3, temp4, temp5);
	}

	public String buildChangeRatio() {
		final double temp = NumberFormatUtil.parseDoubleSafe(prevCloseValue);
		final double temp1 = NumberFormatUtil.parseDoubleSafe(highValue);
		final double temp2 = NumberFormatUtil.parseDoubleSafe(totalValue);
		// All three must be nonzero, since highValue and totalValue both sit in divisors below.
		if (temp != 0 && temp2 != 0 && temp1 != 0) {
			// Example: prevClose 11, high 5, total 50 give 5 * 100 / 50 = 10, then (11 / 10 - 1) *
			// 100 = 10.0, rounded to two places as a string.
			String sb = "" + (temp / ((temp1 * 100.0d) / temp2) - 1) * 100;
			return NumberFormatUtil.roundNumericString(sb, 2);
		} else {
			return NumberFormatUtil.DASH;
		}
	}

	/**
	 * 折价率: the latest price (openText) against the real-time net value (highText), as a
	 * percent; DASH when either is missing.
	 */
	public String discountRateText() {
		return NumberFormatUtil.formatPercentDouble(NumberFormatUtil.parseDoubleSafe(openText),
				NumberFormatUtil.parseDoubleSafe(highText));
	}

	/**
	 * NumberFormatUtil.colorByValueSign returns a color code that colorOfValue then maps to a skin
	 * color.
	 */
	public static int colorOfText(final String value) {
		return colorOfValue(NumberFormatUtil.colorByValueSign(value));
	}

	public static int colorOfChange(final String value, final String reference) {
		// Equal strings and a DASH value both give the neutral color before any numeric comparison
		// runs.
		if (value != null && reference != null && value.equals(reference)) {
			return ColorUtil.getColor(R.color.em_skin_color_14);
		} else  if (NumberFormatUtil.DASH.equals(value)) {
            return ColorUtil.getColor(R.color.em_skin_color_14);
	    } else {
			return colorOfValue(NumberFormatUtil.compareStringSign(value, reference));
		}
	}

	/**
	 * Both green codes map to the same skin color; any other code, including an unknown one, gives
	 * the neutral color.
	 */
	private static int colorOfValue(final int row) {
		if (row == 0xFFFF0000) {//红
			return ColorUtil.getColor(R.color.em_skin_color_20);
		} else if (row == 0xFF00CC00 || row == 0xFF00FF00) {// 绿
			return ColorUtil.getColor(R.color.em_skin_color_19);
		} else {
			return ColorUtil.getColor(R.color.em_skin_color_14);
		}
	}
}
