package com.elveza.android.fund.util.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fund names the app keeps on the device ("fund_names" preferences, code to name), which
 * take the place of a name passed in from elsewhere.
 */
public class FundDataManager {

	private static FundDataManager instance;
	private SharedPreferences names;

	public static synchronized FundDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new FundDataManager();
		}
		instance.names = context.getApplicationContext().getSharedPreferences("fund_names", Context.MODE_PRIVATE);
		return instance;
	}

	/** The kept name of the fund, or "" when none is kept. */
	public String getName(String code) {
		return code == null ? "" : names.getString(code, "");
	}
}
