/*
 * Builds one display row of quote figures for a ranking or quote table, turning raw scaled prices
 * and counts into ready-to-show strings. Each constructor fills a different column layout. It
 * writes the texts into data and a parallel colour code per column into textColor, so getInfo(i)
 * and getColor(i) with the same index describe the same cell. It also sets hasChanged flags from
 * the previous price. The getBgColor and getBackgroundColor methods turn those flags into
 * highlight colours, and needChangeBG can refresh the flags from a cache of earlier price and rate
 * strings.
 */
package com.elveza.stock.stocktable.bean.outer;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class OuterRankingInfo {

	public String uid;
	public String name;
	public int marketId;
	public String code;
	public String currentPrice;
	public String rate;
	public String delta;
	public String volumn;
	public String curVolumn;
	public String amount;
	public String highPrice;
	public String lowPrice;
	public String openPrice;
	public String yesterdayPrice;
	/**
	 * Change flags that drive the highlight colours; slot 0 follows the current price and slot 1
	 * the rate. Most constructors set only slot 0, but two of them replace this with a one-slot
	 * array.
	 */
	public boolean[] hasChanged = new boolean[] { false, false };
	/**
	 * Column texts in the order chosen by the constructor that built this row; getInfo reads it by
	 * index.
	 */
	public String[] data;
	public long price;
	public int globalIndexType = 0;
	public String inner;
	public String outer;
	/**
	 * Colour codes indexed like data. Entries a constructor never assigns stay 0, so columns such
	 * as the name keep the default colour.
	 */
	public int[] textColor = new int[3];
	private String PE;
	private String exchangeRate;
	private String totalMarketValue;
	private String circulationMarketValue;
	private String shiJin;
	// =================卖
	public String ask1Price;
	// =================买
	public String bid1Price;
	public String reverseCurrency;
	public String iDelta;
	public String closePrice;

	/**
	 * Used only as the scale argument for the formatting calls. Some constructors leave it unset.
	 */
	public int priceScale;
	public int displayDecimal;

	private String openPosition;
	private String positionDelta;

	/**
	 * Three-column row (name, price, rate) with no previous price, so both change flags stay
	 * false.
	 */
	public OuterRankingInfo(String code, String name, long price, int rate, int priceScale, int displayDecimal) {
		this.code = code;
		this.uid = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;

		this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
		// The rate gets a "%" suffix here, while the wider layouts show it without one.
		this.rate = PriceFormatter.format(rate, 2) + "%";

		setPrice(price);
		// Price and rate cells are coloured by the sign of the rate; slot 0 holds the name and
		// keeps colour 0.
		textColor[1] = textColor[2] = PriceFormatter.getChangeColor(rate);

		data = new String[] { this.name, this.currentPrice, this.rate };
	}

	/**
	 * Six-column row of price, rate, change, ask, bid and previous close; it carries no name or
	 * code column.
	 */
	public OuterRankingInfo(String uid, String name, long price, int rate, int delta, int priceScale, int displayDecimal, int ask1Price, int bid1Price,
			int yesterdayPrice, Long lastPrice) {
		this.data = new String[6];
		this.textColor = new int[6];
		// lastPrice is a Long compared with a long, so it is unboxed and compared by value. A
		// missing previous price counts as a change.
		this.hasChanged = new boolean[] { lastPrice == null || lastPrice != price };

		this.uid = uid;
		this.name = name.trim();
		this.price = price;
		this.displayDecimal = displayDecimal;

		// 当前价
		this.data[0] = this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
		// 涨跌百分比
		this.data[1] = this.rate = PriceFormatter.format(rate, 2);
		// 涨跌额
		this.data[2] = this.delta = NumberFormatUtil.formatScaledRoundedLong(delta, priceScale, displayDecimal);
		// 卖
		this.data[3] = this.ask1Price = NumberFormatUtil.formatScaledRoundedLong(ask1Price, priceScale, displayDecimal);
		// 买
		this.data[4] = this.bid1Price = NumberFormatUtil.formatScaledRoundedLong(bid1Price, priceScale, displayDecimal);
		// 昨收
		this.data[5] = this.yesterdayPrice = NumberFormatUtil.formatScaledRoundedLong(yesterdayPrice, priceScale, displayDecimal);

		// Price, rate and change share the colour of the change's sign. Ask and bid are coloured
		// against the previous close, and the close column (slot 5) keeps colour 0.
		this.textColor[2] = this.textColor[1] = this.textColor[0] = PriceFormatter.getChangeColor(delta);
		this.textColor[3] = PriceFormatter.getCompareColor(ask1Price, yesterdayPrice);
		this.textColor[4] = PriceFormatter.getCompareColor(bid1Price, yesterdayPrice);
	}

	/**
	 * Same three-column layout as the first constructor, but it flags a change when lastPrice is
	 * null or differs from price. It sets slot 0 of the default two-slot hasChanged array.
	 */
	public OuterRankingInfo(String code, String name, long price, int rate, int priceScale, int displayDecimal, Integer lastPrice) {
		if (lastPrice == null || price != lastPrice) {
			this.hasChanged[0] = true;
		}

		this.textColor = new int[3];
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;
		this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
		this.rate = PriceFormatter.format(rate, 2) + "%";

		setPrice(price);
		this.textColor[1] = this.textColor[2] = PriceFormatter.getChangeColor(rate);

		this.data = new String[] { this.name, this.currentPrice, this.rate };
	}

	/**
	 * Same layout as the previous constructor, except that the current price is always formatted
	 * with 4 decimals instead of displayDecimal.
	 */
	public OuterRankingInfo(String code, String name, long price, int rate, int priceScale, int displayDecimal, Integer lastPrice, boolean bank) {
		if (lastPrice == null || price != lastPrice) {
			this.hasChanged[0] = true;
		}

		this.textColor = new int[3];
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;
		this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, 4);
		this.rate = PriceFormatter.format(rate, 2) + "%";

		setPrice(price);
		this.textColor[1] = this.textColor[2] = PriceFormatter.getChangeColor(rate);

		this.data = new String[] { this.name, this.currentPrice, this.rate };
	}

	/**
	 * Six-column index-style row of price, rate, volume, high, low and open, with a market id.
	 * Both change flags follow the price.
	 */
	public OuterRankingInfo(String uid, String name, long price, int rate, long increase, long high, long low, long open, int priceScale, int displayDecimal,
			Long lastPrice, int _increase, int marketId) {
		this.hasChanged = new boolean[] { lastPrice == null || price != lastPrice, lastPrice == null || price != lastPrice };

		this.textColor = new int[6];
		this.uid = uid;
		// Unlike most constructors, the name is stored without trimming.
		this.name = name;
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;

		// A zero price means no quote, so all six display fields become the dash placeholder and
		// high, low and open are not formatted.
		if (price == 0) {
			this.openPrice = highPrice = lowPrice = volumn = this.rate = this.currentPrice = "—";
			this.price = price;
		} else {
			this.price = price;
			this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
			this.rate = PriceFormatter.format(rate, 2);
			// 成交量
			this.volumn = formatVol(increase);

			this.highPrice = NumberFormatUtil.formatScaledRoundedLong(high, priceScale, displayDecimal);
			this.lowPrice = NumberFormatUtil.formatScaledRoundedLong(low, priceScale, displayDecimal);
			this.openPrice = NumberFormatUtil.formatScaledRoundedLong(open, priceScale, displayDecimal);
		}

		// The previous close is derived as price minus the change; for example, 1050 minus 30
		// gives 1020. High, low and open are coloured by comparing each with it.
		long lastClose = this.price - _increase;

		// The volume cell (index 2) gets no colour assignment and stays 0.
		this.data = new String[] { this.currentPrice, this.rate, this.volumn, this.highPrice, this.lowPrice, this.openPrice };
		this.textColor[0] = this.textColor[1] = PriceFormatter.getChangeColor(_increase);
		this.textColor[3] = PriceFormatter.getCompareColor(high, lastClose);
		this.textColor[4] = PriceFormatter.getCompareColor(low, lastClose);
		this.textColor[5] = PriceFormatter.getCompareColor(open, lastClose);

		this.marketId = marketId;
	}

	/**
	 * Twelve-column detail row: name, price, rate, change, volume, turnover, high, low, exchange
	 * rate, PE, total and circulating value.
	 */
	public OuterRankingInfo(final String code, final String name, long price, Integer lastPrice, int rate, int _increase, long increase, long amount, long high, long low,
			long open, int peratio, long totalValue, long capitalisation, int exchangerate, int priceScale, int displayDecimal) {
		// Integer lastPrice is unboxed and widened for the comparison with price.
		if (lastPrice == null || lastPrice != price) {
			this.hasChanged[0] = true;
		}

		this.textColor = new int[12];
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;

		this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
		this.price = price;
		this.rate = PriceFormatter.format(rate, 2);
		this.delta = NumberFormatUtil.formatScaledRoundedLong(_increase, priceScale, displayDecimal);
		// 成交量
		this.volumn = formatVol(increase);
		// 成交额
		if (amount == -1) {
			// An amount of -1 is treated as missing. Otherwise it is divided by 10000 with integer
			// division before formatting, so 123456789 is passed on as 12345, matching the display
			// unit of ten thousand.
			this.amount = "—";
		} else {
			// 前台显示单位是万
			this.amount = PriceFormatter.formatVolume(amount / 10000);
		}

		this.highPrice = NumberFormatUtil.formatScaledRoundedLong(high, priceScale, displayDecimal);
		this.lowPrice = NumberFormatUtil.formatScaledRoundedLong(low, priceScale, displayDecimal);
		this.openPrice = NumberFormatUtil.formatScaledRoundedLong(open, priceScale, displayDecimal);

		// 市盈率
		this.PE = NumberFormatUtil.formatScaledRoundedLong(peratio, 3, 2);
		// 汇率
		if (exchangerate > 0) {
			// Exchange rates of zero or less show the dash. Positive ones use scale 4 and 2
			// decimals, independent of priceScale.
			this.exchangeRate = NumberFormatUtil.formatScaledRoundedLong(exchangerate, 4, 2);
		} else {
			this.exchangeRate = "—";
		}
		// Total and circulating values are formatted directly, without the ten-thousand division
		// applied to the turnover.
		this.totalMarketValue = PriceFormatter.formatVolume(totalValue);
		this.circulationMarketValue = PriceFormatter.formatVolume(capitalisation);

		// The previous close is worked out the same way as in the index constructor, from price
		// minus _increase.
		long lastClose = price - _increase;

		setPrice(price);
		// Slots 1 to 3 (price, rate, change) follow the change's sign. Slots 6 and 7 line up with
		// the high and low texts in data.
		this.textColor[3] = this.textColor[2] = this.textColor[1] = PriceFormatter.getChangeColor(_increase);
		this.textColor[5] = 3;
		this.textColor[6] = PriceFormatter.getCompareColor(high, lastClose);
		this.textColor[7] = PriceFormatter.getCompareColor(low, lastClose);
		this.data = new String[] { this.name, this.currentPrice, this.rate, this.delta, this.volumn, this.amount, this.highPrice, this.lowPrice, this.exchangeRate,
				this.PE, this.totalMarketValue, this.circulationMarketValue };
	}

	/**
	 * Five-column row of code, name, price, rate and change, with both change flags cleared.
	 */
	public OuterRankingInfo(String uid, String code, String name, long price, int rate, int delta, int priceScale, int displayDecimal) {
		this.hasChanged = new boolean[] { false, false };
		this.textColor = new int[5];

		this.uid = uid;
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;

		// 当前价， 涨跌百分比
		if (price == 0) {
			// With no price, the price and rate show the dash, but the change is still formatted
			// below.
			this.currentPrice = this.rate = "—";
		} else {
			this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
			this.rate = PriceFormatter.format(rate, 2);
		}

		// 涨跌额
		this.delta = NumberFormatUtil.formatScaledRoundedLong(delta, priceScale, displayDecimal);

		setPrice(price);
		// Price, rate and change (slots 2 to 4) are coloured by the sign of the change; code and
		// name keep 0.
		textColor[4] = textColor[3] = textColor[2] = PriceFormatter.getChangeColor(delta);

		this.data = new String[] { this.code, this.name, this.currentPrice, this.rate, this.delta };

	}

	/**
	 * Ten-column currency-style row of price, rate, change, ask, bid, reverse rate, a second
	 * change value, high, low and previous close.
	 */
	public OuterRankingInfo(String uid, String code, String name, long price, int rate, int delta, int priceScale, int displayDecimal, long ask1Price, long bid1Price,
			long reverseCurrency, int i_delta, long high, long low, long yesterdayPrice, Long lastPrice) {
		this.hasChanged = new boolean[] { false, false };

		if (lastPrice == null || price != lastPrice) {
			this.hasChanged[0] = true;
		}

		this.textColor = new int[11];

		this.uid = uid;
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;
		this.price = price;

		// 当前价， 涨跌百分比
		if (price == 0) {
			// A zero price blanks these fields, and the change falls back to displayDecimal
			// decimals.
			this.lowPrice = this.highPrice = this.volumn = this.rate = this.currentPrice = "—";
			this.delta = NumberFormatUtil.formatScaledRoundedLong((long) delta, priceScale, displayDecimal);
		} else {
			// The current price always uses 4 decimals here.
			this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, 4);
			this.rate = PriceFormatter.format(rate, 2);

			this.highPrice = NumberFormatUtil.formatScaledRoundedLong(high, priceScale, displayDecimal);
			this.lowPrice = NumberFormatUtil.formatScaledRoundedLong(low, priceScale, displayDecimal);

			// 涨跌额
			int indexOf = this.currentPrice.indexOf(".");
			// The change is given as many decimals as the formatted price shows. For "6.8123",
			// indexOf is 1 and the length is 6, giving 6 - 1 - 1 = 4; a price without a point
			// gives 0.
			int i = indexOf == -1 ? 0 : this.currentPrice.length() - indexOf - 1;
			this.delta = NumberFormatUtil.formatScaledRoundedLong((long) delta, priceScale, i);
		}

		this.ask1Price = NumberFormatUtil.formatScaledRoundedLong(ask1Price, priceScale, displayDecimal);
		this.bid1Price = NumberFormatUtil.formatScaledRoundedLong(bid1Price, priceScale, displayDecimal);

		// The reverse rate is also fixed at 4 decimals.
		this.reverseCurrency = NumberFormatUtil.formatScaledRoundedLong(reverseCurrency, priceScale, 4);

		this.iDelta = PriceFormatter.format(i_delta, 2);
		this.closePrice = NumberFormatUtil.formatScaledRoundedLong(yesterdayPrice, priceScale, displayDecimal);

		setPrice(price);
		textColor[2] = textColor[1] = textColor[0] = PriceFormatter.getChangeColor(delta);

		// 卖
		this.textColor[3] = PriceFormatter.getCompareColor(ask1Price, yesterdayPrice);
		// 买
		this.textColor[4] = PriceFormatter.getCompareColor(bid1Price, yesterdayPrice);

		// 最高
		this.textColor[7] = PriceFormatter.getCompareColor(high, yesterdayPrice);
		// 最低
		this.textColor[8] = PriceFormatter.getCompareColor(low, yesterdayPrice);

		// data has 10 entries while textColor has 11. Colour slots 3, 4, 7 and 8 match the ask,
		// bid, high and low texts; the reverse rate, second change and close keep 0.
		this.data = new String[] { this.currentPrice, this.rate, this.delta, this.ask1Price, this.bid1Price, this.reverseCurrency, this.iDelta, this.highPrice,
				this.lowPrice, this.closePrice };
	}

	/**
	 * Same five-column layout as the earlier code/name constructor, plus a change flag from
	 * lastPrice.
	 */
	public OuterRankingInfo(String uid, String code, String name, long price, int rate, int delta, int priceScale, int displayDecimal, Integer lastPrice) {
		this.hasChanged = new boolean[] { false, false };

		if (lastPrice == null || price != lastPrice) {
			this.hasChanged[0] = true;
		}

		this.textColor = new int[5];

		this.uid = uid;
		this.code = code;
		this.name = name.trim();
		this.priceScale = priceScale;
		this.displayDecimal = displayDecimal;

		// 当前价， 涨跌百分比
		if (price == 0) {
			this.currentPrice = this.rate = "—";
		} else {
			this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
			this.rate = PriceFormatter.format(rate, 2);
		}

		// 涨跌额
		this.delta = NumberFormatUtil.formatScaledRoundedLong(delta, priceScale, displayDecimal);

		setPrice(price);
		textColor[4] = textColor[3] = this.textColor[2] = PriceFormatter.getChangeColor(delta);

		this.data = new String[] { this.code, this.name, this.currentPrice, this.rate, this.delta };

	}

	/**
	 * Futures-style row with ask and bid, volume, open position and position change; the name is
	 * stored untrimmed.
	 */
	public OuterRankingInfo(String uid, String code, String name, long price, int rate, int delta, long askPrice, long bidPrice, long volume, long openNum,
			long openNumDelta, long yesterdayClose, int priceScale, int displayDecimal, Long lastPrice) {
		// Only slots 0 to 8 are filled below.
		this.data = new String[11];
		this.textColor = new int[11];
		// One-slot change flag, set from the unboxed lastPrice compared with price.
		this.hasChanged = new boolean[] { lastPrice == null || lastPrice != price };

		this.uid = uid;
		this.name = name;
		this.code = code;

		this.price = price;
		// 当前价
		this.data[0] = this.currentPrice = NumberFormatUtil.formatScaledRoundedLong(price, priceScale, displayDecimal);
		// 涨跌百分比
		this.data[1] = this.rate = PriceFormatter.format(rate, 2);
		// 涨跌额
		this.data[2] = this.delta = NumberFormatUtil.formatScaledRoundedLong(delta, priceScale, displayDecimal);
		// 卖一
		this.data[3] = this.ask1Price = NumberFormatUtil.formatScaledRoundedLong(askPrice, priceScale, displayDecimal);
		// 买一
		this.data[4] = this.bid1Price = NumberFormatUtil.formatScaledRoundedLong(bidPrice, priceScale, displayDecimal);
		// 量
		this.data[5] = this.volumn = PriceFormatter.formatVolume(volume);
		// 持仓
		this.data[6] = this.openPosition = PriceFormatter.formatVolume(openNum);
		// 持仓增减
		this.data[7] = this.positionDelta = (openNumDelta < 0 ? "-" : "") + PriceFormatter.formatVolume(Math.abs(openNumDelta));
		// 昨收
		this.data[8] = this.yesterdayPrice = NumberFormatUtil.formatScaledRoundedLong(yesterdayClose, priceScale, displayDecimal);

		// 现价 涨跌百分比 涨跌额
		this.textColor[2] = this.textColor[1] = this.textColor[0] = PriceFormatter.getChangeColor(delta);
		// 卖一 买一
		this.textColor[3] = PriceFormatter.getCompareColor(askPrice, yesterdayClose);
		// The ask and bid colours are compared against the previous close. The position-change
		// colour comes from the sign of openNumDelta, and the volume and position cells keep 0.
		this.textColor[4] = PriceFormatter.getCompareColor(bidPrice, yesterdayClose);

		// 持仓增减
		this.textColor[7] = NumberFormatUtil.colorOfLong(openNumDelta);
	}

	/**
	 * Compares the current price and rate text with the pair stored under this code in lastTime,
	 * sets both change flags, then stores the current pair. Because it writes hasChanged[1], the
	 * row needs one of the two-slot flag arrays.
	 */
	public void needChangeBG(Hashtable<String, String[]> lastTime) {
		// With a null table, a fresh local one is used, so the stored pair is not kept for the
		// next call.
		if (lastTime == null) {
			lastTime = new Hashtable<String, String[]>();
		}

		// The cached array is reused and overwritten in place when present. On the first sighting
		// of a code, the flags keep their constructed values.
		String[] last = lastTime.get(this.code);
		if (last != null) {
			this.hasChanged[0] = !last[0].equals(this.currentPrice);
			this.hasChanged[1] = !last[1].equals(this.rate);
		} else {
			last = new String[2];
		}

		last[0] = this.currentPrice;
		last[1] = this.rate;
		lastTime.put(this.code, last);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public String getVolumn() {
		return volumn;
	}

	public void setVolumn(String volumn) {
		this.volumn = volumn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public boolean[] getHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean[] hasChanged) {
		this.hasChanged = hasChanged;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public String getInner() {
		return inner;
	}

	public void setInner(String inner) {
		this.inner = inner;
	}

	public String getOuter() {
		return outer;
	}

	public void setOuter(String outer) {
		this.outer = outer;
	}

	public int getGlobalIndexType() {
		return globalIndexType;
	}

	public void setGlobalIndexType(int globalIndexType) {
		this.globalIndexType = globalIndexType;
	}

	/**
	 * Highlights column 0 or 1 when the matching flag is set; any index above 1 gets no highlight.
	 */
	public int getBgColor(int i) {
		if (i > 1) {
			return 0;
		}

		if (hasChanged[i]) {
			return PriceFormatter.getHighlightColor();
		}
		return 0;
	}

	/**
	 * Only columns 1 to 3 are highlighted, and all of them follow the price flag in slot 0.
	 */
	public int getBackgroundColor(int i) {
		if (i <= 0 || i >= 4) {
			return 0;
		}

		if (hasChanged[0]) {
			return PriceFormatter.getHighlightColor();
		}
		return 0;
	}

	/**
	 * Whole-row highlight driven by the price flag alone.
	 */
	public int getBackgroundColor() {
		if (hasChanged[0]) {
			return PriceFormatter.getHighlightColor();
		}
		return 0;
	}

	/**
	 * Colour for the cell at the same index as getInfo; the index must be within the array the
	 * constructor built.
	 */
	public int getColor(int i) {
		return this.textColor[i];
	}

	public String getInfo(int i) {
		return this.data[i];
	}

	/**
	 * 返回xx.xx形式小数 超过两位小数时四舍五入到两位
	 */
	public static String formatWithTwoDecimal(int p, int scale) {
		// Builds the unrounded decimal first, then rounds it half-up to 2 places only when scale
		// exceeds 2. For example, 12345 at scale 3 becomes "12.345" and then 12.35; at scale 1 the
		// result keeps 1 decimal.
		String returnString = format(p, scale);
		if (scale > 2) {
			returnString = "" + new BigDecimal(returnString).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		return returnString;
	}

	/**
	 * 按精度换算成小数 不取整
	 */
	public static String format(int p, int scale) {
		// The sign is removed before padding so the zeros pad only the digits, and it is put back
		// afterwards.
		boolean b = (p < 0);
		p = Math.abs(p);
		String result = String.valueOf(p);
		// Left-pads until there is at least one digit before the point; for example, 5 at scale 2
		// becomes "005".
		while (result.length() <= scale) {
			result = "0" + result;
		}

		if (b) {
			result = "-" + result;
		}
		// Inserts the point scale characters from the end; -5 at scale 2 traces "-005" to "-0.05".
		result = result.substring(0, result.length() - scale) + "." + result.substring(result.length() - scale);
		return result;
	}

	/**
	 * 成交量处理
	 */
	protected static String formatVol(long increase) {
		String in = String.valueOf(increase);
		// Zero or negative volumes show the dash.
		if (increase <= 0) {
			in = "—";
		} else {
			// Units are chosen by digit count. Ten or more digits give whole hundred-millions, so
			// 1234567890 shows as 12亿. Seven to nine digits give whole ten-thousands, so 500000000
			// shows as 50000万. Five digits or fewer are shown as is.
			if (in.length() > 9) {
				in = increase / 100000000 + "亿";
			} else if (in.length() > 6) {
				in = increase / 10000 + "万";
			} else if (in.length() == 6) {
				// Exactly six digits give one decimal of ten-thousands; for example, 123456 shows
				// as 12.3万.
				DecimalFormat df = new DecimalFormat("#0.0");
				in = df.format((double) increase / 10000) + "万";
			}
		}
		return in;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String pE) {
		PE = pE;
	}

	public String getTotalMarketValue() {
		return totalMarketValue;
	}

	public void setTotalMarketValue(String totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}

	public String getCirculationMarketValue() {
		return circulationMarketValue;
	}

	public void setCirculationMarketValue(String circulationMarketValue) {
		this.circulationMarketValue = circulationMarketValue;
	}

	public String getShiJin() {
		return shiJin;
	}

	public void setShiJin(String shiJin) {
		this.shiJin = shiJin;
	}

	public String getAsk1Price() {
		return ask1Price;
	}

	public void setAsk1Price(String ask1Price) {
		this.ask1Price = ask1Price;
	}

	public String getBid1Price() {
		return bid1Price;
	}

	public void setBid1Price(String bid1Price) {
		this.bid1Price = bid1Price;
	}

	public String getReverseCurrency() {
		return reverseCurrency;
	}

	public void setReverseCurrency(String reverseCurrency) {
		this.reverseCurrency = reverseCurrency;
	}
	
}
