package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;

import java.util.Comparator;

/**
 * 投资收益比较器: orders fund choice rows by the annual value of the column now shown
 * (FixedFundChooseData.index), highest first; equal values keep their order.
 */
public class ProfitComparator implements Comparator<FixedFundChooseData> {

	@Override
	public int compare(FixedFundChooseData lhs, FixedFundChooseData rhs) {
		return Double.compare(rhs.getAnnualXDDoubleSort(), lhs.getAnnualXDDoubleSort());
	}
}
