/*
 * Sorts AHPremiumInfo rows by one numeric field chosen at construction. compare casts both
 * arguments and hands them to compareByField, which picks one of three field helpers by sortType
 * and then flips the sign unless ascending order was asked for.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.stock.stocktable.bean.AHPremiumInfo;

import java.util.Comparator;

/**
 * The raw Comparator accepts Object, so sorting a list that holds anything other than
 * AHPremiumInfo fails with a ClassCastException inside compare.
 */
public class AHPremiumComparator implements Comparator {

	/**
	 * Comparison critical field 1: HS Price
	 */
	public static final int COMPARE_FIELD_TYPE_HS_PRICE = 1;
	/**
	 * Comparison critical field 2: HK Price
	 */
	public static final int COMPARE_FIELD_TYPE_HK_PRICE = 2;
	/**
	 * Comparison critical field 3: DRatio
	 */
	public static final int COMPARE_FIELD_TYPE_DRATIO = 3;

	/**
	 * Comparison critical field type
	 */
	private int sortType = COMPARE_FIELD_TYPE_HK_PRICE;

	/**
	 * 0 sorts in descending order, any other value in ascending order
	 */
	private int descending = 0;

	@Override
	public int compare(Object o1, Object o2) {
		return compareByField((AHPremiumInfo) o1, (AHPremiumInfo) o2);
	}

	/**
	 * Each helper returns 1, -1 or 0 from two strict comparisons, so values that are neither
	 * greater nor smaller compare as equal.
	 */
	private int compareHsPrice(AHPremiumInfo data1, AHPremiumInfo data2) {
		int ret = 0;
		if (data1.getHsPrice() > data2.getHsPrice()) {
			ret = 1;
		} else if (data1.getHsPrice() < data2.getHsPrice()) {
			ret = -1;
		}
		return ret;
	}

	private int compareHkPrice(AHPremiumInfo data1, AHPremiumInfo data2) {
		int ret = 0;
		if (data1.getHkPrice() > data2.getHkPrice()) {
			ret = 1;
		} else if (data1.getHkPrice() < data2.getHkPrice()) {
			ret = -1;
		}
		return ret;
	}

	private int compareDRatio(AHPremiumInfo data1, AHPremiumInfo data2) {
		int ret = 0;
		if (data1.getdRatio() > data2.getdRatio()) {
			ret = 1;
		} else if (data1.getdRatio() < data2.getdRatio()) {
			ret = -1;
		}
		return ret;
	}

	public AHPremiumComparator(int type, int descending) {
		this.sortType = type;
		this.descending = descending;
	}

	public int compareByField(AHPremiumInfo data1, AHPremiumInfo data2) {
		int ret = 0;
		// A sortType other than 1, 2 or 3 matches no case and leaves ret at 0, so every pair
		// compares equal and a stable sort keeps the input order.
		switch (sortType) {
		case COMPARE_FIELD_TYPE_HS_PRICE:
			ret = compareHsPrice(data1, data2);
			break;
		case COMPARE_FIELD_TYPE_HK_PRICE:
			ret = compareHkPrice(data1, data2);
			break;
		case COMPARE_FIELD_TYPE_DRATIO:
			ret = compareDRatio(data1, data2);
			break;
		}
		// With descending 0, a higher value yields -1 and sorts first. For example, HK prices 5
		// and 3 give 1, which is negated to -1; any nonzero descending keeps the ascending sign.
		return descending == 0 ? ret * -1 : ret;
	}
}
