/*
 * Holds one display-ready row of a bid/ask quote, built entirely in the constructor from raw
 * numbers. When both level numbers are non-zero it is a level row, with labels like "买3"/"卖3",
 * formatted prices and volumes, and price colors chosen by comparing each price with priceFactor.
 * Otherwise it is a totals row that fills only the two volume texts. The getters return the stored
 * results, and nothing is recomputed later.
 */
package com.elveza.android.ui;

import com.elveza.android.base.R;
import com.elveza.android.data.NumberFormatUtil;

import java.math.BigDecimal;

import skin.lib.SkinManager;

/**
 * 买卖五档报价类
 */
public class BuySellQuote {

	/**
	 * The int fields take the constructor's long arguments by cast, which keeps only the low 32
	 * bits, so values beyond int range wrap.
	 */
	int buyNo = -1;
	int buyPrice = 0;
	long totalBuyVolume = 0;
	int sellNo = -1;
	int sellPrice = 0;
	long totalSellVolume = 0;
	
	/**
	 * In level mode these dash placeholders stay for any side whose price or volume is negative,
	 * and the price texts keep them in totals mode.
	 */
	String buyPriceText = "－";
	String buyVolumeText = "－";
	String sellPriceText = "－";
	String sellVolumeText = "－";

	String buyLabel;
	String sellLabel;
	
	/**
	 * Initializers run before the constructor body and read the current skin's neutral color; a
	 * side keeps it unless its price and volume pass the non-negative check in level mode.
	 */
	int buyColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_12);
	int sellColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_12);
	int volumeColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_12);
	
	public BuySellQuote(long buyNo, long buyPrice, long buyVolume, long sellNo, long sellPrice, long sellVolume, int priceFactor, byte code) {
		this.buyNo = (int) buyNo;
		this.buyPrice = (int) buyPrice;
		this.sellNo = (int) sellNo;
		this.sellPrice = (int) sellPrice;
		
		// 五档模式
		if (0 != buyNo && 0 != sellNo) {
			// Reached only when both long level numbers are non-zero; a zero on either side, e.g.
			// buyNo 0 with sellNo 1, takes the totals branch instead.
			buyLabel = "买" + String.valueOf(buyNo);
			sellLabel = "卖" + String.valueOf(sellNo);
			// 买入
			if (buyPrice >= 0 && buyVolume >= 0 ) {
				buyPriceText = NumberFormatUtil.formatLongOrDash(buyPrice, code);
				buyVolumeText = formatWholeNumber(buyVolume);
				// A signOfLongDiff result of 1 or 2 picks a skin color, and any other result keeps
				// the neutral em_skin_color_12.
				int type1 = NumberFormatUtil.signOfLongDiff(buyPrice, (long) priceFactor);
				buyColor = getSkinColor(type1);
			}
			else {
				buyPriceText = "－";
				buyVolumeText = "－";
			}
			// 卖出
			if (sellPrice >= 0 && sellVolume >= 0) {
				sellPriceText = NumberFormatUtil.formatLongOrDash(sellPrice, code);
				sellVolumeText = formatWholeNumber(sellVolume);
				int type2 = NumberFormatUtil.signOfLongDiff(sellPrice, (long) priceFactor);
				sellColor = getSkinColor(type2);
			}
			else {
				sellPriceText = "－";
				sellVolumeText = "－";
			}
		}
		// 总买卖模式
		else {
			buyLabel = "总买：";
			sellLabel = "总卖：";
			totalBuyVolume = buyVolume;
			buyVolumeText = formatWholeNumber(buyVolume);
			totalSellVolume = sellVolume;
			sellVolumeText = formatWholeNumber(sellVolume);
		}
	}
	
    public int getBuyPrice() {
		return buyPrice;
	}

	public String getBuyLabel() {
		return buyLabel;
	}

	public String getBuyPriceText() {
		return buyPriceText;
	}

	public String getBuyVolumeText() {
		return buyVolumeText;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public String getSellLabel() {
		return sellLabel;
	}


	public String getSellPriceText() {
		return sellPriceText;
	}

	public String getSellVolumeText() {
		return sellVolumeText;
	}

	public int getBuyColor() {
		return buyColor;
	}

	public int getSellColor() {
		return sellColor;
	}

	@Override
	public String toString() {
		return "buy_no = " + buyLabel + ", " +
				"buy_price = " + buyPriceText + ", " +
				"buy_volume = " + buyVolumeText + " " +
				"buy_priceColor = " + buyColor + "" +
				"sell_no = " + sellLabel + ", " +
				"sell_price = " + sellPriceText + ", " +
				"sell_volume = " + sellVolumeText + " " +
				"sell_priceColor = " + sellColor + ", " +
				"volumeColor = " + volumeColor;
	}

	/**
	 * Routes the value through BigDecimal with scale 0; a long already has no fraction, so 12345
	 * comes back as "12345" and -7 as "-7".
	 */
	public static String formatWholeNumber(final long ivolume) {
		String str = String.valueOf(ivolume);
		BigDecimal b = new BigDecimal(str);
    	String stmp = "" + b.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    	return  stmp;
	}

	/**
	 * Looks the color up in the skin at call time; the result is stored in a field, so a quote
	 * keeps the colors of the skin that was active when it was built.
	 */
	private int getSkinColor(final int type) {
		switch(type) {
		case 1:
			return SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
		case 2:
			return SkinManager.getSkinResources().getColor(R.color.em_skin_color_19);
		default:
			return SkinManager.getSkinResources().getColor(R.color.em_skin_color_12);
		}
	}
}
