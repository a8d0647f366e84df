/*
 * Builds one row of a money-flow table from raw integers: price, rate, change, net inflow, and
 * increase and inflow-sum figures in base, 3d and 10d variants. The full constructor sets price
 * first, then formats each figure through setters that check price for the no-data dash. It picks
 * text color codes from each value's sign and freezes the nine display strings into data. Readers
 * fetch cells by column through getDataAt and getTextColorAt.
 */
package com.elveza.stock.stocktable.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;

import cn.jiajixin.nuwa.Hack;

public class MoneyFlowInfo {
	private String code;
	private String fullCode;
	private String name;
	private int price;
	private String currentPrice;
	private String rate;
	private String delta;
	private String netInflow;
	private String zengCang;
	private String range;
	private String zengCang3;
	private String range3;
	private String zengCang10;
	private String range10;
	/**
	 * Color codes: 1 for positive, 2 for negative, 0 for zero; slots 4, 6 and 8 are never set and
	 * stay 0.
	 */
	private int[] textColors = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private boolean hasChanged = false;
	/**
	 * Column order: price, rate, net inflow, then increase and sum pairs for the base, 3d and 10d
	 * figures.
	 */
	private String[] data = new String[9];

	/**
	 * Placeholder row: every display string is empty and hasChanged stays false.
	 */
	public MoneyFlowInfo(String fullCode, String name) {
		super();
		setCodes(fullCode);
		setName(name);
		price = 0;
		data[0] = "";
		currentPrice = "";
		data[1] = "";
		rate = "";
		delta = "";
		data[2] = "";
		netInflow = "";
		data[3] = "";
		zengCang = "";
		data[4] = "";
		range = "";
		data[5] = "";
		zengCang3 = "";
		data[6] = "";
		range3 = "";
		data[7] = "";
		zengCang10 = "";
		data[8] = "";
		range10 = "";
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public MoneyFlowInfo(String fullCode, String name, int price, int rate, int deltaRate, int netInflow,
			int percentage, int sumNetInflow, int percentage3d, int sumNetInflow3d, int percentage10d, int sumNetInflow10d,
			int pricePrecision, Integer cPrice) {
		super();
		setCodes(fullCode);
		setName(name);
		// A missing cached price, or one that differs from the new price, marks the row as
		// changed.
		if (cPrice == null || cPrice != price) {
			hasChanged = true;
		}
		// Must run before the other setters, since each treats price 0 together with a zero value
		// as having no data and shows a dash.
		setPrice(price);
		setCurrentPrice(price, pricePrecision);

		// "SF" passes 2 as the precision; "SO" or "FO" without a "|", and "SH900", go through
		// setRateWithSymbol with 2 as precise; every other code uses pricePrecision.
		if (fullCode.startsWith("SF")) {
			setRate(rate, 2);
		} else if ((fullCode.startsWith("SO") || fullCode.startsWith("FO")) && !fullCode.contains("|")) {
			setRateWithSymbol(rate, pricePrecision, 2);
        } else if(fullCode.startsWith("SH900")) {
			setRateWithSymbol(rate, pricePrecision, 2);
		} else {
			setRate(rate, pricePrecision);
		}

		setDelta(deltaRate, pricePrecision);
		setNetInflow(netInflow);
		setZengCang(percentage,pricePrecision);
		setRange(sumNetInflow);
		setZengCang3(percentage3d,pricePrecision);
		setRange3(sumNetInflow3d);
		setZengCang10(percentage10d, pricePrecision);
		setRange10(sumNetInflow10d);

		// Price and rate columns share the rate's sign color.
		textColors[0] = textColors[1] = (rate > 0 ? 1 : (rate < 0 ? 2 : 0));
		textColors[2] = (netInflow > 0 ? 1 : (netInflow < 0 ? 2 : 0));
		textColors[3] = (percentage > 0 ? 1 : (percentage < 0 ? 2 : 0));
		textColors[5] = (percentage3d > 0 ? 1 : (percentage3d < 0 ? 2 : 0));
		textColors[7] = (percentage10d > 0 ? 1 : (percentage10d < 0 ? 2 : 0));
		// Appends "%" when the rate text lacks one and is not blank or a dash, so a zero rate
		// "0.00" shows as "0.00%"; the rate field itself keeps its text.
		String dealRate = this.rate;
		if (dealRate != null) {
			if (!dealRate.trim().equals("") && !dealRate.equals("—") && !dealRate.endsWith("%")) {
				dealRate += "%";
			}
		}
		// data is built only here, so later setter calls do not change what getDataAt returns.
		data = new String[] { currentPrice, dealRate, this.netInflow, this.zengCang, this.range, this.zengCang3, this.range3,
				this.zengCang10, this.range10 };
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * With a "|" the code is the text after the first one, up to any second one; otherwise the
	 * first two characters are dropped, e.g. "SH600000" gives "600000". A null argument leaves
	 * both fields unchanged.
	 */
	public void setCodes(String codes){
		if(codes != null){
			fullCode = codes;
			if(fullCode.contains("|")){
				code = fullCode.split("\\|", -1)[1];
			}else{
				code = fullCode.substring(2);
			}
		}
		
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFullCode() {
		return fullCode;
	}

	public void setFullCode(String fullCode) {
		this.fullCode = fullCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setCurrentPrice(int priceInt, int pricePrecision) {
		if (priceInt == 0) {
			currentPrice = "—";
		} else {
			currentPrice = PriceFormatter.format(priceInt, pricePrecision);
		}

	}

	public String getRate() {
		return rate;
	}

	/**
	 * A zero rate is padded to the requested decimals: precise 2 builds "0", then ".0", then "0",
	 * giving "0.00"; precise 0 gives "0".
	 */
	public void setRate(int rate, int pricePrecision, int precise) {
		if (price == 0 && rate == 0) {
			this.rate = "—";
		} else if (rate == 0) {
			this.rate = "0";
			for (int i = 0; i < precise; i++) {
				if (i == 0) {
					this.rate += ".0";
				} else {
					this.rate += "0";
				}
			}
		} else {
			this.rate = NumberFormatUtil.formatScaledRounded(rate, pricePrecision, precise);
		}
	}
	
	public void setRate(int rate, int pricePrecision) {
		if (price == 0 && rate == 0) {
			this.rate = "—";
		} else if (rate == 0) {
			this.rate = "0";
			for (int i = 0; i < pricePrecision; i++) {
				if (i == 0) {
					this.rate += ".0";
				} else {
					this.rate += "0";
				}
			}
		} else {
			this.rate = PriceFormatter.format(rate, pricePrecision);
		}
	}
	
	/**
	 * Sets the rate, appending a "%" sign to non-zero values.
	 */
	public void setRateWithSymbol(int rate, int pricePrecision, int precise) {
		if (price == 0 && rate == 0) {
			this.rate = "—";
		} else if (rate == 0) {
			this.rate = "0";
			for (int i = 0; i < precise; i++) {
				if (i == 0) {
					this.rate += ".0";
				} else {
					this.rate += "0";
				}
			}
		} else {
			this.rate = NumberFormatUtil.formatScaledRounded(rate, pricePrecision, precise)+ "%";
		}
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(int deltaRate, int pricePrecision) {
		if (price == 0 && deltaRate == 0) {
			this.delta = "—";
		} else if (deltaRate == 0) {
			this.delta = "0";
			for (int i = 0; i < pricePrecision; i++) {
				if (i == 0) {
					this.delta += ".0";
				} else {
					this.delta += "0";
				}
			}
		} else {
			this.delta = PriceFormatter.format(deltaRate, pricePrecision);
		}
	}

	public String getNetInflow() {
		return netInflow;
	}

	/**
	 * The sign is written separately and formatVolume gets only the magnitude; a zero inflow with
	 * a nonzero price shows "0.00".
	 */
	public void setNetInflow(int netInflow) {
		if (price == 0 && netInflow == 0) {
			this.netInflow = "—";
		} else if (netInflow == 0) {
			this.netInflow = "0.00";
		} else {
			this.netInflow = (netInflow > 0 ? "" : "-") + PriceFormatter.formatVolume(Math.abs(netInflow));
		}

	}

	public String getZengCang() {
		return zengCang;
	}

	public void setZengCang(int percentage, int pricePrecision) {
		this.zengCang = getZengCangStr(price, percentage,pricePrecision);
	}

	public String getRange() {
		return range;
	}

	public void setRange(int sumNetInflow) {
		this.range = getRangeStr(price, sumNetInflow);
	}

	public String getZengCang3() {
		return zengCang3;
	}

	public void setZengCang3(int percentage3d, int pricePrecision) {
		this.zengCang3 = getZengCangStr(price, percentage3d, pricePrecision);
	}

	public String getRange3() {
		return range3;
	}

	public void setRange3(int sumNetInflow3d) {
		this.range3 = getRangeStr(price, sumNetInflow3d);
	}

	public String getZengCang10() {
		return zengCang10;
	}

	public void setZengCang10(int percetage10d, int pricePrecision) {
		this.zengCang10 = getZengCangStr(price, percetage10d,pricePrecision);
	}

	private String getZengCangStr(int dealPrice, int percentage, int pricePrecision) {
		String result;
		if (dealPrice == 0 && percentage == 0) {
			result = "—";
		} else if (percentage == 0) {
			result = "0";
			for (int i = 0; i < pricePrecision; i++) {
				if (i == 0) {
					result += ".0";
				} else {
					result += "0";
				}
			}
		} else {
			result = PriceFormatter.format(percentage,pricePrecision) + "%";
		}
		return result;
	}

	/**
	 * Sums are shown as plain integer text with no scaling.
	 */
	private String getRangeStr(int dealPrice, int sumNetInflow) {
		String result;
		if (dealPrice == 0 && sumNetInflow == 0) {
			result = "—";
		} else {
			result = sumNetInflow + "";
		}
		return result;
	}

	public String getRange10() {
		return range10;
	}

	public void setRange10(String range10) {
		this.range10 = range10;
	}

	public void setRange10(int sumNetInflow10d) {
		this.range10 = getRangeStr(price, sumNetInflow10d);
	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	/**
	 * Ids past the end return null; a negative id is not allowed and fails on the array access.
	 */
	public String getDataAt(int id){
		if(data == null || id >= data.length){
			return null;
		}else{
			return data[id];
		}
	}
	
	/**
	 * Clamps stored codes to 0..2 and returns 0 for ids past the end.
	 */
	public int getTextColorAt(int id){
		int result;
		if(textColors == null || id >= textColors.length){
			result = 0;
		}else{
			result = textColors[id];
			if(result>2){
				result = 2;
			}
			if(result<0){
				result = 0;
			}
		}
		
		return result;
	}

	/**
	 * Same flag as isHasChanged.
	 */
	public boolean isChangedBackgroudColor() {
		return hasChanged;
	}

	@Override
	public String toString() {
		String result = "Code:"+code+",FullCode:"+fullCode+",Name:"+name+",Price:"+currentPrice+",Rate:"+rate+",Delta:"+delta;
		
		return result;
	}
	

}
