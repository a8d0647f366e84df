/*
 * Sorts three rows with ProfitComparator under each value of the static column selector
 * FixedFundChooseData.index and checks the resulting order each time.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import static org.junit.Assert.assertEquals;

import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fund choice list's order: by the shown annual column, highest first, B shares after the others. */
public class ProfitComparatorTest {

	@After
	public void restoreColumn() {
		// index is static, shared by every row and comparator, so it is reset after each test.
		FixedFundChooseData.index = 0;
	}

	private static FixedFundChooseData row(String name, String annual7d, String annual14d) {
		FixedFundChooseData d = new FixedFundChooseData();
		d.setFundName(name);
		d.setAnnual7D(annual7d);
		d.setAnnual14D(annual14d);
		return d;
	}

	@Test
	public void sortsTheShownColumnHighestFirstWithBSharesLast() {
		List<FixedFundChooseData> rows = new ArrayList<FixedFundChooseData>();
		rows.add(row("短期理财A", "3.10", "4.00"));
		rows.add(row("短期理财B", "5.20", "1.00"));
		rows.add(row("月月盈", "4.80", "2.00"));

		// Column 0 holds 5.20, 4.80 and 3.10. The B row has the highest value but still sorts
		// last, so the order is 4.80, 3.10, then B.
		FixedFundChooseData.index = 0;
		Collections.sort(rows, new ProfitComparator());
		assertEquals("月月盈", rows.get(0).getFundName());
		assertEquals("短期理财A", rows.get(1).getFundName());
		assertEquals("短期理财B", rows.get(2).getFundName());

		// Column 1 holds 4.00, 1.00 and 2.00: A at 4.00 comes first, then 2.00, and the B row
		// stays last.
		FixedFundChooseData.index = 1;
		Collections.sort(rows, new ProfitComparator());
		assertEquals("短期理财A", rows.get(0).getFundName());
		assertEquals("月月盈", rows.get(1).getFundName());
	}
}
