/*
 * Turns the raw integer fields of one quote reply into display strings and colour ints, all in one
 * pass of the full constructor. Prices come in as scaled ints and go to ValueFormatter with dec,
 * volumes go through FormatVol, and price-earnings and gains text come from FormatPE and
 * FormatGains below. Zero inputs are swapped for a dash after formatting, while colours are picked
 * from the raw ints compared with closePrice. Once built, the object is a plain mutable holder:
 * each setter changes one field and recomputes no related text or colour.
 */
package com.elveza.android.network.bean;

import app.format.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 5048：基本面请求回应包
 */
public class Package5048 {
	
	/**
	 * The full constructor never assigns this field because its dec parameter shadows it, so it
	 * stays 0 until setDec is called.
	 */
	private int dec = 0;
	private String code = "";
	private String name = "";
	/**
	 * Raw price as received, kept beside the formatted currentPrice text.
	 */
	private int currentPriceInt = 0;
	private String currentPrice = "";// 当前价
	private String zdz = "";// 涨跌值
	private String zdf = "";// 涨跌幅
	private String avgPrice = "";// 均价
	private String openPrice = "";// 开盘
	private String closePrice = "";// 昨收
	private String maxPrice = "";// 最高
	private String minPrice = "";// 最低
	private String LB = "";// 量比
	private String changeHand = "";// 换手率
	/**
	 * This field and outVolLong, gainsLong, seasonInt, liutonggubenLong, zonggubenLong and
	 * moneyPerStockInt are not filled by the constructor and hold 0 until their setters run.
	 */
	private long TotalCountLong = 0;
	private String TotalCount = "";// 成交量
	private String TotalMoney = "";// 成交额
	private String upStopPrice = "";// 涨停价
	private String downStopPrice = "";// 跌停价
	private long outVolLong = 0;
	private String outVol = "";// 外盘
	private String inVol = "";// 内盘
	private String PE = "";// 市盈率
	private String liuTongShiZhi = "";// 流通市值
	private long gainsLong = 0;
	private String gains = "";// 每股收益
	private int seasonInt = 0;
	private String season = "";// 季度
	private String belongBK = "";// 所属板块
	private String DeltaRate = "";
	private String zongshizhi = "";
	private long liutonggubenLong = 0;
	private String liutongguben = "";
	private long zonggubenLong = 0;
	private String zongguben = "";
	private String PEStatic = "";
	private int moneyPerStockInt = 0;
	private String MoneyPerStock = "";// 每股净资产
	private String ShiJin = "";

	/**
	 * Raw closePrice int, the base that the price colorForSign calls and the zdz difference
	 * compare against.
	 */
	private int closePriceInt = 0;
	/**
	 * Colour fields start at -1; the constructor replaces the price ones with colorForSign results
	 * and sets the rest back to their defaults.
	 */
	private int currentPriceColor = -1;// 当前价颜色
	private int avgPriceColor = -1;
	private int openPriceColor = -1;
	private int closePriceColor = -1;
	private int maxPriceColor = -1;
	private int minPriceColor = -1;
	private int LBColor = -1;
	private int changeHandColor = -1;
	private int TotalCountColor = -1;
	private int TotalMoneyColor = -1;
	private int upStopPriceColor = -1;
	private int downStopPriceColor = -1;
	/**
	 * The outVol and inVol colours are fixed constants, assigned again unchanged by the
	 * constructor rather than derived from any value.
	 */
	private int outVolColor = -65536;
	private int inVolColor = -16711936;
	private int PEColor = -1;
	private int liuTongShiZhiColor = -1;
	private int gainsColor = -1;
	private int seasonColor = -1;
	private int PEStaticColor = -1;
	private int MoneyPerStockColor = -1;
	private int ShiJinColor = -1;
	private int belongBKColor = -1;
	private int DeltaRateColor = -1;

	/**
	 * Leaves every text field empty rather than a dash and every colour at its field default.
	 */
	public Package5048() {

	}

	/**
	 * Each parameter shares its field's name, so bare names in the body are the raw ints and
	 * this-prefixed names are the formatted text. belongBK must not be null, since it is trimmed.
	 * The order matters: text is formatted first, zero values are then overwritten with a dash,
	 * and colours come last from the raw ints, so a dash never changes a colour.
	 */
	public Package5048(String code, String name, int currentPrice,
			int avgPrice, int openPrice, int closePrice, int maxPrice,
			int minPrice, int LB, int changeHand, long TotalCount,
			long TotalMoney, int upStopPrice, int downStopPrice, int outVol,
			int inVol, int PE, long liuTongShiZhi, int gains,
			long zongShiZhi, byte season, String belongBK, int DeltaRate,
			int liutongguben, int zongguben, int PEStatic, int MoneyPerStock,
			int ShiJin, int dec) {
		this.code = code;
		this.name = name;
		// Prices pass dec + 1 and dec to formatScaled; the same pair is used for every price field
		// below.
		this.currentPrice = ValueFormatter.formatScaled(currentPrice,
				(dec + 1), dec);
		this.avgPrice = ValueFormatter.formatScaled(avgPrice, (dec + 1), dec);
		this.openPrice = ValueFormatter.formatScaled(openPrice, (dec + 1), dec);
		this.closePrice = ValueFormatter.formatScaled(closePrice, (dec + 1), dec);
		this.closePriceInt = closePrice;
		this.maxPrice = ValueFormatter.formatScaled(maxPrice, (dec + 1), dec);
		this.minPrice = ValueFormatter.formatScaled(minPrice, (dec + 1), dec);
		// LB is divided by 10000.0, so 15000 gives 1.5, which formatDecimalPlaces then cuts to two
		// places.
		this.LB = ValueFormatter.formatDecimalPlaces(Double.toString(LB / 10000.0), 2);
		// changeHand is divided by 1000.0 before the two-place cut, e.g. 2345 becomes 2.345, and a
		// percent sign is appended.
		this.changeHand = ValueFormatter.formatDecimalPlaces(
				Double.toString(changeHand / 1000.0), 2) + "%";
		this.TotalCount = ValueFormatter.formatWanYi(TotalCount);
		this.TotalMoney = ValueFormatter.formatWanYi(TotalMoney);
		this.upStopPrice = ValueFormatter.formatScaled(upStopPrice, (dec + 1),
				dec);
		this.downStopPrice = ValueFormatter.formatScaled(downStopPrice, (dec + 1),
				dec);
		// outVol and inVol are int, so the int overload of FormatVol is chosen.
		this.outVol = FormatVol(outVol);
		this.inVol = FormatVol(inVol);
		// closePrice is passed as the price, so any computed ratio uses the close rather than the
		// current price; a non-zero PE from the reply bypasses that computation.
		this.PE = FormatPE(closePrice, season, gains, PE, dec);
		this.liuTongShiZhi = ValueFormatter.formatLargeNumberLong(liuTongShiZhi);
		this.gains = FormatGains(gains);
		// The byte season becomes its decimal text, e.g. 3 gives "3".
		this.season = "" + season;
		this.belongBK = belongBK;
		// Unlike the prices, DeltaRate passes dec for both formatScaled arguments before the
		// percent sign is appended.
		this.DeltaRate = ValueFormatter.formatScaled(DeltaRate, dec, dec)
				+ "%";
		// PEStatic also goes through FormatPE with the season, so a zero PEStatic is annualised
		// exactly like PE.
		this.PEStatic = FormatPE(closePrice, season, gains, PEStatic, dec);
		this.MoneyPerStock = ValueFormatter.formatScaled(MoneyPerStock, 3,
				2);
		this.ShiJin = ValueFormatter.formatLongOrDash((long) ShiJin, 2);
		this.currentPriceInt = currentPrice;
		// A blank or empty board name turns both the board and DeltaRate text into a dash;
		// DeltaRateColor below is still taken from the raw DeltaRate int.
		if (belongBK.trim().equals("")) {
			this.belongBK = "—";
			this.DeltaRate = "—";
		}

		this.zongshizhi = ValueFormatter.formatLargeNumberLong(zongShiZhi);
		this.liutongguben = ValueFormatter.formatLargeNumber(liutongguben);
		this.zongguben = ValueFormatter.formatLargeNumber(zongguben); 

		// A zero current price shows a dash; otherwise the raw difference is formatted, e.g.
		// current 1050 and close 1000 pass 50 to formatScaled.
		if (currentPrice == 0) {
			this.zdz = "—";
		} else {
			this.zdz = ValueFormatter.formatScaled(currentPrice - closePrice,
					(dec + 1), dec);
		}
		// These checks run after formatting, so they overwrite the text already built; the colour
		// calls below still see the raw zeros.
		if (maxPrice == 0) {
			this.maxPrice = "—";
		}
		if (minPrice == 0) {
			this.minPrice = "—";
		}
		if (openPrice == 0) {
			this.openPrice = "—";
		}
		if (changeHand == 0) {
			this.changeHand = "—";
		}

		
		// zdf is formatted from the raw ints with no zero check, unlike zdz, so a zero current
		// price still goes to formatPercent.
		this.zdf = ValueFormatter.formatPercent(currentPrice, closePrice);
		
		// Each price colour compares its raw int with the raw closePrice through colorForSign.
		this.currentPriceColor = ValueFormatter.colorForSign(currentPrice,
				closePrice);
		this.avgPriceColor = ValueFormatter.colorForSign(avgPrice, closePrice);
		this.openPriceColor = ValueFormatter.colorForSign(openPrice, closePrice);
		this.closePriceColor = -1;
		this.maxPriceColor = ValueFormatter.colorForSign(maxPrice, closePrice);
		this.minPriceColor = ValueFormatter.colorForSign(minPrice, closePrice);
		this.LBColor = -1;
		this.changeHandColor = -1;
		this.TotalCountColor = -1;
		this.TotalMoneyColor = -1;
		this.upStopPriceColor = ValueFormatter.colorForSign(upStopPrice,
				closePrice);
		this.downStopPriceColor = ValueFormatter.colorForSign(downStopPrice,
				closePrice);
		this.outVolColor = -65536;
		this.inVolColor = -16711936;
		this.PEColor = -1;
		this.liuTongShiZhiColor = -1;
		this.gainsColor = -1;
		this.seasonColor = -1;
		this.PEStaticColor = -1;
		this.MoneyPerStockColor = -1;
		this.ShiJinColor = -1;
		this.belongBKColor = -1;
		// The single-argument overload is given DeltaRate alone, with no base price.
		this.DeltaRateColor = ValueFormatter
				.colorForSign(DeltaRate);
	}

	public int getDec() {
		return dec;
	}

	public void setDec(int dec) {
		this.dec = dec;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurrentPriceInt() {
		return currentPriceInt;
	}

	/**
	 * None of the setters recomputes derived values: changing currentPriceInt leaves zdz, zdf and
	 * currentPriceColor as the constructor set them.
	 */
	public void setCurrentPriceInt(int currentPriceInt) {
		this.currentPriceInt = currentPriceInt;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public String getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(String closePrice) {
		this.closePrice = closePrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getLB() {
		return LB;
	}

	public void setLB(String lB) {
		LB = lB;
	}

	public String getChangeHand() {
		return changeHand;
	}

	public void setChangeHand(String changeHand) {
		this.changeHand = changeHand;
	}

	public long getTotalCountLong() {
		return TotalCountLong;
	}

	public void setTotalCountLong(long totalCountLong) {
		TotalCountLong = totalCountLong;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}

	public String getUpStopPrice() {
		return upStopPrice;
	}

	public void setUpStopPrice(String upStopPrice) {
		this.upStopPrice = upStopPrice;
	}

	public String getDownStopPrice() {
		return downStopPrice;
	}

	public void setDownStopPrice(String downStopPrice) {
		this.downStopPrice = downStopPrice;
	}

	public long getOutVolLong() {
		return outVolLong;
	}

	public void setOutVolLong(long outVolLong) {
		this.outVolLong = outVolLong;
	}

	public String getOutVol() {
		return outVol;
	}

	public void setOutVol(String outVol) {
		this.outVol = outVol;
	}

	public String getInVol() {
		return inVol;
	}

	public void setInVol(String inVol) {
		this.inVol = inVol;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String pE) {
		PE = pE;
	}

	public String getLiuTongShiZhi() {
		return liuTongShiZhi;
	}

	public void setLiuTongShiZhi(String liuTongShiZhi) {
		this.liuTongShiZhi = liuTongShiZhi;
	}

	public long getGainsLong() {
		return gainsLong;
	}

	public void setGainsLong(long gainsLong) {
		this.gainsLong = gainsLong;
	}

	public String getGains() {
		return gains;
	}

	public void setGains(String gains) {
		this.gains = gains;
	}

	public int getSeasonInt() {
		return seasonInt;
	}

	public void setSeasonInt(int seasonInt) {
		this.seasonInt = seasonInt;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getBelongBK() {
		return belongBK;
	}

	public void setBelongBK(String belongBK) {
		this.belongBK = belongBK;
	}

	public String getDeltaRate() {
		return DeltaRate;
	}

	public void setDeltaRate(String deltaRate) {
		DeltaRate = deltaRate;
	}

	public int getCurrentPriceColor() {
		return currentPriceColor;
	}

	public void setCurrentPriceColor(int currentPriceColor) {
		this.currentPriceColor = currentPriceColor;
	}

	public int getAvgPriceColor() {
		return avgPriceColor;
	}

	public void setAvgPriceColor(int avgPriceColor) {
		this.avgPriceColor = avgPriceColor;
	}

	public int getOpenPriceColor() {
		return openPriceColor;
	}

	public void setOpenPriceColor(int openPriceColor) {
		this.openPriceColor = openPriceColor;
	}

	public int getClosePriceColor() {
		return closePriceColor;
	}

	public void setClosePriceColor(int closePriceColor) {
		this.closePriceColor = closePriceColor;
	}

	public int getMaxPriceColor() {
		return maxPriceColor;
	}

	public void setMaxPriceColor(int maxPriceColor) {
		this.maxPriceColor = maxPriceColor;
	}

	public int getMinPriceColor() {
		return minPriceColor;
	}

	public void setMinPriceColor(int minPriceColor) {
		this.minPriceColor = minPriceColor;
	}

	public int getLBColor() {
		return LBColor;
	}

	public void setLBColor(int lBColor) {
		LBColor = lBColor;
	}

	public int getChangeHandColor() {
		return changeHandColor;
	}

	public void setChangeHandColor(int changeHandColor) {
		this.changeHandColor = changeHandColor;
	}

	public int getTotalCountColor() {
		return TotalCountColor;
	}

	public void setTotalCountColor(int totalCountColor) {
		TotalCountColor = totalCountColor;
	}

	public int getTotalMoneyColor() {
		return TotalMoneyColor;
	}

	public void setTotalMoneyColor(int totalMoneyColor) {
		TotalMoneyColor = totalMoneyColor;
	}

	public int getUpStopPriceColor() {
		return upStopPriceColor;
	}

	public void setUpStopPriceColor(int upStopPriceColor) {
		this.upStopPriceColor = upStopPriceColor;
	}

	public int getDownStopPriceColor() {
		return downStopPriceColor;
	}

	public void setDownStopPriceColor(int downStopPriceColor) {
		this.downStopPriceColor = downStopPriceColor;
	}

	public int getOutVolColor() {
		return outVolColor;
	}

	public void setOutVolColor(int outVolColor) {
		this.outVolColor = outVolColor;
	}

	public int getInVolColor() {
		return inVolColor;
	}

	public void setInVolColor(int inVolColor) {
		this.inVolColor = inVolColor;
	}

	public int getPEColor() {
		return PEColor;
	}

	public void setPEColor(int pEColor) {
		PEColor = pEColor;
	}

	public int getLiuTongShiZhiColor() {
		return liuTongShiZhiColor;
	}

	public void setLiuTongShiZhiColor(int liuTongShiZhiColor) {
		this.liuTongShiZhiColor = liuTongShiZhiColor;
	}

	public int getGainsColor() {
		return gainsColor;
	}

	public void setGainsColor(int gainsColor) {
		this.gainsColor = gainsColor;
	}

	public int getSeasonColor() {
		return seasonColor;
	}

	public void setSeasonColor(int seasonColor) {
		this.seasonColor = seasonColor;
	}

	public int getBelongBKColor() {
		return belongBKColor;
	}

	public void setBelongBKColor(int belongBKColor) {
		this.belongBKColor = belongBKColor;
	}

	public int getDeltaRateColor() {
		return DeltaRateColor;
	}

	public void setDeltaRateColor(int deltaRateColor) {
		DeltaRateColor = deltaRateColor;
	}

	public String getZongshizhi() {
		return zongshizhi;
	}

	public void setZongshizhi(String zongshizhi) {
		this.zongshizhi = zongshizhi;
	}

	public String getZdz() {
		return zdz;
	}

	public void setZdz(String zdz) {
		this.zdz = zdz;
	}

	public String getZdf() {
		return zdf;
	}

	public void setZdf(String zdf) {
		this.zdf = zdf;
	}

	public long getLiutonggubenLong() {
		return liutonggubenLong;
	}

	public void setLiutonggubenLong(long liutonggubenLong) {
		this.liutonggubenLong = liutonggubenLong;
	}

	public String getLiutongguben() {
		return liutongguben;
	}

	public void setLiutongguben(String liutongguben) {
		this.liutongguben = liutongguben;
	}

	public long getZonggubenLong() {
		return zonggubenLong;
	}

	public void setZonggubenLong(long zonggubenLong) {
		this.zonggubenLong = zonggubenLong;
	}

	public String getZongguben() {
		return zongguben;
	}

	public void setZongguben(String zongguben) {
		this.zongguben = zongguben;
	}

	public String getPEStatic() {
		return PEStatic;
	}

	public void setPEStatic(String pEStatic) {
		PEStatic = pEStatic;
	}

	public int getMoneyPerStockInt() {
		return moneyPerStockInt;
	}

	public void setMoneyPerStockInt(int moneyPerStockInt) {
		this.moneyPerStockInt = moneyPerStockInt;
	}

	public String getMoneyPerStock() {
		return MoneyPerStock;
	}

	public void setMoneyPerStock(String moneyPerStock) {
		MoneyPerStock = moneyPerStock;
	}

	public String getShiJin() {
		return ShiJin;
	}

	public void setShiJin(String shiJin) {
		ShiJin = shiJin;
	}

	/**
	 * Shows a volume either as its plain digits or, from six digits up, in units of ten thousand
	 * with two decimals and the 万 suffix, rounded on the tens digit.
	 */
	public String FormatVol(int Vol) {
		String strTmpVol = Integer.toString(Vol);
		int t = 0;
		// Below six characters the digits are returned unchanged, e.g. 12345 stays "12345"; the
		// length counts a minus sign too.
		if (strTmpVol.length() >= 6) {
			// 按十位四舍五入
			t = Integer.parseInt(strTmpVol.substring(
					strTmpVol.length() - 2,
					strTmpVol.length() - 1));
			// A tens digit of 5 or more adds 100 before cutting, which carries upward: 1234567
			// becomes 1234667 and then "123.46万", and 999960 becomes "100.00万".
			if (t >= 5) {
				strTmpVol = Integer.toString(Vol + 100);
			}

			// The last four digits become the fraction, of which only the first two are kept; for
			// 100000 the result is "10.00万".
			strTmpVol = strTmpVol.substring(0,
					strTmpVol.length() - 4)
					+ "."
					+ strTmpVol.substring(strTmpVol.length() - 4,
							strTmpVol.length() - 2) + "万";
		}
		// Zero is checked last, so it always shows a dash.
		if (Vol == 0) {
			return "—";
		} else {
			return strTmpVol;
		}
	}

	/**
	 * Same rounding and cutting as the int overload, for long volumes.
	 */
	public String FormatVol(long Vol) {
		String strTmpVol = Long.toString(Vol);
		long t = 0;
		if (strTmpVol.length() >= 6) {
			// 按十位四舍五入
			t = Long.parseLong(strTmpVol.substring(
					strTmpVol.length() - 2,
					strTmpVol.length() - 1));
			if (t >= 5) {
				strTmpVol = Long.toString(Vol + 100);
			}

			strTmpVol = strTmpVol.substring(0,
					strTmpVol.length() - 4)
					+ "."
					+ strTmpVol.substring(strTmpVol.length() - 4,
							strTmpVol.length() - 2) + "万";
		}
		if (Vol == 0) {
			return "—";
		} else {
			return strTmpVol;
		}
	}

	/**
	 * Returns a price-earnings text: the reply's own PERate when non-zero, otherwise the price
	 * divided by gains annualised by Season, or a dash when gains is zero or Season is outside 1
	 * to 4.
	 */
	public String FormatPE(int CurrentPrice, int Season, int gains,
			int PERate, int dec) {
		String PEString = "—";
		float tCurPrice = 0;
		// dec 3 divides the price by 1000 and any other dec by 100, e.g. 1234 with dec 2 gives
		// 12.34.
		switch (dec) {
			case 2:
				tCurPrice = (float) CurrentPrice / 100;
				break;
			case 3:
				tCurPrice = (float) CurrentPrice / 1000;
				break;
			default:
				tCurPrice = (float) CurrentPrice / 100;
				break;
		}
		// Two fixed decimals, with the separator of the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		if (PERate == 0) {
			if (gains == 0) {
				PEString = "—";
			} else {
				// 按季度把每股收益折算为全年
				switch (Season) {
					// gains is divided by 1000 and scaled to a year: times 4 for Season 1, 2 for
					// Season 2, 4/3 for Season 3 and 1 for Season 4; e.g. price 10.00 with gains
					// 250 in Season 1 gives 10.00 / 1.0 = "10.00".
					case 1:
						PEString = df.format(tCurPrice / ((float) gains
								/ 1000 * 4));
						break;
					case 2:
						PEString = df.format(tCurPrice / ((float) gains
								/ 1000 * 2));
						break;
					case 3:
						// gains * 4 is an int product taken before the float cast and the division
						// by 3000.
						PEString = df.format(tCurPrice / ((float) (gains * 4)
								/ 3000));
						break;
					case 4:
						PEString = df
								.format(tCurPrice / ((float) gains / 1000));
						break;
				}
			}
		} else {
			// A reply value is used as is, ignoring the price and Season.
			PEString = ValueFormatter.formatScaled(PERate, 3, 2);
		}
		return PEString;
	}

	/**
	 * Same as FormatPE but with no Season scaling: a computed ratio divides the price by gains /
	 * 1000 directly.
	 */
	public String FormatPEStatic(int CurrentPrice, int gains, int PERateStatic,
			int dec) {
		String PEString = "";
		float tCurPrice = 0;
		switch (dec) {
			case 2:
				tCurPrice = (float) CurrentPrice / 100;
				break;
			case 3:
				tCurPrice = (float) CurrentPrice / 1000;
				break;
			default:
				tCurPrice = (float) CurrentPrice / 100;
				break;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (PERateStatic == 0) {
			if (gains == 0) {
				PEString = "—";
			} else {
				PEString = df
						.format(tCurPrice / ((float) gains / 1000));
			}
		} else {
			PEString = ValueFormatter.formatScaled(PERateStatic, 3,
					2);
		}
		return PEString;
	}

	/**
	 * Shows gains with three decimals after dividing by 1000, e.g. 1234 gives "1.234", and zero
	 * gives a dash.
	 */
	public String FormatGains(int gains) {

		String gainsString = "";
		DecimalFormat df = new DecimalFormat("0.000");
		if (gains == 0) {
			gainsString = "—";
		} else {
			gainsString = df.format(((double) gains) / 1000);
		}
		return gainsString;
	}

	public int getClosePriceInt() {
		return closePriceInt;
	}

	public void setClosePriceInt(int closePriceInt) {
		this.closePriceInt = closePriceInt;
	}

}
