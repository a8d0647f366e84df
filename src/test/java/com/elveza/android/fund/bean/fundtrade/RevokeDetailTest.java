/*
 * Checks that a RevokeDetail built from a server JSON row keeps its fields after being parcelled
 * inside an Intent under "Detail". A null row leaves the fields null.
 */
package com.elveza.android.fund.bean.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A revocable plan row read from the server's list and handed to the detail screen under "Detail". */
@RunWith(RobolectricTestRunner.class)
public class RevokeDetailTest {

	@Test
	public void readsTheServerRowAndSurvivesTheIntent() throws Exception {
		JSONObject js = new JSONObject()
				.put("FundName", "货币基金A").put("FundCode", "000009")
				.put("AppSheetSerialNo", "20261216001").put("AppAmount", "500.00")
				.put("NextTradeDate", "2026-12-20").put("NextTradeTimes", "3");
		RevokeDetail detail = new RevokeDetail(js);
		// BankName is absent from the row and becomes "", not null. A row that exists thus fills
		// missing keys with empty strings.
		assertEquals("", detail.BankName);

		Intent intent = new Intent().putExtra("Detail", detail);
		// The intent is written to a Parcel, rewound to position 0 and read back, which is the
		// path an extra takes between screens.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent read = Intent.CREATOR.createFromParcel(parcel);
		// Gives the extras bundle the class loader it needs to rebuild RevokeDetail when
		// unparcelling.
		read.setExtrasClassLoader(RevokeDetail.class.getClassLoader());
		RevokeDetail back = read.getParcelableExtra("Detail");
		parcel.recycle();

		assertEquals("货币基金A", back.FundName);
		assertEquals("20261216001", back.AppSheetSerialNo);
		assertEquals("500.00", back.AppAmount);
		assertEquals("3", back.NextTradeTimes);
	}

	@Test
	public void noRowLeavesEveryFieldEmpty() {
		// With no row at all nothing is read, so the string fields stay null instead of "".
		RevokeDetail detail = new RevokeDetail(null);
		assertNull(detail.FundName);
		assertNull(detail.AppSheetSerialNo);
	}
}
